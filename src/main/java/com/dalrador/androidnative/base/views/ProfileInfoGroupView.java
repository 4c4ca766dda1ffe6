/*
 * Compact group entry with an avatar and display name that opens the group's detail screen when
 * tapped. setData caches the group that the click handler passes along.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileInfoGroupView extends FrameLayout {

    private Group mGroup;

    private RoundedImageView    mAvatar;
    private TextView            mDisplayNameText;

    public ProfileInfoGroupView(Context context)
            { super(context); initView(); }

    public ProfileInfoGroupView(Context context, AttributeSet attrs)
            { super(context, attrs); initView(); }

    public ProfileInfoGroupView(Context context, AttributeSet attrs, int defStyleAttr)
            { super(context, attrs, defStyleAttr); initView(); }

    //----------------------------------------------------------------
    // Init
    //----------------------------------------------------------------

    private void initView() {
        inflate(getContext(), R.layout.profile_info_group_view, this);

        mAvatar             = (RoundedImageView) findViewById(R.id.profile_info_group_avatar);
        mDisplayNameText    = (TextView) findViewById(R.id.profile_info_group_name_text);

        // The whole view is the tap target; taps before setData do nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(mGroup != null) {
                    getContext().startActivity(GroupDetailActivity.newIntent(getContext(), mGroup));
                }
            }
        });
    }

    //----------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------

    public void setData(Group group) {
        // Null is ignored, and the previous group and name are kept.
        if(group != null) {
            mGroup = group;
            // The image request runs only when the small avatar string is non-empty, but the URL
            // loaded is the large avatar; otherwise the previous image stays.
            if(group.getSmallAvatar() != null && !group.getSmallAvatar().isEmpty())
                GlideApp.with(getContext()).load(group.getLargeAvatar()).into(mAvatar);

            mDisplayNameText.setText(group.displayName);
        }
    }

}
