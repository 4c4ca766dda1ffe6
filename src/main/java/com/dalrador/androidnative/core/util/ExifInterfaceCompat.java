/*
 * Maps the orientation tag of an ExifInterface to a rotation in degrees that callers can apply to
 * the image.
 */
package com.dalrador.androidnative.core.util;

import android.media.ExifInterface;

/**
 * Reads the EXIF orientation tag as clockwise rotation degrees.
 */
public class ExifInterfaceCompat {

    /**
     * Throws even when reached through reflection, so the class only serves its static helper.
     */
    private ExifInterfaceCompat() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Returns 90, 180 or 270 for the rotated orientations and 0 for anything else, including a
     * missing tag or a mirrored orientation.
     */
    public static int getExifOrientation(ExifInterface exif) {
        // A missing tag yields ORIENTATION_UNDEFINED, which falls to the default branch and gives
        // 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
