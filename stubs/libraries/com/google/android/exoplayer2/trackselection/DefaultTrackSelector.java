// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// The track selector a player is created with.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    /**
     * Ignores the factory, which ExoPlayer's selector uses to pick tracks.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
