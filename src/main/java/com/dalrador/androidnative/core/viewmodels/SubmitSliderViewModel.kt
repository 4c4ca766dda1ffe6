/*
 * Drives a swipe-to-submit slider by publishing colours, icons, hint texts and visibilities as
 * LiveData for a view to observe. The m-prefixed vars are configuration, filled from app resources
 * at construction. initialize copies them into the LiveData, and reset returns to the initial
 * look. setPendingState and setCompletedState move the slider forward, while disable greys it out.
 * A configuration var changed later takes effect only on the next call that reads it. isDisabled
 * and submitted are plain flags that callers read; only disable and reset set them here.
 */
package com.dalrador.androidnative.core.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.R

class SubmitSliderViewModel {

  /**
   * These defaults read resources from Dalrador.getAppContext() when the object is built, so the app
   * context must exist before construction.
   */
  var mSliderEdgeCornerRadiusInPixels = Dalrador.getAppContext().resources
      .getDimensionPixelSize(R.dimen.border_corner_radius);
  var mSliderBackgroundInitialColorResId = R.color.link_700;
  var mSliderHandleBackgroundInitialColorResId = R.color.link_500;
  var mSliderBackgroundPendingColorResId = R.color.link_50;
  var mSliderHandleBackgroundPendingColorResId = R.color.link_500;
  var mSliderBackgroundCompletedColorResId = R.color.success_50;
  var mSliderHandleBackgroundCompletedColorResId = R.color.success_500;
  var mInitialHandleIconResId = R.drawable.chevron_triple_right_o_24dp;
  var mHandleCompletedIconResId = R.drawable.check_o_24dp;
  var mInitialHintTextColorResId = R.color.white;
  /**
   * These copy the handle colour ids once at construction, so later changes to the handle colour
   * fields do not follow through to the hint colours.
   */
  var mPendingHintTextColorResId = mSliderHandleBackgroundPendingColorResId;
  var mCompletedHintTextColorResId = mSliderHandleBackgroundCompletedColorResId;
  var mInitialHintText = Dalrador.getAppContext()
      .getString(R.string.store__listing_swipe_to_place_order)
  var mPendingHintText = Dalrador.getAppContext()
      .getString(R.string.store__listing_order_processing);
  var mCompletedHintText = Dalrador.getAppContext()
      .getString(R.string.store__listing_order_complete);
  /**
   * This is a copy of the initial hint string taken at construction, not a link to
   * mInitialHintText.
   */
  var mDisabledHintText = mInitialHintText;
  var isDisabled = false;
  var submitted = false;

  /**
   * These outputs have no value until initialize runs.
   */
  var sliderEdgeCornerRadius = MutableLiveData<Int>()
  var sliderBackgroundColorResId = MutableLiveData<Int>()
  var sliderHandleBackgroundColorResId = MutableLiveData<Int>()
  var handleIconResId = MutableLiveData<Int>()
  var hintText = MutableLiveData<String>()
  var alternateHintText = MutableLiveData<String>()
  var hintTextColor = MutableLiveData<Int>()
  var alternateHintTextColor = MutableLiveData<Int>()
  var hintVisibility = MutableLiveData<Int>()
  var alternateHintVisibility = MutableLiveData<Int>()
  var sliderHandlePendingLoaderVisibility = MutableLiveData<Int>()
  var sliderHandleIconVisibility = MutableLiveData<Int>()

  /**
   * Call this once after construction. It is the only method that sets the corner radius, because
   * reset leaves that value alone.
   */
  fun initialize() {
    sliderEdgeCornerRadius.value = mSliderEdgeCornerRadiusInPixels
    sliderBackgroundColorResId.value = mSliderBackgroundInitialColorResId
    sliderHandleBackgroundColorResId.value = mSliderHandleBackgroundInitialColorResId
    handleIconResId.value = mInitialHandleIconResId
    hintText.value = mInitialHintText
    alternateHintText.value = mPendingHintText
    hintTextColor.value = mInitialHintTextColorResId
    alternateHintTextColor.value = mPendingHintTextColorResId
    hintVisibility.value = View.VISIBLE
    alternateHintVisibility.value = View.GONE
    sliderHandlePendingLoaderVisibility.value = View.GONE
    sliderHandleIconVisibility.value = View.VISIBLE
  }


  /**
   * This clears both flags and restores the initial colours, icon and hint. It does not rewrite
   * alternateHintText or its colour; it hides the alternate hint instead.
   */
  fun reset() {
    isDisabled = false;
    submitted = false;
    handleIconResId.value = mInitialHandleIconResId;
    sliderBackgroundColorResId.value = mSliderBackgroundInitialColorResId;
    sliderHandleBackgroundColorResId.value = mSliderHandleBackgroundInitialColorResId;
    hintText.value = mInitialHintText;
    hintTextColor.value = mInitialHintTextColorResId;
    alternateHintVisibility.value = View.GONE;
    hintVisibility.value = View.VISIBLE;
    sliderHandlePendingLoaderVisibility.value = View.GONE;
    sliderHandleIconVisibility.value = View.VISIBLE;
  }

  /**
   * transitions the slider to its pending state
   */
  fun setPendingState() {
    // Pending hides the main hint in favour of the alternate one and swaps the handle icon for a
    // loader. The handle icon resource itself is left unchanged.
    sliderBackgroundColorResId.value = mSliderBackgroundPendingColorResId;
    sliderHandleBackgroundColorResId.value = mSliderHandleBackgroundPendingColorResId;
    alternateHintText.value = mPendingHintText;
    alternateHintTextColor.value = mPendingHintTextColorResId;
    hintVisibility.value = View.GONE;
    alternateHintVisibility.value = View.VISIBLE;
    sliderHandlePendingLoaderVisibility.value = View.VISIBLE;
    sliderHandleIconVisibility.value = View.GONE;
  }

  fun setCompletedState() {
    // Completed does not touch the hint visibilities, so it relies on setPendingState having made
    // the alternate hint visible. Called straight from the initial state, the completed text stays
    // hidden behind the initial hint.
    sliderBackgroundColorResId.value = mSliderBackgroundCompletedColorResId;
    sliderHandleBackgroundColorResId.value = mSliderHandleBackgroundCompletedColorResId;
    handleIconResId.value = mHandleCompletedIconResId;
    alternateHintText.value = mCompletedHintText;
    alternateHintTextColor.value = mCompletedHintTextColorResId;
    sliderHandlePendingLoaderVisibility.value = View.GONE;
    sliderHandleIconVisibility.value = View.VISIBLE;
  }

  /**
   * This uses fixed neutral colours rather than the configurable fields, and leaves the
   * visibilities and icon as they were. Only reset restores the normal colours and clears
   * isDisabled.
   */
  fun disable() {
    isDisabled = true;
    sliderHandleBackgroundColorResId.value = R.color.neutral_300;
    sliderBackgroundColorResId.value = R.color.neutral_50;
    hintText.value = mDisabledHintText;
    hintTextColor.value = R.color.neutral_300;
    alternateHintText.value = mDisabledHintText;
    alternateHintTextColor.value = R.color.neutral_300;
  }
}
