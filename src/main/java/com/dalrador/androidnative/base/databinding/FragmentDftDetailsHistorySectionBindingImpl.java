/*
 * Mirrors two Integer LiveData of DFTDetailsFragmentViewModel onto the visibility of the history
 * section and its see-all button. Setting the view model or calling invalidateAll raises bits in
 * mDirtyFlags and asks for a rebind. A LiveData change arrives through onFieldChange, which raises
 * only that value's bit. executeBindings later takes and clears the bits, rereads only the values
 * whose bits are set, re-registers their observers and applies each value with setVisibility,
 * using the bit layout in the flag mapping at the end of the class.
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
 * Binding for the DFT details history section: shows the section and its see-all button as the
 * view model's visibility LiveData say.
 */
public class FragmentDftDetailsHistorySectionBindingImpl extends FragmentDftDetailsHistorySectionBinding {

    /**
     * This layout includes no other layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached by id rather than by binding tag: slot 2 is the history container and slot
        // 3 the disclosure image, while slots 0 and 1 come from tags in the layout itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dft_details_history_container, 2);
        sViewsWithIds.put(R.id.list_item_disclosure, 3);
    }

    /**
     * Collects the layout's four views into an array, one entry per slot from 0 to 3, and hands it
     * to the private constructor.
     */
    public FragmentDftDetailsHistorySectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentDftDetailsHistorySectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields and matches the two cases in onFieldChange.
        // Each cast fixes which slot feeds which view field, so the casts must stay in step with
        // sViewsWithIds and the layout tags.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views.
        this.dftDetailsHistorySection.setTag(null);
        this.dftDetailsSeeAllHistoryButton.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass sets both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 3 is in both the 0xd and 0xe masks, so it
                // alone forces both values to be reread.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits raised by LiveData changes that are
            // not yet bound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable this layout declares. Any other id returns false and the
        // value is ignored.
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
            // Bit 2 is in both masks: 0x4 & 0xd = 0x4 and 0x4 & 0xe = 0x4. So a new view model, or
            // null, rereads both LiveData.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 is
        // the section visibility and 1 the see-all visibility. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTransactionHistorySectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSeeAllHistoryButtonVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTransactionHistorySectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTransactionHistorySectionVisibility, int fieldId) {
        // Only BR._all notifications mark the bit. Returning true tells the caller that a rebind
        // is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeeAllHistoryButtonVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSeeAllHistoryButtonVisibility, int fieldId) {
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
            // Reads and clears the bits under the lock, so a change that lands during this pass
            // raises fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelTransactionHistorySectionVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTransactionHistorySectionVisibility = null;
        java.lang.Integer viewModelTransactionHistorySectionVisibilityValue = null;
        int viewModelSeeAllHistoryButtonVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSeeAllHistoryButtonVisibility = null;
        java.lang.Integer viewModelSeeAllHistoryButtonVisibilityValue = null;
        com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers bits 0, 2 and 3. The section value is reread when its own LiveData, the
            // view model or everything changed, but not on a see-all change, since 0x2 & 0xd = 0.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.transactionHistorySectionVisibility
                        viewModelTransactionHistorySectionVisibility = viewModel.getTransactionHistorySectionVisibility();
                    }
                    // Moves the slot-0 observer to the current LiveData, so later changes reach
                    // onFieldChange case 0. With a null view model this passes null.
                    updateLiveDataRegistration(0, viewModelTransactionHistorySectionVisibility);


                    // If the LiveData or its value is null, the boxed value stays null and
                    // safeUnbox turns it into 0, which is View.VISIBLE.
                    if (viewModelTransactionHistorySectionVisibility != null) {
                        // read viewModel.transactionHistorySectionVisibility.getValue()
                        viewModelTransactionHistorySectionVisibilityValue = viewModelTransactionHistorySectionVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.transactionHistorySectionVisibility.getValue())
                    viewModelTransactionHistorySectionVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTransactionHistorySectionVisibilityValue);
            }
            // 0xe covers bits 1, 2 and 3, the see-all counterpart of the 0xd test above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.seeAllHistoryButtonVisibility
                        viewModelSeeAllHistoryButtonVisibility = viewModel.getSeeAllHistoryButtonVisibility();
                    }
                    // Slot 1 observer; changes to this LiveData come back through onFieldChange
                    // case 1.
                    updateLiveDataRegistration(1, viewModelSeeAllHistoryButtonVisibility);


                    if (viewModelSeeAllHistoryButtonVisibility != null) {
                        // read viewModel.seeAllHistoryButtonVisibility.getValue()
                        viewModelSeeAllHistoryButtonVisibilityValue = viewModelSeeAllHistoryButtonVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.seeAllHistoryButtonVisibility.getValue())
                    viewModelSeeAllHistoryButtonVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSeeAllHistoryButtonVisibilityValue);
            }
        }
        // Each view is written only when its own inputs changed, so an update to one LiveData
        // leaves the other view's visibility alone.
        if ((dirtyFlags & 0xdL) != 0) {
            this.dftDetailsHistorySection.setVisibility(viewModelTransactionHistorySectionVisibilityValueInt);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.dftDetailsSeeAllHistoryButton.setVisibility(viewModelSeeAllHistoryButtonVisibilityValueInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.transactionHistorySectionVisibility
        flag 1 (0x2L): viewModel.seeAllHistoryButtonVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
