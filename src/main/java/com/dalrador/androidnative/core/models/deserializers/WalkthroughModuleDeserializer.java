/*
 * Turns a walkthrough module JSON object into the concrete WalkthroughModule subclass named by its
 * "module_type" field. The type is read as a string, converted to a WalkthroughModuleTypes
 * constant, and a switch picks the subclass, which the shared Dalrador.mGson instance then fills
 * from the unchanged JSON. Each step that cannot resolve a type ends in a logged message and a
 * null result rather than an exception, except when the input is not a JSON object at all.
 */
package com.dalrador.androidnative.core.models.deserializers;

import android.util.Log;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.WalkthroughModuleTypes;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.CompletionWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.EventsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.ForumsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.GroupsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.InterestsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.IntroWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.InvitesWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.MembersWalkthroughModule;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Gson adapter that reads "module_type" and hands the same JSON to Dalrador.mGson for the matching
 * WalkthroughModule subclass. Unknown or unmapped types give null, so callers must skip null
 * entries.
 */
public class WalkthroughModuleDeserializer implements JsonDeserializer<WalkthroughModule> {

    @Override
    public WalkthroughModule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Gson's getAsJsonObject throws IllegalStateException for an array or primitive, and it is
        // not caught here, so such input aborts the whole parse.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement jsonType = jsonObject.get("module_type") != null ? jsonObject.get("module_type") : null;

        // Default to "none" type.
        jsonType = jsonType == null ? new JsonPrimitive("none") : jsonType;
        // Stays empty if the string read below fails, and that empty string is what goes to
        // fromString.
        String type = "";

        // Get string value of type.
        try {
            // A JSON null under "module_type" arrives as JsonNull, not Java null, so it skips the
            // "none" default and throws here; an object value throws too. Either way type remains
            // "" and parsing continues.
            type = jsonType.getAsString();
        } catch (NullPointerException | UnsupportedOperationException | IllegalStateException e) {
            Log.e("WalkthroughModuleDeseri", "Got no string for type: " + json.toString());
        }

        WalkthroughModuleTypes chosenType;

        // Get constant.
        try {
            // A missing key reaches this call as "none"; an IllegalArgumentException from the
            // lookup ends the method with null.
            chosenType = WalkthroughModuleTypes.fromString(type);
        } catch (IllegalArgumentException iae) {
            Log.w("WalkthroughModuleDeseri", "Found content that could not be deserialized with type: " + type);
            // Cannot deserialize module.
            return null;
        }

        // Found type.
        if (chosenType != null) {
            // Each case passes the concrete class to mGson rather than using the context argument,
            // so the subclass's own fields are filled from the same JSON.
            switch (chosenType) {
                case INTRO:
                    return Dalrador.mGson.fromJson(json, IntroWalkthroughModule.class);
                case INTERESTS:
                    return Dalrador.mGson.fromJson(json, InterestsWalkthroughModule.class);
                case MEMBERS:
                    return Dalrador.mGson.fromJson(json, MembersWalkthroughModule.class);
                case PAGES:
                    return Dalrador.mGson.fromJson(json, MembersWalkthroughModule.class);
                case GROUPS:
                    return Dalrador.mGson.fromJson(json, GroupsWalkthroughModule.class);
                case TOPICS:
                    return Dalrador.mGson.fromJson(json, ForumsWalkthroughModule.class);
                case EVENTS:
                    return Dalrador.mGson.fromJson(json, EventsWalkthroughModule.class);
                case COMPLETION:
                    return Dalrador.mGson.fromJson(json, CompletionWalkthroughModule.class);
                case INVITES:
                    return Dalrador.mGson.fromJson(json, InvitesWalkthroughModule.class);
                // Reached by constants of WalkthroughModuleTypes that have no case above.
                default:
                    // Cannot deserialize module.
                    Log.w("WalkthroughModuleDeseri", "Found content that could not be deserialized with type: " + type);
                    return null;
            }
        }

        // Reached only when fromString returns null instead of throwing.
        return null;
    }
}
