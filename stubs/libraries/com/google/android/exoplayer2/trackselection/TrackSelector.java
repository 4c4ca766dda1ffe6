// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Chooses the tracks a player renders, as a type only.
package com.google.android.exoplayer2.trackselection;

/**
 * ExoPlayer's declares selectTracks and onSelectionActivated; this is empty.
 */
public abstract class TrackSelector {
}
