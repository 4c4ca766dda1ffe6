package com.dalrador.androidnative.home.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.home.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet offering up to four content creation rows; each row is shown only when its matching
 * option flag is true, and all default to hidden.
 */
public class HomeActivityContentCreationBottomSheet extends BottomSheetDialogFragment
{

    public static final String TAG = "HomeActivityContentCreationBottomSheet";

    private ConstraintLayout                mCreatePostRow;
    private ConstraintLayout                mCreateCommunityPostRow;
    private ConstraintLayout                mCreateStreamRow;
    private ConstraintLayout                mScheduleStreamRow;
    private ContentCreationSelectionInterface mContentCreationSelectionInterface;

    // These may be set before the views are inflated
    private boolean mCanSelectCreateCommunityPost = false;
    private boolean mCanSelectCreatePost          = false;
    private boolean mCanSelectCreateStream        = false;
    private boolean mCanSelectScheduleStream      = false;

    /**
     * Set the interface for the callbacks
     *
     * @param selectionListener The interface for the callbacks
     */
    public void setContentCreationSelectionInterface(ContentCreationSelectionInterface selectionListener)
    {
        // Without a listener, tapping a row does nothing and the sheet stays open.
        mContentCreationSelectionInterface = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =
                inflater.inflate(R.layout.bottom_sheet_home_activity_content_cration, container, false);

        mCreatePostRow = view.findViewById(R.id.content_creation_bottom_sheet_create_post_row);
        mCreateCommunityPostRow =
                view.findViewById(R.id.content_creation_bottom_sheet_create_community_post_row);
        mCreateStreamRow = view.findViewById(R.id.content_creation_bottom_sheet_create_stream_row);
        mScheduleStreamRow =
                view.findViewById(R.id.content_creation_bottom_sheet_schedule_stream_row);

        // Report an error if the layout was not inflated properly
        if (mCreatePostRow == null || mCreateStreamRow == null || mScheduleStreamRow == null)
        {
            RavenUtils.reportError(new Exception("Error inflating layout file properly."), null);
            // Returns the raw layout with no listeners attached and with visibility flags not
            // applied.
            return view;
        }

        // Create post
        mCreatePostRow.setOnClickListener(view1 ->
        {
            if (mContentCreationSelectionInterface != null)
            {
                mContentCreationSelectionInterface.onCreatePostSelection();
                // Dismissal happens only after the callback runs, and only when a listener is set.
                dismiss();
            }
        });

        // Create community post
        mCreateCommunityPostRow.setOnClickListener(view1 ->
        {
            if (mContentCreationSelectionInterface != null)
            {
                mContentCreationSelectionInterface.onCreateCommunityPostSelection();
                dismiss();
            }
        });

        // Create a live stream
        mCreateStreamRow.setOnClickListener(view1 ->
        {
            if (mContentCreationSelectionInterface != null)
            {
                mContentCreationSelectionInterface.onCreateStreamSelection();
                dismiss();
            }
        });

        // Schedule a live stream
        mScheduleStreamRow.setOnClickListener(view1 ->
        {
            if (mContentCreationSelectionInterface != null)
            {
                mContentCreationSelectionInterface.onScheduleStreamSelection();
                dismiss();
            }
        });

        // Set row visibilities
        mCreatePostRow.setVisibility(getVisibilityFromBoolean(mCanSelectCreatePost));
        mCreateCommunityPostRow.setVisibility(getVisibilityFromBoolean(mCanSelectCreateCommunityPost));
        mCreateStreamRow.setVisibility(getVisibilityFromBoolean(mCanSelectCreateStream));
        mScheduleStreamRow.setVisibility(getVisibilityFromBoolean(mCanSelectScheduleStream));

        return view;
    }

    /**
     * Set the visiblity of the create post button
     *
     * @param canSelect The boolean to set the visibility
     */
    public void setCreatePostOptionVisibility(boolean canSelect)
    {
        mCanSelectCreatePost = canSelect;
        if (mCreatePostRow != null)
            mCreatePostRow.setVisibility(getVisibilityFromBoolean(canSelect));
    }

    /**
     * Set the visiblity of the create stream row button
     *
     * @param canSelect The boolean to set the visibility
     */
    public void setCreateStreamOptionVisibility(boolean canSelect)
    {
        mCanSelectCreateStream = canSelect;
        if (mCreateStreamRow != null)
            mCreateStreamRow.setVisibility(getVisibilityFromBoolean(canSelect));
    }

    /**
     * Set the visiblity of the schedule stream row button
     *
     * @param canSelect The boolean to set the visibility
     */
    public void setCreateScheduledStreamOptionVisibility(boolean canSelect)
    {
        mCanSelectScheduleStream = canSelect;
        if (mScheduleStreamRow != null)
            mScheduleStreamRow.setVisibility(getVisibilityFromBoolean(canSelect));
    }

    /**
     * Set the visiblity of the create community post button
     *
     * @param canSelect The boolean to set the visibility
     */
    public void setCreateCommunityPostOptionVisibility(boolean canSelect)
    {
        mCanSelectCreateCommunityPost = canSelect;
        if (mCreateCommunityPostRow != null)
            mCreateCommunityPostRow.setVisibility(getVisibilityFromBoolean(canSelect));
    }

    /**
     * Get the view visibility for a boolean
     *
     * @param visibility The boolean to get the visibility for
     * @return The view visibility. Will be one of View.VISIBLE or View.GONE
     */
    private int getVisibilityFromBoolean(boolean visibility)
    {
        return visibility ?
                View.VISIBLE : View.GONE;
    }

    public interface ContentCreationSelectionInterface
    {
        void onCreateCommunityPostSelection();

        void onCreateStreamSelection();

        void onScheduleStreamSelection();

        void onCreatePostSelection();
    }
}
