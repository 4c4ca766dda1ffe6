// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Factory for the data sources an HLS source would read from.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Ignores its arguments; ExoPlayer's factory builds data sources from them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
