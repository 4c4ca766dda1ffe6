/*
 * Binds a store item view model to one listing row, so that its text, text colours, visibility and
 * thumbnail follow the model's LiveData properties. The constructor finds the row's views, and
 * invalidateAll schedules a first full pass. setViewModel, and any change to an observed LiveData,
 * set bits in mDirtyFlags and ask for a rebind. executeBindings then takes a snapshot of the bits
 * and clears them. It re-reads and re-observes only the properties whose bits are set, then writes
 * only the matching views. mDirtyFlags is the one piece of shared state, and every read or write
 * of it happens under synchronized(this); the flag mapping at the end of the class names each bit.
 */
package com.dalrador.androidnative.drundstore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.drundstore.BR;

/**
 * Holds the row's root LinearLayout and, through the superclass fields, nine child views. It
 * observes 17 LiveData properties of one StoreItemViewModel, using local field ids 0 to 16; dirty
 * bits 0 to 16 match those ids one for one, bit 17 marks a new view model and bit 18 marks a full
 * invalidation.
 */
public class StoreItemListingViewBindingImpl extends StoreItemListingViewBinding {

    /**
     * Null, and passed as such to mapBindings, because this layout has no included layouts to wire
     * up.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Also null for mapBindings, so only views carrying binding tags are collected; no extra
     * id-only views are looked up.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Collects the views into a 10-slot array, where slot 0 is the root and slots 1 to 9 are the
     * bound children, then hands the array to the private constructor.
     */
    public StoreItemListingViewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to the superclass field of the same view. The slot numbers must match
     * the order used by mapBindings, or the casts throw ClassCastException or bind the wrong view.
     */
    private StoreItemListingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 17 is the count of local field ids, so the superclass keeps room for 17 LiveData
        // registrations; it must match the cases handled in onFieldChange. Slot order here is
        // description 5, expiration 7, limit group 6, name 2, price currency 4, price points 3,
        // sold-out box 9, stock limit 8, thumbnail 1.
        super(bindingComponent, root, 17
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
            );
        // Slot 0 is the row's root, kept so its lookup tag can be cleared like the others.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags were only needed for mapBindings to find the views; the fields now hold the
        // references, so each tag is cleared.
        this.mboundView0.setTag(null);
        this.storeItemDescriptionText.setTag(null);
        this.storeItemExpirationText.setTag(null);
        this.storeItemLimitGroup.setTag(null);
        this.storeItemNameText.setTag(null);
        this.storeItemPriceCurrencyText.setTag(null);
        this.storeItemPricePointsText.setTag(null);
        this.storeItemSoldOutBox.setTag(null);
        this.storeItemStockLimitText.setTag(null);
        this.storeItemThumbnail.setTag(null);
        // Links this binding to the root view, so the binding can be fetched again from the view
        // through the data binding library's lookup.
        setRootTag(root);
        // Runs last, after every field is set, so the first executeBindings pass finds all views
        // in place and writes all of them.
        invalidateAll();
    }

	/**
	 * One bit per property, plus bit 17 for the view model and bit 18 for a full invalidation. The
	 * initial all-ones value never takes part in a pass: the constructor's invalidateAll replaces
	 * it before any rebind runs.
	 */
	private	long	mDirtyFlags	=	0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, leaves bit 18 alone. That is enough, because every
                // group mask in executeBindings contains 0x40000, so every read and every view
                // write runs on the next pass.
                mDirtyFlags = 0x40000L;
        }
        // Schedules executeBindings instead of running it inline, so repeated invalidations before
        // the next pass merge into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setViewModel((com.dalrador.androidnative.drundstore.viewmodels.StoreItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed. The next pass then finds every LiveData reference null, drops all 17
     * observers, and writes null text and 0 for the colours and visibilities.
     */
    public void setViewModel(@Nullable com.dalrador.androidnative.drundstore.viewmodels.StoreItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 17 is part of every group mask, so a new view model makes the next pass re-read
            // and re-observe all 17 properties.
            mDirtyFlags |= 0x20000L;
        }
        // Tells anything observing this binding's viewModel property about the change, then
        // requests a rebind to bring the views in line.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItemExpirationText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelItemPricePointsVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelItemPriceCurrencyText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelItemPricePointsText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelItemNameText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelDescriptionTextColor((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelPointsPriceTextColor((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelTitleTextColor((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewModelLimitGroupVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewModelItemDescriptionVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelItemExpirationVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelSoldOutTextVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelItemDescriptionText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelItemQuantityLimitVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewModelItemQuantityLimitText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelThumbnailImage((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeViewModelItemPriceCurrencyVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change, reported as BR._all, marks bit 0. For example, a new expiration
     * string sets 0x1, so the next pass has dirty bits 0x1 and re-reads just that property. Any
     * other fieldId returns false.
     */
    private boolean onChangeViewModelItemExpirationText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemExpirationText, int fieldId) {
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
    /**
     * Bit 1 (0x2) controls only the visibility of storeItemPricePointsText.
     */
    private boolean onChangeViewModelItemPricePointsVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelItemPricePointsVisibility, int fieldId) {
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
    /**
     * Bit 2 (0x4) controls only the text of storeItemPriceCurrencyText.
     */
    private boolean onChangeViewModelItemPriceCurrencyText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemPriceCurrencyText, int fieldId) {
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
    /**
     * Bit 3 (0x8) controls only the text of storeItemPricePointsText.
     */
    private boolean onChangeViewModelItemPricePointsText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemPricePointsText, int fieldId) {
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
    /**
     * Bit 4 (0x10) controls only the text of storeItemNameText.
     */
    private boolean onChangeViewModelItemNameText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemNameText, int fieldId) {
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
    /**
     * Bit 5 (0x20) controls only the text colour of storeItemDescriptionText.
     */
    private boolean onChangeViewModelDescriptionTextColor(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelDescriptionTextColor, int fieldId) {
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
    /**
     * Bit 6 (0x40) controls only the text colour of storeItemPricePointsText.
     */
    private boolean onChangeViewModelPointsPriceTextColor(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelPointsPriceTextColor, int fieldId) {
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
    /**
     * Bit 7 (0x80) controls the text colour of storeItemNameText, not of any separate title view.
     */
    private boolean onChangeViewModelTitleTextColor(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTitleTextColor, int fieldId) {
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
    /**
     * Bit 8 (0x100) controls the visibility of the storeItemLimitGroup container.
     */
    private boolean onChangeViewModelLimitGroupVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLimitGroupVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 9 (0x200) controls only the visibility of storeItemDescriptionText.
     */
    private boolean onChangeViewModelItemDescriptionVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelItemDescriptionVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 10 (0x400) controls only the visibility of storeItemExpirationText.
     */
    private boolean onChangeViewModelItemExpirationVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelItemExpirationVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 11 (0x800) controls the visibility of storeItemSoldOutBox.
     */
    private boolean onChangeViewModelSoldOutTextVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSoldOutTextVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 12 (0x1000) controls only the text of storeItemDescriptionText.
     */
    private boolean onChangeViewModelItemDescriptionText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemDescriptionText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 13 (0x2000) controls the visibility of storeItemStockLimitText.
     */
    private boolean onChangeViewModelItemQuantityLimitVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelItemQuantityLimitVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 14 (0x4000) controls the text of storeItemStockLimitText.
     */
    private boolean onChangeViewModelItemQuantityLimitText(androidx.lifecycle.LiveData<java.lang.String> ViewModelItemQuantityLimitText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 15 (0x8000) controls the thumbnail image.
     */
    private boolean onChangeViewModelThumbnailImage(androidx.lifecycle.LiveData<java.lang.String> ViewModelThumbnailImage, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 16 (0x10000) controls only the visibility of storeItemPriceCurrencyText; it is the
     * highest property bit, which is why its mask is 0x70000.
     */
    private boolean onChangeViewModelItemPriceCurrencyVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelItemPriceCurrencyVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null and stay null for groups whose bits are clear. Those views are not
        // written, because each view write below is guarded by the same mask as the read that
        // fills its value.
        java.lang.String viewModelItemExpirationTextGetValue = null;
        java.lang.Integer viewModelItemPricePointsVisibilityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemExpirationText = null;
        java.lang.String viewModelItemPriceCurrencyTextGetValue = null;
        java.lang.String viewModelItemPricePointsTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemPricePointsText = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemNameText = null;
        java.lang.String viewModelItemNameTextGetValue = null;
        java.lang.Integer viewModelDescriptionTextColorGetValue = null;
        java.lang.Integer viewModelPointsPriceTextColorGetValue = null;
        java.lang.Integer viewModelTitleTextColorGetValue = null;
        java.lang.Integer viewModelLimitGroupVisibilityGetValue = null;
        // mViewModel is read once, so every property in this pass comes from the same model even
        // if setViewModel runs during the pass.
        com.dalrador.androidnative.drundstore.viewmodels.StoreItemViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelItemPriceCurrencyVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLimitGroupVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelItemDescriptionVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDescriptionTextColor = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelPointsPriceTextColor = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTitleTextColor = null;
        java.lang.Integer viewModelItemPriceCurrencyVisibilityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelItemExpirationVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelItemQuantityLimitVisibility = null;
        java.lang.Integer viewModelPointsPriceTextColorGetValue1 = null;
        java.lang.Integer viewModelDescriptionTextColorGetValue1 = null;
        java.lang.Integer viewModelItemDescriptionVisibilityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelItemPricePointsVisibility = null;
        java.lang.String viewModelItemDescriptionTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemPriceCurrencyText = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemQuantityLimitText = null;
        java.lang.Integer viewModelItemExpirationVisibilityGetValue = null;
        java.lang.Integer viewModelItemQuantityLimitVisibilityGetValue = null;
        java.lang.String viewModelItemQuantityLimitTextGetValue = null;
        java.lang.Integer viewModelTitleTextColorGetValue1 = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSoldOutTextVisibility = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelItemDescriptionText = null;
        java.lang.Integer viewModelSoldOutTextVisibilityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelThumbnailImage = null;
        java.lang.String viewModelThumbnailImageGetValue = null;

        // 0x7ffff covers bits 0 to 18, so any pending bit at all enters the read phase.
        if ((dirtyFlags & 0x7ffffL) != 0) {


            // Each mask is one property bit ORed with bits 17 and 18. Here 0x60001 = 0x1 | 0x20000
            // | 0x40000, so this group runs when the expiration text changes, when a new view
            // model is set, or on a full invalidation.
            if ((dirtyFlags & 0x60001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemExpirationText
                        viewModelItemExpirationText = viewModel.getItemExpirationText();
                    }
                    // Called even with null. That drops the old observer for id 0, so a replaced
                    // or removed view model stops sending changes; a non-null LiveData is observed
                    // so that its changes come back through onFieldChange with id 0.
                    updateLiveDataRegistration(0, viewModelItemExpirationText);


                    // getValue can be null before the LiveData holds a value; the null then
                    // reaches setText as it is.
                    if (viewModelItemExpirationText != null) {
                        // read viewModel.itemExpirationText.getValue()
                        viewModelItemExpirationTextGetValue = viewModelItemExpirationText.getValue();
                    }
            }
            // Integer properties go through safeUnbox after the read, so null becomes 0. For a
            // visibility, 0 equals View.VISIBLE, which means a missing value leaves the price
            // points text shown.
            if ((dirtyFlags & 0x60002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemPricePointsVisibility
                        viewModelItemPricePointsVisibility = viewModel.getItemPricePointsVisibility();
                    }
                    updateLiveDataRegistration(1, viewModelItemPricePointsVisibility);


                    if (viewModelItemPricePointsVisibility != null) {
                        // read viewModel.itemPricePointsVisibility.getValue()
                        viewModelItemPricePointsVisibilityGetValue = viewModelItemPricePointsVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.itemPricePointsVisibility.getValue())
                    viewModelItemPricePointsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelItemPricePointsVisibilityGetValue);
            }
            // Mask 0x60004 covers bit 2 with the model and invalidate bits.
            if ((dirtyFlags & 0x60004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemPriceCurrencyText
                        viewModelItemPriceCurrencyText = viewModel.getItemPriceCurrencyText();
                    }
                    updateLiveDataRegistration(2, viewModelItemPriceCurrencyText);


                    if (viewModelItemPriceCurrencyText != null) {
                        // read viewModel.itemPriceCurrencyText.getValue()
                        viewModelItemPriceCurrencyTextGetValue = viewModelItemPriceCurrencyText.getValue();
                    }
            }
            // Mask 0x60008 covers bit 3; this is the string shown as the points price.
            if ((dirtyFlags & 0x60008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemPricePointsText
                        viewModelItemPricePointsText = viewModel.getItemPricePointsText();
                    }
                    updateLiveDataRegistration(3, viewModelItemPricePointsText);


                    if (viewModelItemPricePointsText != null) {
                        // read viewModel.itemPricePointsText.getValue()
                        viewModelItemPricePointsTextGetValue = viewModelItemPricePointsText.getValue();
                    }
            }
            // Mask 0x60010 covers bit 4, the item name shown in storeItemNameText.
            if ((dirtyFlags & 0x60010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemNameText
                        viewModelItemNameText = viewModel.getItemNameText();
                    }
                    updateLiveDataRegistration(4, viewModelItemNameText);


                    if (viewModelItemNameText != null) {
                        // read viewModel.itemNameText.getValue()
                        viewModelItemNameTextGetValue = viewModelItemNameText.getValue();
                    }
            }
            // Two locals are used: the ...GetValue1 one holds the boxed read, which may be null,
            // and the ...GetValue one holds the result after safeUnbox. A null colour thus becomes
            // 0, which is fully transparent ARGB.
            if ((dirtyFlags & 0x60020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.descriptionTextColor
                        viewModelDescriptionTextColor = viewModel.getDescriptionTextColor();
                    }
                    updateLiveDataRegistration(5, viewModelDescriptionTextColor);


                    if (viewModelDescriptionTextColor != null) {
                        // read viewModel.descriptionTextColor.getValue()
                        viewModelDescriptionTextColorGetValue1 = viewModelDescriptionTextColor.getValue();
                    }


                    // read safeUnbox(viewModel.descriptionTextColor.getValue())
                    viewModelDescriptionTextColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDescriptionTextColorGetValue1);
            }
            // Same two-step read for the points price colour under mask 0x60040; null again gives
            // transparent 0.
            if ((dirtyFlags & 0x60040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pointsPriceTextColor
                        viewModelPointsPriceTextColor = viewModel.getPointsPriceTextColor();
                    }
                    updateLiveDataRegistration(6, viewModelPointsPriceTextColor);


                    if (viewModelPointsPriceTextColor != null) {
                        // read viewModel.pointsPriceTextColor.getValue()
                        viewModelPointsPriceTextColorGetValue1 = viewModelPointsPriceTextColor.getValue();
                    }


                    // read safeUnbox(viewModel.pointsPriceTextColor.getValue())
                    viewModelPointsPriceTextColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPointsPriceTextColorGetValue1);
            }
            // The title colour under mask 0x60080 is later applied to the name text view.
            if ((dirtyFlags & 0x60080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleTextColor
                        viewModelTitleTextColor = viewModel.getTitleTextColor();
                    }
                    updateLiveDataRegistration(7, viewModelTitleTextColor);


                    if (viewModelTitleTextColor != null) {
                        // read viewModel.titleTextColor.getValue()
                        viewModelTitleTextColorGetValue1 = viewModelTitleTextColor.getValue();
                    }


                    // read safeUnbox(viewModel.titleTextColor.getValue())
                    viewModelTitleTextColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTitleTextColorGetValue1);
            }
            // A null limit group visibility unboxes to 0 (VISIBLE), so the group is shown when the
            // model gives no value.
            if ((dirtyFlags & 0x60100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.limitGroupVisibility
                        viewModelLimitGroupVisibility = viewModel.getLimitGroupVisibility();
                    }
                    updateLiveDataRegistration(8, viewModelLimitGroupVisibility);


                    if (viewModelLimitGroupVisibility != null) {
                        // read viewModel.limitGroupVisibility.getValue()
                        viewModelLimitGroupVisibilityGetValue = viewModelLimitGroupVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.limitGroupVisibility.getValue())
                    viewModelLimitGroupVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLimitGroupVisibilityGetValue);
            }
            // Mask 0x60200; the description visibility is handled apart from the description text
            // under 0x61000, so either one can change alone.
            if ((dirtyFlags & 0x60200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemDescriptionVisibility
                        viewModelItemDescriptionVisibility = viewModel.getItemDescriptionVisibility();
                    }
                    updateLiveDataRegistration(9, viewModelItemDescriptionVisibility);


                    if (viewModelItemDescriptionVisibility != null) {
                        // read viewModel.itemDescriptionVisibility.getValue()
                        viewModelItemDescriptionVisibilityGetValue = viewModelItemDescriptionVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.itemDescriptionVisibility.getValue())
                    viewModelItemDescriptionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelItemDescriptionVisibilityGetValue);
            }
            // Mask 0x60400 covers bit 10, the visibility of the expiration text.
            if ((dirtyFlags & 0x60400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemExpirationVisibility
                        viewModelItemExpirationVisibility = viewModel.getItemExpirationVisibility();
                    }
                    updateLiveDataRegistration(10, viewModelItemExpirationVisibility);


                    if (viewModelItemExpirationVisibility != null) {
                        // read viewModel.itemExpirationVisibility.getValue()
                        viewModelItemExpirationVisibilityGetValue = viewModelItemExpirationVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.itemExpirationVisibility.getValue())
                    viewModelItemExpirationVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelItemExpirationVisibilityGetValue);
            }
            // A null here also becomes VISIBLE, so the sold-out box shows unless the model gives a
            // value that hides it.
            if ((dirtyFlags & 0x60800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.soldOutTextVisibility
                        viewModelSoldOutTextVisibility = viewModel.getSoldOutTextVisibility();
                    }
                    updateLiveDataRegistration(11, viewModelSoldOutTextVisibility);


                    if (viewModelSoldOutTextVisibility != null) {
                        // read viewModel.soldOutTextVisibility.getValue()
                        viewModelSoldOutTextVisibilityGetValue = viewModelSoldOutTextVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.soldOutTextVisibility.getValue())
                    viewModelSoldOutTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSoldOutTextVisibilityGetValue);
            }
            // Mask 0x61000 is bit 12 (0x1000) | 0x60000; the description text uses registration id
            // 12.
            if ((dirtyFlags & 0x61000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemDescriptionText
                        viewModelItemDescriptionText = viewModel.getItemDescriptionText();
                    }
                    updateLiveDataRegistration(12, viewModelItemDescriptionText);


                    if (viewModelItemDescriptionText != null) {
                        // read viewModel.itemDescriptionText.getValue()
                        viewModelItemDescriptionTextGetValue = viewModelItemDescriptionText.getValue();
                    }
            }
            // Mask 0x62000 covers bit 13, the visibility of the stock limit text.
            if ((dirtyFlags & 0x62000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemQuantityLimitVisibility
                        viewModelItemQuantityLimitVisibility = viewModel.getItemQuantityLimitVisibility();
                    }
                    updateLiveDataRegistration(13, viewModelItemQuantityLimitVisibility);


                    if (viewModelItemQuantityLimitVisibility != null) {
                        // read viewModel.itemQuantityLimitVisibility.getValue()
                        viewModelItemQuantityLimitVisibilityGetValue = viewModelItemQuantityLimitVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.itemQuantityLimitVisibility.getValue())
                    viewModelItemQuantityLimitVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelItemQuantityLimitVisibilityGetValue);
            }
            // Mask 0x64000 covers bit 14, the stock limit string.
            if ((dirtyFlags & 0x64000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemQuantityLimitText
                        viewModelItemQuantityLimitText = viewModel.getItemQuantityLimitText();
                    }
                    updateLiveDataRegistration(14, viewModelItemQuantityLimitText);


                    if (viewModelItemQuantityLimitText != null) {
                        // read viewModel.itemQuantityLimitText.getValue()
                        viewModelItemQuantityLimitTextGetValue = viewModelItemQuantityLimitText.getValue();
                    }
            }
            // Mask 0x68000 covers bit 15; the thumbnail value is a String and may be null.
            if ((dirtyFlags & 0x68000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thumbnailImage
                        viewModelThumbnailImage = viewModel.getThumbnailImage();
                    }
                    updateLiveDataRegistration(15, viewModelThumbnailImage);


                    if (viewModelThumbnailImage != null) {
                        // read viewModel.thumbnailImage.getValue()
                        viewModelThumbnailImageGetValue = viewModelThumbnailImage.getValue();
                    }
            }
            // Mask 0x70000 = 0x10000 | 0x20000 | 0x40000; registration id 16 is the last of the 17
            // slots reserved in the constructor.
            if ((dirtyFlags & 0x70000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemPriceCurrencyVisibility
                        viewModelItemPriceCurrencyVisibility = viewModel.getItemPriceCurrencyVisibility();
                    }
                    updateLiveDataRegistration(16, viewModelItemPriceCurrencyVisibility);


                    if (viewModelItemPriceCurrencyVisibility != null) {
                        // read viewModel.itemPriceCurrencyVisibility.getValue()
                        viewModelItemPriceCurrencyVisibilityGetValue = viewModelItemPriceCurrencyVisibility.getValue();
                    }


                    // read safeUnbox(viewModel.itemPriceCurrencyVisibility.getValue())
                    viewModelItemPriceCurrencyVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelItemPriceCurrencyVisibilityGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61000L) != 0) {

            // The write phase starts only after all reads are done, and each write uses the mask
            // of the group that filled its value. For example, dirty bits 0x1000 alone update just
            // the description text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemDescriptionText, viewModelItemDescriptionTextGetValue);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            // setTextColor takes the unboxed int, so a missing colour is applied as 0.
            this.storeItemDescriptionText.setTextColor(viewModelDescriptionTextColorGetValue);
        }
        if ((dirtyFlags & 0x60200L) != 0) {

            // Passes the unboxed int straight to setVisibility; only values that View accepts give
            // a defined result.
            this.storeItemDescriptionText.setVisibility(viewModelItemDescriptionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x60001L) != 0) {

            // A null expiration string goes to the adapter as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemExpirationText, viewModelItemExpirationTextGetValue);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            this.storeItemExpirationText.setVisibility(viewModelItemExpirationVisibilityGetValue);
        }
        if ((dirtyFlags & 0x60100L) != 0) {

            // Setting visibility on the LinearLayout container hides or shows all of its children
            // together.
            this.storeItemLimitGroup.setVisibility(viewModelLimitGroupVisibilityGetValue);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            // The name view gets its text here and its colour from the title colour below, under
            // separate bits.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemNameText, viewModelItemNameTextGetValue);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            this.storeItemNameText.setTextColor(viewModelTitleTextColorGetValue);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            // The currency price text and its visibility (bits 2 and 16) are written separately.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemPriceCurrencyText, viewModelItemPriceCurrencyTextGetValue);
        }
        if ((dirtyFlags & 0x70000L) != 0) {

            // Guarded by 0x70000, the same mask as the read, so this view is written only when bit
            // 16, 17 or 18 is set.
            this.storeItemPriceCurrencyText.setVisibility(viewModelItemPriceCurrencyVisibilityGetValue);
        }
        if ((dirtyFlags & 0x60008L) != 0) {

            // The points price text has three separate bits: text 0x8, colour 0x40, visibility
            // 0x2.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemPricePointsText, viewModelItemPricePointsTextGetValue);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            this.storeItemPricePointsText.setTextColor(viewModelPointsPriceTextColorGetValue);
        }
        if ((dirtyFlags & 0x60002L) != 0) {

            this.storeItemPricePointsText.setVisibility(viewModelItemPricePointsVisibilityGetValue);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            // The sold-out box is a TextView, but only its visibility is bound here.
            this.storeItemSoldOutBox.setVisibility(viewModelSoldOutTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x64000L) != 0) {

            // Text and visibility of the stock limit view come from two separate properties, bits
            // 14 and 13.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeItemStockLimitText, viewModelItemQuantityLimitTextGetValue);
        }
        if ((dirtyFlags & 0x62000L) != 0) {

            this.storeItemStockLimitText.setVisibility(viewModelItemQuantityLimitVisibilityGetValue);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            // Passes the thumbnail string, possibly null, to the static
            // StoreItemView.setAvatarDrawable together with the RoundedImageView. Any image
            // loading happens in that method, not in this binding.
            com.dalrador.androidnative.drundstore.views.StoreItemView.setAvatarDrawable(this.storeItemThumbnail, viewModelThumbnailImageGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.itemExpirationText
        flag 1 (0x2L): viewModel.itemPricePointsVisibility
        flag 2 (0x4L): viewModel.itemPriceCurrencyText
        flag 3 (0x8L): viewModel.itemPricePointsText
        flag 4 (0x10L): viewModel.itemNameText
        flag 5 (0x20L): viewModel.descriptionTextColor
        flag 6 (0x40L): viewModel.pointsPriceTextColor
        flag 7 (0x80L): viewModel.titleTextColor
        flag 8 (0x100L): viewModel.limitGroupVisibility
        flag 9 (0x200L): viewModel.itemDescriptionVisibility
        flag 10 (0x400L): viewModel.itemExpirationVisibility
        flag 11 (0x800L): viewModel.soldOutTextVisibility
        flag 12 (0x1000L): viewModel.itemDescriptionText
        flag 13 (0x2000L): viewModel.itemQuantityLimitVisibility
        flag 14 (0x4000L): viewModel.itemQuantityLimitText
        flag 15 (0x8000L): viewModel.thumbnailImage
        flag 16 (0x10000L): viewModel.itemPriceCurrencyVisibility
        flag 17 (0x20000L): viewModel
        flag 18 (0x40000L): invalidate all
    flag mapping end*/
}
