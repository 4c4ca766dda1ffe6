/*
 * Shows a group's "more" menu, a list of rows that each open a screen for that group, with rows
 * shown or hidden by community features, group membership and stream permissions. newInstance
 * stores the Group as JSON in the arguments, and onCreate parses it back into mGroup, which the
 * click handlers then pass on. onCreateView looks up the rows, and initialize wires the click
 * listeners and then applies visibility. initialize must run after onCreateView, because both of
 * its steps dereference the row fields.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumsActivity;
import com.dalrador.androidnative.base.activities.CheckinsActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.base.activities.TagsActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupMembersActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.ListItemView;

public class GroupDetailMoreFragment extends BaseDalradorFragment {
    // Instance ListItemView
    private ListItemView mStreamsRow;
    private ListItemView mEventsRow;
    private ListItemView mAlbumsRow;
    private ListItemView mMembersRow;
    private ListItemView mStoreRow;
    private ListItemView mPollsRow;
    private ListItemView mScheduledStreamsRow;
    private ListItemView mScheduledStreamsAdminRow;
    private ListItemView mDriveRow;
    private ListItemView mCheckinsRow;
    private ListItemView mTagsRow;

    // Bundle args
    private Group mGroup;

    public GroupDetailMoreFragment() {
        // Required empty public constructor
    }

    /**
     * The group travels as a Gson JSON string under the "group" key, so it lives in the fragment's
     * arguments rather than only in a field.
     */
    public static GroupDetailMoreFragment newInstance(Group group) {
        GroupDetailMoreFragment fragment = new GroupDetailMoreFragment();
        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(group));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mGroup stays null, but the scheduled streams click handlers read
        // mGroup.id, so they require a group.
        if (getArguments() != null) {
            mGroup = Dalrador.mGson.fromJson(getArguments().getString("group"), Group.class);
        }
    }

    @Override
    public void initialize() {
        // While mIsInitialized stays true, later calls do nothing, so listeners are set and
        // visibility is applied only once.
        if (!mIsInitialized) {
            mIsInitialized = true;
            initViewListeners();
            setListItemsVisibility();
        }
    }

    @Override
    public int getTitle() { return R.string.profile_more_title; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_detail_more, container, false);

        mStreamsRow = view.findViewById(R.id.group_detail_more_fragment_streams_row);
        mEventsRow = view.findViewById(R.id.group_detail_more_fragment_events_row);
        mAlbumsRow = view.findViewById(R.id.group_detail_more_fragment_albums_row);
        mMembersRow = view.findViewById(R.id.group_detail_more_fragment_members_row);
        mStoreRow = view.findViewById(R.id.group_detail_more_fragment_store_row);
        mPollsRow = view.findViewById(R.id.group_detail_more_fragment_polls_row);
        mScheduledStreamsRow = view.findViewById(R.id.group_detail_more_fragment_scheduled_streams_row);
        mScheduledStreamsAdminRow = view.findViewById(R.id.group_detail_more_fragment_scheduled_streams_admin_row);
        mDriveRow = view.findViewById(R.id.group_detail_more_fragment_drive_row);
        mCheckinsRow = view.findViewById(R.id.group_detail_more_fragment_checkins_row);
        mTagsRow = view.findViewById(R.id.group_detail_more_fragment_tags_row);

        return view;
    }

    private void initViewListeners() {
        // Set on click listeners
        mStreamsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open activity with the group streams screen
                Intent intent = StreamsSearchActivity.newIntent(getContext(), mGroup);
                startActivity(intent);
            }
        });
        mEventsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The events screen is reached through a ComponentName built from a class name
                // string, not a class reference, and only when ModuleUtils reports the EVENT
                // module loaded; otherwise the tap does nothing.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.EVENT)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.events.activities.EventsActivity"));
                    intent.putExtra("group", Dalrador.mGson.toJson(mGroup));
                    startActivity(intent);
                }
            }
        });
        mAlbumsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the albums screen
                startActivity(AlbumsActivity.newIntent(getContext(), mGroup));
            }
        });
        mMembersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the members screen
                startActivity(GroupMembersActivity.newIntent(getContext(), mGroup));
            }
        });
        // The store and polls rows have no action, and setListItemsVisibility hides both of them.
        mStoreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing
            }
        });
        mPollsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing
            }
        });
        mDriveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the drive screen
                startActivity(DriveActivity.newIntent(getContext(), false, -1, mGroup, true));
            }
        });
        mCheckinsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the checkins screen
                Intent intent = new Intent(getContext(), CheckinsActivity.class);
                // The checkins and tags screens get the group the same way as events, as Gson JSON
                // under the "group" extra.
                intent.putExtra("group", Dalrador.mGson.toJson(mGroup));
                startActivity(intent);
            }
        });
        mTagsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the tags screen
                Intent intent = new Intent(getContext(), TagsActivity.class);
                intent.putExtra("group", Dalrador.mGson.toJson(mGroup));
                startActivity(intent);
            }
        });
        // Both scheduled streams rows scope the list to mGroup.id; the regular row passes the
        // current membership id, while the admin row passes -1 in its place.
        mScheduledStreamsRow.setOnClickListener(view -> {
            startActivity(ScheduledStreamsListActivity.newIntent(getContext(), mGroup, mGroup.id, Dalrador.getMembershipId()));
        });
        mScheduledStreamsAdminRow.setOnClickListener(view -> {
            startActivity(ScheduledStreamsListActivity.newIntent(getContext(), mGroup, mGroup.id, -1));
        });
    }

    /**
     * Set the visibility of the list items on this screen.
     */
    private void setListItemsVisibility() {
        setViewVisibility(mEventsRow, FeatureTypes.EVENTS);
        // The streams and checkins rows are hidden here regardless of features or membership.
        mStreamsRow.setVisibility(View.GONE);
        mCheckinsRow.setVisibility(View.GONE);
        setViewVisibility(mAlbumsRow, FeatureTypes.ALBUMS);
        setViewVisibility(mTagsRow, FeatureTypes.HASHTAGS);

        // This overrides the feature result set at the top for the events row. The row shows for
        // any member of the group even when the community lacks EVENTS, and it hides when the
        // group, its membership or the member flag is missing.
        if (mGroup != null && mGroup.membership != null && mGroup.membership.isMember) {
            mEventsRow.setVisibility(View.VISIBLE);
        } else {
            mEventsRow.setVisibility(View.GONE);
        }

        mStoreRow.setVisibility(View.GONE);
        mPollsRow.setVisibility(View.GONE);

        // These two rows are only ever made visible here, never hidden, so when the STREAMS
        // feature or the permission is missing they keep the visibility given in the layout. The
        // two permissions are checked separately, so a user may see either row, both rows or
        // neither.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canCreateStream(mGroup)) {
            mScheduledStreamsRow.setVisibility(View.VISIBLE);
        }
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canCreateAdminStream(mGroup)) {
            mScheduledStreamsAdminRow.setVisibility(View.VISIBLE);
        }

        setViewVisibility(mDriveRow, FeatureTypes.DRIVE);
    }

    /**
     * Based on a feature type, set the visibility state of a layout.
     *
     * @param layout
     * @param featureType
     */
    private void setViewVisibility(FrameLayout layout, FeatureTypes featureType) {
        // This method only hides rows. A row whose feature is present keeps whatever visibility it
        // already had, which is why the caller can set VISIBLE afterwards. A missing membership or
        // community hides the row outright.
        DalradorMembership membership = Dalrador.getMembership();

        if (membership == null || membership.community == null) {
            layout.setVisibility(View.GONE);
            return;
        }

        if (!membership.community.hasFeature(featureType)) {
            layout.setVisibility(View.GONE);
        }
    }
}
