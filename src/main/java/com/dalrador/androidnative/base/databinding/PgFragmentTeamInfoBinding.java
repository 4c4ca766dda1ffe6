/*
 * Holds typed references to the views of the pg_fragment_team_info layout and a slot for a
 * PGTeamInfoViewModel. Callers get an instance through the static inflate overloads, which build a
 * new view hierarchy from that layout, or the bind overloads, which wrap a view already inflated
 * from it. In both cases ViewDataBinding produces the concrete subclass, whose constructor call
 * fills the final view fields. The caller then supplies the model through the abstract
 * setViewModel, and getViewModel reads it back from the shared protected field.
 */
package com.dalrador.androidnative.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.PGTeamInfoViewModel;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

/**
 * Abstract, so every instance comes from the inflate or bind paths below, which cast
 * ViewDataBinding's result to this type.
 */
public abstract class PgFragmentTeamInfoBinding extends ViewDataBinding {
  /**
   * The three LinearLayout fields are the age division, membership year and organization
   * containers of the team info screen.
   */
  @NonNull
  public final LinearLayout pgTeamInfoAgeDivisionContainer;

  @NonNull
  public final LinearLayout pgTeamInfoMembershipYearContainer;

  @NonNull
  public final LinearLayout pgTeamInfoOrganizationContainer;

  /**
   * The national ranking views, from wrapper to top label, form one group of a wrapper, a
   * rectangle, labels, a lock image with its label and the ranking text; the regional fields below
   * mirror this group view for view.
   */
  @NonNull
  public final CustomConstraintLayout pgTeamInfoRankingsNationalInfoWrapper;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsNationalOverallLabel;

  @NonNull
  public final AppCompatImageView pgTeamInfoRankingsNationalOverallLockImage;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsNationalOverallLockLabel;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsNationalOverallRankingText;

  @NonNull
  public final CustomConstraintLayout pgTeamInfoRankingsNationalRectangle;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsNationalTopLabel;

  @NonNull
  public final CustomConstraintLayout pgTeamInfoRankingsRegionalInfoWrapper;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsRegionalOverallLabel;

  @NonNull
  public final AppCompatImageView pgTeamInfoRankingsRegionalOverallLockImage;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsRegionalOverallLockLabel;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsRegionalOverallRankingText;

  @NonNull
  public final CustomConstraintLayout pgTeamInfoRankingsRegionalRectangle;

  @NonNull
  public final AppCompatTextView pgTeamInfoRankingsRegionalTopLabel;

  @Bindable
  protected PGTeamInfoViewModel mViewModel;

  protected PgFragmentTeamInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout pgTeamInfoAgeDivisionContainer, LinearLayout pgTeamInfoMembershipYearContainer,
      LinearLayout pgTeamInfoOrganizationContainer,
      CustomConstraintLayout pgTeamInfoRankingsNationalInfoWrapper,
      AppCompatTextView pgTeamInfoRankingsNationalOverallLabel,
      AppCompatImageView pgTeamInfoRankingsNationalOverallLockImage,
      AppCompatTextView pgTeamInfoRankingsNationalOverallLockLabel,
      AppCompatTextView pgTeamInfoRankingsNationalOverallRankingText,
      CustomConstraintLayout pgTeamInfoRankingsNationalRectangle,
      AppCompatTextView pgTeamInfoRankingsNationalTopLabel,
      CustomConstraintLayout pgTeamInfoRankingsRegionalInfoWrapper,
      AppCompatTextView pgTeamInfoRankingsRegionalOverallLabel,
      AppCompatImageView pgTeamInfoRankingsRegionalOverallLockImage,
      AppCompatTextView pgTeamInfoRankingsRegionalOverallLockLabel,
      AppCompatTextView pgTeamInfoRankingsRegionalOverallRankingText,
      CustomConstraintLayout pgTeamInfoRankingsRegionalRectangle,
      AppCompatTextView pgTeamInfoRankingsRegionalTopLabel) {
    // The superclass takes the binding component, root view and local field count before the view
    // fields are stored; since those fields are final, this constructor is their only assignment.
    super(_bindingComponent, _root, _localFieldCount);
    this.pgTeamInfoAgeDivisionContainer = pgTeamInfoAgeDivisionContainer;
    this.pgTeamInfoMembershipYearContainer = pgTeamInfoMembershipYearContainer;
    this.pgTeamInfoOrganizationContainer = pgTeamInfoOrganizationContainer;
    this.pgTeamInfoRankingsNationalInfoWrapper = pgTeamInfoRankingsNationalInfoWrapper;
    this.pgTeamInfoRankingsNationalOverallLabel = pgTeamInfoRankingsNationalOverallLabel;
    this.pgTeamInfoRankingsNationalOverallLockImage = pgTeamInfoRankingsNationalOverallLockImage;
    this.pgTeamInfoRankingsNationalOverallLockLabel = pgTeamInfoRankingsNationalOverallLockLabel;
    this.pgTeamInfoRankingsNationalOverallRankingText = pgTeamInfoRankingsNationalOverallRankingText;
    this.pgTeamInfoRankingsNationalRectangle = pgTeamInfoRankingsNationalRectangle;
    this.pgTeamInfoRankingsNationalTopLabel = pgTeamInfoRankingsNationalTopLabel;
    this.pgTeamInfoRankingsRegionalInfoWrapper = pgTeamInfoRankingsRegionalInfoWrapper;
    this.pgTeamInfoRankingsRegionalOverallLabel = pgTeamInfoRankingsRegionalOverallLabel;
    this.pgTeamInfoRankingsRegionalOverallLockImage = pgTeamInfoRankingsRegionalOverallLockImage;
    this.pgTeamInfoRankingsRegionalOverallLockLabel = pgTeamInfoRankingsRegionalOverallLockLabel;
    this.pgTeamInfoRankingsRegionalOverallRankingText = pgTeamInfoRankingsRegionalOverallRankingText;
    this.pgTeamInfoRankingsRegionalRectangle = pgTeamInfoRankingsRegionalRectangle;
    this.pgTeamInfoRankingsRegionalTopLabel = pgTeamInfoRankingsRegionalTopLabel;
  }

  /**
   * Accepts null, and the concrete subclass decides how the model reaches mViewModel and the bound
   * views.
   */
  public abstract void setViewModel(@Nullable PGTeamInfoViewModel viewModel);

  @Nullable
  public PGTeamInfoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PgFragmentTeamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated form that passes DataBindingUtil's default component to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PgFragmentTeamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot unchanged to inflateInternal together with this layout's
    // resource id, so every inflate path builds the same layout.
    return ViewDataBinding.<PgFragmentTeamInfoBinding>inflateInternal(inflater, R.layout.pg_fragment_team_info, root, attachToRoot, component);
  }

  @NonNull
  public static PgFragmentTeamInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same delegation as above, but with no parent group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PgFragmentTeamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so the new hierarchy has no parent and the
    // caller must attach it.
    return ViewDataBinding.<PgFragmentTeamInfoBinding>inflateInternal(inflater, R.layout.pg_fragment_team_info, null, false, component);
  }

  public static PgFragmentTeamInfoBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PgFragmentTeamInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against this layout's resource id and casts the result; a binding of another type
    // would throw ClassCastException at this cast.
    return (PgFragmentTeamInfoBinding)bind(component, view, R.layout.pg_fragment_team_info);
  }
}
