/*
 * Binds a membership request into a row with avatar, display name and a checkbox, and reports the
 * user's check changes as adapter positions to a GroupInviteRowSelectedListener. Row taps only
 * toggle the box, so every report comes from the checkbox listener. That listener ignores changes
 * made while mIsBinding is set by setData, changes with no listener attached, and changes while
 * the row's parent is not a RecyclerView.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.GroupInviteRowSelectedListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Checkable row for a membership request to a group; checking or unchecking reports the row's adapter position.
 */
public class GroupRequestView extends FrameLayout {

    private RoundedImageView mAvatar;
    private TextView mDisplayNameText;
    private AppCompatCheckBox mCheckBox;

    private GroupInviteRowSelectedListener mListener;
    /**
     * Raised only while setData resets the checkbox, so that reset is not reported.
     */
    private boolean mIsBinding;

    public GroupRequestView(Context context) {
        super(context);
        initView();
    }

    public GroupRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.group_request_view, this);

        mAvatar = findViewById(R.id.group_request_view_avatar);
        mDisplayNameText = findViewById(R.id.group_request_view_display_name_text);
        mCheckBox = findViewById(R.id.group_request_view_check_box);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on any part of the row flips the box, which in turn runs the change
                // listener below.
                mCheckBox.toggle();
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The parent must be a RecyclerView because the position is asked of it; outside
                // one, changes are silently dropped.
                if (mIsBinding || mListener == null || !(getParent() instanceof RecyclerView)) {
                    return;
                }

                // Read at the moment of the change, so a row that has moved reports its current
                // position. The position is -1 (RecyclerView.NO_POSITION) when no adapter item is
                // bound, and it is forwarded as it is.
                int position = ((RecyclerView) getParent()).getChildAdapterPosition(GroupRequestView.this);
                if (isChecked) {
                    mListener.onRowSelected(position);
                } else {
                    mListener.onRowDeselected(position);
                }
            }
        });
    }

    /**
     * A bound row starts unchecked; rebinding does not report a deselection.
     */
    public void setData(Membership membership) {
        // The listener fires synchronously inside setChecked, so the flag must be up first.
        // Otherwise, reusing a checked row for another request would report that request as
        // deselected.
        mIsBinding = true;
        mCheckBox.setChecked(false);
        mIsBinding = false;

        mDisplayNameText.setText(membership.displayName);
        // Loading uses the default avatar as both placeholder and error image.
        GlideApp.with(getContext())
                .load(membership.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(mAvatar);
    }

    public void setCheckToggleListener(GroupInviteRowSelectedListener listener) {
        // Kept across rebinds; passing null stops all reports.
        mListener = listener;
    }
}
