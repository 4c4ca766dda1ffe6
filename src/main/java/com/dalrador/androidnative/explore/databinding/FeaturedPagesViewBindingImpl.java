/*
 * Binds a featured-pages view model to its layout. selfVisibility drives the root LinearLayout,
 * scrollViewVisibility drives the horizontal scroll view and loaderVisibility drives the progress
 * bar. Control runs from a LiveData change or setViewModel into mDirtyFlags, then through
 * requestRebind to a later executeBindings. That pass re-reads the selected values, refreshes the
 * observers and applies the results. The content container and see-more label are looked up by id
 * but get no values here.
 */
package com.dalrador.androidnative.explore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.explore.BR;
import com.dalrador.androidnative.explore.R;

/**
 * Keeps the visibility of three views in step with three LiveData<Integer> values on the view
 * model. Each change sets a bit in mDirtyFlags, and the next pass updates only the views whose
 * bits are set.
 */
public class FeaturedPagesViewBindingImpl extends FeaturedPagesViewBinding {

    /**
     * Null: the layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are located by id. The numbers are their slots in the bindings array, so 3
        // and 4 must match the casts in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.featured_pages_view_see_more_label, 3);
        sViewsWithIds.put(R.id.featured_pages_view_content_container, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Entry point for an inflated featured_pages_view root. mapBindings fills the array once,
     * before the private constructor casts its slots.
     */
    public FeaturedPagesViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 and 2 are the tagged scroll view and loader, and 3 and 4
        // are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FeaturedPagesViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, ids 0 to 2, one per observed LiveData. These ids must agree with
        // onFieldChange and with updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.HorizontalScrollView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The binding tags were only needed by mapBindings to find these views.
        this.featuredPagesViewLoader.setTag(null);
        // Slots 1 and 2 were found by tag. Slots 3 and 4 came from the id map, so no tag is
        // cleared for them.
        this.featuredPagesViewScrollView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Runs after every field is assigned. With no model yet, the first pass reads three nulls
        // and shows all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 is set only here. Every mask in executeBindings includes it, so it forces
                // all three values to be re-read.
                mDirtyFlags = 0x10L;
        }
        // Requests a pass; it does not run executeBindings directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags starts at all ones and invalidateAll narrows it to 0x10, so the result stays
        // true until the first pass clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than viewModel returns false, which tells the caller the variable does not
        // belong to this layout.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.explore.viewmodels.FeaturedPagesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // Returns true only after setViewModel has stored the value.
            return variableSet;
    }

    public void setViewModel(@Nullable com.dalrador.androidnative.explore.viewmodels.FeaturedPagesViewModel ViewModel) {
        // Stored before the flag is set, so a pass that sees flag 3 also sees this model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 3 is in all three masks, so a new model, or null, re-reads and re-registers
            // every LiveData.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of the binding's viewModel property, apart from the rebind requested
        // next.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only when a change was recorded, which lets the framework schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                // Slot 0 is scrollViewVisibility, 1 is selfVisibility and 2 is loaderVisibility,
                // the same numbers passed to updateLiveDataRegistration.
                return onChangeViewModelScrollViewVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSelfVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelLoaderVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        // An unknown slot marks nothing dirty.
        return false;
    }
    private boolean onChangeViewModelScrollViewVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelScrollViewVisibility, int fieldId) {
        // A LiveData reports each value change as BR._all. Any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0 is only in mask 0x19, so the next pass refreshes just the scroll view.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelfVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSelfVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 1 is only in mask 0x1a, so just the root is refreshed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoaderVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLoaderVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 2 is only in mask 0x1c, so just the loader is refreshed.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets its bit again and triggers another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelSelfVisibilityGet = null;
        // Read once into a local, so the whole pass works against a single model. A setViewModel
        // that lands mid-pass sets flag 3 again for another pass.
        com.dalrador.androidnative.explore.viewmodels.FeaturedPagesViewModel viewModel = mViewModel;
        int safeUnboxViewModelSelfVisibility = 0;
        int safeUnboxViewModelLoaderVisibility = 0;
        java.lang.Integer viewModelScrollViewVisibilityGet = null;
        java.lang.Integer viewModelLoaderVisibilityGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelScrollViewVisibility = null;
        int safeUnboxViewModelScrollViewVisibility = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSelfVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLoaderVisibility = null;

        // Example: after invalidateAll dirtyFlags is 0x10, and 0x10 & 0x19, 0x10 & 0x1a and 0x10 &
        // 0x1c are all 0x10, so all three blocks run. After only a selfVisibility change it is
        // 0x2, and only the 0x1a block runs.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is flags 4, 3 and 0: a full invalidate, a new model, or a change to
            // scrollViewVisibility.
            if ((dirtyFlags & 0x19L) != 0) {

                    // With a null model the getter is skipped and the LiveData stays null.
                    if (viewModel != null) {
                        // read viewModel.scrollViewVisibility
                        viewModelScrollViewVisibility = viewModel.getScrollViewVisibility();
                    }
                    // Registering null, when there is no model or no LiveData, drops the previous
                    // observer on slot 0.
                    updateLiveDataRegistration(0, viewModelScrollViewVisibility);


                    // A missing LiveData or a null value unboxes to 0, which is View.VISIBLE, so
                    // the view stays shown.
                    if (viewModelScrollViewVisibility != null) {
                        // read viewModel.scrollViewVisibility.getValue()
                        viewModelScrollViewVisibilityGet = viewModelScrollViewVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.scrollViewVisibility.getValue())
                    safeUnboxViewModelScrollViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelScrollViewVisibilityGet);
            }
            // 0x1a is flags 4, 3 and 1 (selfVisibility).
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selfVisibility
                        viewModelSelfVisibility = viewModel.getSelfVisibility();
                    }
                    // Slot 1 now observes this LiveData, so its next change reaches
                    // onChangeViewModelSelfVisibility.
                    updateLiveDataRegistration(1, viewModelSelfVisibility);


                    if (viewModelSelfVisibility != null) {
                        // read viewModel.selfVisibility.getValue()
                        viewModelSelfVisibilityGet = viewModelSelfVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selfVisibility.getValue())
                    safeUnboxViewModelSelfVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelfVisibilityGet);
            }
            // 0x1c is flags 4, 3 and 2 (loaderVisibility).
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loaderVisibility
                        viewModelLoaderVisibility = viewModel.getLoaderVisibility();
                    }
                    // Slot 2 now routes loaderVisibility changes to
                    // onChangeViewModelLoaderVisibility.
                    updateLiveDataRegistration(2, viewModelLoaderVisibility);


                    if (viewModelLoaderVisibility != null) {
                        // read viewModel.loaderVisibility.getValue()
                        viewModelLoaderVisibilityGet = viewModelLoaderVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loaderVisibility.getValue())
                    safeUnboxViewModelLoaderVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoaderVisibilityGet);
            }
        }
        // The setters use the same masks as the reads, so a view is touched only when its value
        // was recomputed in this pass.
        if ((dirtyFlags & 0x1cL) != 0) {

            // The unboxed integer goes straight to setVisibility, so the LiveData is expected to
            // hold a View visibility constant such as View.GONE (8).
            this.featuredPagesViewLoader.setVisibility(safeUnboxViewModelLoaderVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Follows scrollViewVisibility, recomputed in the 0x19 block.
            this.featuredPagesViewScrollView.setVisibility(safeUnboxViewModelScrollViewVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // mboundView0 is the layout root, so hiding it also hides the scroll view and loader,
            // whatever their own values.
            this.mboundView0.setVisibility(safeUnboxViewModelSelfVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.scrollViewVisibility
        flag 1 (0x2L): viewModel.selfVisibility
        flag 2 (0x4L): viewModel.loaderVisibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
