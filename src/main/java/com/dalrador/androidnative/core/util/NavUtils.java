/*
 * Builds explicit Android Intents for screens in the app's feature modules, grouped into nested
 * static classes by area (Store, Home, Events, Checkout, Base). Each target activity is named by a
 * fully qualified class-name string through ComponentName, so no compile-time reference to those
 * activity classes is needed. Store, Events, Checkout and Home's community posts first check
 * ModuleUtils.isModuleLoaded for their module, while Base checks only for a null context. A
 * get*Intent method returns null when its checks fail, and most launch* companions call
 * startActivity only on a non-null result. Model objects travel as JSON strings built by
 * Dalrador.mGson.
 */
package com.dalrador.androidnative.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.AccountInformationRequiredFields;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.NotificationSection;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.StoreItem;

public class NavUtils {

    /**
     * Throwing here means even reflective construction fails, not just ordinary calls from outside
     * the class.
     */
    private NavUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    //region Store
    public static class Store {

        /**
         * Returns null when the context is null or the STORE module is not loaded. Because &&
         * short-circuits, isModuleLoaded is never called with a null context.
         */
        public static Intent getStoreActivityIntent(Context context, boolean openPointsTab) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.STORE)) {
                i = new Intent(Intent.ACTION_VIEW);
                // The receiving screen reads this boolean under "open_points_tab"; it is always
                // put, so false is sent explicitly rather than left absent.
                i.putExtra("open_points_tab", openPointsTab);
                // ComponentName(Context, String) takes the package from the context, so the class
                // must exist inside this app. Starting an intent naming a class that is not
                // installed throws ActivityNotFoundException, which the module check above guards
                // against.
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.drundstore.activities.StoreActivity"));
            }
            return i;
        }

        public static void launchStoreActivity(Context context) {
            // Defaults to opening without the points tab selected.
            launchStoreActivity(context, false);
        }

        public static void launchStoreActivity(Context context, boolean openPointsTab) {
            Intent i = getStoreActivityIntent(context, openPointsTab);
            // A null intent means the module is absent or the context is null, so nothing is
            // started and context is known to be non-null when startActivity runs.
            if (i != null)
                context.startActivity(i);
        }

        /**
         * The StoreItem travels as a JSON string under "data"; when data is null the extra is
         * omitted entirely, so the detail screen must cope with its absence.
         */
        public static Intent getStoreItemDetailActivityIntent(Context context, StoreItem data) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.STORE)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity"));
                if (data != null)
                    i.putExtra("data", Dalrador.mGson.toJson(data));
            }
            return i;
        }

        public static void launchStoreItemDetailActivity(Context context, StoreItem data) {
            Intent i = getStoreItemDetailActivityIntent(context, data);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Alternative to passing a whole item: only the id is sent, always put under "id", and the
         * optional toolbar title goes under "child_data" only when non-null.
         */
        public static Intent getStoreItemDetailActivityIntent(Context context, int id, String toolbarTitle) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.STORE)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity"));
                i.putExtra("id", id);
                if (toolbarTitle != null)
                    i.putExtra("child_data", toolbarTitle);
            }
            return i;
        }

        public static void launchStoreItemDetailActivity(Context context, int id, String toolbarTitle) {
            Intent i = getStoreItemDetailActivityIntent(context, id, toolbarTitle);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Carries no extras; only the STORE module check and the target component are set.
         */
        public static Intent getPointsBundleActivityIntent(Context context) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.STORE)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.drundstore.activities.PointsBundlesActivity"));
            }
            return i;
        }

        /**
         * Despite the "Intent" suffix this starts the activity rather than returning an intent.
         */
        public static void launchPointsBundleActivityIntent(Context context) {
            Intent i = getPointsBundleActivityIntent(context);
            if (i != null)
                context.startActivity(i);
        }
    }
    //endregion

    //region Home
    public static class Home {
        public static Intent getLoginActivityIntent(Context context, boolean isModal) {
            if (context == null)
                return null;

            // Gated on the LOGIN module, unlike the other Home screen, which checks HOME.
            if (ModuleUtils.isModuleLoaded(context, ModuleTypes.LOGIN)) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.home.activities.LoginActivity"));
                // NEW_TASK together with CLEAR_TASK wipes the existing task so login becomes its
                // only activity; NEW_TASK also allows starting from a non-activity context such as
                // the application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("login_is_modal", isModal);
                context.startActivity(i);
            }

            return null;
        }

        public static void launchLoginActivity(Context context) {
            // Defaults isModal to false.
            launchLoginActivity(context, false);
        }

        public static void launchLoginActivity(Context context, boolean isModal) {
            Intent i = getLoginActivityIntent(context, isModal);
            if (i != null)
                context.startActivity(i);
        }

        public static Intent getCommunityPostsActivityIntent(Context context) {
            Intent i = null;
            // Gated on the HOME module; returns null when it is absent or the context is null.
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.HOME)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context, "com.dalrador.androidnative.home.activities.CommunityPostsActivity"));
            }
            return i;
        }

        public static void launchCommunityPostsActivity(Context context) {
            Intent i = getCommunityPostsActivityIntent(context);
            if (i != null)
                context.startActivity(i);
        }
    }
    //endregion Home

    //region Events
    public static class Events {
        /**
         * Gated on the EVENT module; the Event is sent as JSON under "data" only when non-null.
         */
        public static Intent getEventDetailsActivityIntent(Context context, Event data) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context,
                        "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
                if (data != null)
                    i.putExtra("data", Dalrador.mGson.toJson(data));
            }
            return i;
        }

        public static void launchEventDetailsActivity(Context context, Event data) {
            Intent i = getEventDetailsActivityIntent(context, data);
            if (i != null)
                context.startActivity(i);
        }

    }
    //endregion

    //region Checkout
    public static class Checkout {

        public static final String DEFAULT_TAB_BIDS = "BID";
        public static final String DEFAULT_TAB_ORDERS = "ORDER";
        public static final String DEFAULT_TAB_RAFFLES = "RAFFLE";

        /**
         * Extra keys shared by both getShippingInformationActivityIntent overloads, so sender and
         * receiver read the same strings.
         */
        public static final String SHIPPING_INFORMATION_ACTIVITY__KEY_IS_FIRST_USE_FLOW = "is_first_use_flow";
        public static final String SHIPPING_INFORMATION_ACTIVITY__KEY_IS_ALLOW_SAVE_ADDRESS = "is_allow_save_address";
        public static final String SHIPPING_INFORMATION_ACTIVITY__KEY_DEFAULT_SHIPPING_INFO = "default_shipping_info";

        /**
         * The three booleans are always put, so each is explicitly true or false; "default_type"
         * is added only when defaultType is non-null.
         */
        public static Intent getOrderHistoryActivityIntent(Context context, boolean isOrder, boolean isBid, boolean isRaffle, String defaultType) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.CHECKOUT)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context,
                        "com.dalrador.androidnative.checkout.activities.OrderHistoryActivity"));
                i.putExtra("store_is_order", isOrder);
                i.putExtra("store_is_bid", isBid);
                i.putExtra("store_is_raffle", isRaffle);

                if (defaultType != null)
                    i.putExtra("default_type", defaultType);
            }
            return i;
        }

        public static void launchOrderHistoryActivity(Context context, boolean isOrder, boolean isBid, boolean isRaffle) {
            // Passing null leaves out the "default_type" extra.
            launchOrderHistoryActivity(context, isOrder, isBid, isRaffle, null);
        }

        public static void launchOrderHistoryActivity(Context context, boolean isOrder, boolean isBid, boolean isRaffle, String defaultType) {
            Intent i = getOrderHistoryActivityIntent(context, isOrder, isBid, isRaffle, defaultType);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Both flags are always sent; the default address is serialized to JSON and added only
         * when supplied.
         */
        public static Intent getShippingInformationActivityIntent(Context context, boolean isFirstUseFlow, boolean isAllowSaveAddress,
                                                                  ShippingInfo defaultShippingInfo) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.CHECKOUT)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context,
                        "com.dalrador.androidnative.checkout.activities.ShippingInformationActivity"));
                i.putExtra(SHIPPING_INFORMATION_ACTIVITY__KEY_IS_FIRST_USE_FLOW, isFirstUseFlow);
                i.putExtra(SHIPPING_INFORMATION_ACTIVITY__KEY_IS_ALLOW_SAVE_ADDRESS, isAllowSaveAddress);

                if (defaultShippingInfo != null)
                    i.putExtra(SHIPPING_INFORMATION_ACTIVITY__KEY_DEFAULT_SHIPPING_INFO, Dalrador.mGson.toJson(defaultShippingInfo));
            }
            return i;
        }

        public static void launchShippingInformationActivity(Context context, boolean isFirstUseFlow) {
            // Uses the short overload, so the intent carries no save-address flag and no default
            // shipping info; the receiver sees those extras as absent.
            Intent i = getShippingInformationActivityIntent(context, isFirstUseFlow);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * This overload sends only the flow flag, under
         * SHIPPING_INFORMATION_ACTIVITY__KEY_IS_FIRST_USE_FLOW, the same key as the other overload.
         */
        public static Intent getShippingInformationActivityIntent(Context context, boolean isFirstUseFlow) {
            Intent i = null;
            if (context != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.CHECKOUT)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setComponent(new ComponentName(context,
                        "com.dalrador.androidnative.checkout.activities.ShippingInformationActivity"));
                i.putExtra(SHIPPING_INFORMATION_ACTIVITY__KEY_IS_FIRST_USE_FLOW, isFirstUseFlow);
            }
            return i;
        }

        // region Shipping Info Class
        public static class ShippingInfo {
            public String fullName;
            public String address1;
            public String address2;
            public String city;
            public String zip;
            public String state;
            public String country;
            public boolean isDefault;
        }
        // endregion

    }
    //endregion

    //region Base
    public static class Base {
        public static final int ALBUM_CONTENT_DETAIL_INVALID_COMMENT_ID = -1;
        public static final int ALBUM_CONTENT_DETAIL_UNKNOWN_COMMENT_ID = -2;

        public static Intent getAlbumDetailActivityIntent(Context context, int albumId, boolean isCommunity) {
            // Passes -1 as groupId, which the check in the overload treats as no group, so
            // "group_id" is left out.
            return getAlbumDetailActivityIntent(context, albumId, -1, isCommunity);
        }

        /**
         * Needs only a non-null context; no module check is made for Base screens.
         */
        public static Intent getAlbumDetailActivityIntent(Context context, int albumId, int groupId, boolean isCommunity) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AlbumDetailActivity"));
            i.putExtra("id", albumId);
            // Only negatives are treated as no group: groupId 0 is still sent, while -1 leaves the
            // extra absent.
            if (groupId >= 0)
                i.putExtra("group_id", groupId);

            i.putExtra("is_community", isCommunity);

            return i;
        }

        public static void launchAlbumDetailActivity(Context context, int albumId, int groupId, boolean isCommunity) {
            Intent i = getAlbumDetailActivityIntent(context, albumId, groupId, isCommunity);
            if (i != null) {
                context.startActivity(i);
            }
        }

        public static Intent getAlbumContentDetailActivityIntent(Context context, int albumId, int albumContentId,
                                                                 int contentCommentId, boolean isCommunity) {
            // Supplies -1 as albumCommentId; unlike group_id in getAlbumDetailActivityIntent, that
            // -1 is still put as an extra.
            return getAlbumContentDetailActivityIntent(context, albumId, albumContentId, -1, contentCommentId, isCommunity);
        }

        /**
         * Every argument is always put, with this key mapping: albumId to "id", albumContentId to
         * "parent_id", albumCommentId to "child_id", contentCommentId to "group_id". The receiver
         * must read them under these keys.
         */
        public static Intent getAlbumContentDetailActivityIntent(Context context, int albumId, int albumContentId,
                                                                 int albumCommentId, int contentCommentId, boolean isCommunity) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AlbumContentDetailActivity"));
            i.putExtra("id", albumId);
            i.putExtra("parent_id", albumContentId);
            i.putExtra("child_id", albumCommentId);
            i.putExtra("group_id", contentCommentId);
            i.putExtra("is_community", isCommunity);

            return i;
        }

        public static void launchAlbumContentDetailActivity(Context context, int albumId, int albumContentId,
                                                            int albumCommentId, int contentCommentId, boolean isCommunity) {
            Intent i = getAlbumContentDetailActivityIntent(context, albumId, albumContentId, albumCommentId, contentCommentId, isCommunity);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * The required-fields object is optional; when null the "data" extra is omitted. Setting
         * the component after the extras has the same effect as setting it before.
         */
        public static Intent getAccountInformationActivityIntent(Context context, AccountInformationRequiredFields data) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            if (data != null)
                i.putExtra("data", Dalrador.mGson.toJson(data));
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AccountInformationActivity"));

            return i;
        }

        public static void launchAccountInformationActivityActivity(Context context, AccountInformationRequiredFields data) {
            Intent i = getAccountInformationActivityIntent(context, data);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Both ids are always put, with no sentinel filtering of groupId as in
         * getAlbumDetailActivityIntent.
         */
        public static Intent getAnnouncementDetailActivityIntent(Context context, int announcementId, int groupId) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AnnouncementDetailActivity"));
            i.putExtra("id", announcementId);
            i.putExtra("group_id", groupId);

            return i;
        }

        public static void launchAnnouncementDetailActivity(Context context, int announcementId, int groupId) {
            Intent i = getAnnouncementDetailActivityIntent(context, announcementId, groupId);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Same shape as the announcement intent: "id" and "group_id" are always sent.
         */
        public static Intent getCheckinDetailActivityIntent(Context context, int checkinId, int groupId) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.CheckinDetailActivity"));
            i.putExtra("id", checkinId);
            i.putExtra("group_id", groupId);

            return i;
        }

        public static void launchCheckinDetailActivity(Context context, int checkinId, int groupId) {
            Intent i = getCheckinDetailActivityIntent(context, checkinId, groupId);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Serializes data without a null check, and has no launch companion, so callers start the
         * activity themselves.
         */
        public static Intent getGroupDetailActivityIntent(Context context, Group data) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity"));
            i.putExtra("data", Dalrador.mGson.toJson(data));

            return i;
        }

        /**
         * Like the group intent, data is serialized unchecked and there is no launch helper.
         */
        public static Intent getPollDetailActivityIntent(Context context, Poll data) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PollDetailActivity"));
            i.putExtra("data", Dalrador.mGson.toJson(data));

            return i;
        }

        /**
         * The section is serialized unchecked under "data"; the matching launch method below
         * starts it.
         */
        public static Intent getNotificationSettingsSectionActivityIntent(Context context, NotificationSection data) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.NotificationSettingsSectionActivity"));
            i.putExtra("data", Dalrador.mGson.toJson(data));

            return i;
        }

        public static void launchNotificationSettingsSectionActivity(Context context, NotificationSection data) {
            Intent i = getNotificationSettingsSectionActivityIntent(context, data);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Carries no extras; only a non-null context is required.
         */
        public static Intent getPaymentMethodsActivityIntent(Context context) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PaymentMethodsActivity"));

            return i;
        }

        public static void launchPaymentMethodsActivity(Context context) {
            Intent i = getPaymentMethodsActivityIntent(context);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Carries no extras; only a non-null context is required.
         */
        public static Intent getCurrencySelectorActivityIntent(Context context) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.CurrencySelectorActivity"));

            return i;
        }

        public static void launchCurrencySelectorActivity(Context context) {
            Intent i = getCurrencySelectorActivityIntent(context);
            if (i != null)
                context.startActivity(i);
        }

        /**
         * Carries no extras; only a non-null context is required.
         */
        public static Intent getAboutActivityIntent(Context context) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.AboutActivity"));

            return i;
        }

        public static void launchAboutActivity(Context context) {
            Intent i = getAboutActivityIntent(context);
            if (i != null)
                context.startActivity(i);
        }

        public static Intent getSubscriptionSelectActivityIntent(Context context) {
            // Delegates with a null group, so no "group" extra is added.
            return getSubscriptionSelectActivityIntent(context, null);
        }

        public static Intent getSubscriptionSelectActivityIntent(Context context, Group group) {
            if (context == null)
                return null;

            Intent i = new Intent(Intent.ACTION_VIEW);
            // Unlike the other Base targets, this activity is in the core package rather than
            // base; the optional Group goes under "group", not "data".
            i.setComponent(new ComponentName(context, "com.dalrador.androidnative.core.activities.SubscriptionSelectActivity"));
            if (group != null)
                i.putExtra("group", Dalrador.mGson.toJson(group));

            return i;
        }
    }
    //endregion

}
