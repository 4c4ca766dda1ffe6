/*
 * Feed screen built on BaseFeedFragment that inflates the fragment_feed layout and binds the base
 * class's loader, recycler, swipe refresh and coordinator fields to that layout's views. It also
 * creates a filter bottom sheet and starts from the default feed filter, leaving the loading work
 * to the base class.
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

import com.dalrador.androidnative.base.views.FeedFilterBottomSheet;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;

public class FilterableFeedFragment extends BaseFeedFragment {

    public static FilterableFeedFragment newInstance(){
        return new FilterableFeedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        mOverlayLoader = view.findViewById(R.id.feed_overlay_loader);
        mRecyclerView = view.findViewById(R.id.feed_recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.feed_recycler_view_pull_refresh);
        mCoordinatorLayout = view.findViewById(R.id.home_coordinator_layout);
        // A new bottom sheet and the default filter are set on every view creation, so any filter
        // chosen earlier is not kept when the view is recreated.
        mFilterBottomSheet = FeedFilterBottomSheet.newInstance();
        mSelectedFilter = FilterUtils.getDefaultFeedFilter(getContext());

        return view;
    }

    @Override
    public int getTitle() {
        // Returns a string resource id, not text.
        return R.string.title_activity_feed;
    }
}
