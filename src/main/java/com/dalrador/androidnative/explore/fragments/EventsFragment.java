/*
 * Shows explore events as a paginated list with sort filters. onCreate builds the adapter over the
 * shared mDataset, and onCreateView wires the recycler layout, filters, divider and a scroll
 * listener. When the user scrolls near the bottom, the listener calls getData. getData sends a GET
 * with a "sort" parameter. A successful answer is parsed by Gson and passed to renderData.
 * renderData rebuilds the headers on page 1, appends items, adds an end footer on the last page,
 * and then hands the response to finishRenderData.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.FilterSelectListView;
import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.adapters.ExploreEventsRecyclerAdapter;
import com.dalrador.androidnative.explore.filters.ExplorePopularFilter;
import com.dalrador.androidnative.explore.filters.ExploreUpcomingSortFilter;
import com.dalrador.androidnative.explore.models.ExploreEventsResponse;
import com.dalrador.androidnative.explore.views.ExploreDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class EventsFragment extends TabFragmentBase {
  public static final String TAG = EventsFragment.class.getCanonicalName();

  public static EventsFragment newInstance() {
    return new EventsFragment();
  }

  @Override
  protected List<Filter> getFilters(Context context) {
    List<Filter> filters = new ArrayList<>();

    filters.add(new ExplorePopularFilter(context));
    filters.add(new ExploreUpcomingSortFilter(context));

    return filters;
  }

  @Override
  public FeatureTypes getFeatureTypeRequired() {
    return FeatureTypes.EVENTS;
  }

  @Override
  public int getFeatureDisabledTitle() {
    return R.string.events__event_list__feature_disabled_title;
  }

  @Override
  public int getFeatureDisabledMessage() {
    return R.string.common__feature_disabled_message;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The adapter is created here rather than in onCreateView.
    mAdapter = new ExploreEventsRecyclerAdapter(mDataset);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.explore_events_fragment, container, false);
    mRecyclerLayout = view.findViewById(R.id.explore_events_recycler_layout);

    RecyclerView recyclerView = mRecyclerLayout.getRecyclerView();

    final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), getColumnCount());
    mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(mLayoutManager);

    // mRecyclerViewManager is the manager the RecyclerView ends up with, and it is the one the
    // scroll listener queries for positions.
    mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

    mFilterSelectListView = view.findViewById(R.id.explore_filter_select_view);

    mFilterSelectListView.addFilters(getFilters(view.getContext()));

    // getContext() is null when the fragment is not attached, in which case no divider is added.
    if (getContext() != null) {
      ExploreDividerItemDecoration decoration =
          new ExploreDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);

      mRecyclerLayout.getRecyclerView().addItemDecoration(decoration);
    }

    // Set lazy loading trigger to 8 posts from bottom of currently loaded posts.
    mRecyclerLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: 5 visible, first visible at 20, 33 loaded: 5 + 20 = 25 >= 33 - 8, so the next
        // page is fetched. The check pastVisibleItems >= 0 rules out -1, returned when nothing is
        // laid out.
        int visibleItemCount = mRecyclerViewManager.getChildCount();
        int totalItemCount = mRecyclerViewManager.getItemCount();
        int pastVisibleItems = mRecyclerViewManager.findFirstVisibleItemPosition();

        // Skipping while a load is running avoids duplicate requests during repeated scroll
        // events; no request is made once pagination has ended.
        if (!mRecyclerLayout.isLoadingData() && !mRecyclerLayout.getPaginationEnded()) {
          if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 8 &&
              pastVisibleItems >= 0) {
            getData();
          }
        }
      }
    });

    mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
      @Override
      public void onButtonClicked() {
        // The no-content action button reloads the list through refresh().
        refresh();
      }
    });

    mRecyclerLayout.showNoContentViewActionButton();

    initFilterSelect();
    finishViewInit();

    return view;
  }

  /**
   * When data is null or empty, the dataset is left as it is, but finishRenderData still runs.
   */
  protected void renderData(ExploreEventsResponse response) {
    DLog.d(TAG + "PeopleFragment: renderData:");
    DLog.d(TAG + "PeopleFragment: renderData: pagination ended: " + mRecyclerLayout.getPaginationEnded());

    if (response.data != null && response.data.length != 0) {
      List<Object> listData = new ArrayList<>();
      Collections.addAll(listData, response.data);

      // On page 1 with a featured event the list becomes [Featured header, featured event,
      // Upcoming header, items...]; without one it is [Upcoming header, items...].
      if (mCurrentPage == 1) {
        // This is the first fetch of all events so we want to delete old data.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        if (response.featuredEvent != null) {
          // The list was just cleared, so inserting at index 0 puts the featured header first.
          mDataset.add(0, new RecyclerSectionHeader(
              getResources().getString(R.string.explore__events__featured_event_title)
          ));
          mDataset.add(response.featuredEvent);
        }

        // We always want to add the 'Upcoming Events' header for non-featured events.
        mDataset.add(new RecyclerSectionHeader(
            getResources().getString(R.string.explore__events__upcoming_events_title)
        ));
      }

      // Later pages append after the items already shown, under the single Upcoming header added
      // on page 1.
      Collections.addAll(mDataset, listData.toArray());

      // Exact equality with numPages; for example page 3 of 3 gets the footer, while pages 1 and 2
      // do not.
      if (mCurrentPage == response.paginator.numPages) {
        // Add a 'list is at the end' footer if we're viewing the last page of events.
        mDataset.add(new RecyclerFooter(getContext().getString(R.string.explore__events__no_more_events_footer)));
      }

      mAdapter.notifyDataSetChanged();
    }

    DLog.d("pagination? " + mCurrentPage + " " + response.paginator.numPages);
    // Runs whether or not new items arrived.
    finishRenderData(response);

    DLog.d(TAG + "PeopleFragment: renderData: pagination ended: " + mRecyclerLayout.getPaginationEnded());
  }

  @Override
  public int getTitle() {
    return R.string.explore__featured__events_tab_title;
  }

  @Override
  protected void getData() {
    super.getData();

    Map<String, Object> requestParams = getBaseRequestParams();

    // The fallback builds a fresh filter list and takes its first entry, which is
    // ExplorePopularFilter.
    if (mCurrentFilter != null) {
      requestParams.put("sort", mCurrentFilter.queryValue);
    } else {
      // If currentFilter is null for whatever reason just use the default at index 0.
      requestParams.put("sort", getFilters(getContext()).get(0).queryValue);
    }

    final String endpoint = Endpoints.Companion.getExploreEvents();

    DLog.d("--Request params--");
    DLog.flattenMap(requestParams);

    Request.get(
        getContext(),
        endpoint,
        requestParams,
        new CustomHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Headers headers, String response) {
            // An answer arriving after the fragment left its context is dropped.
            if (getContext() == null) return;
            DLog.v(EventsFragment.class.getCanonicalName() + ": response: " + response);
            // Parses the raw JSON body into ExploreEventsResponse and renders it straight away.
            ExploreEventsResponse event = Dalrador.mGson.fromJson(response, ExploreEventsResponse.class);

            renderData(event);

            DLog.v(EventsFragment.class.getCanonicalName() + ": event: " + event);
          }

          @Override
          public void onFailure(int statusCode, Headers headers, String response) {
            if (getContext() == null) return;
            // Passes the endpoint and status along with a localized error message for this list.
            onGetDataFailure(
                endpoint,
                statusCode,
                response,
                getResources().getString(R.string.events__event_list__get_events_error_message)
            );
          }

          @Override
          protected void onFailureCompletion() {
            // Unlike the two callbacks above, this runs without a context check.
            onGetDataFailureComplete();
          }
        }
    );
  }

  @Override
  protected int getColumnCount() {
    // Sets the span count of the GridLayoutManager built in onCreateView.
    return 1;
  }

  @Override
  protected int getLoadLimit() {
    // The lazy-load trigger fires 8 items from the bottom, a little over half of this limit of 15.
    return 15;
  }
}
