/*
 * Shows a paged, append-only list of points activity entries for one membership id. The fragment
 * and its adapter share one ArrayList, so renderData only has to add to that list and notify the
 * adapter. initialize, onNextPage and refresh all end in getData. getData sends a GET for the
 * membership, parses the JSON into PointsActivityListResponse and passes it to renderData, which
 * hands every response to finishRenderData. The membership id must be set before the first
 * getData, either through the arguments or through setMembershipId. Header visibility is stored
 * and applied whenever the header view exists.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.adapters.PointsActivityListRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.profile.responses.PointsActivityListResponse;
import com.dalrador.androidnative.base.modules.lfc.profile.views.PointsActivityView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.PointsActivity;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import okhttp3.Headers;

public class PointsActivityListFragment extends RecyclerDalradorFragment {

    /**
     * Stays null until onCreateView runs. getHeaderTextView exposes it so a host can set its text.
     */
    private TextView mHeader;
    /**
     * Kept apart from the view so a setShowHeader call made before onCreateView still takes effect
     * once the header is inflated.
     */
    private boolean mShowHeader;
    private int mHeaderTextResId;

    private static final String MEMBERSHIP_ID = "membership_id";

    private ArrayList<PointsActivity> mDataset;

    /**
     * Stays 0 if neither the arguments nor setMembershipId supply a value, and getData then
     * requests activity for id 0.
     */
    private int mMembershipId;

    /**
     * Handed to the base class through mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    public static PointsActivityListFragment newInstance(int membershipId) {
        PointsActivityListFragment fragment = new PointsActivityListFragment();
        Bundle args = new Bundle();
        args.putInt(MEMBERSHIP_ID, membershipId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only overwrites the id when the key is present, so a value set earlier through
        // setMembershipId survives when there are no arguments.
        if (getArguments() != null && getArguments().containsKey(MEMBERSHIP_ID)) {
            mMembershipId = getArguments().getInt(MEMBERSHIP_ID);
        }

        // The adapter keeps this same list reference. Later addAll and clear calls on mDataset
        // reach the adapter only because the list is shared, so replacing mDataset with a new list
        // would leave the adapter showing stale rows.
        mDataset = new ArrayList<>();
        mAdapter = new PointsActivityListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points_activity_list, container, false);

        mRecyclerLayout = view.findViewById(R.id.points_activity_list_fragment_recycler_view);

        // Set up the divider line between each row.
        mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.black_a50)
                .size(1)
                .build());

        mHeader = view.findViewById(R.id.points_activity_list_fragment_header);
        // Applies whatever setShowHeader stored before the view existed.
        if (mShowHeader) {
            mHeader.setVisibility(View.VISIBLE);
        } else {
            mHeader.setVisibility(View.GONE);
        }

        finishViewInit();
        return view;
    }

    @Override
    public void initialize() {
        mIsInitialized = true;
        // The first load starts only here, not in onCreate, so the host decides when the request
        // goes out.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Declared final so the failure handler can report the same endpoint that was requested.
        final String endpoint = Endpoints.Companion.getMemberPointsActivity(mMembershipId);
        Request.get(getContext(), endpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.logLongResponse(response);

                // Parsed with the shared Gson instance into PointsActivityListResponse, whose data
                // field holds the entries for this page.
                PointsActivityListResponse data = Dalrador.mGson.fromJson(response, PointsActivityListResponse.class);
                renderData(data);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.d("Get points activity failure");
                // The failure is first reported to the base class, then shown to the user as an
                // error snackbar attached to this fragment's view.
                onGetDataFailure(endpoint, statusCode, errorResponse, "");
                new CustomSnackbarBuilder(getContext(), getView())
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(R.string.lfc_profile__error_loading_profile_message)
                        .setBackgroundColor(R.color.error_500)
                        .create()
                        .show();
            }

            @Override
            protected void onFailureCompletion() {
                // Lets the base class end its failure handling once the failure callback has
                // finished.
                onGetDataFailureComplete();
            }
        });
    }

    private void renderData(PointsActivityListResponse response) {
        // A null or empty page adds nothing, but finishRenderData below still runs, so the base
        // class sees every response, including the last empty one.
        if (response.data != null && response.data.size() > 0) {
            // Pages are appended, not replaced. For example, two pages of 20 entries leave 40
            // rows.
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.lfc_public_profile__activity_title;
    }

    @Override
    public void onNextPage() {
        // Reuses the same request as the first load, and renderData appends the new entries after
        // the existing ones.
        getData();
    }

    @Override
    public void refresh() {
        // Shown first so the user sees loading even while this method is waiting on a running
        // load.
        mRecyclerLayout.showLoader();

        // Clearing while a load is still running could let that response append old entries to the
        // new list. Instead, the method checks again every 100 ms until the load finishes.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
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

    public void setMembershipId(int id) {
        mMembershipId = id;
    }

    /**
     * Works before or after the view exists: the flag is always stored, and the header is updated
     * at once only when it is already inflated.
     */
    public void setShowHeader(boolean show) {
        mShowHeader = show;
        if (mHeader != null) {
            if (show) {
                mHeader.setVisibility(View.VISIBLE);
            } else {
                mHeader.setVisibility(View.GONE);
            }
        }
    }

    public TextView getHeaderTextView() {
      return mHeader;
    }

    /**
     * Wraps one PointsActivityView row. Both constructors cast the given view, so any other view
     * type fails with ClassCastException when the holder is created.
     */
    public static class PointsActivityViewHolder extends BaseViewHolder {

        private PointsActivityView mPointsActivityView;

        public PointsActivityViewHolder(View v) {
            super(v);
            mPointsActivityView = (PointsActivityView)v;
        }

        /**
         * showPoints goes to setShowAmount. PointsActivityListRecyclerAdapter always passes true.
         */
        public PointsActivityViewHolder(View v, boolean showPoints) {
            super(v);
            mPointsActivityView = (PointsActivityView)v;
            mPointsActivityView.setShowAmount(showPoints);
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                PointsActivity activity = (PointsActivity)data;
                mPointsActivityView.setData(activity);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }
}
