/*
 * Shows a player's stats screen: a header with grade, commitment and rankings, event and
 * career-progression stat chips, and five collapsible sections (showcase report, percentile ranks,
 * pitching tables, best single game, season statistics), each of which can be covered by a paywall
 * view. The fragment's arguments carry either a Gson-encoded Membership or a bare id. onCreate
 * decodes them into the view model. onCreateView binds every view and then registers one observer
 * per view-model LiveData, and each observer copies its value into a single view. The accordion
 * helper is built only when the membership LiveData emits, and header clicks go through that
 * helper, so it must exist before any header is tapped.
 */
package com.dalrador.androidnative.profile.fragments;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.views.PGPaywallView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.AccordionViewUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayerRatingSystemBottomSheet;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.viewmodels.PGPlayerProfileStatsViewModel;
import com.dalrador.androidnative.profile.views.PGStatResultView;
import com.dalrador.androidnative.profile.views.PGTableView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no player data itself: text, visibilities and table rows all arrive from
 * PGPlayerProfileStatsViewModel, and the fragment's own state is its view references plus the
 * accordion helper.
 */
public class PGPlayerStatsFragment extends BaseDalradorFragment {
    /**
     * Serves as the log tag, as the prefix of the error reported when the fragment starts without
     * arguments, and as the prefix of the bottom sheet's fragment-manager tag.
     */
    private static final String TAG = "PGPlayerStatsFragment";

    /**
     * Preset column widths handed to PGTableView as one entry per column; each table observer
     * builds its own list from these. For example, the best-game tables use MEDIUM then XXLARGE,
     * 124 + 332 = 456 across two columns.
     */
    public enum TABLE_COL_WIDTH {
        XSMALL(36),
        SMALL(68),
        SMEDIUM(96),
        MEDIUM(124),
        LARGE(192),
        XLARGE(232),
        XXLARGE(332);
        /**
         * Public and not final, so an assignment anywhere changes the width for every table built
         * afterwards.
         */
        public int width;

        TABLE_COL_WIDTH(int width) {
            this.width = width;
        }
    }

    protected LinearLayout mLinearLayout;

    /**
     * Header containers take the click listeners, and the paired text views are restyled by
     * handleHeaderClicked to show which section is open.
     */
    protected CustomConstraintLayout mHeaderShowCase;
    protected AppCompatTextView mHeaderShowCaseText;
    protected CustomConstraintLayout mHeaderPercentile;
    protected AppCompatTextView mHeaderPercentileText;
    protected CustomConstraintLayout mHeaderPitching;
    protected AppCompatTextView mHeaderPitchingText;
    protected CustomConstraintLayout mHeaderBestSingleGame;
    protected AppCompatTextView mHeaderBestSingleGameText;
    protected CustomConstraintLayout mHeaderSeasonStatistics;
    protected AppCompatTextView mHeaderSeasonStatisticsText;

    /**
     * The five content containers are registered with the accordion helper under their own view
     * ids, and those ids are the keys that header clicks pass in.
     */
    protected CustomConstraintLayout mSection1;
    protected CustomConstraintLayout mContentShowCase;
    protected CustomConstraintLayout mContentPercentile;
    protected CustomConstraintLayout mContentPitching;
    protected CustomConstraintLayout mContentBestSingleGame;
    protected CustomConstraintLayout mContentSeasonStatistics;
    /**
     * Chevron n belongs to header n; handleHeaderClicked sets the up arrow only on the open
     * section and the down arrow on the rest.
     */
    protected AppCompatImageView mSection1Chevron;
    protected AppCompatImageView mSection2Chevron;
    protected AppCompatImageView mSection3Chevron;
    protected AppCompatImageView mSection4Chevron;
    protected AppCompatImageView mSection5Chevron;

    protected AppCompatTextView mEventsStatSectionHeader;
    protected AppCompatTextView mCareerProgressionStatSectionHeader;
    protected FlexboxLayout mCareerProgressionFlexBox;
    protected FlexboxLayout mPGEventsFlexBox;

    /**
     * Each paywall view's visibility is driven by its own LiveData, independently of the content
     * it sits beside.
     */
    protected PGPaywallView mEventsPaywallView;
    protected PGPaywallView mCareerProgressionPaywallView;

    /**
     * Tapping the grade rectangle opens the rating-system bottom sheet.
     */
    protected CustomConstraintLayout mGradeRectangle;

    /**
     * onCreateView always shows the regular container and hides the premium one; nothing else in
     * this class changes either of them.
     */
    protected NestedScrollView mStatsContainer;
    protected NestedScrollView mStatsPremiumContainer;

    protected PGPaywallView mShowcasePaywallView;
    protected PGPaywallView mPercentileRankPaywallView;
    protected PGPaywallView mPitchingPaywallView;
    protected PGPaywallView mSeasonStatsPaywallView;
    protected PGPaywallView mBestSingleGamePaywallView;


    /**
     * SECTION 1: Showcase Report
     */
    protected AppCompatTextView mShowcaseReportTextView;

    /**
     * SECTION 2: Percentile Ranks (Table)
     */
    protected HorizontalScrollView mPercentileRankHorizontalScrollview;

    /**
     * SECTION 3: Kinetics & Radar Tables
     */
     protected HorizontalScrollView mPitchingKineticsHorizontalScrollview;
     protected HorizontalScrollView mPitchingRadarHorizontalScrollview;
     protected AppCompatImageView mPitchingKineticsLogoImageView;
     protected AppCompatImageView mPitchingRadarLogoImageView;

     /**
      * SECTION 4: Best Game - Table
      */
     protected HorizontalScrollView mBestGamePitchingHorizontalScrollview;
     protected HorizontalScrollView mBestGameBattingHorizontalScrollview;

     /**
      * SECTION 5: Stats
      */
     protected AppCompatTextView mSeasonStatisticsPitchingHeader;
     protected HorizontalScrollView mSeasonStatisticsPitchingHorizontalScrollview;
     protected AppCompatTextView mSeasonStatisticsBattingHeader;
     protected HorizontalScrollView mSeasonStatisticsBattingHorizontalScrollview;

     /**
      *  Header 6: Current Grade / Commitment / Rankings
      */
     protected AppCompatImageView mCommitmentLogoImageView;
     protected AppCompatTextView mCommittedSchoolNameTextView;
     protected AppCompatTextView mCommittedDefaultLabelTextView;
     protected AppCompatTextView mNoPGGradeTextView;
     protected AppCompatTextView mNoPGGradeDefaultLabelTextView;
     protected AppCompatTextView mAboutPGGradeLabel;

    protected AppCompatTextView mRankingSectionHeader;

    protected CustomConstraintLayout mRankingsNationalRectangle;
    protected CustomConstraintLayout mRankingsStateRectangle;

    protected PGPaywallView mRankingsStateOverallPaywallView;
    protected PGPaywallView mRankingsStatePositionPaywallView;

    protected PGPaywallView mRankingsNationalOverallPaywallView;
    protected PGPaywallView mRankingsNationalPositionPaywallView;

    protected AppCompatTextView mRankingsNationalOverallTextView;
    protected AppCompatTextView mRankingsNationalPositionTextView;
    protected AppCompatTextView mRankingsNationalPositionNameLabel;
    protected AppCompatTextView mRankingsStateOverallTextView;
    protected AppCompatTextView mRankingsStatePositionTextView;
    protected AppCompatTextView mRankingsStatePositionNameLabel;

    /**
     * Set by the constructors; the view model is given its repository separately in onCreate
     * through HomeRepository.getInstance(Context).
     */
    protected HomeRepository mRepo;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives view recreation and
     * configuration changes while the fragment itself is kept.
     */
    protected PGPlayerProfileStatsViewModel mViewModel;
    /**
     * Null until the membership LiveData first emits; a new instance replaces it on every
     * emission.
     */
    private AccordionViewUtils mAccordionViewUtil;

    /**
     * When the framework restores a fragment it uses this no-argument constructor, so after
     * recreation the repository is always the shared instance.
     */
    public PGPlayerStatsFragment() {
        mRepo = HomeRepository.getInstance();
    }

    /**
     * A repository given here is not saved in the arguments and is lost if the framework recreates
     * the fragment.
     */
    public PGPlayerStatsFragment(HomeRepository repo) {
        mRepo = repo;
    }
    /**
     * Stores the whole membership as JSON under "data"; onCreate decodes it and takes its id from
     * membership.id.
     */
    public static PGPlayerStatsFragment newInstance(Membership membership) {
        PGPlayerStatsFragment fragment = new PGPlayerStatsFragment();
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(membership));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the id under "id", so onCreate passes a null membership and this id to the view
     * model; newInstance(42) gives membership null and id 42.
     */
    public static PGPlayerStatsFragment newInstance(int membershipId) {
        PGPlayerStatsFragment fragment = new PGPlayerStatsFragment();
        Bundle args = new Bundle();
        args.putInt("id", membershipId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults used when no usable argument is present: id -1 and no membership.
        int id = -1;
        Membership membership = null;

        if (getArguments() != null) {
            // Decodes the JSON written by newInstance(Membership) back into a Membership and takes
            // its id as the starting value.
            if (getArguments().containsKey("data")) {
                membership = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
                id = membership.id;
            }
            // Checked after "data", so when both keys exist the explicit "id" wins over
            // membership.id; an "id" key that holds no int falls back to -1.
            if (getArguments().containsKey("id")) {
                id = getArguments().getInt("id", -1);
            }
        }
        else {
            // With no arguments at all, the error is reported and the host activity is told to
            // finish, but the method carries on and the view model still receives a null
            // membership and id -1.
            RavenUtils.reportError(new Exception(TAG + " launched with no Membership passed in."), null);
            getLifecycleActivity().finish();
        }

        // Runs on every onCreate, so after recreation the retained view model is given its
        // repository, membership and id again.
        mViewModel = new ViewModelProvider(this).get(PGPlayerProfileStatsViewModel.class);
        // Initialized with the context-based shared repository, not with mRepo.
        mViewModel.init(HomeRepository.getInstance(Dalrador.getAppContext()));
        // Membership and id are set separately: the id-only path leaves the membership null and
        // still supplies the id.
        mViewModel.setMembership(membership);
        mViewModel.setMembershipId(id);
    }

    /**
     * Toggles the section whose content view id is given, then redraws all five headers so that
     * only an open section can be highlighted. Precondition: setupAccordionViews has already run,
     * which happens when the membership LiveData first emits. For example, tapping header 3 while
     * its section is closed opens pg_player_stats_content_3; isViewOpen then returns true, and
     * header 3 turns bold, takes primary_500 and shows an up chevron. Tapping it again closes the
     * section, and all headers stay in the reset style.
     */
    protected void handleHeaderClicked(int id) {
        // The toggle must run first, because the isViewOpen check below reads the state it leaves.
        mAccordionViewUtil.handleViewClicked(id);
        // Every header is reset to normal weight and neutral_900, whichever one was clicked, so a
        // section that the helper closed loses its highlight.
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderShowCaseText, Typeface.NORMAL);
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderPercentileText, Typeface.NORMAL);
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderPitchingText, Typeface.NORMAL);
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderBestSingleGameText, Typeface.NORMAL);
        ViewPumpUtils.setDefaultTypefaceForView(mHeaderSeasonStatisticsText, Typeface.NORMAL);
        mHeaderShowCaseText.setTextColor(getResources().getColor(R.color.neutral_900));
        mHeaderPercentileText.setTextColor(getResources().getColor(R.color.neutral_900));
        mHeaderPitchingText.setTextColor(getResources().getColor(R.color.neutral_900));
        mHeaderBestSingleGameText.setTextColor(getResources().getColor(R.color.neutral_900));
        mHeaderSeasonStatisticsText.setTextColor(getResources().getColor(R.color.neutral_900));

        // The chevrons are reset to down arrows for the same reason; only the open section gets
        // its up arrow back below.
        mSection1Chevron.setImageResource(R.drawable.chevron_down_o_24dp);
        mSection2Chevron.setImageResource(R.drawable.chevron_down_o_24dp);
        mSection3Chevron.setImageResource(R.drawable.chevron_down_o_24dp);
        mSection4Chevron.setImageResource(R.drawable.chevron_down_o_24dp);
        mSection5Chevron.setImageResource(R.drawable.chevron_down_o_24dp);
        // The highlight is applied only when the clicked section ended up open. Ids that match
        // none of the branches below leave every header in the reset style.
        if (mAccordionViewUtil.isViewOpen(id)) {
            if (id == R.id.pg_player_stats_content_1) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderShowCaseText, Typeface.BOLD);
                mHeaderShowCaseText.setTextColor(getResources().getColor(R.color.primary_500));
                mSection1Chevron.setImageResource(R.drawable.chevron_up_o_24dp);
            }
            else if (id == R.id.pg_player_stats_content_2) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderPercentileText, Typeface.BOLD);
                mHeaderPercentileText.setTextColor(getResources().getColor(R.color.primary_500));
                mSection2Chevron.setImageResource(R.drawable.chevron_up_o_24dp);
            }
            else if (id == R.id.pg_player_stats_content_3) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderPitchingText, Typeface.BOLD);
                mHeaderPitchingText.setTextColor(getResources().getColor(R.color.primary_500));
                mSection3Chevron.setImageResource(R.drawable.chevron_up_o_24dp);
            }
            else if (id == R.id.pg_player_stats_content_4) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderBestSingleGameText, Typeface.BOLD);
                mHeaderBestSingleGameText.setTextColor(getResources().getColor(R.color.primary_500));
                mSection4Chevron.setImageResource(R.drawable.chevron_up_o_24dp);
            }
            else if (id == R.id.pg_player_stats_content_5) {
                ViewPumpUtils.setDefaultTypefaceForView(mHeaderSeasonStatisticsText, Typeface.BOLD);
                mHeaderSeasonStatisticsText.setTextColor(getResources().getColor(R.color.primary_500));
                mSection5Chevron.setImageResource(R.drawable.chevron_up_o_24dp);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container (false), which leaves
        // attaching to the fragment framework.
        View rootView = inflater.inflate(R.layout.pg_fragment_player_stats, container, false);
        // Must run before setupObservers and setupClickListeners, since both read the view fields
        // bound here.
        getViewsFromLayout(rootView);
        // Observers are registered with the view as owner each time the view is created, so a new
        // view gets the current values and the observers of an old view go with it.
        setupObservers();
        // Sets the starting container state every time a view is created; no observer changes
        // these two containers afterwards.
        mStatsContainer.setVisibility(View.VISIBLE);
        mStatsPremiumContainer.setVisibility(View.GONE);
        setupClickListeners();
        return rootView;
    }

    /**
     * Each accordion header passes the content view id it controls, and these ids must match the
     * ones registered in setupAccordionViews.
     */
    protected void setupClickListeners() {
        // Header n maps to pg_player_stats_content_n, for n from 1 to 5.
        mHeaderShowCase.setOnClickListener(v -> {
            handleHeaderClicked(R.id.pg_player_stats_content_1);
        });
        mHeaderPercentile.setOnClickListener(v -> {
            handleHeaderClicked(R.id.pg_player_stats_content_2);
        });
        mHeaderPitching.setOnClickListener(v -> {
            handleHeaderClicked(R.id.pg_player_stats_content_3);
        });
        mHeaderBestSingleGame.setOnClickListener(v -> {
            handleHeaderClicked(R.id.pg_player_stats_content_4);
        });
        mHeaderSeasonStatistics.setOnClickListener(v -> {
            handleHeaderClicked(R.id.pg_player_stats_content_5);
        });
        // A new bottom sheet instance is made on every tap.
        mGradeRectangle.setOnClickListener(v -> {
            PGPlayerRatingSystemBottomSheet bottomSheet = PGPlayerRatingSystemBottomSheet.newInstance();
            // The sheet is shown only while an activity is available, through its support fragment
            // manager, under the tag TAG followed by the sheet's own TAG.
            if (getLifecycleActivity() != null)
                bottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + PGPlayerRatingSystemBottomSheet.TAG);
        });
    }

    /**
     * Binds every field to its view in the inflated layout using casts, so a layout whose view
     * types differ from these fails with ClassCastException. Fields are replaced each time a view
     * is created.
     */
    protected void getViewsFromLayout(View view) {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.pg_player_stats_inner_container);
        mHeaderShowCase = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_header_1);
        mHeaderShowCaseText = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_header_1_text);
        mHeaderPercentile = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_header_2);
        mHeaderPercentileText = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_header_2_text);
        mHeaderPitching = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_header_3);
        mHeaderPitchingText = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_header_3_text);
        mHeaderBestSingleGame = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_header_4);
        mHeaderBestSingleGameText = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_header_4_text);
        mHeaderSeasonStatistics = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_header_5);
        mHeaderSeasonStatisticsText = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_header_5_text);

        // The content containers bound here are the views that setupAccordionViews later registers
        // with the accordion helper.
        mSection1 = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_section_1);
        mContentShowCase = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_content_1);
        mContentPercentile = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_content_2);
        mContentPitching = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_content_3);
        mContentBestSingleGame = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_content_4);
        mContentSeasonStatistics = (CustomConstraintLayout) view.findViewById(R.id.pg_player_stats_content_5);
        mSection1Chevron = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_header_1_chevron);
        mSection2Chevron = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_header_2_chevron);
        mSection3Chevron = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_header_3_chevron);
        mSection4Chevron = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_header_4_chevron);
        mSection5Chevron = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_header_5_chevron);

        mEventsStatSectionHeader = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_pg_events_section_header);
        mCareerProgressionStatSectionHeader = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_pg_career_progression_header);
        mCareerProgressionFlexBox =  (FlexboxLayout) view.findViewById(R.id.pg_player_stats_pg_career_progression_content);
        mPGEventsFlexBox =  (FlexboxLayout) view.findViewById(R.id.pg_player_stats_pg_events_content);

        mEventsPaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_pg_events_paywall_view);
        mCareerProgressionPaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_pg_career_progression_paywall_view);


        mGradeRectangle = (CustomConstraintLayout) view.findViewById(R.id.pg_grade_rectangle);

        mStatsContainer = (NestedScrollView) view.findViewById(R.id.pg_player_stats_container);
        mStatsPremiumContainer = (NestedScrollView) view.findViewById(R.id.pg_player_stats_premium_stats_container);

        // Five section paywalls; each sits in its section and has its own visibility LiveData.
        mShowcasePaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_content_showcase_paywall_view);
        mPercentileRankPaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_content_percentile_rank_paywall_view);
        mPitchingPaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_content_pitching_paywall_view);
        mBestSingleGamePaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_content_pitching_best_game_paywall_view);
        mSeasonStatsPaywallView = (PGPaywallView) view.findViewById(R.id.pg_player_stats_content_season_stats_paywall);

        mPitchingKineticsHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_pitching_kinetics_horizontal_scrollview);
        mPitchingKineticsLogoImageView = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_content_pitching_kinetics_logo);
        mPitchingRadarHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_pitching_radar_horizontal_scrollview);
        mPitchingRadarLogoImageView = (AppCompatImageView) view.findViewById(R.id.pg_player_stats_content_pitching_radar_logo);

        mPercentileRankHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_percentile_rank_horizontal_scrollview);

        mBestGamePitchingHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_pitching_best_game_pitching_horizontal_scrollview);
        mBestGameBattingHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_pitching_best_game_batting_horizontal_scrollview);

        mSeasonStatisticsPitchingHeader = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_content_season_stats_pitching_header);
        mSeasonStatisticsPitchingHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_season_stats_pitching_horizontal_scrollview);
        mSeasonStatisticsBattingHeader = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_content_season_stats_batting_header);
        mSeasonStatisticsBattingHorizontalScrollview = (HorizontalScrollView) view.findViewById(R.id.pg_player_stats_content_season_stats_batting_horizontal_scrollview);

        mShowcaseReportTextView = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_content_showcase_textview);

        mCommitmentLogoImageView = (AppCompatImageView) view.findViewById(R.id.pg_commitment_school_logo);
        mCommittedSchoolNameTextView = (AppCompatTextView) view.findViewById(R.id.pg_commitment_school_name);
        mCommittedDefaultLabelTextView = (AppCompatTextView) view.findViewById(R.id.pg_commitment_default_label);
        mNoPGGradeDefaultLabelTextView = (AppCompatTextView) view.findViewById(R.id.pg_grade_no_grade_label);
        mNoPGGradeTextView = (AppCompatTextView) view.findViewById(R.id.pg_grade_grade_label);
        mAboutPGGradeLabel = (AppCompatTextView) view.findViewById(R.id.pg_grade_about_label);
        // ORs the underline flag into the current paint flags, so flags already set on the label
        // are kept.
        mAboutPGGradeLabel.setPaintFlags(mAboutPGGradeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mRankingSectionHeader = (AppCompatTextView) view.findViewById(R.id.pg_player_stats_ranking_section_header);
        mRankingsNationalRectangle = (CustomConstraintLayout) view.findViewById(R.id.pg_rankings_national_rectangle);
        mRankingsStateRectangle = (CustomConstraintLayout) view.findViewById(R.id.pg_rankings_state_rectangle);
        mRankingsNationalOverallTextView = (AppCompatTextView) view.findViewById(R.id.pg_rankings_national_overall_ranking_text);
        mRankingsNationalPositionTextView = (AppCompatTextView) view.findViewById(R.id.pg_rankings_national_position_ranking_text);
        mRankingsStateOverallTextView = (AppCompatTextView) view.findViewById(R.id.pg_rankings_state_overall_ranking_text);
        mRankingsStatePositionTextView = (AppCompatTextView) view.findViewById(R.id.pg_rankings_state_position_ranking_text);
        mRankingsNationalOverallPaywallView = (PGPaywallView) view.findViewById(R.id.pg_rankings_national_overall_paywall_view);
        mRankingsNationalPositionPaywallView = (PGPaywallView) view.findViewById(R.id.pg_rankings_national_position_paywall_view);
        mRankingsStateOverallPaywallView = (PGPaywallView) view.findViewById(R.id.pg_rankings_state_overall_paywall_view);
        mRankingsStatePositionPaywallView = (PGPaywallView) view.findViewById(R.id.pg_rankings_state_position_paywall_view);

        mRankingsNationalPositionNameLabel = (AppCompatTextView) view.findViewById(R.id.pg_rankings_national_label);
        mRankingsStatePositionNameLabel = (AppCompatTextView) view.findViewById(R.id.pg_rankings_state_label);
    }

    /**
     * Builds a fresh accordion helper and registers the five content containers, each keyed by its
     * own view id, the same ids the header listeners pass. Because a new instance replaces the old
     * one, any open or closed state held by the previous helper is dropped on each call.
     */
    protected void setupAccordionViews() {
        mAccordionViewUtil = new AccordionViewUtils();
        mAccordionViewUtil.addView(mContentShowCase, R.id.pg_player_stats_content_1);
        mAccordionViewUtil.addView(mContentPercentile, R.id.pg_player_stats_content_2);
        mAccordionViewUtil.addView(mContentPitching, R.id.pg_player_stats_content_3);
        mAccordionViewUtil.addView(mContentBestSingleGame, R.id.pg_player_stats_content_4);
        mAccordionViewUtil.addView(mContentSeasonStatistics, R.id.pg_player_stats_content_5);
    }

    /**
     * Registers one observer per LiveData, each writing a single value into a single view; with
     * getViewLifecycleOwner the observers stop when the view is destroyed. Visibility observers
     * pass the Integer straight to setVisibility, so the view model must post View.VISIBLE,
     * View.INVISIBLE or View.GONE, and a null would fail on unboxing. Every observer reads fields
     * bound by getViewsFromLayout, which must therefore run first.
     */
    protected void setupObservers() {
        mViewModel.getMembership().observe(getViewLifecycleOwner(), new Observer<Membership>() {
            @Override
            public void onChanged(Membership membership) {
                // The membership value itself is not read here; its arrival only signals that the
                // accordion can be built, and each emission rebuilds it.
                setupAccordionViews();
            }
        });
        // The school name text and its visibility come from separate LiveData, so they can change
        // independently.
        mViewModel.getCommittedSchoolNameTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mCommittedSchoolNameTextView.setText(s);
            }
        });
        // Loads the commitment logo from the posted URL into the image view through the app's
        // generated Glide entry point.
        mViewModel.getCommitmentLogoImageViewImageUrl().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // A NullPointerException raised while starting the load is logged and the current
                // image is left as it is; other exceptions are not caught here.
                try {
                    GlideApp.with(getContext())
                            .load(url)
                            .into(mCommitmentLogoImageView);
                }
                catch (NullPointerException e) {
                    DLog.e("College Logo image did not exist, skipping logo retrieval");
                }
            }
        });
        // The name label, the default label and the logo each have their own visibility LiveData,
        // and the view model decides which of them show.
        mViewModel.getCommittedSchoolNameTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCommittedSchoolNameTextView.setVisibility(integer);
            }
        });
        mViewModel.getCommittedDefaultLabelTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCommittedDefaultLabelTextView.setVisibility(integer);
            }
        });
        mViewModel.getCommitmentLogoImageViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCommitmentLogoImageView.setVisibility(integer);
            }
        });
        // The grade text and the default label shown when there is no grade are driven separately
        // by text and visibility LiveData.
        mViewModel.getNoPGGradeTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mNoPGGradeTextView.setText(s);
            }
        });
        mViewModel.getNoPGGradeTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNoPGGradeTextView.setVisibility(integer);
            }
        });
        mViewModel.getNoPGGradeDefaultLabelTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNoPGGradeDefaultLabelTextView.setVisibility(integer);
            }
        });
        // Ranking text comes from four LiveData values, national and state each with an overall
        // and a position figure, and two further LiveData supply the position name labels.
        mViewModel.getRankingsNationalOverallTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mRankingsNationalOverallTextView.setText(s);
            }
        });
        mViewModel.getRankingsNationalPositionTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mRankingsNationalPositionTextView.setText(s);
            }
        });
        mViewModel.getRankingsNationalPositionNameLabelText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String label) {
                mRankingsNationalPositionNameLabel.setText(label);
            }
        });
        mViewModel.getRankingsStateOverallTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mRankingsStateOverallTextView.setText(s);
            }
        });
        mViewModel.getRankingsStatePositionTextViewText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mRankingsStatePositionTextView.setText(s);
            }
        });
        mViewModel.getRankingsStatePositionNameLabelText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String label) {
                mRankingsStatePositionNameLabel.setText(label);
            }
        });
        // Each of the four ranking cells has its own paywall visibility, apart from the visibility
        // of its text view, so a cell can show its value, its paywall or both.
        mViewModel.getRankingsNationalOverallPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsNationalOverallPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsNationalPositionPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsNationalPositionPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsStateOverallPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsStateOverallPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsStatePositionPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsStatePositionPaywallView.setVisibility(integer);
            }
        });
        // Paywalls for the events and career-progression chip groups.
        mViewModel.getEventsPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mEventsPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getCareerProgressionPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCareerProgressionPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsNationalOverallTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsNationalOverallTextView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsNationalPositionTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsNationalPositionTextView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsStateOverallTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsStateOverallTextView.setVisibility(integer);
            }
        });
        mViewModel.getRankingsStatePositionTextViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsStatePositionTextView.setVisibility(integer);
            }
        });
        // The ranking header and the national and state rectangles are shown or hidden on their
        // own, apart from the text inside them.
        mViewModel.getRankingSectionHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingSectionHeader.setVisibility(integer);
            }
        });
        mViewModel.getRankingsNationalRectangleVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsNationalRectangle.setVisibility(integer);
            }
        });
        mViewModel.getRankingsStateRectangleVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mRankingsStateRectangle.setVisibility(integer);
            }
        });
        // The events header and flexbox take separate visibilities; the chip contents follow from
        // getEventsFlexBoxData.
        mViewModel.getEventsStatSectionHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mEventsStatSectionHeader.setVisibility(integer);
            }
        });
        mViewModel.getEventsFlexBoxVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPGEventsFlexBox.setVisibility(integer);
            }
        });
        mViewModel.getEventsFlexBoxData().observe(getViewLifecycleOwner(), new Observer<List<PGStatResultView.StatResults>>() {
            @Override
            public void onChanged(List<PGStatResultView.StatResults> statResults) {
                // Clearing first makes each emission replace the chips instead of adding to them;
                // an empty list leaves the flexbox empty.
                mPGEventsFlexBox.removeAllViews();
                // The list must not be null, or the for-each loop throws.
                for (PGStatResultView.StatResults statResult : statResults) {
                    // Adding at getChildCount() appends at the end, so the chips keep the list
                    // order; setStatResults returns the view so it can be added in the same
                    // expression.
                    mPGEventsFlexBox.addView(new PGStatResultView(getContext()).setStatResults(statResult), mPGEventsFlexBox.getChildCount());
                }
            }
        });
        mViewModel.getCareerProgressionStatSectionHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCareerProgressionStatSectionHeader.setVisibility(integer);
            }
        });
        mViewModel.getCareerProgressionFlexBoxVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mCareerProgressionFlexBox.setVisibility(integer);
            }
        });
        // Same rebuild as the events chips: clear, then append one PGStatResultView per entry in
        // order, with a null list not allowed.
        mViewModel.getCareerProgressionStats().observe(getViewLifecycleOwner(), new Observer<List<PGStatResultView.StatResults>>() {
            @Override
            public void onChanged(List<PGStatResultView.StatResults> statResults) {
                mCareerProgressionFlexBox.removeAllViews();
                for (PGStatResultView.StatResults statResult : statResults) {
                    mCareerProgressionFlexBox.addView(new PGStatResultView(getContext()).setStatResults(statResult), mCareerProgressionFlexBox.getChildCount());
                }
            }
        });
        // Each section header has its own visibility, so a whole accordion entry can be hidden
        // while its content stays registered with the accordion helper.
        mViewModel.getHeaderShowCaseVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderShowCase.setVisibility(integer);
            }
        });
        // A SpannableStringBuilder is set directly, so any spans the view model built stay in the
        // shown text.
        mViewModel.getShowcaseReportText().observe(getViewLifecycleOwner(), new Observer<SpannableStringBuilder>() {
            @Override
            public void onChanged(SpannableStringBuilder s) {
                mShowcaseReportTextView.setText(s);
            }
        });
        mViewModel.getShowcaseReportTextVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mShowcaseReportTextView.setVisibility(integer);
            }
        });
        mViewModel.getShowcasePaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mShowcasePaywallView.setVisibility(integer);
            }
        });
        mViewModel.getHeaderPercentileVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderPercentile.setVisibility(integer);
            }
        });
        // Rebuilds the percentile-rank table from a list of rows, each an ArrayList of cell
        // strings. Column widths are SMEDIUM, SMEDIUM, MEDIUM, SMEDIUM, which is 96 + 96 + 124 +
        // 96 = 412 across four columns.
        mViewModel.getPercentileRankStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                // HorizontalScrollView takes only one direct child, so the old table is removed
                // before a new one is added; this also makes repeated emissions replace the table.
                mPercentileRankHorizontalScrollview.removeAllViews();
                // A new width list is built on every emission, one width per column in order.
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);

                // A null or empty list leaves the scroll view empty.
                if (list != null && !list.isEmpty()) {
                    // The rows, widths and the flag true go to PGTableView unchanged.
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mPercentileRankHorizontalScrollview.addView(tableView);
                }
            }
        });
        // The visibility of the scroll view is set on its own, so a hidden table may still hold
        // rows, and a visible one may be empty.
        mViewModel.getPercentileRankStatsVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPercentileRankHorizontalScrollview.setVisibility(integer);
            }
        });
        mViewModel.getPercentileRankPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPercentileRankPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getHeaderPitchingVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderPitching.setVisibility(integer);
            }
        });
        // The kinetics and radar tables and their logos each have a separate visibility LiveData.
        mViewModel.getPitchingKineticsHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPitchingKineticsHorizontalScrollview.setVisibility(integer);
            }
        });
        mViewModel.getPitchingKineticsLogoImageViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPitchingKineticsLogoImageView.setVisibility(integer);
            }
        });
        mViewModel.getPitchingRadarHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPitchingRadarHorizontalScrollview.setVisibility(integer);
            }
        });
        mViewModel.getPitchingRadarLogoImageViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPitchingRadarLogoImageView.setVisibility(integer);
            }
        });
        // Builds the kinetics table with the same clear, null-or-empty check and add steps as the
        // percentile table; its widths are MEDIUM, SMEDIUM, MEDIUM, SMEDIUM, which is 124 + 96 +
        // 124 + 96 = 440.
        mViewModel.getPitchingKineticsStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mPitchingKineticsHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mPitchingKineticsHorizontalScrollview.addView(tableView);
                }
            }
        });
        // The radar table uses the same widths as the percentile table, 96 + 96 + 124 + 96 = 412
        // over four columns, and the same replace-on-emit steps.
        mViewModel.getPitchingRadarStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mPitchingRadarHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.SMEDIUM.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mPitchingRadarHorizontalScrollview.addView(tableView);
                }
            }
        });
        mViewModel.getPitchingPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mPitchingPaywallView.setVisibility(integer);
            }
        });
        mViewModel.getHeaderBestSingleGameVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderBestSingleGame.setVisibility(integer);
            }
        });
        // The pitching and batting best-game tables are shown or hidden separately from their
        // rows.
        mViewModel.getBestGamePitchingHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mBestGamePitchingHorizontalScrollview.setVisibility(integer);
            }
        });
        mViewModel.getBestGameBattingHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mBestGameBattingHorizontalScrollview.setVisibility(integer);
            }
        });
        // Best-game pitching rows are laid out in two columns, a MEDIUM one of 124 and an XXLARGE
        // one of 332, 456 in total.
        mViewModel.getBestGamePitchingStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mBestGamePitchingHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.XXLARGE.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mBestGamePitchingHorizontalScrollview.addView(tableView);
                }
            }
        });
        // The batting best-game table uses the same two widths as the pitching one and is rebuilt
        // the same way on each emission.
        mViewModel.getBestGameBattingStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mBestGameBattingHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.MEDIUM.width);
                colWidths.add(TABLE_COL_WIDTH.XXLARGE.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mBestGameBattingHorizontalScrollview.addView(tableView);
                }
            }
        });
        mViewModel.getBestSingleGamePaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mBestSingleGamePaywallView.setVisibility(integer);
            }
        });
        mViewModel.getHeaderSeasonStatisticsVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderSeasonStatistics.setVisibility(integer);
            }
        });
        // The season-statistics headers and tables for pitching and batting each have their own
        // visibility.
        mViewModel.getSeasonStatisticsPitchingHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeasonStatisticsPitchingHeader.setVisibility(integer);
            }
        });
        mViewModel.getSeasonStatisticsPitchingHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeasonStatisticsPitchingHorizontalScrollview.setVisibility(integer);
            }
        });
        mViewModel.getSeasonStatisticsBattingHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeasonStatisticsBattingHeader.setVisibility(integer);
            }
        });
        mViewModel.getSeasonStatisticsBattingHorizontalScrollviewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeasonStatisticsBattingHorizontalScrollview.setVisibility(integer);
            }
        });
        // Season pitching uses ten columns: SMALL, XSMALL, XSMALL, SMALL, SMALL, four XSMALL, then
        // SMALL. That is four SMALL at 68 (272) plus six XSMALL at 36 (216), 488 in total.
        mViewModel.getSeasonStatisticsPitchingStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mSeasonStatisticsPitchingHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mSeasonStatisticsPitchingHorizontalScrollview.addView(tableView);
                }
            }
        });
        // Season batting uses fifteen columns: SMALL, three XSMALL, two SMALL, eight XSMALL, then
        // SMALL. That is four SMALL at 68 (272) plus eleven XSMALL at 36 (396), 668 in total.
        mViewModel.getSeasonStatisticsBattingStats().observe(getViewLifecycleOwner(), new Observer<ArrayList<ArrayList<String>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<String>> list) {
                mSeasonStatisticsBattingHorizontalScrollview.removeAllViews();
                ArrayList<Integer> colWidths = new ArrayList<>();
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.XSMALL.width);
                colWidths.add(TABLE_COL_WIDTH.SMALL.width);

                if (list != null && !list.isEmpty()) {
                    PGTableView tableView = new PGTableView(getContext(), list, colWidths, true);
                    mSeasonStatisticsBattingHorizontalScrollview.addView(tableView);
                }
            }
        });
        // One paywall covers the season-statistics section, whatever the pitching and batting
        // visibilities are.
        mViewModel.getSeasonStatsPaywallViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeasonStatsPaywallView.setVisibility(integer);
            }
        });
    }

    /**
     * Only logs in this class; initialize calls it at most once per fragment instance, so a
     * subclass override runs on that first initialize.
     */
    protected void getData() {
        DLog.d(TAG, "getData: ");
    }

    /**
     * Initialize the fragment data.
     */
    @Override
    public void initialize() {
        // The flag below is inherited from BaseDalradorFragment; it is set before getData runs,
        // and later calls do nothing beyond this log.
        DLog.d(TAG, "initialize: ");
        if (!mIsInitialized) {
            mIsInitialized = true;

            // Set data for the first time.
            getData();
        }
    }

    /**
     * Get the fragment title resource id.
     *
     * @return the title string resource.
     */
    @Override
    public int getTitle() {
        // Returns a string resource id, not text; the caller resolves it.
        return R.string.pg_player_profile__player_stats__window_title;
    }
}
