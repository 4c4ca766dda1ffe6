/*
 * Holds the settings for a stream being set up as one shared instance, created on first use and
 * replaceable. Callers who want to edit without touching the shared values take a copy, made by
 * writing the instance to JSON with the Dalrador class's Gson and reading it back. They can then
 * install the copy with updateInstance. Chat, recording and feed posting default to on; both
 * recast flags default to off.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.Dalrador;
import com.google.gson.annotations.SerializedName;

public class StreamOptions {
    
    private static StreamOptions mInstance;

    public String title = "";
    public String description = "";
    public StreamCategory streamCategory = null;

    @SerializedName("event_id")
    public Integer eventId;

    @SerializedName("is_chat_enabled")
    public boolean isChatEnabled = true;

    @SerializedName("keep_recording")
    public boolean keepRecording = true;

    @SerializedName("post_to_feed")
    public boolean postToFeed = true;

    @SerializedName("recast_to_facebook")
    public boolean recastToFacebook = false;

    @SerializedName("facebook_access_token")
    public String facebookAccessToken;

    @SerializedName("facebook_user_id")
    public String facebookUserId;

    @SerializedName("stream_to_youtube")
    public boolean recastToYouTube;

    private StreamOptions() {}

    /**
     * Creates the instance on the first call; later calls return the same object until
     * updateInstance replaces it.
     */
    public static StreamOptions getInstance() {
        if (mInstance != null) {
            return mInstance;
        }

        mInstance = new StreamOptions();
        return mInstance;
    }

    public static StreamOptions getInstanceCopy() {
        if (mInstance != null) {

            // The JSON round trip yields an independent object graph, including a new
            // StreamCategory, so edits to the copy leave the shared instance alone. Gson skips the
            // static mInstance field.
            String jsonString = Dalrador.mGson.toJson(mInstance);
            return Dalrador.mGson.fromJson(jsonString, StreamOptions.class);
        }

        // With no shared instance yet, a default one is returned without being stored.
        return new StreamOptions();
    }

    /**
     * Passing null makes the next getInstance call create fresh defaults.
     */
    public static void updateInstance(StreamOptions streamOptions) {
        mInstance = streamOptions;
    }
}
