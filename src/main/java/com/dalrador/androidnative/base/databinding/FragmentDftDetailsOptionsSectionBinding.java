/*
 * Declares the typed view fields and the view model slot for the listing options section layout,
 * plus static entry points that inflate that layout or bind an existing view. Each inflate and
 * bind overload without a component argument forwards to its deprecated twin, passing
 * DataBindingUtil's default component. Those twins ask ViewDataBinding to build the binding for
 * R.layout.fragment_dft_details_options_section. Subclasses set the view fields once through the
 * protected constructor and keep mViewModel current through setViewModel.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

/**
 * Base binding for the DFT details listing options section: the create and manage listing
 * containers with their buttons, plus the view model; a generated subclass implements setViewModel.
 */
public abstract class FragmentDftDetailsOptionsSectionBinding extends ViewDataBinding {
    /**
     * The clickable create-listing row sits inside its container, and visibility is switched on
     * the container rather than on this view.
     */
    @NonNull
    public final CustomConstraintLayout dftDetailsCreateListingButton;
    @NonNull
    public final LinearLayout dftDetailsCreateListingButtonContainer;
    @NonNull
    public final CustomConstraintLayout dftDetailsManageListingButton;
    @NonNull
    public final LinearLayout dftDetailsManageListingButtonContainer;
    @NonNull
    public final TextView dftDetailsManageListingMessage;
    @Bindable
    protected DFTDetailsFragmentViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass watches. The view arguments
     * come from the subclass's bindings array and are stored as given.
     */
    protected FragmentDftDetailsOptionsSectionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, CustomConstraintLayout dftDetailsCreateListingButton,
        LinearLayout dftDetailsCreateListingButtonContainer,
        CustomConstraintLayout dftDetailsManageListingButton,
        LinearLayout dftDetailsManageListingButtonContainer, TextView dftDetailsManageListingMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dftDetailsCreateListingButton = dftDetailsCreateListingButton;
        this.dftDetailsCreateListingButtonContainer = dftDetailsCreateListingButtonContainer;
        this.dftDetailsManageListingButton = dftDetailsManageListingButton;
        this.dftDetailsManageListingButtonContainer = dftDetailsManageListingButtonContainer;
        this.dftDetailsManageListingMessage = dftDetailsManageListingMessage;
    }

    public abstract void setViewModel(@Nullable DFTDetailsFragmentViewModel viewModel);

    @Nullable
    public DFTDetailsFragmentViewModel getViewModel() {
        // Returns whatever setViewModel last stored, or null before the first call.
        return mViewModel;
    }

    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, a non-null root only supplies layout parameters; with true, the
        // inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDftDetailsOptionsSectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_options_section, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view gets no layout parameters from one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentDftDetailsOptionsSectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_options_section, null, false, component);
    }

    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from the options section layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsOptionsSectionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when the view comes from this layout, because bind picks the binding
        // by the layout id.
        return (FragmentDftDetailsOptionsSectionBinding)bind(component, view, R.layout.fragment_dft_details_options_section);
    }
}
