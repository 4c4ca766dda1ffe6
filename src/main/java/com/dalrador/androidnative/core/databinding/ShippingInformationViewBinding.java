/*
 * Abstract binding for the shipping_information_view layout. It keeps final references to the
 * layout's views and the bindable view model. Its static inflate and bind factories go through
 * ViewDataBinding, which builds the concrete subclass for that layout. Callers inflate or bind,
 * then call setViewModel, and the subclass decides how the model's values reach these views.
 */
package com.dalrador.androidnative.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.viewmodels.ShippingInformationViewModel;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public abstract class ShippingInformationViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomFrameLayout shippingInformationAddressChangeContainer;

  @NonNull
  public final TextView shippingInformationAddressLine1Text;

  @NonNull
  public final TextView shippingInformationAddressLine2Text;

  @NonNull
  public final RelativeLayout shippingInformationBackgroundContainer;

  @NonNull
  public final TextView shippingInformationChangeText;

  @NonNull
  public final TextView shippingInformationCityStateZipText;

  @NonNull
  public final LinearLayout shippingInformationContainer;

  @NonNull
  public final TextView shippingInformationNameText;

  @NonNull
  public final CustomFrameLayout shippingInformationViewAddressAddContainer;

  @NonNull
  public final TextView shippingInformationViewAddressAddText;

  /**
   * Returned by getViewModel and written by the subclass's setViewModel. It stays null until a
   * model is set, or after null is passed.
   */
  @Bindable
  protected ShippingInformationViewModel mViewModel;

  /**
   * Receives views the subclass has already pulled out of its mapped array and stores each one
   * unchanged. _localFieldCount tells the base class how many observable fields the subclass will
   * track.
   */
  protected ShippingInformationViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFrameLayout shippingInformationAddressChangeContainer,
      TextView shippingInformationAddressLine1Text, TextView shippingInformationAddressLine2Text,
      RelativeLayout shippingInformationBackgroundContainer, TextView shippingInformationChangeText,
      TextView shippingInformationCityStateZipText, LinearLayout shippingInformationContainer,
      TextView shippingInformationNameText, CustomFrameLayout shippingInformationViewAddressAddContainer,
      TextView shippingInformationViewAddressAddText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shippingInformationAddressChangeContainer = shippingInformationAddressChangeContainer;
    this.shippingInformationAddressLine1Text = shippingInformationAddressLine1Text;
    this.shippingInformationAddressLine2Text = shippingInformationAddressLine2Text;
    this.shippingInformationBackgroundContainer = shippingInformationBackgroundContainer;
    this.shippingInformationChangeText = shippingInformationChangeText;
    this.shippingInformationCityStateZipText = shippingInformationCityStateZipText;
    this.shippingInformationContainer = shippingInformationContainer;
    this.shippingInformationNameText = shippingInformationNameText;
    this.shippingInformationViewAddressAddContainer = shippingInformationViewAddressAddContainer;
    this.shippingInformationViewAddressAddText = shippingInformationViewAddressAddText;
  }

  /**
   * The concrete subclass stores the model, marks it dirty and schedules a rebind. Passing null is
   * allowed.
   */
  public abstract void setViewModel(@Nullable ShippingInformationViewModel viewModel);

  @Nullable
  public ShippingInformationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent. root supplies layout params and becomes the parent when
   * attachToRoot is true.
   */
  @NonNull
  public static ShippingInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The rooted inflate overloads end here. inflateInternal inflates
   * R.layout.shipping_information_view and returns the binding built for it, with the given
   * component supplying binding adapters.
   */
  @NonNull
  @Deprecated
  public static ShippingInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShippingInformationViewBinding>inflateInternal(inflater, R.layout.shipping_information_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is detached and takes no layout params from a
   * container.
   */
  @NonNull
  public static ShippingInformationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The parentless path passes null and false, so nothing is attached.
   */
  @NonNull
  @Deprecated
  public static ShippingInformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShippingInformationViewBinding>inflateInternal(inflater, R.layout.shipping_information_view, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating. The lookup uses the shipping_information_view
   * layout id, so the view is expected to be that layout's root.
   */
  @NonNull
  public static ShippingInformationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShippingInformationViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is of this type.
    return (ShippingInformationViewBinding)bind(component, view, R.layout.shipping_information_view);
  }
}
