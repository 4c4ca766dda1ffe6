/*
 * Describes a muting change for a stream participant: which author it concerns and whether they
 * are now muted.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class SocketStreamMutingEvent {

    public Message message;

    public class Message {
        public Author author;
        public boolean muted;

        public class Author {
            /**
             * Reuses the chat message Avatar type, so avatars parse the same way in both kinds of
             * message.
             */
            public SocketChatMessage.Message.Author.Avatar avatar;
            @SerializedName("display_name")
            public String displayName;
            public int id;
        }
    }
}
