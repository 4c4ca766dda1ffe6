/*
 * Holds a batch of socket chat messages in its data array.
 */
package com.dalrador.androidnative.core.models;

public class SocketChatMessageResponse {

    public SocketChatMessage[] data;
}
