/*
 * Provides a text span that draws and measures text in a custom typeface, plus enums of content,
 * context, feature, filter and stream search types, and a fragment that lets the user edit
 * shipping information. The span loads its typeface once when constructed and puts that same
 * typeface on the paint for both drawing and measuring.
 */
package com.dalrador.androidnative.core.classes

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

import com.dalrador.androidnative.core.util.ViewPumpUtils

/*************************************************************************************************************
 * PUBLIC CLASSES
 *************************************************************************************************************/
class ViewPumpSpan : TypefaceSpan {
    private var type: Typeface

    constructor(context: Context, fontPath: String) : super("") {
        // A null result from loading the font falls back to the system default typeface, so the
        // span never holds a null typeface.
        type = ViewPumpUtils.getTypeface(context, fontPath) ?: Typeface.DEFAULT
    }

    constructor(context: Context, fontId: Int) : super("") {
        type = ViewPumpUtils.getDefaultFontTypeface(context, fontId) ?: Typeface.DEFAULT
    }

    companion object {
        fun applyTypeFace(paint: Paint, tf: Typeface) {
            paint.typeface = tf
        }
    }

    override fun updateDrawState(paint: TextPaint) {
        applyTypeFace(paint, type)
    }

    /**
     * Measuring must use the same typeface as drawing, or the laid-out widths would not match the
     * drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyTypeFace(paint, type)
    }
}
