/*
 * Declares the binding for the album_view layout, holding the count text, thumbnail, title text
 * and content-options icon as final fields, plus a bindable AlbumViewModel. Its static inflate and
 * bind factories each end in inflateInternal or bind with R.layout.album_view, which return the
 * concrete binding. AlbumViewBindingImpl extends this class, fills the fields through the
 * protected constructor and implements setViewModel.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.AlbumViewModel;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

public abstract class AlbumViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView albumCountText;

  @NonNull
  public final AppCompatImageView albumThumbnail;

  @NonNull
  public final TextView albumTitleText;

  @NonNull
  public final ContentOptionsCompoundIcon albumViewContentOptions;

  @Bindable
  protected AlbumViewModel mViewModel;

  protected AlbumViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView albumCountText, AppCompatImageView albumThumbnail, TextView albumTitleText,
      ContentOptionsCompoundIcon albumViewContentOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumCountText = albumCountText;
    this.albumThumbnail = albumThumbnail;
    this.albumTitleText = albumTitleText;
    this.albumViewContentOptions = albumViewContentOptions;
  }

  public abstract void setViewModel(@Nullable AlbumViewModel viewModel);

  @Nullable
  public AlbumViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component pass DataBindingUtil's default component to the deprecated
    // variants that take an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. When it is false, root only
    // supplies layout params.
    return ViewDataBinding.<AlbumViewBinding>inflateInternal(inflater, R.layout.album_view, root, attachToRoot, component);
  }

  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<AlbumViewBinding>inflateInternal(inflater, R.layout.album_view, null, false, component);
  }

  public static AlbumViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlbumViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from album_view, since bind looks up the binding for
    // that layout id.
    return (AlbumViewBinding)bind(component, view, R.layout.album_view);
  }
}
