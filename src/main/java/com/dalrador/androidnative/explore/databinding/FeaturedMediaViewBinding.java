/*
 * Holds the view references and view-model slot for the featured_media_view layout, plus static
 * factories that inflate that layout or bind an already inflated root. The concrete subclass
 * assigns the fields through this constructor and pushes model values into the views.
 */
package com.dalrador.androidnative.explore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.viewmodels.FeaturedMediaViewModel;

/**
 * Base binding for the featured_media_view layout. The two view fields are set once at
 * construction and are never null; the view model may be null.
 */
public abstract class FeaturedMediaViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView featuredMediaViewContentView;

  @NonNull
  public final ProgressBar featuredMediaViewLoader;

  @Bindable
  protected FeaturedMediaViewModel mViewModel;

  protected FeaturedMediaViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView featuredMediaViewContentView, ProgressBar featuredMediaViewLoader) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.featuredMediaViewContentView = featuredMediaViewContentView;
    this.featuredMediaViewLoader = featuredMediaViewLoader;
  }

  /**
   * Implementations store the model and must request a rebind before the views reflect it.
   */
  public abstract void setViewModel(@Nullable FeaturedMediaViewModel viewModel);

  @Nullable
  public FeaturedMediaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FeaturedMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. If it is given and attachToRoot is false, the inflated view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.featured_media_view and returns its binding. The component argument may be
    // null.
    return ViewDataBinding.<FeaturedMediaViewBinding>inflateInternal(inflater, R.layout.featured_media_view, root, attachToRoot, component);
  }

  @NonNull
  public static FeaturedMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, nothing is attached and the root's layout params are not resolved against
    // any container.
    return ViewDataBinding.<FeaturedMediaViewBinding>inflateInternal(inflater, R.layout.featured_media_view, null, false, component);
  }

  public static FeaturedMediaViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedMediaViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view is the root of an inflated featured_media_view layout.
    return (FeaturedMediaViewBinding)bind(component, view, R.layout.featured_media_view);
  }
}
