/*
 * Shows one leaderboard's ranked members in a paged recycler list, with the current user's own
 * rank and avatar above it. onCreate reads the endpoint, score string resource and title from the
 * intent and builds the adapter over mDataset. It then runs initViews, finishViewInit and getData
 * in that order. Each response is parsed twice: Gson gives the member models and the personal
 * rank, and org.json pulls out a per-member statistic count that is set on each model before it is
 * appended. onNextPage fetches again and appends, while refresh clears the list before fetching.
 */
package com.dalrador.androidnative.base.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.LeaderboardDetailListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.LeaderboardDetailResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.LeaderboardMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.NumberUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardDetailActivity extends RecyclerDalradorActivity {

    //****************************************
    // Constants
    //****************************************

    private static final int LOAD_LIMIT = 20;

    //****************************************
    // Variables
    //****************************************

    private String mEndpoint;
    /**
     * Backing list shared with the adapter; renderData appends to it and refresh clears it, each
     * followed by notifyDataSetChanged so the list view stays in step.
     */
    private ArrayList<LeaderboardMembership> mDataset;
    /**
     * String resource id copied onto every model so the adapter can label the count; the -1
     * default applies only when the extra exists but cannot be read as an int.
     */
    private int mScoreStringRef;
    private String mActivityTitle;

    /**
     * Shown in initViews and hidden either after a successful render or on failure completion.
     */
    private OverlayLoader mOverlayLoader;

    /**
     * Filled by setMyRankData from the response's membership rank and the global membership
     * avatar.
     */
    private RoundedImageView mPersonalAvatar;
    private TextView mPersonalRankPositionText;

    //****************************************
    // Lifecycle
    //****************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_detail);
        mDataset = new ArrayList<>();
        mAdapter = new LeaderboardDetailListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        // finish() only schedules the close and does not return from onCreate, so the remaining
        // setup and the first request still run after a missing extra.
        if (getIntent().hasExtra("endpoint")) {
            mEndpoint = getIntent().getStringExtra("endpoint");
        } else {
            RavenUtils.reportError(new Exception("Leaderboard endpoint not passed to LeaderboardDetailActivity."), null);
            finish();
        }

        if (getIntent().hasExtra("score_string_ref")) {
            mScoreStringRef = getIntent().getIntExtra("score_string_ref", -1);
        } else {
            RavenUtils.reportError(new Exception("Leaderboard score string reference not passed to LeaderboardDetailActivity."), null);
            finish();
        }

        if (getIntent().hasExtra("activity_title")) {
            mActivityTitle = getIntent().getStringExtra("activity_title");
        } else {
            RavenUtils.reportError(new Exception("Leaderboard activity title reference not passed to LeaderboardDetailActivity."), null);
            finish();
        }

        //set toolbar w/ back button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_leaderboard_detail_activity);
        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the back arrow and title.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mActivityTitle);
        }

        // initViews assigns mRecyclerLayout and mOverlayLoader before finishViewInit and getData
        // run; getData's failure callback hides mOverlayLoader.
        initViews();
        finishViewInit();
        getData();
    }

    //****************************************
    // Init
    //****************************************

    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.leaderboard_detail_recycler_layout);
        // Divider under every row including the last, inset by 16dp converted to pixels, so at
        // density 2.0 the margin is 32 px.
        mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .showLastDivider()
                        .colorResId(R.color.neutral_50)
                        .margin((int) (16 * Dalrador.mDensity))
                        .build()
        );

        mPersonalAvatar = (RoundedImageView) findViewById(R.id.leaderboard_detail_personal_avatar);
        mPersonalRankPositionText = (TextView) findViewById(R.id.leaderboard_detail_personal_rank_position);

        mOverlayLoader = (OverlayLoader) findViewById(R.id.leaderboard_detail_overlay_loader);
        // Stays visible until the first response is rendered or fails.
        mOverlayLoader.show();
    }

    /**
     * Adds nothing to the base implementation and only delegates to it.
     */
    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    //****************************************
    // Network request
    //****************************************

    @Override
    protected void getData() {
        // The base call runs before the request is built, and its request parameters come from
        // getBaseRequestParams.
        super.getData();
        Map<String, Object> params = this.getBaseRequestParams();
        Request.get(this, mEndpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, final String responseString) {
                renderData(responseString);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                onGetDataFailure(mEndpoint, statusCode, responseString,
                        getResources().getString(R.string.get_leaderboard_detail_error));
            }

            @Override
            protected void onFailureCompletion() {
                // The overlay is hidden at once on failure, unlike the delayed hide after a
                // successful render.
                onGetDataFailureComplete();
                mOverlayLoader.hide();
            }
        });
    }

    private void renderData(String response) {
        // The Gson model carries the member list and personal rank but not the statistic count,
        // which is read from the raw JSON below.
        LeaderboardDetailResponse data = Dalrador.mGson.fromJson(response, LeaderboardDetailResponse.class);
        setMyRankData(data);

        JSONObject jsonObject;
        JSONArray dataArray;

        // The statistic sits under a key that is not known in advance, so the first key of each
        // member's statistics object is used. If that object has count, count is read directly.
        // Otherwise the code goes one level deeper into its first key and reads count, or total if
        // count is absent, or else keeps 0. For example, {"x":{"count":12}} gives 12, and
        // {"x":{"y":{"total":30}}} gives 30.
        try {
            jsonObject = new JSONObject(response);
            dataArray = jsonObject.getJSONArray("data");

            // Index i is used for both the Gson array and the raw "data" array, since both come
            // from the same JSON array.
            if (data.data != null && data.data.length != 0) {
                for (int i = 0, n = data.data.length; i < n; i++) {
                    //get the specific statistic from the endpoint
                    JSONObject statsObject = dataArray.getJSONObject(i).getJSONObject("statistics");
                    LeaderboardMembership model = data.data[i];
                    // keys().next() throws NoSuchElementException on an empty object, which is
                    // caught below. If item i fails, items before it stay in mDataset but the
                    // notifyDataSetChanged call is skipped.
                    String statisticsKey = statsObject.keys().next();
                    int count = 0;
                    if (statsObject.getJSONObject(statisticsKey).has("count")) {
                        JSONObject statisticsObject = statsObject.getJSONObject(statisticsKey);
                        if (statisticsObject.has("count")) {
                            count = statisticsObject.getInt("count");
                        } else if (statisticsObject.has("total")) {
                            count = statisticsObject.getInt("total");
                        }
                    } else {
                        String typeKey = statsObject.getJSONObject(statisticsKey).keys().next();
                        JSONObject statisticsObject = statsObject.getJSONObject(statisticsKey).getJSONObject(typeKey);
                        if (statisticsObject.has("count")) {
                            count = statisticsObject.getInt("count");
                        } else if (statisticsObject.has("total")) {
                            count = statisticsObject.getInt("total");
                        }
                    }

                    model.setStatisticCount(count);
                    // Lets the adapter format each count with the resource passed in by the
                    // caller.
                    model.setStatisticScoreRef(mScoreStringRef);
                    mDataset.add(model);
                }

                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }

        // Runs even when the page is empty or parsing failed, so the base class always gets the
        // parsed response.
        finishRenderData(data);

        //hide the overlay loader after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOverlayLoader.hide();
            }
        }, 250);
    }

    //****************************************
    // Other
    //****************************************

    private void setMyRankData(LeaderboardDetailResponse data) {
        // A missing response or membership leaves the personal rank views unchanged.
        if (data == null) {
            return;
        }

        if (data.membership == null) {
            return;
        }

        if (data.membership.rank != null) {
            // Only the rank text depends on the response; the place is turned into text by
            // NumberUtils.getOrdinalRanking.
            mPersonalRankPositionText.setText(NumberUtils.getOrdinalRanking(data.membership.rank.place));
        }
        // The avatar comes from the global Dalrador membership, not from the response, and
        // default_avatar is shown while loading and on error.
        if (Dalrador.getMembership() != null &&
                Dalrador.getMembership().getMembershipAvatar() != null) {
            GlideApp.with(this).load(Dalrador.getMembership().getMembershipAvatar())
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(mPersonalAvatar);
        }
    }

    //****************************************
    // Interface Calls
    //****************************************

    @Override
    public void onNextPage() {
        // Each further page goes through the same getData and renderData path, so its rows are
        // appended after the existing ones.
        getData();
    }

    @Override
    public void refresh() {
        // The list is cleared before the request so that refetched rows are not appended onto the
        // old ones.
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
