// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Raised by a live source that has fallen behind the live window.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
    }
}
