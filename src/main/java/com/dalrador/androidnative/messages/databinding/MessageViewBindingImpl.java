/*
 * Keeps the views of one message row in step with a MessageViewModel whose eight LiveData fields
 * feed text and visibility. Each field owns one bit of mDirtyFlags (0x1 to 0x80), a new view model
 * sets 0x100 and a full invalidation sets 0x200. setViewModel, invalidateAll and onFieldChange
 * only set bits and ask for a rebind. executeBindings later takes and clears the bits, re-reads
 * only the LiveData whose bits are set, re-registers observers on them and pushes the values into
 * the views. mDirtyFlags is the one piece of shared state and every read or write of it happens
 * under synchronized(this).
 */
package com.dalrador.androidnative.messages.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.messages.BR;
import com.dalrador.androidnative.messages.R;

public class MessageViewBindingImpl extends MessageViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but take no binding values get fixed slots 7 to 10 in the array that
        // mapBindings fills, so the constructor can hand them to the superclass by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.message_view_linear_layout, 7);
        sViewsWithIds.put(R.id.message_view_inner_message_layout, 8);
        sViewsWithIds.put(R.id.message_content_view, 9);
        sViewsWithIds.put(R.id.latest_message_thread_details_timestamp_text_container, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public MessageViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array: slot 0 is the root FrameLayout, slots 1 to 6 are
        // the bound views and slots 7 to 10 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private MessageViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 passed here is the number of observable local fields, matching ids 0 to 7 in
        // onFieldChange; the array casts must follow the superclass constructor's parameter order,
        // so a slot mismatch fails with ClassCastException at inflation.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Bound views have their tags reset to null once the array is built, leaving the tag free
        // for other uses of these views.
        this.latestMessageThreadDetailsTimestampText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageMediaContainer.setTag(null);
        this.messageThreadDetailsAvatar.setTag(null);
        this.messageThreadDetailsMemberText.setTag(null);
        this.messageThreadDetailsPreviewText.setTag(null);
        this.messageViewContentOptions.setTag(null);
        setRootTag(root);
        // Runs before any view model is set, so the first executeBindings pass writes defaults
        // (null text, visibility 0) to every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending field bits, which loses nothing
                // because 0x200 is part of every per-field mask in executeBindings, so all views
                // are rewritten.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including the 0x200 left by the constructor until the
            // first executeBindings pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.messages.viewmodels.MessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.messages.viewmodels.MessageViewModel ViewModel) {
        // The field is written outside the lock; the dirty bit that makes executeBindings read it
        // is set right after, inside the lock.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x100 is included in all eight per-field masks (0x301 to 0x380), so a new view model
            // makes the next pass re-read and re-observe every LiveData on it.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings;
        // for example a change in slot 2 (messageText) reaches onChangeViewModelMessageText and
        // sets bit 0x4. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessageAvatarVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelTimestamp((androidx.lifecycle.MutableLiveData<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeViewModelMessageText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelParticipant((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelMediaContainerVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelMessageTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelContentOptionsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelParticipantTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessageAvatarVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMessageAvatarVisibility, int fieldId) {
        // Only the BR._all notice marks the avatar visibility bit 0x1 and returns true to report
        // that the binding is now dirty; any other fieldId is ignored.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTimestamp(androidx.lifecycle.MutableLiveData<java.lang.CharSequence> ViewModelTimestamp, int fieldId) {
        // Same pattern for the timestamp LiveData, bit 0x2.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelMessageText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMessageText, int fieldId) {
        // Same pattern for the message text LiveData, bit 0x4.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelParticipant(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelParticipant, int fieldId) {
        // Same pattern for the participant LiveData, bit 0x8.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelMediaContainerVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMediaContainerVisibility, int fieldId) {
        // Same pattern for the media container visibility LiveData, bit 0x10.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelMessageTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMessageTextVisibility, int fieldId) {
        // Same pattern for the message text visibility LiveData, bit 0x20.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelContentOptionsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelContentOptionsVisibility, int fieldId) {
        // Same pattern for the content options visibility LiveData, bit 0x40.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelParticipantTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelParticipantTextVisibility, int fieldId) {
        // Same pattern for the participant text visibility LiveData, bit 0x80.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits in one locked step means a LiveData change that arrives
        // while views are being updated sets fresh bits for another pass instead of being wiped
        // out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalrador.androidnative.messages.viewmodels.MessageViewModel viewModel = mViewModel;
        // These defaults stand when the view model or a LiveData or its value is null; visibility
        // 0 is View.VISIBLE, so those views end up shown.
        int viewModelMessageAvatarVisibilityGetValue = 0;
        java.lang.CharSequence viewModelTimestampGetValue = null;
        java.lang.String viewModelMessageTextGetValue = null;
        java.lang.String viewModelParticipantGetValue = null;
        int viewModelMediaContainerVisibilityGetValue = 0;
        int viewModelMessageTextVisibilityGetValue = 0;
        int viewModelContentOptionsVisibilityGetValue = 0;
        int viewModelParticipantTextVisibilityGetValue = 0;

        // 0x3ff covers all ten bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // 0x301 is bits 0, 8 and 9: the avatar visibility is re-read when its own LiveData
            // changed, the view model was replaced or everything was invalidated; each block below
            // follows the same shape with its own field bit.
            if ((dirtyFlags & 0x301L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMessageAvatarVisibility = null;
                if (viewModel != null) {
                    // read viewModel.messageAvatarVisibility
                    viewModelMessageAvatarVisibility = viewModel.getMessageAvatarVisibility();
                }
                // Moves the slot 0 observer onto the LiveData now returned by the view model, so a
                // replaced or null LiveData stops driving this view.
                updateLiveDataRegistration(0, viewModelMessageAvatarVisibility);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.messageAvatarVisibility.getValue())
                viewModelMessageAvatarVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMessageAvatarVisibility != null ? viewModelMessageAvatarVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x302L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.CharSequence> viewModelTimestamp = null;
                if (viewModel != null) {
                    // read viewModel.timestamp
                    viewModelTimestamp = viewModel.getTimestamp();
                }
                updateLiveDataRegistration(1, viewModelTimestamp);

                // Text fields are not unboxed; when the LiveData is absent the timestamp stays
                // null and the view receives null text.
                if (viewModelTimestamp != null) {
                    // read viewModel.timestamp.getValue()
                    viewModelTimestampGetValue = viewModelTimestamp.getValue();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessageText = null;
                if (viewModel != null) {
                    // read viewModel.messageText
                    viewModelMessageText = viewModel.getMessageText();
                }
                updateLiveDataRegistration(2, viewModelMessageText);

                if (viewModelMessageText != null) {
                    // read viewModel.messageText.getValue()
                    viewModelMessageTextGetValue = viewModelMessageText.getValue();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelParticipant = null;
                if (viewModel != null) {
                    // read viewModel.participant
                    viewModelParticipant = viewModel.getParticipant();
                }
                updateLiveDataRegistration(3, viewModelParticipant);

                if (viewModelParticipant != null) {
                    // read viewModel.participant.getValue()
                    viewModelParticipantGetValue = viewModelParticipant.getValue();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMediaContainerVisibility = null;
                if (viewModel != null) {
                    // read viewModel.mediaContainerVisibility
                    viewModelMediaContainerVisibility = viewModel.getMediaContainerVisibility();
                }
                updateLiveDataRegistration(4, viewModelMediaContainerVisibility);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.mediaContainerVisibility.getValue())
                viewModelMediaContainerVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMediaContainerVisibility != null ? viewModelMediaContainerVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x320L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMessageTextVisibility = null;
                if (viewModel != null) {
                    // read viewModel.messageTextVisibility
                    viewModelMessageTextVisibility = viewModel.getMessageTextVisibility();
                }
                updateLiveDataRegistration(5, viewModelMessageTextVisibility);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.messageTextVisibility.getValue())
                viewModelMessageTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMessageTextVisibility != null ? viewModelMessageTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x340L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelContentOptionsVisibility = null;
                if (viewModel != null) {
                    // read viewModel.contentOptionsVisibility
                    viewModelContentOptionsVisibility = viewModel.getContentOptionsVisibility();
                }
                updateLiveDataRegistration(6, viewModelContentOptionsVisibility);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.contentOptionsVisibility.getValue())
                viewModelContentOptionsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContentOptionsVisibility != null ? viewModelContentOptionsVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x380L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelParticipantTextVisibility = null;
                if (viewModel != null) {
                    // read viewModel.participantTextVisibility
                    viewModelParticipantTextVisibility = viewModel.getParticipantTextVisibility();
                }
                updateLiveDataRegistration(7, viewModelParticipantTextVisibility);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.participantTextVisibility.getValue())
                viewModelParticipantTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelParticipantTextVisibility != null ? viewModelParticipantTextVisibility.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x302L) != 0) {
            // View writes use the same masks as the reads above, so a view is only touched when
            // the value it was given was actually recomputed in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latestMessageThreadDetailsTimestampText, viewModelTimestampGetValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.messageMediaContainer.setVisibility(viewModelMediaContainerVisibilityGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.messageThreadDetailsAvatar.setVisibility(viewModelMessageAvatarVisibilityGetValue);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageThreadDetailsMemberText, viewModelParticipantGetValue);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // The member text gets its text from bit 0x8 and its visibility from bit 0x80, so
            // either can change without rewriting the other.
            this.messageThreadDetailsMemberText.setVisibility(viewModelParticipantTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageThreadDetailsPreviewText, viewModelMessageTextGetValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // The preview text likewise pairs message text (0x4) with message text visibility
            // (0x20).
            this.messageThreadDetailsPreviewText.setVisibility(viewModelMessageTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.messageViewContentOptions.setVisibility(viewModelContentOptionsVisibilityGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.messageAvatarVisibility
        flag 1 (0x2L): viewModel.timestamp
        flag 2 (0x4L): viewModel.messageText
        flag 3 (0x8L): viewModel.participant
        flag 4 (0x10L): viewModel.mediaContainerVisibility
        flag 5 (0x20L): viewModel.messageTextVisibility
        flag 6 (0x40L): viewModel.contentOptionsVisibility
        flag 7 (0x80L): viewModel.participantTextVisibility
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
