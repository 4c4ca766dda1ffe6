/*
 * Keeps a forum discussion row's views in step with three bound variables and six LiveData values
 * from the discussion view model, and routes two clicks back to the fragment view model. Setters
 * and LiveData change callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes the flags and zeroes them under the lock, then updates just the
 * views whose mask overlaps the captured bits. Bits 0 to 5 stand for the LiveData values, 6 to 8
 * for discussion, discussionViewModel and viewModel, and 9 for the full refresh set by
 * invalidateAll. The root row and the content options icon share one callback method, told apart
 * by source id.
 */
package com.dalrador.androidnative.forums.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.forums.BR;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.generated.callback.OnClickListener;

public class ForumDiscussionViewBindingImpl extends ForumDiscussionViewBinding implements com.dalrador.androidnative.forums.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the two avatar containers fixed slots 9 and 10 in the bindings array so
        // mapBindings can find them by id; the remaining slots are filled by mapBindings from the
        // layout itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.forum_discussion_author_avatar_container_parent, 9);
        sViewsWithIds.put(R.id.forum_discussion_author_avatar_container, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public ForumDiscussionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 11 views, slots 0 to 10, from root before the private constructor
        // hands them to the base class in the order of its parameters.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ForumDiscussionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots, matching the registration ids 0 to 5 used in
        // executeBindings and onFieldChange; each bindings index is cast to the view type expected
        // at that position.
        super(bindingComponent, root, 6
            , (com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon) bindings[1]
            , (com.dalrador.androidnative.forums.views.ForumDiscussionActionBar) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[4]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.dalrador.androidnative.core.layout.LinkifiedTextView) bindings[7]
            );
        // Clears the tags of the mapped views once they are captured; the two avatar containers,
        // found by id instead, are left as they are.
        this.discussionViewContentOptions.setTag(null);
        this.forumDiscussionActionBar.setTag(null);
        this.forumDiscussionAuthorAndTimestamp.setTag(null);
        this.forumDiscussionClosedView.setTag(null);
        this.forumDiscussionIcon.setTag(null);
        this.forumDiscussionIconBackground.setTag(null);
        this.forumDiscussionName.setTag(null);
        this.forumDiscussionPreview.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so a later bind on the same view can return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Must run after the listeners exist, since the first pass sees bit 9 and attaches them;
        // it also overwrites the all-ones initial value of mDirtyFlags with 0x200.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: every mask tested in executeBindings contains 0x200, so
                // this single bit forces a full redraw and any older bits add nothing.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment a setter or LiveData change sets a bit until executeBindings
            // zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // the value was ignored; an object of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.discussion == variableId) {
            setDiscussion((com.dalrador.androidnative.core.models.ForumDiscussion) variable);
        }
        else if (BR.discussionViewModel == variableId) {
            setDiscussionViewModel((com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiscussion(@Nullable com.dalrador.androidnative.core.models.ForumDiscussion Discussion) {
        // Stored before the bit is set, so a pass that picks up bit 6 already reads the new value.
        this.mDiscussion = Discussion;
        synchronized(this) {
            // Bit 6 (0x40) appears only in the 0x240 mask, so the next pass just hands the
            // discussion to the action bar; the click callbacks read it directly at tap time.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.discussion);
        super.requestRebind();
    }
    @Override
    public void setDiscussionViewModel(@Nullable com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel DiscussionViewModel) {
        this.mDiscussionViewModel = DiscussionViewModel;
        synchronized(this) {
            // Bit 7 (0x80) is in every view-model mask, so swapping the view model re-reads all
            // six LiveData values, moves their observers to the new instances and reloads the
            // avatar.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.discussionViewModel);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 (0x100) is in no mask in executeBindings, so a new fragment view model updates
            // no view; it is read only when a click callback runs.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 content options
        // visibility, 1 author and timestamp, 2 icon background visibility, 3 name, 4 preview, 5
        // closed view visibility. Any other id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussionViewModelGetContentOptionsVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeDiscussionViewModelGetAuthorAndTimestampText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDiscussionViewModelGetDiscussionIconBackgroundVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeDiscussionViewModelGetDiscussionNameText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeDiscussionViewModelGetPreviewText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeDiscussionViewModelGetClosedViewVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetContentOptionsVisibility(androidx.lifecycle.LiveData<java.lang.Integer> DiscussionViewModelGetContentOptionsVisibility, int fieldId) {
        // Only a change reported as BR._all marks the slot dirty; returning true tells the base
        // class to request a rebind, while any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetAuthorAndTimestampText(androidx.lifecycle.LiveData<java.lang.String> DiscussionViewModelGetAuthorAndTimestampText, int fieldId) {
        // Slot 1 sets bit 1 (0x2), which only the author and timestamp mask 0x282 picks up.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetDiscussionIconBackgroundVisibility(androidx.lifecycle.LiveData<java.lang.Integer> DiscussionViewModelGetDiscussionIconBackgroundVisibility, int fieldId) {
        // Slot 2 sets bit 2 (0x4), matched only by the icon background mask 0x284.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetDiscussionNameText(androidx.lifecycle.LiveData<java.lang.String> DiscussionViewModelGetDiscussionNameText, int fieldId) {
        // Slot 3 sets bit 3 (0x8), matched only by the name mask 0x288.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetPreviewText(androidx.lifecycle.LiveData<java.lang.String> DiscussionViewModelGetPreviewText, int fieldId) {
        // Slot 4 sets bit 4 (0x10), matched only by the preview mask 0x290.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussionViewModelGetClosedViewVisibility(androidx.lifecycle.LiveData<java.lang.Integer> DiscussionViewModelGetClosedViewVisibility, int fieldId) {
        // Slot 5 sets bit 5 (0x20), matched only by the closed view mask 0x2a0.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals so the whole pass works from one snapshot even
        // if a setter runs meanwhile.
        com.dalrador.androidnative.core.models.ForumDiscussion discussion = mDiscussion;
        com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel discussionViewModel = mDiscussionViewModel;
        com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel viewModel = mViewModel;
        // Defaults used when the view model or its LiveData is absent: 0 for each visibility and
        // null for each text and the avatar.
        int discussionViewModelContentOptionsVisibilityValue = 0;
        java.lang.String discussionViewModelAuthorAndTimestampTextValue = null;
        int discussionViewModelDiscussionIconBackgroundVisibilityValue = 0;
        java.lang.String discussionViewModelDiscussionNameTextValue = null;
        java.lang.String discussionViewModelPreviewTextValue = null;
        java.lang.Object discussionViewModelDiscussionAvatar = null;
        int discussionViewModelClosedViewVisibilityValue = 0;

        // 0x2bf is all six LiveData bits plus bits 7 and 9; bits 6 and 8 are left out because
        // neither the discussion nor the fragment view model feeds these reads.
        if ((dirtyFlags & 0x2bfL) != 0) {
            // Example: a content options visibility change sets 0x1; 0x1 & 0x281 is nonzero while
            // every other inner mask gives zero, so only this read and its setVisibility run.
            if ((dirtyFlags & 0x281L) != 0) {
                // safeUnbox turns a null Integer into 0, so with no view model or no value yet the
                // icon gets setVisibility(0), which is View.VISIBLE.
                androidx.lifecycle.LiveData<java.lang.Integer> discussionViewModelContentOptionsVisibility = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.contentOptionsVisibility
                    discussionViewModelContentOptionsVisibility = discussionViewModel.getContentOptionsVisibility();
                }
                // Runs even when the LiveData is null, so slot 0 is pointed at the current
                // LiveData and no longer tracks one from an earlier view model.
                updateLiveDataRegistration(0, discussionViewModelContentOptionsVisibility);

                // read safeUnbox(discussionViewModel.contentOptionsVisibility.getValue())
                discussionViewModelContentOptionsVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox((discussionViewModelContentOptionsVisibility != null) ? discussionViewModelContentOptionsVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x282L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> discussionViewModelAuthorAndTimestampText = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.authorAndTimestampText
                    discussionViewModelAuthorAndTimestampText = discussionViewModel.getAuthorAndTimestampText();
                }
                // For slot 1 a missing LiveData or value leaves the text null, and that null is
                // still pushed to the view below.
                updateLiveDataRegistration(1, discussionViewModelAuthorAndTimestampText);

                if (discussionViewModelAuthorAndTimestampText != null) {
                    // read discussionViewModel.authorAndTimestampText.getValue()
                    discussionViewModelAuthorAndTimestampTextValue = discussionViewModelAuthorAndTimestampText.getValue();
                }
            }
            if ((dirtyFlags & 0x284L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> discussionViewModelDiscussionIconBackgroundVisibility = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.discussionIconBackgroundVisibility
                    discussionViewModelDiscussionIconBackgroundVisibility = discussionViewModel.getDiscussionIconBackgroundVisibility();
                }
                // Slot 2 unboxes the same way as slot 0, so a missing value again means 0.
                updateLiveDataRegistration(2, discussionViewModelDiscussionIconBackgroundVisibility);

                // read safeUnbox(discussionViewModel.discussionIconBackgroundVisibility.getValue())
                discussionViewModelDiscussionIconBackgroundVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox((discussionViewModelDiscussionIconBackgroundVisibility != null) ? discussionViewModelDiscussionIconBackgroundVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x288L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> discussionViewModelDiscussionNameText = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.discussionNameText
                    discussionViewModelDiscussionNameText = discussionViewModel.getDiscussionNameText();
                }
                // Slot 3 keeps the name text null when nothing is available.
                updateLiveDataRegistration(3, discussionViewModelDiscussionNameText);

                if (discussionViewModelDiscussionNameText != null) {
                    // read discussionViewModel.discussionNameText.getValue()
                    discussionViewModelDiscussionNameTextValue = discussionViewModelDiscussionNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x290L) != 0) {
                androidx.lifecycle.LiveData<java.lang.String> discussionViewModelPreviewText = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.previewText
                    discussionViewModelPreviewText = discussionViewModel.getPreviewText();
                }
                // Slot 4 keeps the preview text null when nothing is available.
                updateLiveDataRegistration(4, discussionViewModelPreviewText);

                if (discussionViewModelPreviewText != null) {
                    // read discussionViewModel.previewText.getValue()
                    discussionViewModelPreviewTextValue = discussionViewModelPreviewText.getValue();
                }
            }
            // The avatar is a plain value, not LiveData, so it has no slot and reacts only to bits
            // 7 and 9; a change inside the view model shows only after the view model is set again
            // or everything is invalidated.
            if ((dirtyFlags & 0x280L) != 0) {
                if (discussionViewModel != null) {
                    // read discussionViewModel.discussionAvatar
                    discussionViewModelDiscussionAvatar = discussionViewModel.getDiscussionAvatar();
                }
            }
            if ((dirtyFlags & 0x2a0L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> discussionViewModelClosedViewVisibility = null;
                if (discussionViewModel != null) {
                    // read discussionViewModel.closedViewVisibility
                    discussionViewModelClosedViewVisibility = discussionViewModel.getClosedViewVisibility();
                }
                // Slot 5 unboxes like slots 0 and 2, so a missing value yields 0.
                updateLiveDataRegistration(5, discussionViewModelClosedViewVisibility);

                // read safeUnbox(discussionViewModel.closedViewVisibility.getValue())
                discussionViewModelClosedViewVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox((discussionViewModelClosedViewVisibility != null) ? discussionViewModelClosedViewVisibility.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {
            // Attached only on bit 9, so in practice once from the constructor; they do not need
            // re-attaching because the callbacks read mDiscussion and mViewModel at click time.
            this.discussionViewContentOptions.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.discussionViewContentOptions.setVisibility(discussionViewModelContentOptionsVisibilityValue);
        }
        // Bit 6 or 9 hands the discussion object itself to the action bar, null included.
        if ((dirtyFlags & 0x240L) != 0) {
            this.forumDiscussionActionBar.setData(discussion);
        }
        if ((dirtyFlags & 0x282L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.forumDiscussionAuthorAndTimestamp, discussionViewModelAuthorAndTimestampTextValue);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {
            this.forumDiscussionClosedView.setVisibility(discussionViewModelClosedViewVisibilityValue);
        }
        // Bit 7 or 9 passes the icon view and the raw avatar object, null when there is no view
        // model, to the static setAvatarDrawable on the view model class.
        if ((dirtyFlags & 0x280L) != 0) {
            com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel.setAvatarDrawable(this.forumDiscussionIcon, discussionViewModelDiscussionAvatar);
        }
        if ((dirtyFlags & 0x284L) != 0) {
            this.forumDiscussionIconBackground.setVisibility(discussionViewModelDiscussionIconBackgroundVisibilityValue);
        }
        if ((dirtyFlags & 0x288L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.forumDiscussionName, discussionViewModelDiscussionNameTextValue);
        }
        if ((dirtyFlags & 0x290L) != 0) {
            // The preview goes through LinkifiedTextView's own setter rather than
            // TextViewBindingAdapter like the name and author text.
            this.forumDiscussionPreview.setLinkifiedText(discussionViewModelPreviewTextValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor; any other id falls
        // through and does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // discussion
                com.dalrador.androidnative.core.models.ForumDiscussion discussion = mDiscussion;
                // viewModel
                com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Both fields were copied to locals first, so the null check and the call use the
                // same view model; with no view model the tap is dropped, while a null discussion
                // is still passed on.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                                    // A tap on the content options icon hands the current
                                    // discussion to the fragment view model.
                                    viewModel.onContentOptionsClicked(discussion);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // discussion
                com.dalrador.androidnative.core.models.ForumDiscussion discussion = mDiscussion;
                // viewModel
                com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Same guard as the icon case: no fragment view model means the tap on the row is
                // ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                                    // A tap on the root row reports the current discussion through
                                    // onClickEvent.
                                    viewModel.onClickEvent(discussion);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): discussionViewModel.contentOptionsVisibility
        flag 1 (0x2L): discussionViewModel.authorAndTimestampText
        flag 2 (0x4L): discussionViewModel.discussionIconBackgroundVisibility
        flag 3 (0x8L): discussionViewModel.discussionNameText
        flag 4 (0x10L): discussionViewModel.previewText
        flag 5 (0x20L): discussionViewModel.closedViewVisibility
        flag 6 (0x40L): discussion
        flag 7 (0x80L): discussionViewModel
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
