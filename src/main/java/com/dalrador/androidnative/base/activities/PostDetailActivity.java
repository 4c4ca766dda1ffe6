/*
 * Shows one post and a paged window of its comments, lets the user write new comments, and keeps
 * the list in step with changes broadcast by other screens. The post arrives either as a
 * JSON-serialized Post or as bare ids; getData then fetches the full post with a first page of
 * comments, and renderData lays it into mDataset. mDataset, which the adapter shares, always holds
 * the Post at index 0, an optional load-previous button at index 1, the comments, and an optional
 * load-next button after them. The mFirstComment and mLastComment cursors drive paging in each
 * direction, and four local broadcast receivers patch entries in place.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.PostDetailRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.base.models.responses.ContentCommentCreateResponse;
import com.dalrador.androidnative.base.models.responses.ContentCommentResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.StatActionTypes;
import com.dalrador.androidnative.core.enums.StatContentTypes;
import com.dalrador.androidnative.core.interfaces.PostUpdatedListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.util.StatUtils;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Screen behind every newIntent overload below; onCreate reads the extras they set, and a Post
 * JSON in "data" wins over a bare "id".
 */
public class PostDetailActivity extends RecyclerDalradorActivity {
    /**
     * Page size handed to the base class through mLoadLimit; the comment requests below send their
     * own limits instead.
     */
    private static final int LOAD_LIMIT = 20;
    /**
     * Copied into mShouldMonitorScrollEvents, so the base class's scroll-driven paging stays off
     * and onNextPage stays empty; paging happens only through the paginator buttons.
     */
    private static final boolean MONITOR_SCROLL = false;

    /**
     * Sent as "limit" on button-driven pages and as "comment_limit" on the first load when no
     * comment is focused.
     */
    private final int PAGINATION_BUFFER = 15; // how many we load when paginating ahead of the user
    private final int PAGINATION_BUFFER_FOR_COMMENT_CENTERING = 3; // how many we load when getting a single comment vs chunk
    /**
     * Id of a comment to center on and scroll to, taken from the "child_id" extra; -1 means none
     * and switches getData to the plain 15-comment request.
     */
    private int mFocusCommentId = -1;


    /**
     * Only passed to the adapter as its final constructor flag.
     */
    private boolean mIsCommunityPost = false;

    /**
     * Replaced on every successful load or update; while null, createComment does nothing.
     */
    private Post mPost;
    /**
     * Oldest loaded comment; its id becomes "before_id" when paging backwards. If no comment has
     * loaded yet it stays null, and the request goes out without a cursor.
     */
    private ContentComment mFirstComment;
    private ContentComment mLastComment;

    /**
     * Paging flags copied from the server's paginator; they decide whether the load-previous and
     * load-next buttons are added to the list.
     */
    private boolean mHasPrevious;
    private boolean mHasNext;
    private MentioningEditText mCommentEditText;
    /**
     * Same list instance the adapter was built with, so each change here must be followed by a
     * matching notify call or the RecyclerView falls out of sync.
     */
    private ArrayList<Object> mDataset;
    /**
     * Set while a comment POST is pending, so repeated taps on send cannot create duplicate
     * comments.
     */
    private boolean mRequestInFlight = false;
    /**
     * Only mirrors the send icon's tint for getCommentSendIconEnabled; the click handler checks
     * the text itself, not this flag.
     */
    private boolean mCommentSendIconEnabled = false;
    private AppCompatImageView mCommentSendIcon;
    private AppCompatImageView mCommentCameraIcon;
    private LinearLayout mCommentCreateView;
    private BroadcastReceiver mPostUpdatedReceiver;
    private BroadcastReceiver mPostDeletedReceiver;
    private BroadcastReceiver mPostCommentUpdatedReceiver;
    private BroadcastReceiver mPostCommentDeletedReceiver;
    private PostUpdatedListener mPostUpdatedListener;
    /**
     * -1 means unknown. mGroupId of -1 also selects the non-group endpoints in getData and in the
     * paging methods.
     */
    private int mPostId = -1;
    private int mGroupId = -1;

    /**
     * Serializes the whole Post with Gson, so the screen can draw it at once before the network
     * refresh finishes.
     */
    public static Intent newIntent(Context context, Post post, boolean shouldFocusComment) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(post));
        intent.putExtra("focus_comment_field", shouldFocusComment);
        return intent;
    }

    /**
     * Same as the three-argument form, but adds the "is_community" flag, which onCreate hands to
     * the adapter.
     */
    public static Intent newIntent(Context context, Post post, boolean shouldFocusComment, boolean isCommunityPost) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(post));
        intent.putExtra("focus_comment_field", shouldFocusComment);
        intent.putExtra("is_community", isCommunityPost);
        return intent;
    }

    /**
     * Id-only entry point; commentId travels as "child_id", which makes getData center the first
     * page on that comment and renderData scroll to it.
     */
    public static Intent newIntent(Context context, int postId, int groupId, boolean shouldFocusComment, int commentId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("focus_comment_field", shouldFocusComment);
        intent.putExtra("child_id", commentId);
        return intent;
    }

    /**
     * Id-only entry point with no focused comment; the post is drawn only after getData returns.
     */
    public static Intent newIntent(Context context, int postId, int groupId, boolean shouldFocusComment) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("focus_comment_field", shouldFocusComment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the extras must be read, and the adapter created, before initViews
        // and getData run, since both read mPost, mGroupId and mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_post_detail_activity);
        setSupportActionBar(toolbar);

        // A membership change can alter what this user may see or do, so the whole list is cleared
        // and fetched again.
        registerMembershipChangedListener(new Dalrador.MembershipChangedListener() {
            @Override
            public void onMembershipChanged() {
                refresh();
            }
        });

        if (getIntent().hasExtra("is_community")) {
            mIsCommunityPost = getIntent().getBooleanExtra("is_community", false);
        }

        // If we have Post object, use it. Otherwise, expect the ID
        if (getIntent().hasExtra("data")) {
            // mPost may be incomplete here; getData later replaces it through
            // updateVarsForNewData.
            mPost = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Post.class);
            mPostId = mPost.id;
            if (mPost.group != null) {
                mGroupId = mPost.group.id;
            }
        } else if (getIntent().hasExtra("id")) {
            mPostId = getIntent().getIntExtra("id", -1);
            if (getIntent().hasExtra("group_id")) {
                mGroupId = getIntent().getIntExtra("group_id", -1);
            }
        } else {
            // Fails fast, since without an id none of the endpoints can be built.
            throw new RuntimeException("Post object or ID are required for the PostDetailActivity");
        }

        // A "child_id" extra without a value still yields -1, which leaves focusing off.
        if (getIntent().hasExtra("child_id")) {
            mFocusCommentId = getIntent().getIntExtra("child_id", -1);
        }

        // Handed to the adapter so item views can report a changed post; a null post is ignored,
        // and the list entry itself is not replaced here.
        mPostUpdatedListener = new PostUpdatedListener() {
            @Override
            public void onPostUpdated(Post post) {
            if (post != null) {
                updateVarsForNewData(post);
            }
            }
        };

        // The buttons live inside the list, so the adapter forwards their clicks to the two paging
        // methods through these callbacks.
        PaginatorLoadPreviousButtonListener loadPreviousListener = new PaginatorLoadPreviousButtonListener() {
            @Override
            public void onButtonClicked() {
                loadPreviousComments();
            }
        };
        PaginatorLoadNextButtonListener loadNextListener = new PaginatorLoadNextButtonListener() {
            @Override
            public void onButtonClicked() {
                loadNextComments();
            }
        };

        // Created empty before the adapter so both share one list instance.
        mDataset = new ArrayList<>();

        // The two branches differ only in the final flag, which equals mIsCommunityPost.
        if (mIsCommunityPost) {
            mAdapter = new PostDetailRecyclerAdapter(mDataset, mPostUpdatedListener, loadPreviousListener, loadNextListener, true);
        } else {
            mAdapter = new PostDetailRecyclerAdapter(mDataset, mPostUpdatedListener, loadPreviousListener, loadNextListener, false);
        }

        // These base-class fields must be set before finishViewInit and getData, which run just
        // below.
        mLoadLimit = LOAD_LIMIT;
        mShouldMonitorScrollEvents = MONITOR_SCROLL;

        // Putting the intent's post at index 0 lets it show at once; renderData later overwrites
        // this slot with set(0, ...) instead of adding a second copy.
        if (mPost != null) {
            mDataset.add(mPost);
        }
        // initViews must run before initViewListeners, which attaches listeners to the views and
        // the RecyclerView found here.
        initViews();
        initViewListeners();
        finishViewInit();
        getData();

        // focus the comment field and show the keyboard
        if (getIntent().hasExtra("focus_comment_field") && getIntent().getBooleanExtra("focus_comment_field", false)) {
            // Runs after getData starts, but does not wait for it; the field exists as soon as
            // initViews has returned.
            mCommentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mCommentEditText, 0);
            }
        }

        // Records an open stat only when both a post id and a community id are known.
        if (mPostId != -1 && Dalrador.getCommunityId() != -1) {
            StatUtils.trackStat(this, StatContentTypes.POST, StatActionTypes.OPEN, mPostId, mGroupId);
        }

        // Checked after initViews, so a post with no author hides the comment box even when the
        // membership allows writing comments.
        if (mPost != null && mPost.author == null) {
            mCommentCreateView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the list and the comment-entry views, and sets the starting visibility of the
     * comment box from the membership's writeComment permission.
     */
    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.post_detail_recycler_layout);
        mRecyclerView = mRecyclerLayout.getRecyclerView();
        // Item heights vary (post, comments, buttons), so the RecyclerView must not assume a fixed
        // size.
        mRecyclerView.setHasFixedSize(false);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.neutral_50, null));
        paint.setAntiAlias(true);
        // A 1px neutral line between items, and after the last one too.
        FlexibleDividerDecoration flexibleDividerDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .paint(paint)
                .showLastDivider()
                .build();
        mRecyclerView.addItemDecoration(flexibleDividerDecoration);

        mCommentCreateView = (LinearLayout) findViewById(R.id.post_detail_comment_create_view);
        mCommentEditText = (MentioningEditText) findViewById(R.id.post_detail_comment_edit_text);
        // MentioningEditText wraps an inner EditText; the hint, color, height and text size go on
        // that inner view.
        mCommentEditText.getEditText().setHint(R.string.post_detail_comment_hint);
        mCommentEditText.getEditText().setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_800, getTheme()));
        mCommentEditText.getEditText().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.post_detail_comment_edit_text_max_height));
        mCommentEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.post_detail_comment_edit_text_size));
        // Passes the post's group to the mentioning field; when the post arrives only later,
        // updateVarsForNewData sets it then.
        if (mPost != null && mPost.group != null) {
            mCommentEditText.setGroup(mPost.group);
        }
        mCommentSendIcon = (AppCompatImageView) findViewById(R.id.post_detail_comment_send_icon);
        mCommentCameraIcon = (AppCompatImageView) findViewById(R.id.post_detail_comment_camera_icon);
        mCommentCameraIcon.setVisibility(View.GONE);
        // The icon starts grey because the text box starts empty; the text watcher below switches
        // it after each edit.
        disableCommentSendIcon();

        // Every link in the chain is null-checked; any missing piece hides the comment box.
        if (Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null && Dalrador.getMembership().permissions.writeComment) {
            mCommentCreateView.setVisibility(View.VISIBLE);
        } else {
            mCommentCreateView.setVisibility(View.GONE);
        }
    }

    private void initViewListeners() {
        // Text made only of whitespace counts as empty, so "   " leaves the icon grey, matching
        // validateComment.
        mCommentEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // enable or disable the send icon based on the contents of the comment box
                if (editable.toString().trim().length() > 0) {
                    enableCommentSendIcon();
                } else {
                    disableCommentSendIcon();
                }
            }
        });

        // Each tap goes through validateComment; createComment also guards against empty text, a
        // null post and a request already in flight.
        mCommentSendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndCreateComment();
            }
        });

        // swiping or scrolling through comments hides the keyboard
        if (mRecyclerView != null) {
            // Hides the keyboard on every scroll state change, including the start of a drag.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && mRecyclerView != null) {
                        imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
                    }
                }
            });
        }

        // listen for post updates (likes, etc)
        mPostUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "data" extra is Post JSON, the same form this activity sends from
                // updatePostForCommentCreate.
                Post post = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
                handlePostUpdated(post);
            }
        };
        // LocalBroadcastManager also delivers this activity's own "post.updated" broadcasts to
        // this receiver, so a local change to the comment count flows back into the list entry.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostUpdatedReceiver, new IntentFilter("com.dalrador.post.updated"));

        // listen for post deletion
        mPostDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any post deletion broadcast closes the screen; the intent's payload is not read.
                handlePostDeleted();
            }
        };
        // Every receiver registered here is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostDeletedReceiver, new IntentFilter("com.dalrador.post.deleted"));

        // listen for comment updates (likes, etc)
        mPostCommentUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replaced by id in handleCommentUpdated; a comment that is not loaded is ignored.
                ContentComment comment = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ContentComment.class);
                handleCommentUpdated(comment);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostCommentUpdatedReceiver, new IntentFilter("com.dalrador.post.comment.updated"));

        // listen for comment deletion
        mPostCommentDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                ContentComment comment = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ContentComment.class);
                // Only the id of the deleted comment is used to find and remove it.
                handleCommentDeleted(comment.id);
            }
        };
        // Comment deletions also lower the post's count and may leave the no-content card in place
        // of the last comment.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostCommentDeletedReceiver, new IntentFilter("com.dalrador.post.comment.deleted"));

    }

    /**
     * Precondition: the load-previous button sits at index 1, directly after the post; renderData
     * and renderLoadPreviousData always add it there.
     */
    public void loadPreviousComments() {
        // Marks the button as busy and redraws only that row, so the user sees progress while the
        // request is in flight.
        LoadPreviousButtonModel model = (LoadPreviousButtonModel) mDataset.get(1);
        model.isPerformingContentOptionsAction = true;
        mAdapter.notifyItemChanged(1);

        // Uses the same endpoint as forward paging; the direction comes from sending "before_id"
        // rather than "after_id".
        String url = mGroupId != -1 ? Endpoints.Companion.getNextGroupPaginatedComments(mGroupId, mPostId) : Endpoints.Companion.getNextPaginatedComments(mPostId);
        Map<String, Object> params = getBaseRequestParams();
        params.put("limit", PAGINATION_BUFFER);

        // With mFirstComment at id 40 and a limit of 15, the request asks for up to 15 comments
        // older than comment 40.
        if (mFirstComment != null) {
            params.put("before_id", mFirstComment.id);
        }

        // On success the page is prepended by renderLoadPreviousData; on failure only a toast and
        // an error report follow, and the button's busy flag stays as it is.
        Request.get(this, url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers responseHeaders, String response) {
                ContentCommentResponse commentResponse = Dalrador.mGson.fromJson(response, ContentCommentResponse.class);
                renderLoadPreviousData(commentResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers responseHeaders, String errorResponse) {
                Toast.makeText(PostDetailActivity.this, R.string.get_previous_comments_error, Toast.LENGTH_LONG).show();
                HashMap<String, String> extraData = new HashMap<String, String>();
                extraData.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error loading previous pagination for a post."), extraData);
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }

    /**
     * Finds the load-next button, marks it busy and asks for the comments after mLastComment.
     */
    private void loadNextComments() {
        // The next-page button is appended after the loaded comments, but comments created here
        // may follow it, so it is searched for from the end of the dataset.
        int nextIndex = mDataset.size() - 1;
        for (int i = mDataset.size() - 1; i >= 0; i--) {
            if (mDataset.get(i) instanceof LoadNextButtonModel) {
                nextIndex = i;
                break;
            }
        }
        // Example: [Post, Prev, c1..c15, Next, newComment] has size 19; the search starts at index
        // 18, skips the comment and stops at 17, so the cast receives the button.
        final LoadNextButtonModel model = (LoadNextButtonModel) mDataset.get(nextIndex);
        model.isPerformingContentOptionsAction = true;
        mAdapter.notifyItemChanged(nextIndex);

        // Group posts use the group-scoped endpoint; mGroupId comes from the post's group or the
        // "group_id" extra.
        String url = mGroupId != -1 ? Endpoints.Companion.getNextGroupPaginatedComments(mGroupId, mPostId) : Endpoints.Companion.getNextPaginatedComments(mPostId);
        Map<String, Object> params = getBaseRequestParams();
        params.put("limit", PAGINATION_BUFFER);

        // "after_id" is the id of the newest loaded comment, which renderData and
        // renderLoadNextData keep current.
        if (mLastComment != null) {
            params.put("after_id", mLastComment.id);
        }

        Request.get(this, url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers responseHeaders, String response) {
                ContentCommentResponse commentResponse = Dalrador.mGson.fromJson(response, ContentCommentResponse.class);
                // renderLoadNextData removes the old button before it appends the new page, so the
                // list keeps one button at most.
                renderLoadNextData(commentResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers responseHeaders, String errorResponse) {
                Toast.makeText(PostDetailActivity.this, R.string.get_next_comments_error, Toast.LENGTH_LONG).show();
                HashMap<String, String> extraData = new HashMap<String, String>();
                extraData.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error loading next pagination for a post."), extraData);
            }

            @Override
            protected void onFailureCompletion() {

            }
        });

        // swiping or scrolling through comments hides the keyboard
        if (mRecyclerView != null) {
            // Registers one more scroll listener each time this method runs; each one hides the
            // keyboard on scroll state changes.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && mRecyclerView != null) {
                        imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
                    }
                }
            });
        }
    }

    /**
     * Single path from the send icon to the network request.
     */
    private void validateAndCreateComment() {
        if (validateComment()) {
            createComment();
        }
    }

    /**
     * Trims before checking, so "  hi " passes and "   " fails.
     */
    public boolean validateComment() {
        return mCommentEditText.getText().trim().length() > 0;
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    /**
     * Loads the post and its first comment page in one request; the response Post carries the
     * comments inside post.comments.
     */
    @Override
    protected void getData() {
        super.getData();

        // Starts from the base parameters, so any filters the base class adds go along too.
        Map<String, Object> params = getBaseRequestParams();

        // center the loaded comments on the focused comment when there is one
        if (mFocusCommentId != -1) {
            // "comment_id" with a comment_limit of 3 asks for a small window around the focused
            // comment instead of the normal 15-comment first page.
            params.put("comment_id", mFocusCommentId);
            params.put("comment_limit", PAGINATION_BUFFER_FOR_COMMENT_CENTERING);
        } else {
            params.put("comment_limit", PAGINATION_BUFFER);
        }

        // final so the failure callback can pass the same URL to onGetDataFailure.
        final String url = mGroupId != -1 ? Endpoints.Companion.getGroupPostDetails(mGroupId, mPostId) : Endpoints.Companion.getPostDetails(mPostId);
        Request.get(this, url, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers responseHeaders, String response) {
                Post post = Dalrador.mGson.fromJson(response, Post.class);
                // State must be updated before renderData, since renderData and later paging read
                // mPost, mPostId and mGroupId.
                updateVarsForNewData(post);
                renderData(post);
            }

            @Override
            public void onFailure(int statusCode, Headers responseHeaders, String errorResponse) {
                onGetDataFailure(url, statusCode, errorResponse, getResources().getString(R.string.get_post_detail_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Left empty because scroll monitoring is off; paging runs only through the button callbacks.
     */
    @Override
    public void onNextPage() {

    }

    /**
     * Removes the first load-previous button it finds and notifies the adapter for that row.
     */
    private void removePreviousPaginatorButton() {
        // remove previous paginator button
        for(int i = 0, len = mDataset.size() - 1; i < len; i++){
            if(mDataset.get(i) instanceof LoadPreviousButtonModel){
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Removes the first load-next button it finds, scanning the whole list, and notifies the
     * adapter for that row.
     */
    private void removeNextPaginatorButton() {
        // remove next paginator button
        for(int i = 0, len = mDataset.size(); i < len; i++){
            if(mDataset.get(i) instanceof LoadNextButtonModel){
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Prepends an older page just after the post. Example: [Post, Prev, c16..c30, Next] plus a
     * page c1..c15 with hasPrevious true becomes [Post, Prev, c1..c15, c16..c30, Next].
     */
    private void renderLoadPreviousData(ContentCommentResponse commentResponse) {
        // The old button must go first, so that index 1 is free for the new comments and a fresh
        // button can be put back at index 1.
        removePreviousPaginatorButton();

        // update variables that will help us paginate
        if (commentResponse != null && commentResponse.paginator != null) {
            mHasPrevious = commentResponse.paginator.hasPrevious;
        }

        if (commentResponse != null) {
            // update the dataset
            if (commentResponse.data != null) {
                // addAll at index 1 keeps the server's order, which puts the oldest comment of the
                // page right after the post.
                mDataset.addAll(1, commentResponse.data);
            }

            // update pagination variables
            if (commentResponse.data != null && !commentResponse.data.isEmpty()) {
                // The page's first element becomes the new cursor for the next "before_id"; an
                // empty page leaves the cursor as it was.
                mFirstComment = commentResponse.data.get(0);
            }

            // add previous paginator button
            if (mHasPrevious) {
                // Added after the comments at index 1, so it sits above all of them.
                LoadPreviousButtonModel loadPreviousButtonModel = new LoadPreviousButtonModel();
                mDataset.add(1, loadPreviousButtonModel);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a newer page after the loaded comments and puts a load-next button back after it
     * while mHasNext is true.
     */
    private void renderLoadNextData(ContentCommentResponse commentResponse) {
        removeNextPaginatorButton();

        // update the dataset
        if (commentResponse.data != null && !commentResponse.data.isEmpty()) {
            mDataset.addAll(commentResponse.data);
            mLastComment = commentResponse.data.get(commentResponse.data.size() - 1);
        }

        // update variables that will help us paginate
        if (commentResponse.paginator != null) {
            mHasNext = commentResponse.paginator.hasNext;
        }

        // add next paginator button
        if (mHasNext) {
            // mHasNext is only updated when a paginator is present; otherwise the flag from the
            // previous response decides.
            LoadNextButtonModel loadNextButtonModel = new LoadNextButtonModel();
            // Appended after the comments, so it stays below the loaded page.
            mDataset.add(loadNextButtonModel);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lays out a freshly loaded post: sets the paging state, writes the post to index 0, appends
     * its comments, adds the paginator buttons, then scrolls to the focused comment if one is set.
     */
    private void renderData(Post post) {
        int scrollPosition = 0;

        if (post != null) {
            // update variables that will help us paginate
            if (post.comments != null) {
                if (post.comments.paginator != null) {
                    mHasPrevious = post.comments.paginator.hasPrevious;
                    mHasNext = post.comments.paginator.hasNext;
                }

                if (post.comments.data != null && post.comments.data.size() > 0) {
                    mFirstComment = post.comments.data.get(0);
                    mLastComment = post.comments.data.get(post.comments.data.size() - 1);
                }
            }

            // add the post data at the beginning of the list, replace if it already exists
            if (mDataset.isEmpty()) {
                // The list is empty after refresh or when the screen opened with ids only;
                // otherwise index 0 already holds the intent's post and is overwritten.
                mDataset.add(0, post);
            } else {
                mDataset.set(0, post);
            }

            // add comments if necessary
            if (post.comments != null && post.comments.data != null) {
                // Comments go after whatever the list already holds past index 0, in server order.
                final int commentSize = post.comments.data.size();
                for (int i = 0; i < commentSize; i++) {
                    mDataset.add(post.comments.data.get(i));
                }
            }

            // Stops the loading state only on success; a null post leaves the loader as is.
            if (mRecyclerLayout != null) {
                mRecyclerLayout.hideLoader();
            }

            if (mRecyclerLayout != null) {
                mRecyclerLayout.setLoadingData(false);
            }

            // add the previous paginator button when necessary
            if (mHasPrevious) {
                // Inserted at index 1 after the comments are in place, so it lands between the
                // post and the first comment.
                LoadPreviousButtonModel loadPreviousButtonModel = new LoadPreviousButtonModel();
                mDataset.add(1, loadPreviousButtonModel);
            }

            // add the next paginator button when necessary
            if (mHasNext) {
                LoadNextButtonModel loadNextButtonModel = new LoadNextButtonModel();
                mDataset.add(loadNextButtonModel);
            }

            mAdapter.notifyDataSetChanged();
        }

        if (mFocusCommentId != -1) {
            // scroll to the correct comment
            final int adapterCount = mDataset.size();
            int commentIndex = -1;
            // Linear search by comment id across the final list, so the index already counts the
            // post and any paginator button.
            for (int i = 0; i < adapterCount; i++) {
                if (mDataset.get(i) instanceof ContentComment) {
                    ContentComment comment = (ContentComment) mDataset.get(i);
                    if (comment.id == mFocusCommentId) {
                        commentIndex = i;
                        break;
                    }
                }
            }
            // If the focused comment is not in the returned window, nothing scrolls and the list
            // stays at the top.
            if (commentIndex != -1) {
                if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
                    mRecyclerLayout.getRecyclerView().scrollToPosition(commentIndex);
                }
            }

        }

    }

    /**
     * Posts a comment for mPost and appends the server's copy to the end of the list on success.
     */
    private void createComment() {
        if (mCommentEditText.getText().length() == 0) {
            return;
        }

        if (mPost == null) {
            return;
        }

        // Further taps are dropped until the pending request is answered.
        if (mRequestInFlight) {
            return;
        }

        // The flag and the grey icon and text are set before the request goes out, so the UI shows
        // the send as pending.
        mRequestInFlight = true;
        disableCommentSendIcon();
        // Greys the text while sending; each success or failure path below restores the dark
        // color.
        mCommentEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_300));
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", mCommentEditText.getText().trim());

        // Chooses the endpoint from mPost.group, not mGroupId, so the request matches the post
        // object held here.
        String url = mPost.group != null ? Endpoints.Companion.createGroupComment(mPost.group.id, mPost.id) : Endpoints.Companion.createComment(mPost.id);
        Request.post(this, url, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers responseHeaders, String response) {
                // Clears the in-flight flag first so another comment can be sent as soon as this
                // one is done.
                mRequestInFlight = false;
                disableCommentSendIcon();
                mCommentEditText.setText("");
                mCommentEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_800));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                }

                // Raises the post's count and broadcasts it before the new comment is added to the
                // list.
                updatePostForCommentCreate();

                // remove no content card if it exists
                removeNoContentView();

                // add the comment to the list
                ContentCommentCreateResponse createResponse = Dalrador.mGson.fromJson(response, ContentCommentCreateResponse.class);
                // The created comment arrives wrapped in the "data" field of the create response.
                ContentComment comment = createResponse.data;
                // Appended at the very end, which can place it after a load-next button;
                // loadNextComments finds that button by searching from the end.
                mDataset.add(comment);
                mAdapter.notifyItemInserted(mDataset.size() - 1);
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(mDataset.size() - 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers responseHeaders, String errorResponse) {
                DLog.e("There was an error creating the comment.");
                DLog.e(errorResponse);
                Toast.makeText(PostDetailActivity.this, R.string.error_create_comment, Toast.LENGTH_LONG).show();
                HashMap<String, String> extraData = new HashMap<String, String>();
                extraData.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("there was an error creating the comment"), extraData);
            }

            @Override
            protected void onFailureCompletion() {
                // Restores the send icon and text color, so the user can retry with the same text.
                mRequestInFlight = false;
                enableCommentSendIcon();
                mCommentEditText.getEditText().setTextColor(getResources().getColor(R.color.neutral_800));
            }
        });
    }

    /**
     * Drops the no-content card that handleCommentDeleted adds when the last comment goes.
     */
    private void removeNoContentView() {
        // we know that the no content view will be directly after the post object
        if (mDataset.size() > 1) {
            // The card is only looked for at index 1; a card anywhere else stays in the list.
            if (mDataset.get(1) instanceof NoContentModel) {
                mDataset.remove(1);
                mAdapter.notifyItemRemoved(1);
            }
        }
    }

    /**
     * Raises the post's comment count by one and broadcasts the updated post; with no comments
     * object on the post, neither happens.
     */
    private void updatePostForCommentCreate() {
        // update post comment count
        if (mPost != null && mPost.comments != null) {
            // Example: a count of 4 becomes 5, and the broadcast also reaches this activity's own
            // receiver, which puts the updated copy into list slot 0.
            mPost.comments.count = mPost.comments.count + 1;
            // let the timeline know about the updated post
            Intent intent = new Intent("com.dalrador.post.updated");
            intent.putExtra("data", Dalrador.mGson.toJson(mPost));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Counterpart of updatePostForCommentCreate, run after a loaded comment is removed.
     */
    private void updatePostForCommentDelete() {
        // update post comment count
        if (mPost != null && mPost.comments != null) {
            // Example: a count of 5 becomes 4; the count is not checked against zero.
            mPost.comments.count = mPost.comments.count - 1;
            // let the timeline know about the updated post
            Intent intent = new Intent("com.dalrador.post.updated");
            intent.putExtra("data", Dalrador.mGson.toJson(mPost));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Tints the send icon grey and clears the tracked flag; taps still reach the click listener.
     */
    private void disableCommentSendIcon() {
        mCommentSendIconEnabled = false;
        mCommentSendIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);
    }

    private void enableCommentSendIcon() {
        mCommentSendIconEnabled = true;
        mCommentSendIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_800, null), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Adopts a post from the network or the adapter as the current one; a null post changes
     * nothing.
     */
    private void updateVarsForNewData(Post post) {
        if (post != null) {
            mPost = post;
            mPostId = mPost.id;
            if (mPost.group != null) {
                mGroupId = mPost.group.id;
                // The group id and the mention field's group change together, so mentions search
                // the same group the endpoints use.
                mCommentEditText.setGroup(mPost.group);
            }
            // Only hides the comment box; a post with an author never turns it back on here.
            if (mPost.author == null) {
                mCommentCreateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exposes whether the send icon is currently tinted as enabled.
     */
    public boolean getCommentSendIconEnabled() {
        return mCommentSendIconEnabled;
    }

    /**
     * Full reload: the base class resets its state, the list is emptied, then getData runs again.
     */
    @Override
    public void refresh() {
        super.refresh();
        // Clearing the list makes renderData use add(0, ...) for the fresh post.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Unregisters each receiver set up in initViewListeners, so none of them fires on a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is null-checked separately, in case initViewListeners did not finish.
        if (mPostUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostUpdatedReceiver);
        }

        if (mPostDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostDeletedReceiver);
        }

        if (mPostCommentUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostCommentUpdatedReceiver);
        }

        if (mPostCommentDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostCommentDeletedReceiver);
        }
    }

    /**
     * Swaps the first loaded comment with a matching id for the received copy.
     */
    private void handleCommentUpdated(ContentComment receivedComment) {
        final int size = mDataset.size();
        for (int i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof ContentComment) {
                ContentComment comment = (ContentComment) mDataset.get(i);
                if (comment.id == receivedComment.id) {
                    // Redraws only the changed row; the loop stops at the first match.
                    mDataset.set(i, receivedComment);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first loaded comment with a matching id; an id that is not loaded changes
     * nothing.
     */
    private void handleCommentDeleted(int commentId) {
        final int size = mDataset.size();
        for (int i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof ContentComment) {
                ContentComment comment = (ContentComment) mDataset.get(i);
                if (comment.id == commentId) {
                    mDataset.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    // A size of 1 means only the post remains. Example: [Post, c1] minus c1
                    // becomes [Post, NoContent], which removeNoContentView drops later.
                    if (mDataset.size() == 1) {
                        NoContentModel noContentModel = new NoContentModel();
                        mDataset.add(noContentModel);
                        mAdapter.notifyItemInserted(mDataset.size() - 1);
                    }
                    // Runs only when a comment was actually removed, so the count never drops for
                    // a comment that is not shown.
                    updatePostForCommentDelete();
                    break;
                }
            }
        }
    }

    /**
     * Closes the screen for any post-deleted broadcast.
     */
    private void handlePostDeleted() {
        finish();
    }

    /**
     * Replaces the Post entry whose id matches the broadcast copy; posts with other ids are
     * ignored.
     */
    private void handlePostUpdated(Post receivedPost) {
        final int size = mDataset.size();
        for (int i = 0; i < size; i++) {
            if (mDataset.get(i) instanceof Post) {
                Post post = (Post) mDataset.get(i);
                if (post.id == receivedPost.id) {
                    // Only the list entry is replaced; mPost keeps pointing at the object it held
                    // before.
                    mDataset.set(i, receivedPost);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
