/*
 * Base binding type for the history section layout. It holds that layout's four views and a view
 * model field, and provides static factories that either inflate
 * fragment_dft_details_history_section or bind to a view already inflated from it. A subclass
 * supplies setViewModel. In this code the parent binding holds it as the included layout in slot
 * 10 and passes it the view model during its own binding pass.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel;

public abstract class FragmentDftDetailsHistorySectionBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout dftDetailsHistoryContainer;
    @NonNull
    public final LinearLayout dftDetailsHistorySection;
    @NonNull
    public final LinearLayout dftDetailsSeeAllHistoryButton;
    @NonNull
    public final AppCompatImageView listItemDisclosure;
    /**
     * Set by the subclass's setViewModel, and null until then. The parent binding passes down the
     * same instance it holds.
     */
    @Bindable
    protected DFTDetailsFragmentViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable fields the concrete subclass tracks. It is
     * passed straight to ViewDataBinding.
     */
    protected FragmentDftDetailsHistorySectionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, LinearLayout dftDetailsHistoryContainer,
        LinearLayout dftDetailsHistorySection, LinearLayout dftDetailsSeeAllHistoryButton,
        AppCompatImageView listItemDisclosure) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dftDetailsHistoryContainer = dftDetailsHistoryContainer;
        this.dftDetailsHistorySection = dftDetailsHistorySection;
        this.dftDetailsSeeAllHistoryButton = dftDetailsSeeAllHistoryButton;
        this.listItemDisclosure = listItemDisclosure;
    }

    public abstract void setViewModel(@Nullable DFTDetailsFragmentViewModel viewModel);

    @Nullable
    public DFTDetailsFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentDftDetailsHistorySectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // These overloads use DataBindingUtil's default component, so callers need no component of
        // their own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsHistorySectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot has the usual LayoutInflater meaning: when true the inflated view is added
        // to root, and when false root only supplies layout parameters.
        return ViewDataBinding.<FragmentDftDetailsHistorySectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_history_section, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDftDetailsHistorySectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsHistorySectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned
        // binding's root view to a container.
        return ViewDataBinding.<FragmentDftDetailsHistorySectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_history_section, null, false, component);
    }

    @NonNull
    public static FragmentDftDetailsHistorySectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsHistorySectionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // For a view that is already inflated, such as one in an existing hierarchy. The result is
        // cast to this type.
        return (FragmentDftDetailsHistorySectionBinding)bind(component, view, R.layout.fragment_dft_details_history_section);
    }
}
