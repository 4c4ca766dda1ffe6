// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Only a type in the listener callbacks; the stand-in never reports one.
package com.google.android.exoplayer2.trackselection;

/**
 * ExoPlayer's has a public constructor and get(); this has neither.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
