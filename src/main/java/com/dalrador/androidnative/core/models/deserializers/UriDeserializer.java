/*
 * Gson adapter that stores an android.net.Uri as its plain string form and rebuilds it with
 * Uri.parse, so a Uri survives a round trip as a JSON string.
 */
package com.dalrador.androidnative.core.models.deserializers;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriDeserializer implements JsonSerializer<Uri>, JsonDeserializer<Uri>{

    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString throws for a JSON object, so a Uri field must hold a JSON string.
        return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc, final JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
