/*
 * Shows one membership as a row with a display name, an optional subtitle, an avatar loaded
 * through Glide and an options icon. setData fills the views and can be called again on a reused
 * row, since each call resets the subtitle, the avatar and the icon's visibility. Click handlers
 * are attached only once a listener is set, because construction runs the init methods while both
 * listener fields are still null. The options icon is hidden on the current member's own row and
 * after disableOptionsButton has been called.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.streaming.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class StreamingMembershipRowView extends FrameLayout {

    private static final String TAG = "StreamingMembershipRowView";

    private Membership mMembership;

    //Views
    private RoundedImageView mAvatarView;
    private TextView mTitleText;
    private AppCompatImageView mOptionsIcon;
    private TextView mDisplayNameText;

    private RowClickListener mRowClickListener;
    private OptionsClickListener mOptionsClickListener;

    /**
     * Once set it is never cleared, so every later setData keeps the options icon hidden.
     */
    private boolean mDisableOptionsButton;

    private Stream mStream;

    public StreamingMembershipRowView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public StreamingMembershipRowView(
        @NonNull Context context,
        @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        initViews(context);
    }

    public StreamingMembershipRowView(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface RowClickListener {
        void onRowClick();
    }

    public interface OptionsClickListener {
        void onOptionsClick();
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children to this row, so the returned
        // view is the row itself.
        View view = inflate(context, R.layout.streaming_membership_row_view, this);

        mDisplayNameText = view.findViewById(R.id.streaming_membership_row_view_display_name);
        mTitleText = view.findViewById(R.id.streaming_membership_row_view_title);
        mAvatarView = view.findViewById(R.id.streaming_membership_row_view_avatar);
        mOptionsIcon = view.findViewById(R.id.streaming_membersip_row_view_options_icon);

        // Both listener fields are null during construction, so these calls attach nothing; the
        // setters call them again.
        initRowClickListener();
        initOptionsClickListener();
    }

    private void initRowClickListener() {
        // A null listener attaches nothing and leaves any earlier handler in place, but that
        // handler does nothing because it reads the field again on each click.
        if (mRowClickListener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRowClickListener != null) {
                        mRowClickListener.onRowClick();
                    }
                }
            });
        }
    }

    private void initOptionsClickListener() {
        if (mOptionsClickListener != null) {
            mOptionsIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionsClickListener != null) {
                        mOptionsClickListener.onOptionsClick();
                    }
                }
            });
        }
    }

    public void disableOptionsButton() {
        mDisableOptionsButton = true;
        mOptionsIcon.setVisibility(GONE);
    }

    public void setData(final Membership membership) {
        // A null membership leaves the views showing whatever the previous call put there.
        if (membership == null) {
            return;
        }

        mMembership = membership;

        mDisplayNameText.setText(mMembership.displayName);

        // Subtitle order: a non-empty title if titles are shown, else a non-empty community role
        // if roles are shown, else hidden. With title "" and role "Moderator" and roles shown, the
        // role appears.
        if (
            mMembership.title != null &&
                !mMembership.title.equals("") &&
            HiddenProfileFieldsUtils.isProfileTitleShown()
        ) {
            mTitleText.setText(mMembership.title);
            mTitleText.setVisibility(VISIBLE);
        } else if (
            mMembership.communityRole != null &&
            !mMembership.communityRole.isEmpty() &&
            HiddenProfileFieldsUtils.isProfileCommunityRoleShown()
        ) {
            mTitleText.setText(mMembership.communityRole);
            mTitleText.setVisibility(VISIBLE);
        } else {
            mTitleText.setVisibility(GONE);
        }

        // With no large avatar the image view is reset to the placeholder, which matters when
        // rows are reused.
        if (mMembership.avatar != null && mMembership.avatar.large != null &&
            !mMembership.avatar.large.isEmpty()
        ) {

            // The placeholder shows while the image loads or if loading fails.
            GlideApp.with(getContext())
                .load(mMembership.getAvatar())
                .placeholder(com.dalrador.androidnative.core.R.drawable.default_avatar)
                .into(mAvatarView);
        } else {
            GlideApp.with(getContext()).clear(mAvatarView);
            mAvatarView.setImageResource(com.dalrador.androidnative.core.R.drawable.default_avatar);
        }

        // A member's own row never offers options, and neither does any row after
        // disableOptionsButton.
        if (!mDisableOptionsButton && membership.id != Dalrador.getMembershipId()) {
            mOptionsIcon.setVisibility(VISIBLE);
        } else {
            mOptionsIcon.setVisibility(GONE);
        }
    }

    public void setStream(final Stream stream) {
        mStream = stream;
    }

    public void setRowClickListener(RowClickListener listener) {
        // Replaces any earlier listener; the click handler reads this field on each click.
        mRowClickListener = listener;
        initRowClickListener();
    }

    public void setOptionsClickListener(OptionsClickListener listener) {
        // Replaces any earlier listener; the icon's handler reads this field on each click.
        mOptionsClickListener = listener;
        initOptionsClickListener();
    }
}
