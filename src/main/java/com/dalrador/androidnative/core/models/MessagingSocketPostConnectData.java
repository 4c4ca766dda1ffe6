/*
 * Payload sent after the messaging socket connects, carrying the session key. The no-argument
 * constructor leaves the key null until it is assigned.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class MessagingSocketPostConnectData {

    public MessagingSocketPostConnectData(){}

    public MessagingSocketPostConnectData(String key){
        dalradorSessionKey = key;
    }

    /**
     * Sent as dalrador_session_key in the socket post-connect payload.
     */
    @SerializedName("dalrador_session_key")
    public String dalradorSessionKey;
}
