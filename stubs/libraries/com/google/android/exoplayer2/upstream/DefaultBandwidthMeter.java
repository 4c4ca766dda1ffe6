// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// The bandwidth meter handed both to track selection and to the data source factory.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    /**
     * Measures nothing; ExoPlayer's meter estimates bitrate from transfers.
     */
    public DefaultBandwidthMeter() {
    }
}
