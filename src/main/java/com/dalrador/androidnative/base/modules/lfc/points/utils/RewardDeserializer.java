/*
 * Gson adapter that turns a polymorphic JSON object into one of four model classes by reading a
 * discriminator string, and serializes any object by round-tripping it through the shared
 * Dalrador.mGson. The discriminator is taken from the first key found among type, media_type and
 * content_type in that order. Its value must match a RewardTypes constant name exactly, or
 * deserialize returns null.
 */
package com.dalrador.androidnative.base.modules.lfc.points.utils;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.DLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RewardDeserializer implements JsonDeserializer<Object>, JsonSerializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
        // The element must be a JSON object; Gson's getAsJsonObject throws for arrays and
        // primitives.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = null;
        if (jsonObject.get("type") != null) {
            typeElement = jsonObject.get("type");

        } else if (jsonObject.get("media_type") != null) {
            typeElement = jsonObject.get("media_type");

        } else if (jsonObject.get("content_type") != null) {
            typeElement = jsonObject.get("content_type");

        }

        // With none of the three keys present, the placeholder "none" matches no constant, so the
        // object deserializes to null below.
        if (typeElement == null) {
            typeElement = new JsonPrimitive("none");
        }

        String typeString;
        try {
            typeString = typeElement.getAsString();
        } catch (NullPointerException npe) {
            DLog.e("Got NPE for type: " + json.toString());
            typeString = "";
        }

        Object object = null;
        RewardTypes type;
        try {
            // valueOf compares against constant names case-sensitively, so "Event" or an empty
            // string lands in the catch and yields null after a warning.
            type = RewardTypes.valueOf(typeString);
        } catch (IllegalArgumentException iae) {
            DLog.w("Could not determine media type with type string: " + typeString);
            return null;
        }

        switch (type) {
            case listing:
                // Parsing goes through the shared Dalrador.mGson instance, not the given context.
                object = Dalrador.mGson.fromJson(json, StoreItem.class);
                break;
            case event:
                object = Dalrador.mGson.fromJson(json, Event.class);
                break;
            case group:
                object = Dalrador.mGson.fromJson(json, Group.class);
                break;
            case location:
                object = Dalrador.mGson.fromJson(json, MembershipLocation.class);
                break;
            default:
                DLog.w("Found post media that could not be deserialized with type: " + type);
                break;
        }

        return object;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc,
                                        JsonSerializationContext context) {
        // Encodes src to a JSON string with the shared Gson and parses it back into a tree,
        // without using the given context.
        JsonElement newJsonElement = new JsonParser().parse(Dalrador.mGson.toJson(src));
        return newJsonElement;
    }

    public enum RewardTypes {
        /**
         * The constant names are the accepted discriminator values; the type field holds the same
         * text.
         */
        event("event"), group("group"), listing("listing"), location("location");
        public String type;

        RewardTypes(String type) {
            this.type = type;
        }
    }
}
