package com.dalrador.androidnative.core.util

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import com.dalrador.androidnative.core.animations.ExpandAnimation

/**
 * Keeps track of accordion views (bundling logic for expanding/collapsing into one class)
 */
class AccordionViewUtils(allowMultipleViewsOpen: Boolean = false) {

    /**
     * Views, open states and both animation maps are all keyed by the same caller-chosen ID;
     * adding a view again with an existing ID replaces every entry for it.
     */
    private val mViews: HashMap<Int, View> = HashMap()
    private val mViewOpenStates: HashMap<Int, Boolean> = HashMap()

    /**
     * Each ID holds a durationless placeholder animation until the view's first pre-draw, so
     * starting it earlier has no sizing effect.
     */
    internal val mExpandAnimations: HashMap<Int, ExpandAnimation> = HashMap()
    internal val mCollapseAnimations: HashMap<Int, ExpandAnimation> = HashMap()

    private var mAllowMultipleViewsOpen: Boolean = allowMultipleViewsOpen

    companion object {
        const val ANIMATION_TIME = 200L
    }

    /**
     * Animation listener that resets a view's expanded height once closed.
     */
    private class ExpandAnimationListener(view: View) : SimpleAnimationListener() {
        private val mView: View = view

        /**
         * Height is set to 0 only after a collapse finishes; expand animations carry no listener
         * and leave the height as the animation last set it.
         */
        override fun onAnimationEnd(animation: Animation) {
            val params = mView.layoutParams
            params.height = 0
            mView.layoutParams = params
        }
    }

    /**
     * Adds an accordion view to the collection of views.
     *
     * @param view   accordion view
     * @param id     view ID to track
     * @param isOpen whether the view starts out open
     */
    @JvmOverloads
    fun addView(view: View, id: Int, isOpen: Boolean = false) {
        mViews[id] = view
        mViewOpenStates[id] = isOpen

        // Create the animations
        mExpandAnimations[id] = ExpandAnimation()
        mCollapseAnimations[id] = ExpandAnimation()

        // Delay creating our animations until we can get the view height
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the animations are built once, from the first measured height;
                // later size changes are not picked up.
                view.viewTreeObserver.removeOnPreDrawListener(this)

                // Heights come from the view as first laid out, so a view needs its full height at
                // that first draw; a view laid out at 0 height animates between 0 and 0.
                val expandAnimation = ExpandAnimation(view, 0, view.height)
                val collapseAnimation = ExpandAnimation(view, view.height, 0)
                DLog.i("ExpandAnimation Created with height: ${view.height}")
                expandAnimation.interpolator = AccelerateDecelerateInterpolator()
                collapseAnimation.interpolator = AccelerateDecelerateInterpolator()
                expandAnimation.duration = ANIMATION_TIME
                collapseAnimation.duration = ANIMATION_TIME
                collapseAnimation.setAnimationListener(ExpandAnimationListener(view))

                mExpandAnimations[id] = expandAnimation
                mCollapseAnimations[id] = collapseAnimation

                // Applies the starting state through the animations, so a view added closed still
                // animates down to 0 height on first draw.
                if (isOpen) {
                    openView(id)
                } else {
                    closeView(id)
                }
                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    /**
     * Handles a view being clicked, to close an open view, and open new one.
     *
     * @param id ID of the view that was clicked
     */
    fun handleViewClicked(id: Int) {
        DLog.i("Handling accordion view clicked with ID: $id")
        // Clicks on IDs never added are ignored.
        if (mViewOpenStates.containsKey(id)) {
            if (mViewOpenStates[id] == true) {
                closeView(id)
            } else {
                if (!mAllowMultipleViewsOpen) {
                    // Iterating the collapse map visits every added ID; with single-open mode,
                    // every other open view is collapsed before this one expands.
                    for ((key) in mCollapseAnimations) {
                        // Close all other views if need be
                        if (key != id
                                && mViewOpenStates[key] == true) {
                            closeView(key)
                        }
                    }
                }
                openView(id)
            }
        }
    }

    /**
     * Displays a view
     */
    fun openView(id: Int) {
        DLog.i("Expanding view with ID: $id")
        if (mViews.containsKey(id)) {
            mViews[id]?.startAnimation(mExpandAnimations[id])
        }
        // The state is set even for an ID with no view, so isViewOpen can report true for an ID
        // that was never added.
        mViewOpenStates[id] = true
    }

    /**
     * Hides a view
     */
    fun closeView(id: Int) {
        DLog.i("Collapsing view with ID: $id")
        if (mViews.containsKey(id)) {
            mViews[id]?.startAnimation(mCollapseAnimations[id])
        }
        mViewOpenStates[id] = false
    }

    /**
     * Helps to check whether or not a given view is open.
     *
     * @param id view ID
     *
     * @return whether or not the given view is open
     */
    fun isViewOpen(id: Int): Boolean {
        // Unknown IDs report closed.
        return if (mViewOpenStates.containsKey(id)) mViewOpenStates[id]!! else false
    }
}
