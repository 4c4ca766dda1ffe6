/*
 * Renders one directory member row with a name, an optional title and an avatar, plus an action
 * control picked by the current member action: a follow toggle, a group invite, a page admin
 * promote or remove, or an event invite. Callers set up the row with setMemberAction,
 * setIsActionCompleted, setGroup, setEventId and setActionCompletedListener, then call setData,
 * which fills in the text and image and sets each control container's visibility. Tapping a
 * control sends a post through Request.post to an endpoint built by Endpoints.Companion and swaps
 * the button for a progress bar. On success the row shows a completed state and tells the
 * listener, while the failure hooks bring the button back. The follow and group invite flows share
 * one in-flight flag that drops taps while a request runs.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.interfaces.MembershipActionCompletedListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class DirectoryRowView extends LinearLayout {

    /**
     * Lets a screen take the row's tap for itself instead of opening the profile; see
     * overrideMemberSelected, which passes the row's current Membership to this callback.
     */
    public interface MemberSelectedCallback {
        public void onMemberSelected(Membership membership);
    }

    /**
     * Set when a follow or group invite request starts and cleared in that request's success or
     * failure-completion hook, so a second tap during the round trip does nothing. The promote,
     * remove and event invite flows neither read nor set it.
     */
    private boolean mActionInFlight = false;

    private TextView mTitleTextView;
    private Membership mMembership;
    private AppCompatButton mFollowButton;
    private ImageView mAvatarImageView;
    private TextView mDisplayNameTextView;
    private FrameLayout mGroupInviteButtonContainer;
    private AppCompatButton mGroupInviteButton;
    private ProgressBar mGroupInviteProgressBar;
    private TextView mGroupInviteActionCompletedText;
    /**
     * Needed only by createGroupInvitation, which posts nothing while it is null, so setGroup must
     * be called before the invite button can be used.
     */
    private Group mGroup;
    /**
     * Picks which control setData shows; initView starts it at FOLLOW, so setMemberAction has to
     * run before setData for any other action to take effect.
     */
    private MemberActions mMemberAction;
    /**
     * Supplied by the caller through setIsActionCompleted and read only in setData, where true
     * makes the invite or promote controls show their done text instead of the button.
     */
    private boolean mIsActionCompleted;
    private AppCompatButton mPageAdminPromoteButton;
    private TextView mPageAdminPromotedTextView;
    private FrameLayout mPageAdminPromoteContainer;
    private ProgressBar mPageAdminPromoteProgressBar;
    private MembershipActionCompletedListener mMembershipActionCompletedListener;
    private AppCompatButton mPageAdminRemoveButton;
    private FrameLayout mPageAdminRemoveContainer;
    private ProgressBar mPageAdminRemoveProgressBar;
    private AppCompatButton mEventInviteButton;
    private FrameLayout mEventInviteContainer;
    private ProgressBar mEventInviteProgressBar;
    /**
     * Used only to build the event invite endpoint when the event invite button is tapped; as an
     * int field it is 0 until setEventId is called.
     */
    private int mEventId;
    private TextView mEventInvitedTextView;

    /**
     * Every constructor runs initView, so the layout and listeners are set up whether the row is
     * built in code or inflated from XML.
     */
    public DirectoryRowView(Context context) {
        super(context);
        initView();
    }

    public DirectoryRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DirectoryRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the row layout into this LinearLayout itself, which is why all the findViewById
        // lookups below must come after this call.
        inflate(getContext(), R.layout.directory_row_view, this);
        setOrientation(VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        // Opens the member's profile by default; overrideMemberSelected swaps this listener out,
        // because a view keeps only one click listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandUtils.openProfile(getContext(), mMembership);
            }
        });

        mMemberAction = MemberActions.FOLLOW;

        mDisplayNameTextView = findViewById(R.id.directory_row_display_name);
        mTitleTextView = findViewById(R.id.directory_row_title);
        mAvatarImageView = findViewById(R.id.directory_row_avatar);
        mFollowButton = findViewById(R.id.directory_row_follow_button);
        mGroupInviteButtonContainer = findViewById(R.id.directory_row_invite_container);
        mGroupInviteButton = findViewById(R.id.directory_row_invite_button);
        mGroupInviteProgressBar = findViewById(R.id.directory_row_invite_progress_bar);
        mGroupInviteActionCompletedText = findViewById(R.id.directory_row_invite_sent_text);
        mPageAdminPromoteContainer = findViewById(R.id.directory_row_page_admin_promote_container);
        mPageAdminPromoteButton = findViewById(R.id.directory_row_page_admin_promote_button);
        mPageAdminPromotedTextView = findViewById(R.id.directory_row_page_admin_promote_sent_text);
        mPageAdminPromoteProgressBar = findViewById(R.id.directory_row_page_admin_promote_progress_bar);
        mPageAdminRemoveContainer = findViewById(R.id.directory_row_page_admin_remove_container);
        mPageAdminRemoveButton = findViewById(R.id.directory_row_page_admin_remove_button);
        mPageAdminRemoveProgressBar = findViewById(R.id.directory_row_page_admin_remove_progress_bar);
        mEventInviteContainer = findViewById(R.id.directory_row_event_invite_container);
        mEventInviteButton = findViewById(R.id.directory_row_event_invite_button);
        mEventInvitedTextView = findViewById(R.id.directory_row_event_invite_sent_text);
        // The invited label is set in code to the upper-cased string resource, so the resource
        // itself can stay in normal case.
        mEventInvitedTextView.setText(getResources().getString(R.string.events__event_invite__invited).toUpperCase());
        mEventInviteProgressBar = findViewById(R.id.directory_row_event_invite_progress_bar);

        // Wiring runs last because each listener is attached to a view found above; running it
        // earlier would hit null fields.
        initViewListeners();
    }

    private void initViewListeners() {

        // Follow Button

        mFollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap when no member has been bound yet or a follow request from this
                // row is still pending.
                if (mMembership == null || mActionInFlight) {
                    return;
                }

                mActionInFlight = true;

                // Optimistic toggle: the flag is flipped and the row redrawn through setData
                // before the request goes out, so the button text changes right away. If the
                // request fails, onFailureCompletion flips it back and redraws. Example: a
                // following member becomes "follow" at once, and it returns to "following" only if
                // the unfollow post fails.
                if (mMembership.isFollowing) {
                    String endpoint = Endpoints.Companion.deleteMembershipFollower(mMembership.id);
                    mMembership.isFollowing = false;
                    // Redrawing with setData runs the whole render again, including the member
                    // action switch, so under FOLLOW this updates the button's text and colour.
                    setData(mMembership);
                    Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, String response) {
                            // Only the flag is cleared here; the UI already shows the new state
                            // from the optimistic update.
                            mActionInFlight = false;

                        }

                        @Override
                        public void onFailure(int statusCode, Headers headers, String errorResponse) {
                            DLog.e("There was an error unfollowing the member.");
                            DLog.e(errorResponse);
                            Toast.makeText(
                                    getContext(),
                                    getContext().getString(R.string.directory_row_unfollow_error),
                                    Toast.LENGTH_SHORT).show();
                            HashMap<String, String> errorInfo = new HashMap<>();
                            errorInfo.put("server_error", errorResponse);
                            RavenUtils.reportError(new Exception("there was an error unfollowing this user"), errorInfo);

                        }

                        @Override
                        protected void onFailureCompletion() {
                            // Undoes the optimistic unfollow and clears the in-flight flag, so the
                            // user can try again.
                            mMembership.isFollowing = true;
                            setData(mMembership);
                            mActionInFlight = false;
                        }
                    });
                } else {
                    // Mirror of the unfollow branch: the member is marked as followed first, the
                    // post is sent, and onFailureCompletion marks them as not followed again.
                    String endpoint = Endpoints.Companion.createMembershipFollower(mMembership.id);
                    mMembership.isFollowing = true;
                    setData(mMembership);

                    Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, String response) {
                            mActionInFlight = false;

                        }

                        @Override
                        public void onFailure(int statusCode, Headers headers, String errorResponse) {
                            DLog.e("There was an error following the member.");
                            DLog.e(errorResponse);
                            Toast.makeText(
                                    getContext(),
                                    getContext().getString(R.string.directory_view_follow_error),
                                    Toast.LENGTH_SHORT).show();
                            HashMap<String, String> errorInfo = new HashMap<>();
                            errorInfo.put("server_error", errorResponse);
                            RavenUtils.reportError(new Exception("There was an error following the user"), errorInfo);

                        }

                        @Override
                        protected void onFailureCompletion() {
                            // Reverts the optimistic follow so the button goes back to "follow"
                            // and taps work again.
                            mMembership.isFollowing = false;
                            setData(mMembership);
                            mActionInFlight = false;
                        }

                    });
                }
            }
        });

        // Group Invite Button

        mGroupInviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check does not look at mMembership, unlike the follow handler;
                // createGroupInvitation reads its id once mGroup is set.
                if (mActionInFlight) {
                    return;
                }

                mActionInFlight = true;

                // INVISIBLE keeps the button's space in the layout while the progress bar shows in
                // its place, so the row does not change size during the request.
                mGroupInviteButton.setVisibility(INVISIBLE);
                mGroupInviteProgressBar.setVisibility(VISIBLE);
                mGroupInviteActionCompletedText.setVisibility(GONE);

                createGroupInvitation();
            }
        });

        // Page Admin Promote Button

        mPageAdminPromoteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No in-flight guard here; the button is hidden for the whole request, which keeps
                // it from being tapped again in the meantime.
                mPageAdminPromoteButton.setVisibility(View.INVISIBLE);
                mPageAdminPromoteProgressBar.setVisibility(View.VISIBLE);
                // The promote endpoint takes a list of membership IDs, and this row always sends a
                // one-item list. Example: a member with id 42 posts {"membership_ids": [42]}.
                Map<String, Object> params = new HashMap<>();
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(mMembership.id);

                params.put("membership_ids", ids);

                Request.post(getContext(), Endpoints.Companion.promoteAdmins(), params, new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        // Success leaves the button INVISIBLE and shows the promoted text in its
                        // place, the same layout setData gives when mIsActionCompleted is true.
                        mPageAdminPromotedTextView.setVisibility(View.VISIBLE);
                        mPageAdminPromoteProgressBar.setVisibility(View.GONE);
                        new CustomSnackbarBuilder(getContext(), DirectoryRowView.this)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                                .setMessage(R.string.pages__page_admins__promote_confirmation_success_message)
                                .create()
                                .show();

                        // The listener is optional; when set, it gets the promoted membership.
                        if (mMembershipActionCompletedListener != null) {
                            mMembershipActionCompletedListener.onActionCompletedSuccessfully(mMembership);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                        new CustomSnackbarBuilder(getContext(), DirectoryRowView.this)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                                .setMessage(R.string.groups__group__action_failed_title).create().show();
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mPageAdminPromoteProgressBar.setVisibility(View.GONE);
                        mPageAdminPromoteButton.setVisibility(View.VISIBLE);
                        mPageAdminPromotedTextView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Page Admin Remove Button

        mPageAdminRemoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal always asks first. The dialog title is the demote string with the
                // member's display name filled into its format placeholder, and nothing is posted
                // unless the user confirms.
                new CustomAlertDialogBuilder(getContext())
                        .setTitleText(String.format(getResources().getString(R.string.pages__page_admins__demote_confirmation_title), mMembership.displayName))
                        .setMessageText(R.string.pages__page_admins__demote_confirmation_message)
                        .setConfirmText(R.string.pages__page_admins__demote_confirmation_demote_button_title)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mPageAdminRemoveButton.setVisibility(INVISIBLE);
                                mPageAdminRemoveProgressBar.setVisibility(VISIBLE);
                                // The remove endpoint carries the membership id in its path, so no
                                // body params are sent.
                                Request.post(getContext(), Endpoints.Companion.removeAdmin(mMembership.id), null, new CustomHttpResponseHandler() {
                                    @Override
                                    protected void onSuccess(int statusCode, Headers headers, String response) {
                                        // On success the row changes none of its own views and
                                        // only passes the membership to the listener.
                                        if (mMembershipActionCompletedListener != null) {
                                            mMembershipActionCompletedListener.onActionCompletedSuccessfully(mMembership);
                                        }
                                    }

                                    @Override
                                    protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                                        new CustomSnackbarBuilder(getContext(), DirectoryRowView.this)
                                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                                                .setMessage(R.string.groups__group__action_failed_title).create().show();
                                        HashMap<String, String> errorInfo = new HashMap<>();
                                        errorInfo.put("server_error", errorResponse);
                                        RavenUtils.reportError(new Exception("There was an error removing the page admin"), errorInfo);

                                    }

                                    @Override
                                    protected void onFailureCompletion() {
                                        // Brings the remove button back and hides the spinner so
                                        // the user can confirm again.
                                        mPageAdminRemoveButton.setVisibility(VISIBLE);
                                        mPageAdminRemoveProgressBar.setVisibility(GONE);

                                    }
                                });
                            }
                        })
                        .create()
                        .show();
            }
        });

        // Event Invite Button
        mEventInviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventInviteButton.setVisibility(INVISIBLE);
                mEventInviteProgressBar.setVisibility(VISIBLE);
                // Same body shape as promotion: a one-item membership_ids list, posted to the bulk
                // invite endpoint for mEventId.
                Map<String, Object> params = new HashMap<>();
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(mMembership.id);
                params.put("membership_ids", ids);
                DLog.d("DirectoryRowView: inviteButtonOnClick: ");
                // Logs the outgoing params together with the endpoint below for debugging.
                DLog.flattenMap(params);
                String endpoint = Endpoints.Companion.eventInviteBulk(mEventId);
                DLog.d("DirectoryRowView: endpoint: " + endpoint);
                Request.post(getContext(), endpoint, params, new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        // Success shows the invited label and hides the spinner while the button
                        // stays INVISIBLE, matching what setData shows when mIsActionCompleted is
                        // true.
                        mEventInvitedTextView.setVisibility(View.VISIBLE);
                        mEventInviteProgressBar.setVisibility(View.GONE);
                        if (mMembershipActionCompletedListener != null) {
                            mMembershipActionCompletedListener.onActionCompletedSuccessfully(mMembership);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                        DLog.d("DirectoryRowView: inviteButtonOnClick: onFailure: statusCode: " + statusCode + " headers: " + headers + " errorResponse: " + errorResponse);
                        // Failure is shown as a short toast; onFailureCompletion below restores
                        // the button.
                        Toast.makeText(getContext(), R.string.events__event_invite__invite_error_message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void onFailureCompletion() {
                        // Puts the event invite container back to its starting state so the invite
                        // can be sent again.
                        mEventInviteProgressBar.setVisibility(View.GONE);
                        mEventInviteButton.setVisibility(View.VISIBLE);
                        mEventInvitedTextView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * On success, mActionInFlight is cleared and the row shows the "sent" text with the button
     * hidden, so the same invite cannot be sent twice from this view. Only onFailureCompletion
     * re-enables the button.
     */
    private void createGroupInvitation() {
        // The endpoint carries both the group id and the invitee's membership id, for example
        // group 7 and member 42.
        if (mGroup != null) {
            String endpoint = Endpoints.Companion.createGroupInvite(mGroup.id, mMembership.id);
            Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // The in-flight flag is cleared here, but the button stays hidden behind the
                    // sent text, which matches the method comment above.
                    Toast.makeText(getContext(), R.string.group_invite_sent, Toast.LENGTH_SHORT).show();
                    mActionInFlight = false;
                    mGroupInviteActionCompletedText.setVisibility(VISIBLE);
                    mGroupInviteButton.setVisibility(INVISIBLE);
                    mGroupInviteProgressBar.setVisibility(GONE);

                    if (mMembershipActionCompletedListener != null) {
                        mMembershipActionCompletedListener.onActionCompletedSuccessfully(mMembership);
                    }

                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                    DLog.e("There was an error sending the group invitation");
                    DLog.e(errorResponse);
                    Toast.makeText(getContext(), getResources().getString(R.string.error_group_send_invitation), Toast.LENGTH_SHORT).show();
                    HashMap<String, String> errorInfo = new HashMap<>();
                    errorInfo.put("server_error", errorResponse);
                    RavenUtils.reportError(new Exception("There was an error sending the group invitation."), errorInfo);

                }

                @Override
                protected void onFailureCompletion() {
                    // Hides the sent text, shows the button again and clears the in-flight flag,
                    // so this row can send the invite again.
                    mGroupInviteActionCompletedText.setVisibility(GONE);
                    mGroupInviteButton.setVisibility(VISIBLE);
                    mGroupInviteProgressBar.setVisibility(GONE);
                    mActionInFlight = false;
                }
            });
        }
    }

    /**
     * Read only during setData, so a change takes effect on the next setData call, not on the row
     * already shown.
     */
    public void setMemberAction(MemberActions memberAction) {
        mMemberAction = memberAction;
    }

    /**
     * Like setMemberAction, this is read only in setData and has no effect until the row is
     * rendered again.
     */
    public void setIsActionCompleted(boolean isActionCompleted) {
        mIsActionCompleted = isActionCompleted;
    }

    /**
     * One listener per row; a later call replaces the earlier one, and null turns the
     * notifications off.
     */
    public void setActionCompletedListener(MembershipActionCompletedListener completedListener) {
        mMembershipActionCompletedListener = completedListener;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * A null membership is ignored, so the row keeps whatever it showed before and mMembership is
     * left unchanged.
     */
    public void setData(Membership membership) {
        if (membership != null) {
            mMembership = membership;
            mDisplayNameTextView.setText(membership.displayName);
            // The title shows only when it is non-null, non-empty and titles are not hidden by
            // HiddenProfileFieldsUtils. Example: a member with an empty title, or any member when
            // titles are hidden, gets the title view set to GONE, and the name moves up.
            if ((membership.title != null) && !membership.title.isEmpty() && HiddenProfileFieldsUtils.isProfileTitleShown()) {
                mTitleTextView.setText(membership.title);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }

            // With a null avatar URL, nothing is loaded, and the image view is reset to the
            // default avatar.
            if (membership.getSmallAvatar() != null) {
                try {
                    // Loads at low priority, with the default avatar shown both while loading and
                    // when the load fails.
                    GlideApp.with(getContext())
                            .load(membership.getSmallAvatar())
                            .priority(Priority.LOW)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(mAvatarImageView);
                } catch (NullPointerException e) {
                    DLog.e("Post did not exist, skipping avatar retrieval");
                }
            } else {
                // Clearing first cancels any Glide load still bound to this image view, so a late
                // result cannot overwrite the default avatar set on the next line.
                GlideApp.with(getContext()).clear(mAvatarImageView);
                mAvatarImageView.setImageResource(R.drawable.default_avatar);
            }

            // Each case starts with hideAllContainers so that controls from an earlier action do
            // not stay on screen when this view is rendered with a different action. The default
            // case leaves the visibility as it is.
            switch (mMemberAction) {
                case GROUP_INVITE:
                    hideAllContainers();
                    mGroupInviteButtonContainer.setVisibility(View.VISIBLE);
                    // Members who already belong to the group get no control. Otherwise the sent
                    // text replaces the button when the caller marked the action done or the
                    // member has a non-empty pending invitation key.
                    if (mMembership.accountMembership != null && mMembership.accountMembership.isMember) {
                        mGroupInviteButtonContainer.setVisibility(View.GONE);
                    } else if (mIsActionCompleted || (mMembership.accountMembership != null &&
                            mMembership.accountMembership.invitation != null &&
                            mMembership.accountMembership.invitation.key != null &&
                            !mMembership.accountMembership.invitation.key.isEmpty())) {
                        mGroupInviteActionCompletedText.setVisibility(View.VISIBLE);
                        mGroupInviteButton.setVisibility(View.INVISIBLE);
                    } else {
                        mGroupInviteActionCompletedText.setVisibility(View.GONE);
                        mGroupInviteButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case PAGE_ADMIN_PROMOTION:
                    hideAllContainers();
                    // Promotion is offered only when the signed-in account membership is known and
                    // is not this row's member, so users cannot promote themselves.
                    if (Dalrador.getUserAccountMembership() != null &&
                            Dalrador.getUserAccountMembership().getMembershipId() != mMembership.id) {
                        if (mIsActionCompleted) {
                            mPageAdminPromoteContainer.setVisibility(View.VISIBLE);
                            mPageAdminPromoteButton.setVisibility(View.INVISIBLE);
                            mPageAdminPromoteProgressBar.setVisibility(View.GONE);
                            mPageAdminPromotedTextView.setVisibility(View.VISIBLE);
                        } else {
                            mPageAdminPromoteContainer.setVisibility(View.VISIBLE);
                            mPageAdminPromoteButton.setVisibility(View.VISIBLE);
                            mPageAdminPromoteProgressBar.setVisibility(View.GONE);
                            mPageAdminPromotedTextView.setVisibility(View.GONE);
                        }
                    } else {
                        mPageAdminPromoteContainer.setVisibility(View.GONE);
                    }
                    break;
                case FOLLOW:
                    hideAllContainers();
                    // The follow button is hidden for members of type "G", for one brand, and for
                    // the signed-in user's own row. Otherwise it appears only when canFollow is
                    // set. Because && binds tighter than ||, the null check on
                    // Dalrador.getMembership() guards only the ID comparison.
                    if (mMembership.type.equals("G") || BrandUtils.isPerfectGame(getContext()) || Dalrador.getMembership() != null && mMembership.id == Dalrador.getMembership().getMembershipId()) {
                        mFollowButton.setVisibility(View.GONE);
                    } else if (!mMembership.canFollow) {
                        mFollowButton.setVisibility(View.GONE);
                    } else {
                        mFollowButton.setVisibility(View.VISIBLE);

                        if (mMembership.isFollowing) {
                            mFollowButton.setTextColor(getResources().getColor(R.color.primary_500));
                            mFollowButton.setText(getResources().getString(R.string.following));
                        } else {
                            mFollowButton.setTextColor(getResources().getColor(R.color.neutral_800));
                            mFollowButton.setText(getResources().getString(R.string.common__follow__button_title));
                        }
                    }
                    break;
                case PAGE_ADMIN_REMOVAL:
                    hideAllContainers();
                    // Removal also requires the member's accountMembership to be present and not
                    // the owner, so owners never get a remove button. The signed-in member's own
                    // row gets none either.
                    if (Dalrador.getUserAccountMembership() != null &&
                            Dalrador.getUserAccountMembership().getMembershipId() != mMembership.id &&
                            mMembership.accountMembership != null && !mMembership.accountMembership.isOwner) {
                        mPageAdminRemoveContainer.setVisibility(View.VISIBLE);
                        mPageAdminRemoveButton.setVisibility(View.VISIBLE);
                        mPageAdminRemoveProgressBar.setVisibility(View.GONE);
                    } else {
                        mPageAdminRemoveContainer.setVisibility(View.GONE);
                    }
                    break;
                case EVENT_INVITE:
                    hideAllContainers();
                    // Uses the same self-exclusion rule as promotion. If mIsActionCompleted is
                    // true, the row opens showing "invited" instead of the button.
                    if (Dalrador.getUserAccountMembership() != null &&
                            Dalrador.getUserAccountMembership().getMembershipId() != mMembership.id) {
                        if (mIsActionCompleted) {
                            mEventInviteContainer.setVisibility(View.VISIBLE);
                            mEventInviteButton.setVisibility(View.INVISIBLE);
                            mEventInvitedTextView.setVisibility(View.VISIBLE);
                            mEventInviteProgressBar.setVisibility(View.GONE);
                        } else {
                            mEventInviteContainer.setVisibility(View.VISIBLE);
                            mEventInviteButton.setVisibility(View.VISIBLE);
                            mEventInvitedTextView.setVisibility(View.GONE);
                            mEventInviteProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        mPageAdminPromoteContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Hides the follow button and every action container. The spinners and done texts inside the
     * containers are left alone, so each case sets those itself.
     */
    private void hideAllContainers() {
        mFollowButton.setVisibility(View.GONE);
        mGroupInviteButtonContainer.setVisibility(View.GONE);
        mPageAdminPromoteContainer.setVisibility(View.GONE);
        mPageAdminRemoveContainer.setVisibility(View.GONE);
        mEventInviteContainer.setVisibility(View.GONE);
    }

    /**
     * Must be called before the event invite button is tapped, because the endpoint is built from
     * this id at tap time.
     */
    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    /**
     * Replaces the default profile-opening click for this row. The callback gets mMembership as it
     * is when tapped, which is null if setData has not yet bound a member.
     */
    public void overrideMemberSelected(final MemberSelectedCallback callback) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMemberSelected(mMembership);
            }
        });

    }

}
