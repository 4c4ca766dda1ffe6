/*
 * Searches members by a typed query and lists the matches in a recycler view, with a callback for
 * when a member is picked. Text arrives through setSearchQuery. A query longer than two characters
 * triggers refresh, which clears the list and calls getData to query the people-search endpoint; a
 * shorter query hides the list. A successful response is parsed with Gson and appended to a list
 * shared with the inner adapter, then handed to the base class to finish rendering. On failure the
 * user sees a toast, the error is reported and the base failure handling takes over.
 */
package com.dalrador.androidnative.forums.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.forums.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ForumSearchByAuthorFragment extends RecyclerDalradorFragment {

    /**
     * The same list object is handed to the adapter in onCreate, so adding to or clearing it here
     * changes what the adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<Membership> mDataset;

    private String mSearchQuery;

    private Forum mForum;

    private DirectoryRowView.MemberSelectedCallback mMemberSelectedCallback;

    public ForumSearchByAuthorFragment() { }

    public static ForumSearchByAuthorFragment newInstance() {
        return new ForumSearchByAuthorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();

        mAdapter = new AuthorListRecyclerAdapter(mDataset);
        ((AuthorListRecyclerAdapter) mAdapter).setMemberSelectedCallback(mMemberSelectedCallback);

        // Starting empty means a getData call before any search takes the hide branch, since
        // length 0 is not greater than 2.
        mSearchQuery = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_forum_search_by_author, container, false);

        mRecyclerLayout = (RecyclerLayout) fragmentView.findViewById(R.id.forum_search_by_author_recycler_layout);

        final HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .showLastDivider()
                .colorResId(R.color.neutral_50)
                .build();

        mRecyclerLayout.getRecyclerView().addItemDecoration(itemDecoration);

        finishViewInit();

        return fragmentView;
    }

    /**
     * Uses mRecyclerLayout, so it must not run before onCreateView. For example, "abc" (length 3)
     * refreshes and shows the list, while "ab" only hides it.
     */
    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;

        if (mSearchQuery.length() > 2) {
            this.refresh();
            mRecyclerLayout.setVisibility(View.VISIBLE);
        } else {
            mRecyclerLayout.setVisibility(View.GONE);
        }
    }

    public void setForum(Forum forum) { mForum = forum; }

    public void setMemberSelectedCallback(DirectoryRowView.MemberSelectedCallback callback) {
        mMemberSelectedCallback = callback;

        // A callback set before onCreate() runs is only stored here; onCreate() passes it to the
        // adapter it builds later.
        if (mAdapter != null) {
            ((AuthorListRecyclerAdapter) mAdapter).setMemberSelectedCallback(mMemberSelectedCallback);
        }
    }

    @Override
    protected void getData() {
        super.getData();

        // The search term is added as "q" on top of the base parameters, and only when the query
        // passes the same length check as setSearchQuery.
        Map<String, Object> requestParams = getBaseRequestParams();

        if (mSearchQuery.length() > 2) {
            requestParams.put("q", mSearchQuery);

            mRecyclerLayout.setVisibility(View.VISIBLE);

            // Declared final so the failure callback can pass it on to onGetDataFailure.
            final String endpoint = Endpoints.Companion.searchPeople();

            DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": endpoint: " + endpoint);

            Request.get(getContext(), endpoint, requestParams, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": response: " + response);

                    DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);

                    ForumSearchByAuthorFragment.this.renderData(directoryResponse);

                    DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": event: " + directoryResponse);
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String errorResponse) {
                    // The response can arrive after the fragment has lost its context, so the
                    // toast is skipped in that case.
                    if (ForumSearchByAuthorFragment.this.getContext() != null) {
                        Toast.makeText(ForumSearchByAuthorFragment.this.getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                    }

                    DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": statusCode: " + statusCode);
                    DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": headers: " + headers);
                    DLog.v(ForumSearchByAuthorFragment.class.getCanonicalName() + ": errorResponse: " + errorResponse);

                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("server_error", errorResponse);
                    RavenUtils.reportError(new Exception("There was an error getting the members"), extra);

                    ForumSearchByAuthorFragment.this.onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.explore__people_list__get_people_error_message));
                }

                @Override
                protected void onFailureCompletion() {
                    ForumSearchByAuthorFragment.this.onGetDataFailureComplete();
                }
            });
        } else {
            // refresh shows the loader before calling getData, so this branch clears the loading
            // state and hides the loader; otherwise no request would ever end it.
            mRecyclerLayout.setVisibility(View.GONE);
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
        }
    }

    public void renderData(final DirectoryResponse directoryResponse) {
        // Appends instead of replacing. A fresh search relies on refresh having already cleared
        // the list, while onNextPage calls getData without clearing, so its results pile up after
        // the existing rows.
        Collections.addAll(mDataset, directoryResponse.data);
        mAdapter.notifyDataSetChanged();

        this.finishRenderData(directoryResponse);
    }

    @Override
    public void onNextPage() {
        // Loads the next page through the same request path as the first, and renderData appends
        // the results.
        this.getData();
    }

    @Override
    public void initialize() {
        // Makes only the first initialize call fetch data; later calls do nothing.
        if (!mIsInitialized) {
            this.getData();

            mIsInitialized = true;
        }
    }

    @Override
    public void refresh() {
        // The loader is shown on every call, including retries, so the user sees activity while
        // waiting for an earlier load to finish.
        mRecyclerLayout.showLoader();

        // While a load is in flight, the clear and refetch are put off and retried every 100 ms.
        // This keeps a pending response from being appended to a list that a newer search has just
        // cleared.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();

            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            this.getData();
        } else {
            // A Handler built without arguments posts to the looper of the calling thread, so the
            // retry runs on the same thread as this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ForumSearchByAuthorFragment.this.refresh();
                }
            }, 100);
        }
    }

    @Override
    public int getTitle() {
        return R.string.search__title;
    }

    /**
     * Binds each Membership in the shared list to a DirectoryRowView. The row count follows the
     * list size directly.
     */
    public class AuthorListRecyclerAdapter extends RecyclerView.Adapter<DirectoryViewHolder> {

        private List<Membership> mDataset;
        private DirectoryRowView.MemberSelectedCallback mCallback;

        public AuthorListRecyclerAdapter(List<Membership> mDataset) {
            this.mDataset = mDataset;
        }

        @Override
        public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code from the parent's context and not inflated from a layout.
            DirectoryRowView memberRowView = new DirectoryRowView(parent.getContext());

            return new DirectoryViewHolder(memberRowView);
        }

        @Override
        public void onBindViewHolder(final DirectoryViewHolder holder, final int position) {
            holder.setData(mDataset.get(position));
            // The callback is set again on every bind, so a recycled holder always carries the
            // adapter's current callback. That callback is null if none was set.
            holder.setMemberSelectedCallback(mCallback);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public void setMemberSelectedCallback(DirectoryRowView.MemberSelectedCallback callback) {
            mCallback = callback;
        }

    }

}
