/*
 * Lists a community's tweets in a paged RecyclerLayout, fetching JSON with Request.get and parsing
 * it with Gson into TwitterResponse. The first page, each later page through onNextPage and the
 * reload after refresh all go through getData. The request goes to the API endpoint until a
 * response supplies a next link, which then replaces the URL. onCreateView creates the list, the
 * adapter and mRecyclerLayout, so getData, refresh and renderData need it to have run first.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.base.models.responses.TwitterResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.request.Api;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.home.adapters.BrandProfileTwitterAdapter;
import com.dalrador.androidnative.home.views.TwitterDividerItemDecoration;

import java.util.ArrayList;

import okhttp3.Headers;

public class BrandProfileTwitterFragment extends RecyclerDalradorFragment {

    private static final String KEY_COMMUNITY_ID = "community_id";
    private int mCommunityId;
    private ArrayList<Tweet> mDataset;
    private String mNextPageString;

    public static BrandProfileTwitterFragment newInstance(int communityId){
        Bundle b = new Bundle();
        b.putInt(KEY_COMMUNITY_ID, communityId);
        BrandProfileTwitterFragment ff = new BrandProfileTwitterFragment();
        ff.setArguments(b);
        return ff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Read on every creation; arguments survive a restore.
        if (getArguments() != null){
            // -1 is the default for a missing key, which the check below rejects.
            mCommunityId = getArguments().getInt(KEY_COMMUNITY_ID, -1);
        }

        if (mCommunityId == -1){
            throw new RuntimeException("A brand/community id is required for the Twitter fragment.");
        }
    }

    @Override
    public void initialize() {
        // Set before fetching so the parent pager's onPageSelected does not start a second load;
        // without an activity the flag still becomes true and nothing is requested.
        mIsInitialized = true;

        if (getLifecycleActivity() != null){
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_profile_twitter, container, false);

        // A fresh list per view; the adapter holds this same list, so renderData's addAll followed
        // by notifyDataSetChanged shows new tweets.
        mDataset = new ArrayList<>();
        mAdapter = new BrandProfileTwitterAdapter(mDataset);

        if (getLifecycleActivity() != null){
            mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.brand_profile_twitter_recycler_layout);
            mRecyclerLayout.getRecyclerView().addItemDecoration(new TwitterDividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        }

        finishViewInit();
        return view;
    }

    @Override
    public void getData(){
        super.getData();
        // The full loader shows only for the first page, when no next link is stored.
        if (mNextPageString == null) {
            mRecyclerLayout.showLoader();
        }

        String url = Api.getBrandProfileTwitter(mCommunityId);
        // Later pages use the server's next URL as given, e.g. once a response sets next,
        // onNextPage requests exactly that string.
        if (mNextPageString != null){
            url = mNextPageString;
        }

        Request.get(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                TwitterResponse data = Dalrador.mGson.fromJson(response, TwitterResponse.class);
                // renderData also clears the loading state and checks for empty content.
                renderData(data);
                mRecyclerLayout.hideLoader();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // getContext() is checked so a failure after detach does not reach Toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_get_brand_profile_tweets, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailureCompletion() {
                // Hides the loader after a failure so it does not stay on screen after the error
                // toast.
                mRecyclerLayout.hideLoader();
            }
        });
    }

    @Override
    public void refresh(){
        super.refresh();
        // Clearing the next link sends the request back to the first-page endpoint and brings the
        // full loader back.
        mNextPageString = null;
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onNextPage(){
        getData();
    }

    private void renderData(TwitterResponse data){
        if (data != null && data.results != null){
            mDataset.addAll(data.results);
            mAdapter.notifyDataSetChanged();

            // Pagination ends on an empty page or a null or empty next link; otherwise next is
            // stored. E.g. 20 results with a next link store it, 0 results end paging.
            if (data.results.size() == 0 || data.next == null || data.next.isEmpty()){
                mRecyclerLayout.setPaginationEnded(true);
            } else {
                mNextPageString = data.next;
            }
        }

        // Runs even when the response or its results are null, so loading always stops and the
        // empty view reflects the whole accumulated list.
        mRecyclerLayout.setLoadingData(false);
        mRecyclerLayout.hideLoader();
        if (mAdapter.getItemCount() == 0) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }
    }

    public boolean isScrolledToTop(){
        // An offset of 0 means the list is at its top.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop(){
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    @Override
    public int getTitle(){
        return R.string.brand_profile_social_title;
    }

}
