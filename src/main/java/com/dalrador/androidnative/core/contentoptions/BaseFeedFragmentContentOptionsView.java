package com.dalrador.androidnative.core.contentoptions;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.views.ContentOptionView;

import java.util.HashMap;

/**
 * <p>
 * Descriptions: Content options for creating posts, streams and community posts in the feed
 */

public class BaseFeedFragmentContentOptionsView extends AbstractBaseContentOptionsView{

	private boolean mCanCreateCommunityPost = false;
	private boolean mCanCreateStream = false;
	private boolean mCanCreatePost = false;

	private SelectionChoiceInterface mSelectionChoiceInterface;

	/**
	 * Possible views to be displayed
	 */
	public enum ContentOptionsEnum {
		CREATE_POST,
		GO_LIVE,
		CREATE_COMMUNITY_POST
	}

	/**
	 * Callback to notify when the user selects and option
	 */
	public interface SelectionChoiceInterface {
		void createPostOption();
		void createStreamOption();
		void createCommunityPostOption();
	}

	/**
	 * Constructor
	 */
	public BaseFeedFragmentContentOptionsView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 */
	public BaseFeedFragmentContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
		super(fragment, params);
	}

	/**
	 * Create an option to create a stream/video
	 */
	private ContentOptionView getGoLiveOption() {
		// The row takes the fragment's context, while the title is read through this view's
		// context; both come from the same fragment when the fragment constructor is used.
		ContentOptionView goLiveOption = new ContentOptionView(mFragment.getContext());
		goLiveOption.setTitle(getContext().getString(R.string.action_fab_create_stream));
		goLiveOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback is tolerated; the dialog still closes, but the choice is
				// dropped.
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.createStreamOption();
				}
				// Dismissal runs after the callback, so the callback sees the fragment still
				// showing.
				mFragment.dismiss();
			}
		});
		return goLiveOption;
	}

	/**
	 * Create an option to create a community post
	 */
	private ContentOptionView getCreateCommunityPostOption() {
		ContentOptionView createStatusOption = new ContentOptionView(mFragment.getContext());
		createStatusOption.setTitle(getContext().getString(R.string.action_fab_create_community_post));
		createStatusOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.createCommunityPostOption();
				}
				mFragment.dismiss();
			}
		});
		return createStatusOption;
	}

	/**
	 * Create an option to create a post
	 */
	private ContentOptionView getCreatePostOption() {
		ContentOptionView createPostOption = new ContentOptionView(mFragment.getContext());
		createPostOption.setTitle(getContext().getString(R.string.action_fab_create_post));
		createPostOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.createPostOption();
				}
				mFragment.dismiss();
			}
		});
		return createPostOption;
	}

	/**
	 * Create the Views to be displayed in the dialog
	 */
	@Override
	void createOptionViews() {
		// The flags must be set before the view is attached, because they are read only here; with
		// every flag false the dialog is dismissed and no option is added.
		if (!mCanCreatePost && !mCanCreateStream && !mCanCreateCommunityPost) {
			mFragment.dismiss();
		}

		// Options appear in enum declaration order, so reordering the enum constants reorders the
		// rows in the dialog.
		for (ContentOptionsEnum coe : ContentOptionsEnum.values()) {
			switch (coe) {
				case CREATE_POST:
					if (mCanCreatePost) {
						addView(getCreatePostOption());
					}
					break;
				case GO_LIVE:
					if (mCanCreateStream) {
						addView(getGoLiveOption());
					}
					break;
				case CREATE_COMMUNITY_POST:
					if (mCanCreateCommunityPost) {
						addView(getCreateCommunityPostOption());
					}
					break;
			}
		}
	}

	/**
	 * Setter for Community Post
	 */
	public void setCanCreateCommunityPost(boolean canCreateCommunityPost) {
		this.mCanCreateCommunityPost = canCreateCommunityPost;
	}

	/**
	 * Setter for Create Stream
	 */
	public void setCanCreateStream(boolean canCreateStream) {
		this.mCanCreateStream = canCreateStream;
	}

	/**
	 * Setter for Create Post
	 */
	public void setCanCreatePost(boolean canCreatePost) {
		this.mCanCreatePost = canCreatePost;
	}

	/**
	 * Setter for the SelectionChoiceInterface to be called when users select an option
	 */
	public void setSelectionChoiceInterface(SelectionChoiceInterface selectionChoiceInterface) {
		this.mSelectionChoiceInterface = selectionChoiceInterface;
	}
}
