// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// A track selection and its factory, as types only.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * ExoPlayer's Factory declares createTrackSelection; this one is empty.
     */
    interface Factory {
    }
}
