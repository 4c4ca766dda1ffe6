/*
 * Declares the binding for the DFT details layout. It holds final references to the layout's
 * views: two card faces with images and an indicator, the currently-listed notice, the info and
 * rarity rows, an overlay loader and three included section bindings. It also holds the bindable
 * DFTDetailsFragmentViewModel. Static inflate and bind methods create or attach instances through
 * ViewDataBinding for R.layout.fragment_dft_details, and a concrete subclass supplies
 * setViewModel.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.OverlayLoader;

import me.relex.circleindicator.CircleIndicator;

/**
 * Callers keep this abstract type, while a subclass implements setViewModel and the view updates.
 */
public abstract class FragmentDftDetailsBinding extends ViewDataBinding {
  @NonNull
  public final CardView dftDetailsCardBack;

  @NonNull
  public final ImageView dftDetailsCardBackImage;

  @NonNull
  public final FrameLayout dftDetailsCardContainer;

  @NonNull
  public final CardView dftDetailsCardFront;

  @NonNull
  public final ImageView dftDetailsCardFrontImage;

  @NonNull
  public final CircleIndicator dftDetailsCardIndicator;

  @NonNull
  public final CustomConstraintLayout dftDetailsCurrentlyListedNotificationContainer;

  @NonNull
  public final AppCompatImageView dftDetailsCurrentlyListedNotificationIcon;

  @NonNull
  public final TextView dftDetailsCurrentlyListedNotificationText;

  @NonNull
  public final LinearLayout dftDetailsInfoSection;

  @NonNull
  public final TextView dftDetailsIssueDate;

  @NonNull
  public final OverlayLoader dftDetailsOverlayLoader;

  @NonNull
  public final TextView dftDetailsRarity;

  @NonNull
  public final CustomFrameLayout dftDetailsRarityContainer;

  @NonNull
  public final TextView dftDetailsRarityHeader;

  @NonNull
  public final LinearLayout dftDetailsRarityRow;

  @NonNull
  public final TextView dftDetailsSerialNumber;

  @NonNull
  public final TextView dftDetailsSeries;

  @NonNull
  public final TextView dftDetailsTitle;

  /**
   * The three section fields are bindings of their own for included layouts, so the views inside
   * those sections are reached through these objects rather than through direct fields here.
   */
  @NonNull
  public final FragmentDftDetailsHistorySectionBinding fragmentDftDetailsHistoryLayout;

  @NonNull
  public final FragmentDftDetailsOptionsSectionBinding fragmentDftDetailsOptionsLayout;

  @NonNull
  public final FragmentDftDetailsPreferencesSectionBinding fragmentDftDetailsPreferencesLayout;

  @Bindable
  protected DFTDetailsFragmentViewModel mViewModel;

  /**
   * The views arrive already found and cast, and they are passed by position. Swapping two
   * arguments of the same type would wire the wrong view without any error.
   */
  protected FragmentDftDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView dftDetailsCardBack, ImageView dftDetailsCardBackImage,
      FrameLayout dftDetailsCardContainer, CardView dftDetailsCardFront,
      ImageView dftDetailsCardFrontImage, CircleIndicator dftDetailsCardIndicator,
      CustomConstraintLayout dftDetailsCurrentlyListedNotificationContainer,
      AppCompatImageView dftDetailsCurrentlyListedNotificationIcon,
      TextView dftDetailsCurrentlyListedNotificationText, LinearLayout dftDetailsInfoSection,
      TextView dftDetailsIssueDate, OverlayLoader dftDetailsOverlayLoader,
      TextView dftDetailsRarity, CustomFrameLayout dftDetailsRarityContainer,
      TextView dftDetailsRarityHeader, LinearLayout dftDetailsRarityRow,
      TextView dftDetailsSerialNumber, TextView dftDetailsSeries, TextView dftDetailsTitle,
      FragmentDftDetailsHistorySectionBinding fragmentDftDetailsHistoryLayout,
      FragmentDftDetailsOptionsSectionBinding fragmentDftDetailsOptionsLayout,
      FragmentDftDetailsPreferencesSectionBinding fragmentDftDetailsPreferencesLayout) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass will watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.dftDetailsCardBack = dftDetailsCardBack;
    this.dftDetailsCardBackImage = dftDetailsCardBackImage;
    this.dftDetailsCardContainer = dftDetailsCardContainer;
    this.dftDetailsCardFront = dftDetailsCardFront;
    this.dftDetailsCardFrontImage = dftDetailsCardFrontImage;
    this.dftDetailsCardIndicator = dftDetailsCardIndicator;
    this.dftDetailsCurrentlyListedNotificationContainer = dftDetailsCurrentlyListedNotificationContainer;
    this.dftDetailsCurrentlyListedNotificationIcon = dftDetailsCurrentlyListedNotificationIcon;
    this.dftDetailsCurrentlyListedNotificationText = dftDetailsCurrentlyListedNotificationText;
    this.dftDetailsInfoSection = dftDetailsInfoSection;
    this.dftDetailsIssueDate = dftDetailsIssueDate;
    this.dftDetailsOverlayLoader = dftDetailsOverlayLoader;
    this.dftDetailsRarity = dftDetailsRarity;
    this.dftDetailsRarityContainer = dftDetailsRarityContainer;
    this.dftDetailsRarityHeader = dftDetailsRarityHeader;
    this.dftDetailsRarityRow = dftDetailsRarityRow;
    this.dftDetailsSerialNumber = dftDetailsSerialNumber;
    this.dftDetailsSeries = dftDetailsSeries;
    this.dftDetailsTitle = dftDetailsTitle;
    this.fragmentDftDetailsHistoryLayout = fragmentDftDetailsHistoryLayout;
    this.fragmentDftDetailsOptionsLayout = fragmentDftDetailsOptionsLayout;
    this.fragmentDftDetailsPreferencesLayout = fragmentDftDetailsPreferencesLayout;
  }

  /**
   * Declared abstract, so the code that stores the view model and refreshes views lives in a
   * subclass.
   */
  public abstract void setViewModel(@Nullable DFTDetailsFragmentViewModel viewModel);

  @Nullable
  public DFTDetailsFragmentViewModel getViewModel() {
    // Returns null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static FragmentDftDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDftDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the root gets no parent layout parameters, and
    // the caller must add the root view itself.
    return ViewDataBinding.<FragmentDftDetailsBinding>inflateInternal(inflater, R.layout.fragment_dft_details, null, false, component);
  }

  @NonNull
  public static FragmentDftDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both non-deprecated inflate overloads end in
    // inflateInternal with R.layout.fragment_dft_details.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDftDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentDftDetailsBinding>inflateInternal(inflater, R.layout.fragment_dft_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDftDetailsBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDftDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding choose the binding class for this layout, and the cast
    // expects the view to be that layout's root.
    return (FragmentDftDetailsBinding)bind(component, view, R.layout.fragment_dft_details);
  }
}
