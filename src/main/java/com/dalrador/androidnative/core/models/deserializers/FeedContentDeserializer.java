/*
 * Gson deserializer for FeedContent. It chooses Post, Poll or CondensedPost from the content_type
 * string via FeedContentTypes.fromString and decodes the same JSON as that class with
 * Dalrador.mGson. It follows the same steps as the featured-content deserializer, so an unknown or
 * unmapped type comes back as null rather than failing the parse.
 */
package com.dalrador.androidnative.core.models.deserializers;

import android.util.Log;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeedContentTypes;
import com.dalrador.androidnative.core.interfaces.FeedContent;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.DLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class FeedContentDeserializer implements JsonDeserializer<FeedContent> {
    @Override
    public FeedContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("content_type") != null ? jsonObject.get("content_type") : null;

        // As in the featured-content deserializer, a missing content_type becomes "none" before
        // fromString runs.
        typeElement = typeElement == null ? new JsonPrimitive("none") : typeElement;
        String type = "";
        try {
            type = typeElement.getAsString();
        } catch (NullPointerException e){
            Log.e("FeedContentDeserial", "Got NPE for type: " + json.toString());
        }

        FeedContentTypes feedContentType;
        try {
            feedContentType = FeedContentTypes.fromString(type);
        } catch (IllegalArgumentException e){
            Log.w("FeedContentDeserial", "Found content that could not be deserialized with type: " + type);
            // A string that fromString rejects logs a warning through android.util.Log and returns
            // null.
            return null;
        }

        FeedContent feedContent = null;

        if(feedContentType != null) {
            switch (feedContentType) {
                case POST:
                    feedContent = Dalrador.mGson.fromJson(json, Post.class);
                    break;
                case POLL:
                    feedContent = Dalrador.mGson.fromJson(json, Poll.class);
                    break;
                // CONDENSED yields a CondensedPost, the only class here that the featured-content
                // mapping does not also produce.
                case CONDENSED :
                    feedContent = Dalrador.mGson.fromJson(json, CondensedPost.class);
                    break;
                default:
                    // An unmapped constant is logged through DLog rather than Log, and the result
                    // stays null.
                    DLog.w("Found content that could not be deserialized with type: " + type);
            }
        }
        return feedContent;

    }
}
