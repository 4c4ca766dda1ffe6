/*
 * Shows a member's profile screen: a header card, a right-side drawer of navigation entries, an
 * options menu and a tab pager whose pages depend on who is viewing and what kind of membership is
 * shown. onCreate reads the membership id from the arguments and hands it to a fragment-scoped
 * ViewModel; initialize calls getData, which asks the ViewModel for fresh membership info, and the
 * membership observer then fills the header, title and menu and builds the tabs once. Follow,
 * unfollow, mute and block post requests guarded by pending flags, with follow state changed
 * before the request and restored if it fails. Two local broadcast receivers push updated
 * membership objects back into the ViewModel and are unregistered in onDestroy. The observers use
 * the fragment as lifecycle owner, so LiveData delivers values only once the fragment is started,
 * after onCreateView has created the views they touch.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.DeviceLimitListActivity;
import com.dalrador.androidnative.base.activities.MemberGroupsActivity;
import com.dalrador.androidnative.base.activities.MembershipAlbumsActivity;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.base.activities.MembershipPollsActivity;
import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.fragments.MembershipStreamsFragment;
import com.dalrador.androidnative.base.fragments.bottomsheets.FilterSelectBottomSheet;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTempActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.base.views.AccountSwitcherBottomSheet;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.SubscriptionSelectActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.BottomSheetDialogFragmentCallbackListener;
import com.dalrador.androidnative.core.interfaces.DrawerItemClickedListener;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.activities.ProfileInfoActivity;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayerInfoBottomSheet;
import com.dalrador.androidnative.profile.fragments.bottomsheets.UserOptionsBottomSheet;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.tests.PGProfileTests;
import com.dalrador.androidnative.profile.viewmodels.PGPlayerProfileMainViewModel;
import com.dalrador.androidnative.profile.views.PGPersonalProfileCardView;
import com.dalrador.androidnative.profile.views.ProfileRightDrawer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Profile screen for one membership. The protected members and hooks (tab builders, menu handlers,
 * canViewContent) let subclasses change which tabs appear and whether their content loads.
 */
public class PGPlayerProfileMainFragment extends BaseDalradorFragment {

    /**
     * Used as the log tag and as the prefix of the tags under which the bottom sheets are shown.
     */
    public static final String TAG = "PGPlayerProfileMainFragment";

    /**
     * Set from the arguments in onCreate (-1 when neither "data" nor "id" is present), then
     * overwritten by the membership and membershipId observers. The drawer entries, tab fragments
     * and network actions all use it.
     */
    protected int mMembershipId;

    protected OverlayLoader mOverlayLoader;

    /**
     * Last membership delivered by the ViewModel; null until the first delivery, and several
     * actions return early or skip their work while it is null.
     */
    protected Membership mMembership;

    protected DrawerLayout mDrawerLayout;

    protected PGPersonalProfileCardView mPGPersonalProfileCardView;

    /**
     * Replaced with a new sheet on every player-info click.
     */
    protected PGPlayerInfoBottomSheet mPlayerInfoBottomSheet;
    protected PGPlayerProfileMainViewModel mViewModel;

    /**
     * Set just before a follow or unfollow request and cleared on success or on the failure path;
     * while true, further follow-button taps are ignored.
     */
    protected boolean mFollowRequestInFlight = false;

    /**
     * Captured in onCreateOptionsMenu; only one of the two is inflated for a given profile, so the
     * other stays null. Both start hidden until a membership is loaded and are revealed by
     * showMenuItems.
     */
    protected MenuItem mOptionsItem;
    protected MenuItem mSettingsItem;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment
     * rather than its view.
     */
    protected BroadcastReceiver mProfileUpdatedBroadcastReceiver;
    /**
     * Recreated in each onCreateView; the previous instance is unregistered first.
     */
    protected BroadcastReceiver mMembershipInfoUpdatedReceiver;
    /**
     * Keep a second mute or block request from being sent while one is still running.
     */
    protected boolean mMuteRequestPending = false;
    protected boolean mBlockRequestPending = false;

    /**
     * UI Views
     */
    protected ProfileRightDrawer mProfileRightDrawer;

    /**
     * Created once per view and reused for every options-menu click.
     */
    protected UserOptionsBottomSheet mUserOptionsBottomSheet;
    protected FilterSelectBottomSheet mFilterSelectBottomSheet;

    /**
     * Pager
     */
    protected NonSwipeableViewPager mViewPager;
    protected TabLayout mTabLayout;
    /**
     * Created in initTabLayout and backed directly by mFragments.
     */
    protected PGPlayerProfileFragmentAdapter mFragmentAdapter;

    /**
     * To hold the list of fragments that will display for the tabs
     */
    protected ArrayList<BaseDalradorFragment> mFragments = new ArrayList<>();

    /**
     * Set only at the end of initTabLayout; the membership observer checks it so tabs are built
     * once even though the observer fires on every membership update.
     */
    protected boolean mTabsInitialized = false;

    protected AccountSwitcherBottomSheet mAccountSwitcherBottomSheet;

    protected ViewPager.OnPageChangeListener mOnPageChangedListener;
    protected TabLayout.OnTabSelectedListener mTabSelectedListener;


    /**
     * Serializes the whole membership to JSON under "data"; onCreate only reads its id back, and
     * the full object is fetched again through the ViewModel.
     */
    public static PGPlayerProfileMainFragment newInstance(Membership membership) {
        DLog.d(TAG, "newInstance: membership: " + (membership == null ? null : membership.id));
        PGPlayerProfileMainFragment fragment = new PGPlayerProfileMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", Dalrador.mGson.toJson(membership));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores just the id under "id"; onCreate reads it with -1 as the default.
     */
    public static PGPlayerProfileMainFragment newInstance(int membershipId) {
        DLog.d(TAG, "newInstance: membershipId: " + membershipId);
        PGPlayerProfileMainFragment fragment = new PGPlayerProfileMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", membershipId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no id; addTabFragments and addTabFragmentsForPage return without adding tabs
        // when the id is -1.
        int membershipId = -1;

        // When both keys are present, "id" is read second and wins. Example: data holding id 12
        // and an "id" of 40 give membershipId 40.
        if (getArguments() != null) {
            if (getArguments().containsKey("data")) {
                membershipId = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class).id;
            }

            if (getArguments().containsKey("id")) {
                membershipId = getArguments().getInt("id", -1);
            }
        } else {
            // Reports the missing arguments and asks the activity to finish; the rest of onCreate
            // still runs with membershipId -1.
            RavenUtils.reportError(new Exception(TAG + " launched with no Membership passed in."), null);
            getLifecycleActivity().finish();
        }

        // Scoped to this fragment, so the same ViewModel and its LiveData survive configuration
        // changes.
        mViewModel = new ViewModelProvider(this).get(PGPlayerProfileMainViewModel.class);
        mViewModel.init(HomeRepository.getInstance(Dalrador.getAppContext()));
        mMembershipId = membershipId;

        // Must run after init so the ViewModel has its repository before it has an id to fetch.
        mViewModel.setMembershipId(membershipId);

        // Registered here rather than in onCreateView so each observer is attached once per
        // fragment instance.
        setupObservers();

        /**
         * Broadcast Receiver to get the latest membership information when the profile is updated
         */
        mProfileUpdatedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replaces the shown membership with the one held by Dalrador.getMembership(),
                // with no id check against the profile being viewed.
                mViewModel.setMembership(Dalrador.getMembership().membership);
            }
        };

        // Listens for "com.dalrador.membership.info.updated"; the other receiver in onCreateView
        // listens for "com.dalrador.membership.updated".
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mProfileUpdatedBroadcastReceiver, new IntentFilter("com.dalrador.membership.info.updated"));
    }

    /**
     * Guarded by the inherited mIsInitialized flag, so repeated calls fetch the membership only
     * once.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    /**
     * Casts the host to AppCompatActivity, so it throws ClassCastException if the host is any
     * other kind of activity.
     */
    private ActionBar getActionBar() {
        return ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
    }

    /**
     * True only when the role is "member" or "administrator" (case-insensitive) and the id equals
     * Dalrador.getMembershipId(). Example: role "Administrator", id 5, current id 5 gives true;
     * role "guest" with the same ids gives false; a null role gives false.
     */
    protected boolean isMemberViewingSelf(Membership membership) {
        DLog.d(TAG, "isMemberViewingSelf: " + (membership == null ? null : membership.getCommunityRole()));
        if (membership == null) {
            return false;
        }

        return ((membership.getCommunityRole() != null && (membership.getCommunityRole().equalsIgnoreCase("member") || membership.getCommunityRole().equalsIgnoreCase("administrator")))
                && membership.id == Dalrador.getMembershipId());
    }

    /**
     * A membership counts as a player only when perfectGameProfile and its playerInfo are both
     * non-null.
     */
    public boolean isPlayer(Membership membership) {
        return membership != null && membership.perfectGameProfile != null && membership.perfectGameProfile.playerInfo != null;
    }

    protected void setupObservers() {
        mViewModel.getMembership().observe(this, new Observer<Membership>() {
            @Override
            public void onChanged(final Membership membership) {
                // The overlay stays visible while the header and tabs are rebuilt and is hidden at
                // the end of this callback.
                mOverlayLoader.setVisibility(View.VISIBLE);
                mMembership = membership;

                /**
                 * The main membership id needs to be updated with the newly retrieved membership, since it is -1 when only the membership object was given.
                 */
                mMembershipId = mMembership.id;

                // Compares ids only, unlike isMemberViewingSelf, which also requires the member or
                // administrator role; this value switches the drawer into private mode.
                final boolean isSelfProfile = Dalrador.getMembershipId() == mMembershipId;
                // The membership is now set, so menu items hidden in onCreateOptionsMenu can be
                // shown.
                showMenuItems();
                mProfileRightDrawer.setPrivateMode(isSelfProfile);

                /**
                 * Overrides all membership perfect game info with mock data for testing purposes.
                 */
                if (membership.id != Dalrador.getMembershipId() && PGProfileTests.isInjectMockPlayerInfoEnabled) {
                    membership.perfectGameProfile = PGProfileTests.getMockProfileStats();
                }

                // The card is looked up in onCreateView and may be absent from the layout.
                if (mPGPersonalProfileCardView != null) {
                    mPGPersonalProfileCardView.setData(membership);
                }

                if (getActionBar() != null) {
                    getActionBar().setTitle(membership.displayName);
                }

                /**
                 * Handles tab adding
                 */
                if (!mTabsInitialized) {
                    // Tab set chosen once: own profile with member or administrator role gets the
                    // own-profile tabs; otherwise type "P" gets posts and events tabs; any other
                    // membership shows the tab bar and gets stats, highlights, events and info
                    // tabs.
                    if (isMemberViewingSelf(membership)) {
                        addTabFragmentsForMemberOwnProfile();
                    } else {
                        if (membership.type.equals("P")) {
                            addTabFragmentsForPage();
                        } else {
                            mTabLayout.setVisibility(View.VISIBLE);
                            addTabFragments(membership);
                        }
                    }
                    // Builds the pager from mFragments just filled above and sets
                    // mTabsInitialized, so later membership updates skip this block.
                    initTabLayout();
                }

                mOverlayLoader.setVisibility(View.GONE);
            }
        });

        mViewModel.getFailureAlert().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Error messages from the ViewModel are shown as snackbars anchored to the tab
                // layout.
                new CustomSnackbarBuilder(getContext(), mTabLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(s)
                        .create()
                        .show();
            }
        });

        mViewModel.getOverlayLoaderVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });

        mViewModel.getMembership().observe(this, new Observer<Membership>() {
            @Override
            public void onChanged(Membership membership) {
            }
        });

        // Keeps mMembershipId in step with the id held by the ViewModel, set first through
        // setMembershipId in onCreate.
        mViewModel.getMembershipId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer membershipId) {
                mMembershipId = membershipId;
            }
        });
    }

    protected void getData() {
        DLog.d(TAG, "getData: ");
        // Without an activity the fetch is skipped; mIsInitialized is already true by then, so
        // initialize will not retry it.
        if (getLifecycleActivity() == null) {
            DLog.e(TAG, "getData: was called before attached to Activity.");
            return;
        }
        // The result arrives through the membership observer, which hides the overlay when done.
        mOverlayLoader.show();
        mViewModel.getUpdatedMembershipInfo();
    }

    /**
     * Either item can be null if the menu has not been created yet or if the other menu variant
     * was inflated.
     */
    protected void showMenuItems() {
        if (mOptionsItem != null) {
            mOptionsItem.setVisible(true);
        }

        if (mSettingsItem != null) {
            mSettingsItem.setVisible(true);
        }
    }

    /**
     * Returns the title of this fragment
     *
     * @return the title as an id
     */
    @Override
    public int getTitle() {
        return R.string.pg_player_profile__main_fragment__window_title;
    }

    /**
     * Close this fragment
     */
    public void closeFragment() {
        // The removal is committed asynchronously, so the fragment is still attached when this
        // returns.
        getLifecycleActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Inflates and initializes the Views
     *
     * @param inflater  Layout inflater
     * @param container Group root
     * @return Inflated View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views found here are used by the observers and listeners set up in onCreate and later,
        // so this must run before any membership is delivered.
        View view = inflater.inflate(R.layout.pg_fragment_player_profile, container, false);

        /**
         * Sets up pager
         */
        mViewPager = (NonSwipeableViewPager) view.findViewById(R.id.pg_player_profile_main_fragment_view_pager);
        mTabLayout = (TabLayout) view.findViewById(R.id.pg_player_profile_main_fragment_tab_layout);


        mOverlayLoader = (OverlayLoader) view.findViewById(R.id.pg_player_profile_main_fragment_overlay_loader);

        mPGPersonalProfileCardView = (PGPersonalProfileCardView) view.findViewById(R.id.pg_player_profile_main_fragment_main_header_view);

        mFilterSelectBottomSheet = FilterSelectBottomSheet.newInstance();
        // This sheet's header is set here; it is not shown anywhere in this class.
        mFilterSelectBottomSheet.setHeaderText("Sort Highlights"); // TODO: strings

        /**
         * Listens for clicks of the main view
         */
        mPGPersonalProfileCardView.setClickCallbacks(new PGPersonalProfileCardView.ClickCallback() {
            @Override
            public void onFollowButtonClick() {
                // Requires follow permission and no request in flight; the direction is taken from
                // the ViewModel's isFollowing, so a following profile is unfollowed and vice
                // versa.
                if (PermissionUtils.canFollowContacts() && !mFollowRequestInFlight) {
                    if (mViewModel.getMembership() != null && mViewModel.getMembership().getValue() != null) {
                        // Set before the request so a second tap during the round trip is ignored;
                        // followMembership and unfollowMembership clear it.
                        mFollowRequestInFlight = true;
                        if (mViewModel.getMembership().getValue().isFollowing) {
                            unfollowMembership();
                        } else {
                            followMembership();
                        }
                    }
                }
            }

            @Override
            public void onAccountTypeButtonClick() {
                if (getContext() != null) {
                    getContext().startActivity(SubscriptionSelectActivity.newIntent(getContext()));
                }
            }

            @Override
            public void onPlayerInfoButtonClick() {
                // A new sheet is built per click; it is shown only while attached to an activity,
                // using the current mMembership.
                mPlayerInfoBottomSheet = PGPlayerInfoBottomSheet.newInstance();
                if (getLifecycleActivity() != null) {
                    mPlayerInfoBottomSheet.setInfo(mMembership);
                    mPlayerInfoBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + PGPlayerInfoBottomSheet.TAG);
                }
            }

            @Override
            public void onFollowCountButtonClick() {
                // Opens the membership list for the viewed profile with the FOLLOWING activity
                // type.
                startActivity(MembershipListActivity.newIntent(getContext(), mMembershipId, MembershipActivityTypes.FOLLOWING, -1, false, false, true));
            }

            @Override
            public void onEditProfile() {
                startActivity(AccountInformationActivity.newIntent(getContext()));
            }
        });

        /**
         * Drawer layout
         */
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.pg_player_profile_fragment_drawer_layout);

        mProfileRightDrawer = (ProfileRightDrawer) view.findViewById(R.id.pg_player_profile_public_drawer);
        // One sheet instance per view; its callbacks route flag, mute and block choices to
        // reportMember, muteMembership and blockMembership.
        mUserOptionsBottomSheet = UserOptionsBottomSheet.newInstance();
        mUserOptionsBottomSheet.setCallbackListener(new UserOptionsBottomSheet.CallbackListener() {
            @Override
            public void onFlagContent() {
                reportMember();
            }

            @Override
            public void onMuteUser() {
                muteMembership();
            }

            @Override
            public void onBlockUser() {
                blockMembership();
            }
        });

        //Get screen width and set private drawer width to 75% of screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide display gives a drawer width of 810 pixels; the cast
        // truncates any fraction.
        int width = (int) (displayMetrics.widthPixels * .75);

        // The drawer is a direct child of the DrawerLayout, so its layout params are
        // DrawerLayout.LayoutParams.
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mProfileRightDrawer.getLayoutParams();
        lp.width = width;
        mProfileRightDrawer.setLayoutParams(lp);

        // Closes the end-side drawer after any drawer item is clicked.
        mProfileRightDrawer.setDrawerItemClickedListener(new DrawerItemClickedListener() {
            @Override
            public void onItemClicked() {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });

        ProfileRightDrawer.ClickCallbacks clickCallbacks = new ProfileRightDrawer.ClickCallbacks() {
            @Override
            public void onAccountSwitcherPress() {
                // The bottom sheet needs the activity's support fragment manager, so nothing
                // happens unless the context is an AppCompatActivity.
                if (getContext() != null && getContext() instanceof AppCompatActivity) {
                    FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // Looks up any sheet already registered under the tag used when it is shown
                    // below.
                    Fragment prev = ((AppCompatActivity) getContext()).getSupportFragmentManager().findFragmentByTag("account_switcher_bottom_sheet_tag");
                    if (prev != null) {
                        DLog.d(TAG, "onAccountSwitcherPress: already existed.");
                        fragmentTransaction.remove(prev);
                    }
                    fragmentTransaction.addToBackStack(null);

                    mAccountSwitcherBottomSheet = AccountSwitcherBottomSheet.newInstance();
                    mAccountSwitcherBottomSheet.setBottomSheetDialogCallbackListener(new BottomSheetDialogFragmentCallbackListener() {
                        @Override
                        public void onDialogShown() {
                            // The sheet loads its account list once it is actually on screen.
                            mAccountSwitcherBottomSheet.getData();
                        }

                        @Override
                        public void onDialogHidden() {
                            mAccountSwitcherBottomSheet.dismiss();
                            FragmentTransaction fragmentTransaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                            Fragment prev = ((AppCompatActivity) getContext()).getSupportFragmentManager().findFragmentByTag("account_switcher_bottom_sheet_tag");
                            if (prev != null) {
                                DLog.d(TAG, "onAccountSwitcherPress: already existed.");
                                fragmentTransaction.remove(prev);
                            }
                            fragmentTransaction.addToBackStack(null);
                        }
                    });
                    // Shown under "account_switcher_bottom_sheet_tag", the same tag looked up
                    // above and in onDialogHidden.
                    mAccountSwitcherBottomSheet.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "account_switcher_bottom_sheet_tag");
                }
            }

            @Override
            public void onInfoPress() {
                // Passes the whole membership, which is null until the first load.
                startActivity(ProfileInfoActivity.newIntent(getContext(), mMembership));
            }

            @Override
            public void onDFTsPress() {
                startActivity(DFTTempActivity.newIntent(getContext()));
            }

            @Override
            public void onGroupPress() {
                if (mMembership != null) {
                    // Uses mMembership.id rather than mMembershipId, so it does nothing until a
                    // membership has loaded.
                    startActivity(MemberGroupsActivity.newIntent(getContext(), mMembership.id));
                }
            }

            @Override
            public void onAlbumPress() {
                startActivity(MembershipAlbumsActivity.newIntent(getContext(), mMembershipId));
            }

            @Override
            public void onStreamsPress() {
                startActivity(MembershipStreamsActivity.newIntent(getContext(), mMembershipId));
            }

            @Override
            public void onScheduledStreamsPress() {
                // Uses the current member's id from Dalrador.getMembershipId(), not the id of the
                // profile being viewed.
                startActivity(ScheduledStreamsListActivity.newIntent(getContext(), null, -1,  Dalrador.getMembershipId()));
            }

            @Override
            public void onEventPress() {
                Context context = getContext();
                // The events activity is launched by class name through ComponentName, and only
                // when the events module is loaded; otherwise the tap does nothing.
                if (ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.MembershipEventsActivity"));
                    intent.putExtra("id", mMembershipId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDrivePress() {
                startActivity(DriveActivity.newIntent(getContext(), false, mMembershipId, null, false));
            }

            @Override
            public void onPollsPress() {
                startActivity(MembershipPollsActivity.newIntent(getContext(), mMembershipId));
            }

            @Override
            public void onScheduledPostsPress() {
                startActivity(ScheduledPostsActivity.newIntent(getContext()));
            }

            @Override
            public void onEditProfilePress() {
                startActivity(AccountInformationActivity.newIntent(getContext()));
            }

            @Override
            public void onMyOrdersPress() {
                // Same approach for order history: launched by class name with "store_is_order"
                // set, and only when the checkout module is loaded.
                boolean isLoaded = ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.CHECKOUT);

                if (isLoaded) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("store_is_order", true);
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.checkout.activities.OrderHistoryActivity"));
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onMyDeviceManagementPress() {
                getContext().startActivity(DeviceLimitListActivity.newIntent(getContext()));
            }
        };

        mProfileRightDrawer.setClickListeners(clickCallbacks);

        /**
         * Broadcast Receiver to get the latest membership information
         */
        if (mMembershipInfoUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender puts the membership JSON in the "data" extra; notifyProfileUpdated in
                // this class is one such sender, so this fragment receives its own follow updates
                // here.
                Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);

                // The following membership info object was NOT the one originally subscribed to with the main membership profile
                if (membership.id != mMembershipId) {
                    return;
                }
                mViewModel.setMembership(membership);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipInfoUpdatedReceiver, new IntentFilter("com.dalrador.membership.updated"));

        // The overlay is hidden by the membership observer once data arrives.
        mOverlayLoader.show();
        finishViewInit();

        return view;
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered through the same LocalBroadcastManager used to register
        // them.
        if (mProfileUpdatedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mProfileUpdatedBroadcastReceiver);
        }

        if (mMembershipInfoUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
        super.onDestroy();
    }

    /**
     * Adds tab fragments for members of the admin and/or current user viewing their own profile
     */
    protected void addTabFragmentsForMemberOwnProfile() {
        // A player's own profile gets five tabs: activity, stats, highlights, events and contact
        // info.
        if (isPlayer(mMembership)) {
            PGPlayerActivityFragment activityFragment = PGPlayerActivityFragment.newInstance(mMembershipId);
            mFragments.add(activityFragment);
            PGPlayerStatsFragment statsFragment = PGPlayerStatsFragment.newInstance(mMembership);
            mFragments.add(statsFragment);
            PGPlayerHighlightsFragment highlightsFragment = PGPlayerHighlightsFragment.newInstance(mMembershipId);
            mFragments.add(highlightsFragment);
            PGPlayerEventsFragment eventsFragment = PGPlayerEventsFragment.newInstance(mMembershipId);
            mFragments.add(eventsFragment);
            PGPlayerInfoContactFragment contactFragment = PGPlayerInfoContactFragment.Companion.newInstance(mMembership);
            mFragments.add(contactFragment);
        } else {
            // A non-player gets one activity tab and no visible tab bar; that tab is added only
            // when the ViewModel already holds an id.
            if (mViewModel != null && mViewModel.getMembershipId() != null && mViewModel.getMembershipId().getValue() != null) {
                PGPlayerActivityFragment activityFragment = PGPlayerActivityFragment.newInstance(mViewModel.getMembershipId().getValue());
                mFragments.add(activityFragment);
            }
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private void addTabFragmentsForPage() {
        // Added for safety
        if (mMembershipId == -1 || mMembership == null) {
            return;
        }

        // Posts Fragment
        MembershipStreamsFragment streamsFragment = MembershipStreamsFragment.newInstance();
        streamsFragment.setMembershipId(mMembershipId);
        mFragments.add(streamsFragment);

        // Events fragments
        PGPlayerEventsFragment eventsFragment = PGPlayerEventsFragment.newInstance(mMembershipId);
        mFragments.add(eventsFragment);
    }


    /**
     * Adds tab fragments for public viewing of Profile and generic members
     */
    protected void addTabFragments(final Membership membership) {

        // Added for safety
        if (mMembershipId == -1 || mMembership == null) {
            return;
        }

        // Stats Fragment
        PGPlayerStatsFragment statsFragment = PGPlayerStatsFragment.newInstance(mMembership);
        mFragments.add(statsFragment);

        // Highlights Fragment
        PGPlayerHighlightsFragment highlightsFragment = PGPlayerHighlightsFragment.newInstance(mMembershipId);
        mFragments.add(highlightsFragment);

        // Events fragments
        PGPlayerEventsFragment eventsFragment = PGPlayerEventsFragment.newInstance(mMembershipId);
        mFragments.add(eventsFragment);

        // Info Fragment
        PGPlayerInfoContactFragment contactFragment = PGPlayerInfoContactFragment.Companion.newInstance(mMembership);
        mFragments.add(contactFragment);
    }

    /**
     * To start the follow member request
     */
    private void followMembership() {
        if (mViewModel.getMembership().getValue() != null) {
            mViewModel.getMembership().getValue().isFollowing = true;
            mPGPersonalProfileCardView.setFollowing(true);
        }

        int membershipId = mViewModel.getMembership().getValue().id;

        // POST to the create-follower endpoint for the membership id taken from the ViewModel.
        Request.post(getContext(), Endpoints.Companion.createMembershipFollower(membershipId), null, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Clears the in-flight flag so the button accepts the next tap.
                mFollowRequestInFlight = false;
                // Other screens get the updated membership through the
                // "com.dalrador.membership.updated" broadcast only after the server confirms.
                notifyProfileUpdated();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Puts isFollowing and the button back to not-following so the screen matches the
                // server.
                if (mViewModel.getMembership().getValue() != null) {
                    mViewModel.getMembership().getValue().isFollowing = false;
                    mPGPersonalProfileCardView.setFollowing(false);
                }
                DLog.e("There was an error following the profile: " + response);
                if (getContext() != null) {
                    // Follow failures show a toast, while unfollow failures show a snackbar.
                    Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                }
                // The server response is attached to the error report under "server_error".
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error following the profile"), errorParams);
            }

            @Override
            protected void onFailureCompletion() {
                // Clears the in-flight flag on the failure path so the follow button works again.
                mFollowRequestInFlight = false;
            }
        });
    }

    /**
     * Method that sends a broadcast to notify other fragments that the profile has been updated.
     */
    public void notifyProfileUpdated() {
        // Sends the ViewModel's current membership as JSON in the "data" extra of
        // "com.dalrador.membership.updated"; without a context nothing is sent.
        if (getContext() != null) {
            Intent intent = new Intent("com.dalrador.membership.updated");
            intent.putExtra("data", Dalrador.mGson.toJson(mViewModel.getMembership().getValue(), Membership.class));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * To start unfollow member request
     */
    private void unfollowMembership() {
        // Mirror of followMembership: clears isFollowing before the request and sets it back to
        // true if the request fails.
        if (mViewModel.getMembership().getValue() != null) {
            mViewModel.getMembership().getValue().isFollowing = false;
            mPGPersonalProfileCardView.setFollowing(false);
        }

        int membershipId = mViewModel.getMembership().getValue().id;

        // POST to the delete-follower endpoint; the request is a POST even though it removes the
        // follow.
        Request.post(getContext(), Endpoints.Companion.deleteMembershipFollower(membershipId), null, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mFollowRequestInFlight = false;
                // As with follow, other screens and this fragment's own receiver learn of the
                // change only after success.
                notifyProfileUpdated();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (mViewModel.getMembership().getValue() != null) {
                    mViewModel.getMembership().getValue().isFollowing = true;
                    mPGPersonalProfileCardView.setFollowing(true);
                }
                DLog.e("There was an error unfollowing the profile: " + response);

                if (getContext() != null) {
                    makeErrorSnackbar(getContext(), mViewPager, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                }

                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error unfollowing the profile"), errorParams);
            }

            @Override
            protected void onFailureCompletion() {
                mFollowRequestInFlight = false;
            }
        });
    }

    /**
     * Builds and shows an error-styled snackbar anchored to the given view.
     */
    private void makeErrorSnackbar(Context context, View v, String messageText){
        new CustomSnackbarBuilder(context, v)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(messageText)
                .create()
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Chosen by id equality only: your own id inflates the self menu with settings, any other
        // id inflates the options menu. Example: current id 5 viewing 5 gets settings; viewing 9
        // gets options. Either item stays hidden while mMembership is null.
        if (mMembershipId == Dalrador.getMembershipId()) {
            inflater.inflate(R.menu.menu_profile_self, menu);
            MenuItem item = menu.findItem(R.id.menu_profile_settings_item);
            mSettingsItem = item;

            if (mMembership == null) {
                item.setVisible(false);
            }

        } else {
            inflater.inflate(R.menu.menu_profile, menu);
            MenuItem item = menu.findItem(R.id.menu_profile_options_item);
            mOptionsItem = item;

            if (mMembership == null) {
                item.setVisible(false);
            }
        }

        // The item just inflated is stored in mSettingsItem or mOptionsItem so showMenuItems can
        // reveal it once a membership loads.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Does nothing until a membership is loaded; mute is switched off in the sheet before it is
     * shown.
     */
    protected void clickedOptionsMenu() {
        if (getLifecycleActivity() != null && mMembership != null) {
            mUserOptionsBottomSheet.setMembership(mMembership);
            mUserOptionsBottomSheet.setCanMute(false);
            mUserOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(),
                    TAG + UserOptionsBottomSheet.TAG);
        }
    }

    /**
     * The menu item opens the end-side drawer instead of starting an activity.
     */
    protected void clickedMenuMenu() {
        openDrawer();
    }

    protected void clickedSettingsMenu() {
        startActivity(SettingsActivity.newIntent(getContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked on its own, and the call always falls through to super.
        if (item != null) {
            if (item.getItemId() == R.id.menu_profile_options_item) {
                clickedOptionsMenu();
            }

            if (item.getItemId() == R.id.menu_profile_menu_item) {
                clickedMenuMenu();
            }

            if (item.getItemId() == R.id.menu_profile_settings_item) {
                clickedSettingsMenu();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the menu drawer
     */
    public void openDrawer() {
        // Opens the drawer from the end edge, where mProfileRightDrawer sits.
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Returns early while a mute request is pending or before a membership is loaded.
     */
    private void muteMembership() {
        if (mMuteRequestPending) return;
        if (mMembership == null) return;

        mMuteRequestPending = true;

        // The endpoint follows the current state: a muted profile is unmuted and vice versa.
        String url = mMembership.isMuted ?
                Endpoints.Companion.unmuteProfile(mMembershipId) :
                Endpoints.Companion.muteProfile(mMembershipId);

        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Example: isMuted false sends the mute request; on success it becomes true and
                // the mute success message is shown.
                mMembership.isMuted = !mMembership.isMuted;
                mMuteRequestPending = false;

                String successStr = mMembership.isMuted ?
                        getResources().getString(R.string.snackbar_mute_profile_success) :
                        getResources().getString(R.string.snackbar_unmute_profile_success);

                makeSuccessSnackbar(getContext(), mDrawerLayout, successStr);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (getContext() != null) {
                    makeErrorSnackbar(getContext(), mDrawerLayout, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                }
            }


            @Override
            protected void onFailureCompletion() {
                // Clears the pending flag on the failure path; on success it is cleared in
                // onSuccess.
                mMuteRequestPending = false;
            }
        });
    }

    /**
     * Blocks by mMembershipId without checking mMembership; a pending request stops repeats.
     */
    private void blockMembership() {
        if (mBlockRequestPending) {
            return;
        }

        mBlockRequestPending = true;

        String blockUrl = Endpoints.Companion.blockMembership(mMembershipId);

        Request.post(getContext(), blockUrl, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                makeSuccessSnackbar(getContext(), mDrawerLayout, getResources().getString(R.string.profile__user_options_bottom_sheet__block_user_dialog__success_messsage));

                // The 500 ms delay gives the success snackbar time to appear before the host
                // activity finishes; the activity is checked again because it may be gone by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getLifecycleActivity() != null) {
                            getLifecycleActivity().finish();
                        }
                    }
                }, 500);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("onFailure for blockMembership: " + response);
                if (getContext() != null) {
                    makeErrorSnackbar(getContext(), mDrawerLayout, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                }

                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error blocking the membership"), errorParams);
            }

            @Override
            protected void onFailureCompletion() {
                // Only the failure path clears the flag; after success the screen finishes.
                mBlockRequestPending = false;
            }
        });
    }

    /**
     * Reporting is handed to ContentOptionsUtils with the MEMBERSHIP type; this class only shows
     * the result snackbar.
     */
    private void reportMember() {

        if (mMembership == null) {
            return;
        }

        ContentOptionsUtils.reportContent(getContext(), ReportContent.MEMBERSHIP, mMembership.id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                makeSuccessSnackbar(getContext(), mDrawerLayout, getResources().getString(R.string.profile__user_options_bottom_sheet__report_user_dialog__success_messsage));
            }

            @Override
            public void onFailure() {
                if (getContext() != null) {
                    makeErrorSnackbar(getContext(), mDrawerLayout, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                }
            }
        });
    }

    /**
     * Same as makeErrorSnackbar but with the success style.
     */
    private void makeSuccessSnackbar(Context context, View v, String messageText) {
        new CustomSnackbarBuilder(context, v)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                .setMessage(messageText)
                .create()
                .show();
    }

    /**
     * Returns the ViewPager's OnPageChangeListener
     *
     * @return mOnPageChangedListener
     */
    protected ViewPager.OnPageChangeListener setViewPagerOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (canViewContent()) {
                    // The isInitialized check stops a page from fetching again each time it is
                    // revisited.
                    if (!mFragments.get(position).isInitialized()) {
                        mFragments.get(position).initialize();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Returns the TabLayout's OnTabSelectedListener
     *
     * @return mTabSelectedListener
     */
    protected TabLayout.OnTabSelectedListener setTabLayoutOnTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());

                TextView tabTextView = (TextView) vgTab.getChildAt(1);
                // The selected tab is bold and recolored to neutral_800.
                ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.BOLD);
                tabTextView.setTextColor(getResources().getColor(com.dalrador.androidnative.base.R.color.neutral_800));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());

                TextView tabTextView = (TextView) vgTab.getChildAt(1);
                // Unselecting only resets the typeface to normal; the color set on selection
                // stays.
                ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Initializes the tabs based on what's set in mFragments. To be executed within onChange
     * when user data has been retreived.
     */
    protected void initTabLayout() {
        // check to see whether the tabs have already been initialized (so we don't do it again after the Observer has been triggered multiple times)

        if (mTabsInitialized) {
            return;
        }

        /**
         * Initialize the first fragment. This can't be done in ViewPager's OnPageChangeListener.onPageSelected since it isn't called for the first item.
         * (onPageSelected is added to OnPageChangeListener in mOnPageChangedListener)
         */
        if (canViewContent()) {
            // The 100 ms delay posts the first page's initialization to the main thread so it runs
            // after the adapter below has been set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragments.get(0).initialize();
                }
            }, 100);
        }

        mOnPageChangedListener = setViewPagerOnPageChangeListener();
        // The adapter uses the activity's fragment manager; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
        mFragmentAdapter = new PGPlayerProfileFragmentAdapter(getLifecycleActivity().getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager.addOnPageChangeListener(mOnPageChangedListener);
        mViewPager.setAdapter(mFragmentAdapter);
        // Creates one tab per adapter page with the adapter's titles; the styling loop below reads
        // these tab views, so it must come after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabSelectedListener = setTabLayoutOnTabSelectedListener();
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);

        // Initial styling: the first tab is bold, the rest normal, all in neutral_900.
        for (int i = 0; i < mFragments.size(); i++) {
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            LinearLayout vgTab = (LinearLayout) vg.getChildAt(i);
            TextView tabTextView = (TextView) vgTab.getChildAt(1);

            if (i == 0) {
                tabTextView.getTypeface();
                ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.BOLD);
                tabTextView.setTextColor(getResources().getColor(com.dalrador.androidnative.base.R.color.neutral_900));
            } else {
                ViewPumpUtils.setDefaultTypefaceForView(tabTextView, Typeface.NORMAL);
                tabTextView.setTextColor(getResources().getColor(com.dalrador.androidnative.base.R.color.neutral_900));
            }
        }

        // Keeps every tab page alive off screen. Example: four tabs give a limit of 4, so
        // switching tabs does not destroy any page.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabsInitialized = true;
    }

    /**
     * Inner class so it reads the fragment's mFragments list directly; the list must not change
     * after the adapter is set.
     */
    public class PGPlayerProfileFragmentAdapter extends FragmentPagerAdapter {

        public PGPlayerProfileFragmentAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list get a blank Fragment.
            if (position < mFragments.size()) {
                return mFragments.get(position);
            }
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each title comes from the tab fragment's getTitle string resource.
            if (mFragments.size() >= position) {
                return getResources().getString(mFragments.get(position).getTitle());
            }
            return "";
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Hook for subclasses: true here, so page content loads; returning false skips both the
     * delayed first-page initialization and the lazy initialization on page change.
     */
    protected boolean canViewContent() {
        return true;
    }
}
