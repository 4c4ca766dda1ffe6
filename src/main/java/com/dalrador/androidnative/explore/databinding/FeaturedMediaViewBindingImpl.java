/*
 * Drives the visibility of a featured-media block from three MutableLiveData<Integer> values on
 * its view model. The root LinearLayout follows selfVisibility, the RecyclerView follows
 * recyclerViewVisibility and the progress bar follows loaderVisibility. Changes reach
 * onFieldChange as local field ids 0 to 2, each sets one bit in mDirtyFlags, and the next
 * executeBindings clears the bits and updates only the views they select. setViewModel and
 * invalidateAll set bits that every mask shares, forcing a full refresh.
 */
package com.dalrador.androidnative.explore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.explore.BR;

/**
 * Keeps the visibility of the block, its grid and its loader in step with three
 * LiveData<Integer> values on the view model, the same way FeaturedPeopleViewBindingImpl does.
 */
public class FeaturedMediaViewBindingImpl extends FeaturedMediaViewBinding {

    /**
     * No included layouts in this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because every bound view is found by binding tag and none by id.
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
     * Entry point for an inflated featured_media_view root. mapBindings fills the array once, and
     * the private constructor casts its three slots.
     */
    public FeaturedMediaViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 and 2 are the tagged grid and loader.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FeaturedMediaViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, ids 0 to 2, one per observed LiveData. They must line up with the
        // cases in onFieldChange and with each updateLiveDataRegistration call.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the grid and loader.
        this.featuredMediaViewContentView.setTag(null);
        this.featuredMediaViewLoader.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Schedules the first pass after all fields are set. With no model, that pass shows all
        // three views, because null unboxes to 0, View.VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. Even the all-ones initial value becomes just flag 4,
                // which every read mask contains.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero from construction until the first pass clears it, and again after any
            // change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false. A non-null value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.explore.viewmodels.FeaturedMediaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed. The following pass then unregisters all three LiveData observers and makes
     * every view visible.
     */
    public void setViewModel(@Nullable com.dalrador.androidnative.explore.viewmodels.FeaturedMediaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in 0x19, 0x1a and 0x1c, so every value is re-read from the new model.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of the viewModel property, separately from the rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is recyclerViewVisibility, 1 is selfVisibility and 2 is loaderVisibility. An
        // unknown slot marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRecyclerViewVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSelfVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelLoaderVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRecyclerViewVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRecyclerViewVisibility, int fieldId) {
        // Bit 0 is only in mask 0x19, so the next pass touches only the RecyclerView.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelfVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSelfVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 1 is only in mask 0x1a, so only the root is refreshed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoaderVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLoaderVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 2 is only in mask 0x1c, so only the loader is refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and zeroed under one lock. Bits set after this point wait for the next pass
            // and are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelSelfVisibilityGet = null;
        // The model is read once into a local, so the whole pass uses a single model.
        com.dalrador.androidnative.explore.viewmodels.FeaturedMediaViewModel viewModel = mViewModel;
        int safeUnboxViewModelSelfVisibility = 0;
        int safeUnboxViewModelLoaderVisibility = 0;
        java.lang.Integer viewModelRecyclerViewVisibilityGet = null;
        java.lang.Integer viewModelLoaderVisibilityGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRecyclerViewVisibility = null;
        int safeUnboxViewModelRecyclerViewVisibility = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSelfVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLoaderVisibility = null;

        // 0x1f is flags 0 to 4. Example: after setViewModel dirtyFlags holds 0x8, and 0x8 & 0x19,
        // 0x8 & 0x1a and 0x8 & 0x1c are all 8, so all three blocks below run.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.recyclerViewVisibility
                        viewModelRecyclerViewVisibility = viewModel.getRecyclerViewVisibility();
                    }
                    // Moves slot 0's observer to the current LiveData. A null argument just
                    // removes the old one.
                    updateLiveDataRegistration(0, viewModelRecyclerViewVisibility);


                    if (viewModelRecyclerViewVisibility != null) {
                        // read viewModel.recyclerViewVisibility.getValue()
                        viewModelRecyclerViewVisibilityGet = viewModelRecyclerViewVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.recyclerViewVisibility.getValue())
                    safeUnboxViewModelRecyclerViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRecyclerViewVisibilityGet);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selfVisibility
                        viewModelSelfVisibility = viewModel.getSelfVisibility();
                    }
                    updateLiveDataRegistration(1, viewModelSelfVisibility);


                    if (viewModelSelfVisibility != null) {
                        // read viewModel.selfVisibility.getValue()
                        viewModelSelfVisibilityGet = viewModelSelfVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selfVisibility.getValue())
                    safeUnboxViewModelSelfVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelfVisibilityGet);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loaderVisibility
                        viewModelLoaderVisibility = viewModel.getLoaderVisibility();
                    }
                    updateLiveDataRegistration(2, viewModelLoaderVisibility);


                    if (viewModelLoaderVisibility != null) {
                        // read viewModel.loaderVisibility.getValue()
                        viewModelLoaderVisibilityGet = viewModelLoaderVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loaderVisibility.getValue())
                    safeUnboxViewModelLoaderVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoaderVisibilityGet);
            }
        }
        // Uses the read mask, so the RecyclerView is set only when its value was recomputed in
        // this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            this.featuredMediaViewContentView.setVisibility(safeUnboxViewModelRecyclerViewVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.featuredMediaViewLoader.setVisibility(safeUnboxViewModelLoaderVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Because mboundView0 is the root, hiding it also hides the grid and loader, whatever
            // their own values.
            this.mboundView0.setVisibility(safeUnboxViewModelSelfVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.recyclerViewVisibility
        flag 1 (0x2L): viewModel.selfVisibility
        flag 2 (0x4L): viewModel.loaderVisibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
