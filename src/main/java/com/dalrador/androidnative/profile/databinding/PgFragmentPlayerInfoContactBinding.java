/*
 * Binds one inflated screen layout to typed view references and a nullable view model, so callers
 * reach widgets through final fields instead of repeated view lookups. Callers get an instance
 * from one of the static inflate or bind entry points, which pass the fixed layout resource and a
 * binding component to the ViewDataBinding base. The base builds the concrete subclass, and its
 * constructor stores each widget once. A caller then hands in the view model through the abstract
 * setter, and getViewModel reads the same protected field back.
 */
package com.dalrador.androidnative.profile.databinding;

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

import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.viewmodels.PGPlayerInfoContactViewModel;

/**
 * Abstract: a concrete subclass must supply setViewModel and is the class actually built by the
 * static factories below; callers should hold this type, never construct it directly.
 */
public abstract class PgFragmentPlayerInfoContactBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout pgPlayerInfoContactActContainer;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactActLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactActText;

  /**
   * Several rows are held only as LinearLayout containers with no separate label or text field, so
   * code that fills or hides them must reach their children through the container itself.
   */
  @NonNull
  public final LinearLayout pgPlayerInfoContactAddressContainer;

  @NonNull
  public final LinearLayout pgPlayerInfoContactEmailContainer;

  @NonNull
  public final LinearLayout pgPlayerInfoContactGpaContainer;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactGpaLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactGpaText;

  @NonNull
  public final LinearLayout pgPlayerInfoContactHomePhoneContainer;

  @NonNull
  public final LinearLayout pgPlayerInfoContactMobilePhoneContainer;

  @NonNull
  public final LinearLayout pgPlayerInfoContactPlayerContactInfoContainer;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactPlayerContactInfoSectionHeader;

  @NonNull
  public final LinearLayout pgPlayerInfoContactSatContainer;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactSatLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContactSatText;

  /**
   * Four CustomConstraintLayout content blocks, numbered 1 to 4; each number also appears on a
   * matching header set further down, which is how a block is tied to its header.
   */
  @NonNull
  public final CustomConstraintLayout pgPlayerInfoContent1;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoContent2;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoContent3;

  /**
   * These three rows are typed as LinearLayout and carry the number of content block 3.
   */
  @NonNull
  public final LinearLayout pgPlayerInfoContent3CoachEmail;

  @NonNull
  public final LinearLayout pgPlayerInfoContent3CoachName;

  @NonNull
  public final LinearLayout pgPlayerInfoContent3CoachPhone;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoContent4;

  @NonNull
  public final LinearLayout pgPlayerInfoContentAcademics;

  /**
   * Typed as a plain View rather than a text or layout widget, so only View-level properties such
   * as visibility or background apply to it.
   */
  @NonNull
  public final View pgPlayerInfoContentBottomLine;

  /**
   * From here the fields come in Label/Text pairs of AppCompatTextView; each pair is two separate
   * widgets, so showing or hiding a row means changing both members.
   */
  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerDobLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerDobText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherCollegeLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherCollegeText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherHistoryLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherHistoryText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherNameLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerFatherNameText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerGlassesContactsLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerGlassesContactsText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherCollegeLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherCollegeText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherHistoryLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherHistoryText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherNameLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerMotherNameText;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerOtherSportsLabel;

  @NonNull
  public final AppCompatTextView pgPlayerInfoContentPlayerOtherSportsText;

  /**
   * Like the other container rows, this LinearLayout has no dedicated text field in the binding.
   */
  @NonNull
  public final LinearLayout pgPlayerInfoFallTeamContainer;

  /**
   * Header sets repeat one shape for numbers 1 to 4 and for Academics: a CustomConstraintLayout
   * root, an AppCompatImageView chevron, a CustomConstraintLayout line and an AppCompatTextView
   * text. Code that walks the headers can treat all five sets alike.
   */
  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader1;

  @NonNull
  public final AppCompatImageView pgPlayerInfoHeader1Chevron;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader1Line;

  @NonNull
  public final AppCompatTextView pgPlayerInfoHeader1Text;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader2;

  @NonNull
  public final AppCompatImageView pgPlayerInfoHeader2Chevron;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader2Line;

  @NonNull
  public final AppCompatTextView pgPlayerInfoHeader2Text;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader3;

  @NonNull
  public final AppCompatImageView pgPlayerInfoHeader3Chevron;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader3Line;

  @NonNull
  public final AppCompatTextView pgPlayerInfoHeader3Text;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader4;

  @NonNull
  public final AppCompatImageView pgPlayerInfoHeader4Chevron;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeader4Line;

  @NonNull
  public final AppCompatTextView pgPlayerInfoHeader4Text;

  /**
   * The Academics header set has the same four-part shape as the numbered headers, and the
   * Academics content container is declared above.
   */
  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeaderAcademics;

  @NonNull
  public final AppCompatImageView pgPlayerInfoHeaderAcademicsChevron;

  @NonNull
  public final CustomConstraintLayout pgPlayerInfoHeaderAcademicsLine;

  @NonNull
  public final AppCompatTextView pgPlayerInfoHeaderAcademicsText;

  /**
   * Last widget field; it is also the last constructor argument, and the constructor parameters
   * keep the same order as these declarations.
   */
  @NonNull
  public final LinearLayout pgPlayerInfoSummerTeamContainer;

  @Bindable
  protected PGPlayerInfoContactViewModel mViewModel;

  /**
   * Receives the binding component, the layout's root view, the count of observed local fields and
   * every widget, in the field declaration order. Because many arguments share a type, swapping
   * two of them would still compile but wire the wrong widget.
   */
  protected PgFragmentPlayerInfoContactBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout pgPlayerInfoContactActContainer,
      AppCompatTextView pgPlayerInfoContactActLabel, AppCompatTextView pgPlayerInfoContactActText,
      LinearLayout pgPlayerInfoContactAddressContainer,
      LinearLayout pgPlayerInfoContactEmailContainer,
      LinearLayout pgPlayerInfoContactGpaContainer, AppCompatTextView pgPlayerInfoContactGpaLabel,
      AppCompatTextView pgPlayerInfoContactGpaText,
      LinearLayout pgPlayerInfoContactHomePhoneContainer,
      LinearLayout pgPlayerInfoContactMobilePhoneContainer,
      LinearLayout pgPlayerInfoContactPlayerContactInfoContainer,
      AppCompatTextView pgPlayerInfoContactPlayerContactInfoSectionHeader,
      LinearLayout pgPlayerInfoContactSatContainer, AppCompatTextView pgPlayerInfoContactSatLabel,
      AppCompatTextView pgPlayerInfoContactSatText, CustomConstraintLayout pgPlayerInfoContent1,
      CustomConstraintLayout pgPlayerInfoContent2, CustomConstraintLayout pgPlayerInfoContent3,
      LinearLayout pgPlayerInfoContent3CoachEmail,
      LinearLayout pgPlayerInfoContent3CoachName,
      LinearLayout pgPlayerInfoContent3CoachPhone,
      CustomConstraintLayout pgPlayerInfoContent4,
      LinearLayout pgPlayerInfoContentAcademics, View pgPlayerInfoContentBottomLine,
      AppCompatTextView pgPlayerInfoContentPlayerDobLabel,
      AppCompatTextView pgPlayerInfoContentPlayerDobText,
      AppCompatTextView pgPlayerInfoContentPlayerFatherCollegeLabel,
      AppCompatTextView pgPlayerInfoContentPlayerFatherCollegeText,
      AppCompatTextView pgPlayerInfoContentPlayerFatherHistoryLabel,
      AppCompatTextView pgPlayerInfoContentPlayerFatherHistoryText,
      AppCompatTextView pgPlayerInfoContentPlayerFatherNameLabel,
      AppCompatTextView pgPlayerInfoContentPlayerFatherNameText,
      AppCompatTextView pgPlayerInfoContentPlayerGlassesContactsLabel,
      AppCompatTextView pgPlayerInfoContentPlayerGlassesContactsText,
      AppCompatTextView pgPlayerInfoContentPlayerMotherCollegeLabel,
      AppCompatTextView pgPlayerInfoContentPlayerMotherCollegeText,
      AppCompatTextView pgPlayerInfoContentPlayerMotherHistoryLabel,
      AppCompatTextView pgPlayerInfoContentPlayerMotherHistoryText,
      AppCompatTextView pgPlayerInfoContentPlayerMotherNameLabel,
      AppCompatTextView pgPlayerInfoContentPlayerMotherNameText,
      AppCompatTextView pgPlayerInfoContentPlayerOtherSportsLabel,
      AppCompatTextView pgPlayerInfoContentPlayerOtherSportsText,
      LinearLayout pgPlayerInfoFallTeamContainer,
      CustomConstraintLayout pgPlayerInfoHeader1,
      AppCompatImageView pgPlayerInfoHeader1Chevron,
      CustomConstraintLayout pgPlayerInfoHeader1Line,
      AppCompatTextView pgPlayerInfoHeader1Text,
      CustomConstraintLayout pgPlayerInfoHeader2,
      AppCompatImageView pgPlayerInfoHeader2Chevron,
      CustomConstraintLayout pgPlayerInfoHeader2Line,
      AppCompatTextView pgPlayerInfoHeader2Text,
      CustomConstraintLayout pgPlayerInfoHeader3,
      AppCompatImageView pgPlayerInfoHeader3Chevron,
      CustomConstraintLayout pgPlayerInfoHeader3Line,
      AppCompatTextView pgPlayerInfoHeader3Text,
      CustomConstraintLayout pgPlayerInfoHeader4,
      AppCompatImageView pgPlayerInfoHeader4Chevron,
      CustomConstraintLayout pgPlayerInfoHeader4Line,
      AppCompatTextView pgPlayerInfoHeader4Text,
      CustomConstraintLayout pgPlayerInfoHeaderAcademics,
      AppCompatImageView pgPlayerInfoHeaderAcademicsChevron,
      CustomConstraintLayout pgPlayerInfoHeaderAcademicsLine,
      AppCompatTextView pgPlayerInfoHeaderAcademicsText,
      LinearLayout pgPlayerInfoSummerTeamContainer) {
    // The base class must get the component, root and field count first, before any field here is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.pgPlayerInfoContactActContainer = pgPlayerInfoContactActContainer;
    this.pgPlayerInfoContactActLabel = pgPlayerInfoContactActLabel;
    this.pgPlayerInfoContactActText = pgPlayerInfoContactActText;
    this.pgPlayerInfoContactAddressContainer = pgPlayerInfoContactAddressContainer;
    this.pgPlayerInfoContactEmailContainer = pgPlayerInfoContactEmailContainer;
    this.pgPlayerInfoContactGpaContainer = pgPlayerInfoContactGpaContainer;
    this.pgPlayerInfoContactGpaLabel = pgPlayerInfoContactGpaLabel;
    this.pgPlayerInfoContactGpaText = pgPlayerInfoContactGpaText;
    this.pgPlayerInfoContactHomePhoneContainer = pgPlayerInfoContactHomePhoneContainer;
    this.pgPlayerInfoContactMobilePhoneContainer = pgPlayerInfoContactMobilePhoneContainer;
    this.pgPlayerInfoContactPlayerContactInfoContainer = pgPlayerInfoContactPlayerContactInfoContainer;
    this.pgPlayerInfoContactPlayerContactInfoSectionHeader = pgPlayerInfoContactPlayerContactInfoSectionHeader;
    this.pgPlayerInfoContactSatContainer = pgPlayerInfoContactSatContainer;
    this.pgPlayerInfoContactSatLabel = pgPlayerInfoContactSatLabel;
    this.pgPlayerInfoContactSatText = pgPlayerInfoContactSatText;
    this.pgPlayerInfoContent1 = pgPlayerInfoContent1;
    this.pgPlayerInfoContent2 = pgPlayerInfoContent2;
    this.pgPlayerInfoContent3 = pgPlayerInfoContent3;
    this.pgPlayerInfoContent3CoachEmail = pgPlayerInfoContent3CoachEmail;
    this.pgPlayerInfoContent3CoachName = pgPlayerInfoContent3CoachName;
    this.pgPlayerInfoContent3CoachPhone = pgPlayerInfoContent3CoachPhone;
    this.pgPlayerInfoContent4 = pgPlayerInfoContent4;
    this.pgPlayerInfoContentAcademics = pgPlayerInfoContentAcademics;
    this.pgPlayerInfoContentBottomLine = pgPlayerInfoContentBottomLine;
    this.pgPlayerInfoContentPlayerDobLabel = pgPlayerInfoContentPlayerDobLabel;
    this.pgPlayerInfoContentPlayerDobText = pgPlayerInfoContentPlayerDobText;
    this.pgPlayerInfoContentPlayerFatherCollegeLabel = pgPlayerInfoContentPlayerFatherCollegeLabel;
    this.pgPlayerInfoContentPlayerFatherCollegeText = pgPlayerInfoContentPlayerFatherCollegeText;
    this.pgPlayerInfoContentPlayerFatherHistoryLabel = pgPlayerInfoContentPlayerFatherHistoryLabel;
    this.pgPlayerInfoContentPlayerFatherHistoryText = pgPlayerInfoContentPlayerFatherHistoryText;
    this.pgPlayerInfoContentPlayerFatherNameLabel = pgPlayerInfoContentPlayerFatherNameLabel;
    this.pgPlayerInfoContentPlayerFatherNameText = pgPlayerInfoContentPlayerFatherNameText;
    this.pgPlayerInfoContentPlayerGlassesContactsLabel = pgPlayerInfoContentPlayerGlassesContactsLabel;
    this.pgPlayerInfoContentPlayerGlassesContactsText = pgPlayerInfoContentPlayerGlassesContactsText;
    this.pgPlayerInfoContentPlayerMotherCollegeLabel = pgPlayerInfoContentPlayerMotherCollegeLabel;
    this.pgPlayerInfoContentPlayerMotherCollegeText = pgPlayerInfoContentPlayerMotherCollegeText;
    this.pgPlayerInfoContentPlayerMotherHistoryLabel = pgPlayerInfoContentPlayerMotherHistoryLabel;
    this.pgPlayerInfoContentPlayerMotherHistoryText = pgPlayerInfoContentPlayerMotherHistoryText;
    this.pgPlayerInfoContentPlayerMotherNameLabel = pgPlayerInfoContentPlayerMotherNameLabel;
    this.pgPlayerInfoContentPlayerMotherNameText = pgPlayerInfoContentPlayerMotherNameText;
    this.pgPlayerInfoContentPlayerOtherSportsLabel = pgPlayerInfoContentPlayerOtherSportsLabel;
    this.pgPlayerInfoContentPlayerOtherSportsText = pgPlayerInfoContentPlayerOtherSportsText;
    this.pgPlayerInfoFallTeamContainer = pgPlayerInfoFallTeamContainer;
    this.pgPlayerInfoHeader1 = pgPlayerInfoHeader1;
    this.pgPlayerInfoHeader1Chevron = pgPlayerInfoHeader1Chevron;
    this.pgPlayerInfoHeader1Line = pgPlayerInfoHeader1Line;
    this.pgPlayerInfoHeader1Text = pgPlayerInfoHeader1Text;
    this.pgPlayerInfoHeader2 = pgPlayerInfoHeader2;
    this.pgPlayerInfoHeader2Chevron = pgPlayerInfoHeader2Chevron;
    this.pgPlayerInfoHeader2Line = pgPlayerInfoHeader2Line;
    this.pgPlayerInfoHeader2Text = pgPlayerInfoHeader2Text;
    this.pgPlayerInfoHeader3 = pgPlayerInfoHeader3;
    this.pgPlayerInfoHeader3Chevron = pgPlayerInfoHeader3Chevron;
    this.pgPlayerInfoHeader3Line = pgPlayerInfoHeader3Line;
    this.pgPlayerInfoHeader3Text = pgPlayerInfoHeader3Text;
    this.pgPlayerInfoHeader4 = pgPlayerInfoHeader4;
    this.pgPlayerInfoHeader4Chevron = pgPlayerInfoHeader4Chevron;
    this.pgPlayerInfoHeader4Line = pgPlayerInfoHeader4Line;
    this.pgPlayerInfoHeader4Text = pgPlayerInfoHeader4Text;
    this.pgPlayerInfoHeaderAcademics = pgPlayerInfoHeaderAcademics;
    this.pgPlayerInfoHeaderAcademicsChevron = pgPlayerInfoHeaderAcademicsChevron;
    this.pgPlayerInfoHeaderAcademicsLine = pgPlayerInfoHeaderAcademicsLine;
    this.pgPlayerInfoHeaderAcademicsText = pgPlayerInfoHeaderAcademicsText;
    this.pgPlayerInfoSummerTeamContainer = pgPlayerInfoSummerTeamContainer;
  }

  /**
   * The subclass must store the argument in mViewModel so getViewModel returns it; null is
   * accepted and clears the model.
   */
  public abstract void setViewModel(@Nullable PGPlayerInfoContactViewModel viewModel);

  @Nullable
  public PGPlayerInfoContactViewModel getViewModel() {
    // Returns whatever was last stored, or null before any view model has been set.
    return mViewModel;
  }

  /**
   * Preferred inflate when a parent is known: it delegates to the four-argument overload with the
   * default binding component.
   */
  @NonNull
  public static PgFragmentPlayerInfoContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the component registered with DataBindingUtil, which may be null
    // if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with an explicit binding component. The root and attachToRoot flags follow
   * LayoutInflater rules: with a non-null root and attachToRoot true, the new view is added to
   * root; with attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  @Deprecated
  public static PgFragmentPlayerInfoContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns the binding built for it, so
    // the layout id here decides which widgets the fields point to.
    return ViewDataBinding.<PgFragmentPlayerInfoContactBinding>inflateInternal(inflater, R.layout.pg_fragment_player_info_contact, root, attachToRoot, component);
  }

  /**
   * Parentless inflate: the result has no parent, and no parent layout parameters are applied, so
   * the caller must attach it and give it parameters.
   */
  @NonNull
  public static PgFragmentPlayerInfoContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default component, then follows the same path as the explicit-component
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form of the parentless inflate; it keeps the root null and attachToRoot
   * false.
   */
  @NonNull
  @Deprecated
  public static PgFragmentPlayerInfoContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with false means the view is inflated detached, matching the
    // two-argument caller's contract.
    return ViewDataBinding.<PgFragmentPlayerInfoContactBinding>inflateInternal(inflater, R.layout.pg_fragment_player_info_contact, null, false, component);
  }

  /**
   * Binds a view that already exists instead of inflating one; the view should be the root of the
   * same layout resource, and the default component is used.
   */
  public static PgFragmentPlayerInfoContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component bind; nothing in the return path checks the layout at run time before the
   * cast.
   */
  @Deprecated
  public static PgFragmentPlayerInfoContactBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for the given layout id; the cast holds only
    // when that layout id maps to this binding type, as it does for the resource named here.
    return (PgFragmentPlayerInfoContactBinding)bind(component, view, R.layout.pg_fragment_player_info_contact);
  }
}
