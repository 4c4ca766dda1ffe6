// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Video renderer events; the stand-in player renders nothing, so it never calls these.
package com.google.android.exoplayer2.video;

import android.view.Surface;

/**
 * Declares only two of ExoPlayer's video renderer callbacks.
 */
public interface VideoRendererEventListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);
}
