/*
 * Shows a bottom sheet with one row for creating a post and one for creating a stream in a group,
 * and passes taps on either row to a callback listener. The group can arrive through setData
 * before or after the view exists. If it comes first, onCreateView renders it; if the fragment
 * already has a context, setData renders it at once. Each row shows only when the group's
 * membership has isMember, isAdmin or isOwner set. The listener must be set before a row is
 * tapped, because the click handlers call it without checking for null.
 */
package com.dalrador.androidnative.core.views.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class GroupDetailCreateMediaBottomSheet extends BottomSheetDialogFragment {


    /* VIEW */
    private LinearLayout mCreatePostRow;
    private LinearLayout mCreateStreamRow;

    /* CALLBACK LISTENERS */
    private GroupDetailCreateMediaCallbackListener mGroupDetailCreateMediaCallbackListener;

    /* DATA */
    private Group mGroup;

    /**
     * Takes no arguments, so the group and the listener are supplied afterwards through setData
     * and the listener setter.
     */
    public static GroupDetailCreateMediaBottomSheet newInstance() {
        return new GroupDetailCreateMediaBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the dialog that hosts this fragment places the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_detail_create_media, container, false);


        mCreatePostRow = (LinearLayout) rootView.findViewById(R.id.group_detail_create_media_bottom_sheet_create_post_row);
        mCreateStreamRow = (LinearLayout) rootView.findViewById(R.id.group_detail_create_media_bottom_sheet_create_stream_row);

        mCreatePostRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGroupDetailCreateMediaCallbackListener.onCreatePost();
            }
        });

        mCreateStreamRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGroupDetailCreateMediaCallbackListener.onCreateStream();
            }
        });


        // Covers setData being called before the view existed: the stored group is applied now
        // that the rows are found.
        if ( mGroup != null ) {
            renderData();
        }

        return rootView;
    }

    private void renderData() {
        // setData can call this at any time, so it does nothing while the fragment has no context.
        if ( mGroup != null && getContext() != null ) {
            if ( canCreatePost() ) {
                mCreatePostRow.setVisibility(View.VISIBLE);
            } else {
                mCreatePostRow.setVisibility(View.GONE);
            }
            if ( canCreateStream() ) {
                mCreateStreamRow.setVisibility(View.VISIBLE);
            } else {
                mCreateStreamRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false for a missing group or a missing membership. Otherwise any one of the three
     * flags is enough; for example, an admin who is not marked as a member still gets the row.
     */
    private boolean canCreatePost() {
        if ( mGroup != null && mGroup.membership != null ) {
            if ( mGroup.membership.isMember || mGroup.membership.isAdmin || mGroup.membership.isOwner ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same rule as canCreatePost, so the post row and the stream row are always shown or
     * hidden together.
     */
    private boolean canCreateStream() {
        if ( mGroup != null && mGroup.membership != null ) {
            if ( mGroup.membership.isMember || mGroup.membership.isAdmin || mGroup.membership.isOwner ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setGroupDetailCreateMediaCallbackListener( GroupDetailCreateMediaCallbackListener callbackListener ) {
        mGroupDetailCreateMediaCallbackListener = callbackListener;
    }
    /**
     * Keeps the group so that a later onCreateView can render it, and renders straight away when
     * the fragment is attached.
     */
    public void setData(Group group) {
        mGroup = group;
        if ( getContext() != null ) {
            renderData();
        }
    }

    public interface GroupDetailCreateMediaCallbackListener {
        void onCreatePost();
        void onCreateStream();
    }
}
