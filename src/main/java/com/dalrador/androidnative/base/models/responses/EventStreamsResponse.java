/*
 * Paginated response whose streams sit one level down, inside a data object.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class EventStreamsResponse extends BasePaginatedResponse {

    public Data data;

    /**
     * Returns an empty array when either data or its streams are missing, so callers can loop over
     * the result without null checks.
     */
    public Stream[] getStreams() {
        return (data == null || data.streams == null)
                ? new Stream[0]
                : data.streams;
    }

    public class Data {

        public Stream[] streams;

    }

}
