/*
 * Binds a Group into a list row and keeps it so a tap can open that group's detail screen. setData
 * fills in the name, a public or private label chosen from isPublic, a member count when
 * statistics are present, and the small avatar. Until setData has run, taps do nothing.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Row of a group list: avatar, name, privacy and member count; a tap opens the group.
 */
public class GroupView extends FrameLayout {

    private RoundedImageView mAvatar;
    private TextView mDisplayNameText;
    private TextView mPrivacyText;
    private TextView mMemberCountText;

    /**
     * Set by setData and read only by the click handler; null before the first bind.
     */
    private Group mGroup;

    public GroupView(Context context) {
        super(context);
        initView();
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.group_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mAvatar = findViewById(R.id.group_view_avatar);
        mDisplayNameText = findViewById(R.id.group_view_display_name_text);
        mPrivacyText = findViewById(R.id.group_view_privacy_text);
        mMemberCountText = findViewById(R.id.group_view_member_count_text);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards taps that come before any data is bound.
                if (mGroup != null) {
                    getContext().startActivity(GroupDetailActivity.newIntent(getContext(), mGroup));
                }
            }
        });
    }

    public void setData(Group group) {
        mGroup = group;

        mDisplayNameText.setText(group.displayName);
        // One of two fixed string resources, chosen by isPublic.
        mPrivacyText.setText(group.isPublic ? R.string.groups__public_group__public_group_title : R.string.groups__private_group__private_group_title);

        // Both statistics and its members part must be present. Otherwise the count line is hidden
        // rather than showing zero, and a recycled row does not keep the previous group's count.
        if (group.statistics != null && group.statistics.members != null) {
            int count = group.statistics.members.count;
            // count is passed twice: once to pick the plural form and once as the format argument.
            // For example, 1 selects the singular form and 12 the plural form in English.
            mMemberCountText.setText(getResources().getQuantityString(R.plurals.common__members, count, count));
            mMemberCountText.setVisibility(View.VISIBLE);
        } else {
            mMemberCountText.setVisibility(View.GONE);
        }

        GlideApp.with(getContext())
                .load(group.getSmallAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(mAvatar);
    }
}
