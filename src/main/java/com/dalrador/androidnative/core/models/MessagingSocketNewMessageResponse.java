/*
 * Gson target for a new-message socket event: a latest value plus a list of wrappers, each holding
 * one Message.
 */
package com.dalrador.androidnative.core.models;

import java.util.List;

public class MessagingSocketNewMessageResponse {
    public long latest;
    public List<SocketMessageParent> data;

    public class SocketMessageParent {
        public Message message;
    }
}
