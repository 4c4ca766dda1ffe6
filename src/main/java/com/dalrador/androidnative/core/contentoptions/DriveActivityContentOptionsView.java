package com.dalrador.androidnative.core.contentoptions;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.views.ContentOptionView;

import java.util.HashMap;

/**
 * <p>
 * Descriptions: Content options for uploading files and creating folders in the drive
 */

public class DriveActivityContentOptionsView extends AbstractBaseContentOptionsView {

	private boolean mCanUploadFile = false;
	private boolean mCanCreateFolder = false;

	private SelectionChoiceInterface mSelectionChoiceInterface;

	/**
	 * Possible views to be displayed
	 */
	public enum ContentOptionsEnum {
		UPLOAD_FILE,
		CREATE_FOLDER
	}

	/**
	 * Callback to notify when the user selects and option
	 */
	public interface SelectionChoiceInterface {
		void uploadFile();
		void createFolder();
	}

	/**
	 * Constructor
	 */
	public DriveActivityContentOptionsView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 */
	public DriveActivityContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
		super(fragment, params);
	}

	/**
	 * Create an option to upload a file
	 */
	private ContentOptionView getUploadFileOption() {

		ContentOptionView uploadFileOption = new ContentOptionView(mFragment.getContext());
		uploadFileOption.setTitle(getContext().getString(R.string.drive__drive_list__upload_file__button_title));
		uploadFileOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a callback the tap only closes the dialog.
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.uploadFile();
				}
				// The dialog is dismissed after the callback returns, whether or not a callback
				// was set.
				mFragment.dismiss();
			}
		});
		return uploadFileOption;
	}

	/**
	 * Create an option to create a new folder
	 */
	private ContentOptionView getCreateFolderOption() {
		ContentOptionView createFolderOption = new ContentOptionView(mFragment.getContext());
		createFolderOption.setTitle(getContext().getString(R.string.drive__drive_list__create_folder__button_title));
		createFolderOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSelectionChoiceInterface != null) {
					mSelectionChoiceInterface.createFolder();
				}
				mFragment.dismiss();
			}
		});
		return createFolderOption;
	}

	/**
	 * Create the Views to be displayed in the dialog
	 */
	@Override
	void createOptionViews() {
		// Both flags default to false, so unless a setter runs before attach the dialog closes
		// right away and shows nothing.
		if (!mCanUploadFile && !mCanCreateFolder) {
			mFragment.dismiss();
		}

		// Upload is listed before create folder because that is the enum declaration order.
		for (ContentOptionsEnum coe : ContentOptionsEnum.values()) {
			switch (coe) {
				case UPLOAD_FILE:
					if (mCanUploadFile) {
						addView(getUploadFileOption());
					}
					break;
				case CREATE_FOLDER:
					if (mCanCreateFolder) {
						addView(getCreateFolderOption());
					}
					break;
			}
		}
	}

	/**
	 * Setter for File Upload
	 */
	public void setCanUploadFile(boolean canUploadFile) {
		// Takes effect only if called before the view is attached, since the option views are
		// built at attach time.
		this.mCanUploadFile = canUploadFile;
	}


	/**
	 * Setter for Create a Folder
	 */
	public void setCanCreateFolder(boolean canCreateFolder) {
		this.mCanCreateFolder = canCreateFolder;
	}

	/**
	 * Setter for the SelectionChoiceInterface to be called when users select an option
	 */
	public void setSelectionChoiceInterface(SelectionChoiceInterface selectionChoiceInterface) {
		this.mSelectionChoiceInterface = selectionChoiceInterface;
	}

}
