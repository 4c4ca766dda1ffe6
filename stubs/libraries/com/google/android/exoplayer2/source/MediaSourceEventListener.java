// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Listener for media source load events; the stand-in sources load nothing.
package com.google.android.exoplayer2.source;

/**
 * ExoPlayer's listener declares load started, completed, canceled and error callbacks; none here.
 */
public interface MediaSourceEventListener {
}
