/*
 * Shows one suggested item in a walkthrough as a row with avatar, title, description and a follow
 * icon, and lets the user follow or unfollow it with a tap. setData fills the views from a
 * SuggestedContent and records the module type. The icon's click handler flips the item's followed
 * state at once, redraws, then sends a POST whose endpoint is chosen by the type and the new
 * state. The four request methods share one pattern: the in-flight flag blocks further taps until
 * a callback clears it, and on failure the state is flipped back and redrawn so the icon shows the
 * previous state again.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.WalkthroughModuleTypes;
import com.dalrador.androidnative.core.models.SuggestedContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

import okhttp3.Headers;

public class WalkthroughSuggestedContentRowView extends FrameLayout {
    private RoundedImageView mAvatarView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageView mFollowIcon;

    /**
     * Item and module type from the last setData call; the click handler and request methods read
     * both, so setData must have run with non-null content before the icon is tapped.
     */
    SuggestedContent mContent;
    WalkthroughModuleTypes mType;

    /**
     * Set on a tap and cleared by the request's success or failure-completion callback, so a
     * second tap cannot start another request while one is pending.
     */
    private boolean mRequestInFlight = false;

    public WalkthroughSuggestedContentRowView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WalkthroughSuggestedContentRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WalkthroughSuggestedContentRowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by every constructor: inflates the row layout into this FrameLayout and caches its
     * child views for setData to fill.
     */
    private void initView() {
        inflate(getContext(), R.layout.walkthrough_suggested_content_row_view, this);
        mAvatarView = findViewById(R.id.walkthrough_suggested_content_avatar);
        mTitleTextView = findViewById(R.id.walkthrough_suggested_content_title_text);
        mDescriptionTextView = findViewById(R.id.walkthrough_suggested_content_description_text);
        mFollowIcon = findViewById(R.id.walkthrough_suggested_content_add_icon);
        mFollowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive while a request is pending are ignored entirely, with no toggle
                // and no redraw.
                if (!mRequestInFlight) {
                    mRequestInFlight = true;
                    // Update the state right away; it is reverted if the request fails
                    mContent.toggleFollowed();
                    // Redraws with the flipped state so the icon changes before the server
                    // replies.
                    setData(mContent, mType);
                    // MEMBERS and PAGES both use the membership follower endpoints; a null type
                    // sends no request.
                    if (mType != null) {
                        switch (mType) {
                            case MEMBERS:
                            case PAGES:
                                followMember();
                                break;
                            case GROUPS:
                                joinGroup();
                                break;
                            case TOPICS:
                                followForum();
                                break;
                            case EVENTS:
                                attendEvent();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows each of avatar, title and description only when its field is non-null and hides it
     * otherwise; a null content hides the whole row. Also called after each toggle to redraw the
     * icon.
     */
    public void setData(SuggestedContent content, WalkthroughModuleTypes type) {
        mType = type;
        mContent = content;
        if (content != null) {
            if (content.getAvatar() != null) {
                // Glide shows the default avatar as a placeholder while the image loads.
                GlideApp.with(getContext())
                        .load(content.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .into(mAvatarView);
                mAvatarView.setVisibility(VISIBLE);
            } else {
                mAvatarView.setVisibility(GONE);
            }
            if (content.getTitle() != null) {
                mTitleTextView.setText(content.getTitle());
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }
            if (content.getDescription() != null) {
                mDescriptionTextView.setText(content.getDescription());
                mDescriptionTextView.setVisibility(VISIBLE);
            } else {
                mDescriptionTextView.setVisibility(GONE);
            }
            // Followed items get a check tinted with the primary colour, others a plus tinted
            // neutral; SRC_IN paints the tint over the drawable's opaque shape.
            if (content.isFollowed()) {
                mFollowIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_o_24dp));
                mFollowIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
            } else {
                mFollowIcon.setImageDrawable(getResources().getDrawable(R.drawable.plus_o_24dp));
                mFollowIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_500, null), PorterDuff.Mode.SRC_IN);
            }
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Runs after the optimistic toggle, so isFollowed() already holds the wanted state. Example:
     * an unfollowed member is tapped, becomes followed, and createMembershipFollower is posted;
     * tapping again flips it back and posts deleteMembershipFollower.
     */
    private void followMember() {
        String endpoint = mContent.isFollowed()
                ? Endpoints.Companion.createMembershipFollower(mContent.getId())
                : Endpoints.Companion.deleteMembershipFollower(mContent.getId());
        Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                mRequestInFlight = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // Attaches the server response to the error report under server_error.
                RavenUtils.reportError(new Exception("An error occurred following the membership"), getBaseExtras(responseString));
            }

            // Undoes the optimistic toggle and redraws so the icon shows the prior state again,
            // then frees the row for another tap.
            @Override
            protected void onFailureCompletion() {
                mContent.toggleFollowed();
                setData(mContent, mType);
                mRequestInFlight = false;
            }
        });
    }

    /**
     * Same pattern as followMember: a now-followed group posts join, otherwise leave, and a
     * failure flips the state back.
     */
    private void joinGroup() {
        String endpoint = mContent.isFollowed()
                ? Endpoints.Companion.joinGroup(mContent.getId())
                : Endpoints.Companion.leaveGroup(mContent.getId());
        Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                mRequestInFlight = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                RavenUtils.reportError(new Exception("An error occurred joining the group"), getBaseExtras(responseString));
            }

            @Override
            protected void onFailureCompletion() {
                mContent.toggleFollowed();
                setData(mContent, mType);
                mRequestInFlight = false;
            }
        });
    }

    /**
     * Same pattern for forums: a now-followed forum posts follow, otherwise unfollow.
     */
    private void followForum() {
        String endpoint = mContent.isFollowed()
                ? Endpoints.Companion.followForum(mContent.getId())
                : Endpoints.Companion.unfollowForum(mContent.getId());
        Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                mRequestInFlight = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                RavenUtils.reportError(new Exception("An error occurred following the forum"), getBaseExtras(responseString));
            }

            @Override
            protected void onFailureCompletion() {
                mContent.toggleFollowed();
                setData(mContent, mType);
                mRequestInFlight = false;
            }
        });
    }

    /**
     * Same pattern for events: a now-followed event posts attend, otherwise unattend.
     */
    private void attendEvent() {
        String endpoint = mContent.isFollowed()
                ? Endpoints.Companion.attendEvent(mContent.getId())
                : Endpoints.Companion.unattendEvent(mContent.getId());
        Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                mRequestInFlight = false;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                RavenUtils.reportError(new Exception("An error occurred attending the event"), getBaseExtras(responseString));
            }

            @Override
            protected void onFailureCompletion() {
                mContent.toggleFollowed();
                setData(mContent, mType);
                mRequestInFlight = false;
            }
        });
    }

    /**
     * Builds the extras map for error reports, holding the raw server response under the key
     * server_error; HashMap accepts a null response as the value.
     */
    private HashMap<String, String> getBaseExtras(String serverError) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("server_error", serverError);

        return extras;
    }
}
