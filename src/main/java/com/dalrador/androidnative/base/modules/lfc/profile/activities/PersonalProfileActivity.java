/*
 * Loads the signed-in member's profile from the server and builds the profile screen from it: the
 * toolbar name and avatar, a points-balance card, a Supporter's Club card and a tabbed pager of
 * profile fragments. onCreate sets up the toolbar, starts the profile request and registers a
 * local broadcast receiver. Only a successful response creates the cards, the pager fragments and
 * the avatar's options sheet, so those fields stay null until then. mMembership is the shared
 * state: it is set by the response, replaced by membership-update broadcasts, and read by every
 * render step and by the public profile modal.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.modules.lfc.points.activities.PointsMainActivity;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PersonalProfileBadgesFragment;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PersonalProfileRewardsFragment;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PersonalProfileSCRewardsFragment;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PointsActivityListFragment;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PublicProfilePreviewModal;
import com.dalrador.androidnative.base.modules.lfc.profile.views.ProfileCardView;
import com.dalrador.androidnative.base.modules.lfc.profile.views.ProfileMenuCardView;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.ProfileMenuItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.CustomTabLayout;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * This activity is used to display the current user's personal profile.
 *
 * On the top layer, this contains:
 * <ul>
 *     <li>The display name of the current membership.</li>
 *     <li>The avatar of the current membership, which opens a bottom sheet
 *     with profile options (public profile, edit profile, account settings).</li>
 * </ul>
 *
 * It also displays a card with the current points balance and a card with
 * the Supporter's Club the current user is part of (if any).
 *
 * Finally, it has tabs with the points activity, rewards and badges of the
 * current membership.
 */
public class PersonalProfileActivity extends BaseDalradorActivity {
	/**
	 * Tag representing this class.
	 */
	public static final String TAG = "PersonalProfileActivity";

	/**
	 * Number of tabs in Personal Profile Activity.
	 */
	private int mTabCount = 3;

	/**
	 * Tab used by default.
	 */
	private static final int INITIAL_TAB = 0;

	/**
	 * Overlay loader used to display loader on top of activity.
	 */
	private OverlayLoader mOverlayLoader;

	/**
	 * Integer with the current membership id.
	 */
	private int mMembershipId;

	/**
	 * Membership related to the current user.
	 */
	private Membership mMembership;

	/**
	 * Reference to Supporter's Club the current user is subscribed to.
	 */
	private Group mSupportersClub;

	/**
	 * Adapter for the profile view pager.
	 */
	private ProfileAdapter mAdapter;

	/**
	 * ArrayList holding all the Fragments related to the Profile
	 * (points activity, rewards, badges).
	 */
	private ArrayList<BaseDalradorFragment> mFragments;

	/**
	 * Tab layout for the profile section.
	 */
	private CustomTabLayout mTabLayout;

	/**
	 * View pager instance for the profile section.
	 */
	private NonSwipeableViewPager mViewPager;

	/**
	 * Profile card view instance.
	 */
	private ProfileCardView mProfileCardView;

	/**
	 * Supporter's Club membership card view instance.
	 */
	private ProfileMenuCardView mSupportersClubMembershipMenuCardView;

	/**
	 * Points balance menu card view instance.
	 */
	private ProfileMenuCardView mPointsBalanceMenuCardView;


	/**
	 * Found in initToolbar; the avatar image is filled later from mMembership by
	 * updateToolbarAvatar, and tapping it opens the options sheet.
	 */
	private TextView mToolbarTitleTextView;
	private ImageView mToolbarAvatarIcon;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
	 * activity's.
	 */
	private BroadcastReceiver mMembershipUpdatedReceiver;
	/**
	 * Stays null until the profile request succeeds; openProfileBottomSheet checks for null so an
	 * early avatar tap does nothing.
	 */
	private CustomBottomSheetFragment mProfileOptionsBottomSheet;

	/**
	 * Takes no extras, because onCreate reads the membership id from Dalrador.getMembershipId().
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, PersonalProfileActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lfc_profile_members_profile_activity);

		// Read once here; getMembership builds its request URL from this id.
		mMembershipId = Dalrador.getMembershipId();

		mOverlayLoader = findViewById(R.id.personal_profile_overlay_loader);
		mProfileCardView = findViewById(R.id.personal_profile_profile_card_view);

		// initToolbar runs first so mToolbarAvatarIcon is already set when the response callback
		// calls updateToolbarAvatar.
		initToolbar();
		getMembership();

		// On a membership update the local copy is replaced with the global membership and
		// redrawn. If the broadcast arrives before the profile request has succeeded, nothing is
		// redrawn because the points card does not exist yet.
		mMembershipUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The global membership wrapper's inner membership replaces the local copy. If the
				// global one is null, the previous local copy is kept.
				if (Dalrador.getMembership() != null) {
					mMembership = Dalrador.getMembership().membership;
				}
				if (mMembership != null && mPointsBalanceMenuCardView != null) {
					renderData();
				}
			}
		};

		// The action string must match the one used by whoever sends the membership update, or
		// onReceive never fires.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMembershipUpdatedReceiver,
				new IntentFilter("com.dalrador.membership.info.updated"));
	}


	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds only the balance subtitle from the current mMembership each time the screen
		// returns to the foreground. On the first resume the request has usually not finished, so
		// the card is still null and the guard skips this.
		if (mMembership != null && mPointsBalanceMenuCardView != null) {
			mPointsBalanceMenuCardView .setSubtitleText(
					String.format(
							getResources().getString(R.string.lfc_personal_profile__menu_buttons__credits_balance_placeholder),
							mMembership.getPointsBalance()));
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so no broadcast reaches this activity after it
		// is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMembershipUpdatedReceiver);

		super.onDestroy();
	}

	/**
	 * Call server to retrieve the membership information.
	 */
	private void getMembership() {
		// The loader stays up until onSuccess hides it or onFailureCompletion does.
		mOverlayLoader.show();
		HashMap<String, Object> params = new HashMap<>();
		// Sent as the only request parameter, view=profile.
		params.put("view", "profile");
		Request.get(this, Endpoints.Companion.getProfile(mMembershipId), params, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String data) {
				// The parsed response becomes the membership that every later step reads,
				// including the cards, the fragments and the modal.
				mMembership = Dalrador.mGson.fromJson(data, Membership.class);

				updateToolbarAvatar();

				// initProfileCards and initFragments both read mMembership, so they run only after
				// it has been parsed.
				initProfileCards();
				initFragments();

				// Built last; only from this point does tapping the avatar open the options sheet.
				initProfileOptionsBottomSheet();

				mOverlayLoader.hide();
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String data) {
				DLog.e("There was an error retrieving the profile data.");
				DLog.e(data);
				Toast.makeText(PersonalProfileActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
				// On failure the screen is closed after a generic error toast, because nothing on
				// it can be built without the membership.
				finish();
			}

			@Override
			protected void onFailureCompletion() {
				mOverlayLoader.hide();
			}
		});
	}

	/**
	 * Called only from the membership-update receiver, whose guard ensures the points card exists
	 * before setData is called on it.
	 */
	private void renderData() {
		// Render avatar, points balance and profile card.
		updateToolbarAvatar();
		mPointsBalanceMenuCardView.setData(getPointsBalanceValues());
		mProfileCardView.setData(mMembership);
	}

	/**
	 * Builds the green points card model. The subtitle is the placeholder string formatted with
	 * getPointsBalance() as its single argument, and onResume builds the same text.
	 */
	private ProfileMenuItem getPointsBalanceValues() {
		ProfileMenuItem creditsBalanceValues = new ProfileMenuItem();

		creditsBalanceValues.mCardViewColor = R.color.deprecated_green_500;
		creditsBalanceValues.mTitleTextViewString = getResources().getString(R.string.lfc_personal_profile__menu_buttons__credit_balance_title);
		creditsBalanceValues.mSubtitleTextViewString = String.format(
				getResources().getString(R.string.lfc_personal_profile__menu_buttons__credits_balance_placeholder),
				mMembership.getPointsBalance());

		creditsBalanceValues.mTextColor = R.color.white;
		creditsBalanceValues.mIconResId = R.drawable.coins_o_24dp;
		creditsBalanceValues.mIconColor = R.color.white;

		return creditsBalanceValues;
	}

	/**
	 * The title comes from the global membership first and from the user account membership
	 * second. If both are null, the layout's default title is left in place.
	 */
	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.profile__members_profile_activity__toolbar);
		setSupportActionBar(toolbar);
		mToolbarTitleTextView = findViewById(R.id.profile__members_profile_activity__toolbar_title);
		if (Dalrador.getMembership() != null) {
			mToolbarTitleTextView.setText(Dalrador.getMembership().getMembershipDisplayName());
		} else if (Dalrador.getUserAccountMembership() != null) {
			mToolbarTitleTextView.setText(Dalrador.getUserAccountMembership().getMembershipDisplayName());
		}

		mToolbarAvatarIcon = findViewById(R.id.personal_profile_toolbar_avatar);
		mToolbarAvatarIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProfileBottomSheet();
			}
		});
	}

	/**
	 * This does nothing while mMembership is null, so the avatar keeps its layout image until a
	 * membership is known.
	 */
	private void updateToolbarAvatar() {
		if (mMembership != null) {

			GlideApp.with(this)
					.load(mMembership.getAvatar())
					.into(mToolbarAvatarIcon);
		}
	}

	/**
	 * Runs once, after the profile loads; the card views are looked up here rather than in
	 * onCreate.
	 */
	private void initProfileCards() {
		mPointsBalanceMenuCardView = findViewById(R.id.personal_profile_credits_balance_menu_card_view);
		mSupportersClubMembershipMenuCardView = findViewById(R.id.personal_profile_supporter_clubs_menu_card_view);

		mPointsBalanceMenuCardView.setData(getPointsBalanceValues());

		mPointsBalanceMenuCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PointsMainActivity.newIntent(PersonalProfileActivity.this));
			}
		});

		// The club card starts with the "no Supporter's Club" subtitle. It keeps that subtitle
		// unless the group request below succeeds and parses a group.
		ProfileMenuItem membershipValues = new ProfileMenuItem();

		membershipValues.mCardViewColor = R.color.deprecated_red_500;
		membershipValues.mTitleTextViewString = getResources().getString(R.string.lfc_personal_profile__menu_buttons__supporters_club_title);
		membershipValues.mSubtitleTextViewString = getResources().getString(R.string.lfc_personal_profile__membership_card__supporters_club_no_supporters_club);

		membershipValues.mTextColor = R.color.white;
		membershipValues.mIconResId = R.drawable.shield_o_24dp;
		membershipValues.mIconColor = R.color.white;

		mSupportersClubMembershipMenuCardView.setData(membershipValues);

		// A null or non-positive lastGroupJoinedId is treated as no club. For example, 0 sends the
		// card's tap to the club search screen, while 5 fetches the details of group 5.
		if (mMembership.lastGroupJoinedId != null && mMembership.lastGroupJoinedId >= 1) {
			Request.get(
					this,
					Endpoints.Companion.getGroupDetails(mMembership.lastGroupJoinedId),
					null,
					new CustomHttpResponseHandler() {
						@Override
						protected void onSuccess(int i, Headers headers, String responseString) {
							// On success the subtitle becomes the club's display name and the tap
							// opens that club's details. If the parse yields null, the card keeps
							// the default text and gets no click listener.
							mSupportersClub = Dalrador.mGson.fromJson(responseString, Group.class);

							if (mSupportersClub != null) {
								mSupportersClubMembershipMenuCardView.setSubtitleText(mSupportersClub.displayName);
								mSupportersClubMembershipMenuCardView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(SupportersClubClubDetailsActivity.newIntent(PersonalProfileActivity.this, mSupportersClub));
									}
								});
							}
						}

						// Failures are ignored, so the card keeps the no-club subtitle and has no
						// click action at all.
						@Override
						protected void onFailure(int i, Headers headers, String s) {
						}

						@Override
						protected void onFailureCompletion() {
						}
					});

		} else {
			mSupportersClubMembershipMenuCardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(SupportersClubClubSearchActivity.newIntent(PersonalProfileActivity.this));
				}
			});
		}
	}

	/**
	 * Initialize Fragments (for Points, Rewards and Badges) and
	 * link them to the Profile view pager.
	 */
	private void initFragments() {
		// Runs once, after the profile loads. The fragments' list order is their tab order,
		// because the adapter indexes mFragments by page position.
		mTabLayout = findViewById(R.id.personal_profile_tab_layout);
		mViewPager = findViewById(R.id.personal_profile_view_pager);

		mFragments = new ArrayList<>();
		// The points tab is built for this membership's id, with its own header hidden and tab
		// mode on, since the pager supplies the tab title.
		PointsActivityListFragment pointsFragment = PointsActivityListFragment.newInstance(mMembership.id);
		pointsFragment.setShowHeader(false);
		pointsFragment.enableTabFragmentMode();

		mFragments.add(pointsFragment);
		mFragments.add(PersonalProfileSCRewardsFragment.newInstance());
		mFragments.add(PersonalProfileRewardsFragment.newInstance());
		mFragments.add(PersonalProfileBadgesFragment.newInstance());

		mAdapter = new ProfileAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mAdapter);
		// The offscreen limit equals mTabCount, so the pages next to the current one are not
		// destroyed when the user switches tabs.
		mViewPager.setOffscreenPageLimit(mTabCount);
		mViewPager.setCurrentItem(INITIAL_TAB);
		mTabLayout.setupWithViewPager(mViewPager);

		final ViewPager.OnPageChangeListener onPageChangedListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Fragments are set up lazily: initialize() runs only the first time a page is
				// selected, and isInitialized() prevents a second run.
				if (mFragments.size() >= position) {
					// Initialize the fragment the first time its page is selected
					if (!mFragments.get(position).isInitialized()) {
						mFragments.get(position).initialize();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		};

		mViewPager.addOnPageChangeListener(onPageChangedListener);

		// set tab title fonts
		for (int i = 0; i < mTabCount; i++) {
			// Reaches into the tab layout's first child, the row of tabs, and takes each tab's
			// child at index 1 as its title TextView. This depends on the tab view's internal
			// layout. The styling is applied once here and is not changed when pages change.
			LinearLayout tabLayout = (LinearLayout) ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
			TextView tabTextView = (TextView) tabLayout.getChildAt(1);
			// The initial tab gets a bold typeface and the others a normal one; all tabs use the
			// same text colour.
			if (i == INITIAL_TAB) {
				ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.BOLD);
				tabTextView.setTextColor(getResources().getColor(R.color.neutral_800));
			} else {
				ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.NORMAL);
				tabTextView.setTextColor(getResources().getColor(R.color.neutral_800));
			}
		}

		// Calls the listener directly for INITIAL_TAB after the pager has been posted, so the
		// first visible fragment gets initialize() even though the user never selected a page.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				onPageChangedListener.onPageSelected(INITIAL_TAB);
			}
		});
	}

	/**
	 * Built only after the membership loads. Tapping the avatar before that does nothing.
	 */
	private void initProfileOptionsBottomSheet() {
		// Each option's listener calls back into this activity, so the sheet is rebuilt with each
		// new activity instance rather than shared.
		mProfileOptionsBottomSheet = new CustomBottomSheetFragment();
		mProfileOptionsBottomSheet.setTitle(getString(R.string.options));

		// The three options appear in this order: public profile, edit profile, account settings.
		mProfileOptionsBottomSheet
				.addOption(this,
						new CustomBottomSheetOption(
								getString(R.string.lfc_personal_profile__options_bottomsheet__view_public_profile_title),
								R.drawable.avatar_square_o_24dp,
								new CustomBottomSheetOptionsSelectedListener() {
									@Override
									public void onOptionSelected(Object caller) {
										// go to public profile
										openPublicProfile();
									}
								})
				)
				.addOption(this,
						new CustomBottomSheetOption(
								getString(R.string.lfc_personal_profile__options_bottomsheet__edit_profile_title),
								R.drawable.pencil_o_24dp,
								new CustomBottomSheetOptionsSelectedListener() {
									@Override
									public void onOptionSelected(Object caller) {
										// go to edit profile
										editProfile();
									}
								})
				)
				.addOption(this,
						new CustomBottomSheetOption(
								getString(R.string.lfc_settings__account_settings_title),
								R.drawable.avatar_dots_o_24dp,
								new CustomBottomSheetOptionsSelectedListener() {
									@Override
									public void onOptionSelected(Object caller) {
										// go to account settings
										startActivity(SettingsActivity.newIntent(PersonalProfileActivity.this));
									}
								})
				);
	}

	private void openProfileBottomSheet() {
		if (mProfileOptionsBottomSheet == null) {
			return;
		}
		mProfileOptionsBottomSheet
				.show(getSupportFragmentManager(), "profile_options_bottom_sheet");
	}

	private void openPublicProfile() {
		// The modal always gets mMembership. The club is added only when the group request has
		// already set mSupportersClub; otherwise the modal gets none.
		PublicProfilePreviewModal modal = new PublicProfilePreviewModal();
		modal.setMembership(mMembership);
		if (mSupportersClub != null) {
			modal.setSupportersClub(mSupportersClub);
		}

		modal.show(getSupportFragmentManager(), "public_profile_modal");
	}

	private void editProfile() {
		// Editing opens the account information screen; this activity does not reload the profile
		// afterwards and relies on the update broadcast.
		startActivity(AccountInformationActivity.newIntent(this));
	}

	/**
	 * Class used to display all the Fragments inside the Profile view pager.
	 */
	public class ProfileAdapter extends FragmentPagerAdapter {
		ProfileAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public int getCount() {
			// The page count comes from mTabCount rather than from mFragments.size(); with
			// mTabCount at 3, the pager offers positions 0 to 2 of mFragments.
			return mTabCount;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Each fragment supplies a string resource id for its title, which is resolved here
			// for the tab label.
			return getString(mFragments.get(position).getTitle());
		}
	}
}
