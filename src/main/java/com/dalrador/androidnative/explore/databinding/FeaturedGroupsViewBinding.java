/*
 * Gives typed access to one inflated featured_groups_view: its content container, loader and
 * see-more label as final fields, plus the bound FeaturedGroupsViewModel. Its static inflate and
 * bind methods all pass this layout's resource id to ViewDataBinding. A subclass implements
 * setViewModel and updates the views, so this class only holds references.
 */
package com.dalrador.androidnative.explore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.viewmodels.FeaturedGroupsViewModel;

/**
 * Base binding for the featured_groups_view layout. The three view fields are set once at
 * construction and are never null; the view model may be null.
 */
public abstract class FeaturedGroupsViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout featuredGroupsViewContentContainer;

  @NonNull
  public final ProgressBar featuredGroupsViewLoader;

  @NonNull
  public final TextView featuredGroupsViewSeeMoreLabel;

  /**
   * Set by the subclass's setViewModel; it stays null until then, and getViewModel returns it
   * unchanged.
   */
  @Bindable
  protected FeaturedGroupsViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed values the subclass will register.
   */
  protected FeaturedGroupsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout featuredGroupsViewContentContainer, ProgressBar featuredGroupsViewLoader,
      TextView featuredGroupsViewSeeMoreLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.featuredGroupsViewContentContainer = featuredGroupsViewContentContainer;
    this.featuredGroupsViewLoader = featuredGroupsViewLoader;
    this.featuredGroupsViewSeeMoreLabel = featuredGroupsViewSeeMoreLabel;
  }

  /**
   * Each subclass decides how a new or null view model marks its bindings for rebinding.
   */
  public abstract void setViewModel(@Nullable FeaturedGroupsViewModel viewModel);

  @Nullable
  public FeaturedGroupsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FeaturedGroupsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default binding component is used. attachToRoot true adds the layout to root, while
    // false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedGroupsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FeaturedGroupsViewBinding>inflateInternal(inflater, R.layout.featured_groups_view, root, attachToRoot, component);
  }

  @NonNull
  public static FeaturedGroupsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the returned root is free to be added anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedGroupsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FeaturedGroupsViewBinding>inflateInternal(inflater, R.layout.featured_groups_view, null, false, component);
  }

  /**
   * Works on a view already inflated from featured_groups_view; nothing new is inflated.
   */
  public static FeaturedGroupsViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedGroupsViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding the lookup for this layout returns to the groups type.
    return (FeaturedGroupsViewBinding)bind(component, view, R.layout.featured_groups_view);
  }
}
