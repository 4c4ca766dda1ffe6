/*
 * Gson deserializer for StreamSearchResult. It reads content_type, maps it with
 * StreamSearchResultTypes.fromString and decodes the same JSON as either Stream or StreamMarker
 * through Dalrador.mGson. A missing key becomes "none". Any string or constant it cannot map
 * results in null rather than an exception.
 */
package com.dalrador.androidnative.core.models.deserializers;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.StreamSearchResultTypes;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.models.StreamSearchResult;
import com.dalrador.androidnative.core.util.DLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class StreamSearchDeserializer implements JsonDeserializer<StreamSearchResult> {
    @Override
    public StreamSearchResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("content_type") != null ? jsonObject.get("content_type") : null;

        typeElement = typeElement == null ? new JsonPrimitive("none") : typeElement;
        String type = "";
        try {
            type = typeElement.getAsString();
        } catch (NullPointerException e){
            DLog.e("Got NPE for type: " + json.toString());
        }

        StreamSearchResultTypes resultType;
        try {
            resultType = StreamSearchResultTypes.fromString(type);
        } catch (IllegalArgumentException e){
            DLog.w("Could not determine streamSearchResult type with type string: " + type);
            // An IllegalArgumentException from fromString is logged with the raw string and turned
            // into a null result.
            return null;
        }

        StreamSearchResult result = null;

        // A null from fromString skips the switch silently, and the method returns null.
        if(resultType != null) {
            switch (resultType) {
                case STREAM:
                    result = Dalrador.mGson.fromJson(json, Stream.class);
                    break;
                case STREAM_MARKER:
                    result = Dalrador.mGson.fromJson(json, StreamMarker.class);
                    break;
                default:
                    // Unlike the warning above, this one logs the enum constant rather than the
                    // raw string.
                    DLog.w("Found stream search result that could not be deserialized with type: " + resultType);
                    break;
            }
        }

        return result;
    }
}
