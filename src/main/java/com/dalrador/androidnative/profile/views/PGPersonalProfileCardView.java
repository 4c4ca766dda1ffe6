/*
 * A custom ConstraintLayout card that inflates its layout once, binds its child views and then
 * fills them from a Membership passed to setData. setData stores the membership and fills the
 * avatar, name and three sub-info rows, plus special events and a supporting member. It then picks
 * which buttons to show from two facts: whether the membership has player info, and whether its id
 * equals the id from the static getMembershipId(). Most text rows are also gated by permission
 * flags on the membership returned by the static getMembership(). Taps on the buttons and the edit
 * icon go to a ClickCallback looked up at tap time, so the callback can be set before or after
 * data is bound. An overlay loader covers the content from construction until setData finishes.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PGPersonalProfileCardView extends ConstraintLayout {

    public static final String TAG = "PGPersonalProfileCardView";

    /**
     * Each method matches one tappable view wired in initView, and none is called while no
     * callback is set.
     */
    public interface ClickCallback {
        void onPlayerInfoButtonClick();

        void onFollowButtonClick();

        void onFollowCountButtonClick();

        void onAccountTypeButtonClick();

        void onEditProfile();
    }

    protected LinearLayout mContentLinearLayout;
    protected OverlayLoader mOverlayLoader;
    protected RoundedImageView mProfileImageView;
    protected RoundedImageView mLogoImageView;
    protected AppCompatImageView mEditProfileImageView;
    protected AppCompatTextView mProfileName;
    protected AppCompatTextView mProfileSubInfo1;
    protected LinearLayout mProfileSpecialEventsContainer;
    protected AppCompatTextView mProfileSubInfo2;
    protected AppCompatTextView mProfileSubInfo3;
    protected LinearLayout mProfileSupportingMemberContainer;
    protected AppCompatTextView mProfileSupportingMemberText;

    /**
     * Read inside each listener at tap time rather than captured, so a later setClickCallbacks
     * replaces the earlier callback and null silences every tap.
     */
    protected ClickCallback mCallback;
    /**
     * The four button layouts whose visibility setData switches in its four cases.
     */
    protected CustomConstraintLayout mFollowButtonLayout;
    protected CustomConstraintLayout mAccountTypeButtonLayout;
    /**
     * Bound to the view whose id names a message button; setData shows it as the player info
     * button and it fires onPlayerInfoButtonClick.
     */
    protected CustomConstraintLayout mPlayerInfoButtonLayout;
    protected CustomConstraintLayout mFollowingCountButtonLayout;

    protected AppCompatTextView mFollowButtonTextView;
    protected AppCompatTextView mAccountTypeButtonTextView;
    protected AppCompatTextView mMessageButtonTextView;
    protected AppCompatImageView mFollowingCheckImageView;
    protected AppCompatTextView mFollowingCountButtonTextView;

    /**
     * Last non-null membership given to setData; setFollowing(boolean) reads it to choose the
     * follow label, so before any setData the generic follow title is used.
     */
    private Membership mMembership;

    /**
     * All three constructors funnel into initAttrs, so whichever one the framework or a caller
     * uses, the layout is inflated exactly once.
     */
    public PGPersonalProfileCardView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public PGPersonalProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public PGPersonalProfileCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Only delegates to initView; both steps are protected, so a subclass may override either one.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the inflated views under this card, so every lookup
        // below searches the card's own tree.
        View rootView = inflate(getContext(), R.layout.pg_view_profile_card_view, this);
        mProfileImageView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_image_view);
        mLogoImageView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_logo_image_view);
        mEditProfileImageView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_edit_personal_icon);
        mProfileName = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_name_text_view);
        mProfileSubInfo1 = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_1_text_view);
        mProfileSpecialEventsContainer = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_special_events_container);
        mProfileSubInfo2 = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_2_text_view);
        mProfileSubInfo3 = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_3_text_view);
        mProfileSupportingMemberContainer = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_supporting_members_container);
        mProfileSupportingMemberText = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_sub_info_supporting_members_text);
        mFollowButtonLayout = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_follow_button_layout);
        mAccountTypeButtonLayout = rootView.findViewById(R.id.pg_personal_profile_header_card_view_account_type_button_layout);
        mPlayerInfoButtonLayout = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_message_button_layout);
        mFollowingCountButtonLayout = rootView.findViewById(R.id.pg_personal_profile_header_card_view_follow_count_button_layout);
        mFollowButtonTextView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_follow_button_text);
        mAccountTypeButtonTextView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_account_type_button_text);
        mMessageButtonTextView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_message_button_text);
        mFollowingCountButtonTextView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_follow_count_button_text);
        mFollowingCheckImageView = rootView.findViewById(R.id.pg_personal_profile_header_card_view_profile_following_check_image_view);
        mContentLinearLayout = rootView.findViewById(R.id.pg_personal_profile_header_card_view_content_linear_layout);
        mOverlayLoader = rootView.findViewById(R.id.pg_personal_profile_header_card_view_overlay_loader);

        // No membership is bound yet, so the loader starts shown and the content invisible until
        // setData hides the loader.
        setOverlayLoaderVisibility(true);

        /**
         * Forward taps on the buttons to the click callback, if one is set.
         */
        if (mFollowButtonLayout != null) {
            mFollowButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onFollowButtonClick();
                    }
                }
            });
        }

        // Same pattern as the follow button: a listener is attached only when the lookup found a
        // view, and the callback is read on each tap.
        if (mAccountTypeButtonLayout != null) {
            mAccountTypeButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onAccountTypeButtonClick();
                    }
                }
            });
        }
        if (mPlayerInfoButtonLayout != null) {
            mPlayerInfoButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onPlayerInfoButtonClick();
                    }
                }
            });
        }
        if (mFollowingCountButtonLayout != null) {
            mFollowingCountButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onFollowCountButtonClick();
                    }
                }
            });
        }

        // setData makes this icon visible when the shown membership id matches the current one; no
        // shown call hides it again.
        if (mEditProfileImageView != null) {
            mEditProfileImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onEditProfile();
                    }
                }
            });
        }
    }

    /**
     * A null membership returns before anything changes, so the previous content, or the loading
     * overlay before the first bind, stays on screen.
     */
    public void setData(Membership membership) {
        if(membership == null) {
            return;
        }

        // Stored before the setters run because setFollowing(boolean), reached through the
        // branches below, reads it when choosing the follow label.
        mMembership = membership;

        // Every step up to the final loader call runs before this method returns, except the
        // avatar, which Glide loads asynchronously.
        setOverlayLoaderVisibility(true);

        /**
         * Set the various views on the card.
         */
        setProfileImage(membership);
        setProfileName(membership);
        // Must run before setProfileSpecialEvents, which hides the first row when special events
        // are shown; in the reverse order this row could reappear over them.
        setProfileSubInfo1(membership);
        setProfileSpecialEvents(membership);
        setProfileSubInfo2(membership);
        setProfileSubInfo3(membership);
        setSupportingMembers(membership);

        /**
         * Set the view states for the buttons.
         */
        boolean isPlayer = isPlayer(membership),
                viewingSelf = membership.id == Dalrador.getMembershipId();

        // This branch only ever shows the edit icon; setData has no call that hides it for someone
        // else's membership.
        if(viewingSelf) {
            mEditProfileImageView.setVisibility(View.VISIBLE);
        }

        // Logs the two flags that decide which button branch runs below.
        DLog.i("ViewingSelf: " + viewingSelf + ", isPlayer: " + isPlayer);

        // Four cases from (isPlayer, viewingSelf): own non-player account shows account type and
        // following count; own player profile shows only player info; another player shows follow
        // and player info; another non-player shows follow and following count.
        if(!isPlayer && viewingSelf) {
            mFollowButtonLayout.setVisibility(View.GONE);
            mAccountTypeButtonLayout.setVisibility(View.VISIBLE);
            mPlayerInfoButtonLayout.setVisibility(View.GONE);
            mFollowingCountButtonLayout.setVisibility(View.VISIBLE);

            /**
             * Set the account type.
             */
            if(membership.currentSubscription == null) {
                // A null currentSubscription selects the basic-account label; any non-null
                // subscription, whatever its contents, selects the premium label.
                mAccountTypeButtonTextView.setText(
                        getResources().getString(R.string.pg_player_profile__member_cardview__basic_account)
                );
            }
            else {
                mAccountTypeButtonTextView.setText(
                        getResources().getString(R.string.pg_player_profile__member_cardview__premium_account)
                );
            }

            setFollowingCount(membership);
        }
        else if(isPlayer && viewingSelf) {
            mFollowButtonLayout.setVisibility(View.GONE);
            mAccountTypeButtonLayout.setVisibility(View.GONE);
            mPlayerInfoButtonLayout.setVisibility(View.VISIBLE);
            mFollowingCountButtonLayout.setVisibility(View.GONE);
        }
        else if(isPlayer) {
            mFollowButtonLayout.setVisibility(View.VISIBLE);
            mAccountTypeButtonLayout.setVisibility(View.GONE);
            mPlayerInfoButtonLayout.setVisibility(View.VISIBLE);
            mFollowingCountButtonLayout.setVisibility(View.GONE);

            // The follow label also depends on mMembership, which was already set to this
            // membership above.
            setFollowing(membership);
        }
        else {
            mFollowButtonLayout.setVisibility(View.VISIBLE);
            mFollowingCountButtonLayout.setVisibility(View.VISIBLE);
            mAccountTypeButtonLayout.setVisibility(View.GONE);
            mPlayerInfoButtonLayout.setVisibility(View.GONE);

            setFollowing(membership);
            setFollowingCount(membership);
        }

        // Reveals the content; the avatar may still be arriving, because Glide completes its load
        // later.
        setOverlayLoaderVisibility(false);
    }

    /**
     * Keeps loader and content mutually exclusive: showing the loader hides the content, and
     * hiding the loader shows the content.
     */
    protected void setOverlayLoaderVisibility(boolean shouldDisplay) {
        if (mOverlayLoader != null) {
            if (shouldDisplay) {
                mOverlayLoader.setVisibility(VISIBLE);
            } else {
                mOverlayLoader.setVisibility(GONE);
            }
        }

        setContentVisibility(!shouldDisplay);
    }

    /**
     * INVISIBLE rather than GONE keeps the content laid out, so the card keeps its size while the
     * loader covers it.
     */
    protected void setContentVisibility(boolean shouldDisplay) {
        if (mOverlayLoader != null) {
            if (shouldDisplay) {
                mContentLinearLayout.setVisibility(VISIBLE);
            } else {
                mContentLinearLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The avatar URL is used only when the current membership has readPGStatsBestPic; otherwise
     * imageUrl stays null and Glide shows the default avatar, which is set as both placeholder and
     * error image.
     */
    protected void setProfileImage(Membership membership) {
        if (getContext() != null) {
            String imageUrl = null;
            if(Dalrador.getMembership() != null
                    && Dalrador.getMembership().permissions != null
                    && Dalrador.getMembership().permissions.readPGStatsBestPic) {
                imageUrl = membership.getLargestAvatar();
            }
            // HIGH priority asks Glide to start this request ahead of normal-priority loads.
            GlideApp.with(getContext()).load(imageUrl).priority(Priority.HIGH)
                    .placeholder(com.dalrador.androidnative.base.R.drawable.default_avatar)
                    .error(com.dalrador.androidnative.base.R.drawable.default_avatar)
                    .into(mProfileImageView);
        }
    }

    /**
     * The text is set as given; TextView shows an empty string for a null displayName.
     */
    protected void setProfileName(Membership membership) {
        mProfileName.setText(membership.displayName);
    }

    /**
     * Sets the following count button from the membership.
     *
     * @param membership the membership for which a following count button should be set.
     */
    private void setFollowingCount(Membership membership) {
        // Defaults to 0 when statistics or its following entry is missing, so the label always
        // carries a number; for example a count of 12 becomes "12" and fills the placeholder in
        // the following_label format string.
        int followingCount = 0;
        if(membership.statistics != null && membership.statistics.following != null) {
            followingCount = membership.statistics.following.count;
        }

        /**
         * Create the string to set to the following count button.
         */
        String followingButtonText = String.format(getResources().getString(R.string.pg_player_profile__member_cardview__following_label),
                String.valueOf(followingCount));
        mFollowingCountButtonTextView.setText(followingButtonText);
    }

    /**
     * Adds the special events to the card view if there are any.
     *
     * @param membership (with perfect game data) for the special events
     *                   should be applied to the card view.
     */
    protected void setProfileSpecialEvents(Membership membership) {
        // Clears rows from any earlier bind first, so repeated setData calls do not stack
        // duplicate event rows.
        mProfileSpecialEventsContainer.removeAllViews();
        // A null or missing chain, or an empty array, hides the container; rows are built only
        // when at least one event exists.
        if(membership != null
                && membership.perfectGameProfile != null
                && membership.perfectGameProfile.sections != null
                && membership.perfectGameProfile.sections.specialEvents != null
                && membership.perfectGameProfile.sections.specialEvents.length > 0) {

            /**
             * Create the special events list.
             */
            Membership.PerfectGameProfile.Sections.SpecialEvents[] specialEvents = membership.perfectGameProfile.sections.specialEvents;
            for(Membership.PerfectGameProfile.Sections.SpecialEvents pgSpecialEvents : specialEvents) {
                // One centred TextView per event, in array order; the text size is 16 dip, but
                // setPadding takes raw pixels, so the top padding is 4 px.
                AppCompatTextView specialEventsChildView = new AppCompatTextView(getContext());
                specialEventsChildView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                specialEventsChildView.setTextColor(getContext().getColor(R.color.neutral_900));
                specialEventsChildView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                specialEventsChildView.setPadding(0,4,0,0);
                specialEventsChildView.setText(pgSpecialEvents.eventName);
                mProfileSpecialEventsContainer.addView(specialEventsChildView);
            }

            // The rows are built even without permission and then hidden; with permission the
            // container takes the place of the first sub-info row by hiding it.
            if(Dalrador.getMembership() != null
                    && Dalrador.getMembership().permissions != null
                    && Dalrador.getMembership().permissions.readPGStatsSpecialEvents) {
                mProfileSpecialEventsContainer.setVisibility(View.VISIBLE);
                mProfileSubInfo1.setVisibility(View.GONE);
            }
            else {
                mProfileSpecialEventsContainer.setVisibility(View.GONE);
            }
        }
        else {
            mProfileSpecialEventsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the second row of information in the list body.
     *
     * @param membership to parse the second row of content from.
     */
    protected void setProfileSubInfo2(Membership membership) {
        // Starts null, so the row is hidden unless text is composed below.
        String mSubInfoText2 = null;

        if(membership != null
                && membership.perfectGameProfile != null
                && membership.perfectGameProfile.playerInfo != null) {
            // Grad year starts empty and the positions start null; without permissions they stay
            // so, and formatPlayerPosition turns two nulls into an empty string.
            String subInfoGradYear = "";
            String subInfoPrimaryPosition = null;
            String subInfoOtherPosition = null;
            String subInfoPosition = "";

            if(Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null) {
                if(Dalrador.getMembership().permissions.readPGStatsGradYear) {
                    subInfoGradYear = String.valueOf(membership.perfectGameProfile.playerInfo.gradYear);
                }
                if(Dalrador.getMembership().permissions.readPGStatsPrimaryPosition) {
                    subInfoPrimaryPosition = membership.perfectGameProfile.playerInfo.primaryPosition;
                }
                if(Dalrador.getMembership().permissions.readPGStatsOtherPosition) {
                    subInfoOtherPosition = membership.perfectGameProfile.playerInfo.otherPosition;
                }
            }

            subInfoPosition = formatPlayerPosition(subInfoPrimaryPosition, subInfoOtherPosition);
            // Year and position together use the subinfo2 format, and position alone is shown
            // bare; a year with no position hides the row. For example, with no grad-year
            // permission, primary "SS" and other "OF", the row reads "SS, OF".
            if(!(subInfoGradYear.isEmpty()) && !(subInfoPosition.isEmpty())) {
                mSubInfoText2 = String.format(getContext().getResources()
                        .getString(R.string.pg_player_profile__player_cardview__subinfo2), subInfoGradYear, subInfoPosition);
            }
            else if(!(subInfoPosition.isEmpty())) {
                mSubInfoText2 = subInfoPosition;
            }
        }

        if(mSubInfoText2 != null) {
            mProfileSubInfo2.setText(mSubInfoText2);
            mProfileSubInfo2.setVisibility(VISIBLE);
        }
        else {
            mProfileSubInfo2.setVisibility(GONE);
        }
    }

    /**
     * Joins the non-empty positions, adding ", " only when both are non-empty, and never returns
     * null: ("SS","OF") gives "SS, OF", ("SS",null) gives "SS", and (null,"") gives "".
     */
    public static String formatPlayerPosition(String primaryPosition, String otherPosition) {
        StringBuilder viewText = new StringBuilder();
        if(!(primaryPosition == null) && !(primaryPosition.isEmpty())) {
            viewText.append(primaryPosition);
        }
        if(!(primaryPosition == null)
                && !(primaryPosition.isEmpty())
                && !(otherPosition == null)
                && !(otherPosition.isEmpty())) {
            viewText.append(", ");
        }
        if(!(otherPosition == null) && !(otherPosition.isEmpty())) {
            viewText.append(otherPosition);
        }

        return viewText.toString();
    }

    /**
     * Sets the third row of information in the list body.
     *
     * @param membership to parse the third row of content from.
     */
    protected void setProfileSubInfo3(Membership membership) {
        // The row shows only when both city and state are non-empty and permitted; if either part
        // is missing, the whole row is hidden.
        String mSubInfoText3 = null;

        if(null != membership
                && membership.perfectGameProfile != null
                && membership.perfectGameProfile.playerInfo != null
                && membership.perfectGameProfile.playerInfo.contactInfo != null) {
            // These empty defaults fail the non-empty test below, so lacking either permission
            // hides the row, and a null city or state read from contactInfo is caught by the null
            // checks.
            String contactInfoCity = "", contactInfoState = "";

            if(Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null) {
                if(Dalrador.getMembership().permissions.readPGStatsCity) {
                    contactInfoCity = membership.perfectGameProfile.playerInfo.contactInfo.city;
                }
                if(Dalrador.getMembership().permissions.readPGStatsState) {
                    contactInfoState = membership.perfectGameProfile.playerInfo.contactInfo.state;
                }
            }

            if(contactInfoCity != null && !(contactInfoCity.isEmpty())
                    && contactInfoState != null && !(contactInfoState.isEmpty())) {
                mSubInfoText3 = String.format(getContext().getResources()
                        .getString(R.string.pg_player_profile__player_cardview__subinfo3), contactInfoCity, contactInfoState);
            }
        }

        if(mSubInfoText3 != null) {
            mProfileSubInfo3.setText(mSubInfoText3);
            mProfileSubInfo3.setVisibility(VISIBLE);
        }
        else {
            mProfileSubInfo3.setVisibility(GONE);
        }
    }

    /**
     * Sets the first row of information in the list body.
     *
     * @param membership to parse the first row of content from.
     */
    protected void setProfileSubInfo1(Membership membership) {
        String mSubInfoText1 = null;

        // For a non-player, a type equal to "P" selects the page label and any other type shows
        // communityRole; for a player, the text is lastTournamentTeam when team info exists.
        if(membership != null) {
            if(!isPlayer(membership)) {
                mSubInfoText1 = membership.type.equals("P")
                                                    ? getResources().getString(R.string.page)
                                                    : membership.communityRole;
            }
            else {
                if(membership.perfectGameProfile != null
                        && membership.perfectGameProfile.playerInfo != null
                        && membership.perfectGameProfile.playerInfo.teamInfo != null) {
                    mSubInfoText1 = membership.perfectGameProfile.playerInfo.teamInfo.lastTournamentTeam;
                }
            }
        }

        // Applies to both branches above: if a current membership with permissions lacks
        // readPGStatsLastTournamentTeam, even a non-player's role text is dropped. With no current
        // membership or no permissions, the text is kept.
        if(Dalrador.getMembership() != null
                && Dalrador.getMembership().permissions != null
                && !(Dalrador.getMembership().permissions.readPGStatsLastTournamentTeam)) {
            mSubInfoText1 = null;
        }

        // setProfileSpecialEvents, which setData calls next, may hide this row again.
        if(mSubInfoText1 != null) {
            mProfileSubInfo1.setText(mSubInfoText1);
            mProfileSubInfo1.setVisibility(View.VISIBLE);
        }
        else {
            mProfileSubInfo1.setVisibility(GONE);
        }
    }

    /**
     * Adds the supporting member to the player's profile view.
     *
     * @param memberWithPerfectProfile the membership whose supporting member
     *                                 should be shown.
     */
    protected void setSupportingMembers(Membership memberWithPerfectProfile) {
        // Shows the display name of supporting.toMembership and opens that profile on tap; if
        // supporting or its target is null, the row is hidden.
        Membership supportingMember = null;

        if(memberWithPerfectProfile != null && memberWithPerfectProfile.supporting != null) {
            supportingMember = memberWithPerfectProfile.supporting.toMembership;
        }

        if(supportingMember != null) {
            // supportingMember is reassigned above, so it is not effectively final; this final
            // copy lets the anonymous listener capture it, and each bind sets a new listener for
            // the new target.
            final Membership supportingMembership = supportingMember;
            mProfileSupportingMemberContainer.setVisibility(View.VISIBLE);
            mProfileSupportingMemberText.setText(supportingMember.displayName);

            mProfileSupportingMemberText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandUtils.openProfile(getContext(), supportingMembership);
                }
            });
        }
        else {
            mProfileSupportingMemberContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates with the membership's isFollowing flag; the public boolean overload can also
     * update the label directly without a full setData.
     */
    public void setFollowing(Membership membership) {
        setFollowing(membership.isFollowing);
    }

    /**
     * Following shows the following label and the check mark. Not following hides the check and
     * uses the follow label when the last bound membership has a perfectGameProfile, or the
     * generic follow title otherwise, including before any setData.
     */
    public void setFollowing(boolean isFollowing) {
        if(isFollowing) {
            mFollowButtonTextView.setText(
                    getContext().getResources().getString(R.string.pg_player_profile__player_cardview__following_label)
            );
            mFollowingCheckImageView.setVisibility(VISIBLE);
        }
        else {
            if (mMembership != null
                    && mMembership.perfectGameProfile != null) {
                mFollowButtonTextView.setText(
                        getContext().getResources().getString(R.string.pg_player_profile__player_cardview__follow_label)
                );
            }
            else {
                mFollowButtonTextView.setText(
                        getContext().getResources().getString(R.string.common__follow__button_title)
                );
            }

            mFollowingCheckImageView.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops taps from being forwarded.
     */
    public void setClickCallbacks(ClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Verifies that the membership is not null and that it has a perfect game player
     * profile.
     *
     * @param membership the membership to verify.
     * @return true if the membership has a perfect game player profile, false otherwise.
     */
    public boolean isPlayer(Membership membership) {
        // Both perfectGameProfile and its playerInfo are required, so a profile without playerInfo
        // counts as a non-player and gets the non-player buttons and first-row text.
        return !(null == membership
                    || membership.perfectGameProfile == null
                    || membership.perfectGameProfile.playerInfo == null);
    }
}
