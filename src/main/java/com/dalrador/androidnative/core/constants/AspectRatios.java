package com.dalrador.androidnative.core.constants;

/**
 * Provides standard aspect ratio constants.
 */
public class AspectRatios {

    /**
     * The cover photo aspect ratio.
     */
    public static final float COVER_PHOTO = 5f / 2;

    /**
     * The square aspect ratio.
     */
    public static final float SQUARE = 1f;

    /**
     * Hidden constructor.
     */
    private AspectRatios() {
        // Throwing here stops instances from being made even through reflection, so the class is
        // only a holder for constants. COVER_PHOTO is width over height: 5f / 2 gives 2.5, so a
        // cover 1000 wide is 400 tall.
        throw new InstantiationError("Instances of this class are not allowed.");
    }
}
