/*
 * A bottom sheet with edit and delete actions for a row in the scheduled streams list. A tap calls
 * the caller's listener and then dismisses the sheet. As with the stream-as sheet, each visibility
 * setter stores a flag, and onCreateView applies the stored flags after wiring the click handlers,
 * so the order of calls does not matter. Both actions are shown by default.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ScheduledStreamsListRowOptionsBottomSheet extends BottomSheetDialogFragment {
    public static final String TAG = "ScheduledStreamsListRowOptionsBottomSheet";

    private ConstraintLayout mDeleteRow;
    private ConstraintLayout mEditRow;
    private StreamOptionSelectionInterface mStreamOptionSelectionInterface;
    /**
     * Both default to shown unless the setters hide them before or after the view is built.
     */
    private boolean mCanSelectDelete = true;
    private boolean mCanSelectEdit = true;

    public void setStreamOptionSelectionInterface(StreamOptionSelectionInterface streamOptionSelectionInterface) {
        mStreamOptionSelectionInterface = streamOptionSelectionInterface;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_scheduled_streams_list_row_choice, container, false);
        mEditRow = view.findViewById(R.id.schedule_stream_stream_list_row_choice_bottom_sheet_edit_row);
        mDeleteRow = view.findViewById(R.id.schedule_stream_stream_list_row_choice_bottom_sheet_delete_row);

        // Report and bail out if any expected row is missing from the layout
        if(mEditRow == null || mDeleteRow == null){
            RavenUtils.reportError(new Exception("Error inflating layout file properly."), null);
            // The view is returned without click handlers or stored visibility, so both rows keep
            // the state their layout defines.
            return view;
        }

        // Setting up option click listeners
        mEditRow.setOnClickListener((v) -> {
            // dismiss runs only when a listener is set, so a tap with no listener leaves the sheet
            // open and does nothing.
            if(mStreamOptionSelectionInterface != null){
                mStreamOptionSelectionInterface.onEditSelection();
                dismiss();
            }
        });

        mDeleteRow.setOnClickListener((v) -> {
            if(mStreamOptionSelectionInterface != null){
                mStreamOptionSelectionInterface.onDeleteSelection();
                dismiss();
            }
        });

        // Setting option visibility
        mDeleteRow.setVisibility(getVisibilityFromBoolean(mCanSelectDelete));
        mEditRow.setVisibility(getVisibilityFromBoolean(mCanSelectEdit));

        return view;
    }

    /**
     * Sets whether or not the delete option should be shown
     * @param visible
     */
    public void setDeleteOptionVisibility(boolean visible){
        // The flag is kept for onCreateView in case this runs before the rows are inflated, which
        // the null check allows.
        mCanSelectDelete = visible;
        if(mDeleteRow != null){
            mDeleteRow.setVisibility(getVisibilityFromBoolean(visible));
        }
    }

    /**
     * Sets whether or not the edit option should be shown
     * @param visible
     */
    public void setEditOptionVisibility(boolean visible){
        mCanSelectEdit = visible;
        if(mEditRow != null){
            mEditRow.setVisibility(getVisibilityFromBoolean(visible));
        }
    }

    /**
     * Converts boolean value to a visibility value
     * @param visible
     * @return
     */
    private int getVisibilityFromBoolean(boolean visible){
        // GONE rather than INVISIBLE, so a hidden action takes no space in the sheet.
        return visible ? View.VISIBLE : View.GONE;
    }

    public interface StreamOptionSelectionInterface{
        void onEditSelection();
        void onDeleteSelection();
    }
}
