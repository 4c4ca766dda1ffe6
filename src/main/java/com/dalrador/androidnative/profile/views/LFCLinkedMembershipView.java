/*
 * Shows one linked membership as a row with its name, external id and an unlink button, and
 * reports unlink taps to a listener. The button's click handler is set up once at inflation and
 * reads the current data and listener fields only when tapped. Because of this, setData and
 * setLfcLinkedMembershipSelectedListener can be called in either order, and a tap before both are
 * set does nothing.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.interfaces.LFCLinkedMembershipSelectedListener;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;

/**
 * Single row view for a list of linked memberships
 */
public class LFCLinkedMembershipView extends FrameLayout {

    private LinearLayout mRootLayout;
    private TextView mMembershipTitle;
    private TextView mEmailText;
    private TextView mUnlinkButton;

    private LFCLinkedMembershipSelectedListener mListener;
    /**
     * Last membership passed to setData. The unlink click sends this object to the listener.
     */
    private LFCLinkedMembership mData;

    public LFCLinkedMembershipView(Context context) {
        super(context);
        initView();
    }

    public LFCLinkedMembershipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LFCLinkedMembershipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lfc_linked_membership_view, this);
        mRootLayout = (LinearLayout) findViewById(R.id.lfc_linked_membership_view__root_layout);
        mMembershipTitle = (TextView) findViewById(R.id.lfc_linked_membership_view__membership_title);
        mEmailText = (TextView) findViewById(R.id.lfc_linked_membership_view__email_text);
        mUnlinkButton = (TextView) findViewById(R.id.lfc_linked_membership_view__unlink_button);
        mUnlinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null && mListener != null) {
                    mListener.onUnlinkButtonClicked(mData);
                }
            }
        });
    }


    public LFCLinkedMembership getData() {
        return mData;
    }

    public void setData(LFCLinkedMembership data) {
        // A null argument is ignored, leaving the previous membership and its text in place.
        if (data != null) {
            mData = data;
            mMembershipTitle.setText(data.name);
            // The external id is shown in the email field. Without inner data this text is not
            // cleared and keeps any earlier value.
            if (data.data != null) {
                mEmailText.setText(data.data.externalId);
            }
            // The unlink button appears only when inner data exists and allows unlinking, and it
            // is hidden in every other case.
            if (data.data != null && data.data.canUnlink) {
                mUnlinkButton.setVisibility(VISIBLE);
            } else {
                mUnlinkButton.setVisibility(GONE);
            }
        }
    }


    public void setLfcLinkedMembershipSelectedListener(LFCLinkedMembershipSelectedListener listener) {
        mListener = listener;
    }
}
