/*
 * Binds the create-listing fragment's layout to a DFTCreateListingViewModel: it fills the item
 * name, description and thumbnail from the view model's dft LiveData, and it shows or hides the
 * pricing error message from a second LiveData of Integer. Each source owns one bit in
 * mDirtyFlags. setViewModel, the two LiveData change handlers and invalidateAll set bits, and
 * executeBindings clears them and refreshes only the views tied to the bits that were set. The
 * constructor looks up all views once, then invalidates everything so that the first pass writes
 * every bound view.
 */
package com.dalrador.androidnative.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.BR;
import com.dalrador.androidnative.base.R;

public class FragmentDftCreateListingBindingImpl extends FragmentDftCreateListingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id table gives each id-only view its slot in the bindings array; slots 5 to 20 come
        // from here, while slots 0 to 4 hold views reached through layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dft_create_listing_dft_container, 5);
        sViewsWithIds.put(R.id.dft_create_listing_listing_item_title, 6);
        sViewsWithIds.put(R.id.dft_create_listing_dft_image_container, 7);
        sViewsWithIds.put(R.id.divider_1, 8);
        sViewsWithIds.put(R.id.dft_create_listing_preferences_container, 9);
        sViewsWithIds.put(R.id.dft_create_listing_listing_preferences_title, 10);
        sViewsWithIds.put(R.id.dft_create_listing_listing_pricing_type_label, 11);
        sViewsWithIds.put(R.id.dft_create_listing_listing_pricing_option_cash, 12);
        sViewsWithIds.put(R.id.dft_create_listing_listing_pricing_option_trade, 13);
        sViewsWithIds.put(R.id.dft_create_listing_list_price_input, 14);
        sViewsWithIds.put(R.id.divider_2, 15);
        sViewsWithIds.put(R.id.dft_create_listing_disclosure, 16);
        sViewsWithIds.put(R.id.dft_create_listing_terms_container, 17);
        sViewsWithIds.put(R.id.dft_create_listing_terms_checkbox, 18);
        sViewsWithIds.put(R.id.dft_create_listing_terms_link, 19);
        sViewsWithIds.put(R.id.dft_create_listing_publish_listing_button, 20);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;

    public FragmentDftCreateListingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 passed to mapBindings must cover every slot index used, 0 to 20, since the
        // private constructor reads bindings[20].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentDftCreateListingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields: slot 0 for viewModel.dft and slot 1 for
        // viewModel.priceOptionErrorMessageVisibility, matching the cases in onFieldChange and the
        // updateLiveDataRegistration calls. The cast views are passed by position, so their order
        // must match the parent constructor's parameters.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.dalrador.androidnative.core.views.CustomFrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (com.dalrador.androidnative.core.views.FormEditText) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[12]
            , (com.dalrador.androidnative.core.views.CustomErrorMessageLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.dalrador.androidnative.core.views.CustomButtonView) bindings[20]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[15]
            );
        // Views found by tag have that tag cleared once located, so the layout's binding tags do
        // not stay on the live views.
        this.dftCreateListingDftDescription.setTag(null);
        this.dftCreateListingDftName.setTag(null);
        this.dftCreateListingListingPricingOptionErrorMessage.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 replaces any earlier bits rather than adding to them. Bit 3 alone
                // is enough because executeBindings tests the masks 0xd and 0xe, and 0x8 & 0xd =
                // 0x8 and 0x8 & 0xe = 0x8, so both the dft views and the error message visibility
                // are rewritten.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, including the all-ones start value that mDirtyFlags holds
            // before the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // untouched, which tells the caller the variable does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTCreateListingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTCreateListingViewModel ViewModel) {
        // The field is written outside the lock; the lock guards only the flag bits.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 matches both masks (0x4 & 0xd and 0x4 & 0xe are nonzero), so a new view
            // model rereads both LiveData fields and moves both observer registrations to the new
            // instances.
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners of the bindable viewModel property about the change before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the dft LiveData and
        // 1 is the error visibility LiveData. An unknown slot returns false and marks nothing
        // dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDft((androidx.lifecycle.MutableLiveData<com.dalrador.androidnative.core.models.DFT>) object, fieldId);
            case 1 :
                return onChangeViewModelPriceOptionErrorMessageVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDft(androidx.lifecycle.MutableLiveData<com.dalrador.androidnative.core.models.DFT> ViewModelDft, int fieldId) {
        // LiveData changes arrive with BR._all, so any value change sets bit 0x1 and returns true
        // to ask for a rebind. Since 0x1 & 0xe is 0, only the name, description and image are
        // rewritten, not the error message.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPriceOptionErrorMessageVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPriceOptionErrorMessageVisibility, int fieldId) {
        // Bit 0x2 matches 0xe but not 0xd (0x2 & 0xd = 0), so only the error message visibility is
        // refreshed.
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
        // Flags are read and reset in one locked step, so a change that arrives while the views
        // are being updated sets new bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null or 0, so a skipped branch or a null link in the read chain
        // leaves the value empty rather than stale.
        androidx.lifecycle.MutableLiveData<com.dalrador.androidnative.core.models.DFT> viewModelDft = null;
        java.lang.String viewModelDftDescription = null;
        java.lang.String viewModelDftName = null;
        int viewModelPriceOptionErrorMessageVisibilityViewVISIBLEViewGONE = 0;
        com.dalrador.androidnative.core.models.DFT viewModelDftValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPriceOptionErrorMessageVisibility = null;
        java.lang.Integer viewModelPriceOptionErrorMessageVisibilityValue = null;
        com.dalrador.androidnative.core.models.DFT.Thumbnails viewModelDftThumbnails = null;
        com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTCreateListingViewModel viewModel = mViewModel;
        java.lang.String viewModelDftThumbnailsMedium = null;

        // 0xf covers all four flag bits; with none set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.dft
                    viewModelDft = viewModel.getDft();
                }
                // This runs even when viewModelDft is null, so switching to a null view model
                // drops the observer on the previous LiveData.
                updateLiveDataRegistration(0, viewModelDft);


                if (viewModelDft != null) {
                    // read viewModel.dft.getValue()
                    viewModelDftValue = viewModelDft.getValue();
                }


                // A missing dft value leaves the name, description and thumbnail URL null, and
                // those nulls are still written to the views below, which clears them.
                if (viewModelDftValue != null) {
                    // read viewModel.dft.getValue().description
                    viewModelDftDescription = viewModelDftValue.description;
                    // read viewModel.dft.getValue().thumbnails
                    viewModelDftThumbnails = viewModelDftValue.getThumbnails();
                    // read viewModel.dft.getValue().name
                    viewModelDftName = viewModelDftValue.name;
                }
                if (viewModelDftThumbnails != null) {
                    // read viewModel.dft.getValue().thumbnails.medium
                    viewModelDftThumbnailsMedium = viewModelDftThumbnails.medium;
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.priceOptionErrorMessageVisibility
                    viewModelPriceOptionErrorMessageVisibility = viewModel.getPriceOptionErrorMessageVisibility();
                }
                updateLiveDataRegistration(1, viewModelPriceOptionErrorMessageVisibility);


                if (viewModelPriceOptionErrorMessageVisibility != null) {
                    // read viewModel.priceOptionErrorMessageVisibility.getValue()
                    viewModelPriceOptionErrorMessageVisibilityValue = viewModelPriceOptionErrorMessageVisibility.getValue();
                }
                // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so the error
                // message shows while the LiveData or its value is null; a value of View.GONE (8)
                // hides it.
                viewModelPriceOptionErrorMessageVisibilityViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPriceOptionErrorMessageVisibilityValue);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftCreateListingDftDescription, viewModelDftDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftCreateListingDftName, viewModelDftName);
            // The medium thumbnail URL goes to AlbumViewModel.loadImage together with the image
            // view, and it may be null here.
            com.dalrador.androidnative.base.viewmodels.AlbumViewModel.loadImage(this.mboundView1, viewModelDftThumbnailsMedium);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.dftCreateListingListingPricingOptionErrorMessage.setVisibility(viewModelPriceOptionErrorMessageVisibilityViewVISIBLEViewGONE);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dft
        flag 1 (0x2L): viewModel.priceOptionErrorMessageVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
