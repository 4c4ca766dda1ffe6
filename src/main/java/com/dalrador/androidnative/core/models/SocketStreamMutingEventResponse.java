/*
 * Holds a list of muting events in its data field.
 */
package com.dalrador.androidnative.core.models;

import java.util.List;

public class SocketStreamMutingEventResponse {

    public List<SocketStreamMutingEvent> data;
}
