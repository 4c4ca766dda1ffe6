// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Creates the player the stream viewer drives.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored, unlike ExoPlayer's factory.
        return new SimpleExoPlayer();
    }
}
