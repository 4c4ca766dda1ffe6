/*
 * Switches between a drive picker button and a panel that describes one chosen DriveFile. When
 * selection is enabled and the host is PostModalActivity, a picker tap asks the activity to start
 * drive selection. setSelectedDriveFile labels the file by MIME type and shows the panel. Passing
 * null, including through the remove text, brings back the picker, and that switch notifies the
 * data-changed listener with allDataRemoved.
 */
package com.dalrador.androidnative.base.views.postmodal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.interfaces.PostModalSelectedDataChangedListener;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

public class DriveSelectionView extends FrameLayout {
    /**
     * The single selected file, or null while the picker is shown.
     */
    private DriveFile mDriveFile;
    private PostModalSelectedDataChangedListener mListener;

    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.25f;

    private boolean mSelectionEnabled;
    private FrameLayout mSelectDriveView;
    private LinearLayout mSelectedFileView;
    private TextView mSelectedFileNameText;
    private TextView mSelectedFileRemoveText;
    private TextView mSelectedFileHeaderText;

    public DriveSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectionEnabled = true;
        initView();
    }

    public DriveSelectionView(Context context) {
        super(context);
        mSelectionEnabled = true;
        initView();
    }

    public DriveSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectionEnabled = true;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.post_modal_drive_selection_view, this);
        mSelectDriveView = findViewById(R.id.post_modal_drive_selection_select_view);
        mSelectDriveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while selection is disabled does nothing here, and no alert is shown.
                if (getContext() instanceof PostModalActivity && mSelectionEnabled) {
                    ((PostModalActivity) getContext()).onSelectDriveViewClicked();
                }
            }
        });
        mSelectedFileView = findViewById(R.id.post_modal_drive_selection_selected_view);
        mSelectedFileNameText = findViewById(R.id.post_modal_drive_selection_filename_text);
        mSelectedFileHeaderText = findViewById(R.id.post_modal_drive_selection_header_text);

        mSelectedFileRemoveText = findViewById(R.id.post_modal_drive_selection_remove_text);
        mSelectedFileRemoveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the file clears the selection and switches back to the selector.
                setSelectedDriveFile(null);
            }
        });

        // Starts in the picker state; no listener can be set yet, so this first call sends no
        // allDataRemoved.
        showDriveSelector();
    }

    public DriveFile getSelectedDriveFile() {
        return mDriveFile;
    }

    public void setSelectedDriveFile(DriveFile driveFile) {
        mDriveFile = driveFile;

        if (mDriveFile != null) {
            // Image is tested before video, so a type that both helpers accept gets the photo
            // label; anything neither accepts gets the generic file label.
            if (MimeTypeUtils.isImage(mDriveFile.mimetype)) {
                mSelectedFileHeaderText.setText(getResources().getString(R.string.drive__drive_list__photo_attachment_label));
            } else if (MimeTypeUtils.isVideo(mDriveFile.mimetype)) {
                mSelectedFileHeaderText.setText(getResources().getString(R.string.drive__drive_list__video_attachment_label));
            } else {
                mSelectedFileHeaderText.setText(getResources().getString(R.string.drive__drive_list__file_attachment_label));
            }

            // The name text is written only here, so clearing the selection leaves the old name in
            // the hidden panel.
            mSelectedFileNameText.setText(mDriveFile.name);
            showSelectedDriveView();
        } else {
            // Clearing goes through showDriveSelector, which is what notifies the listener.
            showDriveSelector();
        }
    }

    public void setDataChangedListener(PostModalSelectedDataChangedListener listener) {
        mListener = listener;
    }

    private void showSelectedDriveView() {
        mSelectDriveView.setVisibility(View.GONE);
        mSelectedFileView.setVisibility(View.VISIBLE);
    }

    /**
     * Every switch back to the picker notifies allDataRemoved, even when no file was selected; for
     * example, calling setSelectedDriveFile(null) twice sends two callbacks.
     */
    private void showDriveSelector() {
        mSelectDriveView.setVisibility(View.VISIBLE);
        mSelectedFileView.setVisibility(View.GONE);

        if (mListener != null) {
            mListener.allDataRemoved();
        }
    }

    /**
     * Changes only the picker's look; the tap handler reads mSelectionEnabled itself.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        mSelectionEnabled = selectionEnabled;

        if (mSelectionEnabled) {
            mSelectDriveView.setAlpha(ALPHA_ENABLED);
        } else {
            mSelectDriveView.setAlpha(ALPHA_DISABLED);
        }
    }
}
