package com.dalrador.androidnative.core.util

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.dalrador.androidnative.core.R

@Suppress("MemberVisibilityCanPrivate")
class ViewPumpUtils {

    companion object {

        /**
         * Sets the font of the given view, if it is a TextView, from the given font path.
         */
        @JvmStatic
        fun setFontForTextView(view: View?, customFontPath: String) {

            // An empty path leaves the view's current typeface unchanged.
            if (customFontPath.isEmpty()) {
                return
            }

            // Views that are not TextViews, and null views, are ignored.
            if (view != null && view is TextView) {
                val context = view.context
                view.typeface = getTypeface(context, customFontPath)
            }
        }

        /**
         * Sets the proper text font for a view using the default font conventions (as laid out in
         * the method [getDefaultFontPath]
         */
        @JvmStatic
        fun setDefaultTypefaceForView(view: TextView, style: Int) {
            val context = view.context
            val path = getDefaultFontPath(context, style)

            setFontForTextView(view, path)
        }

        /**
         * Loads the Typeface at the given asset path, falling back to [Typeface.DEFAULT] on failure.
         */
        @JvmStatic
        fun getTypeface(context: Context, fontPath: String, view: View? = null): Typeface {
            try {
                // Any failure to load the asset is reported as a warning and replaced with
                // Typeface.DEFAULT, so callers always get a usable typeface.
                return Typeface.createFromAsset(context.assets, fontPath)

            } catch (e: Exception) {
                val map: HashMap<String, String> = HashMap()

                // The view name is only added when a view is passed in.
                view?.let {
                    map["view_name"] = context.resources.getResourceName(view.id)
                }

                map["font_path"] = fontPath

                RavenUtils.reportWarning(e, map)

                return Typeface.DEFAULT
            }
        }

        /**
         * Returns the appropriate Typeface using the getDefaultFontPath method.
         */
        @JvmStatic
        fun getDefaultFontTypeface(context: Context, style: Int): Typeface {
            val fontPath = ViewPumpUtils.getDefaultFontPath(context, style)

            return ViewPumpUtils.getTypeface(context, fontPath)
        }

        /**
         * Fonts are stored in the strings.xml resource file. This file provides a generic way to
         * get the appropriate font path for this instance of the app's lifecycle.
         */
        @JvmStatic
        fun getDefaultFontPath(context: Context, style: Int): String {
            // Styles other than BOLD, ITALIC and BOLD_ITALIC, including NORMAL, use the normal
            // font path.
            val fontPath = when (style) {
                Typeface.BOLD -> context.resources.getString(R.string.bold_font_path)
                Typeface.ITALIC -> context.resources.getString(R.string.italic_font_path)
                Typeface.BOLD_ITALIC -> context.resources.getString(R.string.bold_italic_font_path)

                else -> context.resources.getString(R.string.normal_font_path)
            }

            return fontPath
        }
    }
}
