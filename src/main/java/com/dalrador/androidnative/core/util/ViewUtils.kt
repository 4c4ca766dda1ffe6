package com.dalrador.androidnative.core.util

import android.view.View

/**
 * Contains useful static functions when dealing with views.
 *
 * @constructor Prevents someone from creating an instance of this view util.
 */
class ViewUtils private constructor() {
    init {
        throw InstantiationError("Instances of this class are not allowed.")
    }

    companion object {

        /**
         * Adjusts a View's camera distance for horizontal rotation, scaling it by the View's
         * measured width and the screen density.
         *
         * @param view View to be adjusted.
         */
        fun setCameraDistanceForHorizontalRotation(view: View) {
            val scale: Float = view.context.resources.displayMetrics.density
            val width = view.measuredWidth

            // The result scales with density squared. For example, a 500 px width at density 2
            // gives 500 × 2 × 2 = 2000. The view must already be measured, because measuredWidth
            // is 0 before measurement and would give a camera distance of 0.
            view.cameraDistance = width * scale * scale
        }
    }
}
