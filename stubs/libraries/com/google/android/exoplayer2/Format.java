// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// The video format a player reports, of which callers read the size.
package com.google.android.exoplayer2;

public final class Format {

    /**
     * Just the size, unlike ExoPlayer's fuller Format.
     */
    public final int width;
    public final int height;

    Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
