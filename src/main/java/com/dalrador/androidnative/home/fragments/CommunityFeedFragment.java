/*
 * Community feed screen: inflates its layout and assigns the overlay loader, recycler view,
 * pull-to-refresh layout and coordinator layout to fields inherited from BaseFeedFragment. It also
 * adds a search action to the options menu, but only when the app's package name equals one fixed
 * value, and opens SearchActivity when that action is chosen.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;

public class CommunityFeedFragment extends BaseFeedFragment {

    /**
     * Takes no arguments, so nothing is put in a Bundle.
     */
    public static CommunityFeedFragment newInstance(){
        CommunityFeedFragment hff = new CommunityFeedFragment();
        return hff;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_feed, container, false);
        mOverlayLoader = (OverlayLoader) view.findViewById(R.id.community_feed_overlay_loader);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.community_feed_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.community_feed_recycler_view_pull_refresh);
        mCoordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.home_coordinator_layout);
        return view;
    }

    @Override
    public int getTitle(){
        return R.string.brand_profile_community_title;
    }

    /**
     * Search icon in the menu, shown only for one specific app package.
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Other package names get no search item, so the check in onOptionsItemSelected never
        // matches for them.
        if (getContext() != null && getContext().getPackageName().equals("com.dalrador.buckeye.scoop")) {
            inflater.inflate(R.menu.menu_search, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Opens search and still passes the item to super, returning its result rather than true.
        if (menuItem.getItemId() == R.id.search_menu_search_item && getContext() != null){
            getContext().startActivity(SearchActivity.newIntent(getContext()));
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
