/*
 * Shows one supporters-club group as a three-page tabbed screen and keeps those pages in step with
 * the group. onCreate sets up the view model from the arguments, builds one page per Tabs constant
 * and registers local broadcast receivers. onCreateView wires the pager, the tabs and two bottom
 * sheets. Group details are fetched over HTTP on the first resume, on initialize and when a
 * group-joined broadcast arrives. Each fetch pushes the group into the header, the title and the
 * pages. Membership and admin flags on the loaded group decide whether tabs respond to touch, how
 * they are coloured and whether the admin menu appears. Member, announcement and location
 * broadcasts are relayed to every page that implements the matching handler interface.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubEventCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubLocationCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubMembersManagementActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubClubDetailsCreateContentBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubClubDetailsMoreBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubMainFragmentViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementCreated;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementEdited;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserAdded;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationCreated;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleMembershipLocationEdited;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.SupportersClubMainHeaderView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Each Handle* callback implemented here is also reached through a matching local broadcast
 * receiver. Every one of them drops a null payload and passes the rest to each page in mFragments
 * that implements the same interface.
 */
public class SupportersClubMainFragment extends BaseDalradorFragment implements HandleGroupUserAdded, HandleGroupUserDeleted, HandleAnnouncementCreated, HandleAnnouncementDeleted, HandleAnnouncementEdited, HandleMembershipLocationCreated, HandleMembershipLocationDeleted, HandleMembershipLocationEdited {

    /**
     * Used as the log tag and as a prefix in the tags under which the bottom sheets are shown.
     */
    public static final String TAG = "SupportersClubMainFragment";

    /**
     * Position 0 is ACTIVITY. initialize also passes this index to the page listener, so the first
     * page can be initialised without a swipe.
     */
    private static final int INITIAL_TAB = 0;

    /**
     * Sent with the announcement-creation intent, and handed back to onActivityResult with that
     * activity's result.
     */
    private static final int REQUEST_CODE_CREATE_ANNOUNCEMENT = 4;

    /**
     * There are three constants, so this is 3. It is also used as the pager's offscreen limit.
     */
    private static final int NUM_TABS = Tabs.values().length;

    /**
     * Makes onResume fetch the group only on the first resume. Later resumes keep whatever data is
     * already loaded.
     */
    protected boolean mFirstResume = true;
    /**
     * Holds the whole Group as JSON. extractArgumentValues checks this key before KEY_GROUP_ID.
     */
    private static final String KEY_GROUP = "group";
    /**
     * Holds only the numeric id. The group itself is then fetched in getData.
     */
    private static final String KEY_GROUP_ID = "group_id";

    /**
     * Obtained through ViewModelProvider, so the group and id survive configuration changes.
     * Almost every method reads the group from here rather than keeping its own copy.
     */
    protected SupportersClubMainFragmentViewModel mViewModel;

    private OverlayLoader mOverlayLoader;
    private NonSwipeableViewPager mViewPager;
    private CustomTabLayout mTabLayout;
    private SupportersClubAdapter mAdapter;
    private SupportersClubMainHeaderView mMainHeaderView;

    /**
     * One page per Tabs constant, in enum order. Index i is the page the adapter shows at position
     * i.
     */
    private ArrayList<BaseDalradorFragment> mFragments;

    /**
     * Kept in a field so initialize can call onPageSelected directly, without the pager firing it.
     */
    private ViewPager.OnPageChangeListener mOnPageChangedListener;

    private SupportersClubClubDetailsCreateContentBottomSheet mCreateContentBottomSheet;
    private SupportersClubClubDetailsMoreBottomSheet mMoreBottomSheet;

    /**
     * All nine receivers are created in createBroadcastReceivers during onCreate and unregistered
     * in onDestroy. Each one stays null if no context was available when it would have been
     * created.
     */
    protected BroadcastReceiver mMemberRemovedReceiver;
    protected BroadcastReceiver mMemberAddedReceiver;
    protected BroadcastReceiver mMembershipLocationCreatedReceiver;
    protected BroadcastReceiver mMembershipLocationDeletedReceiver;
    protected BroadcastReceiver mMembershipLocationEditedReceiver;
    protected BroadcastReceiver mAnnouncementCreatedReceiver;
    protected BroadcastReceiver mAnnouncementDeletedReceiver;
    protected BroadcastReceiver mAnnouncementEditedReceiver;
    protected BroadcastReceiver mGroupJoinedReceiver;



    /**
     * The order of the constants fixes the page order, the page count and the tab titles used by
     * the adapter.
     */
    private enum Tabs {
        ACTIVITY(R.string.supporters_club__main_fragment__activity_tab_title),
        LOCATIONS(R.string.supporters_club__main_fragment__location_tab_title),
        MEMBERS(R.string.supporters_club__main_fragment__members_tab_title);

        public int titleResId;

        Tabs(@StringRes int titleResId) {
            this.titleResId = titleResId;
        }
    }


    /**
     * Starts without a group or id. getData does nothing until setGroupId or setGroup supplies a
     * positive id.
     */
    public static SupportersClubMainFragment newInstance() {
        return new SupportersClubMainFragment();
    }

    /**
     * Only the id is stored. onCreate passes it to the view model, and the pages are created
     * before any group is loaded.
     */
    public static SupportersClubMainFragment newInstance(int groupID) {
        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_ID, groupID);

        SupportersClubMainFragment fragment = new SupportersClubMainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The group is stored in the Bundle as a JSON string. onCreate parses it back, so the view
     * model holds a newly built Group.
     */
    public static SupportersClubMainFragment newInstance(Group group) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP, Dalrador.mGson.toJson(group));

        SupportersClubMainFragment fragment = new SupportersClubMainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        // Replaces the page list with an empty one before the receivers are removed. This stops
        // handlers from reaching the old pages through this fragment.
        mFragments = new ArrayList<>();
        mAdapter.notifyDataSetChanged();

        // Each receiver is checked for null because createBroadcastReceivers skips creating it
        // when there is no context.
        if (getContext() != null && mMemberRemovedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberRemovedReceiver);
        }

        if (getContext() != null && mMemberAddedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberAddedReceiver);
        }

        if (getContext() != null && mAnnouncementCreatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementCreatedReceiver);
        }

        if (getContext() != null && mAnnouncementDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementDeletedReceiver);
        }

        if (getContext() != null && mAnnouncementEditedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnnouncementEditedReceiver);
        }

        if (getContext() != null && mMembershipLocationCreatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipLocationCreatedReceiver);
        }

        if (getContext() != null && mMembershipLocationDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipLocationDeletedReceiver);
        }

        if (getContext() != null && mMembershipLocationEditedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipLocationEditedReceiver);
        }

        if (getContext() != null && mGroupJoinedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupJoinedReceiver);
        }

        // Called after unregistering, so getContext still returns the host while the receivers are
        // removed.
        super.onDestroy();
    }

    /**
     * Only stores the group in the view model. Rendering and pushing it to the pages happen when
     * getData succeeds.
     */
    public void setGroup(Group group) {
        DLog.d(TAG, "setGroup: " + group);
        mViewModel.setGroup(group);
    }

    /**
     * The view model must exist before extractArgumentValues and the page factories run, because
     * both read it. Each page gets whatever group is known at that moment; it is null when only an
     * id was passed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = new ViewModelProvider(this).get(SupportersClubMainFragmentViewModel.class);
        extractArgumentValues();
        setHasOptionsMenu(true);

        mFragments = new ArrayList<>();
        // Builds one page per enum constant in enum order, so list indices match adapter
        // positions.
        for (Tabs tab : Tabs.values()){
            switch (tab){
                case ACTIVITY:
                    SupportersClubClubDetailsFragment mFragment = SupportersClubClubDetailsFragment.newInstance(mViewModel.getGroup());
                    mFragments.add(mFragment);
                    break;
                case LOCATIONS:
                    SupportersClubLocationListFragment mLocationsFragment = SupportersClubLocationListFragment.newInstance(mViewModel.getGroup());
                    mFragments.add(mLocationsFragment);
                    break;
                case MEMBERS:
                    SupportersClubMemberListFragment mMemberListFragment = SupportersClubMemberListFragment.newInstance(mViewModel.getGroup());
                    mFragments.add(mMemberListFragment);
                default:
                    break;
            }
        }
        // A recreated fragment gets its pages back in the child manager, where the pager finds
        // them by tag, so those are the pages that updates must reach.
        for (int i = 0; i < mFragments.size(); i++) {
            // This is the tag FragmentPagerAdapter gives a page when the item id is the position.
            // For example, page 2 is found as android:switcher: plus the pager's view id, then :2.
            Fragment restoredPage = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.supporters_club_main_fragment_view_pager + ":" + i);
            if (restoredPage != null) {
                // The cast holds because only BaseDalradorFragment pages are ever handed to the
                // adapter.
                mFragments.set(i, (BaseDalradorFragment) restoredPage);
            }
        }

        // Receivers are registered after mFragments is filled, because their handlers loop over
        // it.
        createBroadcastReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume triggers one fetch. The flag is cleared after the call, so later
        // resumes skip it.
        if (mFirstResume) {
            getData();
            mFirstResume = false;
        }
    }

    /**
     * Every receiver except the group-joined one parses the data extra into its model with Gson.
     * It also parses the group extra. Gson returns null for a missing extra, and in that case the
     * group already in the view model is used.
     */
    protected void createBroadcastReceivers() {
        if (getContext() != null) {
            mMemberRemovedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleGroupUserDeleted(mViewModel.getGroup(), membership);
                    } else {
                        handleGroupUserDeleted(group, membership);
                    }
                }
            };
            // LocalBroadcastManager only delivers intents sent inside this app process, and only
            // those whose action equals this string.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMemberRemovedReceiver, new IntentFilter("com.dalrador.group.member.removed"));
        }

        if (getContext() != null) {
            mMemberAddedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleGroupUserAdded(mViewModel.getGroup(), membership);
                    } else {
                        handleGroupUserAdded(group, membership);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMemberAddedReceiver, new IntentFilter("com.dalrador.group.member.added"));
        }

        if (getContext() != null) {
            mAnnouncementCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleAnnouncementCreated(mViewModel.getGroup(), announcement);
                    } else {
                        handleAnnouncementCreated(group, announcement);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementCreatedReceiver, new IntentFilter("com.dalrador.announcement.created"));
        }

        if (getContext() != null) {
            mAnnouncementDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleAnnouncementDeleted(mViewModel.getGroup(), announcement);
                    } else {
                        handleAnnouncementDeleted(group, announcement);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementDeletedReceiver, new IntentFilter("com.dalrador.announcement.deleted"));
        }

        if (getContext() != null) {
            mAnnouncementEditedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Announcement announcement = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleAnnouncementEdited(mViewModel.getGroup(), announcement);
                    } else {
                        handleAnnouncementEdited(group, announcement);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnnouncementEditedReceiver, new IntentFilter("com.dalrador.announcement.updated"));
        }

        if (getContext() != null) {
            mMembershipLocationCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MembershipLocation membershipLocation = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MembershipLocation.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleMembershipLocationCreated(mViewModel.getGroup(), membershipLocation);
                    } else {
                        handleMembershipLocationCreated(group, membershipLocation);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipLocationCreatedReceiver, new IntentFilter("com.dalrador.membership_location.created"));
        }

        if (getContext() != null) {
            mMembershipLocationDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MembershipLocation membershipLocation = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MembershipLocation.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleMembershipLocationDeleted(mViewModel.getGroup(), membershipLocation);
                    } else {
                        handleMembershipLocationDeleted(group, membershipLocation);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipLocationDeletedReceiver, new IntentFilter("com.dalrador.membership_location.deleted"));
        }

        if (getContext() != null) {
            mMembershipLocationEditedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MembershipLocation membershipLocation = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MembershipLocation.class);
                    Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);
                    if (group == null) {
                        handleMembershipLocationEdited(mViewModel.getGroup(), membershipLocation);
                    } else {
                        handleMembershipLocationEdited(group, membershipLocation);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipLocationEditedReceiver, new IntentFilter("com.dalrador.membership_location.updated"));
        }

        if (getContext() != null) {
            // Joining changes membership, so a fresh fetch updates the tab colours, the member or
            // non-member mode of the activity page and the admin menu.
            mGroupJoinedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DLog.d(TAG, "onReceive: IntentActions.GROUP_JOINED: ");

                    getData();
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGroupJoinedReceiver, new IntentFilter("com.dalrador.group.joined"));
        }
    }

    /**
     * A JSON group wins over an id. -1 means no id was passed, so an id of -1 is treated as
     * absent. For example, arguments holding only group_id 42 lead to setGroupID(42).
     */
    private void extractArgumentValues() {
        if (getArguments() != null) {
            if (getArguments().getString(KEY_GROUP) != null) {
                mViewModel.setGroup(Dalrador.mGson.fromJson(getArguments().getString(KEY_GROUP), Group.class));
            } else if (getArguments().getInt(KEY_GROUP_ID, -1) != -1) {
                mViewModel.setGroupID(getArguments().getInt(KEY_GROUP_ID, -1));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The pager must have the view id used in the restored-page tags in onCreate, or restored
        // pages won't be matched.
        View rootView = inflater.inflate(R.layout.fragment_supporters_club_main, container, false);

        mViewPager = rootView.findViewById(R.id.supporters_club_main_fragment_view_pager);
        mTabLayout = rootView.findViewById(R.id.supporters_club_main_fragment_tab_layout);
        mOverlayLoader = rootView.findViewById(R.id.supporters_club_main_fragment_overlay_loader);
        mMainHeaderView = rootView.findViewById(R.id.supporters_club_main_fragment_main_header_view);

        // The loader stays up until a fetch succeeds or its failure completion runs.
        mOverlayLoader.show();

        // initViews creates mAdapter, and setupTabs hands it to the pager, so this order is
        // required.
        initViews();
        setupTabs();
        return rootView;
    }

    /**
     * Creates the pager adapter and the create / more bottom sheets.
     */
    private void initViews() {
        // The adapter uses the child fragment manager, the same one onCreate searches for restored
        // pages.
        if (getLifecycleActivity() != null) {
            mAdapter = new SupportersClubAdapter(getChildFragmentManager());
        }

        // The bottom sheets are built once per view. Each callback starts the chosen screen and
        // then dismisses its sheet.
        mCreateContentBottomSheet = SupportersClubClubDetailsCreateContentBottomSheet.newInstance();
        mCreateContentBottomSheet.disableEventRow(true);

        mCreateContentBottomSheet.setSelectedCallbackListener(new SupportersClubClubDetailsCreateContentBottomSheet.SelectedCallbackListener() {
            @Override
            public void onCreateAnnouncementClick() {
                onCreateAnnouncementSelected();
                mCreateContentBottomSheet.dismiss();
            }

            @Override
            public void onCreateEventClick() {
                // We do not use this for now.
                onCreateEventSelected();
                mCreateContentBottomSheet.dismiss();
            }
        });

        mMoreBottomSheet = SupportersClubClubDetailsMoreBottomSheet.newInstance();
        mMoreBottomSheet.setSelectedCallbackListener(new SupportersClubClubDetailsMoreBottomSheet.SelectedCallbackListener() {
            @Override
            public void onManageMembersClick() {
                onManageMembersSelected();
                mMoreBottomSheet.dismiss();
            }

            @Override
            public void onCreateLocationClick() {
                onCreateLocationSelected();
                mMoreBottomSheet.dismiss();
            }
        });
    }

    private void setupTabs() {
        mViewPager.setAdapter(mAdapter);
        // With three pages and a limit of three, all pages stay attached, so the instances in
        // mFragments remain the ones on screen when handlers update them.
        mViewPager.setOffscreenPageLimit(NUM_TABS);
        mViewPager.setCurrentItem(INITIAL_TAB);

        mTabLayout.setupWithViewPager(mViewPager);
        // The first child of the tab layout is cast to LinearLayout, and its children are treated
        // as the tab views in position order.
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final int tabIndex = i;
            // The listener returns true for every event, so the tab view's own click handling
            // never runs. Members get the tab selected directly on the first touch event. For
            // non-members nothing happens, which locks them out of switching tabs.
            linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (isGroupMember()) {
                        mTabLayout.selectTab(mTabLayout.getTabAt(tabIndex));
                    }

                    return true;
                }
            });
        }

        mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are initialised lazily on first selection, and only for members. The
                // isInitialized check keeps a revisited page from being initialised twice.
                if (isGroupMember()) {
                    // Initialise fragments only if the user is an actual member of this group
                    if (mFragments.get(position) != null && !mFragments.get(position).isInitialized()) {
                        mFragments.get(position).initialize();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPager.addOnPageChangeListener(mOnPageChangedListener);
    }

    /**
     * Sets the tab text styles and colors; tabs other than the first are greyed out for non-members.
     */
    private void setupTabColors() {
        // The first tab is always bold and dark. Other tabs are normal weight and turn light grey
        // once a loaded group shows the user is not a member. Child index 1 of each tab view is
        // treated as its TextView.
        for (int i = 0; i < Tabs.values().length; i++) {
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            LinearLayout linearLayout = (LinearLayout) vg.getChildAt(i);
            TextView cTab = (TextView) linearLayout.getChildAt(1);
            if (i == 0) {
                cTab.getTypeface();
                ViewPumpUtils.setDefaultTypefaceForView(cTab, Typeface.BOLD);
                cTab.setTextColor(getResources().getColor(R.color.neutral_800));
            } else {
                ViewPumpUtils.setDefaultTypefaceForView(cTab, Typeface.NORMAL);
                cTab.setTextColor(getResources().getColor(R.color.neutral_800));
                // With no group loaded, membership is unknown, so the tabs keep the dark colour.
                if (mViewModel.getGroup() != null && !isGroupMember()) {
                    cTab.setTextColor(getResources().getColor(R.color.neutral_300));
                }
            }
        }
    }

    /**
     * Only stores the id. The next getData call uses it.
     */
    public void setGroupId(int groupId) {
        DLog.d(TAG, "setGroupId:");
        mViewModel.setGroupID(groupId);
    }

    /**
     * Runs only when a positive group id is known. It requests the group details with
     * view=profile, and the response handler updates the whole screen or reports the error.
     */
    private void getData() {
        DLog.d(TAG, "getData: ");

        // mViewModel is null only if this runs before onCreate. An id of 0 or less is treated as
        // missing, and the method only logs.
        if (mViewModel != null && mViewModel.getGroupID() > 0) {
            mOverlayLoader.show();

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("view", "profile");

            DLog.d(TAG, "getData: " + mViewModel.getGroupID());
            String endpoint = Endpoints.Companion.getGroupDetails(mViewModel.getGroupID());

            Request.get(getContext(), endpoint, requestParams, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int httpCode, Headers headers, String response) {
                    DLog.d(TAG, "getData: onSuccess: get group");
                    DLog.logLongResponse(response, TAG);
                    // The screen may have been left while the group loaded
                    if (getContext() == null) return;
                    // The parsed response replaces the stored group entirely. Everything after
                    // this reads the new group through the view model.
                    mViewModel.setGroup(Dalrador.mGson.fromJson(response, Group.class));
                    renderData(mViewModel.getGroup());
                    updateGroupData();
                    setupTabColors();

                    // Position 0 holds the activity page. It is switched between member and
                    // non-member mode on every successful fetch, so a join or leave is reflected
                    // after the refetch.
                    if (mFragments.get(0) instanceof SupportersClubClubDetailsFragment) {
                        if (!isGroupMember()) {
                            ((SupportersClubClubDetailsFragment) mFragments.get(0)).setIsNonMember();
                        } else {
                            ((SupportersClubClubDetailsFragment) mFragments.get(0)).setIsMember();
                        }
                    }

                    mOverlayLoader.hide();
                }

                @Override
                public void onFailure(int httpCode, Headers headers, String response) {
                    DLog.e("getData: There was an error retrieving the group details.");
                    DLog.e(response);

                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.group_detail_error), Toast.LENGTH_SHORT).show();
                    }

                    // The server's response body is attached under server_error to the reported
                    // exception.
                    HashMap<String, String> apiError = new HashMap<>();
                    apiError.put("server_error", response);
                    RavenUtils.reportError(new Exception("there was an error getting the group detail"), apiError);
                }

                @Override
                protected void onFailureCompletion() {
                    // Hides the loader after a failure. On success the loader is hidden in
                    // onSuccess.
                    mOverlayLoader.hide();
                }
            });
        } else {
            DLog.d(TAG, "getData: invalid data.");
        }
    }

    /**
     * Reads displayName and id of the stored group without a null check. It is called only after
     * onSuccess has stored the parsed group.
     */
    private void updateGroupData() {
        DLog.d(TAG, "updateGroupData: mGroup: " + mViewModel.getGroup());
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().setTitle(mViewModel.getGroup().displayName);
            mMainHeaderView.setData(mViewModel.getGroup());
        }

        for (int i = 0; i < mFragments.size(); i++) {
            // Only pages that implement SetGroupInterface receive the new group. Other pages keep
            // the group they were created with.
            if (mFragments.get(i) instanceof SetGroupInterface) {
                DLog.d(TAG, i + " updateGroupData: is a SetGroupInterface:+ mGroup.id:  " + mViewModel.getGroup().id + " " + mFragments.get(i).getClass().getSimpleName());
                ((SetGroupInterface) mFragments.get(i)).setGroup(mViewModel.getGroup());
            }
        }
    }

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize: ");
        // mIsInitialized makes repeated calls do nothing after the first.
        if (mIsInitialized) {
            return;
        }

        mIsInitialized = true;

        if (getLifecycleActivity() != null) {
            if (mViewModel.getGroup() != null) {
                // Renders any group already known from the arguments, so the admin menu can show
                // before the fetch completes.
                renderData(mViewModel.getGroup());
            }
            DLog.d(TAG, "initialize: getData: ");
            getData();

            // Posting delays the call until after the current main-thread work. Because
            // onPageSelected checks membership, nothing is initialised here unless a member's
            // group is already loaded.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Initializes the first tab's fragment once the pager has been posted to.
                    mOnPageChangedListener.onPageSelected(INITIAL_TAB);
                }
            });
        }
    }

    /**
     * The group argument is not read. Invalidating the menu makes the framework run
     * onCreateOptionsMenu and onPrepareOptionsMenu again against the current membership.
     */
    private void renderData(Group group) {
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__club_details_fragment__default_window_title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DLog.d(TAG + "onCreateOptionsMenu:");

        // Only admins get the create and more items. For everyone else this fragment adds no
        // items.
        if (isGroupAdmin()) {
            inflater.inflate(R.menu.menu_supporters_club_club_details_fragment, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isAdmin = isGroupAdmin();
        // The items exist only when the admin menu was inflated, so findItem is called under the
        // same admin check.
        if (isGroupAdmin()) {
            menu.findItem(R.id.menu_supporters_club_club_details_create_menu_item).setVisible(isAdmin);
            menu.findItem(R.id.menu_supporters_club_club_details_more_menu_item).setVisible(isAdmin);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Either branch falls through to the superclass, whose result is returned for every item.
        if (item != null) {
            if (item.getItemId() == R.id.menu_supporters_club_club_details_create_menu_item) {
                onCreateMenuSelected();
            } else if (item.getItemId() == R.id.menu_supporters_club_club_details_more_menu_item) {
                onMoreMenuSelected();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isGroupAdmin() {
        // Returns false when the group or its membership is missing. Admin status therefore needs
        // a loaded group.
        return mViewModel.getGroup() != null
                && mViewModel.getGroup().membership != null
                && mViewModel.getGroup().membership.isAdmin;
    }

    private boolean isGroupMember() {
        // Admins count as members even when isMember is false. For example, isMember false with
        // isAdmin true returns true.
        if (mViewModel.getGroup() != null && mViewModel.getGroup().membership != null && mViewModel.getGroup().membership.isMember) {
            return true;
        }

        return isGroupAdmin();
    }

    private void onCreateMenuSelected() {
        if (getLifecycleActivity() != null) {
            // The sheet is shown on the activity's fragment manager under this fragment's tag
            // joined with the sheet's tag.
            mCreateContentBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubClubDetailsCreateContentBottomSheet.TAG);
        }
    }

    private void onMoreMenuSelected() {
        if (getLifecycleActivity() != null) {
            mMoreBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubClubDetailsMoreBottomSheet.TAG);
        }
    }

    protected void onManageMembersSelected() {
        if (getLifecycleActivity() != null) {
            // Each launcher passes the group currently in the view model. It does nothing when the
            // fragment has no activity.
            startActivity(SupportersClubMembersManagementActivity.newIntent(getContext(), mViewModel.getGroup()));
        }
    }



    protected void onCreateLocationSelected() {
        if (getLifecycleActivity() != null) {
            startActivity(SupportersClubLocationCreationActivity.newIntent(getContext(), mViewModel.getGroup()));
        }
    }

    protected void onCreateEventSelected() {
        if (getLifecycleActivity() != null) {
            startActivity(SupportersClubEventCreationActivity.newIntent(getContext(), mViewModel.getGroup()));
        }
    }

    protected void onCreateAnnouncementSelected() {
        if (getLifecycleActivity() != null) {
            // The announcement screen gets a null third argument and is started for a result with
            // REQUEST_CODE_CREATE_ANNOUNCEMENT.
            startActivityForResult(SupportersClubAnnouncementCreationActivity.newIntent(getContext(), mViewModel.getGroup(), null), REQUEST_CODE_CREATE_ANNOUNCEMENT);
        }
    }

    protected void openAnnouncementCreatedSnackbar() {
        if (getContext() != null) {
            // The snackbar is anchored to the tab layout, so it appears over this screen.
            SupportersClubSnackbarUtils.makeAnnouncementCreateAnnouncementPostedSnackbar(getContext(), mTabLayout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.d(TAG, "onActivityResult: ");
    }

    @Override
    public void handleAnnouncementCreated(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementCreated: ");
        // A null announcement returns before the snackbar, so a bad payload shows nothing.
        if (announcement == null) {
            return;
        }

        openAnnouncementCreatedSnackbar();

        // The pages are reached through mFragments, which onCreate pointed at any restored
        // instances.
        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleAnnouncementCreated) {
                ((HandleAnnouncementCreated) fragment).handleAnnouncementCreated(group, announcement);
            }
        }
    }

    @Override
    public void handleAnnouncementDeleted(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementDeleted: ");
        if (announcement == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleAnnouncementDeleted) {
                ((HandleAnnouncementDeleted) fragment).handleAnnouncementDeleted(group, announcement);
            }
        }
    }

    @Override
    public void handleAnnouncementEdited(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementEdited: ");
        // Unlike creation, editing shows no snackbar here; it only forwards to the pages.
        if (announcement == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleAnnouncementEdited) {
                ((HandleAnnouncementEdited) fragment).handleAnnouncementEdited(group, announcement);
            }
        }

    }

    @Override
    public void handleMembershipLocationCreated(Group group, MembershipLocation membershipLocation) {
        DLog.d(TAG, "handleMembershipLocationCreated: ");
        if (membershipLocation == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleMembershipLocationCreated) {
                ((HandleMembershipLocationCreated) fragment).handleMembershipLocationCreated(group, membershipLocation);
            }
        }
    }

    @Override
    public void handleMembershipLocationDeleted(Group group, MembershipLocation membershipLocation) {
        DLog.d(TAG, "handleMembershipLocationDeleted: ");
        if (membershipLocation == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleMembershipLocationDeleted) {
                ((HandleMembershipLocationDeleted) fragment).handleMembershipLocationDeleted(group, membershipLocation);
            }
        }
    }

    @Override
    public void handleMembershipLocationEdited(Group group, MembershipLocation membershipLocation) {
        DLog.d(TAG, "handleMembershipLocationEdited: ");
        if (membershipLocation == null) {
            return;
        }

        // Location edits show a success snackbar before forwarding. Location creation and deletion
        // show none.
        if (getContext() != null) {
            SupportersClubSnackbarUtils.makeLocationEditedSuccessSnackbar(getContext(), mTabLayout);
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleMembershipLocationEdited) {
                ((HandleMembershipLocationEdited) fragment).handleMembershipLocationEdited(group, membershipLocation);
            }
        }
    }

    @Override
    public void handleGroupUserAdded(Group group, Membership membership) {
        DLog.d(TAG, "handleGroupUserAdded: ");
        // Both member handlers drop a null membership, and the rest goes to pages implementing the
        // same interface.
        if (membership == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleGroupUserAdded) {
                ((HandleGroupUserAdded) fragment).handleGroupUserAdded(group, membership);
            }
        }
    }

    @Override
    public void handleGroupUserDeleted(Group group, Membership membership) {
        DLog.d(TAG, "handleGroupUserDeleted: ");
        if (membership == null) {
            return;
        }

        for (Fragment fragment : mFragments) {
            if (fragment instanceof HandleGroupUserDeleted) {
                ((HandleGroupUserDeleted) fragment).handleGroupUserDeleted(group, membership);
            }
        }
    }

    /**
     * The page count comes from Tabs while the pages come from mFragments, so both must stay the
     * same size. The adapter is built on this fragment's child fragment manager.
     */
    public class SupportersClubAdapter extends FragmentPagerAdapter {
        /**
         * Built on the child fragment manager passed in by initViews.
         */
        SupportersClubAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from Tabs, not from mFragments, so the list must keep three entries
            // whenever the pager reads it.
            return Tabs.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes Tabs directly. requireContext throws if the adapter asks for a
            // title while the fragment is detached.
            return requireContext().getResources().getString(Tabs.values()[position].titleResId);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no page with that position's tag
            // already exists in the manager. The instance returned here is the same one the
            // handlers update.
            return mFragments.get(position);
        }
    }

}
