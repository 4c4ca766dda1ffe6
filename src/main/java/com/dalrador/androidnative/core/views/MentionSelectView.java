/*
 * A single row of the mention popup that shows a member's avatar and display name. A click
 * anywhere on the row calls the MentionSelectListener, which MemberSearchPopupWindow sets on each
 * row to report that row's member.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.MentionSelectListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class MentionSelectView extends LinearLayout {

    private Membership mMembership;

    private RoundedImageView mAvatar;
    private TextView mDisplayName;

    private MentionSelectListener mListener;


    public MentionSelectView(Context context) {
        super(context);
        initView();
    }

    public MentionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MentionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mention_select_view, this);

        mAvatar = findViewById(R.id.mention_select_avatar);
        mDisplayName = findViewById(R.id.mention_select_display_name);

        // The click handler covers the whole row, not only the avatar or the name.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setListener is ignored.
                if (mListener != null) {
                    mListener.onViewSelected();
                }
            }
        });
    }

    public void setData(Membership membership) {
        // A null membership leaves the row's earlier content unchanged.
        if (null != membership) {
            mMembership = membership;

            // Glide loads the avatar with default_avatar as placeholder and on error; when
            // getAvatar is null, no load starts and the image view is not touched.
            if (null != membership.getAvatar()) {
                GlideApp.with(getContext())
                        .load(membership.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(mAvatar);
            }

            mDisplayName.setText(membership.displayName);
        }
    }

    public void setListener(MentionSelectListener listener) {
        mListener = listener;
    }
}
