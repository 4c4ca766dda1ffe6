package androidx.cardview;

public final class R {
    private R() {
    }

    /**
     * Attributes that can be used with a CardView.
     *
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final class styleable {

        /** <p>This symbol is the offset where the android:minWidth attribute's value can be found in the {@link #CardView} array. */
        public static final int CardView_android_minWidth = 0;

        /** <p>This symbol is the offset where the android:minHeight attribute's value can be found in the {@link #CardView} array. */
        public static final int CardView_android_minHeight = 1;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * <p>This symbol is the offset where the
         * {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 12;

        /**
         * Attributes that can be used with a CardView.
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = new int[] {
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            androidx.cardview.R.attr.cardBackgroundColor,
            androidx.cardview.R.attr.cardCornerRadius,
            androidx.cardview.R.attr.cardElevation,
            androidx.cardview.R.attr.cardMaxElevation,
            androidx.cardview.R.attr.cardPreventCornerOverlap,
            androidx.cardview.R.attr.cardUseCompatPadding,
            androidx.cardview.R.attr.contentPadding,
            androidx.cardview.R.attr.contentPaddingBottom,
            androidx.cardview.R.attr.contentPaddingLeft,
            androidx.cardview.R.attr.contentPaddingRight,
            androidx.cardview.R.attr.contentPaddingTop
        };
    }

    public static final class attr {
        private attr() {
        }

        public static final int cardUseCompatPadding = 0x7f0300bf;

        public static final int cardBackgroundColor = 0x7f0300b5;

        public static final int cardCornerRadius = 0x7f0300b6;

        public static final int cardViewStyle = 0x7f0300c0;

        public static final int cardElevation = 0x7f0300b7;

        public static final int cardPreventCornerOverlap = 0x7f0300bc;

        public static final int contentPadding = 0x7f030158;

        public static final int contentPaddingTop = 0x7f03015e;

        public static final int contentPaddingRight = 0x7f03015c;

        public static final int contentPaddingLeft = 0x7f03015b;

        public static final int contentPaddingBottom = 0x7f030159;

        public static final int cardMaxElevation = 0x7f0300bb;
    }

    public static final class color {
        private color() {
        }

        public static final int cardview_light_background = 0x7f050042;

        public static final int cardview_shadow_end_color = 0x7f050043;

        public static final int cardview_dark_background = 0x7f050041;

        public static final int cardview_shadow_start_color = 0x7f050044;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cardview_compat_inset_shadow = 0x7f060062;

        public static final int cardview_default_elevation = 0x7f060063;

        public static final int cardview_default_radius = 0x7f060064;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_CardView = 0x7f100014;

        public static final int CardView_Dark = 0x7f1000fb;

        public static final int CardView = 0x7f1000fa;

        public static final int CardView_Light = 0x7f1000fc;
    }
}
