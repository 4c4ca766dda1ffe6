/*
 * Lists supporters club groups in a RecyclerView and lets the user search them on the server,
 * showing a default group list when no search applies. Callbacks registered with the parent
 * searchable fragment toggle the "search results" label and call getSearchData or getBaseData.
 * Each request's handler parses a GroupsResponse and passes it to renderData, which appends to
 * mDataset, the same list the adapter reads. A first-page response clears that list before
 * appending, so later pages extend it. Tapping a row opens the details activity for that row's
 * group.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.SupportersClubClubRowView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

public class SupportersClubClubSearchFragment extends SearchableRecyclerDalradorFragment {

    public static final String TAG = SupportersClubClubSearchFragment.class.getSimpleName();
    /**
     * Page size for loading; onCreate copies it into the inherited mLoadLimit.
     */
    protected final int LOAD_LIMIT = 20;

    /**
     * The same list instance is handed to the adapter, so every clear or add here changes what the
     * RecyclerView shows and must be followed by notifyDataSetChanged.
     */
    protected ArrayList<Group> mDataset;


    private AppCompatTextView mSearchResultsLabelTextView;

    // region Lifecycle Methods
    public static SupportersClubClubSearchFragment newInstance() {
        return new SupportersClubClubSearchFragment();
    }


    /**
     * Replaces the search bar held in the inherited mSearchBar field.
     */
    public void setCustomSearchBar(CustomSearchBar customSearchBar) {
        mSearchBar = customSearchBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_supporters_club_club_search, container, false);
        mRecyclerLayout = view.findViewById(R.id.supporters_club_member_club_search_recycler_layout);
        mSearchResultsLabelTextView = view.findViewById(R.id.supporters_club_member_search_results_text_view);

        if (getContext() != null) {
            // The divider is one density unit tall, cast to int, so a density of 2.75 gives a 2 px
            // line; no divider is added when the fragment has no context.
            mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .showLastDivider()
                    .colorResId(R.color.neutral_100)
                    .size((int) Dalrador.mDensity)
                    .build());
        }

        // A fresh list is made each time the view is created, so a recreated view starts empty
        // until the next load.
        mDataset = new ArrayList<>();
        mAdapter = new SupportersClubClubRowViewRecyclerAdapter(mDataset);


        // These callbacks keep the results label in step with the mode: visible while searching,
        // hidden for base data and after a clear.
        super.setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                mSearchResultsLabelTextView.setVisibility(View.VISIBLE);
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                Log.d(TAG, "onGetBaseData: ");
                mSearchResultsLabelTextView.setVisibility(View.GONE);
                getBaseData();
            }

            @Override
            public void clearDataset() {
                Log.d(TAG, "clearDataset: ");
                mSearchResultsLabelTextView.setVisibility(View.GONE);
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        ((SupportersClubClubRowViewRecyclerAdapter)mAdapter).setCustomClickListener(new CustomClickListener() {
            @Override
            public void onClick(Group group) {
                // The adapter hands each row its click listener, which routes the tapped group
                // here.
                openGroupDetails(group);
            }
        });

        // Runs only after mRecyclerLayout, mAdapter and the listener are all assigned.
        finishViewInit();

        return view;
    }

    /**
     * Builds the details intent from the tapped group and starts it with the fragment's context.
     */
    protected void openGroupDetails(Group group) {
        Intent toClubDetailsIntent = SupportersClubClubDetailsActivity.newIntent(getContext(), group);
        getContext().startActivity(toClubDetailsIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a club's details page refreshes the list.
        refresh();
    }

    @Override
    public int getTitle() {
        return com.dalrador.androidnative.core.R.string.supporters_club__club_search_fragment__default_window_title;
    }

    /**
     * A new search text always restarts at page 1, so the first response for it replaces the list
     * instead of extending it.
     */
    public void handleSearchTextChanged(String searchText) {
        DLog.d(TAG, "handleSearchTextChanged: ");
        mCurrentSearch = searchText;
        mCurrentPage = 1;
        getData();
    }

    protected void getSearchData() {
        // Captures the query at request time so the response can be checked against mCurrentSearch
        // when it arrives. Example: the user types "liv" and then "liverpool"; if the "liv"
        // response lands after mCurrentSearch has become "liverpool", it is neither cleared in nor
        // rendered. A null captured query accepts any response.
        String search = mCurrentSearch;

        HashMap<String, Object> params = (HashMap<String, Object>)getBaseRequestParams();
        // The query goes to the server as parameter "q" alongside the base parameters.
        params.put("q", mCurrentSearch);

        final String endpoint = Endpoints.Companion.getSearchGroups();
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.logLongResponse(response, TAG);
                // Page 1 clears the list only when the response still matches the current search,
                // so a stale response cannot wipe newer results.
                if (mCurrentPage == 1 && (search == null || search.equals(mCurrentSearch))) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // Ignore results of a search that is no longer the current one
                if (search == null || search.equals(mCurrentSearch))
                    try {
                        // A parse or render failure is reported with only the response length, not
                        // its body.
                        renderData(Dalrador.mGson.fromJson(response, GroupsResponse.class));
                    } catch (Exception e) {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("onSuccess: response.length: ", "" + response.length());
                        RavenUtils.reportError(e, extra);
                    }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Failures pass the endpoint, status and a localized message to the parent's
                // shared failure handling.
                onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.supporters_club__member_management__get_member_list__error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, params, handler);
    }

    /**
     * Loads the unfiltered group list; unlike the search path, there is no staleness check, so a
     * late base response is always rendered.
     */
    protected void getBaseData() {
        HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();
        final String endpoint = Endpoints.Companion.getGroups();
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.logLongResponse(response, TAG);
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                try {
                    renderData(Dalrador.mGson.fromJson(response, GroupsResponse.class));
                } catch (Exception e) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("onSuccess: response.length: ", "" + response.length());
                    RavenUtils.reportError(e, extra);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.supporters_club__member_management__get_member_list__error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, params, handler);
    }

    /**
     * A null response or null data adds nothing, yet finishRenderData still runs so the parent can
     * finish its load handling. The results label is hidden whenever the list ends up empty.
     */
    protected void renderData(GroupsResponse groupsResponse) {
        if (groupsResponse != null && groupsResponse.data != null) {
            Collections.addAll(mDataset, groupsResponse.data);
            mAdapter.notifyDataSetChanged();

            if (mDataset.size() == 0) {
                mSearchResultsLabelTextView.setVisibility(View.GONE);
            }
        }

        finishRenderData(groupsResponse);
    }

    // endregion

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view and any request exist.
        mLoadLimit = LOAD_LIMIT;
    }

    /**
     * Removes this fragment from the host activity's fragment manager with a plain commit.
     */
    public void closeFragment() {
        getLifecycleActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    // region Classes
    public class SupportersClubClubRowViewRecyclerAdapter extends RecyclerView.Adapter<SupportersClubClubRowViewHolder> {

        /**
         * Holds the fragment's list by reference, so the fragment's clears and additions show up
         * here.
         */
        private List<Group> mDataset;
        protected CustomClickListener mCustomClickListener;

        public SupportersClubClubRowViewRecyclerAdapter(List<Group> dataset) {
            mDataset = dataset;
        }
        @Override
        public SupportersClubClubRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SupportersClubClubRowViewHolder(new SupportersClubClubRowView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(SupportersClubClubRowViewHolder holder, int position) {
            // The listener is set on the holder before setData, because setData only attaches a
            // row click handler when a listener is already present.
            if (mCustomClickListener != null) {
                holder.setCustomClickListener(mCustomClickListener);
            }

            holder.setData(mDataset.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public void setCustomClickListener(CustomClickListener customClickListener) {
            this.mCustomClickListener = customClickListener;
        }
    }

    /**
     * Receives the group of the row that was tapped.
     */
    public interface CustomClickListener {
        void onClick(Group group);
    }

    public class SupportersClubClubRowViewHolder extends BaseViewHolder {
        private SupportersClubClubRowView mSupportersClubClubRowView;
        private Group mGroup;
        protected CustomClickListener mCustomClickListener;

        public SupportersClubClubRowViewHolder(View itemView) {
            super(itemView);

            // The row view is kept only when the item view is a SupportersClubClubRowView, which
            // is what onCreateViewHolder always supplies.
            if (itemView instanceof SupportersClubClubRowView) {
                mSupportersClubClubRowView = (SupportersClubClubRowView) itemView;
            }
        }

        @Override
        public void setData(Object object) throws ClassCastException {
            // Objects other than Group are ignored.
            if (object instanceof Group) {
                mGroup = (Group)object;
                mSupportersClubClubRowView.setData((Group)object);

                if (mCustomClickListener != null) {
                    // The handler reads mGroup at click time, so a recycled holder reports the
                    // group it was most recently bound to.
                    mSupportersClubClubRowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCustomClickListener != null) {
                                mCustomClickListener.onClick(mGroup);
                            }
                        }
                    });
                }
            }
        }

        public void setCustomClickListener(CustomClickListener customClickListener) {
            this.mCustomClickListener = customClickListener;
        }
    }
    // endregion
}
