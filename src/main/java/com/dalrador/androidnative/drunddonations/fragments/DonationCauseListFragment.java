/*
 * Pages through the donation causes into a RecyclerView under a DonationsRaisedView header.
 * initialize fills the header and asks for the first page, but only once. onNextPage asks for the
 * next page, and refresh empties the list and reloads both the header and the causes. Each
 * successful response is parsed with Gson, appended to the one list the adapter also reads, and
 * passed to the base class through finishRenderData. Failures go to the base class's failure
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
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drunddonations.models.DonationCauseResponse;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;
import com.dalrador.androidnative.drunddonations.viewholders.CauseViewHolder;
import com.dalrador.androidnative.drunddonations.views.CauseRowView;
import com.dalrador.androidnative.drunddonations.views.DonationsRaisedView;
import com.dalrador.androidnative.drundstore.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * The donation causes, page by page, under the donations raised so far; a cause row opens the
 * cause's listings. Loading starts when the host activity calls initialize.
 */
public class DonationCauseListFragment extends RecyclerDalradorFragment {

    /**
     * The adapter reads this same list, so it is only ever cleared or appended to, and each change
     * is followed by a notify call.
     */
    private ArrayList<DonationCause> mDataset;
    private DonationsRaisedView mDonationsRaisedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataset = new ArrayList<>();
        // Made in onCreate rather than onCreateView, so loaded rows outlive a recreated view for
        // as long as this fragment instance lives.
        mAdapter = new CauseRecyclerAdapter(mDataset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_cause_list, container, false);
        mDonationsRaisedView = view.findViewById(R.id.donation_cause_list_fragment_raised_view);
        // Assigned before finishViewInit, the base class's setup step, so that step can find the
        // recycler layout.
        mRecyclerLayout = view.findViewById(R.id.donation_cause_list_fragment_recycler_layout);

        finishViewInit();
        return view;
    }

    @Override
    public void initialize() {
        // The guard makes repeat calls from the host no-ops. The header view used here exists only
        // after onCreateView.
        if (!mIsInitialized) {
            mDonationsRaisedView.setData();
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Old rows are dropped and the adapter is told before the new request, so stale causes
        // never show next to fresh ones.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        mDonationsRaisedView.getData();
        getData();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        DonationsRepository.getInstance().getDonationCauses(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // A parse or render error is reported through RavenUtils and not rethrown, so
                // finishRenderData is not reached for that response.
                try {
                    renderData(Dalrador.mGson.fromJson(response, DonationCauseResponse.class));
                } catch (Exception e) {
                    RavenUtils.reportError(e, null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                onGetDataFailure("DonationsRepository.getDonationCauses()", statusCode, response,
                        getResources().getString(R.string.donations__donation_cause_list__get_causes_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        }, mCurrentPage, false, mLoadLimit);
    }

    private void renderData(DonationCauseResponse response) {
        // An empty or missing page adds nothing, but finishRenderData still runs, so the base
        // class sees every response. For example, pages of 10 and then 4 causes leave 14 rows.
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
     * Static, so it holds no reference to the fragment. It keeps the fragment's list itself rather
     * than a copy, so its count always matches the loaded rows.
     */
    private static class CauseRecyclerAdapter extends RecyclerView.Adapter<CauseViewHolder> {
        private final List<DonationCause> mCauses;

        CauseRecyclerAdapter(List<DonationCause> causes) {
            mCauses = causes;
        }

        @NonNull
        @Override
        public CauseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code without a layout, and viewType is ignored because every row
            // is a cause.
            return new CauseViewHolder(new CauseRowView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull CauseViewHolder holder, int position) {
            holder.setData(mCauses.get(position));
        }

        @Override
        public int getItemCount() {
            return mCauses.size();
        }
    }
}
