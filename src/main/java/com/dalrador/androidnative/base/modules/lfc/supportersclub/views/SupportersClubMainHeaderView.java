/*
 * Shows a supporters club header with banner, title, location, member count and join controls, and
 * lets the user join the club. Each constructor inflates the layout, caches its child views,
 * creates a SupportsClubMainHeaderViewModel on the shared ClubSupportersRepository with a callback
 * for banner loading and string lookup, then subscribes to the view model's LiveData against the
 * hosting AppCompatActivity. setData hands the Group and the current membership to the view model,
 * fills the member count directly, and asks for further data, which waits until the view is
 * attached to a window. Joining posts to one of two endpoints, chosen by whether the group is
 * public.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.SupportsClubMainHeaderViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;

import okhttp3.Headers;

/**
 * Header view for a supporters club
 */
public class SupportersClubMainHeaderView extends ConstraintLayout {

    /**
     * Created in initViewModel during construction, so it is non-null from then on; every observer
     * and the join click read through it.
     */
    SupportsClubMainHeaderViewModel mViewModel;
    private ImageView mBannerImageView;
    private TextView mClubTitleTextView;
    private TextView mLocationTextView;
    private AppCompatImageView mLocationIcon;
    private TextView mMembersCountTextView;
    private FrameLayout mJoinButtonFrameLayout;
    private FrameLayout mButtonsContainerFrameLayout;
    private FrameLayout mJoinButtonContainerFrameLayout;
    private FrameLayout mJoinPendingButtonContainerFrameLayout;
    /**
     * Set by getData and never cleared, so once data has been requested every later attach to a
     * window triggers another view-model fetch.
     */
    private boolean isDataGettable = false;

    public SupportersClubMainHeaderView(Context context) {
        super(context);
        initViews();
    }

    public SupportersClubMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SupportersClubMainHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Order matters: child views are looked up before initViewModel, whose click listener and
     * callbacks use them, and the view model must exist before initObservers subscribes to its
     * LiveData.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_supporters_club_main_header, this);
        mBannerImageView = view.findViewById(R.id.supporters_club_club_activity_banner_image_view);
        mClubTitleTextView = view.findViewById(R.id.supporters_club__club_activity__club_title_text_view);
        mLocationTextView = view.findViewById(R.id.supporters_club__club_activity__location_text_view);
        mLocationIcon = view.findViewById(R.id.supporters_club__club_activity__location_icon_image_view);
        mMembersCountTextView = view.findViewById(R.id.supporters_club__club_activity__members_text_view);
        mJoinButtonFrameLayout = view.findViewById(R.id.supporters_club_club_activity_join_button_click_frame_layout);
        mButtonsContainerFrameLayout = view.findViewById(R.id.supporters_club_club_activity_join_button_layout_frame_layout);
        mJoinButtonContainerFrameLayout = view.findViewById(R.id.supporters_club_club_activity_join_button_outer_frame_layout);
        mJoinPendingButtonContainerFrameLayout = view.findViewById(R.id.supporters_club_club_activity_join_pending_button_outer_frame_layout);

        initViewModel();
        initObservers();
    }

    private void initViewModel() {
        ClubSupportersRepository repository = ClubSupportersRepository.getInstance();
        // Lets the view model reach Glide and string resources through this view; the banner is
        // only loaded if the image view was found in the inflated layout.
        SupportsClubMainHeaderViewModel.ViewCallback viewCallback = new SupportsClubMainHeaderViewModel.ViewCallback() {
            @Override
            public void setBannerPhotoImage(String photoUrl) {
                if (mBannerImageView != null) {
                    Glide.with(getContext()).load(photoUrl).into(mBannerImageView);
                }
            }

            @Override
            public String getStringResource(int resId) {
                return getResources().getString(resId);
            }
        };

        // Public groups are joined at once and other groups get a join request; a click before
        // setData has supplied a group does nothing.
        mJoinButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewModel.getGroup() != null) {
                    if (mViewModel.getGroup().isPublic) {
                        joinPublicGroup();
                    } else {
                        joinGroup();
                    }
                }
            }
        });

        mViewModel = new SupportsClubMainHeaderViewModel();
        mViewModel.init(repository, viewCallback);
    }

    /**
     * Sends a join request for a non-public group. On success the join container is hidden and the
     * pending container shown, so the request appears as awaiting approval; on failure an error is
     * reported and both containers keep their current visibility.
     */
    private void joinGroup() {
        if (mViewModel != null && mViewModel.getGroup() != null) {
            String requestJoinGroupEndpoint = Endpoints.Companion.requestJoinGroup(mViewModel.getGroup().id);

            Request.post(getContext(), requestJoinGroupEndpoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // When we have successfully joined, show the requested to join state
                    mJoinButtonContainerFrameLayout.setVisibility(View.GONE);
                    mJoinPendingButtonContainerFrameLayout.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    RavenUtils.reportError(new Exception("An error occurred joining the group"), null);
                }

                @Override
                protected void onFailureCompletion() {
                }
            });
        }
    }

    /**
     * Join open group handler
     */
    private void joinPublicGroup() {
        if (mViewModel != null && mViewModel.getGroup() != null) {
            String joinGroupEndpoint = Endpoints.Companion.joinGroup(mViewModel.getGroup().id);

            // Unlike joinGroup, success here means the user has joined, so neither the join nor
            // the pending container stays visible.
            Request.post(getContext(), joinGroupEndpoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // Hide both buttons
                    mJoinButtonContainerFrameLayout.setVisibility(View.GONE);
                    mJoinPendingButtonContainerFrameLayout.setVisibility(View.GONE);

                    // Broadcast that the group was joined
                    Intent intent = new Intent("com.dalrador.group.joined");
                    // The group id is read from the view model when the response arrives, so the
                    // broadcast names whatever group the view model holds at that moment.
                    intent.putExtra("group_id", mViewModel.getGroup().id);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    RavenUtils.reportError(new Exception("An error occurred joining the public group"), null);
                }

                @Override
                protected void onFailureCompletion() {
                }
            });
        }
    }

    /**
     * Observers are tied to the activity's lifecycle, not the view's; if the context does not
     * resolve to an AppCompatActivity none are registered and LiveData changes never reach these
     * views.
     */
    private void initObservers() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (null == activity) return;

        mViewModel.getClubTitleTextViewColor().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer colorResId) {
                if (mClubTitleTextView != null) {
                    mClubTitleTextView.setTextColor(getResources().getColor(colorResId));
                }
            }
        });

        mViewModel.getClubTitleTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String strClubTitle) {
                if (mClubTitleTextView != null) {
                    mClubTitleTextView.setText(strClubTitle);
                }
            }
        });

        mViewModel.getLocationTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String location) {
                if (mLocationTextView != null) {
                    mLocationTextView.setText(location);
                }
            }
        });

        // This observer and setGroupMemberCount both write the members text view; whichever runs
        // last decides its text, and both make it visible.
        mViewModel.getMembersCountTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String memberCount) {
                if (mMembersCountTextView != null) {
                    mMembersCountTextView.setText(memberCount);
                    mMembersCountTextView.setVisibility(VISIBLE);
                }
            }
        });

        // One visibility value drives both the location icon and its text, so they appear or
        // disappear together.
        mViewModel.getMembershipLocationVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mLocationIcon.setVisibility(visibility);
                mLocationTextView.setVisibility(visibility);
            }
        });

        mViewModel.getJoinButtonVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mJoinButtonContainerFrameLayout.setVisibility(visibility);
            }
        });

        mViewModel.getJoinPendingButtonVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mJoinPendingButtonContainerFrameLayout.setVisibility(visibility);
            }
        });
    }

    /**
     * Set view data
     *
     * @param group Group object
     */
    public void setData(Group group) {
        mViewModel.setData(group, Dalrador.getMembership());
        // Admins, owners and members lose the whole buttons container; this view has no path that
        // shows that container again once it is hidden.
        if (group != null && group.membership != null && (group.membership.isAdmin ||
                group.membership.isOwner || group.membership.isMember)) {
            // Members don't need the join buttons
            mButtonsContainerFrameLayout.setVisibility(GONE);
        }
        // Unlike the other fields, the member count is formatted here rather than through the view
        // model, and this call needs a non-null group.
        setGroupMemberCount(group);
        getData();
    }

    /**
     * Always records the request; the fetch runs now only if attached, otherwise
     * onAttachedToWindow runs it. Example: setData while detached sets the flag without fetching,
     * and the first attach then calls getData again, which fetches.
     */
    public void getData() {
        isDataGettable = true;
        if (isAttachedToWindow()) {
            mViewModel.getData();
        }
    }

    /**
     * Set the Group member count
     *
     * @param group {@link com.dalrador.androidnative.core.models.Group}
     */
    protected void setGroupMemberCount(Group group) {
        // The count is hidden when either the statistics or their members entry is missing.
        if (group.statistics == null || group.statistics.members == null) {
            mMembersCountTextView.setVisibility(GONE);
        } else {
            int memberCount = group.statistics.members.count;
            String memberCountString = String.valueOf(memberCount);
            // The plural form is chosen and formatted with the same count, so 12 selects the form
            // for 12 and substitutes 12 into it.
            SpannableString memberCountAndLabel = new SpannableString(getResources().getQuantityString(R.plurals.common__members, memberCount, memberCount));
            // indexOf is -1 if the localised string does not contain the digits as formatted by
            // String.valueOf, in which case no span is set.
            int countStart = memberCountAndLabel.toString().indexOf(memberCountString);
            if (countStart >= 0) {
                // Example: if the plural renders as "12 members", countStart is 0 and the NORMAL
                // style span covers characters 0 to 2, the digits only.
                memberCountAndLabel.setSpan(new StyleSpan(Typeface.NORMAL), countStart, countStart + memberCountString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // BufferType.SPANNABLE keeps the style span attached to the text the TextView holds.
            mMembersCountTextView.setText(memberCountAndLabel, TextView.BufferType.SPANNABLE);
            mMembersCountTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs a fetch that was requested while detached, and repeats it on every later reattach.
        if (isDataGettable) {
            getData();
        }
    }
}
