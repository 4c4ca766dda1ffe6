/*
 * Wraps one public message string, set in the constructor and mutable afterwards.
 */
package com.dalrador.androidnative.streaming.models;

public class StreamViewersNoContentModel {
    public String noContentMessageText;

    public StreamViewersNoContentModel(String noContentMessageText) {
        this.noContentMessageText = noContentMessageText;
    }
}
