/*
 * Lists press articles in a paging recycler. Each getData call fetches the articles endpoint with
 * the base request params, appends the response's data to the adapter's dataset and passes the
 * whole response to finishRenderData. onNextPage fetches the next batch the same way, and refresh
 * clears the list and starts over. A failure logs the error, shows a toast and reports the server
 * response, then hands off to onGetDataFailureComplete.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.models.responses.ArticlesResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.adapters.DalradorPressArticleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class DalradorPressArticleListFragment extends RecyclerDalradorFragment {

    /**
     * Shared with the adapter created in onCreate, so changes made here appear once the adapter is
     * notified.
     */
    private ArrayList<Article> mDataset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mDataset = new ArrayList<>();
        this.mAdapter = new DalradorPressArticleListAdapter(this.mDataset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drundpress_article_list, container, false);

        // Get the views references
        this.mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.drundpress_article_list_recycler_layout);

        this.finishViewInit();

        return view;
    }

    /**
     * Get articles
     */
    @Override
    protected void getData() {
        super.getData();

        // No page cursor is added here, so the request carries only what getBaseRequestParams
        // supplies.
        Request.get(getContext(), Endpoints.Companion.getArticles(), this.getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The body is parsed as an ArticlesResponse wrapper whose data field holds the
                // list, not as a bare array.
                renderArticles(Dalrador.mGson.fromJson(response, ArticlesResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error getting the articles: " + response);

                Toast.makeText(
                        getContext(),
                        R.string.articles__get_articles__error_message,
                        Toast.LENGTH_SHORT
                ).show();

                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", response);

                RavenUtils.reportError(new Exception("There was an error retrieving the articles"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                // Only the completion hook goes to the base class; the failure itself is handled
                // above with a log, a toast and a report.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Render the articles
     *
     * @param response
     */
    private void renderArticles(ArticlesResponse response) {
        // A null response or an empty data list adds nothing, but finishRenderData still runs with
        // the response; a null response, for example, reaches it as null.
        if (response != null) {
            // Verify that the data exist and that have at least one item in it
            if (response.data != null && response.data.size() > 0) {
                // Add the articles
                this.mDataset.addAll(response.data);
                this.mAdapter.notifyDataSetChanged();
            }
        }

        this.finishRenderData(response);
    }

    @Override
    public void onNextPage() {
        this.getData();
    }

    @Override
    public void initialize() {
        // Fetches only while mIsInitialized is false, so a call made after the flag is set does
        // nothing.
        if (!this.mIsInitialized) {
            this.getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.articles__header_title;
    }

    @Override
    public void refresh() {
        this.mRecyclerLayout.showLoader();

        // While the layout reports a load in progress, refresh calls itself again 100 ms later on
        // a Handler until that load finishes. The loader is shown again on each attempt.
        if (!this.mRecyclerLayout.isLoadingData()) {
            super.refresh();

            // Refresh the data
            this.mDataset.clear();
            this.mAdapter.notifyDataSetChanged();

            // Get the articles
            this.getData();
        } else {
            // The app is still loading articles, delay the refresh
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }
}
