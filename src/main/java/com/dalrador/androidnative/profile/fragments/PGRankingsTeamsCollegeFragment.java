/*
 * Shows college team rankings in a table inside a drawer layout with a search bar. Pull-to-refresh
 * calls refresh(), and the load-more control turns off its clickable state and then calls
 * onNextPage(). The filter action opens a bottom sheet, but only while the flag set through
 * isParentTabActive is true.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGTeamCollegeBottomSheet;
import com.dalrador.androidnative.profile.views.RankingsRecyclerLayoutTableView;

public class PGRankingsTeamsCollegeFragment extends PGRankingsBaseFragment {
    public static final String TAG = "PGRankingsTeamsCollegeFragment";

    public static PGRankingsTeamsCollegeFragment newInstance() {
        PGRankingsTeamsCollegeFragment fragment = new PGRankingsTeamsCollegeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    protected Filter mYearFilter;
    protected Filter mOverallFilter;
    protected Filter mDivisionFilter;

    protected PGTeamCollegeBottomSheet mPGTeamCollegeBottomSheet;

    /**
     * Stays false until isParentTabActive is called, so the filter action is ignored until then.
     */
    protected boolean mIsParentTabActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onOptionsItemSelected to receive the filter action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.pg_fragment_rankings_teams_college, container, false);

        // These view fields are not declared in this class; they are inherited and are assigned
        // here from the inflated layout.
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.pg_rankings_team_college_drawer_layout);
        mSearchBar = (CustomSearchBar) view.findViewById(R.id.rankings_team_college_search_bar);
        mRankingsRecyclerLayoutTableView = (RankingsRecyclerLayoutTableView) view.findViewById(R.id.rankings_team_college_recycler_layout);

        mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(() -> refresh());
        mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener((v) -> {
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
            onNextPage();
        });

        finishViewInit();

        return view;
    }

    @Override
    protected void getBaseData() { }

    @Override
    protected void getSearchData() { }

    @Override
    protected void onFilterMenuClicked() {
        openBottomSheet();
    }

    @Override
    protected void openBottomSheet() {
        // The sheet is created on the first filter click and reused afterwards. It is shown on the
        // activity's fragment manager, not this fragment's child manager, under the tag TAG plus
        // the sheet's TAG.
        if (mPGTeamCollegeBottomSheet == null) {
            mPGTeamCollegeBottomSheet = new PGTeamCollegeBottomSheet();
        }
        mPGTeamCollegeBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + PGTeamCollegeBottomSheet.TAG);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The parent-tab flag limits the filter action to pages under the active top tab.
        // super.onOptionsItemSelected runs in every case and supplies the return value.
        if(mIsParentTabActive && item.getItemId() == R.id.action_filter) {
            onFilterMenuClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initialize() {
        // Only records the initialized state; nothing is loaded here.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.pg__rankings__teams_college_fragment__title;
    }

    @Override
    public void isParentTabActive(boolean isActive) {
        DLog.d(TAG, "isActive: active:" + isActive);
        // Set from the parent tab's setActiveTab: true when that parent tab is the active top tab.
        mIsParentTabActive = isActive;
    }
}
