/*
 * Holds the message text shown when a stream has no comments, set at construction.
 */
package com.dalrador.androidnative.core.models;

public class StreamCommentsNoContentModel {

    public StreamCommentsNoContentModel(String noContentMessageText) {
        this.noContentMessageText = noContentMessageText;
    }

    public String noContentMessageText;
}
