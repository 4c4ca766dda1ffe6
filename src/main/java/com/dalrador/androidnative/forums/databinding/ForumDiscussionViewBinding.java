/*
 * Declares typed handles for the views of the forum_discussion_view layout and three bindable
 * variables, plus static factories that either inflate that layout or attach to a view already
 * inflated from it. The ten view references are final and passed in once through the constructor.
 * The bindable variables live in protected fields that the getters return. Writes go through
 * abstract setters, so a concrete subclass can record what changed and schedule a rebind. Each
 * factory that takes no component passes DataBindingUtil's default component to the matching
 * overload that does.
 */
package com.dalrador.androidnative.forums.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel;
import com.dalrador.androidnative.forums.views.ForumDiscussionActionBar;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ForumDiscussionViewBinding extends ViewDataBinding {
  @NonNull
  public final ContentOptionsCompoundIcon discussionViewContentOptions;

  @NonNull
  public final ForumDiscussionActionBar forumDiscussionActionBar;

  @NonNull
  public final TextView forumDiscussionAuthorAndTimestamp;

  @NonNull
  public final FrameLayout forumDiscussionAuthorAvatarContainer;

  @NonNull
  public final FrameLayout forumDiscussionAuthorAvatarContainerParent;

  @NonNull
  public final FrameLayout forumDiscussionClosedView;

  @NonNull
  public final RoundedImageView forumDiscussionIcon;

  @NonNull
  public final RoundedImageView forumDiscussionIconBackground;

  @NonNull
  public final TextView forumDiscussionName;

  @NonNull
  public final LinkifiedTextView forumDiscussionPreview;

  /**
   * Held as protected fields so the concrete setters can assign them; each getter below returns
   * whatever was last stored, which is null until a setter runs.
   */
  @Bindable
  protected ForumDiscussion mDiscussion;

  @Bindable
  protected ForumDiscussionsFragmentViewModel mViewModel;

  @Bindable
  protected ForumDiscussionViewViewModel mDiscussionViewModel;

  protected ForumDiscussionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentOptionsCompoundIcon discussionViewContentOptions,
      ForumDiscussionActionBar forumDiscussionActionBar,
      TextView forumDiscussionAuthorAndTimestamp,
      FrameLayout forumDiscussionAuthorAvatarContainer,
      FrameLayout forumDiscussionAuthorAvatarContainerParent,
      FrameLayout forumDiscussionClosedView, RoundedImageView forumDiscussionIcon,
      RoundedImageView forumDiscussionIconBackground, TextView forumDiscussionName,
      LinkifiedTextView forumDiscussionPreview) {
    // _localFieldCount sizes how many observable fields the base class can track for this binding;
    // the view references are assigned after super returns and stay fixed for the life of the
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.discussionViewContentOptions = discussionViewContentOptions;
    this.forumDiscussionActionBar = forumDiscussionActionBar;
    this.forumDiscussionAuthorAndTimestamp = forumDiscussionAuthorAndTimestamp;
    this.forumDiscussionAuthorAvatarContainer = forumDiscussionAuthorAvatarContainer;
    this.forumDiscussionAuthorAvatarContainerParent = forumDiscussionAuthorAvatarContainerParent;
    this.forumDiscussionClosedView = forumDiscussionClosedView;
    this.forumDiscussionIcon = forumDiscussionIcon;
    this.forumDiscussionIconBackground = forumDiscussionIconBackground;
    this.forumDiscussionName = forumDiscussionName;
    this.forumDiscussionPreview = forumDiscussionPreview;
  }

  /**
   * Abstract so the implementation can flag the change and request a rebind along with storing the
   * value; getDiscussion sees the new value only after this call.
   */
  public abstract void setDiscussion(@Nullable ForumDiscussion discussion);

  @Nullable
  public ForumDiscussion getDiscussion() {
    return mDiscussion;
  }

  public abstract void setViewModel(@Nullable ForumDiscussionsFragmentViewModel viewModel);

  @Nullable
  public ForumDiscussionsFragmentViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setDiscussionViewModel(
      @Nullable ForumDiscussionViewViewModel discussionViewModel);

  @Nullable
  public ForumDiscussionViewViewModel getDiscussionViewModel() {
    return mDiscussionViewModel;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters for the inflated row and the
   * row is not added to it.
   */
  @NonNull
  public static ForumDiscussionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ForumDiscussionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ForumDiscussionViewBinding>inflateInternal(inflater, R.layout.forum_discussion_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout parameters from
   * a container.
   */
  @NonNull
  public static ForumDiscussionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ForumDiscussionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ForumDiscussionViewBinding>inflateInternal(inflater, R.layout.forum_discussion_view, null, false, component);
  }

  /**
   * The view must be the root of a forum_discussion_view inflation; bind(component, view,
   * layoutId) resolves the binding by that layout id, and the result is cast to this type.
   */
  public static ForumDiscussionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ForumDiscussionViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ForumDiscussionViewBinding)bind(component, view, R.layout.forum_discussion_view);
  }
}
