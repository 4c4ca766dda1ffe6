/*
 * Renders one supporters-club member as a clickable row. The constructor inflates the layout and
 * caches its child views. setData or renderData then fills in the member's display name and
 * avatar, and the parent group's admin flag decides whether the trailing slot shows the options
 * button or the chevron. Taps on the row and on the options button both go to one
 * CustomClickListener registered through setCustomClickListener. The child views exist as soon as
 * the constructor returns, so data and the listener can be set in either order.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Container to display club membership information
 */
public class ClubMembershipRowView extends RelativeLayout {
    public static final String TAG = "ClubMembershipRowView";

    /**
     * Read at click time rather than captured by the click handlers, so replacing it redirects
     * both row and menu clicks; when null, clicks are ignored.
     */
    protected CustomClickListener mCustomClickListener;

    private TextView mDisplayNameTextView;
    private RoundedImageView mAvatarImageView;
    private AppCompatImageView mRightChevronImageView;
    private ImageView mContentOptionsButton;

    /**
     * OnClick fires for a tap anywhere on the row, and OnMenuClick for a tap on the options
     * button, which renderData makes visible only for group admins.
     */
    public interface CustomClickListener {
        void OnClick();
        void OnMenuClick();
    }

    public ClubMembershipRowView(Context context) {
        super(context);
        initView();
    }

    /**
     * A null membership is skipped, so the row keeps whatever it showed before; renderData repeats
     * the same null guard for direct callers.
     */
    public void setData(Group parentGroup, Membership membership) {
        if (membership != null) {
            renderData(parentGroup, membership);
        }
    }

     public void renderData(Group parentGroup, Membership membership) {
            if (membership == null) {
                return;
            }

            if (mDisplayNameTextView != null) {
                mDisplayNameTextView.setText(membership.displayName);
            }

            // Only the small avatar variant is used, and Glide shows default_avatar while loading
            // and on failure. A null or empty URL skips the load entirely, so the view keeps
            // whatever image it already held.
            if (mAvatarImageView != null && membership.avatar != null && membership.avatar.small != null && !membership.avatar.small.isEmpty()) {
                try {
                    GlideApp.with(getContext()).load(membership.avatar.small)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(mAvatarImageView);
                } catch (NullPointerException e) {
                    // A NullPointerException from the Glide chain is logged and swallowed, so the
                    // admin check below still runs.
                    DLog.e("Post did not exist, skipping avatar retrieval");
                }
            }

            // If the user is an admin of the group, display the overflow menu.
            // Otherwise, show the arrow
            if (isGroupAdmin(parentGroup)) {
                // Example: when parentGroup.membership.isAdmin is true, the options button is
                // VISIBLE and the chevron GONE; a null group or null membership takes the else
                // branch.
                mContentOptionsButton.setVisibility(VISIBLE);
                mRightChevronImageView.setVisibility(GONE);
            } else {
                mContentOptionsButton.setVisibility(GONE);
                mRightChevronImageView.setVisibility(VISIBLE);
            }
        }

        private boolean isGroupAdmin(Group group) {
            // Returns false for a null group or a null membership, so a viewer without a
            // membership is treated as a non-admin.
            return group != null && group.membership != null && group.membership.isAdmin;
        }

        private void initView() {
            // Inflates with this view as the root, so the layout's children become children of
            // this RelativeLayout and the findViewById calls below can reach them.
            inflate(getContext(), R.layout.view_supporters_club_membership_row, this);

            // Replaces any background already set, giving the row the pressed and selected states
            // of the selector drawable.
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

            mDisplayNameTextView = (TextView) findViewById(R.id.supporters_club_membership_row_display_name);
            mAvatarImageView = (RoundedImageView) findViewById(R.id.supporters_club_membership_row_avatar);
            mRightChevronImageView = (AppCompatImageView) findViewById(R.id.supporters_club_membership_row_arrow_image_view);
            mContentOptionsButton = (ImageView) findViewById(R.id.supporters_club_membership_row_content_options_button);
        }

        public void setCustomClickListener(CustomClickListener customClickListener) {
            mCustomClickListener = customClickListener;

            // Each call installs a fresh row listener that replaces the previous one.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCustomClickListener != null) {
                        mCustomClickListener.OnClick();
                    }
                }
            });

            // If the layout has no options button, only the row click is wired.
            if (mContentOptionsButton != null) {
                mContentOptionsButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCustomClickListener != null) {
                            mCustomClickListener.OnMenuClick();
                        }                        }
                });
            }
        }
    }
