/*
 * Shows one scrollable page of featured sections: people, media, events, groups and pages. Each
 * section is a view that fetches its own data, and the events, groups and pages sections are
 * hidden and never loaded while their feature toggle is off. Data loads once through initialize
 * and again on pull-to-refresh, with an overlay loader hidden after a fixed one-second delay.
 * See-more taps from the sections are forwarded to a listener set by the parent, and locally
 * broadcast membership updates reach the people and pages sections. Back first scrolls the page to
 * its top, and only then hands off to the host activity.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.enums.ExploreFeatures;
import com.dalrador.androidnative.explore.interfaces.ExploreFeaturedSeeMoreListener;
import com.dalrador.androidnative.explore.views.FeaturedEventsView;
import com.dalrador.androidnative.explore.views.FeaturedGroupsView;
import com.dalrador.androidnative.explore.views.FeaturedMediaView;
import com.dalrador.androidnative.explore.views.FeaturedPagesView;
import com.dalrador.androidnative.explore.views.FeaturedPeopleView;

public class FeaturedFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {
    private FeaturedPeopleView mFeaturedPeopleView;
    private FeaturedPagesView mFeaturedPagesView;
    private FeaturedEventsView mFeaturedEventsView;
    private FeaturedGroupsView mFeaturedGroupsView;
    private FeaturedMediaView mFeaturedMediaView;
    private ScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OverlayLoader mOverlayLoader;

    private BroadcastReceiver mMembershipInfoUpdatedReceiver;
    private ExploreFeaturedSeeMoreListener mSeeMoreListener;

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver lives from onCreate to onDestroy, longer than the views it updates.
        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The updated membership arrives as JSON in the "data" extra and is parsed with
                // the app's shared Gson instance.
                String membershipJson = intent.getStringExtra("data");
                Membership updatedMembership = Dalrador.mGson.fromJson(membershipJson, Membership.class);
                handleMembershipUpdated(updatedMembership);
            }
        };
        // Registered only when a context exists; onDestroy unregisters under the same condition.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipInfoUpdatedReceiver,
                    new IntentFilter("com.dalrador.membership.updated"));
        }
    }

    private void handleMembershipUpdated(Membership updatedMembership) {
        // A broadcast can arrive before onCreateView binds the views or after they are gone; such
        // updates are dropped. Only the people and pages sections react.
        if (mFeaturedPeopleView == null || mFeaturedPagesView == null) {
            return;
        }
        mFeaturedPeopleView.handleMembershipUpdated(updatedMembership);
        mFeaturedPagesView.handleMembershipUpdated(updatedMembership);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_featured, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.featured_fragment_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the overlay loader shows progress instead.
                mSwipeRefreshLayout.setRefreshing(false);
                mOverlayLoader.show();
                getData();
                // The loader is hidden on a 1000 ms timer, not when the sections finish loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOverlayLoader.hide();
                    }
                }, 1000);
            }
        });
        mScrollView = view.findViewById(R.id.featured_fragment_scroll_view);
        mFeaturedPeopleView = view.findViewById(R.id.featured_fragment_featured_people_view);
        mFeaturedMediaView = view.findViewById(R.id.featured_fragment_featured_media_view);
        mFeaturedEventsView = view.findViewById(R.id.featured_fragment_featured_events_view);
        mFeaturedGroupsView = view.findViewById(R.id.featured_fragment_featured_groups_view);
        mFeaturedPagesView = view.findViewById(R.id.featured_fragment_featured_pages_view);

        // One relay serves all sections and reads mSeeMoreListener at tap time. The listener may
        // be set before or after view creation, but it must be set before the first tap.
        ExploreFeaturedSeeMoreListener seeMoreListener = new ExploreFeaturedSeeMoreListener() {
            @Override
            public void onSeeMoreSelected(ExploreFeatures feature) {
                mSeeMoreListener.onSeeMoreSelected(feature);
            }
        };
        mFeaturedPeopleView.setSeeMoreListener(seeMoreListener);
        mFeaturedEventsView.setSeeMoreListener(seeMoreListener);
        mFeaturedGroupsView.setSeeMoreListener(seeMoreListener);
        mFeaturedPagesView.setSeeMoreListener(seeMoreListener);

        mOverlayLoader = view.findViewById(R.id.featured_fragment_overlay_loader);

        // Toggled-off sections are hidden here and also skipped in getData, so the two sets of
        // checks must stay in step.
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS)) {
            mFeaturedEventsView.setVisibility(View.GONE);
        }
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)) {
            mFeaturedGroupsView.setVisibility(View.GONE);
        }
        if (!FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PAGES)) {
            mFeaturedPagesView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Each section fetches its own data; the people and media sections always load.
     */
    private void getData() {
        mFeaturedPeopleView.getData();
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS)) {
            mFeaturedEventsView.getData();
        }
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)) {
            mFeaturedGroupsView.getData();
        }
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PAGES)) {
            mFeaturedPagesView.getData();
        }
        mFeaturedMediaView.getData();
    }

    /**
     * A zero vertical scroll offset means the top; ExploreFragment uses this to route back
     * presses.
     */
    public boolean isScrolledToTop() {
        return mScrollView.getScrollY() == 0;
    }

    @Override
    public void initialize() {
        // The first load happens only once; later reloads come from pull-to-refresh. The overlay
        // loader is hidden one second after the load starts.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOverlayLoader.hide();
                }
            }, 1000);
        }
    }

    @Override
    public int getTitle() {
        return R.string.explore__featured__featured_tab_title;
    }

    public void setSeeMoreListener(ExploreFeaturedSeeMoreListener listener) {
        mSeeMoreListener = listener;
    }

    /**
     * Left empty because the close decision is recomputed from the scroll position each time.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) { }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return mScrollView.getScrollY() == 0;
    }

    @Override
    public void handleBackButtonPressed() {
        DLog.d("handleBackButtonPressed:");
        // The first back press scrolls to the top if needed. A second press, now at the top, flags
        // the host activity and asks it to close.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration in onCreate so the receiver does not outlive the fragment.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
    }
}
