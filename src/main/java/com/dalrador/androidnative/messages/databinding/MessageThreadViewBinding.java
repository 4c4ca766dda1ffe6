/*
 * Typed handle onto the message_thread_view layout for Android data binding. It exposes the
 * layout's views as final fields and holds the MessageThreadViewModel that the layout reads from.
 * Instances come only from the static inflate and bind factories. These pass this layout's
 * resource id to ViewDataBinding, which builds the concrete subclass; that subclass finds the
 * views and implements setViewModel. The overloads without a component argument supply
 * DataBindingUtil's default component and forward to the deprecated overloads.
 */
package com.dalrador.androidnative.messages.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.messages.R;
import com.dalrador.androidnative.messages.viewmodels.MessageThreadViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class MessageThreadViewBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned once in the constructor from the views the subclass
   * has already located.
   */
  @NonNull
  public final TextView latestMessageThreadTimestampText;

  @NonNull
  public final RoundedImageView messageThreadAvatar;

  @NonNull
  public final ContentOptionsCompoundIcon messageThreadMoreContentOptions;

  @NonNull
  public final TextView messageThreadParticipantsText;

  @NonNull
  public final TextView messageThreadPreviewText;

  @Bindable
  protected MessageThreadViewModel mViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observed fields the subclass
   * tracks. The views follow in the order the subclass takes them from its bindings array.
   */
  protected MessageThreadViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView latestMessageThreadTimestampText, RoundedImageView messageThreadAvatar,
      ContentOptionsCompoundIcon messageThreadMoreContentOptions, TextView messageThreadParticipantsText,
      TextView messageThreadPreviewText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.latestMessageThreadTimestampText = latestMessageThreadTimestampText;
    this.messageThreadAvatar = messageThreadAvatar;
    this.messageThreadMoreContentOptions = messageThreadMoreContentOptions;
    this.messageThreadParticipantsText = messageThreadParticipantsText;
    this.messageThreadPreviewText = messageThreadPreviewText;
  }

  public abstract void setViewModel(@Nullable MessageThreadViewModel viewModel);

  @Nullable
  public MessageThreadViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static MessageThreadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static MessageThreadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates message_thread_view and returns the binding created for it, typed
    // as this class.
    return ViewDataBinding.<MessageThreadViewBinding>inflateInternal(inflater, R.layout.message_thread_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a view tree
   * itself.
   */
  @NonNull
  public static MessageThreadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static MessageThreadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageThreadViewBinding>inflateInternal(inflater, R.layout.message_thread_view, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated, for example a row's itemView. The view must come
   * from message_thread_view, because the lookup is keyed by that layout id.
   */
  @NonNull
  public static MessageThreadViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @NonNull
  @Deprecated
  public static MessageThreadViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on bind having resolved the message_thread_view layout id to this binding
    // type.
    return (MessageThreadViewBinding)bind(component, view, R.layout.message_thread_view);
  }
}
