/*
 * Abstract binding for the store_submit_slider_view layout. It keeps final references to the
 * slider container, handle, handle card, icon, progress bar and two text views, plus a bindable
 * SubmitSliderViewModel. The static inflate and bind factories delegate to ViewDataBinding, which
 * builds the concrete subclass for this layout.
 */
package com.dalrador.androidnative.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.viewmodels.SubmitSliderViewModel;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public abstract class StoreSubmitSliderViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomConstraintLayout storeSubmitSliderContainer;

  @NonNull
  public final CustomFrameLayout storeSubmitSliderHandle;

  @NonNull
  public final CardView storeSubmitSliderHandleContainer;

  @NonNull
  public final AppCompatImageView storeSubmitSliderHandleIcon;

  @NonNull
  public final ProgressBar storeSubmitSliderHandleProgressbar;

  @NonNull
  public final TextView storeSubmitSliderPendingText;

  @NonNull
  public final TextView storeSubmitSliderText;

  /**
   * Set through the subclass's setViewModel and returned by getViewModel. It is null until a model
   * is set.
   */
  @Bindable
  protected SubmitSliderViewModel mViewModel;

  /**
   * Receives views the subclass has already located and stores each unchanged. _localFieldCount
   * tells the base class how many observable fields to track.
   */
  protected StoreSubmitSliderViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomConstraintLayout storeSubmitSliderContainer,
      CustomFrameLayout storeSubmitSliderHandle, CardView storeSubmitSliderHandleContainer,
      AppCompatImageView storeSubmitSliderHandleIcon, ProgressBar storeSubmitSliderHandleProgressbar,
      TextView storeSubmitSliderPendingText, TextView storeSubmitSliderText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storeSubmitSliderContainer = storeSubmitSliderContainer;
    this.storeSubmitSliderHandle = storeSubmitSliderHandle;
    this.storeSubmitSliderHandleContainer = storeSubmitSliderHandleContainer;
    this.storeSubmitSliderHandleIcon = storeSubmitSliderHandleIcon;
    this.storeSubmitSliderHandleProgressbar = storeSubmitSliderHandleProgressbar;
    this.storeSubmitSliderPendingText = storeSubmitSliderPendingText;
    this.storeSubmitSliderText = storeSubmitSliderText;
  }

  /**
   * The concrete subclass decides whether setting a model causes any view update.
   */
  public abstract void setViewModel(@Nullable SubmitSliderViewModel viewModel);

  @Nullable
  public SubmitSliderViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent. root gives layout params and becomes the parent when
   * attachToRoot is true.
   */
  @NonNull
  public static StoreSubmitSliderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Shared end point of the rooted inflate overloads. inflateInternal inflates
   * R.layout.store_submit_slider_view and returns the binding made for it.
   */
  @NonNull
  @Deprecated
  public static StoreSubmitSliderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreSubmitSliderViewBinding>inflateInternal(inflater, R.layout.store_submit_slider_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view is detached and uses no container layout params.
   */
  @NonNull
  public static StoreSubmitSliderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoreSubmitSliderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreSubmitSliderViewBinding>inflateInternal(inflater, R.layout.store_submit_slider_view, null, false, component);
  }

  /**
   * Wraps an existing root view of store_submit_slider_view instead of inflating. The lookup is
   * keyed by that layout id.
   */
  @NonNull
  public static StoreSubmitSliderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoreSubmitSliderViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base result, so it expects the binding found for this layout.
    return (StoreSubmitSliderViewBinding)bind(component, view, R.layout.store_submit_slider_view);
  }
}
