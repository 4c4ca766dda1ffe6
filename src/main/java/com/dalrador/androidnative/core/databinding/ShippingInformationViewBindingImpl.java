/*
 * Copies seven LiveData values from a ShippingInformationViewModel into the layout's views: name,
 * two address lines, city-state-zip and three visibilities. Each source has its own bit in
 * mDirtyFlags. setViewModel, invalidateAll and LiveData change callbacks set bits and request a
 * rebind. executeBindings then takes and clears all bits under the lock and re-reads only the
 * sources whose bit, or the model or invalidate-all bit, is set. It re-registers those sources'
 * observers and writes just the affected views. Local field ids 0–6 tie each LiveData registration
 * to its onFieldChange case and dirty bit.
 */
package com.dalrador.androidnative.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalrador.androidnative.core.BR;
import com.dalrador.androidnative.core.R;

public class ShippingInformationViewBindingImpl extends ShippingInformationViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots for views found by id rather than by binding expression: 7, 8 and 9. These follow the
     * seven bound views at slots 0–6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shipping_information_background_container, 7);
        sViewsWithIds.put(R.id.shipping_information_change_text, 8);
        sViewsWithIds.put(R.id.shipping_information_view_address_add_text, 9);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.addContainerVisibility
        flag 1 (0x2L): viewModel.shippingContainerVisibility
        flag 2 (0x4L): viewModel.cityStateZipText
        flag 3 (0x8L): viewModel.addressLine2Visibility
        flag 4 (0x10L): viewModel.addressLine2Text
        flag 5 (0x20L): viewModel.fullNameText
        flag 6 (0x40L): viewModel.addressLine1Text
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidate all
    flag mapping end*/
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree into a 10-slot array, one slot for each view the base
     * class keeps. The private constructor then hands those slots out by index.
     */
    public ShippingInformationViewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ShippingInformationViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of tracked LiveData fields, matching local field ids 0–6 in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 7
            , (com.dalrador.androidnative.core.views.CustomFrameLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (com.dalrador.androidnative.core.views.CustomFrameLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            );
        // The bound views carry binding tags that mapBindings used to find them. Those tags are
        // cleared now that the views are mapped. Slots 7–9 are found by id and keep their tags.
        this.shippingInformationAddressChangeContainer.setTag(null);
        this.shippingInformationAddressLine1Text.setTag(null);
        this.shippingInformationAddressLine2Text.setTag(null);
        this.shippingInformationCityStateZipText.setTag(null);
        this.shippingInformationContainer.setTag(null);
        this.shippingInformationNameText.setTag(null);
        this.shippingInformationViewAddressAddContainer.setTag(null);
        // Stores this binding as the root's tag, so the root can later be mapped back to it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass reads every source.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags. Bit 0x100 alone already forces every source block in
     * executeBindings, because each mask there includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Any set bit, including invalidate-all, means a binding pass is still owed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for BR.viewModel. Any other id is ignored, and false tells the caller this
     * layout has no such variable. A value of the wrong type for viewModel fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.core.viewmodels.ShippingInformationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x80, which every source mask in executeBindings includes, so swapping the model
     * re-reads and re-registers all seven LiveData. The field is written before the flag, so the
     * rebind sees the new model.
     */
    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.core.viewmodels.ShippingInformationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData changes. localFieldId is the index passed to
     * updateLiveDataRegistration, and a true result makes the base class request a rebind. Ids
     * outside 0–6 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAddContainerVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelShippingContainerVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelCityStateZipText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAddressLine2Visibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelAddressLine2Text((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelFullNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelAddressLine1Text((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets only this source's bit, so the next pass re-reads addContainerVisibility alone.
     * LiveData changes arrive with fieldId BR._all, and any other id is not counted as a change.
     * The six handlers below follow the same pattern with bits 0x2 to 0x40.
     */
    private boolean onChangeViewModelAddContainerVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAddContainerVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShippingContainerVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelShippingContainerVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCityStateZipText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCityStateZipText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressLine2Visibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAddressLine2Visibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressLine2Text(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAddressLine2Text, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFullNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFullNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressLine1Text(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAddressLine1Text, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are copied and zeroed inside the lock. A change that arrives while this pass runs then
     * sets a fresh bit for the next pass instead of being wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer ViewModelShippingContainerVisibilityViewVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAddContainerVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAddressLine2Visibility = null;
        java.lang.String viewModelFullNameTextGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelShippingContainerVisibility = null;
        java.lang.String viewModelAddressLine1TextGet = null;
        java.lang.String viewModelCityStateZipTextGet = null;
        java.lang.Integer ViewModelAddressLine2VisibilityViewVisibility = null;
        // Read once here. A null model leaves every LiveData and value null, so the text views get
        // null and each visibility unboxes to 0.
        com.dalrador.androidnative.core.viewmodels.ShippingInformationViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCityStateZipText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFullNameText = null;
        java.lang.Integer ViewModelAddContainerVisibilityViewVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAddressLine1Text = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAddressLine2Text = null;
        java.lang.String viewModelAddressLine2TextGet = null;

        // 0x1ff covers all nine bits. With none set, no source is read and no view below is
        // written.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 combines the invalidate-all, view model and addContainerVisibility bits. Flags
            // of 0x1 (that LiveData fired) or 0x80 (a new model) both enter here, while 0x4 alone
            // does not.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addContainerVisibility
                        ViewModelAddContainerVisibility = viewModel.getAddContainerVisibility();
                    }
                    // Points local field 0 at this LiveData, or at nothing when it is null, so its
                    // later changes return through onFieldChange case 0.
                    updateLiveDataRegistration(0, ViewModelAddContainerVisibility);


                    if (ViewModelAddContainerVisibility != null) {
                        // read viewModel.addContainerVisibility.getValue()
                        ViewModelAddContainerVisibilityViewVisibility = ViewModelAddContainerVisibility.getValue();
                    }
            }
            // Each remaining source repeats the pattern with mask 0x180 plus its own bit and local
            // field id.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shippingContainerVisibility
                        ViewModelShippingContainerVisibility = viewModel.getShippingContainerVisibility();
                    }
                    updateLiveDataRegistration(1, ViewModelShippingContainerVisibility);


                    if (ViewModelShippingContainerVisibility != null) {
                        // read viewModel.shippingContainerVisibility.getValue()
                        ViewModelShippingContainerVisibilityViewVisibility = ViewModelShippingContainerVisibility.getValue();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cityStateZipText
                        ViewModelCityStateZipText = viewModel.getCityStateZipText();
                    }
                    updateLiveDataRegistration(2, ViewModelCityStateZipText);


                    if (ViewModelCityStateZipText != null) {
                        // read viewModel.cityStateZipText.getValue()
                        viewModelCityStateZipTextGet = ViewModelCityStateZipText.getValue();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addressLine2Visibility
                        ViewModelAddressLine2Visibility = viewModel.getAddressLine2Visibility();
                    }
                    updateLiveDataRegistration(3, ViewModelAddressLine2Visibility);


                    if (ViewModelAddressLine2Visibility != null) {
                        // read viewModel.addressLine2Visibility.getValue()
                        ViewModelAddressLine2VisibilityViewVisibility = ViewModelAddressLine2Visibility.getValue();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addressLine2Text
                        ViewModelAddressLine2Text = viewModel.getAddressLine2Text();
                    }
                    updateLiveDataRegistration(4, ViewModelAddressLine2Text);


                    if (ViewModelAddressLine2Text != null) {
                        // read viewModel.addressLine2Text.getValue()
                        viewModelAddressLine2TextGet = ViewModelAddressLine2Text.getValue();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fullNameText
                        ViewModelFullNameText = viewModel.getFullNameText();
                    }
                    updateLiveDataRegistration(5, ViewModelFullNameText);


                    if (ViewModelFullNameText != null) {
                        // read viewModel.fullNameText.getValue()
                        viewModelFullNameTextGet = ViewModelFullNameText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addressLine1Text
                        ViewModelAddressLine1Text = viewModel.getAddressLine1Text();
                    }
                    updateLiveDataRegistration(6, ViewModelAddressLine1Text);


                    if (ViewModelAddressLine1Text != null) {
                        // read viewModel.addressLine1Text.getValue()
                        viewModelAddressLine1TextGet = ViewModelAddressLine1Text.getValue();
                    }
            }
        }
        // safeUnbox turns a null Integer into 0, which equals View.VISIBLE. A missing model or
        // unset LiveData therefore leaves the container shown.
        if ((dirtyFlags & 0x182L) != 0) {

            this.shippingInformationAddressChangeContainer.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(ViewModelShippingContainerVisibilityViewVisibility));
        }
        // The write uses the same mask as the read, so a view is touched only when its source was
        // re-read this pass. TextViewBindingAdapter.setText skips the write when the text is
        // unchanged.
        if ((dirtyFlags & 0x1c0L) != 0) {

            TextViewBindingAdapter.setText(this.shippingInformationAddressLine1Text, viewModelAddressLine1TextGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.shippingInformationAddressLine2Text, viewModelAddressLine2TextGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            this.shippingInformationAddressLine2Text.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(ViewModelAddressLine2VisibilityViewVisibility));
        }
        if ((dirtyFlags & 0x184L) != 0) {

            TextViewBindingAdapter.setText(this.shippingInformationCityStateZipText, viewModelCityStateZipTextGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            TextViewBindingAdapter.setText(this.shippingInformationNameText, viewModelFullNameTextGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.shippingInformationViewAddressAddContainer.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(ViewModelAddContainerVisibilityViewVisibility));
        }
    }
}
