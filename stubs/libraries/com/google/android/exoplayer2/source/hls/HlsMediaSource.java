// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// An HLS source; the stand-in player never loads it.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {

    /**
     * Ignores every argument, which ExoPlayer's source keeps for loading the playlist.
     */
    public HlsMediaSource(
        Uri manifestUri,
        DataSource.Factory dataSourceFactory,
        int minLoadableRetryCount,
        Handler eventHandler,
        MediaSourceEventListener eventListener
    ) {
    }
}
