/*
 * Shows one member's polls in a paged list and keeps it in step with post events broadcast inside
 * the app. onCreate reads the member id, wraps mDataset in the adapter, registers three receivers
 * in initViews, then fetches the first page with getData. Each non-empty page appends to mDataset,
 * and its last post's timestamp becomes the "before" cursor that onNextPage sends on the next
 * call; an empty page ends pagination. refresh resets the cursor and empties the list before
 * fetching again, and onDestroy unregisters the receivers.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.MembershipPollsRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Activity to show a member's polls
 */
public class MembershipPollsActivity extends RecyclerDalradorActivity {

	/**
	 * Intent extra key that newIntent writes and onCreate reads for the member id.
	 */
	private static final String KEY_MEMBER_ID = "member";

	/**
	 * Kept as fields so onDestroy can unregister each receiver that initViews created.
	 */
	private BroadcastReceiver mPostCreatedReceiver;
	private BroadcastReceiver mPostUpdatedReceiver;
	private BroadcastReceiver mPostDeletedReceiver;

	//This object will hold all the posts
	private ArrayList<Post> mDataset;

	/**
	 * Stays 0 when the launching intent carries no member extra.
	 */
	private int mMembershipId;
	/**
	 * Page size, copied into mLoadLimit and sent as the "limit" parameter.
	 */
	private final int LOAD_LIMIT = 20;
	/**
	 * Pagination cursor: the timestamp of the last post in the latest non-empty page; 0 means no
	 * cursor, so getData leaves out "before".
	 */
	private long mOldestTimestamp = 0;

	/**
	 * onCreate reads the id back under KEY_MEMBER_ID.
	 */
	public static Intent newIntent(Context context, int memberId) {
		Intent intent = new Intent(context, MembershipPollsActivity.class);
		intent.putExtra(KEY_MEMBER_ID, memberId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_polls);

		//Set up toolbar
		Toolbar tb = findViewById(R.id.toolbar_membership_polls_activity);
		setSupportActionBar(tb);

		if (getIntent().hasExtra(KEY_MEMBER_ID)) {
			mMembershipId = getIntent().getIntExtra(KEY_MEMBER_ID, -1);
		}

		// The adapter wraps mDataset itself, so later edits to the list need only adapter
		// notifications.
		mDataset = new ArrayList<>();
		mAdapter = new MembershipPollsRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		//Initialize the views
		initViews();

		//Finish view initialization
		finishViewInit();

		// First page; mOldestTimestamp is still 0 here, so no cursor is sent.
		getData();
	}

	/**
	 * Method to initialize the UI views
	 */
	public void initViews() {
		mRecyclerLayout = findViewById(R.id.membership_polls_recycler_layout);
		mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(this, 1));

		// Each receiver parses the broadcast's "data" extra as a JSON Post with the shared Gson
		// instance.
		mPostCreatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Post localPost = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
				handlePostCreated(localPost);
			}
		};
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mPostCreatedReceiver, new IntentFilter("com.dalrador.post.created"));

		mPostUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Post localPost = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
				handlePostUpdated(localPost);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mPostUpdatedReceiver, new IntentFilter("com.dalrador.post.updated"));

		mPostDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Post localPost = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Post.class);
				// Deletion needs only the id; the rest of the parsed post is unused.
				handlePostDeleted(localPost.id);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mPostDeletedReceiver, new IntentFilter("com.dalrador.post.deleted"));

		// The no-content action button reloads from the newest page.
		mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
			@Override
			public void onButtonClicked() {
				refresh();
			}
		});
		mRecyclerLayout.showNoContentViewActionButton();
	}

	@Override
	public void getData() {
		super.getData();
		//Build GET params
		Map<String, Object> params = new HashMap<>();
		// Example: the first call sends limit=20 and filter=poll; after a page whose last post has
		// timestamp T, the next call also sends before=T.
		params.put("limit", mLoadLimit);
		params.put("filter", "poll");
		if (mOldestTimestamp > 0) {
			params.put("before", mOldestTimestamp);
		}

		//Get posts
		String action = Endpoints.Companion.getMemberPolls(mMembershipId);
		Request.get(this, action, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// The body is parsed as a JSON array of posts.
				Post[] localPosts = Dalrador.mGson.fromJson(response, Post[].class);
				renderData(localPosts);

				//Hide loading indicator
				if (mRecyclerLayout != null) {
					mRecyclerLayout.hideLoader();
				}
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				HashMap<String, String> userData = new HashMap<>();
				userData.put("server_error", response);
				// The server body is attached to the error report; UI cleanup is left to
				// onFailureCompletion.
				RavenUtils.reportError(new Exception("There was an error viewing the polls"), userData);
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	/**
	 * Appends one page and updates the cursor, end-of-pages flag, loader and empty view. Example:
	 * 20 posts whose last timestamp is T set the cursor to T; 0 posts set pagination ended and
	 * leave the cursor unchanged.
	 */
	protected void renderData(Post[] posts) {
		if (mRecyclerLayout != null) {
			if (posts.length != 0) {
				//Update mOldestTimestamp
				mOldestTimestamp = posts[posts.length - 1].getTimestamp();

				//Change the dataset
				Collections.addAll(mDataset, posts);
				mAdapter.notifyDataSetChanged();
			} else {
				mRecyclerLayout.setPaginationEnded(true);
			}

			// Cleared whether or not the page had posts, so another page can be requested.
			mRecyclerLayout.setLoadingData(false);

			//Hide loading indicator
			mRecyclerLayout.hideLoader();

			// Decided on the whole list, not this page, so an empty later page still leaves
			// earlier polls visible.
			if (mAdapter.getItemCount() == 0) {
				mRecyclerLayout.showNoContentView();
			} else {
				mRecyclerLayout.hideNoContentView();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPostCreatedReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostCreatedReceiver);
		}
		if (mPostUpdatedReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostUpdatedReceiver);
		}
		if (mPostDeletedReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostDeletedReceiver);
		}
	}

	/**
	 * Linear search by id; returns the first match, or null when no post has that id.
	 */
	private Post findPostWithId(int id) {
		for (int i = 0, length = mDataset.size(); i < length; i++) {
			if (mDataset.get(i).id == id) {
				return mDataset.get(i);
			}
		}
		return null;
	}

	@Override
	public void onNextPage() {
		getData();
	}

	@Override
	public void refresh() {
		// With the cursor at 0, the next getData fetches the newest page.
		mOldestTimestamp = 0;

		if (mRecyclerLayout != null) {
			//Show loading indicator
			mRecyclerLayout.showLoader();
			// Re-enabled so an end reached earlier by an empty page doesn't block loading after
			// the refresh.
			mRecyclerLayout.setPaginationEnded(false);
			mRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);
		}

		//Change the dataset
		mDataset.clear();
		mAdapter.notifyDataSetChanged();

		getData();
	}

	private void handlePostCreated(Post post) {
		// Only polls by this member are inserted at the top; other posts and other members' are ignored.
		if (post != null && post.author != null && post.author.id == mMembershipId && post.getMedia() instanceof Poll) {
			//Save the post to the dataset
			mDataset.add(0, post);
			//Add it to the adapter
			mAdapter.notifyItemInserted(0);
		}
	}

	/**
	 * Looks up the post by id, then its position, and removes it with a matching removal
	 * notification; an unknown id changes nothing.
	 */
	private void handlePostDeleted(int postId) {
		Post p = findPostWithId(postId);
		if (p != null) {
			int index = mDataset.indexOf(p);
			mDataset.remove(index);
			mAdapter.notifyItemRemoved(index);
		}
	}

	/**
	 * Replaces every entry with the broadcast post's id and notifies each changed position; a post
	 * not already listed is not added.
	 */
	private void handlePostUpdated(Post post) {
		for (int i = 0, length = mDataset.size(); i < length; i++) {
			if (mDataset.get(i).id == post.id) {
				mDataset.set(i, post);
				mAdapter.notifyItemChanged(i);
			}
		}
	}

}
