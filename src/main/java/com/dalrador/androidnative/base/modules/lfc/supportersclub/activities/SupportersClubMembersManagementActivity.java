/*
 * Shows a group's member-management screen as a ViewPager of fragments. It has a member search
 * page whenever a group arrives in the launch intent, plus a member requests page only when the
 * viewer's membership is admin or owner. onCreate parses the group from the "group" extra and
 * picks the toolbar title by the same role check. It then runs initFragments, initViews and
 * setupBroadcastReceivers in that order, because the pager and the receiver both read the
 * mFragments list built first. Pages are initialized lazily when selected, and member-added
 * broadcasts reach the pages until onDestroy unregisters the receiver.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubMemberRequestsFragment;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubMemberSearchFragment;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleGroupUserAdded;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class SupportersClubMembersManagementActivity extends BaseDalradorActivity {

	/**
	 * Title reported by the requests page's callback; when non-null it replaces that tab's
	 * resource title.
	 */
	String tabTitle;

	/**
	 * Serves pages straight from mFragments, so tab count and order follow the list built in
	 * initFragments.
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
			// Positions past the end of the list give null instead of throwing.
			if (mFragments.size() > position) {
				return mFragments.get(position);
			}

			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The requests tab prefers the title pushed through tabTitle; other pages, and the
			// requests page before any title arrives, use the string resource returned by
			// getTitle().
			if (mFragments.get(position) instanceof SupportersClubMemberRequestsFragment) {
				if (tabTitle != null) {
					return tabTitle;
				}
			}

			return mFragments.size() >= position ?
					getResources().getString(mFragments.get(position).getTitle()) : "";
		}
	}

	/**
	 * Pages in tab order: index 0 is the search page and index 1 the requests page when present.
	 * The adapter, the page listener and the broadcast receiver all read this list.
	 */
	private ArrayList<BaseDalradorFragment> mFragments;
	private Group mGroup;
	protected BroadcastReceiver mMemberAddedReceiver;
	private CustomTabLayout mTabLayout;
	private ViewPager mViewPager;

	/**
	 * Forwards each "com.dalrador.group.member.added" local broadcast to every fragment implementing
	 * HandleGroupUserAdded, with the group and membership parsed from the "group" and "data"
	 * extras.
	 */
	protected void setupBroadcastReceivers() {
		this.mMemberAddedReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Both extras are JSON, parsed with the shared Gson instance into the models
				// passed on to each page.
				Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
				Group group = Dalrador.mGson.fromJson(intent.getStringExtra("group"), Group.class);

				// Walks every page, not just the visible one, so pages kept off screen also learn
				// of the new member.
				Iterator it = SupportersClubMembersManagementActivity.this.mFragments.iterator();

				while (it.hasNext()) {
					Fragment fragment = (Fragment) it.next();

					if (fragment instanceof HandleGroupUserAdded) {
						HandleGroupUserAdded frag = (HandleGroupUserAdded) fragment;
						frag.handleGroupUserAdded(group, membership);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(this.mMemberAddedReceiver, new IntentFilter("com.dalrador.group.member.added"));
	}


	/**
	 * The receiver is unregistered only if setupBroadcastReceivers ran and assigned it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.mMemberAddedReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMemberAddedReceiver);
		}
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supporters_club_members_management);


		// Without this extra mGroup stays null, initFragments adds no page, and the tab layout is
		// hidden.
		if (getIntent().hasExtra("group")) {
			mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
		}
		Toolbar toolbar = findViewById(R.id.toolbar_supporters_club_members_management_activity);

		// Either flag is enough: a membership with isOwner true and isAdmin false still gets the
		// management title.
		if (mGroup != null && mGroup.membership != null && (this.mGroup.membership.isAdmin || this.mGroup.membership.isOwner)) {
			toolbar.setTitle(R.string.groups__member_management__page_title);
		} else {
			toolbar.setTitle(R.string.title_activity_group_directory);
		}

		setSupportActionBar(toolbar);

		// Must exist before initFragments fills it and before initViews sizes the pager from it.
		mFragments = new ArrayList<>();

		initFragments();
		initViews();
		setupBroadcastReceivers();
	}

	private void initFragments() {
		if (mGroup != null) {
			// Looks for a page already restored under its pager tag, so a recreated activity
			// reuses that instance instead of adding a second one.
			Fragment restoredSearch = findRestoredPage(0);
			mFragments.add(restoredSearch instanceof SupportersClubMemberSearchFragment ? (SupportersClubMemberSearchFragment) restoredSearch : SupportersClubMemberSearchFragment.newInstance(mGroup));


			if (mGroup.membership != null && (mGroup.membership.isAdmin || mGroup.membership.isOwner)) {
				Fragment restoredRequests = findRestoredPage(1);
				SupportersClubMemberRequestsFragment fragment = restoredRequests instanceof SupportersClubMemberRequestsFragment ? (SupportersClubMemberRequestsFragment) restoredRequests : SupportersClubMemberRequestsFragment.newInstance(mGroup);
				// Set on both new and restored fragments, so title changes always reach this
				// activity's tabTitle and pager.
				fragment.setSupportersClubMemberRequestsFragmentCallback(new SupportersClubMemberRequestsFragment.SupportersClubMemberRequestsFragmentCallback() {
					@Override
					public void onTitleChanged(String title) {
						DLog.d(TAG, "onTitleChanged: " + title);
						tabTitle = title;
						// Notifying the adapter makes the linked tab layout re-read getPageTitle
						// and show the new title.
						mViewPager.getAdapter().notifyDataSetChanged();
					}
				});

				mFragments.add(fragment);
			}
		}
	}

	/**
	 * Returns the page fragment the pager adapter restored under its tag at this position, if any.
	 */
	private Fragment findRestoredPage(int position) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.supporters_club_members_management_view_pager + ":" + position);
	}

	/**
	 * Styles each tab label: the first tab is bold, the others normal, all in neutral_800. It
	 * assumes the tab layout's first child holds the tab views and that each tab's second child is
	 * its TextView.
	 */
	private void setupTabColors() {
		for(int i=0; i < mFragments.size(); i++) {
			ViewGroup tabLayout = (ViewGroup) mTabLayout.getChildAt(0);

			LinearLayout tab = (LinearLayout) tabLayout.getChildAt(i);

			TextView customTextView = (TextView) tab.getChildAt(1);

			if(i == 0){
				ViewPumpUtils.setDefaultTypefaceForView(customTextView, Typeface.BOLD);
				customTextView.setTextColor(getResources().getColor(R.color.neutral_800));
			}else{
				ViewPumpUtils.setDefaultTypefaceForView(customTextView, Typeface.NORMAL);
				customTextView.setTextColor(getResources().getColor(R.color.neutral_800));
			}
		}
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.supporters_club_members_management_view_pager);
		// The off-screen limit equals the page count, so every page stays attached while the user
		// swipes.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mTabLayout = (CustomTabLayout) findViewById(R.id.supporters_club_members_management_tab_layout);
		mTabLayout.setupWithViewPager(mViewPager);

		// Tabs appear only when there are two pages, which happens only for admins and owners.
		if (mFragments.size() > 1) {
			mTabLayout.setVisibility(View.VISIBLE);
		} else {
			mTabLayout.setVisibility(View.GONE);
		}

		GroupMemberInvitesAdapter pagerAdapter = new GroupMemberInvitesAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);

		final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int pageIndex) {
				// Initializes the selected page once; the isInitialized check keeps repeat
				// selections from running it again.
				if ((SupportersClubMembersManagementActivity.this.mFragments.size() > pageIndex) && (SupportersClubMembersManagementActivity.this.mFragments.get(pageIndex) != null) &&
						!SupportersClubMembersManagementActivity.this.mFragments.get(pageIndex).isInitialized()) {
					SupportersClubMembersManagementActivity.this.mFragments.get(pageIndex).initialize();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		};
		mViewPager.addOnPageChangeListener(listener);

		// Selecting the starting page fires no onPageSelected, so page 0 is initialized by hand.
		// Posting defers this until the pager's queued work has run.
		mViewPager.post(new Runnable() {
			public void run() {
				if (SupportersClubMembersManagementActivity.this.mFragments.size() > 0) {
					listener.onPageSelected(0);
				}
			}
		});

		setupTabColors();
	}

	/**
	 * Serializes the group to JSON under "group", the same extra onCreate parses back.
	 */
	public static Intent newIntent(Context context, Group group) {
		Intent i = new Intent(context, SupportersClubMembersManagementActivity.class);
		i.putExtra("group", Dalrador.mGson.toJson(group));

		return i;
	}
}
