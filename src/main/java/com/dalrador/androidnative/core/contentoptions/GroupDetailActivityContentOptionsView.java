package com.dalrador.androidnative.core.contentoptions;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.views.ContentOptionView;

import java.util.HashMap;

/**
 * <p>
 * Descriptions: Content options for creating posts and announcements in a group
 */

public class GroupDetailActivityContentOptionsView extends AbstractBaseContentOptionsView {

	private boolean mCanCreateGroupAnnouncement = false;
	private boolean mCanCreatePost = false;

	private SelectionChoiceInterface mSelectionChoiceInterface;

	/**
	 * Possible views to be displayed
	 */
	public enum ContentOptionsEnum {
		CREATE_POST,
		CREATE_GROUP_ANNOUNCEMENT
	}

	/**
	 * Callback to notify when the user selects and option
	 */
	public interface SelectionChoiceInterface {
		void createPostOption();
		void createGroupAnnouncementOption();
	}

	/**
	 * Constructor
	 */
	public GroupDetailActivityContentOptionsView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 */
	public GroupDetailActivityContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
		super(fragment, params);
	}

	/**
	 * Create an option to create a group announcement
	 */
	private ContentOptionView getCreateGroupAnnouncementOption() {
		ContentOptionView createGroupPostOption = new ContentOptionView(mFragment.getContext());
		// The announcement row reuses the group post title string.
		createGroupPostOption.setTitle(getContext().getString(R.string.action_fab_create_group_post));
		createGroupPostOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback the choice is dropped, but the dialog still closes.
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.createGroupAnnouncementOption();
				}
				// Dismissal happens after the callback in every case.
				mFragment.dismiss();
			}
		});
		return createGroupPostOption;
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
		// With neither permission set the dialog is dismissed; the loop below then adds nothing.
		if (!mCanCreatePost && !mCanCreateGroupAnnouncement) {
			mFragment.dismiss();
		}

		// Post is listed before group announcement because that is the enum declaration order.
		for (ContentOptionsEnum coe : ContentOptionsEnum.values()) {
			switch (coe) {
				case CREATE_POST:
					if (mCanCreatePost) {
						addView(getCreatePostOption());
					}
					break;
				case CREATE_GROUP_ANNOUNCEMENT:
					if (mCanCreateGroupAnnouncement) {
						addView(getCreateGroupAnnouncementOption());
					}
					break;
			}
		}
	}

	/**
	 * Setter for Create Post
	 */
	public void setCanCreatePost(boolean canCreatePost) {
		// Must be called before the view is attached; later changes do not rebuild the options.
		this.mCanCreatePost = canCreatePost;
	}

	/**
	 * Setter for Create Group Announcement
	 */
	public void setCanCreateGroupAnnouncement(boolean canCreateGroupAnnouncement) {
		this.mCanCreateGroupAnnouncement = canCreateGroupAnnouncement;
	}

	/**
	 * Setter for the SelectionChoiceInterface to be called when users select an option
	 */
	public void setSelectionChoiceInterface(SelectionChoiceInterface selectionChoiceInterface) {
		this.mSelectionChoiceInterface = selectionChoiceInterface;
	}

}
