package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.R;

/**
 * General color utility class to enable standardization and contextualization of our colors.
 * These are the "main" colors that define the look of the app...
 */
public class ThemeUtil {

    // Design system colorScheme
    public static final int BACKGROUND_COLOR_LIGHT_THEME = R.color.white;
    /**
     * These hold color resource ids, not color values, so they must be resolved through resources
     * before use.
     */
    public static final int BACKGROUND_COLOR_DARK_THEME = R.color.neutral_900;
    public static final int PRIMARY_TEXT_COLOR_LIGHT_THEME = R.color.neutral_900;
    public static final int PRIMARY_TEXT_COLOR_DARK_THEME = R.color.white;
    public static final int SECONDARY_TEXT_COLOR_LIGHT_THEME = R.color.neutral_500;
    public static final int SECONDARY_TEXT_COLOR_DARK_THEME = R.color.white_a600;
}
