/*
 * Displays one comment on either a post or an album content item: author avatar and name,
 * linkified body, relative timestamp and like state, plus controls to like or unlike it and to
 * open a content options dialog. Callers give the parent through one of the setParentData
 * overloads and the display mode through setMode, then call setData, which fills the child views
 * and applies visibility based on mode and permissions. A like tap first changes the comment's
 * local counts and re-renders through setData. It then posts to an endpoint chosen from the
 * parent's group and author fields, and undoes the local change if the request fails.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.LikeListActivity;
import com.dalrador.androidnative.base.util.contentoptions.ContentCommentContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.AlbumContentCommentContentOptionsView;
import com.dalrador.androidnative.base.views.contentoptions.PostCommentContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.DisplayModes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.ContentOptionsView;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.NumberFormat;
import java.util.HashMap;

import okhttp3.Headers;

public class ContentCommentView extends LinearLayout
{
	/**
	 * Post parent used to choose endpoints. When it is set, post endpoints take precedence over
	 * the album pair in every like and options handler.
	 */
	private Post mPost;
	/**
	 * Album parent. Like and options handlers use it only when mPost is null and mAlbumContent is
	 * also set.
	 */
	private Album mAlbum;
	private AlbumContent mAlbumContent;

	/**
	 * Prevents overlapping like and unlike requests. It is set on tap and cleared by the success
	 * or failure-completion callbacks, so taps made while a request is pending are ignored.
	 */
	private boolean mLikeRequestInFlight = false;

	private RoundedImageView 				mAuthorAvatar;
	private TextView 						mDisplayNameTextView, mTimestampTextView, mLikeTextView, mLikeCountTextView, mLikeCountBulletSeparator;
	private LinearLayout 					mLikeViewContainer, mLikeCountContainer;
	private FrameLayout 					mLikeView;
	private LinkifiedTextView 				mBodyTextView;
	private ContentOptionsCompoundIcon      mContentOptionsImage;

	/**
	 * Read by setData: HISTORY hides the options icon and the like controls. setMode must
	 * therefore be called before setData for the mode to apply.
	 */
	private DisplayModes                    mMode = DisplayModes.NORMAL;

	/**
	 * Comment being shown. The like methods change its likes object in place and re-render from
	 * it.
	 */
	private ContentComment mData;

	public ContentCommentView(Context context)
	{
		super(context);
		initView();
	}

	public ContentCommentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public ContentCommentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	//
	// Init
	//

	private void initView()
	{
		// Inflates the layout as children of this view, so the findViewById lookups below resolve
		// against it.
		inflate(getContext(), R.layout.content_comment_view, this);
		setOrientation(LinearLayout.VERTICAL);

		mAuthorAvatar 				= (RoundedImageView)findViewById(R.id.comment_author_avatar);
		mDisplayNameTextView		= (TextView)findViewById(R.id.comment_display_name);
		mBodyTextView				= (LinkifiedTextView)findViewById(R.id.comment_body);
		mLikeTextView				= findViewById(R.id.comment_like_text);
		mLikeCountTextView 			= findViewById(R.id.comment_like_count_text);
		mLikeCountBulletSeparator	= findViewById(R.id.comment_like_bullet_separator);
		mLikeCountContainer			= findViewById(R.id.comment_like_count_view);
		mTimestampTextView			= findViewById(R.id.comment_timestamp);
		mLikeView					= findViewById(R.id.comment_like_view);
		mLikeViewContainer			= findViewById(R.id.comment_like_view_container);
		mContentOptionsImage		= findViewById(R.id.comment_content_options_icon);

		initViewListeners();
	}

	private void initViewListeners()
	{
		mLikeCountTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Endpoint choice follows the same tiers as the like create and delete methods.
				// For example, an album with no group and a null author uses the community
				// endpoint.
				String endpoint = "";
				if (mPost != null) {
					if (mPost.group == null) {
						endpoint = Endpoints.Companion.getCommentLikes(mPost.id, mData.id);
					} else {
						endpoint = Endpoints.Companion.getGroupCommentLikes(mPost.group.id,
								mPost.id, mData.id);
					}
				} else if (mAlbumContent != null && mAlbum != null) {
					// Group is checked before author, so a group album uses the group endpoint
					// even when it has an author.
					if (mAlbum.group != null) {
						endpoint = Endpoints.Companion.getGroupAlbumContentCommentLikes(mAlbum.group.id,
								mAlbum.id, mAlbumContent.getId(), mData.id);
					} else if (mAlbum.author == null) {
						endpoint = Endpoints.Companion.getCommunityAlbumContentCommentLikes(mAlbum.id,
								mAlbumContent.getId(), mData.id);
					} else {
						endpoint = Endpoints.Companion.getAlbumContentCommentLikes(mAlbum.id,
								mAlbumContent.getId(), mData.id);
					}
				}

				getContext().startActivity(LikeListActivity.newIntent(getContext(), endpoint));
			}
		});

		mLikeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches on the current like state: a comment the member already likes sends an
				// unlike, otherwise a like.
				if (mData != null && mData.likes != null && !mLikeRequestInFlight) {
					mLikeRequestInFlight = true;

					if (mData.likes.membershipLikes) {
						createLikeDeleteRequest();
					} else {
						createLikeCreateRequest();
					}
				}
			}
		});

		mContentOptionsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every value is the JSON of a model serialized with the shared Gson instance. The
				// options view reads them later, once the dialog is ready.
				final HashMap<String,Object> params = new HashMap<>();

				AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

				if (activity != null) {
					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();

					if (mPost != null) {
						// Initialize fragment information
						params.put("post", Dalrador.mGson.toJson(mPost));
						params.put("comment", Dalrador.mGson.toJson(mData));
						params.put("group", Dalrador.mGson.toJson(mPost.group));
						// The options view is created and added inside this callback, which runs
						// after the fragment reports that its initialization is complete.
						newFragment.setOnFragmentInitializationCompleteListener(new
								FragmentInitializationCompleteListener() {

									@Override
									public void onInitializationComplete() {
										// Create the appropriate content options view with
										// applicable data for this content item
										ContentOptionsView v = new PostCommentContentOptionsView(newFragment, params);

										// Add the content options view
										newFragment.addView(v);
									}
								});

					} else if (mAlbum != null && mAlbumContent != null) {
						// Initialize fragment information
						params.put("album", Dalrador.mGson.toJson(mAlbum));
						params.put("album_content", Dalrador.mGson.toJson(mAlbumContent));
						params.put("comment", Dalrador.mGson.toJson(mData));
						params.put("group", Dalrador.mGson.toJson(mAlbum.group));
						newFragment.setOnFragmentInitializationCompleteListener(new
							FragmentInitializationCompleteListener() {

									@Override
									public void onInitializationComplete() {
										// Create the appropriate content options view with
										// applicable data for this content item
										ContentOptionsView v = new AlbumContentCommentContentOptionsView(newFragment, params);

										// Add the content options view
										newFragment.addView(v);
									}
								});
					}

					newFragment.show(ft, "dialog");
				} else {
					// No AppCompatActivity was found in the context chain, so no dialog can be
					// shown. The failure is reported instead.
					RavenUtils.reportError(new Exception("An error occurred trying to open " +
							"ContentCommentView content options dialog"), null);
				}
			}
		});
	}

	/**
	 * Unlikes the comment. The endpoint is routed by parent type, the local state is updated
	 * before the request is sent, and it is restored if the request fails.
	 */
	private void createLikeDeleteRequest()
	{
		String endpoint = null;

		// Post parents split on group. Album parents split on group first, then on a null author
		// for community albums.
		if (mPost != null) {
			if (mPost.group != null) {
				endpoint = Endpoints.Companion.deleteGroupPostCommentLike(mPost.group.id, mPost.id, mData.id);
			} else {
				endpoint = Endpoints.Companion.deleteCommentLike(mPost.id, mData.id);
			}
		} else if (mAlbum != null && mAlbumContent != null) {
			if (mAlbum.group != null) {
				endpoint = Endpoints.Companion.deleteGroupAlbumContentCommentLike(mAlbum.group.id, mAlbum.id,
						mAlbumContent.getId(), mData.id);
			} else if (mAlbum.author == null) {
				endpoint = Endpoints.Companion.deleteCommunityAlbumContentCommentLike(mAlbum.id,
						mAlbumContent.getId(), mData.id);
			} else {
				endpoint = Endpoints.Companion.deleteAlbumContentCommentLike(mAlbum.id, mAlbumContent.getId(), mData.id);

			}
		}

		if (endpoint != null) {
			if (mData != null && mData.likes != null) {

				// Optimistic update. For example, a liked comment with count 5 becomes unliked
				// with count 4 and is re-rendered before the server answers.
				mData.likes.count--;
				mData.likes.membershipLikes = false;

				setData(mData);

				// Posts with no body. The endpoint alone identifies the action.
				Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Headers headers, String response)
					{
						// Only clears the guard, because the local state already shows the result.
						mLikeRequestInFlight = false;
					}

					@Override
					public void onFailure(int statusCode, Headers headers, String response)
					{
						DLog.e("There was an error unliking the comment.");
						DLog.e(response);

						Toast.makeText(getContext(), getContext().getString(R.string.contnent_comment_unlike_error),
								Toast.LENGTH_SHORT).show();

						HashMap<String, String> contextMap = new HashMap<>();
						contextMap.put("server_error", response);

						RavenUtils.reportError(new Exception("there was an error unliking the comment"), contextMap);
					}

					// Reverses the optimistic change. For example, count 4 goes back to 5 and the
					// liked flag is set again.
					@Override
					protected void onFailureCompletion()
					{
						mData.likes.count++;
						mData.likes.membershipLikes = true;

						setData(mData);
						mLikeRequestInFlight = false;
					}
				});
			}

		} else {
			DLog.e("Error deleting comment like. Endpoint could not be found.");
		}
	}

	/**
	 * Likes the comment. It mirrors createLikeDeleteRequest but uses the create endpoints and
	 * moves the count the other way.
	 */
	private void createLikeCreateRequest()
	{
		String endpoint = null;

		if (mPost != null) {
			if (mPost.group != null) {
				endpoint = Endpoints.Companion.createGroupPostCommentLike(mPost.group.id, mPost.id, mData.id);
			} else {
				endpoint = Endpoints.Companion.createCommentLike(mPost.id, mData.id);

			}
		} else if (mAlbum != null && mAlbumContent != null) {
			if (mAlbum.group != null) {
				endpoint = Endpoints.Companion.createGroupAlbumContentCommentLike(mAlbum.group.id, mAlbum.id,
						mAlbumContent.getId(), mData.id);
			} else if (mAlbum.author == null) {
				endpoint = Endpoints.Companion.createCommunityAlbumContentCommentLike(mAlbum.id,
						mAlbumContent.getId(), mData.id);
			} else {
				endpoint = Endpoints.Companion.createAlbumContentCommentLike(mAlbum.id, mAlbumContent.getId(), mData.id);

			}
		}

		if (endpoint != null) {
			if (mData != null && mData.likes != null) {

				// Optimistic update. For example, count 0 becomes 1, which also makes the like
				// count row visible when setData runs.
				mData.likes.count++;
				mData.likes.membershipLikes = true;

				setData(mData);

				Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Headers headers, String response)
					{
						mLikeRequestInFlight = false;
					}

					@Override
					public void onFailure(int statusCode, Headers headers, String response)
					{
						DLog.e("There was an error liking the comment.");
						DLog.e(response);

						Toast.makeText(getContext(), getContext().getString(R.string.comment_like_error),
								Toast.LENGTH_SHORT).show();

						HashMap<String, String> contextMap = new HashMap<>();
						contextMap.put("server_error", response);

						RavenUtils.reportError(new Exception("there was an error liking the comment"), contextMap);
					}

					@Override
					protected void onFailureCompletion()
					{
						// Reverses the optimistic like. For example, count 1 goes back to 0, which
						// hides the count row again.
						mData.likes.count--;
						mData.likes.membershipLikes = false;

						setData(mData);
						mLikeRequestInFlight = false;
					}
				});
			}

		} else {
			DLog.e("Error creating comment like. Endpoint could not be found.");
		}
	}

	//
	// Public Methods
	//
	public void setData(ContentComment comment)
	{
		// Renders each part of the comment from its fields. Parts whose data is missing keep
		// whatever the view last showed, except the body, which is hidden. The mode and permission
		// visibility at the end runs even when comment is null.
		mData = comment;

		if (mData != null) {

			if (mData.author  != null) {
				mDisplayNameTextView.setText(mData.author.displayName);

				// Glide loads the avatar at low priority and shows default_avatar while it loads
				// and on error.
				if (mData.author.getSmallAvatar() != null) {

					// The avatar load can throw a NullPointerException; skip the avatar then

					try {
						// Get avatar icon
						GlideApp.with(getContext())
								.load(mData.author.getSmallAvatar())
								.priority(Priority.LOW)
								.placeholder(R.drawable.default_avatar)
								.error(R.drawable.default_avatar)
								.into(mAuthorAvatar);
					} catch (NullPointerException e) {
						DLog.e("Comment author avatar did not exist, skipping avatar retrieval");
					}
				}
			}

			// The body is shown only for non-empty plain text. Otherwise it is removed from the
			// layout with GONE.
			if (mData.text != null && mData.text.plain != null && !mData.text.plain.isEmpty()) {
				mBodyTextView.setLinkifiedText(mData.text.plain);
				mBodyTextView.setVisibility(View.VISIBLE);
			} else {
				mBodyTextView.setVisibility(View.GONE);
			}

			// Liked state is shown as bold primary-colored text, and unliked state as normal
			// neutral-colored text.
			if (mData.likes != null) {
                if (mData.likes.membershipLikes) {
                	mLikeTextView.setText(getResources().getString(R.string.membership_liked));
                	mLikeTextView.setTextColor(getResources().getColor(R.color.primary_500));
                	ViewPumpUtils.setDefaultTypefaceForView(mLikeTextView, Typeface.BOLD);
                } else {
                    // update 'like' text
                	mLikeTextView.setText(getResources().getString(R.string.action_like));
                    mLikeTextView.setTextColor(getResources().getColor(R.color.neutral_500));
                    ViewPumpUtils.setDefaultTypefaceForView(mLikeTextView, Typeface.NORMAL);
                }

                // The bullet separator only appears when the user can create likes, since it sits
                // next to the like control that the permission check below shows.
                if (mData.likes.count > 0) {
                    if (PermissionUtils.canCreateCommentLike()) {
                    	mLikeCountBulletSeparator.setVisibility(VISIBLE);
                    } else {
						mLikeCountBulletSeparator.setVisibility(GONE);
					}
                    mLikeCountContainer.setVisibility(VISIBLE);
                    // The count is formatted for the locale, so 1234 becomes "1,234" in English,
                    // and the plural form is chosen from the raw count.
                    mLikeCountTextView.setText(String.format(getResources().getString(R.string.comment_like_count),
                    		NumberFormat.getIntegerInstance().format(mData.likes.count),
							getResources().getQuantityString(R.plurals.comment_like_count, mData.likes.count,
									mData.likes.count)));
                } else {
                	mLikeCountContainer.setVisibility(GONE);
                    mLikeCountBulletSeparator.setVisibility(GONE);
                }
            }

			// The timestamp is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic. MINUTE_IN_MILLIS sets the smallest unit the relative text reports.
			mTimestampTextView.setText(DateUtils.getRelativeTimeSpanString(mData.timestamp * 1000L,
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
		}

		// HISTORY mode hides both action areas whatever the options and permissions are.
		if (this.mMode == DisplayModes.HISTORY) {
			mContentOptionsImage.setVisibility(View.GONE);
			mLikeViewContainer.setVisibility(View.GONE);
		} else {
			// Update content options
			if (ContentCommentContentOptionsUtils.getContentOptions(mData).size() > 0) {
				mContentOptionsImage.setData(mData);
				mContentOptionsImage.setVisibility(View.VISIBLE);
			} else {
				// No content options, so hide the view
				mContentOptionsImage.setVisibility(View.GONE);
			}

			// Update like view capabilities
			if (PermissionUtils.canCreateCommentLike()) {
				mLikeViewContainer.setVisibility(View.VISIBLE);
			} else {
				mLikeViewContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets a post as parent. This must happen before any tap so the handlers can build the right
	 * endpoint.
	 */
	public void setParentData(Post post)
	{
		mPost = post;
	}

	/**
	 * Sets an album and its content item as parent. Both must be non-null for the album branches
	 * to run, and a post set earlier still takes precedence.
	 */
	public void setParentData(Album album, AlbumContent albumContent) {
		mAlbum = album;
		mAlbumContent = albumContent;
	}

	/**
	 * Takes effect on the next setData call only.
	 */
	public void setMode(DisplayModes mode) {
		mMode = mode;
	}
}
