/*
 * Lists reward offers for the current membership, fetched page by page, and handles taps on them.
 * The first onResume calls refresh, which clears the list and calls getData; getData requests page
 * mCurrentPage with up to 20 rewards, and renderData appends them. Tapping an outgoing reward
 * opens its URL and then calls getOutgoingReward, which on success sends a local points-changed
 * broadcast and removes that reward from the list. Taps are throttled to one per second, and a
 * back press closes the activity only when the list is at its top.
 */
package com.dalrador.androidnative.base.modules.lfc.points.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.modules.lfc.points.adapters.PointsOffersListAdapter;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Reward;
import com.dalrador.androidnative.core.models.RewardType;
import com.dalrador.androidnative.core.models.responses.RewardResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;

public class PointsOffersFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
    public static final String TAG = "PointsOffersFragment";
    protected static final int LOAD_LIMIT = 20;
    /**
     * Length of the window after an accepted tap during which further taps are ignored.
     */
    protected static final int OFFER_CLICK_DELAY_MS = 1000;
    private ArrayList<Object> mDataset = new ArrayList<>();

    /**
     * True means a tap is accepted. handleRewardClick clears it, and a delayed runnable sets it
     * again.
     */
    protected AtomicBoolean mCanClickOffer = new AtomicBoolean(true);

    /**
     * Makes onResume load the list only once; later resumes keep the current contents.
     */
    protected boolean mFirstResume = true;

    public static PointsOffersFragment newInstance(Membership membership) {
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(membership));

        PointsOffersFragment fragment = new PointsOffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PointsOffersFragment() {
    }

    @Override
    public void initialize() {
        // Only marks the fragment as initialized; the first fetch comes from onResume, not from
        // here.
        mIsInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstResume) {
            mFirstResume = false;
            refresh();
        }
    }

    @Override
    public void refresh() {
        // The loader is shown first. If a load is in flight, refresh retries every 100 ms until it
        // finishes, then clears the list and fetches again.
        mRecyclerLayout.showLoader();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        PointsOffersListAdapter.ClickListener clickListener = new PointsOffersListAdapter.ClickListener() {
            @Override
            public void onClick(Reward reward) {
                handleRewardClick(reward);
            }

            @Override
            public void onActionClick(Reward reward) {
            }
        };
        mAdapter = new PointsOffersListAdapter(mDataset, clickListener);
        setHasOptionsMenu(false);
    }

    protected void handleRewardClick(Reward reward) {
        // For example, taps at 0 ms and 400 ms: the second is ignored. A tap at 1100 ms is
        // accepted, because the flag was reset at 1000 ms. The throttle applies to every tap,
        // including rewards of other types that otherwise do nothing.
        if (!mCanClickOffer.get()) {
            return;
        }
        mCanClickOffer.set(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanClickOffer.set(true);
            }
        }, OFFER_CLICK_DELAY_MS);
        // Only OUTGOING rewards act. If no app can handle the URL, startActivity throws and
        // getOutgoingReward is not reached.
        if (RewardType.fromCode(reward.type) == RewardType.OUTGOING) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reward.url)));

            getOutgoingReward(reward.id);
        }
    }

    protected void getOutgoingReward(int rewardId) {
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawResponse) {
                DLog.d(TAG, "onSuccess: ");
                // The local broadcast of this action is sent before the list is changed, so
                // listeners see it even if the reward is no longer listed.
                Intent intent = new Intent("com.dalrador.checkout.points.changed");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // Removes only the first Reward whose id matches, then returns; notifyItemRemoved
                // at that index updates just that row. If no row matches, for example after a
                // refresh, nothing changes.
                for (int i = 0; i < mDataset.size(); i += 1) {
                    Object object = mDataset.get(i);
                    if (object instanceof Reward) {
                        if (((Reward) object).id == rewardId) {
                            mDataset.remove(i);
                            mAdapter.notifyItemRemoved(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawResponse) {
                DLog.d(TAG, "onFailure: ");
                // A failed request goes through the inherited data-failure path with the offer
                // warning text.
                onGetDataFailure(
                    "getOutgoingReward",
                    statusCode,
                    rawResponse,
                    getResources().getString(R.string.points__offers_list__offer_view__user_warning)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        PointsRepository.getRewardOutgoing(rewardId, responseHandler);
    }

    @Override
    public void getData() {
        // The inherited getData runs first. The loader is then shown only for page 1, so loading
        // later pages does not cover the list.
        super.getData();
        if (mCurrentPage == 1) {
            mRecyclerLayout.showLoader();
        }

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawResponse) {
                // The list is rendered before the loader is hidden, so the loader stays up until
                // the new rows have been added.
                RewardResponse rewardResponse = Dalrador.mGson.fromJson(rawResponse, RewardResponse.class);
                renderData(rewardResponse);
                mRecyclerLayout.hideLoader();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawResponse) {
                onGetDataFailure(
                    "getRewardBounties",
                    statusCode,
                    rawResponse,
                    getResources().getString(com.dalrador.androidnative.base.R.string.points__offers_list__get_offers_error)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        // Rewards are requested for Dalrador.getMembershipId(), not for the membership passed to
        // newInstance, using the inherited page and limit.
        PointsRepository.getRewardBounties(Dalrador.getMembershipId(), responseHandler, null, false, mCurrentPage, mLoadLimit);
    }

    protected void renderData(RewardResponse rewardResponse) {
        // Missing or empty rewards add nothing, but finishRenderData still runs.
        if (rewardResponse.rewards != null && rewardResponse.rewards.length != 0) {
            Collections.addAll(mDataset, rewardResponse.rewards);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(rewardResponse);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(com.dalrador.androidnative.base.R.layout.fragment_points_offers_list, container, false);

        mRecyclerLayout = rootView.findViewById(com.dalrador.androidnative.base.R.id.fragment_points_offers_list_recycler_layout);
        if (getContext() != null) {
            // The divider is drawn after every row including the last, with its thickness equal to
            // Dalrador.mDensity truncated to an int.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(com.dalrador.androidnative.base.R.color.neutral_100)
                    .size((int) Dalrador.mDensity)
                    .build());
        }

        finishViewInit();
        return rootView;
    }

    @Override
    public int getTitle() {
        return com.dalrador.androidnative.base.R.string.points__main_fragment__offers_tab_title;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {

    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // An offset of 0 or less counts as being at the top of the list.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void handleBackButtonPressed() {
        if (shouldCloseActivityOnBackPressed()) {
            // At the top, the activity is told to close and then receives the back press, but an
            // activity that does not implement BackStackUtils gets neither. Below the top, the
            // press only scrolls the list back up.
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils)getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    public boolean isScrolledToTop() {
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
