/*
 * Converts PostMedia in both directions for Gson. Reading takes a type string from the first
 * present key among type, media_type and content_type. It matches that string exactly to a Media
 * constant name and decodes the same JSON as the matching concrete class with Dalrador.mGson.
 * Writing serializes the object by its runtime class and hands Gson the resulting tree. An
 * unmatched type string or an unhandled constant gives null.
 */
package com.dalrador.androidnative.core.models.deserializers;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.Media;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.CoverPhotoMedia;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.ProfilePicture;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.WebMedia;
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

public class PostMediaDeserializer implements JsonDeserializer<PostMedia>, JsonSerializer<PostMedia> {

    @Override
    public PostMedia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // Keys are tried in that order, so {"type":"post","media_type":"web"} is read as a Post.
        // Only when all three keys are absent does the value fall back to "none" on the next step.
        JsonElement typeElement = jsonObject.get("type") != null ? jsonObject.get("type") : (
                jsonObject.get("media_type") != null ? jsonObject.get("media_type") : (
                        jsonObject.get("content_type") != null ? jsonObject.get("content_type") : null
                )
        );
        typeElement = typeElement == null ? new JsonPrimitive("none") : typeElement;

        String type = "";
        try {
            type = typeElement.getAsString();
        } catch (NullPointerException e){
            DLog.e("Got NPE for type: " + json.toString());
        }

        Media mediaType = null;
        try {
            // Enum.valueOf needs the exact constant name, case included, so "Web" throws and the
            // method returns null. The lower-case constants let raw JSON strings such as "web"
            // match directly.
            mediaType = Media.valueOf(type);
        }catch (IllegalArgumentException e){
            DLog.w("Could not determine media type with type string: " + type);
            return null;
        }

        PostMedia media = null;
        switch (mediaType){
            // These four constants, including the three share_ ones, all decode as Post; the share
            // variants get no class of their own.
            case post:
            case share_album_content:
            case share_stream:
            case share_album:
                media = Dalrador.mGson.fromJson(json, Post.class);
                break;
            case stream:
                media = Dalrador.mGson.fromJson(json, Stream.class);
                break;
            case event:
                media = Dalrador.mGson.fromJson(json, Event.class);
                break;
            case web:
                media = Dalrador.mGson.fromJson(json, WebMedia.class);
                break;
            case album:
                media = Dalrador.mGson.fromJson(json, AlbumMedia.class);
                break;
            case file:
                media = Dalrador.mGson.fromJson(json, DriveFile.class);
                break;
            case profile_picture:
                media = Dalrador.mGson.fromJson(json, ProfilePicture.class);
                break;
            case profile_cover_photo:
                media = Dalrador.mGson.fromJson(json, CoverPhotoMedia.class);
                break;
            case poll:
                media = Dalrador.mGson.fromJson(json, Poll.class);
                break;
            // Only Media constants missing from the cases above reach this branch, and they leave
            // media null.
            default:
                DLog.w("Found post media that could not be deserialized with type: " + mediaType);
                break;
        }

        return media;
    }

    @Override
    public JsonElement serialize(PostMedia src, Type typeOfSrc, JsonSerializationContext context) {
        // Gson.toJson(Object) picks the adapter from src's runtime class, so the concrete type's
        // fields, such as WebMedia's images, are written rather than only those of PostMedia.
        // Parsing that string back gives the JsonElement that Gson expects from a serializer.
        return new JsonParser().parse(Dalrador.mGson.toJson(src));
    }

}
