/*
 * Shows a profile "more" screen as rows that each open another screen for the membership set
 * through setMembershipId. onCreateView looks up the rows and attaches click handlers.
 * initialize() then decides which rows are visible from the signed-in membership's community
 * features, whether the shown membership is the signed-in one, whether the checkout and other
 * modules are loaded, and the brand. setMembershipId must be called before initialize(), because
 * both the visibility decisions and several launched intents read mMembershipId. The fragment also
 * implements scroll-to-top and is-at-top for its nested scroll view.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.MembershipAlbumsActivity;
import com.dalrador.androidnative.base.activities.MembershipPollsActivity;
import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.base.activities.MembershipTagsActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.ListItemView;

public class ProfileMoreFragment extends BaseDalradorFragment implements Callbacks.FragmentBackStackUtils {

    private ListItemView mMessagesRow;
    private ListItemView mEventRow;
    private ListItemView mStreamsRow;
    private ListItemView mPollsRow;
    private ListItemView mAlbumsRow;
    private ListItemView mTagsRow;
    private ListItemView mScheduledStreamsRow;
    private ListItemView mScheduledPostsRow;
    private ListItemView mSettingsRow;
    private ListItemView mDriveRow;
    private ListItemView mMyOrdersRow;
    private ListItemView mMyBidsRow;
    private ListItemView mMyRafflesRow;

    private NestedScrollView mScrollView;

    /**
     * Stays -1 until setMembershipId is called. It is compared with the signed-in membership id to
     * decide on the own-profile rows, and it is passed to most launched screens.
     */
    private int mMembershipId = -1;

    public static ProfileMoreFragment newInstance() {
        return new ProfileMoreFragment();
    }

    /**
     * Reads the row fields, so it must run after onCreateView has looked them up; calling it
     * earlier fails on null rows.
     */
    public void initClickListeners() {
        mMessagesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on tap unless the messages module is loaded and the user may
                // message.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.MESSAGES)) {
                    if (PermissionUtils.canMessage()) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        // The target activity is named by a class-name string rather than a class
                        // reference, so only the module check above guards against it being
                        // absent.
                        myIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.messages.activities.MessageThreadsActivity"));
                        getContext().startActivity(myIntent);
                    }
                }
            }
        });

        mEventRow.setOnClickListener((view) -> {
            Context context = getContext();
            if (ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.MembershipEventsActivity"));
                // The events screen receives the shown membership under the "id" extra, which is
                // -1 if setMembershipId was never called.
                intent.putExtra("id", mMembershipId);
                context.startActivity(intent);
            }
        });

        mStreamsRow.setOnClickListener((view) -> {
            startActivity(MembershipStreamsActivity.newIntent(getContext(), mMembershipId));
        });

        mScheduledStreamsRow.setOnClickListener((view) -> {
            // Unlike the other rows, this one uses the signed-in membership id from Dalrador, not
            // mMembershipId, with null and -1 as the other arguments.
            startActivity(ScheduledStreamsListActivity.newIntent(getContext(), null, -1, Dalrador.getMembershipId()));
        });

        mPollsRow.setOnClickListener((view) -> {
            startActivity(MembershipPollsActivity.newIntent(getContext(), mMembershipId));
        });

        mAlbumsRow.setOnClickListener((view) -> {
            startActivity(MembershipAlbumsActivity.newIntent(getContext(), mMembershipId));
        });

        mTagsRow.setOnClickListener((view) -> {
            startActivity(MembershipTagsActivity.newIntent(getContext(), mMembershipId));
        });

        mScheduledPostsRow.setOnClickListener((view) -> {
            startActivity(ScheduledPostsActivity.newIntent(getContext()));
        });

        mSettingsRow.setOnClickListener((view) -> {
            startActivity(SettingsActivity.newIntent(getContext()));
        });

        mDriveRow.setOnClickListener((view) -> {
            startActivity(DriveActivity.newIntent(getContext(), false, mMembershipId, null, false));
        });

        mMyOrdersRow.setOnClickListener((view) -> {
            // The three checkout rows share one launcher and differ only in the boolean flags.
            // Orders passes (true, isLiverpool, isLiverpool), bids passes (false, true, false),
            // and raffles passes (false, false, true).
            boolean isLiverpool = BrandUtils.isLiverpool(getContext());
            NavUtils.Checkout.launchOrderHistoryActivity(getContext(), true, isLiverpool, isLiverpool);
        });

        mMyBidsRow.setOnClickListener((view) -> {
            NavUtils.Checkout.launchOrderHistoryActivity(getContext(), false, true, false);
        });

        mMyRafflesRow.setOnClickListener((view) -> {
            NavUtils.Checkout.launchOrderHistoryActivity(getContext(), false, false, true);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getLayoutInflater().inflate(R.layout.fragment_profile_more, container, false);

        mScrollView = rootView.findViewById(R.id.profile_more_scroll_view);
        mMessagesRow = rootView.findViewById(R.id.profile_more_messages_row);
        mEventRow = rootView.findViewById(R.id.profile_more_events_row);
        mStreamsRow = rootView.findViewById(R.id.profile_more_streams_row);
        mScheduledStreamsRow = rootView.findViewById(R.id.profile_more_scheduled_streams_row);
        mPollsRow = rootView.findViewById(R.id.profile_more_polls_row);
        mAlbumsRow = rootView.findViewById(R.id.profile_more_albums_row);
        mTagsRow = rootView.findViewById(R.id.profile_more_tags_row);
        mScheduledPostsRow = rootView.findViewById(R.id.profile_more_scheduled_posts_row);
        mSettingsRow = rootView.findViewById(R.id.profile_more_settings_row);
        mDriveRow = rootView.findViewById(R.id.profile_more_drive_row);
        mMyOrdersRow = rootView.findViewById(R.id.profile_more_my_orders_row);
        mMyBidsRow = rootView.findViewById(R.id.profile_more_my_bids_row);
        mMyRafflesRow = rootView.findViewById(R.id.profile_more_my_raffles_row);

        initClickListeners();

        return rootView;
    }

    @Override
    public void initialize() {
        // The inherited initialized flag is set before visibility is computed.
        mIsInitialized = true;

        setViewVisibility();
    }

    /**
     * Shows the row only when the signed-in membership's community has the feature, and hides it
     * when there is no membership or community. A row that is already GONE returns at once and is
     * never shown again by this helper, so a row hidden by one initialize() call stays hidden on
     * later calls even if the feature appears.
     */
    private void setViewVisibility(View view, FeatureTypes featureType) {
        if (view.getVisibility() == View.GONE) {
            return;
        }

        DalradorMembership self = Dalrador.getMembership();
        if (self == null || self.community == null) {
            view.setVisibility(View.GONE);
            return;
        }

        if (self.community.hasFeature(featureType)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setViewVisibility() {
        setViewVisibility(mEventRow, FeatureTypes.EVENTS);
        setViewVisibility(mStreamsRow, FeatureTypes.STREAMS);
        setViewVisibility(mPollsRow, FeatureTypes.POLLS);
        setViewVisibility(mAlbumsRow, FeatureTypes.ALBUMS);
        setViewVisibility(mTagsRow, FeatureTypes.HASHTAGS);

        // Example: with mMembershipId 42 and signed-in id 42, messages follows the MESSAGES
        // feature and scheduled posts and settings are shown. With -1 and 42, all three are
        // hidden.
        if (mMembershipId == Dalrador.getMembershipId()) {
            setViewVisibility(mMessagesRow, FeatureTypes.MESSAGES);

            mScheduledPostsRow.setVisibility(View.VISIBLE);
            mSettingsRow.setVisibility(View.VISIBLE);
        } else {
            mScheduledPostsRow.setVisibility(View.GONE);
            mMessagesRow.setVisibility(View.GONE);
            mSettingsRow.setVisibility(View.GONE);
        }

        // Applied after the HASHTAGS check, so this setting can hide tags even when the community
        // has the feature.
        if (!HiddenProfileFieldsUtils.isProfileTagsShown()) {
            mTagsRow.setVisibility(View.GONE);
        }

        // This only ever shows the scheduled-streams row; otherwise it keeps whatever visibility
        // it already had.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canCreateStream(null)) {
            mScheduledStreamsRow.setVisibility(View.VISIBLE);
        }

        if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.CHECKOUT)) {
            // For this brand the orders row is shown regardless of the STORE feature, and bids and
            // raffles are always hidden.
            if (BrandUtils.isLiverpool(getContext())) {
                mMyOrdersRow.setVisibility(View.VISIBLE);
                mMyBidsRow.setVisibility(View.GONE);
                mMyRafflesRow.setVisibility(View.GONE);
            } else {
                // Each row is checked separately, so one that was already GONE stays hidden even
                // when STORE is present.
                setViewVisibility(mMyOrdersRow, FeatureTypes.STORE);
                setViewVisibility(mMyBidsRow, FeatureTypes.STORE);
                setViewVisibility(mMyRafflesRow, FeatureTypes.STORE);
            }
        } else {
            mMyBidsRow.setVisibility(View.GONE);
            mMyOrdersRow.setVisibility(View.GONE);
            mMyRafflesRow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTitle() {
        return R.string.profile_more_title;
    }

    public void setMembershipId(int membershipId) {
        mMembershipId = membershipId;
    }

    /**
     * Checks if this fragment's nested scroll view is scrolled to the top.
     *
     * @return {@code true} if it is *not* scrolled, {@code false} otherwise
     */
    @Override
    public boolean isScrolledToTop() {
        // Returns true when the scroll offset is zero or negative, that is, when the view is at
        // its top.
        return mScrollView.getScrollY() <= 0;
    }

    /**
     * Scrolls this fragment's scroll view to the top of it.
     */
    @Override
    public void scrollToTop() {
        // Animates to offset (0, 0) instead of jumping there.
        mScrollView.smoothScrollTo(0, 0);
    }

}
