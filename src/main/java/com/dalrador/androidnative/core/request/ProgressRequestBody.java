package com.dalrador.androidnative.core.request;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The ProgressRequestBody class is a custom request body class that provides progress updates when
 * writing to the request sink.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * This is 2 MiB (2 * 1024 * 1024) at most per read, so progress is reported once for each
     * chunk of up to that size.
     */
    private static final int SEGMENT_SIZE = 2097152;

//region RequestBody Methods

    @Override
    public long contentLength() {
        // The file length takes priority over the bytes. With neither set, the length is 0.
        return assetFileDescriptor != null ? assetFileDescriptor.getLength() : (bytes != null ? bytes.length : 0);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Exactly one of the two sources is set by each constructor. If both are null,
            // wrapping the null byte array fails here.
            source = assetFileDescriptor != null ? Okio.source(assetFileDescriptor.createInputStream()) : Okio.source(new ByteArrayInputStream(bytes));
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                // Flushing after each chunk pushes it onto the network, so the progress reports
                // follow real sending rather than buffering.
                sink.flush();
                // read is the size of this chunk alone, not a running total; listeners must add
                // the values up themselves. listener must not be null.
                listener.transferred(read, contentLength());
            }
        } finally {
            // The source is closed and the completion listener is called even when writing fails,
            // so onComplete does not mean success.
            Util.closeQuietly(source);
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        }
    }
//endregion

//region Constructors

    public ProgressRequestBody(AssetFileDescriptor assetFileDescriptor, String contentType, ProgressListener listener) {
        this.assetFileDescriptor = assetFileDescriptor;
        this.bytes = null;
        this.contentType = contentType;
        this.listener = listener;
    }

    public ProgressRequestBody(byte[] bytes, String contentType, ProgressListener listener) {
        this.assetFileDescriptor = null;
        this.bytes = bytes;
        this.contentType = contentType;
        this.listener = listener;
    }
//endregion

//region Private Members
    private final AssetFileDescriptor assetFileDescriptor;
    private final byte[] bytes;
    private final String contentType;
    private final ProgressListener listener;
//endregion

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * The interface listener class used as a callback to notify the user how much data has been
     * transferred during an upload.
     */
    public interface ProgressListener {

        /**
         * Callback method for updating the progress of writing to the request sink.
         * @param bytesRead The number of bytes read.
         * @param contentLength The total content length.
         */
        void transferred(long bytesRead, long contentLength);
    }

    /**
     * The public interface for the OnCompleteListener that is used to let callers know that
     * an upload has finished.
     */
    public interface OnCompleteListener {

        /**
         * Callback method to notify the user when the upload has finished.
         */
        void onComplete();
    }
    /**
     * This listener is optional. When it is null, no completion callback is made.
     */
    private OnCompleteListener onCompleteListener;
}
