// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Bandwidth estimate used by adaptive track selection, as a type only.
package com.google.android.exoplayer2.upstream;

/**
 * ExoPlayer's declares getBitrateEstimate; this interface has no methods.
 */
public interface BandwidthMeter {
}
