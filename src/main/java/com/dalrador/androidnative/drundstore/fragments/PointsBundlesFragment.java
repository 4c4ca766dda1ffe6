/*
 * Shows a paged list of store points bundles above the member's current points balance. initialize
 * first checks that the cached membership's community has the store feature, then creates the view
 * model whose observed points value drives the balance text, and then calls getData. getData
 * issues two requests: one for a page of bundles, which renderData appends to mDataset before
 * handing off to finishRenderData, and one for the balance, which renderPoints writes to the view
 * model and to the cached membership. refresh and onNextPage both go back through getData. A back
 * press closes the activity only when the list is scrolled to the top.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.adapters.StorePointsBundleRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.viewmodels.StorePointsBundlesFragmentViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Headers;

public class PointsBundlesFragment extends RecyclerDalradorFragment
        implements Callbacks.BackStackUtils {
    private static final String TAG = "PointsBundlesFragment";
    /**
     * Number of bundles per page, handed to the base class through mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * Backing list shared by reference with mAdapter, so every clear or append must be followed by
     * a notify call on the adapter.
     */
    private ArrayList<StoreItem> mDataset;
    private TextView mPointsBalance;
    /**
     * Stays null until initialize runs with the store feature enabled, which is why renderPoints
     * checks it before use.
     */
    private StorePointsBundlesFragmentViewModel mViewModel;

    public PointsBundlesFragment() {
    }

    public static PointsBundlesFragment newInstance() {
        return new PointsBundlesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mDataset = new ArrayList<>();
        // The adapter is built before any view exists and holds the same list object, so later
        // changes to mDataset show up without rebinding.
        mAdapter = new StorePointsBundleRecyclerAdapter(mDataset);

        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_points, container, false);

        mPointsBalance = v.findViewById(R.id.store_points_fragment_balance);

        mRecyclerLayout = v.findViewById(R.id.store_points_fragment_recycler_layout);
        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .colorResId(R.color.white)
                            .size((int) (8 * Dalrador.mDensity))
                            .build());
        }

        finishViewInit();

        return v;
    }

    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();

        // While a load is in flight, refresh retries itself every 100 ms instead of clearing the
        // list. This keeps a late page response from being appended to the freshly emptied list.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();

            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    },
                    100
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance is fetched again each time the screen resumes, so points spent elsewhere are
        // shown. This is skipped until initialize has succeeded, so nothing is requested when the
        // feature is disabled.
        if (isInitialized()) {
            updateUserPoints();
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // Both requests run on every getData call, including next-page loads, so the balance is
        // fetched again with each page.
        updatePointsBundles();
        updateUserPoints();
    }

    private void updatePointsBundles() {
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                // A null body renders nothing and never reaches finishRenderData. A body that
                // fails to parse is reported with the raw text attached, and the list is left as
                // it was.
                if (responseString != null) {
                    try {
                        renderData(Dalrador.mGson.fromJson(responseString, StoreItemResponse.class));

                    } catch (Exception e) {
                        HashMap<String, String> metaData = new HashMap<>();
                        metaData.put("response", responseString);
                        RavenUtils.reportError(new Exception("updatePointsBundles: Error: response returned unexpected result, expected: StoreItemResponse"), metaData);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                // A null context means the fragment is detached, where getResources would throw,
                // so the failure is dropped.
                if (getContext() != null) {
                    onGetDataFailure("updatePointsBundles: ",
                            statusCode,
                            responseString,
                            getResources().getString(com.dalrador.androidnative.core.R.string.toast_message_store_error));
                }
            }

            @Override
            protected void onFailureCompletion() {
                // Only the bundles request ends the base class's failure handling; the balance
                // handler's completion hook further down is empty.
                onGetDataFailureComplete();
            }
        };

        StoreRepository.getInstance().getStorePointsBundles(getBaseRequestParams(), handler);
    }

    private void updateUserPoints() {
        // Anonymous users get no balance request, so the balance text keeps whatever it last
        // showed.
        if (!Dalrador.isUserAnonymous()) {
            CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString) {
                    renderPoints(Dalrador.mGson.fromJson(responseString, DalradorMembershipResponse.class));
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String responseString) {
                    DLog.d(PointsBundlesFragment.TAG + "onFailure: ");

                    if (getContext() != null) {
                        onGetDataFailure("updateUserPoints: ",
                                statusCode,
                                responseString,
                                getResources().getString(com.dalrador.androidnative.core.R.string.toast_message_store_points_error));
                    }
                }

                @Override
                protected void onFailureCompletion() {
                }
            };

            StoreRepository.getInstance().getStoreMembershipForPoints(handler);
        }
    }

    private void renderPoints(DalradorMembershipResponse response) {
        // Every link of response.data[0].membership.pointsBalance is checked. If any link is null,
        // the error is reported and neither the view model nor the cached membership changes.
        if (response == null || response.data == null ||
            response.data[0] == null || response.data[0].membership == null ||
            response.data[0].membership.pointsBalance == null) {
            RavenUtils.reportError(
                    new Exception(TAG + ": renderPoints: DalradorMembership didn't have pointsBalance value set."),
                    null);
        } else {
            if (mViewModel != null) {
                // Setting this value fires the observer registered in initializeViewModel, which
                // rewrites the balance text.
                mViewModel.setCurrentPoints(response.data[0].membership.pointsBalance);
            }

            DalradorMembership membership = Dalrador.getMembership();

            if (membership != null && membership.membership != null) {
                // The cached membership is updated in place and saved back, so other screens
                // reading Dalrador.getMembership() see the new balance.
                membership.membership.pointsBalance = response.data[0].membership.pointsBalance;
                Dalrador.setMembership(membership);
            }
        }
    }

    protected void renderData(StoreItemResponse response) {
        // A missing or empty page appends nothing, but finishRenderData still runs so the base
        // class can settle its loading state.
        if (response.data != null && response.data.size() != 0) {
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // True only when the list is at its top (offset 0 or less). handleBackButtonPressed uses
        // this to decide whether a back press closes the activity.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldClose) {
        // Do nothing.
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void initialize() {
        // When the feature is disabled, mIsInitialized stays false, so each later call re-checks
        // the membership and sets the no-content view again. When the feature is on but no
        // activity is found, nothing happens and the fragment stays uninitialized.
        if (!mIsInitialized) {
            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
            DalradorMembership membership = Dalrador.getMembership();

            if (membership == null || membership.community == null ||
                    !membership.community.hasFeature(FeatureTypes.STORE) ||
                    getContext() == null) {
                setFeatureEnabled(false);

                // requireNonNull throws NullPointerException right here if the layout has no
                // no-content view.
                Objects.requireNonNull(mRecyclerLayout.getNoContentView())
                        .setData(
                                getString(com.dalrador.androidnative.core.R.string.pages__store_list__feature_disabled_title),
                                getString(com.dalrador.androidnative.core.R.string.common__feature_disabled_message),
                                null);
            } else if (activity != null) {
                // The view model must exist before getData runs, so that the balance response
                // finds mViewModel set.
                initializeViewModel(activity, StoreRepository.getInstance());
                mIsInitialized = true;
                getData();
            }
        }
    }

    private void initializeViewModel(AppCompatActivity activity,
                                     StoreRepository repo) {
        mViewModel = new StorePointsBundlesFragmentViewModel(repo);

        // The observer is tied to the activity's lifecycle, so it receives updates only while the
        // activity is at least started.
        mViewModel.getCurrentPoints().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer currentPointsValue) {
                // A null value is shown as 0. The number is formatted by LocaleUtils and inserted
                // into the pts suffix format string.
                Integer currentPoints = currentPointsValue == null ? 0 : currentPointsValue;

                mPointsBalance.setText(String.format(
                        getResources().getString(R.string.common__pts_suffix),
                        LocaleUtils.formatPoints(currentPoints)));
            }
        });
    }

    @Override
    public void handleBackButtonPressed() {
        // The activity is first told to close and then sent the back press, but only when the list
        // is at the top and the activity implements BackStackUtils.
        if (shouldCloseActivityOnBackPressed() &&
                getLifecycleActivity() != null &&
                getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
            ((Callbacks.BackStackUtils) getLifecycleActivity())
                    .setShouldCloseActivityOnBackPressed(true);

            getLifecycleActivity().onBackPressed();
        }
    }

    @Override
    public int getTitle() {
        return R.string.store__fragment_point_bundles_title;
    }
}
