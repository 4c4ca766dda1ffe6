// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// A source of media bytes and its factory, as types only.
package com.google.android.exoplayer2.upstream;

/**
 * No open, read or close here, nor Factory.createDataSource.
 */
public interface DataSource {

    interface Factory {
    }
}
