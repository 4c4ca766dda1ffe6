/*
 * Shows the comment thread of one album content item as a pull-to-refresh list. The list mixes
 * ContentComment rows with an optional LoadPreviousButtonModel at the top and an optional
 * LoadNextButtonModel at the bottom. onViewOpened stores the album, content, group and community
 * context and, unless comments are already loaded, calls getData; renderData then appends the
 * response and adds whichever paginator buttons the server's flags ask for. Tapping a button
 * fetches another page anchored on the first or last comment held. The handle* methods let the
 * host patch single rows after a comment is created, edited, deleted or busy.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.adapters.AlbumContentCommentListRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.base.models.responses.AlbumContentDetailResponse;
import com.dalrador.androidnative.base.models.responses.ContentCommentResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AlbumContentDetailCommentView extends LinearLayout {
    private static final String TAG = AlbumContentDetailCommentView.class.getCanonicalName();
    /**
     * Page size sent as "limit" by both paginator requests, and as "comment_limit" on the initial
     * load when no comment is focused.
     */
    private final int PAGINATION_BUFFER = 15;
    // a constant buffer that ensures that the comment specified will be shown. This will override the
    // PAGINATION_BUFFER value.
    private final int PAGINATION_BUFFER_FOR_COMMENT_CENTERING = 3;

    /**
     * Set once renderData runs; onViewOpened skips getData while it is true and resets it when
     * different content is opened.
     */
    private boolean mDataLoaded = false;
    private TextView mCloseText;
    private RecyclerLayout mRecyclerLayout;
    private AlbumContentCommentListRecyclerAdapter mAdapter;
    /**
     * Rows shown by the adapter: ContentComment objects plus paginator button models, so code must
     * check instanceof before casting. Every change to it here is followed by an adapter notify
     * call.
     */
    private ArrayList<Object> mDataset;
    private AlbumContentDetailActivity.AlbumContentCommentViewCallbacks mListener;
    private AlbumContent mAlbumContent;
    private boolean mHasPrevious;
    private boolean mHasNext;
    /**
     * Paging anchors: their ids become before_id and after_id, so older pages are requested
     * relative to the oldest held comment and newer ones relative to the newest.
     */
    private ContentComment mFirstComment;
    private ContentComment mLastComment;
    /**
     * -1 means no comment to centre on; any other value changes the parameters getData sends.
     */
    private int mFocusCommentId = -1;
    private int mAlbumId;
    /**
     * -1 means the content is not in a group. Group takes precedence over mIsCommunity when every
     * endpoint URL is chosen.
     */
    private int mGroupId = -1;
    private boolean mIsCommunity = false;

    public AlbumContentDetailCommentView(Context context) {
        super(context);
        initView();
    }

    public AlbumContentDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumContentDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only affects the next getData call, so it must be set before onViewOpened or refresh to
     * centre the first load on that comment.
     */
    public void setCommentId(int commentId) {
        mFocusCommentId = commentId;
    }

    private void initView() {
        // The layout is inflated before the findViewById calls below, which would otherwise return
        // null.
        inflate(getContext(), R.layout.album_content_detail_comment_view, this);
        mDataset = new ArrayList<>();
        PaginatorLoadPreviousButtonListener onPrevClickListener = new PaginatorLoadPreviousButtonListener() {
            @Override
            public void onButtonClicked() {
                loadPreviousComments();
            }
        };

        PaginatorLoadNextButtonListener onNextClickListener = new PaginatorLoadNextButtonListener() {
            @Override
            public void onButtonClicked() {
                loadNextComments();
            }
        };
        // The paginator button rows call back into this view, so a button tap becomes
        // loadPreviousComments or loadNextComments.
        mAdapter = new AlbumContentCommentListRecyclerAdapter(mDataset, onPrevClickListener, onNextClickListener);
        mCloseText = (TextView) findViewById(R.id.album_content_detail_comments_view_close_text);
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.album_content_detail_comments_view_recycler_layout);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        mRecyclerLayout.getRecyclerView().setLayoutManager(new PreCachingLayoutManager(getContext()));
        mRecyclerLayout.getRecyclerView().setHasFixedSize(false);
        mCloseText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseEvent();
                }
            }
        });
        // Pull-to-refresh throws away every loaded row and reloads from the first request.
        mRecyclerLayout.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Precondition: index 0 must hold a LoadPreviousButtonModel, or the cast throws
     * ClassCastException. Marking the button busy and notifying index 0 lets the adapter redraw
     * that row while the request runs.
     */
    public void loadPreviousComments() {
        LoadPreviousButtonModel loadPreviousButtonModel = (LoadPreviousButtonModel) mDataset.get(0);
        loadPreviousButtonModel.isPerformingContentOptionsAction = true;
        mAdapter.notifyItemChanged(0);
        // Both directions use the same "next paginated" endpoint family; only the before_id or
        // after_id parameter sets the direction.
        String url = mGroupId != -1 ?
                Endpoints.Companion.getNextGroupAlbumPaginatedComments(mGroupId, mAlbumId, mAlbumContent.getId()) :
                mIsCommunity ?
                        Endpoints.Companion.getNextCommunityAlbumPaginatedComments(mAlbumId, mAlbumContent.getId()) :
                        Endpoints.Companion.getNextAlbumPaginatedComments(mAlbumId,  mAlbumContent.getId());

        Map<String, Object> params = new HashMap<>();
        params.put("limit", PAGINATION_BUFFER);
        // Without an anchor the request carries only the limit.
        if (mFirstComment != null) {
            params.put("before_id", mFirstComment.id);
        }
        Request.get(getContext(),
                url,
                params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        // The raw JSON is parsed with the shared Gson instance before the rows are
                        // spliced in.
                        renderLoadPreviousData(Dalrador.mGson.fromJson(response, ContentCommentResponse.class));
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String response) {
                        Toast.makeText(getContext(), R.string.get_previous_comments_error, Toast.LENGTH_LONG).show();

                        HashMap<String, String> contextData = new HashMap<>();
                        contextData.put("server_error", response);
                        RavenUtils.reportError(new Exception("There was an error loading previous pagination for album content."), contextData);
                    }

                    @Override
                    protected void onFailureCompletion() {
                    }
                });
    }

    /**
     * Mirror of loadPreviousComments for the bottom of the list: the last row must be a
     * LoadNextButtonModel, or the cast throws.
     */
    private void loadNextComments() {
        LoadNextButtonModel loadNextButtonModel = (LoadNextButtonModel) mDataset.get(mDataset.size() - 1);
        loadNextButtonModel.isPerformingContentOptionsAction = true;
        mAdapter.notifyItemChanged(mDataset.size() - 1);

        String url = mGroupId != -1 ?
                Endpoints.Companion.getNextGroupAlbumPaginatedComments(mGroupId, mAlbumId, mAlbumContent.getId()) :
                mIsCommunity ?
                        Endpoints.Companion.getNextCommunityAlbumPaginatedComments(mAlbumId, mAlbumContent.getId()) :
                        Endpoints.Companion.getNextAlbumPaginatedComments(mAlbumId,  mAlbumContent.getId());

        Map<String, Object> params = new HashMap<>();
        params.put("limit", PAGINATION_BUFFER);
        // Asks for up to 15 comments newer than the last one held.
        if (mLastComment != null) {
            params.put("after_id", mLastComment.id);
        }
        Request.get(getContext(),
                url,
                params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        renderLoadNextData(Dalrador.mGson.fromJson(response, ContentCommentResponse.class));
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String response) {
                        Toast.makeText(getContext(), R.string.get_next_comments_error, Toast.LENGTH_LONG).show();

                        HashMap<String, String> contextData = new HashMap<>();
                        contextData.put("server_error", response);
                        RavenUtils.reportError(new Exception("There was an error loading previous pagination for album content."), contextData);
                    }

                    @Override
                    protected void onFailureCompletion() {
                    }
                });
    }

    /**
     * Prepends an older page: the old top button is removed first, so the page lands at index 0
     * above the existing comments. The new first comment becomes the anchor for the next request,
     * and a fresh button goes back on top only if the server still reports earlier comments.
     */
    private void renderLoadPreviousData(ContentCommentResponse contentCommentResponse) {
        removePreviousPaginatorButton();
        if (contentCommentResponse != null && contentCommentResponse.paginator != null) {
            // When the response has no paginator, the previous flag value is kept.
            mHasPrevious = contentCommentResponse.paginator.hasPrevious;
        }

        if (contentCommentResponse != null) {
            if (contentCommentResponse.data != null) {
                mDataset.addAll(0, contentCommentResponse.data);
            }
            if (contentCommentResponse.data != null) {
                mFirstComment = contentCommentResponse.data.get(0);
            }
            if (mHasPrevious) {
                mDataset.add(0, new LoadPreviousButtonModel());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a newer page. The old bottom button is removed first so the comments go in after the
     * last existing comment, then a button is re-added at the end while hasNext holds.
     */
    private void renderLoadNextData(ContentCommentResponse contentCommentResponse) {
        removeNextPaginatorButton();
        if (contentCommentResponse.data != null) {
            mDataset.addAll(contentCommentResponse.data);
            mLastComment = contentCommentResponse.data.get(contentCommentResponse.data.size() - 1);
        }

        if (contentCommentResponse.paginator != null) {
            // Kept unchanged when no paginator is returned.
            mHasNext = contentCommentResponse.paginator.hasNext;
        }

        if (mHasNext) {
            mDataset.add(new LoadNextButtonModel());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Initial load: fetches the content details with their first page of comments and shows the
     * loader until renderData or the failure completion hides it.
     */
    private void getData() {
        mRecyclerLayout.showLoader();
        String url = mGroupId != -1 ?
                Endpoints.Companion.getGroupAlbumContentDetails(mGroupId, mAlbumId, mAlbumContent.getId()) :
                mIsCommunity ?
                    Endpoints.Companion.getCommunityAlbumContentDetails(mAlbumId, mAlbumContent.getId()) :
                    Endpoints.Companion.getAlbumContentDetails(mAlbumId,  mAlbumContent.getId());

        Map<String, Object> params = new HashMap<>();

        // With a focus comment, the request sends that id and a limit of 3 instead of 15.
        if (mFocusCommentId != -1) {
            params.put("comment_id", mFocusCommentId);
            params.put("comment_limit", PAGINATION_BUFFER_FOR_COMMENT_CENTERING);
        } else {
            params.put("comment_limit", PAGINATION_BUFFER);
        }

        Request.get(getContext(),
                url,
                params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        renderData(Dalrador.mGson.fromJson(response, AlbumContentDetailResponse.class));
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String response) {
                        Toast.makeText(getContext(), R.string.albums__album_content__get_comments_error_message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mRecyclerLayout.hideLoader();
                    }
                });
    }

    /**
     * Applies the initial response: records paging flags and anchors, appends the comments, or
     * shows the empty view, then adds the paginator buttons. Example: with hasPrevious and hasNext
     * true and 15 comments, the list becomes [Prev, c1..c15, Next], 17 rows, with the buttons at 0
     * and 16.
     */
    private void renderData(AlbumContentDetailResponse response) {
        // Set before any checks, so even an empty or partial response counts as loaded.
        mDataLoaded = true;
        if (response.current != null) {
            boolean loadedData = true;
            if (response.current.comments != null) {
                if (response.current.comments.paginator != null) {
                    mHasPrevious = response.current.comments.paginator.hasPrevious;
                    mHasNext = response.current.comments.paginator.hasNext;
                }

                if (response.current.comments.data != null) {
                    if (response.current.comments.count != 0) {
                        mFirstComment = response.current.comments.data[0];
                    }
                    if (response.current.comments.data.length > 0) {
                        mLastComment = response.current.comments.data[response.current.comments.data.length - 1];
                    }
                }
            }

            if (response.current.comments == null || response.current.comments.data == null || response.current.comments.data.length == 0) {
                loadedData = false;
            }

            // Comments are appended, not swapped in; refresh and onViewOpened clear the list
            // beforehand when a reload should replace it.
            if (loadedData) {
                Collections.addAll(mDataset, response.current.comments.data);
                mRecyclerLayout.hideNoContentView();
                mAdapter.notifyDataSetChanged();
            } else {
                // The empty view is shown only when the adapter has no rows at all.
                if (mAdapter.getItemCount() == 0) {
                    mRecyclerLayout.showNoContentView();
                }
            }
        }
        mRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);
        mRecyclerLayout.hideLoader();
        // Buttons are added after the comments so Previous sits at index 0 and Next at the end.
        if (mHasPrevious) {
            mDataset.add(0, new LoadPreviousButtonModel());
            mAdapter.notifyItemInserted(0);
        }
        if (mHasNext) {
            mDataset.add(new LoadNextButtonModel());
            mAdapter.notifyItemInserted(mDataset.size() - 1);
        }
    }

    /**
     * Clears rows and notifies before fetching, so the old list disappears at once. Paging flags
     * and anchors are left for renderData to overwrite.
     */
    private void refresh() {
        mRecyclerLayout.showLoader();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    public void setListener(AlbumContentDetailActivity.AlbumContentCommentViewCallbacks listener) {
        mListener = listener;
    }

    // Clears the list when different content is opened and loads the comments if they aren't loaded yet.
    public void onViewOpened(Album album, AlbumContent albumContent, int groupId, boolean isCommunity) {
        // The first call always loads, because mAlbumContent is null and mDataLoaded false.
        // Reopening the same content keeps the loaded rows without a new request.
        if (mAlbumContent != null && mAlbumContent.getId() != albumContent.getId()) {
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            mDataLoaded = false;
        }
        // These fields are assigned before getData, because getData reads them to build its URL.
        mAlbumId = album.id;
        mAlbumContent = albumContent;
        mGroupId = groupId;
        mIsCommunity = isCommunity;
        mAdapter.setParentData(album, albumContent);
        if (!mDataLoaded) {
            getData();
        }
    }

    /**
     * Removes the first comment row with the given id and stops there, so the cached size is never
     * used after the removal. An unknown id changes nothing.
     */
    public void handleCommentDeleted(int commentId) {
        DLog.v(TAG + " handleCommentDeleted:");
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            if (mDataset.get(i) instanceof ContentComment) {
                if (((ContentComment) mDataset.get(i)).id == commentId) {
                    android.widget.Toast.makeText(this.getContext(), R.string.album_content_comment_deleted_toast, android.widget.Toast.LENGTH_SHORT).show();
                    mDataset.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    // Button rows count toward the size, so the empty view appears only when no
                    // rows of any kind remain.
                    if (mDataset.size() == 0) {
                        mRecyclerLayout.showNoContentView();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Swaps in the new comment object at the row of the same id and redraws only that row; an
     * unknown id is ignored.
     */
    public void handleCommentEdited(ContentComment comment) {
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            if (mDataset.get(i) instanceof ContentComment) {
                if (((ContentComment) mDataset.get(i)).id == comment.id) {
                    mDataset.set(i, comment);
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * New comments are appended at the end, just before any LoadNextButtonModel, and the list
     * scrolls to that row.
     */
    public void handleCommentCreated(ContentComment comment) {
        // Example: for [Prev, c1, c2, Next] the size is 4, the last row is a button, and the
        // position becomes 3, giving [Prev, c1, c2, new, Next]. On an empty list the position is
        // 0.
        int position = mDataset.size();
        if (position > 0 && mDataset.get(position - 1) instanceof LoadNextButtonModel) {
            position--;
        }
        mDataset.add(position, comment);
        mAdapter.notifyItemInserted(position);
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(position);
        mRecyclerLayout.hideNoContentView();
    }

    /**
     * Linear scan over comment rows only; returns the first match or null.
     */
    private ContentComment findCommentWithId(int commentId) {
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            if (mDataset.get(i) instanceof ContentComment) {
                if (((ContentComment) mDataset.get(i)).id == commentId) {
                    return (ContentComment) mDataset.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first LoadNextButtonModel found and notifies its removal.
     */
    private void removeNextPaginatorButton() {
        for (int i = 0, size = mDataset.size(); i < size; i++) {
            if (mDataset.get(i) instanceof LoadNextButtonModel) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Scans for the top button and removes the first one found, notifying its position.
     */
    private void removePreviousPaginatorButton() {
        for (int i = 0, size = mDataset.size() - 1; i < size; i++) {
            if (mDataset.get(i) instanceof LoadPreviousButtonModel) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Sets the busy flag on the stored comment object and redraws its row; does nothing when the
     * id is not in the list.
     */
    public void showLoadingOnComment(int commentId, boolean isLoading) {
        ContentComment contentComment = findCommentWithId(commentId);
        if (contentComment != null) {
            int contentCommentIndex = mDataset.indexOf(contentComment);
            contentComment.setPerformingContentOptionsAction(isLoading);
            mDataset.set(contentCommentIndex, contentComment);
            mAdapter.notifyItemChanged(contentCommentIndex);
        }
    }
}
