/*
 * Concrete binding for message_thread_view that copies four LiveData values from a
 * MessageThreadViewModel into the row's text views and options icon. Each LiveData, the viewModel
 * itself and a full-refresh marker own one bit each in mDirtyFlags. setViewModel and the LiveData
 * change callbacks set bits and ask for a rebind. executeBindings later takes and clears the bits
 * under the object lock, re-reads only the dirty values and writes only the matching views. A new
 * viewModel marks all four values dirty and re-registers their observers, while one LiveData
 * change refreshes only its own view.
 */
package com.dalrador.androidnative.messages.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.messages.BR;
import com.dalrador.androidnative.messages.R;

public class MessageThreadViewBindingImpl extends MessageThreadViewBinding {

    /**
     * There are no included layouts. Only the avatar is located by its id, into slot 5; the other
     * views are located through the binding tags the constructor clears below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.message_thread_avatar, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MessageThreadViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 6 views into an array indexed by slot: 0 is the root
        // RelativeLayout, 1 participants text, 2 timestamp text, 3 preview text, 4 content options
        // icon and 5 avatar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageThreadViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of LiveData slots observed, matching the four cases in onFieldChange.
        // The casts must follow the superclass constructor's parameter order.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[2]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[5]
            , (com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Binding tags set on these views during inflation are no longer needed once the views are
        // mapped, so they are cleared.
        this.latestMessageThreadTimestampText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageThreadMoreContentOptions.setTag(null);
        this.messageThreadParticipantsText.setTag(null);
        this.messageThreadPreviewText.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view returns this
        // instance.
        setRootTag(root);
        // Forces a first full pass, so the views are filled even before any viewModel is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is flag 5. Every view mask in executeBindings (0x31, 0x32, 0x34, 0x38)
                // includes 0x20, so this one bit refreshes all four views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known here. For any other id nothing changes and false is
        // returned, so the caller learns this binding has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.messages.viewmodels.MessageThreadViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dalrador.androidnative.messages.viewmodels.MessageThreadViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is also part of all four masks, so replacing the viewModel, even with null,
            // re-reads and re-registers every LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateLiveDataRegistration: 0 participants, 1 preview,
        // 2 visibility and 3 timestamp. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelParticipantsText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPreviewText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelContentOptionsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelTimestampText((androidx.lifecycle.MutableLiveData<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelParticipantsText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelParticipantsText, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1; any other fieldId is ignored and
        // returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreviewText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreviewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContentOptionsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelContentOptionsVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimestampText(androidx.lifecycle.MutableLiveData<java.lang.CharSequence> ViewModelTimestampText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being written sets fresh bits and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelParticipantsTextGetValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelContentOptionsVisibilityGetValue = 0;
        java.lang.Integer viewModelContentOptionsVisibilityGetValue = null;
        java.lang.String viewModelPreviewTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelParticipantsText = null;
        androidx.lifecycle.MutableLiveData<java.lang.CharSequence> viewModelTimestampText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelContentOptionsVisibility = null;
        com.dalrador.androidnative.messages.viewmodels.MessageThreadViewModel viewModel = mViewModel;
        java.lang.CharSequence viewModelTimestampTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPreviewText = null;

        // 0x3f covers bits 0 through 5, so this branch runs whenever any flag at all is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Example: a timestamp change sets only 0x8. Then 0x8 & 0x31, 0x32 and 0x34 are all 0
            // and only the 0x38 branch runs, so only the timestamp is re-read.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.participantsText
                        viewModelParticipantsText = viewModel.getParticipantsText();
                    }
                    // This runs even when the LiveData is null, so slot 0 always observes whatever
                    // the current viewModel returns, or nothing when there is no viewModel.
                    updateLiveDataRegistration(0, viewModelParticipantsText);

                    if (viewModelParticipantsText != null) {
                        // read viewModel.participantsText.getValue()
                        viewModelParticipantsTextGetValue = viewModelParticipantsText.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.previewText
                        viewModelPreviewText = viewModel.getPreviewText();
                    }
                    updateLiveDataRegistration(1, viewModelPreviewText);

                    if (viewModelPreviewText != null) {
                        // read viewModel.previewText.getValue()
                        viewModelPreviewTextGetValue = viewModelPreviewText.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.contentOptionsVisibility
                        viewModelContentOptionsVisibility = viewModel.getContentOptionsVisibility();
                    }
                    updateLiveDataRegistration(2, viewModelContentOptionsVisibility);

                    if (viewModelContentOptionsVisibility != null) {
                        // read viewModel.contentOptionsVisibility.getValue()
                        viewModelContentOptionsVisibilityGetValue = viewModelContentOptionsVisibility.getValue();
                    }

                    // null-safe unboxing, null becomes 0
                    androidxDatabindingViewDataBindingSafeUnboxViewModelContentOptionsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContentOptionsVisibilityGetValue);
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampText
                        viewModelTimestampText = viewModel.getTimestampText();
                    }
                    updateLiveDataRegistration(3, viewModelTimestampText);

                    if (viewModelTimestampText != null) {
                        // read viewModel.timestampText.getValue()
                        viewModelTimestampTextGetValue = viewModelTimestampText.getValue();
                    }
            }
        }
        // The reads and the writes use the same masks, so each view is written only from a value
        // computed in this same pass.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latestMessageThreadTimestampText, viewModelTimestampTextGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // A null visibility has been unboxed to 0, which equals View.VISIBLE, so the options
            // icon shows while no value is set.
            this.messageThreadMoreContentOptions.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelContentOptionsVisibilityGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageThreadParticipantsText, viewModelParticipantsTextGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageThreadPreviewText, viewModelPreviewTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.participantsText
        flag 1 (0x2L): viewModel.previewText
        flag 2 (0x4L): viewModel.contentOptionsVisibility
        flag 3 (0x8L): viewModel.timestampText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
