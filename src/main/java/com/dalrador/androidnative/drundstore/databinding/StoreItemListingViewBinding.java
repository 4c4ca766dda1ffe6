/*
 * Binds the store item listing layout to a StoreItemViewModel. The static inflate and bind
 * factories create or attach a binding for R.layout.store_item_listing_view, and the constructor
 * stores the layout's child views in public final fields. setViewModel is left to a concrete
 * subclass, while getViewModel returns whatever mViewModel holds. The factories that take no
 * component pass DataBindingUtil's default component to the overloads that take one.
 */
package com.dalrador.androidnative.drundstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.viewmodels.StoreItemViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Abstract, so callers get an instance through inflate or bind rather than by calling the
 * protected constructor.
 */
public abstract class StoreItemListingViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView storeItemDescriptionText;

  @NonNull
  public final TextView storeItemExpirationText;

  @NonNull
  public final LinearLayout storeItemLimitGroup;

  @NonNull
  public final TextView storeItemNameText;

  @NonNull
  public final TextView storeItemPriceCurrencyText;

  @NonNull
  public final TextView storeItemPricePointsText;

  @NonNull
  public final TextView storeItemSoldOutBox;

  @NonNull
  public final TextView storeItemStockLimitText;

  @NonNull
  public final RoundedImageView storeItemThumbnail;

  @Bindable
  protected StoreItemViewModel mViewModel;

  protected StoreItemListingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView storeItemDescriptionText, TextView storeItemExpirationText,
      LinearLayout storeItemLimitGroup, TextView storeItemNameText,
      TextView storeItemPriceCurrencyText, TextView storeItemPricePointsText,
      TextView storeItemSoldOutBox, TextView storeItemStockLimitText,
      RoundedImageView storeItemThumbnail) {
    // The superclass records the component, the root view and the count of local observable fields
    // before the view references are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.storeItemDescriptionText = storeItemDescriptionText;
    this.storeItemExpirationText = storeItemExpirationText;
    this.storeItemLimitGroup = storeItemLimitGroup;
    this.storeItemNameText = storeItemNameText;
    this.storeItemPriceCurrencyText = storeItemPriceCurrencyText;
    this.storeItemPricePointsText = storeItemPricePointsText;
    this.storeItemSoldOutBox = storeItemSoldOutBox;
    this.storeItemStockLimitText = storeItemStockLimitText;
    this.storeItemThumbnail = storeItemThumbnail;
  }

  /**
   * Abstract here; a subclass decides how a new or null model is applied to the bound views.
   */
  public abstract void setViewModel(@Nullable StoreItemViewModel viewModel);

  @Nullable
  public StoreItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static StoreItemListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so both paths inflate the
    // same layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.store_item_listing_view, root, 
   *             attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static StoreItemListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only the layout parameters and the returned root view
    // is not added to it.
    return ViewDataBinding.<StoreItemListingViewBinding>inflateInternal(inflater, R.layout.store_item_listing_view, root, attachToRoot, component);
  }

  @NonNull
  public static StoreItemListingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards the default component to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.store_item_listing_view,
   *             null, false, component)
   */
  @NonNull
  @Deprecated
  public static StoreItemListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the caller must add the resulting root
    // view to a hierarchy.
    return ViewDataBinding.<StoreItemListingViewBinding>inflateInternal(inflater, R.layout.store_item_listing_view, null, false, component);
  }

  public static StoreItemListingViewBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static StoreItemListingViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an already inflated view rather than inflating one; the cast expects that view to
    // come from store_item_listing_view.
    return (StoreItemListingViewBinding)bind(component, view, R.layout.store_item_listing_view);
  }
}
