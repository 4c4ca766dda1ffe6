/*
 * Shows a group's members in a tabbed ViewPager, with the Group passed as JSON in the "group"
 * extra. Every group gets a directory tab. A member who is an admin or owner also gets requests
 * and invitations tabs, plus a member-management title. initFragments fills mFragments before
 * initViews sizes the pager, hides the tab strip when there is a single tab, and attaches an
 * adapter that reads the same list. Tabs load their data lazily: later tabs when they are first
 * selected, and the first tab once its view has been created.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.GroupDirectoryFragment;
import com.dalrador.androidnative.base.fragments.GroupInvitesFragment;
import com.dalrador.androidnative.base.fragments.GroupRequestsFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Group;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class GroupMembersActivity extends BaseDalradorActivity {
    private Group mGroup;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * This is the ordered tab list shared by the adapter, the page listener and the first-tab
     * callback; an index in this list equals the pager position.
     */
    private ArrayList<BaseDalradorFragment> mFragments;

    public static Intent newIntent(Context context, Group group) {
        Intent myIntent = new Intent(context, GroupMembersActivity.class);
        myIntent.putExtra("group", Dalrador.mGson.toJson(group));
        return myIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);

        if (getIntent().hasExtra("group")) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_group_members_activity);
        // Either the admin or the owner flag selects the management title; a missing group or
        // membership falls back to the directory title.
        if (mGroup != null && mGroup.membership != null && (mGroup.membership.isAdmin || mGroup.membership.isOwner)) {
            toolbar.setTitle(R.string.groups__member_management__page_title);
        } else {
            toolbar.setTitle(R.string.title_activity_group_directory);
        }
        setSupportActionBar(toolbar);

        mFragments = new ArrayList<>();

        initFragments();
        initViews();
    }

    private void initFragments() {
        // With no group the list stays empty, so the pager has zero pages and the tab strip is
        // hidden.
        if (mGroup != null) {
            // show the group directory tab
            GroupDirectoryFragment groupDirectoryFragment = GroupDirectoryFragment.newInstance();
            groupDirectoryFragment.setGroup(mGroup);
            mFragments.add(groupDirectoryFragment);

            // This is the same admin-or-owner test used for the toolbar, so the title and the
            // extra tabs always match. For example, an admin gets three tabs (directory, requests,
            // invites), while a plain member gets one.
            if (mGroup.membership != null && (mGroup.membership.isAdmin || mGroup.membership.isOwner)) {
                // show the group requests fragment
                GroupRequestsFragment groupRequestsFragment = GroupRequestsFragment.newInstance(mGroup);
                groupRequestsFragment.setGroupRequestsFragmentCallback(new GroupRequestsFragment.GroupRequestsFragmentCallback() {
                    @Override
                    public void onTitleChanged(String newTitle) {
                        // not currently implemented
                    }
                });

                mFragments.add(groupRequestsFragment);

                // show the invitations fragment
                GroupInvitesFragment groupInvitesFragment = GroupInvitesFragment.newInstance(mGroup);
                mFragments.add(groupInvitesFragment);
            }
        }
    }

    private void initViews() {
        mViewPager = findViewById(R.id.group_members_view_pager);
        // The limit equals the tab count, so with three tabs all three fragments stay alive while
        // swiping and keep what they have loaded.
        mViewPager.setOffscreenPageLimit(mFragments.size()); // keep all fragments active

        mTabLayout = findViewById(R.id.group_members_tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        // hide the tab layout if there is only one fragment to display
        if (mFragments.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        // The adapter reads mFragments directly, which is why initFragments must run before
        // initViews.
        mViewPager.setAdapter(new GroupMemberInvitesAdapter(getSupportFragmentManager()));

        // detect page changes to initialize fragments
        ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // the first fragment is skipped here, it is initialized from its onViewCreated listener
                if (position != 0 && (mFragments.size() > position) && (mFragments.get(position) != null)) {
                    if (!mFragments.get(position).isInitialized()) {
                        mFragments.get(position).initialize();
                    }
                }
            }
        };

        mViewPager.addOnPageChangeListener(simpleOnPageChangeListener);

        // The first tab is loaded from its view-created callback rather than immediately, because
        // the pager creates its view only after the adapter is attached.
        if (mFragments.size() > 0) {
            // wait until the first fragment is created before initializing it
            mFragments.get(0).setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    mFragments.get(0).initialize();
                }
            });

            // report the initial page selection for the first fragment
            simpleOnPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * FragmentPagerAdapter takes its pages from mFragments, so getCount and the positions follow
     * that list exactly.
     */
    public class GroupMemberInvitesAdapter extends FragmentPagerAdapter {
        GroupMemberInvitesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end of the list yields null instead of throwing.
            if (mFragments.size() > position) {
                return mFragments.get(position);
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mFragments.size() >= position) {
                // Each fragment supplies a string resource id through getTitle, which is resolved
                // here into the tab label.
                return getResources().getString((mFragments.get(position)).getTitle());
            }

            return "";
        }
    }
}
