/*
 * Drives the visibility of the create listing and manage listing containers from two Integer
 * LiveData of DFTDetailsFragmentViewModel. Setting the view model, invalidating, or a LiveData
 * change records dirty bits and requests a rebind. executeBindings later consumes those bits,
 * refreshes only the affected values, re-registers their observers and calls setVisibility on the
 * matching container. Bits 0 and 1 track the two LiveData, bit 2 the view model and bit 3 a full
 * invalidation.
 */
package com.dalrador.androidnative.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.BR;
import com.dalrador.androidnative.base.R;

/**
 * Binding for the DFT details listing options section: shows the create or the manage listing
 * container as the view model's visibility LiveData say.
 */
public class FragmentDftDetailsOptionsSectionBindingImpl extends FragmentDftDetailsOptionsSectionBinding {

    /**
     * This layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 5 are found by id; slots 0 to 2 are found by tags in the layout itself.
        sViewsWithIds.put(R.id.dft_details_create_listing_button, 3);
        sViewsWithIds.put(R.id.dft_details_manage_listing_message, 4);
        sViewsWithIds.put(R.id.dft_details_manage_listing_button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Six slots, one per view the layout exposes, numbered 0 to 5.
     */
    public FragmentDftDetailsOptionsSectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentDftDetailsOptionsSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots, matching onFieldChange. The cast order must match the slots: 3 and 5
        // are the two buttons, 1 and 2 the containers, and 4 the message.
        super(bindingComponent, root, 2
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the mapping tags on the two bound containers.
        this.dftDetailsCreateListingButtonContainer.setTag(null);
        this.dftDetailsManageListingButtonContainer.setTag(null);
        // Slot 0 is the layout root. It is kept here because the base class has no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);
        // Forces a full first pass so both containers get their visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both the 0xd and 0xe masks, so the next bind refreshes both
                // containers.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any unconsumed bit means a bind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable this layout declares; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Both masks include 0x4, so swapping the view model, even to null, refreshes both
            // containers on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 is the create container visibility
        // and 1 the manage container visibility.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCreateListingContainerVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelManageListingContainerVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCreateListingContainerVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCreateListingContainerVisibility, int fieldId) {
        // Only BR._all notifications mark the bit; true asks the caller to rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelManageListingContainerVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelManageListingContainerVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits under the lock, so changes made during this pass set new
            // bits rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelCreateListingContainerVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCreateListingContainerVisibility = null;
        java.lang.Integer viewModelCreateListingContainerVisibilityValue = null;
        int viewModelManageListingContainerVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelManageListingContainerVisibility = null;
        java.lang.Integer viewModelManageListingContainerVisibilityValue = null;
        com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // Worked case: a manage-listing change sets only 0x2. Since 0x2 & 0xd is 0, this block
            // is skipped and the create container keeps its visibility.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.createListingContainerVisibility
                        viewModelCreateListingContainerVisibility = viewModel.getCreateListingContainerVisibility();
                    }
                    // Points slot 0's observer at the current LiveData, or drops it when the view
                    // model is null.
                    updateLiveDataRegistration(0, viewModelCreateListingContainerVisibility);


                    // A missing LiveData or null value leaves null for safeUnbox, which yields 0,
                    // View.VISIBLE.
                    if (viewModelCreateListingContainerVisibility != null) {
                        // read viewModel.createListingContainerVisibility.getValue()
                        viewModelCreateListingContainerVisibilityValue = viewModelCreateListingContainerVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.createListingContainerVisibility.getValue())
                    viewModelCreateListingContainerVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCreateListingContainerVisibilityValue);
            }
            // 0xe covers bits 1, 2 and 3: the manage value's own LiveData, the view model, or a
            // full invalidation.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.manageListingContainerVisibility
                        viewModelManageListingContainerVisibility = viewModel.getManageListingContainerVisibility();
                    }
                    // Later changes to this LiveData come back as onFieldChange case 1.
                    updateLiveDataRegistration(1, viewModelManageListingContainerVisibility);


                    if (viewModelManageListingContainerVisibility != null) {
                        // read viewModel.manageListingContainerVisibility.getValue()
                        viewModelManageListingContainerVisibilityValue = viewModelManageListingContainerVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.manageListingContainerVisibility.getValue())
                    viewModelManageListingContainerVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelManageListingContainerVisibilityValue);
            }
        }
        // The setters use the same masks as the reads above, so a container is written exactly
        // when its value was just recomputed.
        if ((dirtyFlags & 0xdL) != 0) {
            this.dftDetailsCreateListingButtonContainer.setVisibility(viewModelCreateListingContainerVisibilityValueInt);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.dftDetailsManageListingButtonContainer.setVisibility(viewModelManageListingContainerVisibilityValueInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.createListingContainerVisibility
        flag 1 (0x2L): viewModel.manageListingContainerVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
