/*
 * Lists time-limited store items in a pageable list with swipe-to-refresh, a category filter and a
 * sort. It is the first page of the store pager. Loads go through the store repository's
 * timed-items call with the current categories and sort, and each successful page is appended by
 * renderData. The filter screen's result updates the sort and categories and then reloads from
 * scratch. On back, the list lets the hosting activity close only when it is scrolled to the top.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.adapters.StoreItemRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.utils.StoreUtils;
import com.dalrador.androidnative.drundstore.views.FilterSortView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import okhttp3.Headers;

public class TimedItemsFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
    private ArrayList<StoreItem> mDataset;
    private FilterSortView mFilterSortView;
    private Filter mCurrentSort;
    private ArrayList<Category> mSelectedCategories;

    public static TimedItemsFragment newInstance() {
        return new TimedItemsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dataset and adapter are built in onCreate, not per view, so loaded items survive view
        // recreation; the adapter holds this same list.
        mDataset = new ArrayList<StoreItem>();
        mAdapter = new StoreItemRecyclerAdapter(mDataset);
        // Starts as an empty list, so the repository and filter screen receive an empty selection
        // before any filter is chosen.
        mSelectedCategories = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_timed_items, container, false);

        mRecyclerLayout = view.findViewById(R.id.store_timed_items_recyclerView);
        // Pull-to-refresh is switched on for this list.
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);
        mFilterSortView = view.findViewById(R.id.store_timed_items_filter_select);

        mFilterSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sends the current categories and sort plus the timed-items sort options so the
                // filter screen opens on the active choice.
                startActivityForResult(StoreFilterActivity.newIntent(getContext(), mSelectedCategories, mCurrentSort, StoreUtils.getTimedItemsSorts(getContext())), RequestCodes.FILTER_INTENT.getCode());
            }
        });

        if (getContext() != null) {
            // Relevance is the default sort only when none has been chosen yet.
            if (mCurrentSort == null) {
                mCurrentSort = StoreUtils.getRelevanceSort(getContext());
            }
            mFilterSortView.setText(mCurrentSort.displayName);
        }

        finishViewInit();
        return view;
    }

    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();

        // While a load is in flight this retries every 100 ms until it ends, then clears the list
        // and fetches again, so pages from the old filter are not mixed into the new list.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        }
        else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        getData();
    }

    /**
     * data must be non-null: a null response throws on data.data, and the try in onSuccess catches
     * and reports it.
     */
    protected void renderData(StoreItemResponse data) {
        // An empty page adds nothing and skips the notify, but finishRenderData still runs so
        // loading state ends.
        if (data.data != null && data.data.size() != 0) {
            final int total = data.data.size();
            for (int i = 0; i < total; i++) {
                mDataset.add(data.data.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(data);
    }

    @Override
    public int getTitle() {
        return R.string.store__fragment_time_limited_merch_title;
    }

    @Override
    public void initialize() {
        if (!mIsInitialized) {
            // Loads the first page only once; StoreFragment calls this as soon as the view exists.
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        final Map<String, Object> params = getBaseRequestParams();

        final CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Headers headers, final String responseString) {
                try {
                    // Any exception from parsing or rendering is reported through RavenUtils
                    // instead of escaping the callback.
                    renderData(Dalrador.mGson.fromJson(responseString, StoreItemResponse.class));
                }
                catch (final Exception e) {
                    RavenUtils.reportError(e, null);
                }
            }

            @Override
            public void onFailure(final int statusCode, final Headers headers, final String responseString) {
                if (getContext() != null) {
                    // The label identifies this request in the failure report; resources are
                    // needed, so nothing is reported once detached.
                    onGetDataFailure("StoreRepository.getTimedItems()", statusCode, responseString, getResources().getString(R.string.store__timed_items_list__get_items_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        StoreRepository.getInstance().getTimedItems(params, mSelectedCategories, mCurrentSort, responseHandler);
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // True only when the list is at its top, a vertical scroll offset of 0 or less.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    /**
     * Ignored because the answer is always computed from the scroll position.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(final boolean shouldCloseActivityOnBackPressed) {
        // Do nothing
    }

    @Override
    public void handleBackButtonPressed() {
        // At the top of the list, this tells the activity it may close and forwards the back
        // press. It requires the activity to implement BackStackUtils; when the list is scrolled
        // down, nothing happens here.
        if (shouldCloseActivityOnBackPressed() && getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
            ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
            getLifecycleActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled filter screen leaves the sort and categories unchanged and triggers no
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            RequestCodes code = RequestCodes.fromInt(requestCode);
            if (code != null) {
                switch (code) {
                    case FILTER_INTENT:
                        if (data != null) {
                            if (data.hasExtra("child_data")) {
                                // The sort comes back as JSON under "child_data" and the
                                // categories under "data"; either extra may be missing.
                                mCurrentSort = Dalrador.mGson.fromJson(data.getStringExtra("child_data"), Filter.class);
                                mFilterSortView.setText(mCurrentSort.displayName);
                            }
                            if (data.hasExtra("data")) {
                                if (mSelectedCategories == null) {
                                    mSelectedCategories = new ArrayList<>();
                                }
                                // The returned categories replace the previous selection.
                                mSelectedCategories.clear();
                                // TypeToken keeps the generic element type, which Gson needs to
                                // build Category objects.
                                Type listType = new TypeToken<ArrayList<Category>>() {
                                }.getType();
                                mSelectedCategories.addAll((Collection<? extends Category>)Dalrador.mGson.fromJson(data.getStringExtra("data"), listType));
                            }
                        }
                        // Any OK result reloads from the first page, even when neither extra was
                        // returned.
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
