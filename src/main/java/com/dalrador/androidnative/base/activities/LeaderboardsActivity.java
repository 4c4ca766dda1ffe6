/*
 * Shows every leaderboard as a stack of LeaderboardView widgets built from one aggregate endpoint.
 * onCreate locks the screen to portrait, installs the toolbar, wires the views and makes the first
 * request. A successful response is turned into Leaderboard objects by LeaderboardUtils, and one
 * view is added per item. A failure is logged, shown as a toast and reported with the server text.
 * Pull-to-refresh removes all views and fetches again.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.classes.Leaderboard;
import com.dalrador.androidnative.base.util.LeaderboardUtils;
import com.dalrador.androidnative.base.views.LeaderboardView;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class LeaderboardsActivity extends BaseDalradorActivity {

    //****************************************
    // Variables
    //****************************************

    private LinearLayout mContentView;

    /**
     * Shown at the start of each fetch and hidden after rendering or on failure completion.
     */
    private OverlayLoader mOverlayLoader;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //****************************************
    // Lifecycle
    //****************************************

    public static Intent newIntent(Context context) {
        // Needs no extras, since the endpoint is fixed.
        return new Intent(context, LeaderboardsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboards);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_leaderboards_activity);
        setSupportActionBar(toolbar);

        // initViews must run first because getData immediately calls mOverlayLoader.show().
        initViews();
        getData();
    }

    //****************************************
    // Init
    //****************************************

    private void initViews() {
        mContentView = (LinearLayout) findViewById(R.id.leaderboards_content_view);

        mOverlayLoader = (OverlayLoader) findViewById(R.id.leaderboards_overlay_loader);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.leaderboards_swipe_refresh_layout);
        // A pull gesture goes through refresh, which clears the current views before refetching.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
    }

    //****************************************
    // Network Requests
    //****************************************

    private void getData() {
        mOverlayLoader.show();

        // No extra request parameters are sent; the aggregate endpoint returns all leaderboards in
        // one response.
        Request.get(this, Endpoints.Companion.getLeaderBoardsAggregate(), null, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, final String responseString) {
                // The response string is parsed into Leaderboard objects by LeaderboardUtils
                // before any views are built.
                ArrayList<Leaderboard> data = LeaderboardUtils.getLeaderboards(LeaderboardsActivity.this, responseString);
                renderData(data);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                // Failure handling logs the response, shows a short toast and reports an error
                // with the raw response under "server_error".
                DLog.e(getResources().getString(R.string.albums__album__get_details_error_message));
                DLog.e(responseString);

                Toast.makeText(LeaderboardsActivity.this, getString(R.string.get_leaderboards_error), Toast.LENGTH_SHORT).show();

                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", responseString);
                Exception error = new Exception("there was an error getting the leaderboards");
                RavenUtils.reportError(error, extras);
            }

            @Override
            protected void onFailureCompletion() {
                // Hidden at once on failure, while the success path waits 250 ms.
                mOverlayLoader.hide();
            }
        });
    }

    //****************************************
    // Other
    //****************************************

    private void renderData(ArrayList<Leaderboard> data) {
        // An empty list adds no views, but the loader is still hidden.
        int n = data.size();

        //create each leaderboard view
        for (int i = 0; i < n; i++) {
            LeaderboardView view = new LeaderboardView(this);
            view.setData(data.get(i));
            // Views are only ever appended, so refresh must remove the old ones first to avoid
            // duplicates.
            mContentView.addView(view);
        }

        //hide the overlay loader after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOverlayLoader.hide();
            }
        }, 250);
    }

    private void refresh() {
        mOverlayLoader.show();
        // The swipe spinner stops at once, and the overlay loader shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);

        mContentView.removeAllViews();

        getData();
    }

}
