/*
 * Declares the binding for the fragment_dft_create_listing layout, holding nineteen of its views
 * as final fields plus a bindable DFTCreateListingViewModel. Static inflate and bind factories
 * each end in inflateInternal or bind with that layout id, which return a concrete subclass
 * instance. The subclass fills the fields through the protected constructor and implements
 * setViewModel. Callers get the binding from a factory, then assign a view model and read the view
 * fields directly.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTCreateListingViewModel;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.CustomErrorMessageLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.FormEditText;

public abstract class FragmentDftCreateListingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout dftCreateListingDftContainer;

  @NonNull
  public final AppCompatTextView dftCreateListingDftDescription;

  @NonNull
  public final CustomFrameLayout dftCreateListingDftImageContainer;

  @NonNull
  public final AppCompatTextView dftCreateListingDftName;

  @NonNull
  public final AppCompatTextView dftCreateListingDisclosure;

  @NonNull
  public final FormEditText dftCreateListingListPriceInput;

  @NonNull
  public final AppCompatTextView dftCreateListingListingItemTitle;

  @NonNull
  public final AppCompatTextView dftCreateListingListingPreferencesTitle;

  /**
   * The cash and trade options are two separate AppCompatCheckBox fields, so this class puts no
   * limit on checking both, one or neither.
   */
  @NonNull
  public final AppCompatCheckBox dftCreateListingListingPricingOptionCash;

  @NonNull
  public final CustomErrorMessageLayout dftCreateListingListingPricingOptionErrorMessage;

  @NonNull
  public final AppCompatCheckBox dftCreateListingListingPricingOptionTrade;

  @NonNull
  public final AppCompatTextView dftCreateListingListingPricingTypeLabel;

  @NonNull
  public final RelativeLayout dftCreateListingPreferencesContainer;

  @NonNull
  public final CustomButtonView dftCreateListingPublishListingButton;

  @NonNull
  public final AppCompatCheckBox dftCreateListingTermsCheckbox;

  @NonNull
  public final LinearLayout dftCreateListingTermsContainer;

  @NonNull
  public final TextView dftCreateListingTermsLink;

  /**
   * divider1 and divider2 are typed as plain View, so only generic View methods reach them without
   * a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @Bindable
  protected DFTCreateListingViewModel mViewModel;

  protected FragmentDftCreateListingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout dftCreateListingDftContainer,
      AppCompatTextView dftCreateListingDftDescription,
      CustomFrameLayout dftCreateListingDftImageContainer,
      AppCompatTextView dftCreateListingDftName, AppCompatTextView dftCreateListingDisclosure,
      FormEditText dftCreateListingListPriceInput,
      AppCompatTextView dftCreateListingListingItemTitle,
      AppCompatTextView dftCreateListingListingPreferencesTitle,
      AppCompatCheckBox dftCreateListingListingPricingOptionCash,
      CustomErrorMessageLayout dftCreateListingListingPricingOptionErrorMessage,
      AppCompatCheckBox dftCreateListingListingPricingOptionTrade,
      AppCompatTextView dftCreateListingListingPricingTypeLabel,
      RelativeLayout dftCreateListingPreferencesContainer,
      CustomButtonView dftCreateListingPublishListingButton,
      AppCompatCheckBox dftCreateListingTermsCheckbox, LinearLayout dftCreateListingTermsContainer,
      TextView dftCreateListingTermsLink, View divider1, View divider2) {
    // The superclass receives the root view and the count of locally observed fields before the
    // view references are stored. Each reference is final, so it is assigned once here and never
    // replaced.
    super(_bindingComponent, _root, _localFieldCount);
    this.dftCreateListingDftContainer = dftCreateListingDftContainer;
    this.dftCreateListingDftDescription = dftCreateListingDftDescription;
    this.dftCreateListingDftImageContainer = dftCreateListingDftImageContainer;
    this.dftCreateListingDftName = dftCreateListingDftName;
    this.dftCreateListingDisclosure = dftCreateListingDisclosure;
    this.dftCreateListingListPriceInput = dftCreateListingListPriceInput;
    this.dftCreateListingListingItemTitle = dftCreateListingListingItemTitle;
    this.dftCreateListingListingPreferencesTitle = dftCreateListingListingPreferencesTitle;
    this.dftCreateListingListingPricingOptionCash = dftCreateListingListingPricingOptionCash;
    this.dftCreateListingListingPricingOptionErrorMessage = dftCreateListingListingPricingOptionErrorMessage;
    this.dftCreateListingListingPricingOptionTrade = dftCreateListingListingPricingOptionTrade;
    this.dftCreateListingListingPricingTypeLabel = dftCreateListingListingPricingTypeLabel;
    this.dftCreateListingPreferencesContainer = dftCreateListingPreferencesContainer;
    this.dftCreateListingPublishListingButton = dftCreateListingPublishListingButton;
    this.dftCreateListingTermsCheckbox = dftCreateListingTermsCheckbox;
    this.dftCreateListingTermsContainer = dftCreateListingTermsContainer;
    this.dftCreateListingTermsLink = dftCreateListingTermsLink;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  /**
   * Left abstract, so the model reaches mViewModel only through a subclass's implementation of
   * this method.
   */
  public abstract void setViewModel(@Nullable DFTCreateListingViewModel viewModel);

  @Nullable
  public DFTCreateListingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentDftCreateListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads pass DataBindingUtil's default component into the deprecated
    // variants that take an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDftCreateListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout params, and root may be null.
    return ViewDataBinding.<FragmentDftCreateListingBinding>inflateInternal(inflater, R.layout.fragment_dft_create_listing, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDftCreateListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDftCreateListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<FragmentDftCreateListingBinding>inflateInternal(inflater, R.layout.fragment_dft_create_listing, null, false, component);
  }

  public static FragmentDftCreateListingBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDftCreateListingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_dft_create_listing, since bind looks up the
    // binding for that layout id.
    return (FragmentDftCreateListingBinding)bind(component, view, R.layout.fragment_dft_create_listing);
  }
}
