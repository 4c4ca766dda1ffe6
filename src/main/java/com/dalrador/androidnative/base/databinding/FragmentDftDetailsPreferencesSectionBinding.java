/*
 * Holds the two preference switches and the view model slot for the preferences section layout,
 * plus static inflate and bind entry points. The non-deprecated overloads pass DataBindingUtil's
 * default component to the deprecated ones. Those hand
 * R.layout.fragment_dft_details_preferences_section to ViewDataBinding to build the binding. The
 * switch fields are final and set once through the protected constructor, while mViewModel changes
 * only through setViewModel.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel;

/**
 * Base binding for the DFT details preferences section layout: the show-on-profile and
 * private-offers toggles plus the view model; a generated subclass implements setViewModel.
 */
public abstract class FragmentDftDetailsPreferencesSectionBinding extends ViewDataBinding {
    @NonNull
    public final SwitchCompat dftDetailsPreferencePrivateOffersToggle;
    @NonNull
    public final SwitchCompat dftDetailsPreferenceShowOnProfileToggle;
    @Bindable
    protected DFTDetailsFragmentViewModel mViewModel;

    /**
     * The switch arguments come in the order private offers, then show on profile. A caller
     * passing them the other way round would swap the two fields with no type error, since both
     * are SwitchCompat.
     */
    protected FragmentDftDetailsPreferencesSectionBinding(Object _bindingComponent, View _root,
        int _localFieldCount, SwitchCompat dftDetailsPreferencePrivateOffersToggle,
        SwitchCompat dftDetailsPreferenceShowOnProfileToggle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dftDetailsPreferencePrivateOffersToggle = dftDetailsPreferencePrivateOffersToggle;
        this.dftDetailsPreferenceShowOnProfileToggle = dftDetailsPreferenceShowOnProfileToggle;
    }

    public abstract void setViewModel(@Nullable DFTDetailsFragmentViewModel viewModel);

    @Nullable
    public DFTDetailsFragmentViewModel getViewModel() {
        // Null until setViewModel is first called.
        return mViewModel;
    }

    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, a non-null root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDftDetailsPreferencesSectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_preferences_section, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentDftDetailsPreferencesSectionBinding>inflateInternal(inflater, R.layout.fragment_dft_details_preferences_section, null, false, component);
    }

    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from the preferences section layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentDftDetailsPreferencesSectionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only for a view of this layout, because bind chooses the binding by the
        // layout id.
        return (FragmentDftDetailsPreferencesSectionBinding)bind(component, view, R.layout.fragment_dft_details_preferences_section);
    }
}
