@file:JvmName("CustomButtonViewKt")

package com.dalrador.androidnative.core.views

/**
 * This custom view supports two styles: Fill and Outline:
 * - the Fill style applies the primary color to the background color of the button view and
 * - the Outline style applies a white background color, neutral stroke color and primary text color
 * to the button view.
 */
internal const val STYLE_FILL: Int = 1

/**
 * Values match the cbv_style attribute; anything else falls back to STYLE_FILL.
 */
internal const val STYLE_OUTLINE: Int = 2

internal const val BUTTON_HORIZONTAL_PADDING_DP = 16f
internal const val BUTTON_VERTICAL_PADDING_DP = 16f
/**
 * Sentinel returned when no stroke width attribute is set; a real dimension is never negative.
 */
internal const val STROKE_WIDTH_EXCEPTION = -1
