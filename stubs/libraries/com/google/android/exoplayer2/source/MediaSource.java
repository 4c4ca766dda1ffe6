// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// What a player is prepared with.
package com.google.android.exoplayer2.source;

/**
 * ExoPlayer's MediaSource declares prepare, period and release methods; this has none.
 */
public interface MediaSource {
}
