/*
 * Carries the current viewer count, nested as viewers.current.count; each level must be non-null
 * before count is read.
 */
package com.dalrador.androidnative.core.models;

public class SocketViewersChangedMessage {
    public Viewers viewers;

    public class Viewers {
        public Current current;

        public class Current {
            public int count;
        }
    }

}
