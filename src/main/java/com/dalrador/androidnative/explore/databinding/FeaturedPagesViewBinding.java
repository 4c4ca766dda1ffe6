/*
 * Holds the four view references and the view-model slot for the featured_pages_view layout, plus
 * static factories that inflate the layout or bind an existing root of it. The concrete subclass
 * passes the mapped views into this constructor and applies model values to them.
 */
package com.dalrador.androidnative.explore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.viewmodels.FeaturedPagesViewModel;

/**
 * Base binding for the featured_pages_view layout. The four view fields are set once at
 * construction and are never null; the view model may be null.
 */
public abstract class FeaturedPagesViewBinding extends ViewDataBinding {
  /**
   * Located by id rather than by binding tag, and no binding expression sets a value on it.
   */
  @NonNull
  public final LinearLayout featuredPagesViewContentContainer;

  @NonNull
  public final ProgressBar featuredPagesViewLoader;

  /**
   * Its visibility is bound to the model's scrollViewVisibility.
   */
  @NonNull
  public final HorizontalScrollView featuredPagesViewScrollView;

  /**
   * Located by id and never given a bound value.
   */
  @NonNull
  public final TextView featuredPagesViewSeeMoreLabel;

  @Bindable
  protected FeaturedPagesViewModel mViewModel;

  protected FeaturedPagesViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout featuredPagesViewContentContainer, ProgressBar featuredPagesViewLoader,
      HorizontalScrollView featuredPagesViewScrollView, TextView featuredPagesViewSeeMoreLabel) {
    // _localFieldCount sets how many observable slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.featuredPagesViewContentContainer = featuredPagesViewContentContainer;
    this.featuredPagesViewLoader = featuredPagesViewLoader;
    this.featuredPagesViewScrollView = featuredPagesViewScrollView;
    this.featuredPagesViewSeeMoreLabel = featuredPagesViewSeeMoreLabel;
  }

  /**
   * Implementations must also mark the bindings dirty and request a rebind, so the new model's
   * values reach the views.
   */
  public abstract void setViewModel(@Nullable FeaturedPagesViewModel viewModel);

  @Nullable
  public FeaturedPagesViewModel getViewModel() {
    // Null until setViewModel is called, and after setViewModel(null).
    return mViewModel;
  }

  @NonNull
  public static FeaturedPagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedPagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.featured_pages_view and returns its binding. The component argument may be
    // null.
    return ViewDataBinding.<FeaturedPagesViewBinding>inflateInternal(inflater, R.layout.featured_pages_view, root, attachToRoot, component);
  }

  @NonNull
  public static FeaturedPagesViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the layout's root parameters are not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedPagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the new view is not added to anything.
    return ViewDataBinding.<FeaturedPagesViewBinding>inflateInternal(inflater, R.layout.featured_pages_view, null, false, component);
  }

  public static FeaturedPagesViewBinding bind(@NonNull View view) {
    // Uses the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedPagesViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated featured_pages_view layout, because the result is
    // cast to this type.
    return (FeaturedPagesViewBinding)bind(component, view, R.layout.featured_pages_view);
  }
}
