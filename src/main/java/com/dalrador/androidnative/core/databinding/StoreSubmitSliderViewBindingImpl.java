/*
 * Binding for the submit slider layout that only locates its views. It maps seven views into slots
 * and tracks no observable fields. Its executeBindings writes nothing, so the view model is stored
 * here but never read. Dirty flags still go through a set-and-clear cycle, so hasPendingBindings
 * reports a pass as pending after invalidateAll.
 */
package com.dalrador.androidnative.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.core.BR;
import com.dalrador.androidnative.core.R;

public class StoreSubmitSliderViewBindingImpl extends StoreSubmitSliderViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-based slots 1–6 cover every view except the root container, which takes slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.store_submit_slider_pending_text, 1);
        sViewsWithIds.put(R.id.store_submit_slider_text, 2);
        sViewsWithIds.put(R.id.store_submit_slider_handle_container, 3);
        sViewsWithIds.put(R.id.store_submit_slider_handle, 4);
        sViewsWithIds.put(R.id.store_submit_slider_handle_icon, 5);
        sViewsWithIds.put(R.id.store_submit_slider_handle_progressbar, 6);
    }
    private long mDirtyFlags = -1L;

    public StoreSubmitSliderViewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StoreSubmitSliderViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is observed, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[0]
            , (com.dalrador.androidnative.core.views.CustomFrameLayout) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.storeSubmitSliderContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x2 is the only flag used here. It just marks a pass as pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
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
            setViewModel((com.dalrador.androidnative.core.viewmodels.SubmitSliderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the model. No flag is set and no rebind is requested, since executeBindings
     * reads nothing from it.
     */
    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.core.viewmodels.SubmitSliderViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock so hasPendingBindings turns false once the pass has run.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
