/*
 * Shows a bottom sheet with two rows, take a photo and choose a photo, for a group picture, and
 * passes the tap to a callback listener. The sheet holds no data and has no rendering step. Both
 * rows are always shown, as the layout defines them. If no listener is set, both handlers check
 * for null, so a tap does nothing.
 */
package com.dalrador.androidnative.core.views.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.core.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class GroupPhotoOptionsBottomSheet extends BottomSheetDialogFragment {


    /* VIEW */
    private LinearLayout mTakePhotoRow;
    private LinearLayout mChoosePhotoRow;

    /* CALLBACK LISTENERS */
    private GroupPhotoOptionsCallbackListener mGroupPhotoOptionsCallbackListener;

    /**
     * Takes no arguments; the caller sets the listener on the returned instance before showing it.
     */
    public static GroupPhotoOptionsBottomSheet newInstance() {
        return new GroupPhotoOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_photo_options, container);

        mTakePhotoRow = (LinearLayout) rootView.findViewById(R.id.group_photo_options_bottom_sheet_take_photo_row);
        mChoosePhotoRow = (LinearLayout) rootView.findViewById(R.id.group_photo_options_bottom_sheet_choose_photo_row);

        // The handler reads the listener when the row is tapped, so setting the listener after the
        // view is created still works.
        mTakePhotoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mGroupPhotoOptionsCallbackListener != null ) {
                    mGroupPhotoOptionsCallbackListener.onTakePhoto();
                }
            }
        });

        mChoosePhotoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mGroupPhotoOptionsCallbackListener != null ) {
                    mGroupPhotoOptionsCallbackListener.onChoosePhoto();
                }
            }
        });

        return rootView;
    }

    /**
     * The listener may be replaced at any time; the next tap goes to the most recent one.
     */
    public void setGroupPhotoOptionsCallbackListener( GroupPhotoOptionsCallbackListener callbackListener ) {
        mGroupPhotoOptionsCallbackListener = callbackListener;
    }

    /**
     * The sheet does not pick or take the photo itself. It only reports which of the two options
     * was tapped.
     */
    public interface GroupPhotoOptionsCallbackListener {

        void onTakePhoto();
        void onChoosePhoto();
    }
}
