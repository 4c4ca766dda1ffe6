/*
 * Shows one member's profile: a header card, a child fragment listing the member's posts, a
 * right-side drawer of links to that member's content, and an options menu. The member id comes
 * from the arguments (a JSON membership or a bare id) or from saved state. initialize fetches the
 * profile from the server, and renderData pushes the result into the header, posts list, menu
 * items and drawer. Follow and unfollow update the header before the request and roll back on
 * failure. Mute, block and report report their outcome in a snackbar. renderData needs the views
 * built in onCreateView, and two local broadcast receivers re-render when other screens change a
 * membership.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.DeviceLimitListActivity;
import com.dalrador.androidnative.base.activities.MemberGroupsActivity;
import com.dalrador.androidnative.base.activities.MembershipAlbumsActivity;
import com.dalrador.androidnative.base.activities.MembershipPollsActivity;
import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.fragments.MembershipPostsFragment;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTempActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.base.views.AccountSwitcherBottomSheet;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.BottomSheetDialogFragmentCallbackListener;
import com.dalrador.androidnative.core.interfaces.Callbacks;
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
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.activities.ProfileInfoActivity;
import com.dalrador.androidnative.profile.fragments.bottomsheets.UserOptionsBottomSheet;
import com.dalrador.androidnative.profile.views.ProfileRightDrawer;
import com.dalrador.androidnative.profile.views.ProfilesHeaderCardView;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Implements BackStackUtils so the host activity can ask this fragment how to handle Back; the
 * answer here is always to close the activity.
 */
public class ProfileFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {

    /**
     * Used as the log tag and as the prefix of the fragment-manager tags for the options bottom
     * sheet and the posts list, so these tags stay unique to this screen.
     */
    public static final String TAG = "ProfileFragment";

    /**
     * Sets no arguments, so mMembershipId stays -1 and getProfileData returns early unless
     * setMembershipId is called before initialize.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * The membership travels as a JSON string under "data"; extractArgValues parses it back, and
     * its id then takes priority over any "id" argument. Because mMembership is non-null from
     * onCreate, the menu items start out visible.
     */
    public static ProfileFragment newInstance(Membership membership) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", Dalrador.mGson.toJson(membership));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the id, so the header stays empty and the menu items stay hidden until
     * getProfileData returns.
     */
    public static ProfileFragment newInstance(int membershipId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = getArguments(membershipId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static overload taking an int; the no-argument getArguments() calls inside this class still
     * reach the fragment's own arguments. An id of -1 is treated the same as no id, because
     * extractArgValues reads "id" with -1 as the default.
     */
    public static Bundle getArguments(int membershipId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", membershipId);
        return bundle;
    }

    /**
     * Changes only the id. It affects loading only if called before initialize, and renderData
     * later overwrites it with the id of the loaded membership.
     */
    public void setMembershipId(int id) {
        mMembershipId = id;
    }

    /**
     * Created anew on each account-switcher press and held so its dialog callbacks can call
     * getData and dismiss on it.
     */
    private AccountSwitcherBottomSheet mAccountSwitcherBottomSheet;
    /**
     * Created in onCreateView; clickedOptionsMenu needs it, so the options item must not be
     * handled before the view exists.
     */
    protected UserOptionsBottomSheet mUserOptionsBottomSheet;
    /**
     * Found again by tag after a restore, otherwise added in onCreateView; renderData drives it.
     */
    protected MembershipPostsFragment mMembershipPostsFragment;
    protected ProfileRightDrawer mProfileRightDrawer;
    protected ProfilesHeaderCardView mProfilesHeaderCardView;
    private DrawerLayout mDrawerLayout;
    /**
     * Null until the arguments carry a membership or a load or broadcast supplies one. Follow,
     * report, groups and the menu visibility all check it.
     */
    protected Membership mMembership = null;
    /**
     * -1 means unknown; getProfileData refuses any value of zero or less.
     */
    protected int mMembershipId = -1;
    protected MenuItem mOptionsItem;
    protected MenuItem mMenuItem;
    protected MenuItem mSettingsItem;
    protected BroadcastReceiver mMembershipInfoUpdatedReceiver;
    protected BroadcastReceiver mProfileUpdatedBroadcastReceiver;
    /**
     * Set when a load is asked for before the fragment has an activity; onResume runs the load
     * then and clears it.
     */
    boolean mNeedsFirstLoad = false;
    /**
     * Guards follow and unfollow together so that only one of these requests runs at a time; both
     * response paths clear it.
     */
    private boolean mFollowRequestInFlight = false;
    /**
     * Guards repeated mute taps; cleared on success or in onFailureCompletion.
     */
    private boolean mMuteRequestPending = false;
    /**
     * Set while a block request runs and cleared in onFailureCompletion.
     */
    private boolean mBlockRequestPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
        // Arguments are read on every creation; on a restore the saved membership id is applied
        // on top of them.
        extractArgValues(savedInstanceState);
        // This receiver listens for a different action than the one in onCreateView. It redraws
        // from the globally stored membership when this is the signed-in member's profile.
        mProfileUpdatedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the signed-in member's own profile reacts, and it takes its data from the
                // global membership rather than from the intent.
                if (mMembershipId == Dalrador.getMembershipId())
                    renderData(Dalrador.getMembership().membership);
            }
        };
        // Registered with the fragment's lifetime rather than the view's, matching the unregister
        // in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mProfileUpdatedBroadcastReceiver, new IntentFilter("com.dalrador.membership.info.updated"));
    }

    @Override
    public void onDestroy() {
        // Both receivers are dropped here. The one from onCreateView outlives each view and is
        // only replaced when a new view is built.
        if (mProfileUpdatedBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mProfileUpdatedBroadcastReceiver);
        if (mMembershipInfoUpdatedReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Own profile gets the menu and settings items; any other profile gets the options and
        // menu items. While no membership is known the items are hidden, and showMenuItems reveals
        // them after rendering. The item field that a menu lacks stays null, which is why
        // showMenuItems checks each one.
        if (mMembershipId == Dalrador.getMembershipId()) {
            inflater.inflate(R.menu.menu_profile_self, menu);
            mMenuItem = menu.findItem(R.id.menu_profile_menu_item);
            mSettingsItem = menu.findItem(R.id.menu_profile_settings_item);
            if (mMembership == null) {
                mMenuItem.setVisible(false);
                mSettingsItem.setVisible(false);
            }
        } else {
            inflater.inflate(R.menu.menu_profile, menu);
            mOptionsItem = menu.findItem(R.id.menu_profile_options_item);
            mMenuItem = menu.findItem(R.id.menu_profile_menu_item);
            if (mMembership == null) {
                mOptionsItem.setVisible(false);
                mMenuItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The sheet is given the current membership and false for setCanMute before it is shown under
     * a tag built from both TAGs.
     */
    protected void clickedOptionsMenu() {
        if (getLifecycleActivity() != null) {
            mUserOptionsBottomSheet.setMembership(mMembership);
            mUserOptionsBottomSheet.setCanMute(false);
            mUserOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(),
                    TAG + UserOptionsBottomSheet.TAG);
        }
    }

    /**
     * Opens the right-side drawer; the drawer's own item clicks close it again.
     */
    protected void clickedMenuMenu() {
        openDrawer();
    }

    protected void clickedSettingsMenu() {
        startActivity(SettingsActivity.newIntent(getContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested on its own, and the superclass result is returned whichever item
        // matched.
        if (item != null) {
            if (item.getItemId() == R.id.menu_profile_options_item)
                clickedOptionsMenu();
            if (item.getItemId() == R.id.menu_profile_menu_item)
                clickedMenuMenu();
            if (item.getItemId() == R.id.menu_profile_settings_item)
                clickedSettingsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Precedence, lowest to highest: the "id" argument, the id inside the "data" membership, then
     * the saved id. For example, arguments holding id 5 and a membership with id 7 give 7, and a
     * saved "membership_id" of 9 then gives 9.
     */
    private void extractArgValues(Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (getArguments().getString("data") != null)
                mMembership = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
            if (getArguments().getInt("id", -1) != -1)
                mMembershipId = getArguments().getInt("id");

            if (mMembership != null)
                mMembershipId = mMembership.id;
        }
        if (savedInstanceState != null)
            mMembershipId = savedInstanceState.getInt("membership_id", mMembershipId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because renderData may replace the argument id, so a recreated fragment reloads
        // the same profile.
        outState.putInt("membership_id", mMembershipId);
    }

    @Override
    public void initialize() {
        // Loads only on the first call; later calls just keep mIsInitialized true.
        if (!mIsInitialized)
            getProfileData();
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.profile__window_title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a load that getProfileData postponed because no activity was attached yet.
        if (mNeedsFirstLoad) {
            getProfileData();
            mNeedsFirstLoad = false;
        }
        // Closes the drawer whenever the fragment resumes, for example on return from an activity
        // opened from it.
        mDrawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_profile, container, false);
        // Without an activity the view is returned bare, and the header, drawer, bottom sheet and
        // posts fragment fields stay unset.
        if (getLifecycleActivity() == null) {
            DLog.e(TAG, "onCreateView: getActivity() == null");
            return v;
        }
        mProfilesHeaderCardView = v.findViewById(R.id.profile_fragment_header_view);
        ProfilesHeaderCardView.ClickCallback callback = new ProfilesHeaderCardView.ClickCallback() {
            @Override
            public void onFollow() {
                // Acts only with follow permission, with no follow request running and with a
                // loaded membership. The current isFollowing value picks the direction, e.g. true
                // leads to unfollowMembership.
                if (PermissionUtils.canFollowContacts() && !mFollowRequestInFlight && mMembership != null) {
                    mFollowRequestInFlight = true;
                    if (mMembership.isFollowing) unfollowMembership();
                    else followMembership();
                }
            }

            @Override
            public void onMessage() {
                // Needs both the messages module and messaging permission. The thread-creation
                // activity is reached by class name through a ComponentName and receives the
                // membership as JSON under "data".
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.MESSAGES) && PermissionUtils.canMessage()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("data", Dalrador.mGson.toJson(mMembership));
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.messages.activities.MessageThreadCreateActivity"));
                    getContext().startActivity(intent);
                }
            }
        };

        mProfilesHeaderCardView.setClickCallbacks(callback);
        mDrawerLayout = v.findViewById(R.id.profile_fragment_drawer_layout);
        mProfileRightDrawer = v.findViewById(R.id.profile_public_drawer);

        // A new sheet is made for every view; its three callbacks route to report, mute and block.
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

        // Screen size in pixels from the activity's default display.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The drawer takes three quarters of the screen width, truncated to an int: a 1080 px wide
        // screen gives 810 px.
        int displayWidth = (int) (displayMetrics.widthPixels * 0.75);

        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mProfileRightDrawer.getLayoutParams();
        lp.width = displayWidth;
        mProfileRightDrawer.setLayoutParams(lp);
        // Closes the end drawer after any drawer item is tapped.
        mProfileRightDrawer.setDrawerItemClickedListener(new DrawerItemClickedListener() {
            @Override
            public void onItemClicked() {
                mDrawerLayout.closeDrawer(GravityCompat.END);
            }
        });

        // The posts list is added as a child transaction under a tag built from both TAGs, unless
        // one already exists. renderData later passes it the membership id and initializes it.
        if (mMembershipPostsFragment == null && savedInstanceState != null)
            mMembershipPostsFragment = (MembershipPostsFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(TAG + MembershipPostsFragment.TAG);
        // Added to the activity's fragment manager into R.id.profile_activity_fragment under a tag
        // built from both TAGs.
        if (mMembershipPostsFragment == null) {
            FragmentTransaction ft = getLifecycleActivity().getSupportFragmentManager().beginTransaction();
            mMembershipPostsFragment = MembershipPostsFragment.newInstance();
            ft.add(R.id.profile_activity_fragment, mMembershipPostsFragment, TAG + MembershipPostsFragment.TAG);
            ft.commit();
        }

        ProfileRightDrawer.ClickCallbacks clickCallbacks = new ProfileRightDrawer.ClickCallbacks() {

            @Override
            public void onAccountSwitcherPress() {
                // Works only when the context is an AppCompatActivity. An earlier sheet with the
                // same tag is removed from a transaction that is put on the back stack before the
                // new sheet is shown.
                if (getContext() != null && getContext() instanceof AppCompatActivity) {
                    FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    Fragment prev = ((AppCompatActivity) getContext()).getSupportFragmentManager().findFragmentByTag("account_switcher_bottom_sheet_tag");
                    if (prev != null) {
                        DLog.d(TAG, "onAccountSwitcherPress: already existed.");
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    mAccountSwitcherBottomSheet = AccountSwitcherBottomSheet.newInstance();
                    mAccountSwitcherBottomSheet.setBottomSheetDialogCallbackListener(new BottomSheetDialogFragmentCallbackListener() {
                        @Override
                        public void onDialogShown() {
                            // Data for the switcher is loaded only once the dialog is on screen.
                            mAccountSwitcherBottomSheet.getData();
                        }

                        @Override
                        public void onDialogHidden() {
                            // Hiding the dialog dismisses the sheet and repeats the lookup and
                            // removal of any fragment under the switcher tag.
                            mAccountSwitcherBottomSheet.dismiss();
                            FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                            Fragment prev = ((AppCompatActivity) getContext()).getSupportFragmentManager().findFragmentByTag("account_switcher_bottom_sheet_tag");
                            if (prev != null) {
                                DLog.d(TAG, "onAccountSwitcherPress: already existed.");
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                        }
                    });
                    mAccountSwitcherBottomSheet.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "account_switcher_bottom_sheet_tag");
                }
            }

            @Override
            public void onInfoPress() {
                // Passes the membership object itself, which may still be null before the first
                // load.
                startActivity(ProfileInfoActivity.newIntent(getContext(), mMembership));
            }

            @Override
            public void onDFTsPress() {
                startActivity(DFTTempActivity.newIntent(getContext()));
            }

            @Override
            public void onGroupPress() {
                // Uses the id from the loaded membership, so nothing happens before data arrives;
                // most other entries use mMembershipId instead.
                if (mMembership != null) {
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
                // Lists the signed-in member's scheduled streams whichever profile is on screen,
                // with null and -1 as the other arguments.
                startActivity(ScheduledStreamsListActivity.newIntent(getContext(), null, -1, Dalrador.getMembershipId()));
            }

            @Override
            public void onEventPress() {
                Context context = getContext();
                // Opens the events list only when the event module is loaded, reaching it by class
                // name and passing the profile id under "id".
                if (ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.MembershipEventsActivity"));
                    intent.putExtra("id", mMembershipId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDrivePress() {
                // Opens the member's drive with false for every boolean argument and null for the
                // other object argument.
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
                Context context = getContext();
                // Order history is reached by class name when the checkout module is loaded, with
                // "store_is_order" set to true.
                if (ModuleUtils.isModuleLoaded(context, ModuleTypes.CHECKOUT)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("store_is_order", true);
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.checkout.activities.OrderHistoryActivity"));
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onMyDeviceManagementPress() {
                // Opens the device-limit list through the context rather than the fragment.
                getContext().startActivity(DeviceLimitListActivity.newIntent(getContext()));
            }
        };

        mProfileRightDrawer.setClickListeners(clickCallbacks);

        // Other screens broadcast membership changes with this action. Only updates for the
        // profile being shown are applied here. The receiver is registered in onCreateView, after
        // the one of an earlier view is unregistered, and unregistered in onDestroy.
        if (getContext() != null && mMembershipInfoUpdatedReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        // Expects a membership as JSON under "data". Updates for other members are ignored, and a
        // match replaces mMembership wholesale before re-rendering.
        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                if (membership.id == mMembershipId) {
                    mMembership = membership;
                    renderData(mMembership);
                }
            }
        };

        if (getContext() != null)
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipInfoUpdatedReceiver, new IntentFilter("com.dalrador.membership.updated"));

        // Lets the base fragment finish its own view setup after all fields here are bound.
        finishViewInit();
        return v;
    }

    /**
     * Optimistic follow: the header shows the followed state before the request. Success
     * broadcasts the new membership, which this fragment's own receiver also takes in and
     * re-renders. Failure sets isFollowing back to false, shows a toast and reports the server
     * error. Both paths clear mFollowRequestInFlight.
     */
    private void followMembership() {
        if (mMembership != null) {
            mMembership.isFollowing = true;
            renderData(mMembership);
        }
        Request.post(getContext(), Endpoints.Companion.createMembershipFollower(mMembershipId), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                mFollowRequestInFlight = false;
                notifyProfileUpdated();
            }

            @Override
            protected void onFailure(int status, Headers headers, String error) {
                // Rolls back the optimistic change so the header matches the server again.
                if (mMembership != null) {
                    mMembership.isFollowing = false;
                    renderData(mMembership);
                }
                DLog.e("There was an error following the profile: " + error);
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                // The server error text is attached under "server_error" to the report sent to the
                // error tracker.
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", error);
                RavenUtils.reportError(new Exception("There was an error following the profile"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mFollowRequestInFlight = false;
            }
        });
    }

    /**
     * The current membership is sent to every listener of "com.dalrador.membership.updated", so other
     * screens showing this member can refresh. The receiver in this fragment also gets it.
     */
    public void notifyProfileUpdated() {
        if (getContext() != null) {
            Intent intent = new Intent("com.dalrador.membership.updated");
            intent.putExtra("data", (Dalrador.mGson.toJson(mMembership, Membership.class)));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Mirror of followMembership: isFollowing turns false at once and turns true again on failure.
     * Failure is shown as an error snackbar on the header card rather than a toast.
     */
    private void unfollowMembership() {
        if (mMembership != null) {
            mMembership.isFollowing = false;
            renderData(mMembership);
        }
        Request.post(getContext(), Endpoints.Companion.deleteMembershipFollower(mMembershipId), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                mFollowRequestInFlight = false;
                notifyProfileUpdated();
            }

            @Override
            protected void onFailure(int status, Headers headers, String error) {
                if (mMembership != null) {
                    mMembership.isFollowing = true;
                    renderData(mMembership);
                }
                DLog.e("There was an error unfollowing the profile: " + error);
                if (getContext() != null)
                    makeErrorSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", error);
                RavenUtils.reportError(new Exception("There was an error unfollowing the profile"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mFollowRequestInFlight = false;
            }
        });
    }

    /**
     * The endpoint follows the current state: a muted member is unmuted, otherwise muted. Unlike
     * follow, isMuted flips only after the server accepts, and the success message is picked from
     * the flipped value. A press while a mute request is pending, or before data is loaded, does
     * nothing.
     */
    private void muteMembership() {
        if (mMuteRequestPending) return;
        if (mMembership == null) return;

        mMuteRequestPending = true;

        String url = mMembership.isMuted ? Endpoints.Companion.unmuteProfile(mMembershipId)
                : Endpoints.Companion.muteProfile(mMembershipId);

        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                mMembership.isMuted = !mMembership.isMuted;
                mMuteRequestPending = false;
                String message;
                if (mMembership.isMuted) {
                    message = getResources().getString(R.string.snackbar_mute_profile_success);
                } else {
                    message = getResources().getString(R.string.snackbar_unmute_profile_success);
                }
                makeSuccessSnackbar(getContext(), mProfilesHeaderCardView, message);
            }

            @Override
            protected void onFailure(int status, Headers headers, String error) {
                if (getContext() != null)
                    makeErrorSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
            }

            @Override
            protected void onFailureCompletion() {
                mMuteRequestPending = false;
            }
        });
    }

    /**
     * Blocks by mMembershipId without needing a loaded membership. Success shows a snackbar and
     * closes the whole activity 500 ms later so the message is briefly visible. Failure shows an
     * error snackbar and reports the server error.
     */
    private void blockMembership() {
        if (mBlockRequestPending) return;

        mBlockRequestPending = true;

        Request.post(getContext(), Endpoints.Companion.blockMembership(mMembershipId), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                makeSuccessSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__block_user_dialog__success_messsage));
                // The no-argument Handler posts to the looper of the thread running this callback;
                // the activity check inside covers a fragment detached during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getLifecycleActivity() != null){
                            getLifecycleActivity().finish();
                        }
                    }
                }, 500);
            }

            @Override
            protected void onFailure(int status, Headers headers, String error) {
                DLog.e("onFailure for blockMembership: " + error);
                if (getContext() != null)
                    makeErrorSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", error);
                RavenUtils.reportError(new Exception("There was an error blocking the membership"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mBlockRequestPending = false;
            }
        });
    }

    /**
     * Nothing is sent before a membership is loaded. Reporting is handed to ContentOptionsUtils,
     * and only the outcome is shown here as a snackbar.
     */
    private void reportMember() {
        if (mMembership == null) return;
        ContentOptionsUtils.reportContent(getContext(), ReportContent.MEMBERSHIP, mMembership.id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                makeSuccessSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__report_user_dialog__success_messsage));
            }

            @Override
            public void onFailure() {
                if (getContext() != null)
                    makeErrorSnackbar(getContext(), mProfilesHeaderCardView, getResources().getString(R.string.profile__user_options_bottom_sheet__user_dialog__error_messsage));
            }
        });
    }

    /**
     * Returns early in two cases: without an activity it marks the load for onResume, and without
     * a positive id it only logs. The request asks for the "profile" view; success renders the
     * parsed membership, and failure shows a toast and closes the activity, since the screen has
     * nothing to show.
     */
    private void getProfileData() {
        DLog.d(TAG, "getProfileData: ");
        if (getLifecycleActivity() == null) {
            DLog.e(TAG, "getProfileData: was called before attached to Activity.");
            mNeedsFirstLoad = true;
            return;
        }
        if (mMembershipId <= 0) {
            DLog.e(TAG, "getProfileData: mMembershipId <= 0");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("view", "profile");

        String url = Endpoints.Companion.getProfile(mMembershipId);
        Request.get(getContext(), url, params, new CustomHttpResponseHandler(){
            @Override
            public void onSuccess(int status, Headers headers, String response) {
                renderData(Dalrador.mGson.fromJson(response, Membership.class));
            }

            @Override
            public void onFailure(int status, Headers headers, String error) {
                DLog.e("There was an error retrieving the profile data.");
                DLog.e(error);
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();
                if (getLifecycleActivity() != null)
                    getLifecycleActivity().finish();
            }

            @Override
            protected void onFailureCompletion(){}
        });
    }

    /**
     * Needs mDrawerLayout from onCreateView.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Parses a JSON membership. If parsing throws, the error is reported and the activity is asked
     * to finish, but rendering still runs with whatever mMembership held before.
     */
    protected void renderData(String dataString) {
        try {
            mMembership = Dalrador.mGson.fromJson(dataString, Membership.class);
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
            if (getLifecycleActivity() != null)
                getLifecycleActivity().finish();
        }

        renderData(mMembership);
    }

    /**
     * Shows whichever of the three items this profile's menu created; the others stay null and are
     * skipped, as are all three before the menu exists.
     */
    protected void showMenuItems() {
        if (mOptionsItem != null)
            mOptionsItem.setVisible(true);

        if (mMenuItem != null)
            mMenuItem.setVisible(true);

        if (mSettingsItem != null)
            mSettingsItem.setVisible(true);
    }

    /**
     * Adopts the membership and its id, then fills the header, points the posts list at the id and
     * initializes it, then reveals the menu items. Requires onCreateView to have set the header
     * and posts fragment.
     */
    protected void renderData(Membership membership) {
        mMembership = membership;
        mMembershipId = mMembership.id;
        mProfilesHeaderCardView.setData(membership);
        mMembershipPostsFragment.setData(mMembershipId);
        mMembershipPostsFragment.initialize();
        showMenuItems();

        // True only when the profile shown is the signed-in member's own; the drawer is switched
        // to private mode in that case.
        boolean privateMode = Dalrador.getMembershipId() == mMembershipId;

        mProfileRightDrawer.setPrivateMode(privateMode);
    }

    /**
     * Fixed at true, so handleBackButtonPressed always hands Back to the activity.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return true;
    }

    /**
     * Ignores the argument, because the answer above never changes.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {

    }

    /**
     * Tells a host that implements BackStackUtils to close on Back, then triggers its back press;
     * any other host is left alone.
     */
    @Override
    public void handleBackButtonPressed() {
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        }
    }
    /**
     * Green success snackbar with a check icon, cancel button and white text; setDuration gets 0.
     */
    private void makeSuccessSnackbar(Context context, View view, String message) {
        new CustomSnackbarBuilder(context, view)
                .setHasCancelButton(true)
                .setTextColor(com.dalrador.androidnative.base.R.color.white)
                .setHasIcon(true)
                .setIcon(com.dalrador.androidnative.base.R.drawable.check_o_24dp)
                .setDuration(0)
                .setMessage(message)
                .setBackgroundColor(com.dalrador.androidnative.base.R.color.success_500)
                .create().show();
    }

    /**
     * Same as makeSuccessSnackbar except for the exclamation icon and error-colored background.
     */
    private void makeErrorSnackbar(Context context, View view, String message) {
        new CustomSnackbarBuilder(context, view)
                .setHasCancelButton(true)
                .setTextColor(com.dalrador.androidnative.base.R.color.white)
                .setHasIcon(true)
                .setIcon(com.dalrador.androidnative.base.R.drawable.circle_exclamation_o_24dp)
                .setDuration(0)
                .setMessage(message)
                .setBackgroundColor(com.dalrador.androidnative.base.R.color.error_500)
                .create().show();
    }
}
