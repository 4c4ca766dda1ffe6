// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Observer of data transfers; nothing is transferred here.
package com.google.android.exoplayer2.upstream;

/**
 * ExoPlayer's declares transfer start, bytes and end callbacks; none here.
 */
public interface TransferListener {
}
