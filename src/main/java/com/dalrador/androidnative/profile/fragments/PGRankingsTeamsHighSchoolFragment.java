/*
 * Shows the high-school team rankings as a table with a search bar, pull-to-refresh and a
 * load-more button. The filter menu opens a bottom sheet, which is built once in onCreate. The
 * sheet's top-50 callback is routed to an overridable hook on this fragment. Searching reuses the
 * base data request path, and the parent tab container reports its active state through
 * isParentTabActive.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGTeamHighSchoolBottomSheet;
import com.dalrador.androidnative.profile.views.RankingsRecyclerLayoutTableView;

public class PGRankingsTeamsHighSchoolFragment extends PGRankingsBaseFragment {
    public static final String TAG = "PGRankingsTeamsHighSchoolFragment";

    protected Filter mDateFilter;
    protected Filter mHighSchoolTop50Filter;

    protected PGTeamHighSchoolBottomSheet mPGTeamHighSchoolBottomSheet;

    /**
     * Holds the last value the parent tab container passed to isParentTabActive.
     */
    protected boolean mIsParentTabActive;

    public static PGRankingsTeamsHighSchoolFragment newInstance() {
        PGRankingsTeamsHighSchoolFragment fragment = new PGRankingsTeamsHighSchoolFragment();
        // An empty Bundle is attached so that getArguments() returns a non-null value for this
        // fragment.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // initialize nested bottom sheet
        mPGTeamHighSchoolBottomSheet = PGTeamHighSchoolBottomSheet.newInstance(new PGTeamHighSchoolBottomSheet.ClickListenerCallback() {
            @Override
            public void onHighSchoolTop50Click() {
                // The qualified this calls the fragment's protected hook; an unqualified call
                // would invoke the listener's own method of the same name and recurse.
                PGRankingsTeamsHighSchoolFragment.this.onHighSchoolTop50Click();
            }

            @Override
            public void onDateClick() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.pg_fragment_rankings_teams_high_school, container, false);

        // find views
        mSearchBar = (CustomSearchBar) view.findViewById(R.id.rankings_team_high_school_search_bar);

        mRankingsRecyclerLayoutTableView = (RankingsRecyclerLayoutTableView) view.findViewById(R.id.rankings_team_high_school_recycler_layout);
        mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
        // A pull-to-refresh gesture calls refresh() inherited from the base fragment.
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(this::refresh);

        mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener(view1 -> {
            // The button is made unclickable before the next page is requested, so repeated taps
            // during loading do not start duplicate page requests.
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
            onNextPage();
        });

        // This runs only after mSearchBar, mAdapter and the table view have been assigned above.
        finishViewInit();

        return view;
    }

    //region bottom sheet
    @Override
    protected void onFilterMenuClicked() {
        openBottomSheet();
    }

    @Override
    protected void openBottomSheet() {
        // The tag joins both TAG constants, so the sheet gets a distinct entry in the activity's
        // fragment manager.
        mPGTeamHighSchoolBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + PGTeamHighSchoolBottomSheet.TAG);
    }

    /**
     * Subclasses override this to react to the sheet's top-50 selection.
     */
    protected void onHighSchoolTop50Click() { }
    //endregion

    @Override
    public int getTitle() {
        return R.string.pg__rankings__teams_high_school_fragment__title;
    }

    @Override
    public void isParentTabActive(boolean active) {
        this.mIsParentTabActive = active;
    }

    @Override
    protected void getBaseData() {

    }

    @Override
    protected void getSearchData() {
        // A search uses the same request path as the base data load.
        getBaseData();
    }
}
