/*
 * Gathers static helpers for a modular Android app: resolving an app id from the package name,
 * testing whether a feature module's entry activity is present, and deciding a home-feed option.
 * It also holds nested classes of activity class names and intent extra keys. isModuleLoaded
 * relies on the private getModuleLaunchActivity to turn a ModuleTypes value into a fully qualified
 * class name from ExplicitIntents. It then asks the PackageManager whether that class resolves
 * inside the caller's package. The class keeps no state and its constructor throws, so every
 * member is reached statically.
 */
package com.dalrador.androidnative.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dalrador.androidnative.core.enums.ModuleTypes;

import java.util.List;

/**
 * This class is used to provide some utility methods related to application modularity.
 */
public class ModuleUtils {

    /**
     * Private constructor to prevent instantiation.
     */
    private ModuleUtils() {
        // Throwing here, rather than only hiding the constructor, also makes reflective
        // construction fail instead of yielding an instance.
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Get the app id for this version of the app.
     * @param context The context this method was called in.
     * @return The app id of this module.
     */
    public static String getAppId(Context context) {
        // Starts from the running package name, so any build whose package lacks the special
        // fragment reports its own package as its id.
        String appId = context.getPackageName();

        // This is a plain substring test, not a prefix or exact match, so any package name
        // containing this fragment anywhere maps to the single fixed id below.
        if (context.getPackageName().contains("liverpoolfc")) {
            appId = "liverpoolfc.lfcmnc";
        }

        // Returns either the unchanged package name or the fixed id; the context must be non-null,
        // since it is dereferenced without a check.
        return appId;
    }

    /**
     * This method checks if the indicated module is available (i.e. included and installed) on the device.
     * @param context The context that is requesting, mostly used for getting references to application resources.
     * @param module The module to check validity of.
     * @return A boolean indicating validity.
     */
    public static boolean isModuleLoaded(Context context, ModuleTypes module) {
        // Stays false when the context is null, so a caller without a context is told the module
        // is absent instead of getting an exception.
        boolean isLoaded = false;

        if (context != null) {
            // ACTION_VIEW is set, but because the intent also names an explicit component,
            // resolution goes by that class rather than by the action's intent filters.
            Intent requestedIntent = new Intent(Intent.ACTION_VIEW);
            PackageManager packageManager = context.getPackageManager();
            // A ComponentName built from a Context takes that context's package name, so the
            // module's activity must be declared under the calling application's own package.
            requestedIntent.setComponent(new ComponentName(context, getModuleLaunchActivity(module)));
            // Flags of 0 add no extra matching options; the returned list holds the activity only
            // if the installed app declares it, which is how an included module is detected.
            List<ResolveInfo> list = packageManager.queryIntentActivities(requestedIntent, 0);

            // The null check guards the list before its size is read; for example, a build that
            // omits the store module gets an empty list for STORE, so the method returns false.
            if (list != null && list.size() > 0) {
                isLoaded = true;
            }
        }

        // True only when a non-null context was given and at least one activity matched the
        // explicit component.
        return isLoaded;
    }

    /**
     * This method maps a module type to an activity in its corresponding module.
     * @param module The ModuleType to use.
     * @return The path to an activity in the indicated module.
     */
    private static String getModuleLaunchActivity(ModuleTypes module) {
        // Starts empty so a ModuleTypes constant with no case below falls through the switch and
        // is returned with this initial value.
        String path = "";

        // Switching on an enum dereferences it, so a null module throws NullPointerException here;
        // isModuleLoaded reaches this only after its own context check.
        switch (module) {
            case LOGIN:
                path = ExplicitIntents.LOGIN_ACTIVITY;
                break;
            case HOME:
                path = ExplicitIntents.HOME_ACTIVITY;
                break;
            case MESSAGES:
                // MESSAGES is probed through the thread details screen rather than the thread
                // list.
                path = ExplicitIntents.MESSAGE_THREAD_DETAILS_ACTIVITY;
                break;
            case EVENT:
                path = ExplicitIntents.EVENT_LIST_ACTIVITY;
                break;
            case FORUMS:
                path = ExplicitIntents.FORUMS_ACTIVITY;
                break;
            case PROFILE:
                path = ExplicitIntents.PROFILE_ACTIVITY;
                break;
            case DONATIONS:
                path = ExplicitIntents.DONATION_CAUSE_LIST_ACTIVITY;
                break;
            case STORE:
                path = ExplicitIntents.STORE_ACTIVITY;
                break;
            case CHECKOUT:
                // CHECKOUT is probed through the cart screen, the entry point of that module.
                path = ExplicitIntents.CART_ACTIVITY;
                break;
            case STREAMING:
                path = ExplicitIntents.STREAM_BROADCAST_ACTIVITY;
                break;
        }

        // The result is used directly as a class name by isModuleLoaded, so it must match a real
        // activity class exactly.
        return path;
    }

    /**
     * This method is used to determine if 'Videos' and 'Live Streams' need to be shown on the Home Feed.
     */
    public static boolean shouldShowVideoAndStreamsHome(Context context) {
        // Delegates entirely to BrandUtils, so whether videos and streams appear depends only on
        // the brand check, not on whether the streaming module is loaded.
        return BrandUtils.isBuckeyeReport(context);
    }

    /**
     * This class is used to store brand specific explicit intent constants of activities.
     */
    public class LfcExplicitIntents {
        /**
         * These names belong to a different application package and are not reached by
         * getModuleLaunchActivity, so isModuleLoaded never probes them.
         */
        public static final String MY_LFC_LOGIN_ACTIVITY = "com.liverpoolfc.lfcnowapp.modules.login.LoginActivity";
        public static final String MY_LFC_REGISTRATION_ACTIVITY = "com.liverpoolfc.lfcnowapp.modules.registration.RegistrationActivity";
    }

    /**
     * This class is used to store common explicit intent constants of activities.
     */
    public class ExplicitIntents {

        /**
         * Each constant is a fully qualified activity class name; renaming or moving an activity
         * requires updating its string here, because lookups compare the exact text.
         */
        public static final String PROFILE_ACTIVITY                 = "com.dalrador.androidnative.profile.activities.ProfileActivity";
        public static final String PG_PLAYER_PROFILE                = "com.dalrador.androidnative.profile.activities.PGPlayerProfileActivity";
        public static final String PG_RANKINGS                      = "com.dalrador.androidnative.profile.activities.PGRankingsMainActivity";

        public static final String HOME_ACTIVITY                    = "com.dalrador.androidnative.home.activities.HomeActivity";
        public static final String COMMUNITY_POSTS_ACTIVITY         = "com.dalrador.androidnative.home.activities.CommunityPostsActivity";
        public static final String LOGIN_ACTIVITY                   = "com.dalrador.androidnative.home.activities.LoginActivity";
        public static final String REGISTRATION_ACTIVITY            = "com.dalrador.androidnative.home.activities.RegistrationActivity";

        public static final String MESSAGE_THREADS_ACTIVITY         = "com.dalrador.androidnative.messages.activities.MessageThreadsActivity";
        public static final String MESSAGE_THREAD_CREATE_ACTIVITY   = "com.dalrador.androidnative.messages.activities.MessageThreadCreateActivity";
        /**
         * Used by getModuleLaunchActivity for MESSAGES, so removing this activity would make the
         * messages module report as not loaded.
         */
        public static final String MESSAGE_THREAD_DETAILS_ACTIVITY  = "com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity";
        public static final String MESSAGE_THREAD_PARTICIPANT_ACTIVITY  = "com.dalrador.androidnative.messages.activities.MessageThreadParticipantsActivity";

        public static final String DONATION_CAUSE_LIST_ACTIVITY     = "com.dalrador.androidnative.drunddonations.activities.DonationCauseListActivity";
        public static final String EVENT_LIST_ACTIVITY              = "com.dalrador.androidnative.events.activities.EventsActivity";
        public static final String EVENT_DETAIL_ACTIVITY            = "com.dalrador.androidnative.events.activities.EventDetailsActivity";
        public static final String EVENT_SEARCH_ACTIVITY            = "com.dalrador.androidnative.events.activities.EventSearchActivity";
        public static final String EVENT_SEARCH_DETAILS_ACTIVITY    = "com.dalrador.androidnative.events.activities.EventSearchDetailsActivity";
        public static final String MEMBERSHIP_EVENTS_ACTIVITY       = "com.dalrador.androidnative.events.activities.MembershipEventsActivity";
        public static final String CHECKIN_DETAIL_ACTIVITY          = "com.dalrador.androidnative.base.activities.CheckinDetailActivity";

        public static final String FORUMS_ACTIVITY                  = "com.dalrador.androidnative.forums.activities.ForumsActivity";
        public static final String FORUM_DISCUSSIONS_ACTIVITY       = "com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity";
        public static final String FORUM_DISCUSSION_CREATE_ACTIVITY = "com.dalrador.androidnative.forums.activities.ForumDiscussionCreateActivity";
        public static final String DISCUSSION_REPLIES_ACTIVITY      = "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity";

        public static final String STORE_ACTIVITY                   = "com.dalrador.androidnative.drundstore.activities.StoreActivity";
        public static final String STORE_ITEM_DETAIL_ACTIVITY       = "com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity";

        public static final String STORE_POINTS_BUNDLE_ACTIVITY     = "com.dalrador.androidnative.drundstore.activities.PointsBundlesActivity";

        public static final String CART_ACTIVITY                    = "com.dalrador.androidnative.checkout.activities.CartActivity";
        public static final String SHIPPING_INFORMATION_ACTIVITY    = "com.dalrador.androidnative.checkout.activities.ShippingInformationActivity";
        /**
         * This value points into the base package even though it sits among the checkout screens,
         * so it does not depend on the checkout module being present.
         */
        public static final String PAYMENT_METHODS_ACTIVITY         = "com.dalrador.androidnative.base.activities.PaymentMethodsActivity";
        public static final String ORDER_HISTORY_ACTIVITY           = "com.dalrador.androidnative.checkout.activities.OrderHistoryActivity";
        public static final String FEATURED_RAFFLES_CONFIRMATION_ACTIVITY = "com.dalrador.androidnative.checkout.activities.FeaturedRafflesConfirmationActivity";

        public static final String SUBSCRIPTION_REQUIRED_ACTIVITY   = "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity";
        public static final String SUBSCRIPTION_SELECT_ACTIVITY     = "com.dalrador.androidnative.core.activities.SubscriptionSelectActivity";

        public static final String CURRENCY_SELECTOR_ACTIVITY       = "com.dalrador.androidnative.base.activities.CurrencySelectorActivity";

        public static final String POST_DETAIL_ACTIVITY             = "com.dalrador.androidnative.base.activities.PostDetailActivity";
        public static final String POLL_DETAIL_ACTIVITY             = "com.dalrador.androidnative.base.activities.PollDetailActivity";
        public static final String ALBUM_DETAIL_ACTIVITY            = "com.dalrador.androidnative.base.activities.AlbumDetailActivity";
        public static final String ALBUM_CONTENT_DETAIL_ACTIVITY    = "com.dalrador.androidnative.base.activities.AlbumContentDetailActivity";

        public static final String ABOUT_ACTIVITY                   = "com.dalrador.androidnative.base.activities.AboutActivity";

        public static final String SEARCH_ACTIVITY                  = "com.dalrador.androidnative.base.activities.SearchActivity";

        public static final String CHANGE_LOCATION_ACTIVITY             = "com.dalrador.androidnative.base.activities.ChangeLocationActivity";
        public static final String ACCOUNT_INFORMATION_ACTIVITY         = "com.dalrador.androidnative.base.activities.AccountInformationActivity";
        public static final String NOTIFICATION_SETTINGS_SECTION_ACTIVITY = "com.dalrador.androidnative.base.activities.NotificationSettingsSectionActivity";
        /**
         * These three point into brand module packages nested under base, not into standalone
         * feature modules.
         */
        public static final String PUBLIC_PROFILE_ACTIVITY              = "com.dalrador.androidnative.base.modules.lfc.profile.activities.PublicProfileActivity";
        public static final String PERSONAL_PROFILE_ACTIVITY              = "com.dalrador.androidnative.base.modules.lfc.profile.activities.PersonalProfileActivity";
        public static final String POINTS_HISTORY_ACTIVITY              = "com.dalrador.androidnative.base.modules.lfc.points.activities.PointsMainActivity";
        public static final String ANNOUNCEMENT_DETAIL_ACTIVITY        = "com.dalrador.androidnative.base.activities.AnnouncementDetailActivity";

        public static final String STREAM_BROADCAST_ACTIVITY = "com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity";
        public static final String STREAM_VIEWER_ACTIVITY = "com.dalrador.androidnative.streaming.activities.StreamViewerActivity";
        /**
         * The constant name and the class name differ; callers must go by the string value, not
         * the field name.
         */
        public static final String CLIPS_LIST_ACTIVITY = "com.dalrador.androidnative.home.activities.DrundpressStreamListActivity";

        public static final String GROUP_DETAIL_ACTIVITY = "com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity";
    }

    /**
     * This class is used to maintain the extra constants used in Intents.
     */
    public class IntentExtras {

        /**
         * Keys for Intent extras; sender and receiver must use the same constant, since a
         * mismatched key makes the extra read back as absent.
         */
        public static final String PARENT_ID               = "parent_id";
        public static final String ID                    = "id";

        public static final String CHILD_ID               = "child_id";
        public static final String ALBUM_POST_ID = "album_post_id";
        public static final String GROUP_ID = "group_id";
        public static final String EVENT_ID = "event_id";
        public static final String COMMUNITY_ID = "community_id";

        public static final String DEFAULT_TYPE           = "default_type";
        public static final String GROUP = "group";
        public static final String ALBUM_CONTENT_TOTAL = "album_content_total";
        public static final String ALBUM_PAGE = "album_page";
        public static final String IS_COMMUNITY = "is_community";
        public static final String DATA                  = "data";
        public static final String CHILD_DATA             = "child_data";
        public static final String ANNOUNCEMENT = "announcement";

        public static final String PARENT_DATA             = "parent_data";

        public static final String REGISTRATION_IS_MODAL = "registration_is_modal";
        public static final String LOGIN_IS_MODAL        = "login_is_modal";

        public static final String PENDING_INTENT       = "pending_intent";

        public static final String FOCUS_COMMENT_FIELD = "focus_comment_field";

        public static final String STREAM_TARGET = "stream_target";

        public static final String ACTION_TYPE = "action_type";

        //Store
        public static final String IS_ORDER         = "store_is_order";
        /**
         * The store flags share a store_ prefix in their values, which keeps them distinct from
         * the generic keys above.
         */
        public static final String IS_RAFFLE        = "store_is_raffle";
        public static final String IS_BID       = "store_is_bid";

        public static final String CHECKOUT_IS_FIRST_USE_FLOW = "checkout_is_first_use_flow";

        public static final String ORDER_RECEIPT_IS_CONFIRMATION = "order_receipt_is_confirmation";

        public static final String ORDER_RECEIPT_FROM_FEATURED_RAFFLE = "order_receipt_from_featured_raffle";

        /**
         * Its value drops the store_ prefix used by the other store keys, so it must be referenced
         * through this constant rather than rebuilt from that pattern.
         */
        public static final String STORE_OPEN_POINTS_TAB        = "open_points_tab";
    }

}
