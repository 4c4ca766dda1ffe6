/*
 * A custom ConstraintLayout card that shows a member's header: avatar, role image, name, two
 * optional sub-info lines, and follow and message buttons. Every constructor goes through
 * initAttrs to initView, which inflates the layout, binds the child views, shows the overlay
 * loader and wires both button clicks to a ClickCallback that is read only at click time. setData
 * fills every part from a Membership between showing and hiding the loader. setFollowing can also
 * be called on its own to restyle the follow button, and clicks made before setClickCallbacks do
 * nothing.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfilesHeaderCardView extends ConstraintLayout {
    public static final String TAG = "ProfilesHeaderCardView";

    /**
     * Covers the card while it is populated; it is made visible during inflation and hidden only
     * by setData with a non-null membership.
     */
    protected OverlayLoader mOverlayLoader;
    protected RoundedImageView mProfileImageView;
    protected RoundedImageView mLogoImageView;
    protected AppCompatTextView mProfileName;
    protected AppCompatTextView mProfileSubInfo1;
    protected AppCompatTextView mProfileSubInfo2;
    protected CustomConstraintLayout mFollowButtonLayout;
    protected CustomConstraintLayout mMessageButtonLayout;
    protected AppCompatTextView mFollowButtonTextView;
    protected AppCompatTextView mMessageButtonTextView;

    /**
     * Null until setClickCallbacks is called; the listeners check it on each click, so it can be
     * set or replaced at any time.
     */
    protected ClickCallback mCallback;

    public interface ClickCallback {
        void onFollow();
        void onMessage();
    }

    public ProfilesHeaderCardView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public ProfilesHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public ProfilesHeaderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Protected hook shared by all three constructors; here it only forwards its arguments to
     * initView.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as root attaches the layout's children to this card, so the lookups
        // below search those children.
        View view = inflate(getContext(), R.layout.view_profile_header_card_view, this);

        mProfileImageView = view.findViewById(R.id.profile_header_card_view_profile_image_view);
        mLogoImageView = view.findViewById(R.id.profile_header_card_view_logo_image_view);
        mProfileName = view.findViewById(R.id.profile_header_card_view_profile_name_text_view);
        mProfileSubInfo1 = view.findViewById(R.id.profile_header_card_view_profile_sub_info_1_text_view);
        mProfileSubInfo2 = view.findViewById(R.id.profile_header_card_view_profile_sub_info_2_text_view);
        mFollowButtonLayout = view.findViewById(R.id.profile_header_card_view_profile_follow_button_layout);
        mMessageButtonLayout = view.findViewById(R.id.profile_header_card_view_profile_message_button_layout);
        mFollowButtonTextView = view.findViewById(R.id.profile_header_card_view_profile_follow_button_text);
        mMessageButtonTextView = view.findViewById(R.id.profile_header_card_view_profile_message_button_text);

        mOverlayLoader = view.findViewById(R.id.profile_header_card_view_overlay_loader);
        // The card stays covered until setData runs with real data.
        setOverlayLoaderVisibility(View.VISIBLE);

        // A listener is attached only when the layout provides the button; the setters further
        // down use these fields directly and so expect them to exist.
        if (mFollowButtonLayout != null) {
            mFollowButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onFollow();
                    }
                }
            });
        }

        if (mMessageButtonLayout != null) {
            mMessageButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onMessage();
                    }
                }
            });
        }
    }

    /**
     * A null membership returns at once and leaves the loader as it was. The loader is hidden as
     * soon as the setters return, while the Glide image loads they start finish asynchronously
     * afterwards.
     */
    public void setData(Membership currentMembership) {
        if (currentMembership == null) {
            return;
        }

        setOverlayLoaderVisibility(View.VISIBLE);
        setProfileImage(currentMembership);
        setLogoImage(currentMembership);
        setProfileName(currentMembership);
        setProfileSubInfo1(currentMembership);
        setProfileSubInfo2(currentMembership);
        setFollowing(currentMembership);
        setButtonVisibility(currentMembership);
        setOverlayLoaderVisibility(GONE);
    }

    protected void setOverlayLoaderVisibility(int visibilityMode) {
        if (mOverlayLoader != null) {
            mOverlayLoader.setVisibility(visibilityMode);
        }
    }

    /**
     * Shows or hides both buttons together. The header may also hide them separately through
     * setFollowVisibility and setMessageVisibility.
     */
    protected void setButtonVisibility(Membership currentMembership) {
        // Matching ids mean the card shows the current user's own profile; for example, if both
        // ids are 42, both buttons are hidden.
        if (currentMembership.id == Dalrador.getMembershipId()) {
            mFollowButtonLayout.setVisibility(GONE);
            mMessageButtonLayout.setVisibility(GONE);
        } else {
            mFollowButtonLayout.setVisibility(VISIBLE);
            mMessageButtonLayout.setVisibility(VISIBLE);
        }
    }

    protected void setProfileImage(Membership currentMembership) {
        if (getContext() != null) {

            // The avatar gets HIGH priority and the role logo gets LOW, so the avatar is loaded
            // first; default_avatar shows while loading and if the load fails.
            GlideApp
                    .with(getContext())
                    .load(currentMembership.getLargestAvatar())
                    .priority(Priority.HIGH)
                    .placeholder(com.dalrador.androidnative.base.R.drawable.default_avatar)
                    .error(com.dalrador.androidnative.base.R.drawable.default_avatar)
                    .into(mProfileImageView);
        }
    }

    protected void setLogoImage(Membership currentMembership) {
        if (getContext() != null) {
            // Without a role image the logo view is hidden. With one, it is loaded and made
            // visible.
            if (currentMembership.getCommunityRoleImage() != null) {
                GlideApp
                        .with(getContext())
                        .load(currentMembership.getCommunityRoleImage())
                        .priority(Priority.LOW)
                        .into(mLogoImageView);

                mLogoImageView.setVisibility(VISIBLE);
            } else {
                mLogoImageView.setVisibility(GONE);
            }
        }
    }

    protected void setProfileName(Membership currentMembership) {
        // Sets the name text directly, with no null check and no hidden-field setting.
        mProfileName.setText(currentMembership.displayName);
    }

    protected void setProfileSubInfo1(Membership currentMembership) {
        // Shown only when a title exists and the hidden-fields setting allows it; the text itself
        // is read from the title field.
        if (currentMembership.getTitle() != null && HiddenProfileFieldsUtils.isProfileTitleShown()) {
            mProfileSubInfo1.setText(currentMembership.title);
            mProfileSubInfo1.setVisibility(VISIBLE);
        } else {
            mProfileSubInfo1.setVisibility(GONE);
        }
    }

    protected void setProfileSubInfo2(Membership currentMembership) {
        // Same rule as the first line, applied to the community role and its own hidden-fields
        // setting.
        if (currentMembership.getCommunityRole() != null && HiddenProfileFieldsUtils.isProfileCommunityRoleShown()) {
            mProfileSubInfo2.setText(currentMembership.getCommunityRole());
            mProfileSubInfo2.setVisibility(VISIBLE);
        } else {
            mProfileSubInfo2.setVisibility(GONE);
        }
    }

    public void setFollowing(Membership currentMembership) {
        // Delegates to the boolean overload, using the membership's isFollowing flag.
        setFollowing(currentMembership.isFollowing);
    }

    /**
     * Inverts the button style. When following, it shows the unfollow label in white text on a
     * primary_500 background. When not following, it shows the follow label in primary_500 text on
     * white.
     */
    public void setFollowing(boolean isFollowing) {
        if (isFollowing) {
            mFollowButtonTextView.setText(getContext().getResources().getString(R.string.common__button_title__unfollow));

            mFollowButtonLayout.setBackgroundColorResId(R.color.primary_500);
            mFollowButtonTextView.setTextColor(getContext().getResources().getColor(R.color.white));

        } else {
            mFollowButtonTextView.setText(getContext().getResources().getString(R.string.common__button_title__follow));

            mFollowButtonLayout.setBackgroundColorResId(R.color.white);
            mFollowButtonTextView.setTextColor(getContext().getResources().getColor(R.color.primary_500));
        }
    }

    /**
     * The callback receives onFollow and onMessage from the button listeners set up in initView.
     */
    public void setClickCallbacks(ProfilesHeaderCardView.ClickCallback clickCallback) {
        mCallback = clickCallback;
    }

    /**
     * Overrides the visibility chosen by setButtonVisibility until the next setData call resets
     * it.
     */
    public void setFollowVisibility(int visibilityMode) {
        mFollowButtonLayout.setVisibility(visibilityMode);
    }

    /**
     * Like setFollowVisibility, this lasts only until setData runs again.
     */
    public void setMessageVisibility(int visibilityMode) {
        mMessageButtonLayout.setVisibility(visibilityMode);
    }

}
