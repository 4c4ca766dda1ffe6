// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// A playback failure; the stand-in player never fails, so none is ever raised.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public IOException getSourceException() {
        // Skips ExoPlayer's check that type is TYPE_SOURCE.
        return (IOException) getCause();
    }
}
