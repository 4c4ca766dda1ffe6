/*
 * Typed handle onto the message_view layout for Android data binding. It exposes ten of the
 * layout's views, covering text, avatar, content options and nested containers, as final fields,
 * and holds the MessageViewModel the layout reads. The static inflate and bind factories pass the
 * layout id to ViewDataBinding, which creates the concrete subclass. That subclass finds the views
 * and implements setViewModel. The overloads without a component argument supply DataBindingUtil's
 * default component and forward to the deprecated ones.
 */
package com.dalrador.androidnative.messages.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.messages.R;
import com.dalrador.androidnative.messages.viewmodels.MessageViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class MessageViewBinding extends ViewDataBinding {
  /**
   * Each view field is final and is set once in the constructor from views the subclass has
   * already located, so a binding never points at a different view.
   */
  @NonNull
  public final TextView latestMessageThreadDetailsTimestampText;

  @NonNull
  public final FrameLayout latestMessageThreadDetailsTimestampTextContainer;

  @NonNull
  public final LinearLayout messageContentView;

  @NonNull
  public final LinearLayout messageMediaContainer;

  @NonNull
  public final RoundedImageView messageThreadDetailsAvatar;

  @NonNull
  public final TextView messageThreadDetailsMemberText;

  @NonNull
  public final TextView messageThreadDetailsPreviewText;

  @NonNull
  public final ContentOptionsCompoundIcon messageViewContentOptions;

  @NonNull
  public final LinearLayout messageViewInnerMessageLayout;

  @NonNull
  public final LinearLayout messageViewLinearLayout;

  @Bindable
  protected MessageViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields. The ten views
   * arrive in the order the subclass takes them from its bindings array, so that order and this
   * parameter list must agree.
   */
  protected MessageViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView latestMessageThreadDetailsTimestampText,
      FrameLayout latestMessageThreadDetailsTimestampTextContainer, LinearLayout messageContentView,
      LinearLayout messageMediaContainer, RoundedImageView messageThreadDetailsAvatar,
      TextView messageThreadDetailsMemberText, TextView messageThreadDetailsPreviewText,
      ContentOptionsCompoundIcon messageViewContentOptions,
      LinearLayout messageViewInnerMessageLayout, LinearLayout messageViewLinearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.latestMessageThreadDetailsTimestampText = latestMessageThreadDetailsTimestampText;
    this.latestMessageThreadDetailsTimestampTextContainer = latestMessageThreadDetailsTimestampTextContainer;
    this.messageContentView = messageContentView;
    this.messageMediaContainer = messageMediaContainer;
    this.messageThreadDetailsAvatar = messageThreadDetailsAvatar;
    this.messageThreadDetailsMemberText = messageThreadDetailsMemberText;
    this.messageThreadDetailsPreviewText = messageThreadDetailsPreviewText;
    this.messageViewContentOptions = messageViewContentOptions;
    this.messageViewInnerMessageLayout = messageViewInnerMessageLayout;
    this.messageViewLinearLayout = messageViewLinearLayout;
  }

  /**
   * Abstract, so the concrete binding decides how a new model reaches the views.
   */
  public abstract void setViewModel(@Nullable MessageViewModel viewModel);

  @Nullable
  public MessageViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only provides
   * layout parameters for the new view.
   */
  @NonNull
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates message_view and returns the binding created for it, typed as this
    // class.
    return ViewDataBinding.<MessageViewBinding>inflateInternal(inflater, R.layout.message_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach getRoot() to a view tree.
   */
  @NonNull
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageViewBinding>inflateInternal(inflater, R.layout.message_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from message_view, for example a row's itemView. A view from
   * another layout does not resolve to this binding.
   */
  @NonNull
  public static MessageViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @NonNull
  @Deprecated
  public static MessageViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on bind having resolved the message_view layout id to this binding type.
    return (MessageViewBinding)bind(component, view, R.layout.message_view);
  }
}
