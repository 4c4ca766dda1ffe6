/*
 * Keeps the album_view layout in step with an AlbumViewModel by observing five of its LiveData
 * values and pushing them into the count text, thumbnail, title text and content-options icon.
 * Changes are recorded as bits in mDirtyFlags: setViewModel, invalidateAll and the onFieldChange
 * handlers set bits and then request a rebind. executeBindings later reads and clears the bits
 * under a lock and recomputes only the expressions whose mask overlaps them. Each pass also
 * re-registers the LiveData observers in local slots 0 to 4, so onFieldChange's slot numbers must
 * match the indices passed to updateLiveDataRegistration.
 */
package com.dalrador.androidnative.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.BR;

public class AlbumViewBindingImpl extends AlbumViewBinding {

    /**
     * Both stay null because the layout has no included layouts and no extra id-only views, so
     * mapBindings collects only the tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Root SquareGridItemView of the layout, bindings[0]. It is kept only so its tag can be
     * cleared.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.SquareGridItemView mboundView0;

    public AlbumViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of local observable slots, one for each LiveData watched in
        // executeBindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AlbumViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bindings indices map 1 to thumbnail, 2 to title, 3 to count and 4 to content
        // options. The casts must follow the base constructor's parameter order, not the index
        // order.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon) bindings[4]
            );
        // Clears the tags mapBindings used to locate the views, so no binding markers remain on
        // them once they are wired.
        this.albumCountText.setTag(null);
        this.albumThumbnail.setTag(null);
        this.albumTitleText.setTag(null);
        this.albumViewContentOptions.setTag(null);
        this.mboundView0 = (com.dalrador.androidnative.base.views.SquareGridItemView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag ties the root view to this binding. invalidateAll comes last so the first
        // pass runs only after every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 6 instead of all bits. Every mask tested in executeBindings
                // includes 0x40, so this still forces every expression to be recomputed and every
                // observer to be re-registered.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means work is pending. The lock matches the one every writer of
            // mDirtyFlags uses.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted, and other ids return false to signal that the
        // variable does not belong to this layout. A value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.base.viewmodels.AlbumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.base.viewmodels.AlbumViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x20 sits in every executeBindings mask, so a new model, or null, refreshes all
            // five views and moves every observer onto the new model's LiveData.
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged reports the Bindable viewModel change to listeners, and
        // requestRebind asks for executeBindings to run rather than updating views here.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 item count, 1 title
        // visibility, 2 content-options visibility, 3 title, 4 thumbnail. Returning true marks the
        // binding dirty, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItemCountText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelGetTitleTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelGetContentOptionsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelGetTitleText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelThumbnailImage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItemCountText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelItemCountText, int fieldId) {
        // Only a whole-value change (BR._all) counts, and other field ids are ignored. It sets
        // flag 0, so the next pass reruns just the 0x61 read and the count text update.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetTitleTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelGetTitleTextVisibility, int fieldId) {
        // Same pattern for flag 1, which drives only the title's visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetContentOptionsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelGetContentOptionsVisibility, int fieldId) {
        // Flag 2 drives only the content-options icon's visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetTitleText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelGetTitleText, int fieldId) {
        // Flag 3 drives only the title text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelThumbnailImage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelThumbnailImage, int fieldId) {
        // Flag 4 drives only the thumbnail image.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving while views are updated sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelItemCountTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelItemCountText = null;
        int viewModelGetTitleTextVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelGetTitleTextVisibility = null;
        int viewModelGetContentOptionsVisibilityValueInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelGetContentOptionsVisibility = null;
        java.lang.String viewModelGetTitleTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelGetTitleText = null;
        java.lang.Integer viewModelGetContentOptionsVisibilityValue = null;
        java.lang.String viewModelThumbnailImageGetValue = null;
        // Read once into a local so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.dalrador.androidnative.base.viewmodels.AlbumViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelThumbnailImage = null;
        java.lang.Integer viewModelGetTitleTextVisibilityValue = null;

        // 0x7f covers flags 0 to 6, and LiveData values are re-read only if any of them is set.
        // Example: after only itemCountText changes, dirtyFlags is 0x1, so 0x1 & 0x61 is nonzero
        // while every other mask yields 0, and just the count text is updated.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemCountText
                        viewModelItemCountText = viewModel.getItemCountText();
                    }
                    // Registers an observer on this LiveData in slot 0, replacing any earlier one.
                    // With a null model it passes null, which drops the observer and leaves the
                    // count text null.
                    updateLiveDataRegistration(0, viewModelItemCountText);


                    if (viewModelItemCountText != null) {
                        // read viewModel.itemCountText.getValue()
                        viewModelItemCountTextGetValue = viewModelItemCountText.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getTitleTextVisibility
                        viewModelGetTitleTextVisibility = viewModel.getTitleTextVisibility();
                    }
                    updateLiveDataRegistration(1, viewModelGetTitleTextVisibility);


                    if (viewModelGetTitleTextVisibility != null) {
                        // read viewModel.getTitleTextVisibility.getValue()
                        viewModelGetTitleTextVisibilityValue = viewModelGetTitleTextVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getTitleTextVisibility.getValue())
                    viewModelGetTitleTextVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetTitleTextVisibilityValue);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getContentOptionsVisibility
                        viewModelGetContentOptionsVisibility = viewModel.getContentOptionsVisibility();
                    }
                    updateLiveDataRegistration(2, viewModelGetContentOptionsVisibility);


                    if (viewModelGetContentOptionsVisibility != null) {
                        // read viewModel.getContentOptionsVisibility.getValue()
                        viewModelGetContentOptionsVisibilityValue = viewModelGetContentOptionsVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getContentOptionsVisibility.getValue())
                    viewModelGetContentOptionsVisibilityValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetContentOptionsVisibilityValue);
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getTitleText
                        viewModelGetTitleText = viewModel.getTitleText();
                    }
                    updateLiveDataRegistration(3, viewModelGetTitleText);


                    if (viewModelGetTitleText != null) {
                        // read viewModel.getTitleText.getValue()
                        viewModelGetTitleTextGetValue = viewModelGetTitleText.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thumbnailImage
                        viewModelThumbnailImage = viewModel.getThumbnailImage();
                    }
                    updateLiveDataRegistration(4, viewModelThumbnailImage);


                    if (viewModelThumbnailImage != null) {
                        // read viewModel.thumbnailImage.getValue()
                        viewModelThumbnailImageGetValue = viewModelThumbnailImage.getValue();
                    }
            }
        }
        // View updates reuse the masks from the reads, so a view is touched only when one of its
        // inputs or the model itself changed.
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.albumCountText, viewModelItemCountTextGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The thumbnail goes through AlbumViewModel's static loadImage with the current
            // string, which is null when no model or value is present.
            com.dalrador.androidnative.base.viewmodels.AlbumViewModel.loadImage(this.albumThumbnail, viewModelThumbnailImageGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.albumTitleText, viewModelGetTitleTextGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.albumTitleText.setVisibility(viewModelGetTitleTextVisibilityValueInt);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.albumViewContentOptions.setVisibility(viewModelGetContentOptionsVisibilityValueInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.itemCountText
        flag 1 (0x2L): viewModel.getTitleTextVisibility
        flag 2 (0x4L): viewModel.getContentOptionsVisibility
        flag 3 (0x8L): viewModel.getTitleText
        flag 4 (0x10L): viewModel.thumbnailImage
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
