/*
 * Shows the earlier versions of a comment as a paged list. onCreate parses the launch extras in
 * the same way as the edit screen. The activity then serves as the presenter's view: it answers
 * the presenter through the getters and receives pages through renderData. Each page is appended
 * to mDataset, which the adapter shares, so the list grows with every page. refresh empties the
 * list and loads again from the start.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.PostCommentHistoryRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.contracts.ContentCommentHistoryContract;
import com.dalrador.androidnative.base.models.responses.PostCommentHistoryResponse;
import com.dalrador.androidnative.base.presenters.ContentCommentHistoryPresenter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Post;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Paged list of the earlier versions of one comment, on a post or on an album content. Loading is
 * handed to ContentCommentHistoryPresenter, which picks the endpoint from the ids given here.
 */
public class ContentCommentHistoryActivity extends RecyclerDalradorActivity implements ContentCommentHistoryContract.ViewInterface {

    /**
     * Page size, passed to the base class through mLoadLimit.
     */
    private static final int LOAD_LIMIT = 20;
    private static final String KEY_POST = "post";
    private static final String KEY_ALBUM = "album";
    private static final String KEY_ALBUM_CONTENT = "album_content";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_GROUP = "group";

    private ContentCommentHistoryPresenter mPresenter;
    /**
     * The same list object the adapter was built with. It is only cleared or appended to and never
     * replaced, so notifyDataSetChanged always reflects what it holds.
     */
    private ArrayList<ContentComment> mDataset;

    private Post mPost;
    private Album mAlbum;
    private AlbumContent mAlbumContent;
    private ContentComment mComment;
    private Group mGroup;

    public static Intent newIntent(Context context, Post post, ContentComment comment, Group group) {
        Intent intent = new Intent(context, ContentCommentHistoryActivity.class);
        intent.putExtra(KEY_POST, Dalrador.mGson.toJson(post));
        intent.putExtra(KEY_COMMENT, Dalrador.mGson.toJson(comment));
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    public static Intent newIntent(Context context, Album album, AlbumContent albumContent, ContentComment comment, Group group) {
        Intent intent = new Intent(context, ContentCommentHistoryActivity.class);
        intent.putExtra(KEY_ALBUM, Dalrador.mGson.toJson(album));
        intent.putExtra(KEY_ALBUM_CONTENT, Dalrador.mGson.toJson(albumContent));
        intent.putExtra(KEY_COMMENT, Dalrador.mGson.toJson(comment));
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_comment_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_content_comment_history_activity));

        // getCommentId reads mComment without a null check, so a missing comment stops the launch
        // here.
        if (!getIntent().hasExtra(KEY_COMMENT)) {
            throw new RuntimeException("ContentCommentHistoryActivity requires a comment.");
        }
        mComment = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_COMMENT), ContentComment.class);
        if (getIntent().hasExtra(KEY_POST)) {
            mPost = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_POST), Post.class);
        }
        if (getIntent().hasExtra(KEY_ALBUM)) {
            mAlbum = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_ALBUM), Album.class);
            mAlbumContent = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_ALBUM_CONTENT), AlbumContent.class);
        }
        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }

        // Order matters here. The presenter, the adapter and mLoadLimit must all be ready before
        // finishViewInit and the first getData run.
        mPresenter = new ContentCommentHistoryPresenter(this);
        mDataset = new ArrayList<>();
        mAdapter = new PostCommentHistoryRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        initViews();
        finishViewInit();
        getData();
    }

    @Override
    protected void onDestroy() {
        // The presenter gets its onDestroy call while the activity is still intact.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.content_comment_history_recycler_layout);
        mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .showLastDivider()
                        .colorResId(R.color.neutral_50)
                        .build()
        );
    }

    @Override
    protected void getData() {
        // The base class's step runs first, and then the presenter sends the request.
        super.getData();
        mPresenter.getData();
    }

    // Accessor methods

    @Override
    public Map<String, Object> getRequestParams() {
        // The presenter takes its request parameters from the base class's params, unchanged.
        return getBaseRequestParams();
    }

    @Override
    public String getGetPostCommentHistoryError() {
        return getString(R.string.get_comment_history_error);
    }

    @Override
    public int getPostId() {
        // A missing model is reported as -1 rather than as an error. For example, an album launch
        // returns -1 from getPostId and the real id from getAlbumId, which lets the presenter tell
        // the two kinds apart.
        return mPost == null ? -1 : mPost.id;
    }

    @Override
    public int getCommentId() {
        return mComment.id;
    }

    @Override
    public int getGroupId() {
        return mGroup == null ? -1 : mGroup.id;
    }

    @Override
    public Group getGroup() {
        return mGroup;
    }

    @Override
    public int getAlbumContentId() {
        return mAlbumContent == null ? -1 : mAlbumContent.getId();
    }

    @Override
    public int getAlbumId() {
        return mAlbum == null ? -1 : mAlbum.id;
    }

    @Override
    public Album getAlbum() {
        return mAlbum;
    }

    // Render methods

    @Override
    public void renderData(PostCommentHistoryResponse responseData) {
        // A null or empty page adds no rows and skips the adapter notify, but finishRenderData is
        // still called for every response.
        if (responseData.data != null && responseData.data.length != 0) {
            Collections.addAll(mDataset, responseData.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(responseData);
    }

    // Status methods

    @Override
    public void onGetDataFailure(String endpoint, int statusCode, String errorResponse, String errorMessage) {
        super.onGetDataFailure(endpoint, statusCode, errorResponse, errorMessage);
    }

    @Override
    public void onGetDataFailureComplete() {
        super.onGetDataFailureComplete();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        // Clearing the list and notifying the adapter before getData keeps old rows from mixing
        // with the first page of the new load.
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
