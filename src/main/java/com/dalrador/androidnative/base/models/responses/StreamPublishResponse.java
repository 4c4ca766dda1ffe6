/*
 * Wraps the single Stream read from the data key after publishing.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Stream;

public class StreamPublishResponse {

    public Stream data;

}
