/*
 * Greets the current membership on the walkthrough's intro screen with a formatted title and its
 * avatar, and lets the user change that avatar. initView wires the edit-avatar text to the hosting
 * WalkthroughActivity's permission-and-gallery flow and then fills the view once through
 * updateData. updateData is public and re-reads the global membership on each call, so it can be
 * called again to refresh the title and avatar.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.WalkthroughActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class WalkthroughIntroView extends FrameLayout {
    private RoundedImageView mAvatarView;

    private TextView mTitleTextView;

    public WalkthroughIntroView(@NonNull Context context) {
        super(context);

        initView();
    }

    public WalkthroughIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WalkthroughIntroView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView()
    {
        WalkthroughIntroView.inflate(getContext(), R.layout.walkthrough_intro_view, this);

        mAvatarView = findViewById(R.id.walkthrough_intro_avatar_view);

        mTitleTextView = findViewById(R.id.walkthrough_intro_title_text_view);

        TextView mEditAvatarTextView = findViewById(R.id.walkthrough_intro_edit_avatar_text_view);

        mEditAvatarTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only a WalkthroughActivity host can start the upload; in any other context the
                // tap is ignored.
                if (getContext() instanceof WalkthroughActivity)
                {
                    ((WalkthroughActivity) getContext()).requestPermissionsAndOpenGalleryForAvatarUpload();
                }
            }
        });

        // Runs last so that the title and avatar views found above are set before they are filled.
        updateData();
    }

    public void updateData()
    {
        // Read fresh on each call rather than cached, so repeated calls pick up the current
        // membership.
        DalradorMembership membership = Dalrador.getMembership();

        if(membership != null)
        {
            // The display name is substituted into the walkthrough_intro_title format string.
            mTitleTextView.setText(String.format(getResources().getString(R.string.walkthrough_intro_title), membership.getMembershipDisplayName()));

            mTitleTextView.setVisibility(View.VISIBLE);

            // With no avatar nothing is loaded, and the image view keeps whatever it already
            // shows; if a load fails, Glide shows default_avatar instead.
            if(membership.getMembershipAvatar() != null)
            {
                GlideApp.with(getContext())
                        .load(membership.getMembershipAvatar())
                        .error(R.drawable.default_avatar)
                        .into(mAvatarView);
            }
        }
        else
        {
            // Without a membership there is no name to show, so the title is removed from the
            // layout.
            mTitleTextView.setVisibility(View.GONE);
        }
    }
}
