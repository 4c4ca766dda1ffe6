/*
 * Gson deserializer for the FeaturedContent interface. It reads the object's content_type string,
 * maps it through FeaturedContentTypes.fromString, and then parses the same JSON again as Stream,
 * Event, Post or Poll. The chosen class is decoded by the shared Dalrador.mGson instance, not by
 * the context passed in. A type it cannot map yields null instead of an exception, so Gson places
 * null where the value would go.
 */
package com.dalrador.androidnative.core.models.deserializers;

import android.util.Log;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeaturedContentTypes;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class FeaturedContentDeserializer implements JsonDeserializer<FeaturedContent> {
    @Override
    public FeaturedContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("content_type") != null ? jsonObject.get("content_type") : null;

        // A missing content_type becomes the string "none", so the lookup below runs with that
        // value instead of a Java null.
        typeElement = typeElement == null ? new JsonPrimitive("none") : typeElement;
        String type = "";
        try {
            type = typeElement.getAsString();
        } catch (NullPointerException e){
            Log.e("FeaturedContentDeserial", "Got NPE for type: " + json.toString());
        }

        FeaturedContentTypes featuredContentType;
        try {
            featuredContentType = FeaturedContentTypes.fromString(type);
        } catch (IllegalArgumentException e){
            Log.w("FeaturedContentDeserial", "Found content that could not be deserialized with type: " + type);
            // When fromString throws IllegalArgumentException for an unrecognized string, parsing
            // ends here with null and nothing is rethrown to Gson.
            return null;
        }

        FeaturedContent featuredContent = null;

        // A null result from fromString skips the switch and is returned as is, with no log entry.
        if(featuredContentType != null) {
            switch (featuredContentType) {
                case STREAM:
                    // Dalrador.mGson is used instead of context, so a deserializer registered for the
                    // target class there is applied; registering this one for the same concrete
                    // type would recurse.
                    featuredContent = Dalrador.mGson.fromJson(json, Stream.class);
                    break;
                case EVENT:
                    featuredContent = Dalrador.mGson.fromJson(json, Event.class);
                    break;
                case POST:
                    featuredContent = Dalrador.mGson.fromJson(json, Post.class);
                    break;
                case POLL:
                    featuredContent = Dalrador.mGson.fromJson(json, Poll.class);
                    break;
                default:
                    // Constants of FeaturedContentTypes with no case above land here and leave the
                    // result null.
                    Log.w("FeaturedContentDeserial", "Found content that could not be deserialized with type: " + type);
            }
        }
        return featuredContent;

    }
}
