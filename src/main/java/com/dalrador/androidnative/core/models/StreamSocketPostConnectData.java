/*
 * Payload pairing a session key with a stream key, serialized under the JSON names shown.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class StreamSocketPostConnectData {

    @SerializedName("dalrador_session_key")
    public String dalradorSessionKey;

    @SerializedName("stream_key")
    public String streamKey;

    public StreamSocketPostConnectData(){}

    /**
     * The authToken argument becomes the session key. The no-argument constructor leaves both keys
     * null.
     */
    public StreamSocketPostConnectData(String authToken, String streamKey) {
        this.dalradorSessionKey = authToken;
        this.streamKey = streamKey;
    }
}
