/*
 * Lists the community's stream categories, topped by a "no category" choice, and finishes the host
 * activity with RESULT_OK and the tapped category. initialize calls getData only once. getData
 * requests the categories of type "S" and passes the parsed array to renderData. renderData adds a
 * made-up entry with id -1 before the first batch and then appends the response. refresh clears
 * the list and asks again, trying again every 100 ms while a load is in progress.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.adapters.ScheduledStreamsCategoryRecyclerViewAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * A fragment representing a list of stream categories.
 */
public class ScheduledStreamsCategoryListFragment extends RecyclerDalradorFragment {

    private static final String TAG = "ScheduledStreamsCategoryListFragment";
    /**
     * Page size, copied into the base class's mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * Holds only StreamCategory objects, which the click listener's cast relies on.
     */
    private ArrayList<Object> mDataset;
    private String mSelectedText;
    private SelectionResult mSelectionResult;


    /**
     * Mandatory empty constructor for the fragment
     * manager to instantiate the fragment (e.g. upon screen orientation changes).
     */
    public ScheduledStreamsCategoryListFragment() {
        mDataset = new ArrayList<>();
    }

    public static ScheduledStreamsCategoryListFragment newInstance() {
        return new ScheduledStreamsCategoryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadLimit = LOAD_LIMIT;
        mAdapter = new ScheduledStreamsCategoryRecyclerViewAdapter(mDataset, new ScheduledStreamsCategoryRecyclerViewAdapter.RowClickListener() {
            @Override
            public void onClick(int position) {
                // After the first load, position 0 is the no-category entry with id -1, and it is
                // returned just like a real category.
                StreamCategory streamCategory = (StreamCategory) mDataset.get(position);
                returnData(streamCategory);
            }
        });
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scheduled_streams_category_list, container, false);
        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.scheduled_streams_category_recycler_layout);
        finishViewInit();
        return view;
    }

    @Override
    public void initialize() {
        // Loads only once, like the group list; later reloads go through refresh.
        if(!mIsInitialized){
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.scheduled_streams__stream_options__category_selection__fragment_title;
    }

    @Override
    public void getData() {
        // Built from an empty map rather than getBaseRequestParams, so only the community id and
        // the type are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("community_id", Dalrador.getCommunityId());
        params.put("type", "S");
        // Uses the application context instead of the fragment's, so the request does not depend
        // on the fragment being attached.
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getGroupCategories(), params,  new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                //manually parse the JSON
                StreamCategory[] categories = Dalrador.mGson.fromJson(response, StreamCategory[].class);
                //render the data
                renderData(categories);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                // Passes a label, the status, the body and a localized message to the base class's
                // failure handling.
                onGetDataFailure("getCategories",statusCode, response,
                        getResources().getString(R.string.scheduled_streams__stream_options__category_selection__get_categories_error_message));
            }
            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    private void returnData(StreamCategory data){
        Intent returnIntent = new Intent();
        // The category object is put directly into the intent, which this putExtra overload allows
        // only for Parcelable or Serializable types.
        returnIntent.putExtra("category", data);
        // If the fragment is detached, no result is set and the activity stays open.
        if(getLifecycleActivity() != null){
            getLifecycleActivity().setResult(Activity.RESULT_OK, returnIntent);
            getLifecycleActivity().finish();
        }
    }

    /**
     * Renders the data to the recycler
     * @param categories
     */
    protected void renderData(StreamCategory[] categories) {
        int size = 0;
        if(categories != null){
            size = categories.length;
        }

        if(categories != null && size != 0) {
            // We add the no category option at the top
            if(mDataset.size() == 0 && getContext() != null){
                StreamCategory noCategory = new StreamCategory();
                noCategory.name = getContext().getResources().getString(
                        R.string.scheduled_streams__stream_options__category_selection__no_category_option);
                noCategory.id = -1;
                mDataset.add(noCategory);
            }
            Collections.addAll(mDataset, categories);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(null);
    }

    @Override
    public void refresh() {
        // The loader is shown first so that it stays visible while a deferred refresh waits.
        mRecyclerLayout.showLoader();

        //check if we are already loading data, if so retry the refresh shortly
        if(!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }else{
            // Tries again every 100 ms until the layout reports that no load is running.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // Sends the same two parameters as the first load.
        getData();
    }


    /**
     * Casts the adapter created in onCreate, so call this only after onCreate.
     */
    public void setSelectedText(String text){
        mSelectedText = text;
        ((ScheduledStreamsCategoryRecyclerViewAdapter) mAdapter).setSelectedText(mSelectedText);
    }


    public interface SelectionResult {
        void onResult(StreamCategory streamCategory);
    }
}
