/*
 * Models a chat message received over a socket, down to the author's avatar, with "display_name"
 * mapped to displayName.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class SocketChatMessage {

    public Message message;

    public String getSmallAuthorAvatar() {
        // Walks message, author, avatar and small in turn and returns null if any link is null or
        // the URL is empty, so callers check a single null.
        return (this.message != null && this.message.author != null && this.message.author.avatar != null && this.message.author.avatar.small != null && !this.message.author.avatar.small.isEmpty()) ? this.message.author.avatar.small : null;
    }

    public class Message{
        public Author author;
        public String text;
        public String title;
        public String type;
        public long timestamp;

        public class Author {
            public Avatar avatar;
            @SerializedName("display_name")
            public String displayName;
            public int id;

            public class Avatar {
                public String small;
            }
        }
    }

}
