/*
 * Turns a Membership's perfectGameProfile into LiveData for a player stats screen: display
 * strings, row tables and View visibility flags, grouped by section (rankings, commitment, grade,
 * events, career progression, showcase, percentile rank, pitching, best single game, season
 * statistics). setMembership is the entry point: a determine method builds each section's data,
 * the matching setter publishes it and hides the section when it is empty, and
 * setPermissionPaywallState then hides locked content and shows paywalls before the membership
 * itself is emitted. init must supply the HomeRepository first, because the table builders and
 * formatters read string resources through mRepo. Table sections are lists of string rows whose
 * first row holds the column headers.
 */
package com.dalrador.androidnative.profile.viewmodels;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SpanStyleUtil;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.tests.PGProfileTests;
import com.dalrador.androidnative.profile.views.PGStatResultView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fields and determine methods are protected, so a subclass can change how a section's rows are
 * built while setMembership keeps the same publish order. Visibility fields that start as
 * View.VISIBLE stay visible until a setter or the permission pass writes GONE.
 */
public class PGPlayerProfileStatsViewModel extends ViewModel {
    /**
     * Used only for getString lookups. It is assigned once by init and read by the table builders,
     * the date formatter, the showcase builder and the locked position labels, so it must be set
     * before setMembership receives a profile with section data.
     */
    protected HomeRepository             mRepo;

    /**
     * Holds the last membership passed to setMembership; it is set after all section LiveData, so
     * an observer of it can read finished section values.
     */
    protected MutableLiveData<Membership> mMembership                                      = new MutableLiveData<>();
    /**
     * Holds the id stored by setMembershipId, possibly replaced by the test id; within this class
     * only its getter reads it.
     */
    protected MutableLiveData<Integer>    mMembershipId                                    = new MutableLiveData<>();
    /**
     * Starts as null and is written only when a commitment has a non-empty college name. It keeps
     * its last value when a later commitment lacks one, so visibility, not this text, decides what
     * is shown.
     */
    protected MutableLiveData<String>     mCommittedSchoolNameTextViewText                 = new MutableLiveData<>(null);
    /**
     * Logo URL, written only for a non-empty collegeImageUrl; like the school name it is not
     * cleared, and the logo visibility flag controls display.
     */
    protected MutableLiveData<String>     mCommitmentLogoImageViewImageUrl                 = new MutableLiveData<>(null);
    /**
     * These three commitment flags have no initial value, so they hold nothing until setCommitment
     * writes them.
     */
    protected MutableLiveData<Integer>    mCommittedSchoolNameTextViewVisibility           = new MutableLiveData<>();
    protected MutableLiveData<Integer>    mCommittedDefaultLabelTextViewVisibility         = new MutableLiveData<>();
    protected MutableLiveData<Integer>    mCommitmentLogoImageViewVisibility               = new MutableLiveData<>();
    protected MutableLiveData<String>     mNoPGGradeTextViewText                           = new MutableLiveData<>();
    /**
     * The grade number starts hidden and the default label shown, which is the same state
     * setPGGrade uses when no grade exists.
     */
    protected MutableLiveData<Integer>    mNoPGGradeTextViewVisibility                     = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>    mNoPGGradeDefaultLabelTextViewVisibility         = new MutableLiveData<>(View.VISIBLE);

    /**
     * Events and career progression flags start VISIBLE with their paywalls GONE. The section
     * setters switch header and flexbox together, and the permission pass can later swap a flexbox
     * for its paywall.
     */
    protected MutableLiveData<Integer>                                    mEventsStatSectionHeaderVisibility        = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                                    mEventsFlexBoxVisibility                  = new MutableLiveData<>(View.VISIBLE);
    /**
     * Event results as StatResults items, one per eventResults entry; the list is empty, not null,
     * when the profile has none.
     */
    protected MutableLiveData<List<PGStatResultView.StatResults>>         mEventsFlexBoxData                        = new MutableLiveData<>();
    protected MutableLiveData<Integer>                                    mEventsPaywallViewVisibility              = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                                    mCareerProgressionStatSectionHeaderVisibility   = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                                    mCareerProgressionFlexBoxVisibility             = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<List<PGStatResultView.StatResults>>         mCareerProgressionStats                         = new MutableLiveData<>();
    protected MutableLiveData<Integer>                                    mCareerProgressionPaywallViewVisibility         = new MutableLiveData<>(View.GONE);

    /**
     * Rankings flags: setRankings sets the header and the two rectangles. The per-value text and
     * paywall flags change only in setPermissionPaywallState, which turns a TextView GONE and its
     * paywall VISIBLE together.
     */
    protected MutableLiveData<Integer>                              mRankingSectionHeaderVisibility              = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mRankingsNationalRectangleVisibility         = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mRankingsStateRectangleVisibility            = new MutableLiveData<>(View.VISIBLE);
    /**
     * Rank texts are String.valueOf of the rank values. The position name labels can later be
     * overwritten by the locked label string.
     */
    protected MutableLiveData<String>                               mRankingsNationalOverallTextViewText         = new MutableLiveData<>();
    protected MutableLiveData<String>                               mRankingsNationalPositionTextViewText        = new MutableLiveData<>();
    protected MutableLiveData<String>                               mRankingsNationalPositionNameLabelText       = new MutableLiveData<>();
    protected MutableLiveData<String>                               mRankingsStateOverallTextViewText            = new MutableLiveData<>();
    protected MutableLiveData<String>                               mRankingsStatePositionTextViewText           = new MutableLiveData<>();
    protected MutableLiveData<String>                               mRankingsStatePositionNameLabelText          = new MutableLiveData<>();
    protected MutableLiveData<Integer>                              mRankingsNationalOverallPaywallViewVisibility      = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mRankingsNationalPositionPaywallViewVisibility     = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mRankingsStateOverallPaywallViewVisibility         = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mRankingsStatePositionPaywallViewVisibility        = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mRankingsNationalOverallTextViewVisibility         = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mRankingsNationalPositionTextViewVisibility        = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mRankingsStateOverallTextViewVisibility            = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mRankingsStatePositionTextViewVisibility           = new MutableLiveData<>(View.VISIBLE);

    /**
     * The showcase header flag follows whether determineLatestShowcase produced text, while the
     * report text flag is changed only by the permission pass.
     */
    protected MutableLiveData<Integer>                              mHeaderShowCaseVisibility              = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<SpannableStringBuilder>               mShowcaseReportText                    = new MutableLiveData<>();
    protected MutableLiveData<Integer>                              mShowcaseReportTextVisibility              = new MutableLiveData<>(View.VISIBLE);

    protected MutableLiveData<Integer>                              mHeaderPercentileVisibility           = new MutableLiveData<>(View.VISIBLE);
    /**
     * Percentile table rows. Row 0 holds the four column headers, and each later row has type, top
     * result, class average and percentile cells.
     */
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mPercentileRankStats                  = new MutableLiveData<>();
    protected MutableLiveData<Integer>                              mPercentileRankStatsVisibility           = new MutableLiveData<>(View.VISIBLE);

    /**
     * Pitching flags cover two tables, kinetics and radar, each with a logo and a horizontal
     * scroll view. setPitchingStats writes the scroll views and the header; only the permission
     * pass writes the logos.
     */
    protected MutableLiveData<Integer>                              mHeaderPitchingVisibility                          = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mPitchingKineticsHorizontalScrollviewVisibility    = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mPitchingKineticsLogoImageViewVisibility           = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mPitchingRadarHorizontalScrollviewVisibility       = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mPitchingRadarLogoImageViewVisibility              = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mPitchingKineticsStats                             = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mPitchingRadarStats                                = new MutableLiveData<>();

    /**
     * Unlike the other sections, the best single game scroll views start GONE, so a table appears
     * only once setBestGameStats finds data rows for it.
     */
    protected MutableLiveData<Integer>                              mHeaderBestSingleGameVisibility                    = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mBestGamePitchingHorizontalScrollviewVisibility    = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mBestGameBattingHorizontalScrollviewVisibility    = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mBestGamePitchingStats                             = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mBestGameBattingStats                              = new MutableLiveData<>();

    /**
     * The overall season header starts VISIBLE, but the pitching and batting sub-headers and
     * scroll views start GONE; setSeasonStats turns them on per table.
     */
    protected MutableLiveData<Integer>                              mHeaderSeasonStatisticsVisibility                 = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<Integer>                              mSeasonStatisticsPitchingHeaderVisibility              = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mSeasonStatisticsPitchingHorizontalScrollviewVisibility = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mSeasonStatisticsBattingHeaderVisibility               = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer>                              mSeasonStatisticsBattingHorizontalScrollviewVisibility  = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mSeasonStatisticsPitchingStats                      = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<ArrayList<String>>>         mSeasonStatisticsBattingStats                       = new MutableLiveData<>();

    /**
     * Section paywalls start GONE. Only setPermissionPaywallState writes them, and only with
     * VISIBLE; nothing in this class sets them back to GONE.
     */
    protected MutableLiveData<Integer> mShowcasePaywallViewVisibility                   = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer> mPercentileRankPaywallViewVisibility             = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer> mPitchingPaywallViewVisibility                   = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer> mBestSingleGamePaywallViewVisibility             = new MutableLiveData<>(View.GONE);
    protected MutableLiveData<Integer> mSeasonStatsPaywallViewVisibility                = new MutableLiveData<>(View.GONE);


    /**
     * Log tag for the DLog calls in setMembership and determinePgRadarStats.
     */
    private static final String TAG = "PGPlayerProfileStatsViewModel";

    /**
     * Keeps the first repository it receives and returns early on later calls, so calling init
     * again on the same ViewModel does not replace mRepo.
     */
    public void init(final HomeRepository repo) {
        if (mRepo != null) {
            return;
        }
        mRepo = repo;
    }

    /**
     * Read-only view; writes go through setMembershipId so the test-id override applies.
     */
    public LiveData<Integer> getMembershipId() {
        return mMembershipId;
    }

    /**
     * When PGProfileTests.isUseTestMembershipIdEnabled is set, the argument is ignored and the
     * test id is published instead. LiveData.setValue must run on the main thread, and this
     * applies to every setter here because all of them use setValue.
     */
    public void setMembershipId(final Integer membershipId) {
        if (PGProfileTests.isUseTestMembershipIdEnabled) {
            mMembershipId.setValue(PGProfileTests.getTestMembershipId());
        } else {
            mMembershipId.setValue(membershipId);
        }
    }

    /**
     * Emits only at the end of setMembership, after every section LiveData for that membership has
     * been written.
     */
    public LiveData<Membership> getMembership() {
        return mMembership;
    }

    /**
     * Runs the section builders and setters in a fixed order and publishes the membership last. A
     * null membership is accepted and each section handles it as absent, except when
     * PGProfileTests.isInjectMockPlayerInfoEnabled is set, because the mock injection writes a
     * field on it.
     */
    public void setMembership(Membership membership) {
        DLog.d(TAG, "setMembership: " + membership);
        // The mock profile is assigned to perfectGameProfile on the caller's own object, so the
        // caller sees the replacement as well.
        if(PGProfileTests.isInjectMockPlayerInfoEnabled) {
            membership.perfectGameProfile = PGProfileTests.getMockProfileStats();
        }

        // Sections are set before the permission pass because each setter may turn its views
        // VISIBLE; running setPermissionPaywallState first would let those writes undo the
        // paywalls.
        setRankings(membership);
        setCommitment(membership);
        setPGGrade(membership);
        setPGEventsStats(determinePgEventsResults(membership));
        setCareerProgressionStats(determineCareerProgressionResults(membership));
        setLatestShowcase(determineLatestShowcase(membership));
        setPercentileRankStats(determinePgPercentileRankStats(membership));
        // Radar rows are built here for setPitchingStats, which publishes them to
        // mPitchingRadarStats; the next line builds them a second time for setPgRadarStats.
        setPitchingStats(determinePgKineticsStats(membership), determinePgRadarStats(membership));
        setPgRadarStats(determinePgRadarStats(membership));
        setBestGameStats(determinePgBestGamePitchingStats(membership), determinePgBestGameBattingStats(membership));
        setSeasonStats(determinePgSeasonsPitchingStats(membership), determinePgSeasonsBattingStats(membership));
        // Must stay after all section setters, because it writes values only for locked
        // permissions and depends on the section state already being in place.
        setPermissionPaywallState();
        // Published last so that observers reacting to the membership see complete section data.
        mMembership.setValue(membership);
    }

    /**
     * Reads permissions from Dalrador.getMembership(), not from the membership being displayed.
     * For each false permission it hides the matching content and shows its paywall; a true
     * permission writes nothing, so the state left by the section setters stands.
     */
    private void setPermissionPaywallState(){
        DalradorMembership dalradorMembership = Dalrador.getMembership();
        final DalradorMembership.Permissions permissions;
        // In mock mode, the result of PGProfileTests.setMockPGPermissions replaces the membership
        // object used for this pass.
        if(PGProfileTests.isInjectMockPlayerInfoEnabled) {
            dalradorMembership = PGProfileTests.setMockPGPermissions(dalradorMembership);
        }
        // Without a membership or a permissions object, nothing is locked: no paywall is shown,
        // and all content keeps the visibility set by the section setters.
        if(dalradorMembership == null || dalradorMembership.permissions == null) {
            return;
        } else {
            permissions = dalradorMembership.permissions;
        }

        // The national overall rank depends on readPGStatsNationalRank alone; when that is false,
        // the text is replaced by a paywall.
        if(!permissions.readPGStatsNationalRank){
            mRankingsNationalOverallTextViewVisibility.setValue(View.GONE);
            mRankingsNationalOverallPaywallViewVisibility.setValue(View.VISIBLE);
        }
        // The position cell locks only when both the position and the position rank permissions
        // are false. Example: readPGStatsNationalPosition false and
        // readPGStatsNationalPositionRank true leave the text VISIBLE and the paywall GONE.
        if(!permissions.readPGStatsNationalPosition && !permissions.readPGStatsNationalPositionRank){
            mRankingsNationalPositionTextViewVisibility.setValue(View.GONE);
            mRankingsNationalPositionPaywallViewVisibility.setValue(View.VISIBLE);
            // The locked label overwrites the position name that setRankings wrote just before,
            // which is another reason this pass must follow setRankings.
            mRankingsNationalPositionNameLabelText.setValue(mRepo.getString(R.string.pg__stats__rankings_position_locked_label));
        }
        // The state overall rank depends only on readPGStatsStateRank, mirroring the national
        // check.
        if(!permissions.readPGStatsStateRank){
            mRankingsStateOverallTextViewVisibility.setValue(View.GONE);
            mRankingsStateOverallPaywallViewVisibility.setValue(View.VISIBLE);
        }
        // Applies the same two-permission rule as the national position to the state rectangle.
        if(!permissions.readPGStatsStatePosition && !permissions.readPGStatsStatePositionRank) {
            mRankingsStatePositionTextViewVisibility.setValue(View.GONE);
            mRankingsStatePositionPaywallViewVisibility.setValue(View.VISIBLE);
            mRankingsStatePositionNameLabelText.setValue(mRepo.getString(R.string.pg__stats__rankings_position_locked_label));
        }

        // Only the flexbox is hidden; the career progression header keeps the visibility
        // setCareerProgressionStats gave it, so the header stays above the paywall.
        if(!permissions.readPGStatsCareerProgression){
            mCareerProgressionFlexBoxVisibility.setValue(View.GONE);
            mCareerProgressionPaywallViewVisibility.setValue(View.VISIBLE);
        }
            // readPGStatsVelos gates three sections at once: the events flexbox, the percentile
            // rank table, and the kinetics table with its logo. Events and percentile rank get
            // their own paywalls; kinetics has none and depends on the shared pitching paywall
            // below.
            if(!permissions.readPGStatsVelos){
                mEventsFlexBoxVisibility.setValue(View.GONE);
                mEventsPaywallViewVisibility.setValue(View.VISIBLE);

                mPercentileRankStatsVisibility.setValue(View.GONE);
                mPercentileRankPaywallViewVisibility.setValue(View.VISIBLE);

                mPitchingKineticsLogoImageViewVisibility.setValue(View.GONE);
                mPitchingKineticsHorizontalScrollviewVisibility.setValue(View.GONE);
            }
            // A locked showcase hides only the report text; the showcase header keeps the value
            // setLatestShowcase gave it.
            if(!permissions.readPGStatsLatestShowcaseReport){
                mShowcaseReportTextVisibility.setValue(View.GONE);
                mShowcasePaywallViewVisibility.setValue(View.VISIBLE);
            }
            // Denying readPGStatsPocketRadar hides the radar table and logo but does not show a
            // paywall by itself.
            if(!permissions.readPGStatsPocketRadar){
                mPitchingRadarLogoImageViewVisibility.setValue(View.GONE);
                mPitchingRadarHorizontalScrollviewVisibility.setValue(View.GONE);
            }
            // The pitching paywall appears only when both pitching tables are locked. Example:
            // readPGStatsVelos false and readPGStatsPocketRadar true hide kinetics, leave radar as
            // setPitchingStats set it, and keep this paywall GONE.
            if(!permissions.readPGStatsPocketRadar && !permissions.readPGStatsVelos){
                mPitchingPaywallViewVisibility.setValue(View.VISIBLE);
            }
            // One permission covers both best single game tables and their shared paywall.
            if(!permissions.readPGStatsBestSingleGameStats){
                mBestGamePitchingHorizontalScrollviewVisibility.setValue(View.GONE);
                mBestGameBattingHorizontalScrollviewVisibility.setValue(View.GONE);
                mBestSingleGamePaywallViewVisibility.setValue(View.VISIBLE);
            }
            // Season pitching and batting lock independently, each hiding its own sub-header and
            // scroll view.
            if(!permissions.readPGStatsSeasonPitchingStats){
                mSeasonStatisticsPitchingHeaderVisibility.setValue(View.GONE);
                mSeasonStatisticsPitchingHorizontalScrollviewVisibility.setValue(View.GONE);
            }
            if(!permissions.readPGStatsSeasonBattingStats){
                mSeasonStatisticsBattingHeaderVisibility.setValue(View.GONE);
                mSeasonStatisticsBattingHorizontalScrollviewVisibility.setValue(View.GONE);
            }
            // The season paywall shows only when both season tables are locked; with only one
            // locked, the other table remains and no paywall appears.
            if(!permissions.readPGStatsSeasonPitchingStats && !permissions.readPGStatsSeasonBattingStats){
                mSeasonStatsPaywallViewVisibility.setValue(View.VISIBLE);
            }
    }

    /**
     * Chooses between the default label and the school name and logo. The default label is hidden
     * as soon as either a name or a logo is present, and each of those two is shown only for a
     * non-empty string.
     */
    public void setCommitment(Membership membership){
        Membership.PerfectGameProfile.Commitment commitment;

        // Collapses the null chain into one local, so a missing membership, profile or commitment
        // all take the same early path.
        commitment = (membership != null && membership.perfectGameProfile != null && membership.perfectGameProfile.commitment != null)
                ? membership.perfectGameProfile.commitment : null;

        if(commitment == null) {
            // With no commitment, only the default label is shown; the stored name and URL are
            // left unchanged because their views are hidden.
            mCommittedDefaultLabelTextViewVisibility.setValue(View.VISIBLE);
            mCommittedSchoolNameTextViewVisibility.setValue(View.GONE);
            mCommitmentLogoImageViewVisibility.setValue(View.GONE);
            return;
        }

        // Example: a non-empty college with an empty collegeImageUrl gives name VISIBLE, logo GONE
        // and default label GONE.
        if(commitment.college != null && !commitment.college.isEmpty()) {
            mCommittedSchoolNameTextViewText.setValue(commitment.college);
            mCommittedSchoolNameTextViewVisibility.setValue(View.VISIBLE);
            mCommittedDefaultLabelTextViewVisibility.setValue(View.GONE);
        } else {
            mCommittedSchoolNameTextViewVisibility.setValue(View.GONE);
        }

        // If both college and collegeImageUrl are null or empty, neither branch writes the default
        // label, so it keeps its previous value, or no value on the first call.
        if(commitment.collegeImageUrl != null && !commitment.collegeImageUrl.isEmpty()) {
            mCommitmentLogoImageViewImageUrl.setValue(commitment.collegeImageUrl);
            mCommitmentLogoImageViewVisibility.setValue(View.VISIBLE);
            mCommittedDefaultLabelTextViewVisibility.setValue(View.GONE);
        } else {
            mCommitmentLogoImageViewVisibility.setValue(View.GONE);
        }
    }

    public LiveData<String> getCommittedSchoolNameTextViewText() {
        return mCommittedSchoolNameTextViewText;
    }

    public LiveData<String> getCommitmentLogoImageViewImageUrl() {
        return mCommitmentLogoImageViewImageUrl;
    }

    public LiveData<Integer> getCommittedSchoolNameTextViewVisibility() {
        return mCommittedSchoolNameTextViewVisibility;
    }

    public LiveData<Integer> getCommittedDefaultLabelTextViewVisibility() {
        return mCommittedDefaultLabelTextViewVisibility;
    }

    public LiveData<Integer> getCommitmentLogoImageViewVisibility() {
        return mCommitmentLogoImageViewVisibility;
    }

    /**
     * PG GRADE
     */
    public void setPGGrade(final Membership membership) {
        // Any missing link down to playerInfo.PGGrade shows the default label instead of the
        // grade. The grade becomes text through String.valueOf, and when it later goes missing its
        // old text is hidden rather than cleared.
        if(membership == null || membership.perfectGameProfile == null
                || membership.perfectGameProfile.playerInfo == null
                || membership.perfectGameProfile.playerInfo.PGGrade == null) {
            mNoPGGradeTextViewVisibility.setValue(View.GONE);
            mNoPGGradeDefaultLabelTextViewVisibility.setValue(View.VISIBLE);
        } else {
            mNoPGGradeTextViewText.setValue(String.valueOf(membership.perfectGameProfile.playerInfo.PGGrade));
            mNoPGGradeTextViewVisibility.setValue(View.VISIBLE);
            mNoPGGradeDefaultLabelTextViewVisibility.setValue(View.GONE);
        }
    }

    public LiveData<String> getNoPGGradeTextViewText() {
        return mNoPGGradeTextViewText;
    }

    public LiveData<Integer> getNoPGGradeTextViewVisibility() {
        return mNoPGGradeTextViewVisibility;
    }

    public LiveData<Integer> getNoPGGradeDefaultLabelTextViewVisibility() {
        return mNoPGGradeDefaultLabelTextViewVisibility;
    }

    /**
     ************ RANKINGS SECTION START **************************
     **/

    public void setRankings(final Membership membership) {
        // Without a rankings object, the header and both rectangles are hidden. They are set back
        // to VISIBLE when a later membership has rankings.
        if(membership == null || membership.perfectGameProfile == null
                || membership.perfectGameProfile.rankings == null) {
            mRankingSectionHeaderVisibility.setValue(View.GONE);
            mRankingsNationalRectangleVisibility.setValue(View.GONE);
            mRankingsStateRectangleVisibility.setValue(View.GONE);
            return;
        }
        // Both rectangles become visible whenever a rankings object exists, even if national or
        // state is null. Inside each, every value is written only when non-null, so an absent rank
        // keeps whatever text an earlier membership left.
        mRankingSectionHeaderVisibility.setValue(View.VISIBLE);
        mRankingsNationalRectangleVisibility.setValue(View.VISIBLE);
        mRankingsStateRectangleVisibility.setValue(View.VISIBLE);
        // Example: a national entry with overallRank 12, a position, and a null positionRank
        // writes "12" and the position label but leaves the position rank text unchanged.
        if(membership.perfectGameProfile.rankings.national != null) {
            Membership.PerfectGameProfile.Rankings.National national = membership.perfectGameProfile.rankings.national;
            if(national.overallRank != null) {
                mRankingsNationalOverallTextViewText.setValue(String.valueOf(national.overallRank));
            }
            if(national.position != null) {
                mRankingsNationalPositionNameLabelText.setValue(national.position);
            }
            if(national.positionRank != null) {
                mRankingsNationalPositionTextViewText.setValue(String.valueOf(national.positionRank));
            }
        }
        // The state branch mirrors the national one field for field.
        if(membership.perfectGameProfile.rankings.state != null) {
            Membership.PerfectGameProfile.Rankings.State state = membership.perfectGameProfile.rankings.state;
            if(state.overallRank != null) {
                mRankingsStateOverallTextViewText.setValue(String.valueOf(state.overallRank));
            }
            if(state.position != null) {
                mRankingsStatePositionNameLabelText.setValue(state.position);
            }
            if(state.positionRank != null) {
                mRankingsStatePositionTextViewText.setValue(String.valueOf(state.positionRank));
            }
        }
    }

    public LiveData<String> getRankingsNationalOverallTextViewText() {
        return mRankingsNationalOverallTextViewText;
    }

    public LiveData<String> getRankingsNationalPositionTextViewText() {
        return mRankingsNationalPositionTextViewText;
    }

    /**
     * Holds either the ranking's position or, when positions are locked, the locked label string
     * that the permission pass writes later.
     */
    public LiveData<String> getRankingsNationalPositionNameLabelText() {
        return mRankingsNationalPositionNameLabelText;
    }

    public LiveData<String> getRankingsStateOverallTextViewText() {
        return mRankingsStateOverallTextViewText;
    }

    public LiveData<String> getRankingsStatePositionTextViewText() {
        return mRankingsStatePositionTextViewText;
    }

    public LiveData<String> getRankingsStatePositionNameLabelText() {
        return mRankingsStatePositionNameLabelText;
    }

    public LiveData<Integer> getRankingsNationalOverallPaywallViewVisibility() {
        return mRankingsNationalOverallPaywallViewVisibility;
    }

    public LiveData<Integer> getRankingsNationalPositionPaywallViewVisibility() {
        return mRankingsNationalPositionPaywallViewVisibility;
    }

    public LiveData<Integer> getRankingsStateOverallPaywallViewVisibility() {
        return mRankingsStateOverallPaywallViewVisibility;
    }

    public LiveData<Integer> getRankingsStatePositionPaywallViewVisibility() {
        return mRankingsStatePositionPaywallViewVisibility;
    }

    public LiveData<Integer> getEventsPaywallViewVisibility() {
        return mEventsPaywallViewVisibility;
    }

    public LiveData<Integer> getCareerProgressionPaywallViewVisibility() {
        return mCareerProgressionPaywallViewVisibility;
    }

    /**
     ************ RANKINGS SECTION STOP **************************
     **/

    //rankings
    public LiveData<Integer> getRankingsNationalOverallTextViewVisibility() {
        return mRankingsNationalOverallTextViewVisibility;
    }
    public LiveData<Integer> getRankingsNationalPositionTextViewVisibility() {
        return mRankingsNationalPositionTextViewVisibility;
    }
    public LiveData<Integer> getRankingsStateOverallTextViewVisibility() {
        return mRankingsStateOverallTextViewVisibility;
    }
    public LiveData<Integer> getRankingsStatePositionTextViewVisibility() {
        return mRankingsStatePositionTextViewVisibility;
    }

    public LiveData<Integer> getRankingSectionHeaderVisibility() {
        return mRankingSectionHeaderVisibility;
    }
    public LiveData<Integer> getRankingsNationalRectangleVisibility() {
        return mRankingsNationalRectangleVisibility;
    }
    public LiveData<Integer> getRankingsStateRectangleVisibility() {
        return mRankingsStateRectangleVisibility;
    }

    /**
     ************ PG EVENT STATS SECTION START **************************
     **/
    protected List<PGStatResultView.StatResults> determinePgEventsResults(Membership membership) {
       // Returns a new list, possibly empty but not null, so setPGEventsStats can treat size 0 as
       // no events.
       List<PGStatResultView.StatResults> flexBoxData = new ArrayList<>();
       if(membership == null || membership.perfectGameProfile == null
               || membership.perfectGameProfile.sections == null || membership.perfectGameProfile.sections.eventResults == null
               || membership.perfectGameProfile.sections.eventResults.length < 1) {
           return flexBoxData;
       }
        //determine event results
        for(Membership.PerfectGameProfile.Sections.PGEventResults pgEventResults : membership.perfectGameProfile.sections.eventResults) {
            // Each event becomes one StatResults made of the top value as text, null, the type,
            // and null, in eventResults array order.
            flexBoxData.add(new PGStatResultView.StatResults(String.valueOf(pgEventResults.getTop()),
                    null, pgEventResults.getType(), null));
        }
       return flexBoxData;
    }

    /**
     * This header follows whether the events list is empty; the permission pass does not change
     * it.
     */
    public LiveData<Integer> getEventsStatSectionHeaderVisibility() {
        return mEventsStatSectionHeaderVisibility;
    }

    public LiveData<Integer> getEventsFlexBoxVisibility() {
        return mEventsFlexBoxVisibility;
    }

    /**
     * Returns the mutable holder, so a caller can set its own list, but only setPGEventsStats also
     * updates the header and flexbox visibility.
     */
    public MutableLiveData<List<PGStatResultView.StatResults>> getEventsFlexBoxData() {
        return mEventsFlexBoxData;
    }

    /**
     * The list is published even when it is empty, and then header and flexbox switch together:
     * null or size 0 hides both, anything else shows both. The permission pass may afterwards hide
     * the flexbox again.
     */
    public void setPGEventsStats(List<PGStatResultView.StatResults> flexboxDataList) {
        mEventsFlexBoxData.setValue(flexboxDataList);
        if(flexboxDataList == null || flexboxDataList.size() == 0) {
            mEventsStatSectionHeaderVisibility.setValue(View.GONE);
            mEventsFlexBoxVisibility.setValue(View.GONE);
        }else {
            mEventsStatSectionHeaderVisibility.setValue(View.VISIBLE);
            mEventsFlexBoxVisibility.setValue(View.VISIBLE);
        }

    }

    /**
     ************ PG CAREER PROGRESSION STATS SECTION START **************************
     **/
    protected List<PGStatResultView.StatResults> determineCareerProgressionResults(Membership membership) {
        // Same shape as the event builder, but every StatResults carries stat, measurement, type
        // and a formatted date, one per careerProgression entry in array order.
        List<PGStatResultView.StatResults> flexBoxData = new ArrayList<>();
        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.careerProgression == null
                || membership.perfectGameProfile.sections.careerProgression.length < 1) {
            return flexBoxData;
        }
        //determine career progression results
        for(Membership.PerfectGameProfile.Sections.CareerProgression careerProgression : membership.perfectGameProfile.sections.careerProgression) {
            // The date passes through formatCareerProgressionDate, which turns a null date into an
            // empty string.
            flexBoxData.add(new PGStatResultView.StatResults(careerProgression.getStat(),
                    careerProgression.getMeasurement(), careerProgression.getType(), formatCareerProgressionDate(careerProgression.getDate())));
        }
        return flexBoxData;
    }

    /**
     * Renders the date as a two-digit month, two-digit day and four-digit year joined by slashes,
     * then places it into the pg__stats__career_progression_date format string.
     */
    protected String formatCareerProgressionDate(Date date) {
        if(date == null) {
            return "";
        }
        // A new SimpleDateFormat is created per call in the default locale; SimpleDateFormat is
        // not thread-safe, so no instance is shared between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        try {

            // String.format puts the formatted date into the first placeholder of the resource
            // string.
            return String.format(mRepo.getString(R.string.pg__stats__career_progression_date), simpleDateFormat.format(date));

        } catch (Resources.NotFoundException e) {

            // If the resource lookup throws Resources.NotFoundException, a fixed English phrase is
            // built instead, so a date still shows.
            return "since " + simpleDateFormat.format(date);

        }
    }

    public LiveData<Integer> getCareerProgressionStatSectionHeaderVisibility() {
        return mCareerProgressionStatSectionHeaderVisibility;
    }

    /**
     * This flexbox can be set GONE by setCareerProgressionStats for an empty list or by the
     * permission pass for a locked account.
     */
    public LiveData<Integer> getCareerProgressionFlexBoxVisibility() {
        return mCareerProgressionFlexBoxVisibility;
    }

    public MutableLiveData<List<PGStatResultView.StatResults>> getCareerProgressionStats() {
        return mCareerProgressionStats;
    }

    /**
     * Mirrors setPGEventsStats for the career progression header and flexbox.
     */
    public void setCareerProgressionStats(List<PGStatResultView.StatResults> flexboxDataList) {
        mCareerProgressionStats.setValue(flexboxDataList);
        if(flexboxDataList == null || flexboxDataList.size() == 0) {
            mCareerProgressionStatSectionHeaderVisibility.setValue(View.GONE);
            mCareerProgressionFlexBoxVisibility.setValue(View.GONE);
        }else {
            mCareerProgressionStatSectionHeaderVisibility.setValue(View.VISIBLE);
            mCareerProgressionFlexBoxVisibility.setValue(View.VISIBLE);
        }

    }

    /**
     ************ LATEST SHOWCASE SECTION START **************************
     **/

    public LiveData<Integer> getHeaderShowCaseVisibility() {
        return mHeaderShowCaseVisibility;
    }

    public LiveData<SpannableStringBuilder> getShowcaseReportText() {
        return mShowcaseReportText;
    }

    public LiveData<Integer> getShowcaseReportTextVisibility() {
        return mShowcaseReportTextVisibility;
    }

    /**
     * Returns null unless both eventName and report exist; setLatestShowcase reads null as no
     * showcase.
     */
    protected SpannableStringBuilder determineLatestShowcase(Membership membership) {
        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.playerInfo == null
                || membership.perfectGameProfile.playerInfo.latestShowcaseReport == null
                || membership.perfectGameProfile.playerInfo.latestShowcaseReport.eventName == null
                || membership.perfectGameProfile.playerInfo.latestShowcaseReport.report == null) {
            return null;

        }
        Membership.PerfectGameProfile.PlayerInfo.LatestShowcaseReport latestShowcaseReport = membership.perfectGameProfile.playerInfo.latestShowcaseReport;
        // The event name passes through the common__colon_divider format. That same eventNameBold
        // string is both prepended to the report and given to SpanStyleUtil.buildBoldSectionString
        // as its second argument, so it matches the start of stringToDisplay exactly.
        String eventNameBold = String.format(mRepo.getString(R.string.common__colon_divider), latestShowcaseReport.eventName);
        String stringToDisplay = eventNameBold + membership.perfectGameProfile.playerInfo.latestShowcaseReport.report;
        return SpanStyleUtil.getInstance().buildBoldSectionString(stringToDisplay, eventNameBold);
    }

    /**
     * A null value hides the showcase header and leaves the previous report text in place; the
     * report text's own visibility is changed only by the permission pass.
     */
    public void setLatestShowcase(SpannableStringBuilder showcaseReportText){
        if (showcaseReportText == null) {
            mHeaderShowCaseVisibility.setValue(View.GONE);
            return;
        }
        mHeaderShowCaseVisibility.setValue(View.VISIBLE);
        mShowcaseReportText.setValue(showcaseReportText);
    }

    /**
     ************ PERCENTILE RANK SECTION START **************************
     **/

    public LiveData<Integer> getHeaderPercentileVisibility() {
        return mHeaderPercentileVisibility;
    }

    public LiveData<ArrayList<ArrayList<String>>> getPercentileRankStats() {
        return mPercentileRankStats;
    }

    /**
     * Written only by the permission pass; setPercentileRankStats leaves it at its initial
     * VISIBLE.
     */
    public LiveData<Integer> getPercentileRankStatsVisibility() {
        return mPercentileRankStatsVisibility;
    }

    /**
     * Checks for size 0, while the best game and season setters check size at most 1. For lists
     * from the determine methods both tests agree, because those return either no rows or a header
     * plus at least one data row; three percentile entries, for example, give size 4.
     */
    public void setPercentileRankStats(ArrayList<ArrayList<String>> percentileStats) {
        mPercentileRankStats.setValue(percentileStats);
        if(percentileStats == null || percentileStats.size() == 0) {
            mHeaderPercentileVisibility.setValue(View.GONE);
        }else {
            mHeaderPercentileVisibility.setValue(View.VISIBLE);
        }
    }

    /**
     ************ PITCHING SECTION START ************
     **/

    public LiveData<Integer> getHeaderPitchingVisibility() {
        return mHeaderPitchingVisibility;
    }

    public LiveData<Integer> getPitchingKineticsHorizontalScrollviewVisibility() {
        return mPitchingKineticsHorizontalScrollviewVisibility;
    }

    public LiveData<Integer> getPitchingKineticsLogoImageViewVisibility() {
        return mPitchingKineticsLogoImageViewVisibility;
    }
    public LiveData<Integer> getPitchingRadarHorizontalScrollviewVisibility() {
        return mPitchingRadarHorizontalScrollviewVisibility;
    }

    public LiveData<Integer> getPitchingRadarLogoImageViewVisibility() {
        return mPitchingRadarLogoImageViewVisibility;
    }

    public LiveData<ArrayList<ArrayList<String>>> getPitchingKineticsStats() {
        return mPitchingKineticsStats;
    }

    /**
     * Both tables are published first. If both are empty, the header hides and the method returns
     * without touching the scroll views; otherwise each scroll view follows its own list, and any
     * list with rows turns the header VISIBLE.
     */
    public void setPitchingStats(ArrayList<ArrayList<String>> kineticsStats, ArrayList<ArrayList<String>> radarStats) {
        mPitchingKineticsStats.setValue(kineticsStats);
        mPitchingRadarStats.setValue(radarStats);

        if((kineticsStats == null || kineticsStats.size() == 0 )&& (radarStats == null || radarStats.size() == 0 )) {
            mHeaderPitchingVisibility.setValue(View.GONE);
            return;
        }
        // Example: empty kinetics and a radar list with a header plus two rows give header
        // VISIBLE, kinetics scroll view GONE and radar scroll view VISIBLE.
        if(kineticsStats == null || kineticsStats.size() == 0 ) {
            mPitchingKineticsHorizontalScrollviewVisibility.setValue(View.GONE);

        } else {
            mHeaderPitchingVisibility.setValue(View.VISIBLE);
            mPitchingKineticsHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }
        if(radarStats == null || radarStats.size() == 0) {
            mPitchingRadarHorizontalScrollviewVisibility.setValue(View.GONE);
        }else {
            mHeaderPitchingVisibility.setValue(View.VISIBLE);
            mPitchingRadarHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }
    }

    /**
     ************ POCKET-RADAR SECTION START ************
     **/

    public void setPgRadarStats(ArrayList<ArrayList<String>> radarStats) {
    }

    /**
     * Determine pocket-radar stats
     */
    protected ArrayList<ArrayList<String>> determinePgRadarStats(Membership membership) {
        DLog.d(TAG, "determinePgRadarStats: ");
        // The list is empty when there is no pocketRadar data, so setPitchingStats can use size 0
        // to mean the table is absent.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();
        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.pocketRadar == null
                || membership.perfectGameProfile.sections.pocketRadar.length == 0) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.PocketRadar[] pocketRadars = membership.perfectGameProfile.sections.pocketRadar;

        // Header row of four resource strings; every data row below also has four cells in the
        // same column order.
        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__radar__category_header));
        rowData.add(mRepo.getString(R.string.pg__stats__radar__top_result_header));
        rowData.add(mRepo.getString(R.string.pg__stats__radar__class_average_header));
        rowData.add(mRepo.getString(R.string.pg__stats__radar__percentile_header));
        rowDataArray.add(rowData);

        for(Membership.PerfectGameProfile.Sections.PocketRadar pocketRadar : pocketRadars) {
            rowData = new ArrayList<>();
            rowData.add(pocketRadar.type);
            // Top result cell: top and measurement are formatted with common__space_divider, or
            // the cell becomes the common__na string if either is null. Example: a top value with
            // a null measurement gives the common__na text.
            rowData.add(formatStringWithFallback(R.string.common__space_divider, R.string.common__na, pocketRadar.top, pocketRadar.measurement));
            // Class average has no format resource, so formatStringWithFallback returns
            // String.valueOf(average), or the common__na text when average is null.
            rowData.add(formatStringWithFallback(null, R.string.common__na, pocketRadar.average));
            // The percentile cell formats rank with common__percentage, with the same null
            // fallback.
            rowData.add(formatStringWithFallback(R.string.common__percentage, R.string.common__na, pocketRadar.rank));
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    /**
     * Radar rows reach this LiveData only through setPitchingStats.
     */
    public LiveData<ArrayList<ArrayList<String>>> getPitchingRadarStats() {
        return mPitchingRadarStats;
    }

    /**
     * Determine the kinetic stat rows, header row first
     */
    protected ArrayList<ArrayList<String>> determinePgKineticsStats(Membership membership) {
        // The kinetics table uses the same four-column layout and fallbacks as the radar table,
        // built from the diamondKinetics array with its own header strings.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.diamondKinetics == null
                || membership.perfectGameProfile.sections.diamondKinetics.length == 0) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.DiamondKinetics[] diamondKinetics = membership.perfectGameProfile.sections.diamondKinetics;

        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__kinetics__category_header));
        rowData.add(mRepo.getString(R.string.pg__stats__kinetics__top_result_header));
        rowData.add(mRepo.getString(R.string.pg__stats__kinetics__class_average_header));
        rowData.add(mRepo.getString(R.string.pg__stats__kinetics__percentile_header));
        rowDataArray.add(rowData);

        for(Membership.PerfectGameProfile.Sections.DiamondKinetics diamondKinetic : diamondKinetics) {
            rowData = new ArrayList<>();
            // type is added directly without the fallback; the other three cells follow the radar
            // table's rules.
            rowData.add(diamondKinetic.type);
            rowData.add(formatStringWithFallback(R.string.common__space_divider, R.string.common__na, diamondKinetic.top, diamondKinetic.measurement));
            rowData.add(formatStringWithFallback(null, R.string.common__na, diamondKinetic.average));
            rowData.add(formatStringWithFallback(R.string.common__percentage, R.string.common__na, diamondKinetic.rank));
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    /**
     * Determine the percentile rank stat rows, header row first
     */
    protected ArrayList<ArrayList<String>> determinePgPercentileRankStats(Membership membership) {
        // Same layout again, built from percentileRankings; a null array and an empty array both
        // return an empty list.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.percentileRankings == null
                || membership.perfectGameProfile.sections.percentileRankings.length < 1) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.PercentileRankings[] percentileRankings = membership.perfectGameProfile.sections.percentileRankings;

        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__percentile_rank__category_header));
        rowData.add(mRepo.getString(R.string.pg__stats__percentile_rank__top_result_header));
        rowData.add(mRepo.getString(R.string.pg__stats__percentile_rank__class_average_header));
        rowData.add(mRepo.getString(R.string.pg__stats__percentile_rank__percentile_header));
        rowDataArray.add(rowData);

        for(Membership.PerfectGameProfile.Sections.PercentileRankings percentileRanking : percentileRankings) {
            rowData = new ArrayList<>();
            rowData.add(percentileRanking.type);
            rowData.add(formatStringWithFallback(R.string.common__space_divider, R.string.common__na, percentileRanking.top, percentileRanking.measurement));
            rowData.add(formatStringWithFallback(null, R.string.common__na, percentileRanking.average));
            rowData.add(formatStringWithFallback(R.string.common__percentage, R.string.common__na, percentileRanking.rank));
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    /**
     ************ BEST SINGLE GAME SECTION START ************
     **/

    protected ArrayList<ArrayList<String>> determinePgBestGamePitchingStats(Membership membership) {
        // Two-column table of score and last occurrence. Returns an empty list when
        // bestSingleGameStats or its pitchingStats array is absent or empty.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.bestSingleGameStats == null || membership.perfectGameProfile.sections.bestSingleGameStats.pitchingStats == null
                || membership.perfectGameProfile.sections.bestSingleGameStats.pitchingStats.length < 1) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.BestSingleGameStats.PitchingStats[] pitchingStats = membership.perfectGameProfile.sections.bestSingleGameStats.pitchingStats;

        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__best_single_game__pitching_stats_header));
        rowData.add(mRepo.getString(R.string.pg__stats__best_single_game__last_occurrence_header));
        rowDataArray.add(rowData);

        for(Membership.PerfectGameProfile.Sections.BestSingleGameStats.PitchingStats pitchingStat : pitchingStats) {
            rowData = new ArrayList<>();
            rowData.add(pitchingStat.score);
            // The last occurrence is date and versus joined by plain string concatenation, with no
            // separator added here and without formatStringWithFallback.
            rowData.add(pitchingStat.date + pitchingStat.versus);
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    protected ArrayList<ArrayList<String>> determinePgBestGameBattingStats(Membership membership) {
        // Batting counterpart of the pitching builder; it reads bestSingleGameStats.battingStats
        // with its own first header and the shared last occurrence header.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if(membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.bestSingleGameStats == null || membership.perfectGameProfile.sections.bestSingleGameStats.battingStats == null
                || membership.perfectGameProfile.sections.bestSingleGameStats.battingStats.length < 1) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.BestSingleGameStats.BattingStats[] battingStats = membership.perfectGameProfile.sections.bestSingleGameStats.battingStats;

        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__best_single_game__batting_stats_header));
        rowData.add(mRepo.getString(R.string.pg__stats__best_single_game__last_occurrence_header));
        rowDataArray.add(rowData);

        for(Membership.PerfectGameProfile.Sections.BestSingleGameStats.BattingStats battingStat : battingStats) {
            rowData = new ArrayList<>();
            rowData.add(battingStat.score);
            rowData.add(battingStat.date + battingStat.versus);
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    public LiveData<Integer> getHeaderBestSingleGameVisibility() {
        return mHeaderBestSingleGameVisibility;
    }

    public LiveData<Integer> getBestGamePitchingHorizontalScrollviewVisibility() {
        return mBestGamePitchingHorizontalScrollviewVisibility;
    }

    public LiveData<Integer> getBestGameBattingHorizontalScrollviewVisibility() {
        return mBestGameBattingHorizontalScrollviewVisibility;
    }

    public LiveData<ArrayList<ArrayList<String>>> getBestGamePitchingStats() {
        return mBestGamePitchingStats;
    }

    public LiveData<ArrayList<ArrayList<String>>> getBestGameBattingStats() {
        return mBestGameBattingStats;
    }

    /**
     * Treats a size of at most 1 as empty, so a table holding only its header row is hidden.
     * Example: pitching with a header plus two rows and empty batting give the section header and
     * pitching scroll view VISIBLE and the batting scroll view GONE.
     */
    public void setBestGameStats(ArrayList<ArrayList<String>> pitching, ArrayList<ArrayList<String>> batting) {
        mBestGamePitchingStats.setValue(pitching);
        mBestGameBattingStats.setValue(batting);

        // When neither table has data, the header and both scroll views hide, and the method
        // returns before the per-table checks.
        if((pitching == null || pitching.size() <= 1 ) && (batting == null || batting.size() <= 1))  {
            mHeaderBestSingleGameVisibility.setValue(View.GONE);
            mBestGamePitchingHorizontalScrollviewVisibility.setValue(View.GONE);
            mBestGameBattingHorizontalScrollviewVisibility.setValue(View.GONE);
            return;
        }
        if(pitching == null || pitching.size() <= 1 ) {
            mBestGamePitchingHorizontalScrollviewVisibility.setValue(View.GONE);
        } else {
            mHeaderBestSingleGameVisibility.setValue(View.VISIBLE);
            mBestGamePitchingHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }
        if(batting == null || batting.size() <= 1 ) {
            mBestGameBattingHorizontalScrollviewVisibility.setValue(View.GONE);
        } else {
            mHeaderBestSingleGameVisibility.setValue(View.VISIBLE);
            mBestGameBattingHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }


    }

    /**
     ************ SEASON STATISTICS SECTION START ************
     **/

    public LiveData<Integer> getHeaderSeasonStatisticsVisibility() {
        return mHeaderSeasonStatisticsVisibility;
    }

    public LiveData<Integer> getSeasonStatisticsPitchingHeaderVisibility() {
        return mSeasonStatisticsPitchingHeaderVisibility;
    }

    public LiveData<Integer> getSeasonStatisticsPitchingHorizontalScrollviewVisibility() {
        return mSeasonStatisticsPitchingHorizontalScrollviewVisibility;
    }

    public LiveData<Integer> getSeasonStatisticsBattingHeaderVisibility() {
        return mSeasonStatisticsBattingHeaderVisibility;
    }

    public LiveData<Integer> getSeasonStatisticsBattingHorizontalScrollviewVisibility() {
        return mSeasonStatisticsBattingHorizontalScrollviewVisibility;
    }

    public LiveData<ArrayList<ArrayList<String>>> getSeasonStatisticsPitchingStats() {
        return mSeasonStatisticsPitchingStats;
    }

    public LiveData<ArrayList<ArrayList<String>>> getSeasonStatisticsBattingStats() {
        return mSeasonStatisticsBattingStats;
    }

    public LiveData<Integer> getShowcasePaywallViewVisibility() {
        return mShowcasePaywallViewVisibility;
    }

    public LiveData<Integer> getPercentileRankPaywallViewVisibility() {
        return mPercentileRankPaywallViewVisibility;
    }

    /**
     * Becomes VISIBLE only when both the kinetics and the radar permissions are false.
     */
    public LiveData<Integer> getPitchingPaywallViewVisibility() {
        return mPitchingPaywallViewVisibility;
    }

    public LiveData<Integer> getBestSingleGamePaywallViewVisibility() {
        return mBestSingleGamePaywallViewVisibility;
    }

    public LiveData<Integer> getSeasonStatsPaywallViewVisibility() {
        return mSeasonStatsPaywallViewVisibility;
    }

    /**
     * Find PG Pitching stats
     */
    protected ArrayList<ArrayList<String>> determinePgSeasonsPitchingStats(Membership membership) {
        // Ten-column table: one header row of resource strings, then one row per
        // seasonPitchingStats entry in array order.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if ((membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.seasonPitchingStats == null
                || membership.perfectGameProfile.sections.seasonPitchingStats.length < 1)) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.SeasonPitchingStats[] pitchingStats = membership.perfectGameProfile.sections.seasonPitchingStats;
        // header row
        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_season_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_w_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_l_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_era_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_ip_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_h_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_k_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_bb_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_er_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__pitching_whip_header));
        rowDataArray.add(rowData);

        // Cells must stay in the header's order. season is added as is, and the rest pass through
        // String.valueOf with no rounding or padding here.
        for (Membership.PerfectGameProfile.Sections.SeasonPitchingStats pitchingStat : pitchingStats) {
            rowData = new ArrayList<>();
            rowData.add(pitchingStat.season);
            rowData.add(String.valueOf(pitchingStat.w));
            rowData.add(String.valueOf(pitchingStat.l));
            rowData.add(String.valueOf(pitchingStat.era));
            rowData.add(String.valueOf(pitchingStat.ip));
            rowData.add(String.valueOf(pitchingStat.h));
            rowData.add(String.valueOf(pitchingStat.k));
            rowData.add(String.valueOf(pitchingStat.bb));
            rowData.add(String.valueOf(pitchingStat.er));
            rowData.add(String.valueOf(pitchingStat.whip));
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    /**
     * Find PG Batting stats
     */
    protected ArrayList<ArrayList<String>> determinePgSeasonsBattingStats(Membership membership) {
        // Fifteen-column batting table, built like the pitching one from seasonBattingStats.
        final ArrayList<ArrayList<String>> rowDataArray = new ArrayList<>();

        if ((membership == null || membership.perfectGameProfile == null || membership.perfectGameProfile.sections == null
                || membership.perfectGameProfile.sections.seasonBattingStats == null
                || membership.perfectGameProfile.sections.seasonBattingStats.length < 1)) {
            return rowDataArray;
        }
        Membership.PerfectGameProfile.Sections.SeasonBattingStats[] battingStats = membership.perfectGameProfile.sections.seasonBattingStats;
        // header row
        ArrayList<String> rowData = new ArrayList<>();
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_season_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_gp_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_pa_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_ab_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_ops_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_avg_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_1b_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_2b_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_3b_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_hr_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_bb_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_r_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_rbi_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_sb_header));
        rowData.add(mRepo.getString(R.string.pg__stats__season_statistics__batting_obp_header));
        rowDataArray.add(rowData);

        // The b1, b2 and b3 fields fill the 1b, 2b and 3b header columns; adding or moving a
        // column means changing the header list and this row together.
        for (Membership.PerfectGameProfile.Sections.SeasonBattingStats battingStat : battingStats) {
            rowData = new ArrayList<>();
            rowData.add(battingStat.season);
            rowData.add(String.valueOf(battingStat.gp));
            rowData.add(String.valueOf(battingStat.pa));
            rowData.add(String.valueOf(battingStat.ab));
            rowData.add(String.valueOf(battingStat.ops));
            rowData.add(String.valueOf(battingStat.avg));
            rowData.add(String.valueOf(battingStat.b1));
            rowData.add(String.valueOf(battingStat.b2));
            rowData.add(String.valueOf(battingStat.b3));
            rowData.add(String.valueOf(battingStat.hr));
            rowData.add(String.valueOf(battingStat.bb));
            rowData.add(String.valueOf(battingStat.r));
            rowData.add(String.valueOf(battingStat.rbi));
            rowData.add(String.valueOf(battingStat.sb));
            rowData.add(String.valueOf(battingStat.obp));
            rowDataArray.add(rowData);
        }

        return rowDataArray;
    }

    /**
     * As in setBestGameStats, a table of size at most 1 counts as empty, and a table with data
     * shows its own sub-header and scroll view plus the shared section header. If both tables are
     * empty, everything in the section hides and the method returns early.
     */
    public void setSeasonStats(ArrayList<ArrayList<String>> pitchingStats, ArrayList<ArrayList<String>> battingStats) {
        mSeasonStatisticsPitchingStats.setValue(pitchingStats);
        mSeasonStatisticsBattingStats.setValue(battingStats);

        if((pitchingStats == null || pitchingStats.size() <= 1 ) && (battingStats == null || battingStats.size() <= 1))  {
            mHeaderSeasonStatisticsVisibility.setValue(View.GONE);
            mSeasonStatisticsPitchingHeaderVisibility.setValue(View.GONE);
            mSeasonStatisticsPitchingHorizontalScrollviewVisibility.setValue(View.GONE);
            mSeasonStatisticsBattingHeaderVisibility.setValue(View.GONE);
            mSeasonStatisticsBattingHorizontalScrollviewVisibility.setValue(View.GONE);
            return;
        }
        if(pitchingStats == null || pitchingStats.size() <= 1 ) {
            mSeasonStatisticsPitchingHeaderVisibility.setValue(View.GONE);
            mSeasonStatisticsPitchingHorizontalScrollviewVisibility.setValue(View.GONE);
        } else {
            mHeaderSeasonStatisticsVisibility.setValue(View.VISIBLE);
            mSeasonStatisticsPitchingHeaderVisibility.setValue(View.VISIBLE);
            mSeasonStatisticsPitchingHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }
        if(battingStats == null || battingStats.size() <= 1 ) {
            mSeasonStatisticsBattingHeaderVisibility.setValue(View.GONE);
            mSeasonStatisticsBattingHorizontalScrollviewVisibility.setValue(View.GONE);
        } else {
            mHeaderSeasonStatisticsVisibility.setValue(View.VISIBLE);
            mSeasonStatisticsBattingHeaderVisibility.setValue(View.VISIBLE);
            mSeasonStatisticsBattingHorizontalScrollviewVisibility.setValue(View.VISIBLE);
        }
    }

    // Formats the values with the given resource, or returns the fallback text if any value is null
    private String formatStringWithFallback(Integer formattingId, Integer fallbackValueId, Object... variables) {
        // Any null value makes the whole cell the fallback string; no partial formatting is done.
        for(Object var : variables) {
            if(var == null) {
                return mRepo.getString(fallbackValueId);
            }
        }
        // The varargs array is passed on whole, so the values fill the format's placeholders in
        // order. Example: top and measurement with common__space_divider become its first and
        // second arguments.
        if(formattingId != null) {
            return String.format(mRepo.getString(formattingId), variables);
        }
        // Without a format only the first value is used, and variables[0] is read directly, so a
        // call with a null formattingId needs at least one value.
        return String.valueOf(variables[0]);

    }


}
