/*
 * Fills a leaderboard row from a LeaderboardMembership. The name and avatar come straight from the
 * membership. The score is built from the membership's count and a resource id it supplies.
 * setPosition sets the rank on its own, so an adapter must call both methods for each bind to
 * avoid stale values on recycled rows.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.LeaderboardMembership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Row of a leaderboard: rank, avatar, name and score. The score text resource is a plural of the
 * count for most leaderboards, and for the stream duration one a string of the count in seconds
 * shown as elapsed time.
 */
public class LeaderboardDetailRowView extends LinearLayout {
    private TextView mPositionText;
    private RoundedImageView mAvatar;
    private TextView mDisplayNameText;
    private TextView mScoreText;

    public LeaderboardDetailRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LeaderboardDetailRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeaderboardDetailRowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.leaderboard_detail_row_view, this);

        mPositionText = findViewById(R.id.leaderboard_detail_row_position_text);
        mAvatar = findViewById(R.id.leaderboard_detail_row_avatar);
        mDisplayNameText = findViewById(R.id.leaderboard_detail_row_display_name_text);
        mScoreText = findViewById(R.id.leaderboard_detail_row_score_text);
    }

    public void setData(LeaderboardMembership membership) {
        mDisplayNameText.setText(membership.displayName);

        int count = membership.getStatisticCount();
        int scoreRef = membership.getStatisticScoreRef();
        // The resource type is read at run time, so the branch follows how the resource is
        // declared, not any flag on the membership. Resources.getResourceTypeName throws
        // Resources.NotFoundException for an id that is not a resource.
        if ("plurals".equals(getResources().getResourceTypeName(scoreRef))) {
            // The count both picks the plural form and fills the number in. For example, 5 picks
            // the form for 5 and shows 5.
            mScoreText.setText(getResources().getQuantityString(scoreRef, count, count));
        } else {
            // formatElapsedTime treats the count as seconds. For example, 125 becomes 02:05 and
            // 3725 becomes 1:02:05. The string resource takes that text as its one argument.
            mScoreText.setText(getResources().getString(scoreRef, DateUtils.formatElapsedTime(count)));
        }

        // Low Glide priority lets the avatar loads of list rows wait behind other requests.
        GlideApp.with(getContext()).load(membership.getSmallAvatar())
                .priority(Priority.LOW)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(mAvatar);
    }

    /**
     * The list position is zero-based; the rank shown starts at 1.
     */
    public void setPosition(int position) {
        mPositionText.setText(String.valueOf(position + 1));
    }
}
