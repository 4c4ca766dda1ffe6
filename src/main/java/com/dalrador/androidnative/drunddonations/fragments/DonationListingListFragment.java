/*
 * Pages through the listings of the cause given to setCause into a RecyclerView. Once a cause is
 * set, initialize asks for the first page. onNextPage asks for the next one, and refresh empties
 * the list and starts over. Each response is parsed as a StoreItemResponse, appended to the list
 * shared with the adapter, and passed to finishRenderData. Failures go to the base class's failure
 * handlers.
 */
package com.dalrador.androidnative.drunddonations.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;
import com.dalrador.androidnative.drunddonations.viewholders.CauseListingViewHolder;
import com.dalrador.androidnative.drunddonations.views.CauseListingRowView;
import com.dalrador.androidnative.drundstore.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * The donation listings of one cause, page by page; each row donates its amount or opens the
 * custom amount screen. The host sets the cause and then calls initialize.
 */
public class DonationListingListFragment extends RecyclerDalradorFragment {

    private ArrayList<StoreItem> mDataset;
    /**
     * Must be set before initialize, refresh or onNextPage, because getData reads its id for every
     * request.
     */
    private DonationCause mCause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataset = new ArrayList<>();
        // Made in onCreate, so loaded listings outlive a recreated view for as long as this
        // fragment instance lives.
        mAdapter = new ListingRecyclerAdapter(mDataset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_listing_list, container, false);
        // Assigned before finishViewInit so the base class's setup step can find it.
        mRecyclerLayout = view.findViewById(R.id.donation_listing_list_fragment_recycler_layout);

        finishViewInit();
        return view;
    }

    public void setCause(DonationCause cause) {
        mCause = cause;
    }

    @Override
    public void initialize() {
        // With no cause set, the call is a no-op that leaves mIsInitialized false, so the host can
        // call it again after setCause.
        if (!mIsInitialized && mCause != null) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Clearing and notifying before the new request keeps listings from the previous load off
        // the screen.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        DonationsRepository.getInstance().getDonationCauseListings(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Parse or render errors are reported and not rethrown, so finishRenderData is
                // skipped for that response.
                try {
                    renderData(Dalrador.mGson.fromJson(response, StoreItemResponse.class));
                } catch (Exception e) {
                    RavenUtils.reportError(e, null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                onGetDataFailure("DonationsRepository.getDonationCauseListings()", statusCode, response,
                        getResources().getString(R.string.donations__donation_details__get_listings_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        }, mCause.id, mCurrentPage, mLoadLimit);
    }

    private void renderData(StoreItemResponse response) {
        // Only non-empty pages add rows, but finishRenderData always sees the response. For
        // example, a first page of 20 listings and a second of 0 leave 20 rows.
        if (response.data != null && !response.data.isEmpty()) {
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.donations__donation_cause_list__window_title;
    }

    /**
     * Static, and it reads the fragment's own list rather than a copy, so every notify call
     * reflects the latest rows.
     */
    private static class ListingRecyclerAdapter extends RecyclerView.Adapter<CauseListingViewHolder> {
        private final List<StoreItem> mListings;

        ListingRecyclerAdapter(List<StoreItem> listings) {
            mListings = listings;
        }

        @NonNull
        @Override
        public CauseListingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a CauseListingRowView built in code. viewType is unused because every
            // row is a listing.
            return new CauseListingViewHolder(new CauseListingRowView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull CauseListingViewHolder holder, int position) {
            holder.setData(mListings.get(position));
        }

        @Override
        public int getItemCount() {
            return mListings.size();
        }
    }
}
