/*
 * Feed screen for followed content that inflates the fragment_following_feed layout and binds the
 * base class's loader, recycler, swipe refresh and coordinator fields to the views in that layout.
 * Unlike the filterable feed, it sets no filter bottom sheet or selected filter, so the base
 * class's own defaults for those stay in place.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;

public class FollowingFeedFragment extends BaseFeedFragment {
    public static FollowingFeedFragment newInstance(){
        return new FollowingFeedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_feed, container, false);

        mOverlayLoader = view.findViewById(R.id.following_feed_overlay_loader);
        mRecyclerView = view.findViewById(R.id.following_feed_recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.following_feed_recycler_view_pull_refresh);
        // The coordinator is looked up by the same id that the filterable feed uses, so both
        // layouts need to contain a view with that id.
        mCoordinatorLayout = view.findViewById(R.id.home_coordinator_layout);

        return view;
    }

    @Override
    public int getTitle() {
        return R.string.brand_profile_following_title;
    }
}
