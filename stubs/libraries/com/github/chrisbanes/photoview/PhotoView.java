// Stand-in for PhotoView, which is not served from Maven: a plain ImageView showing the picture,
// without pinch zoom. Created in code and inflated from layouts.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Lacks PhotoView's setScale and setZoomable.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
