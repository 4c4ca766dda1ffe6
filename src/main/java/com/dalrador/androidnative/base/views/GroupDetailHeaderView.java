/*
 * A header view for a group detail screen. It shows the group's cover photo, name, member count,
 * privacy and the viewer's role, and it offers join, request, accept and decline actions on the
 * group. setData(Group) is the single render path: each network action first changes the held
 * Group, calls setData to show the expected result at once, and later either replaces the group
 * with the server response or rolls the change back. Only one action runs at a time, guarded by a
 * shared in-flight flag. Successful actions broadcast the serialized group locally so other
 * screens can refresh their copy.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.ActivityResultCallbackListener;
import com.dalrador.androidnative.base.models.responses.GroupAcceptInvitationResponse;
import com.dalrador.androidnative.base.models.responses.GroupJoinResponse;
import com.dalrador.androidnative.base.modules.groups.activities.GroupMembersActivity;
import com.dalrador.androidnative.base.views.contentoptions.GroupContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;
import com.dalrador.androidnative.core.views.bottomsheets.GroupPhotoOptionsBottomSheet;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * The header renders nothing group-specific until setData is called. Hosts wire the content
 * options listener and the activity result listener through the setters at the bottom.
 */
public class GroupDetailHeaderView extends FrameLayout {

    private ScalingBackgroundImageView mCoverPhoto;
    /**
     * Receives the request codes for taking or choosing a cover photo. It is also handed on to the
     * content options view. It may be null, so every use is checked first.
     */
    private ActivityResultCallbackListener mActivityResultCallbackListener;
    private AppCompatImageView mContentOptions;
    private TextView mDisplayName;
    private TextView mMemberCount;
    private TextView mPrivacyLabel;
    private TextView mMembershipType;
    private TextView mMembershipDivider;
    private ContentOptionsSelectedListener mContentOptionsSelectedListener;
    /**
     * The group currently rendered. The network callbacks mutate this object or replace it, then
     * call setData with it so the view and this field stay in step.
     */
    private Group mGroup;
    private RatioRelativeLayout mCoverPhotoBackgroundView;
    private AppCompatImageView mEditCoverPhotoIcon;
    private FrameLayout mMembershipButtonContainer;
    private FrameLayout mJoinButton;
    private FrameLayout mRequestPendingButton;
    private LinearLayout mInviteButtonContainer;
    private TextView mJoinButtonText;
    private FrameLayout mAcceptInviteButton;
    private FrameLayout mDeclineInviteButton;
    /**
     * Shared by join, request, accept and decline, so a second tap on any of them is ignored until
     * the pending call clears the flag. Each action clears it in its success handler and in its
     * failure completion handler.
     */
    private boolean mRequestInFlight;
    /**
     * True for 500 ms after a tap on the edit cover icon, so repeated taps cannot show the bottom
     * sheet more than once.
     */
    private boolean mOpeningBottomSheet;

    /**
     * Created once in initView and reused for every tap, so its callbacks always reach this view's
     * current listener field.
     */
    private GroupPhotoOptionsBottomSheet mGroupPhotoOptionsBottomSheet;

    /**
     * All three constructors route through initView, so the view is built the same way whether it
     * is created in code or inflated from XML.
     */
    public GroupDetailHeaderView(Context context) {
        super(context);
        initView();
    }

    public GroupDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this FrameLayout, caches the child views, builds the photo options
     * bottom sheet, and then attaches the click listeners. The listeners read the cached fields,
     * so they are attached last.
     */
    private void initView() {
        // Inflation must come before every findViewById below, or those lookups would return null.
        inflate(getContext(), R.layout.group_detail_header, this);
        mCoverPhoto = findViewById(R.id.group_detail_cover_image);
        mCoverPhotoBackgroundView = findViewById(R.id.group_detail_cover_image_background_view);
        mDisplayName = findViewById(R.id.group_detail_display_name);
        mMemberCount = findViewById(R.id.group_detail_member_count);
        mPrivacyLabel = findViewById(R.id.group_detail_privacy_label);
        mMembershipDivider = findViewById(R.id.group_detail_membership_type_divider);
        mMembershipType = findViewById(R.id.group_detail_membership_type);
        mEditCoverPhotoIcon = findViewById(R.id.group_detail_edit_cover_photo_icon);
        mContentOptions = findViewById(R.id.group_detail_content_options_icon);
        mMembershipButtonContainer = findViewById(R.id.group_detail_header_membership_button_container);
        mJoinButton = findViewById(R.id.group_detail_header_join_button_container);
        mJoinButtonText = findViewById(R.id.group_detail_header_join_button);
        mRequestPendingButton = findViewById(R.id.group_detail_header_request_pending_container);
        mInviteButtonContainer = findViewById(R.id.group_detail_header_invite_buttons_container);
        mAcceptInviteButton = findViewById(R.id.group_detail_header_accept_invite_button);
        mDeclineInviteButton = findViewById(R.id.group_detail_header_decline_invite_button);

        // Opens the members screen for whatever group is held when the tap happens, not the group
        // held when the listener was set.
        mMemberCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(GroupMembersActivity.newIntent(getContext(), mGroup));
            }
        });

        mGroupPhotoOptionsBottomSheet = GroupPhotoOptionsBottomSheet.newInstance();
        // Both callbacks forward a request code to the host, if a host is registered, and then
        // dismiss the sheet. The photo itself comes back through the host's activity result flow,
        // not through this view.
        mGroupPhotoOptionsBottomSheet.setGroupPhotoOptionsCallbackListener(
            new GroupPhotoOptionsBottomSheet.GroupPhotoOptionsCallbackListener() {
                @Override
                public void onTakePhoto() {
                    if (mActivityResultCallbackListener != null) {
                        mActivityResultCallbackListener
                            .onItemTriggerForActivityResult(RequestCodes.CREATE_MEDIA);
                    }
                    // Dismissal happens even with no listener set, so the sheet never stays open
                    // after a choice.
                    mGroupPhotoOptionsBottomSheet.dismiss();
                }

                @Override
                public void onChoosePhoto() {
                    if (mActivityResultCallbackListener != null) {
                        mActivityResultCallbackListener
                            .onItemTriggerForActivityResult(RequestCodes.SELECT_COVER_PHOTO_AND_CROP);
                    }
                    mGroupPhotoOptionsBottomSheet.dismiss();
                }
            });

        initViewListeners();
    }

    private void initViewListeners() {
        // Acts only for admins; setData also shows this icon only to admins. A non-admin tap, or a
        // tap before any group is set, does nothing.
        mEditCoverPhotoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroup != null && mGroup.membership != null) {
                    if (mGroup.membership.isAdmin) {
                        // Opens the sheet only if no open is already under way. The reset is still
                        // scheduled on every admin tap, even while the flag is already set.
                        if (!mOpeningBottomSheet) {
                            mOpeningBottomSheet = true;

                            // The view's context may be wrapped, so the activity is looked up
                            // rather than cast. Showing the sheet needs its support fragment
                            // manager.
                            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                            if (activity != null) {
                                mGroupPhotoOptionsBottomSheet.show(activity.getSupportFragmentManager(),
                                    "group_photo_options_bottom_sheet");
                            } else {
                                // Without an activity the sheet cannot be shown, so the failure is
                                // reported instead of thrown. The flag is still cleared by the
                                // delayed reset below.
                                RavenUtils.reportError(new Exception("An error occurred trying to open GroupDetailHeaderView "
                                    + "content options dialog"), null);
                            }
                        }

                        // debounce repeated taps while the bottom sheet opens
                        Handler handler = new Handler();
                        // Clears the debounce flag 500 ms later on the handler's looper. A tap at
                        // 0 ms opens the sheet, a tap at 300 ms is ignored, and a tap at 600 ms
                        // would open it again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOpeningBottomSheet = false;
                            }
                        }, 500);
                    }
                }
            }
        });

        // The header only signals the tap; the host decides what options to present.
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentOptionsSelectedListener != null) {
                    mContentOptionsSelectedListener.onContentOptionsSelected();
                }
            }
        });

        // The same button serves both actions. setData labels it join for public groups and
        // request for private ones, and this handler picks the matching call on the same isPublic
        // check.
        mJoinButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroup != null) {
                    if (mGroup.isPublic) {
                        DLog.d("public join conditions met");
                        joinGroup();
                    } else {
                        DLog.d("request conditions met");
                        requestMembership();
                    }
                }
            }
        });

        // Accepts only when an invitation with a key is present, which matches the condition
        // setData uses to show the invite buttons.
        mAcceptInviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroup != null) {
                    if (mGroup.membership != null) {
                        if (mGroup.membership.invitation != null) {
                            if (mGroup.membership.invitation.key != null) {
                                acceptInvitation();
                            }
                        }
                    }
                }
            }
        });

        // Declining is not sent at once; it asks for confirmation first.
        mDeclineInviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroup != null) {
                    if (mGroup.membership != null) {
                        if (mGroup.membership.invitation != null) {
                            if (mGroup.membership.invitation.key != null) {
                                openDeclineInvitationConfirmationDialog();
                            }
                        }
                    }
                }
            }
        });

    }

    private void showGroupEditOptionsDialog() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("content", Dalrador.mGson.toJson(mGroup));

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            // create an instance of ContentOptionsDialogFragment
            final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
            newFragment.setOnFragmentInitializationCompleteListener(
                new FragmentInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete() {
                        // set the parent view and pass in the content
                        GroupContentOptionsView contentOptionsView
                            = new GroupContentOptionsView(newFragment, params);

                        // forward activity result requests
                        contentOptionsView.setActivityResultCallbackListener(mActivityResultCallbackListener);
                        // add the cell to the dialog fragment and display it
                        newFragment.addView(contentOptionsView);
                    }
                });

            // show the dialog
            newFragment.show(transaction, "dialog");
        } else {
            RavenUtils.reportError(new Exception("An error occurred trying to open GroupDetailHeaderView "
                + "content options dialog"), null);
        }

    }

    /**
     * Renders every header part from the given group. It is safe to call repeatedly: each
     * visibility is set explicitly in both branches except the membership-dependent ones noted
     * below. A null group leaves all views as they were.
     */
    public void setData(Group group) {
        mGroup = group;

        if (mGroup != null) {
            // A cover photo is loaded at high priority into the scaling image view. Without one,
            // only admins see the placeholder background, presumably as a place to add a photo.
            if (mGroup.getCoverPhoto() != null) {
                mCoverPhoto.setVisibility(View.VISIBLE);
                mCoverPhotoBackgroundView.setVisibility(View.GONE);

                GlideApp.with(getContext())
                    .load(mGroup.getCoverPhoto())
                    .priority(Priority.HIGH)
                    .into(mCoverPhoto);
            } else {
                mCoverPhoto.setVisibility(View.GONE);

                if (mGroup.membership != null) {
                    if (mGroup.membership.isAdmin) {
                        mCoverPhotoBackgroundView.setVisibility(View.VISIBLE);
                    } else {
                        mCoverPhotoBackgroundView.setVisibility(View.GONE);
                    }
                } else {
                    mCoverPhotoBackgroundView.setVisibility(View.GONE);
                }
            }

            // The edit icon follows the same admin rule as the placeholder, so non-admins never
            // get the photo options sheet.
            if (mGroup.membership != null) {
                if (mGroup.membership.isAdmin) {
                    mEditCoverPhotoIcon.setVisibility(View.VISIBLE);
                } else {
                    mEditCoverPhotoIcon.setVisibility(View.GONE);
                }
            } else {
                mEditCoverPhotoIcon.setVisibility(View.GONE);
            }

            mDisplayName.setText(mGroup.displayName);

            // The member count line is shown only when statistics and members are both present.
            // Otherwise it is hidden, so a stale count from an earlier render does not remain.
            if (mGroup.statistics != null && mGroup.statistics.members != null) {
                int membersCount = mGroup.statistics.members.count;
                String membersCountStr = String.valueOf(membersCount);

                // Builds the localized plural text and then bolds the first place where the plain
                // number appears in it. If the text were "12 members", indexOf("12") gives 0 and
                // the span covers 0 to 2, so only "12" is bold.
                SpannableString memberCountString = new SpannableString(
                    getResources().getQuantityString(R.plurals.common__members,
                        membersCount, membersCount));
                memberCountString.setSpan(new StyleSpan(Typeface.BOLD),
                    memberCountString.toString().indexOf(membersCountStr),
                    (memberCountString.toString().indexOf(membersCountStr) + membersCountStr.length()),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                mMemberCount.setText(memberCountString, TextView.BufferType.SPANNABLE);
                mMemberCount.setVisibility(View.VISIBLE);
            } else {
                mMemberCount.setVisibility(View.GONE);
            }

            // Only the label text changes here; the label's visibility is never touched.
            if (mGroup.isPublic) {
                mPrivacyLabel.setText(getResources().getString(R.string.groups__public_group__public_group_title));
            } else {
                mPrivacyLabel.setText(getResources().getString(R.string.groups__private_group__private_group_title));
            }

            // Role precedence is owner, then admin, then member. An owner who is also an admin
            // shows only the owner label. When none of the three applies, both the label and its
            // divider are hidden together.
            if (mGroup.membership != null) {
                if (mGroup.membership.isOwner) {
                    mMembershipType.setText(getResources().getString(R.string.group_membership_type_owner));
                    mMembershipType.setVisibility(View.VISIBLE);
                    mMembershipDivider.setVisibility(View.VISIBLE);
                } else {
                    if (mGroup.membership.isAdmin) {
                        mMembershipType.setText(getResources().getString(R.string.group_membership_type_administrator));
                        mMembershipType.setVisibility(View.VISIBLE);
                        mMembershipDivider.setVisibility(View.VISIBLE);
                    } else {
                        if (mGroup.membership.isMember) {
                            mMembershipType.setText(getResources().getString(R.string.group_membership_type_member));
                            mMembershipType.setVisibility(View.VISIBLE);
                            mMembershipDivider.setVisibility(View.VISIBLE);
                        } else {
                            mMembershipType.setVisibility(View.GONE);
                            mMembershipDivider.setVisibility(View.GONE);
                        }
                    }
                }

                // Content options are tied to isMember alone, not to admin or owner. When
                // membership is null, this visibility and the role label keep whatever an earlier
                // render set.
                if (mGroup.membership.isMember) {
                    mContentOptions.setVisibility(View.VISIBLE);
                } else {
                    mContentOptions.setVisibility(View.GONE);
                }
            }

            // Resetting all four button views first lets the branches below show at most one of
            // them. Without the reset, a button from an earlier state, such as a pending request,
            // would stay visible.
            hideButtons();

            // The label is set on every render, even when the join button stays hidden, so it is
            // already correct if a later render shows it.
            if (mGroup.isPublic) {
                mJoinButtonText.setText(R.string.groups__group__join_group_button_title);
            } else {
                mJoinButtonText.setText(R.string.groups__group__request_join_group_button_title);
            }

            // Buttons appear only for a viewer with a membership object who is not a member, admin
            // or owner. Among those cases, an invitation with a key wins over a pending request,
            // which wins over the plain join or request button.
            if (mGroup.membership != null) {
                // don't show buttons if the user is already a member of the group, or
                // is an admin or owner
                if (!mGroup.membership.isMember
                    && !mGroup.membership.isAdmin
                    && !mGroup.membership.isOwner) {

                    // if there's an invitation, set the button state to accept or decline
                    if (mGroup.membership.invitation != null && mGroup.membership.invitation.key != null) {
                        // A keyed invitation shows the accept and decline pair. Clearing the key,
                        // as declineInvitation does, moves the viewer to the later branches.
                        mInviteButtonContainer.setVisibility(View.VISIBLE);
                        mMembershipButtonContainer.setVisibility(View.VISIBLE);
                    } else if (mGroup.membership.request != null && mGroup.membership.request.pending) {
                        // if there's a request pending, set the button state to reflect that
                        mRequestPendingButton.setVisibility(View.VISIBLE);
                        // While a request is pending, the join button stays hidden, so the same
                        // request cannot be sent again from this screen.
                        mMembershipButtonContainer.setVisibility(View.VISIBLE);
                    } else {
                        // otherwise, the user should see the button to join or request membership
                        mJoinButton.setVisibility(View.VISIBLE);
                        // For public groups this button joins directly, and for private ones it
                        // sends a membership request. The label was chosen above.
                        mMembershipButtonContainer.setVisibility(View.VISIBLE);
                     }
                }
            }

            // hide the join button for perfect game users
            if (BrandUtils.isPerfectGame(getContext())) {
                // Applied after the branch above, so this brand hides only the join button. The
                // container and the invite or pending buttons keep the state chosen above.
                mJoinButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Public so a host can clear the membership buttons itself. setData relies on it to reset
     * every button before choosing one.
     */
    public void hideButtons() {
        mMembershipButtonContainer.setVisibility(View.GONE);
        mJoinButton.setVisibility(View.GONE);
        mRequestPendingButton.setVisibility(View.GONE);
        mInviteButtonContainer.setVisibility(View.GONE);
    }

    /**
     * Joins optimistically: it marks the viewer a member and adds one to the count, then
     * re-renders before the POST. Because isMember is now true, setData hides the join buttons and
     * shows the member label and the content options.
     */
    private void joinGroup() {
        if (mGroup != null && mGroup.membership != null) {
            if (!mRequestInFlight) {
                mRequestInFlight = true;

                // With a count of 4, the header shows 5 right away. The failure completion below
                // subtracts one, so the header returns to 4 if the server rejects the join.
                mGroup.membership.isMember = true;
                // add one to the group member count to optimistically update here
                if ((mGroup.statistics != null) && (mGroup.statistics.members != null)) {
                    mGroup.statistics.members.count++;
                }
                // update the members count and reflect the isMember flag
                setData(mGroup);

                // The join URL is built from the group id alone. The POST sends no body.
                String url = Endpoints.Companion.joinGroup(mGroup.id);
                // The handler splits failure across two callbacks: onFailure shows the message,
                // and onFailureCompletion rolls back the state and clears the in-flight flag.
                Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString) {
                        DLog.i("onSuccess for join group");

                        GroupJoinResponse response = Dalrador.mGson.fromJson(
                            responseString, GroupJoinResponse.class);

                        // Replaces the local group only when the response carries one. Otherwise
                        // the optimistic state stays as it is. setData is not called here, so the
                        // header keeps showing the optimistic render.
                        if (response.data != null) {
                            mGroup = response.data;
                        }

                        // notify listeners to update the membership for this group
                        Intent intent = new Intent("com.dalrador.group.updated");
                        // Listeners receive the whole group as JSON in the "data" extra, through
                        // the app-local broadcast manager.
                        intent.putExtra("data", Dalrador.mGson.toJson(mGroup));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        // Cleared before the toast, so another action is possible as soon as the
                        // server has answered.
                        mRequestInFlight = false;

                        Toast.makeText(
                            getContext(),
                            String.format(getResources()
                                    .getString(R.string.snackbar_join_group_success), mGroup.displayName),
                            Toast.LENGTH_LONG)
                            .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String responseString) {
                        Toast.makeText(
                            getContext(),
                            R.string.error_group_join,
                            Toast.LENGTH_LONG)
                            .show();
                        DLog.e("There was an error joining the group.");
                        DLog.e(responseString);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        // Undoes exactly the two optimistic changes, using the same null checks,
                        // so the count and flag return to their values before the tap.
                        mGroup.membership.isMember = false;
                        // subtract one from the group member count to undo the optimistic update
                        if ((mGroup.statistics != null) && (mGroup.statistics.members != null)) {
                            mGroup.statistics.members.count--;
                        }
                        // undo the is Member flag and member count update
                        setData(mGroup);
                        // Clearing the flag last lets the user retry only after the rollback has
                        // been rendered.
                        mRequestInFlight = false;
                    }
                });
            }
        }
    }

    /**
     * Requests membership in a private group. The pending flag can be set optimistically only when
     * a request object already exists. If it does not, the header keeps the request button until
     * the server answers.
     */
    private void requestMembership() {
        if (mGroup != null && mGroup.membership != null) {
            if (!mRequestInFlight) {
                mRequestInFlight = true;

                // optimistically mark pending
                if (mGroup.membership.request != null) {
                    // With pending true, setData shows the request-pending button instead of the
                    // request button.
                    mGroup.membership.request.pending = true;
                }
                setData(mGroup);

                // The URL uses only the group id, and the POST has no body.
                String url = Endpoints.Companion.createGroupRequest(mGroup.id);
                Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString) {
                        // update the membership object for the group with the one from the response
                        mGroup.membership = Dalrador.mGson
                            .fromJson(responseString, Group.GroupMembership.class);

                        // refresh the view with the updated membership
                        setData(mGroup);

                        // On success the whole membership object is replaced by the parsed
                        // response body and re-rendered, so the pending state comes from the
                        // server rather than from the optimistic flag.
                        mRequestInFlight = false;

                        // notify listeners to update the membership for this group
                        Intent intent = new Intent("com.dalrador.group.updated");
                        intent.putExtra("data", Dalrador.mGson.toJson(mGroup));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        // show notice to user
                        Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.snackbar_request_group_membership_success),
                            Toast.LENGTH_LONG)
                            .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String responseString) {
                        Toast.makeText(
                            getContext(),
                            R.string.error_group_request_membership,
                            Toast.LENGTH_LONG)
                            .show();
                        DLog.e("There was an error requesting membership to the group.");
                        DLog.e(responseString);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        // Reverts only the pending flag it may have set, then re-renders so the
                        // request button returns.
                        if (mGroup.membership.request != null) {
                            mGroup.membership.request.pending = false;
                        }
                        setData(mGroup);
                        mRequestInFlight = false;
                    }
                });
            }
        }
    }

    /**
     * Accepts an invitation with the same optimistic member flag and count increment as joinGroup,
     * and the same rollback on failure.
     */
    private void acceptInvitation() {
        if (mGroup != null && mGroup.membership != null) {
            if (!mRequestInFlight) {
                mRequestInFlight = true;

                mGroup.membership.isMember = true;
                // add one to the group member count to optimistically update here
                if ((mGroup.statistics != null) && (mGroup.statistics.members != null)) {
                    mGroup.statistics.members.count++;
                }
                // update the members count and reflect the isMember flag
                setData(mGroup);

                // The invitation key is read after the optimistic update. setData does not touch
                // the invitation, so the key is still present here. The fallback applies only if
                // the invitation is missing.
                String token = "";
                if (mGroup.membership.invitation != null) {
                    token = mGroup.membership.invitation.key;
                }

                // The accept URL carries both the group id and the invitation key.
                String url = Endpoints.Companion.acceptGroupInvite(mGroup.id, token);
                Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString) {
                        GroupAcceptInvitationResponse response = Dalrador.mGson.fromJson(
                            responseString, GroupAcceptInvitationResponse.class);

                        // update the group object
                        if (response.data != null) {
                            // On success the server's group replaces the local one and is
                            // rendered, so the role label and buttons reflect the accepted
                            // membership.
                            mGroup = response.data;
                        }

                        // change to view to show this user is a participant
                        setData(mGroup);

                        // notify listeners to update the membership for this group
                        Intent intent = new Intent("com.dalrador.group.updated");
                        intent.putExtra("data", Dalrador.mGson.toJson(mGroup));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        // The flag is cleared after the broadcast and before the toast, as in
                        // joinGroup.
                        mRequestInFlight = false;

                        Toast.makeText(
                            getContext(),
                            String.format(getResources()
                                    .getString(R.string.snackbar_accept_group_invitation_success), mGroup.displayName),
                            Toast.LENGTH_LONG)
                            .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String responseString) {
                        Toast.makeText(
                            getContext(),
                            R.string.error_group_accept_invitation,
                            Toast.LENGTH_LONG)
                            .show();
                        DLog.e("There was an error accepting the invitation.");
                        DLog.e(responseString);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        // Subtracts the one added before the call and clears isMember. The
                        // invitation key was never cleared, so the re-render shows the accept and
                        // decline buttons again.
                        mGroup.membership.isMember = false;
                        // subtract one from the group member count to undo the optimistic update
                        if ((mGroup.statistics != null) && (mGroup.statistics.members != null)) {
                            mGroup.statistics.members.count--;
                        }
                        // undo the is Member flag and member count update
                        setData(mGroup);
                        mRequestInFlight = false;
                    }
                });
            }
        }
    }

    /**
     * Declining runs only after the user confirms. The confirm button uses the negative style, and
     * cancelling or dismissing the dialog sends nothing.
     */
    private void openDeclineInvitationConfirmationDialog() {
        // create a CustomAlertDialogBuilder with the new message
        new CustomAlertDialogBuilder(getContext())
            // set dialog title
            .setTitleText(
                getResources().getString(R.string.group_invitation_decline_confirmation_dialog_title))
            // set dialog message
            .setMessageText(
                getResources().getString(R.string.group_invitation_decline_confirmation_dialog_message))
            // show the cancel button
            .setCancelButtonShown(true)
            // allow the dialog to be cancelled
            .setCancelable(true)
            // set the type for the confirm button
            .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
            // set the callback for when the decline is confirmed
            .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Runs only from the confirm button, so a cancelled dialog leaves the
                    // invitation untouched.
                    declineInvitation();
                }
            }).create().show();
    }

    /**
     * Declines optimistically by clearing the invitation key. setData then treats the invitation
     * as absent and, with no pending request, shows the join or request button.
     */
    private void declineInvitation() {
        if (mGroup != null && mGroup.membership != null) {
            if (mGroup.membership.invitation != null) {
                if (!mRequestInFlight) {
                    mRequestInFlight = true;

                    // optimistically mark it declined
                    String token = mGroup.membership.invitation.key;
                    // The key is copied to token before it is cleared. The URL below and the
                    // failure rollback both need the original value.
                    mGroup.membership.invitation.key = null;
                    setData(mGroup);

                    // The decline URL carries the group id and the saved key.
                    String url = Endpoints.Companion.declineGroupInvite(mGroup.id, token);
                    Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, String responseString) {
                            // Unlike join and accept, the response body is parsed directly as a
                            // Group and always replaces the local one before rendering and
                            // broadcasting.
                            mGroup = Dalrador.mGson.fromJson(responseString, Group.class);

                            // refresh the view with the updated group
                            setData(mGroup);

                            // notify listeners to update the membership for this group
                            Intent intent = new Intent("com.dalrador.group.updated");
                            intent.putExtra("data", Dalrador.mGson.toJson(mGroup));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                            mRequestInFlight = false;

                            Toast.makeText(
                                getContext(),
                                getResources().getString(R.string.snackbar_decline_group_invitation_success),
                                Toast.LENGTH_LONG)
                                .show();
                        }

                        @Override
                        public void onFailure(int statusCode, Headers headers, String responseString) {
                            Toast.makeText(
                                getContext(),
                                R.string.error_group_decline_invitation,
                                Toast.LENGTH_LONG)
                                .show();
                            DLog.e("There was an error declining the invitation.");
                            DLog.e(responseString);
                        }

                        @Override
                        protected void onFailureCompletion() {
                            // Restores the key only when there was one to restore. With it back in
                            // place, the re-render shows the accept and decline buttons again.
                            if (token != null) {
                                // restore the invitation key
                                mGroup.membership.invitation.key = token;
                                setData(mGroup);
                            }
                            // Cleared on every failure path, whether or not a key was restored, so
                            // the other actions stay usable.
                            mRequestInFlight = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * The header calls this listener when the content options icon is tapped. Passing null turns
     * the tap into a no-op.
     */
    public void setContentOptionsSelectedListener(ContentOptionsSelectedListener contentOptionsSelectedListener) {
        mContentOptionsSelectedListener = contentOptionsSelectedListener;
    }

    /**
     * Used by the photo options bottom sheet. A null listener means photo choices only dismiss the
     * sheet.
     */
    public void setActivityResultCallbackListener(ActivityResultCallbackListener activityResultCallbackListener) {
        mActivityResultCallbackListener = activityResultCallbackListener;
    }

    /**
     * Implemented by hosts that present the group's content options when the header's options icon
     * is tapped.
     */
    public interface ContentOptionsSelectedListener {
        void onContentOptionsSelected();
    }
}
