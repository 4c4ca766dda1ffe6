/*
 * Shows events from the points repository in two lists, fetched page by page. Events that start
 * today go to a horizontal card strip, and all other events go to the inherited vertical list.
 * getData requests page mCurrentPage with up to 20 events, and renderData splits each page by
 * start date and appends to both lists. refresh clears the vertical list and fetches again. Clicks
 * in either list open the event details screen, and a back press closes the activity only when the
 * vertical list is already at its top.
 */
package com.dalrador.androidnative.base.modules.lfc.points.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.adapters.PointsUpcomingMatchCardViewAdapter;
import com.dalrador.androidnative.base.modules.lfc.points.adapters.PointsUpcomingMatchListAdapter;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.DateTimeUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PointsMatchListFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
    public static final String TAG = "PointsMatchListFragment";
    /**
     * Page size; onCreate copies it into the inherited mLoadLimit, which each request passes to
     * the repository.
     */
    protected static final int LOAD_LIMIT = 20;
    /**
     * Backing list for the vertical list adapter built in onCreate. It holds only events that do
     * not start today, and only refresh empties it.
     */
    private ArrayList<Object> mDataset = new ArrayList<>();

    protected FrameLayout mFrameLayout;
    protected PreCachingLayoutManager mAnnouncementsRecyclerViewManager;

    protected PointsUpcomingMatchCardViewAdapter mMatchDayAdapter;

    /**
     * Backing list for the today strip adapter. It is emptied when page 1 is rendered and appended
     * to on later pages.
     */
    protected ArrayList<Object> mMatchDayEvents = new ArrayList<>();

    /**
     * The horizontal today strip, which is separate from the vertical list inside mRecyclerLayout.
     */
    private RecyclerView mRecyclerView;

    public PointsMatchListFragment() {
    }

    /**
     * The membership is stored as JSON under the "data" argument key, and fragment arguments are
     * kept when the fragment is recreated.
     */
    public static PointsMatchListFragment newInstance(Membership membership) {
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(membership));

        PointsMatchListFragment fragment = new PointsMatchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        // Both adapters send clicks to openEventDetails, so overriding that one method changes the
        // behaviour of both lists.
        PointsUpcomingMatchListAdapter.ClickListener announcementClickListener = new PointsUpcomingMatchListAdapter.ClickListener() {
            @Override
            public void onClick(Event event) {
                openEventDetails(event);
            }
        };
        mAdapter = new PointsUpcomingMatchListAdapter(mDataset, announcementClickListener);
        mMatchDayAdapter = getMatchDayAdapter();
        setHasOptionsMenu(false);
    }


    /**
     * A subclass can return a different strip adapter, but it must be built over mMatchDayEvents,
     * because renderData fills that list and then notifies this adapter.
     */
    protected PointsUpcomingMatchCardViewAdapter getMatchDayAdapter() {
        PointsUpcomingMatchCardViewAdapter.ClickListener clickListener = new PointsUpcomingMatchCardViewAdapter.ClickListener() {
            @Override
            public void onClick(Event event) {
                openEventDetails(event);
            }
        };
        return new PointsUpcomingMatchCardViewAdapter(mMatchDayEvents, clickListener);
    }

    /**
     * A null event is ignored instead of launching details with nothing.
     */
    protected void openEventDetails(Event event) {
        if (event != null) {
            NavUtils.Events.launchEventDetailsActivity(getContext(), event);
        }
    }

    @Override
    public void initialize() {
        // The flag is set once, but the fetch below runs on every call, so each initialize
        // requests the current page again.
        if (!mIsInitialized) {
            mIsInitialized = true;
        }

        getData();
    }

    @Override
    public int getTitle() {
        return R.string.points__main_fragment__match_day_tab_title;
    }

    @Override
    public void getData() {
        PointsRepository.getEarnableRewardEvents(new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawResponse) {
                // Any exception from parsing or rendering is reported with the raw response and
                // not rethrown, so finishRenderData is skipped for that page.
                try {
                    EventsResponse eventsResponse = Dalrador.mGson.fromJson(rawResponse, EventsResponse.class);
                    renderData(eventsResponse);
                } catch (Exception ex) {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("action", TAG + "getData()");
                    extra.put("response", rawResponse);

                    RavenUtils.reportError(ex, extra);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawResponse) {
                // getResources needs an attached fragment, so a failure that arrives after detach
                // is dropped.
                if (getContext() == null) return;
                onGetDataFailure(
                    "getEarnableRewardEvents",
                    statusCode,
                    rawResponse,
                    getResources().getString(R.string.points__match_day_list__get_match_list_error)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        }, mCurrentPage, mLoadLimit);
    }

    /**
     * Both lists are filled page by page, so today's strip is cleared with the first page, but the
     * vertical list is only cleared by refresh(); each later page is appended to both.
     */
    protected void renderData(EventsResponse eventsResponse) {
        if (eventsResponse != null && eventsResponse.data != null) {
            if (mCurrentPage == 1) {
                mMatchDayEvents.clear();
                mMatchDayAdapter.notifyDataSetChanged();
            }

            // Each page is split on its own. For example, a page of 20 where 3 events start today
            // puts 3 cards in the strip and 17 rows in the vertical list.
            ArrayList<Event> matchDayEvents = new ArrayList<>();
            ArrayList<Event> generalEvents = new ArrayList<>();
            for (Event event : eventsResponse.data) {
                DLog.d(TAG, "renderData: event");
                // The parsed ISO 8601 start is compared with the current time through isSameDay.
                // An event moves into the strip on the first fetch made on its own day.
                if (DateTimeUtils.isSameDay(TimestampUtils.getDateTimeISO8601(event.getStartDatetime()), new Date())) {
                    matchDayEvents.add(event);
                } else {
                    generalEvents.add(event);
                }
            }

            mDataset.addAll(generalEvents);
            mAdapter.notifyDataSetChanged();

            mMatchDayEvents.addAll(matchDayEvents);

            // The strip layout depends on the total number of today events across all pages so
            // far, not only on this page.
            if (mMatchDayEvents.size() > 0) {
                // With one card the strip wraps to that card's width. With two or more, width 0 is
                // ConstraintLayout's match-constraint, so the strip stretches between its
                // constraints and scrolls: 1 event gives WRAP_CONTENT, 4 events give 0.
                if (mMatchDayEvents.size() == 1) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    mRecyclerView.setLayoutParams(params);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    params.width = 0;
                    mRecyclerView.setLayoutParams(params);
                }
                // Setting the adapter again makes the RecyclerView remove and recycle its current
                // item views, so the cards are laid out again under the new width.
                mRecyclerView.setAdapter(null);
                mRecyclerView.setAdapter(mMatchDayAdapter);
                mMatchDayAdapter.notifyDataSetChanged();

                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // With no events today the strip is taken out of the layout entirely.
                mRecyclerView.setVisibility(View.GONE);
            }
        }
        // This runs even when the response or its data is null, so the inherited completion step
        // runs for every page that reaches renderData.
        finishRenderData(eventsResponse);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_points_match_list, container, false);

        mRecyclerLayout = rootView.findViewById(R.id.fragment_points_match_list_recycler_layout);

        // Two lists are wired up here: mRecyclerLayout holds the vertical list with dividers, and
        // mRecyclerView is the horizontal today strip.
        mRecyclerView = rootView.findViewById(R.id.fragment_points_match_list_horizontal_recycler_view);

        mAnnouncementsRecyclerViewManager = new PreCachingLayoutManager(getContext());

        mAnnouncementsRecyclerViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(mAnnouncementsRecyclerViewManager);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 5 cards that have scrolled off screen, so they can return without being
        // bound again.
        mRecyclerView.setItemViewCacheSize(5);

        // The strip carries no dividers: this loop strips any decoration from it, and the divider
        // below is added only to the vertical list.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }

        if (getContext() != null) {
            // showLastDivider also draws a divider after the last row, and the thickness is
            // Dalrador.mDensity truncated to an int, so 2.75 gives 2.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_100)
                    .size((int) Dalrador.mDensity)
                    .build());
        }

        finishViewInit();
        return rootView;
    }

    @Override
    public void refresh() {
        // The loader is shown on every attempt. While a load is in flight, refresh retries every
        // 100 ms on this thread's looper until loading has finished, so a page that is still
        // loading never lands in the cleared list.
        mRecyclerLayout.showLoader();
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // The strip keeps its cards until the page 1 response arrives and renderData empties
            // it.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // Fetches with the inherited mCurrentPage; renderData empties the strip only when that
        // page is 1, so later pages append.
        getData();
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {

    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // An offset of 0 or less means the vertical list is at its top; the strip's scroll
        // position is not checked.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void handleBackButtonPressed() {
        // At the top, the activity is told to close and then receives the back press, but an
        // activity that does not implement BackStackUtils gets neither. Below the top, the press
        // only scrolls the list back up.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils)getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * Public copy of the top test used by shouldCloseActivityOnBackPressed.
     */
    public boolean isScrolledToTop() {
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
