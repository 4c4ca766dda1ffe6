/*
 * Declares the typed handle for one inflated featured_events_view. It exposes three child views as
 * final fields and holds the bound FeaturedEventsViewModel. Its static inflate and bind entry
 * points all go through ViewDataBinding with this layout's resource id. The subclass
 * FeaturedEventsViewBindingImpl supplies setViewModel and keeps the views in step.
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
import com.dalrador.androidnative.explore.viewmodels.FeaturedEventsViewModel;

/**
 * Base binding for the featured_events_view layout. The three view fields are set once at
 * construction and are never null; the view model may be null.
 */
public abstract class FeaturedEventsViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout featuredEventsViewContentContainer;

  @NonNull
  public final ProgressBar featuredEventsViewLoader;

  @NonNull
  public final TextView featuredEventsViewSeeMoreLabel;

  /**
   * Written by the subclass's setViewModel; getViewModel returns it as is, and it is null until
   * one is set.
   */
  @Bindable
  protected FeaturedEventsViewModel mViewModel;

  /**
   * _localFieldCount is how many observed values the subclass tracks;
   * FeaturedEventsViewBindingImpl passes 3.
   */
  protected FeaturedEventsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout featuredEventsViewContentContainer, ProgressBar featuredEventsViewLoader,
      TextView featuredEventsViewSeeMoreLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.featuredEventsViewContentContainer = featuredEventsViewContentContainer;
    this.featuredEventsViewLoader = featuredEventsViewLoader;
    this.featuredEventsViewSeeMoreLabel = featuredEventsViewSeeMoreLabel;
  }

  /**
   * Abstract so the subclass can mark its dirty state and rebind when the view model changes.
   */
  public abstract void setViewModel(@Nullable FeaturedEventsViewModel viewModel);

  @Nullable
  public FeaturedEventsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FeaturedEventsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot true the new layout is added to root;
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedEventsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FeaturedEventsViewBinding>inflateInternal(inflater, R.layout.featured_events_view, root, attachToRoot, component);
  }

  @NonNull
  public static FeaturedEventsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedEventsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FeaturedEventsViewBinding>inflateInternal(inflater, R.layout.featured_events_view, null, false, component);
  }

  /**
   * Binds a view already inflated from featured_events_view instead of inflating a new one.
   */
  public static FeaturedEventsViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedEventsViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FeaturedEventsViewBinding)bind(component, view, R.layout.featured_events_view);
  }
}
