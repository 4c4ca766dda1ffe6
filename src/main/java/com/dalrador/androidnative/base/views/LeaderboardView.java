/*
 * Shows one leaderboard as a tappable row: setData fills an icon, title, leader name and leader
 * avatar from a Leaderboard, and a tap opens LeaderboardDetailActivity. The Leaderboard given to
 * setData is kept in a field that the click handler reads later, so the same object carries the
 * data from binding to navigation.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.LeaderboardDetailActivity;
import com.dalrador.androidnative.base.classes.Leaderboard;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class LeaderboardView extends FrameLayout {
    private RelativeLayout mLeaderboardView;
    private ImageView mIcon;
    private RoundedImageView mLeaderAvatar;
    private TextView mTitleText, mLeaderDisplayName;
    private Leaderboard mLeaderboard;

    public LeaderboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeaderboardView(Context context) {
        super(context);
        initView();
    }

    /**
     * All three constructors call this, so the child view fields are set however the view is
     * built.
     */
    private void initView() {
        inflate(getContext(), R.layout.leaderboard_view, this);

        mLeaderboardView = findViewById(R.id.leaderboard_view);
        mIcon = findViewById(R.id.leaderboard_icon);
        mTitleText = findViewById(R.id.leaderboard_title);
        mLeaderDisplayName = findViewById(R.id.leaderboard_leader_name);
        mLeaderAvatar = findViewById(R.id.leaderboard_leader_avatar);

        // The tap reads mLeaderboard at click time, so it relies on setData having stored a
        // non-null leaderboard first; the endpoint, score string reference and title travel to the
        // detail screen as extras.
        mLeaderboardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LeaderboardDetailActivity.class);
                intent.putExtra("endpoint",mLeaderboard.getEndpoint());
                intent.putExtra("score_string_ref", mLeaderboard.getScoreStringRef());
                intent.putExtra("activity_title", mLeaderboard.getTitle());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * A null leaderboard changes nothing, not even the stored one. A null icon leaves the previous
     * icon and tint in place, which shows through when the view is reused for another leaderboard.
     */
    public void setData(Leaderboard leaderboard){
        if(leaderboard != null){
            mLeaderboard = leaderboard;
            if(leaderboard.getIcon() != null){
                mIcon.setImageDrawable(leaderboard.getIcon());
                // SRC_IN paints the primary colour over the icon's opaque pixels, so any drawable
                // shows as a one-colour shape.
                mIcon.setColorFilter(ResourcesCompat.getColor(getContext().getResources(),
                        R.color.primary_500, null), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            mTitleText.setText(leaderboard.getTitle());
            mLeaderDisplayName.setText(leaderboard.getLeaderDisplayName());
            // No avatar means any earlier load is cleared and the default avatar is shown; when a
            // load is started, the default avatar covers both the wait and a failed load.
            if(leaderboard.getLeaderAvatar() != null){
                GlideApp.with(getContext())
                        .load(leaderboard.getLeaderAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(mLeaderAvatar);
            } else {
                // Clearing cancels a pending Glide request for this image view, so a late result
                // for an earlier leaderboard cannot replace the default avatar.
                GlideApp.with(getContext()).clear(mLeaderAvatar);
                mLeaderAvatar.setImageResource(R.drawable.default_avatar);
            }
        }
    }
}
