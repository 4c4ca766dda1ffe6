/*
 * Builds a row from account_switcher_account_view, fills its name text and rounded avatar from
 * either a membership or a community, and forwards row clicks to a listener. The click handler
 * reads mData and mListener when the click happens, so either can be set after the row is shown
 * and still take effect. Only the membership overload of setData changes mData; after the
 * community overload, a click reports whatever membership was stored earlier, or null.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.AccountSwitcherAccountSelectedListener;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * One selectable row in the account switcher showing a name and avatar. Clicks report the last
 * DalradorMembership passed to setData.
 */
public class AccountSwitcherAccountView extends FrameLayout {

    private RoundedImageView mAvatar;
    private TextView mDisplayNameText;

    /**
     * Membership reported on click; null until setData(DalradorMembership) runs.
     */
    private DalradorMembership mData;

    private AccountSwitcherAccountSelectedListener mListener;

    public AccountSwitcherAccountView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AccountSwitcherAccountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountSwitcherAccountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.account_switcher_account_view, this);
        mAvatar = findViewById(R.id.account_switcher_account_view_avatar);
        mDisplayNameText = findViewById(R.id.account_switcher_account_view_display_name_text);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored.
                if (mListener != null) {
                    mListener.onAccountSelected(mData);
                }
            }
        });
    }

    public void setAccountSwitcherAccountSelectedListener(AccountSwitcherAccountSelectedListener listener) {
        mListener = listener;
    }

    public void setData(DalradorMembership data) {
        // Stored before the null checks, so a null or membership-less value still replaces the
        // earlier one and is what a click reports.
        mData = data;
        // When there is no membership, the previous name and avatar stay on screen.
        if (mData != null && mData.membership != null) {
            mDisplayNameText.setText(mData.membership.displayName);
            // The avatar is loaded only when one exists; otherwise the image view keeps whatever
            // it showed before.
            if (mData.membership.getAvatar() != null) {
                GlideApp.with(getContext()).load(mData.membership.getAvatar()).into(mAvatar);
            }
        }
    }

    /**
     * Display only: the name and icon are shown, but mData is left unchanged.
     */
    public void setData(Community communityData) {
        if (communityData != null) {
            mDisplayNameText.setText(communityData.name);
            if (communityData.icon != null) {
                GlideApp.with(getContext()).load(communityData.icon).into(mAvatar);
            }
        }
    }
}
