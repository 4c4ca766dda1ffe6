/*
 * A bottom sheet that offers three ways to stream a scheduled stream (account, community or group)
 * and passes each tap to a listener supplied by the caller. Each visibility setter stores its flag
 * and, once the rows exist, also applies it to the row at once. onCreateView wires the click
 * handlers and then applies the stored flags, so the setters may be called before or after the
 * view is created. By default only the account row is shown. Nothing in this class dismisses the
 * sheet after a tap.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ScheduledStreamStreamAsBottomSheet extends BottomSheetDialogFragment {
    public static final String TAG = "ScheduledStreamStreamAsBottomSheet";

    private LinearLayout mAccountRow;
    private LinearLayout mCommunityRow;
    private LinearLayout mGroupRow;
    /**
     * Read when a row is tapped, not when it is wired, so a listener set after onCreateView still
     * receives taps. While it is null, taps do nothing.
     */
    private StreamAsSelectionInterface mStreamAsSelectionInterface;
    /**
     * These three defaults (community hidden, group hidden, account shown) apply whenever the
     * matching setter is not called before the view is built.
     */
    private boolean mCanSelectCommunity = false;
    private boolean mCanSelectGroup = false;
    private boolean mCanSelectAccount = true;

    public void setStreamAsSelectionInterface(StreamAsSelectionInterface streamAsSelectionInterface) {
        mStreamAsSelectionInterface = streamAsSelectionInterface;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.bottom_sheet_scheduled_streams_stream_as, container, false);
        mAccountRow = view.findViewById(R.id.schedule_stream_stream_as_bottom_sheet_account_row);
        mCommunityRow = view.findViewById(R.id.schedule_stream_stream_as_bottom_sheet_community_row);
        mGroupRow = view.findViewById(R.id.schedule_stream_stream_as_bottom_sheet_group_row);

        // Report and bail out if any expected row is missing from the layout
        if(mAccountRow == null || mCommunityRow == null || mGroupRow == null){
            RavenUtils.reportError(new Exception("Error inflating layout file properly."), null);
            // The view is returned without click handlers or stored visibility, so every row keeps
            // the state its layout defines.
            return view;
        }

        // Setting up option click listeners
        mAccountRow.setOnClickListener((v) -> {
            // The null check runs on every tap, so taps before a listener is set are ignored
            // rather than failing.
            if(mStreamAsSelectionInterface != null){
                mStreamAsSelectionInterface.onAccountSelection();
            }
        });

        mCommunityRow.setOnClickListener((v) -> {
            if(mStreamAsSelectionInterface != null){
                mStreamAsSelectionInterface.onCommunitySelection();
            }
        });

        mGroupRow.setOnClickListener((v) -> {
            if(mStreamAsSelectionInterface != null){
                mStreamAsSelectionInterface.onGroupSelection();
            }
        });

        // Setting option visibility
        mCommunityRow.setVisibility(getVisibilityFromBoolean(mCanSelectCommunity));
        mGroupRow.setVisibility(getVisibilityFromBoolean(mCanSelectGroup));
        mAccountRow.setVisibility(getVisibilityFromBoolean(mCanSelectAccount));

        return view;
    }

    /**
     * Sets whether or not the community option should be shown
     * @param visible
     */
    public void setCommunityOptionVisibility(boolean visible){
        // The flag is kept so that onCreateView can apply it later if this runs before the rows
        // are inflated; the null check covers that case.
        mCanSelectCommunity = visible;
        if(mCommunityRow != null){
            mCommunityRow.setVisibility(getVisibilityFromBoolean(visible));
        }
    }

    /**
     * Sets whether or not the group option should be shown
     * @param visible
     */
    public void setGroupOptionVisibility(boolean visible){
        mCanSelectGroup = visible;
        if(mGroupRow != null){
            mGroupRow.setVisibility(getVisibilityFromBoolean(visible));
        }
    }

    /**
     * Sets whether or not the account option should be shown
     * @param visible
     */
    public void setAccountOptionVisibility(boolean visible){
        mCanSelectAccount = visible;
        if(mAccountRow != null){
            mAccountRow.setVisibility(getVisibilityFromBoolean(visible));
        }
    }

    /**
     * Converts boolean value to a visibility value
     * @param visible
     * @return
     */
    private int getVisibilityFromBoolean(boolean visible){
        // GONE rather than INVISIBLE, so a hidden row also gives up its space in the sheet.
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * The sheet calls one method per row: account, community or group.
     */
    public interface StreamAsSelectionInterface{
        void onAccountSelection();
        void onCommunitySelection();
        void onGroupSelection();
    }
}
