/*
 * The Application subclass sets the context and screen density in onCreate; everything else lives
 * in its companion object as process-wide state that Java reaches through JvmStatic and JvmField.
 * The acting identity comes from three memberships and two flags whose setters keep at most one of
 * them true. LogoutTask removes the stored tokens on a background thread, then clears the
 * in-memory state on the main thread, notifies the membership listeners and opens login. Anything
 * that reads appContext (device id, avatar update, logout, home restart) must run after onCreate.
 */
package com.dalrador.androidnative.core

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.SystemClock
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalrador.androidnative.core.constants.IntentActions
import com.dalrador.androidnative.core.interfaces.FeaturedContent
import com.dalrador.androidnative.core.interfaces.FeedContent
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.interfaces.communication.DalradorCommunicationLayer
import com.dalrador.androidnative.core.models.Avatar
import com.dalrador.androidnative.core.models.Community
import com.dalrador.androidnative.core.models.DalradorMembership
import com.dalrador.androidnative.core.models.LoginAlert
import com.dalrador.androidnative.core.models.StreamSearchResult
import com.dalrador.androidnative.core.models.WalkthroughModule
import com.dalrador.androidnative.core.models.deserializers.FeaturedContentDeserializer
import com.dalrador.androidnative.core.models.deserializers.FeedContentDeserializer
import com.dalrador.androidnative.core.models.deserializers.PostMediaDeserializer
import com.dalrador.androidnative.core.models.deserializers.StreamSearchDeserializer
import com.dalrador.androidnative.core.models.deserializers.SystemNotificationDeserializer
import com.dalrador.androidnative.core.models.deserializers.UriDeserializer
import com.dalrador.androidnative.core.models.deserializers.WalkthroughModuleDeserializer
import com.dalrador.androidnative.core.models.notifications.Notification
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.util.MediaFactoryHelper
import com.dalrador.androidnative.core.util.ModuleUtils
import com.dalrador.androidnative.core.util.NavUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.securepreferences.SecurePreferences
import okhttp3.Headers
import java.util.UUID

/**
 * The application. Holds what the whole app shares: the Gson instance, the screen density, the
 * media view factory and the signed-in state, which lives in memory only: the account membership,
 * the page or community the user acts as, the session id and the login alerts.
 */
class Dalrador : Application() {

    /**
     * Runs before any other component of the app is created, so the companion state is ready for
     * them.
     */
    override fun onCreate() {
        super.onCreate()
        // Reading the lateinit appContext before this assignment throws
        // UninitializedPropertyAccessException.
        appContext = this
        // Pixels per dp from the display metrics, for example 2.0 on an xhdpi screen.
        mDensity = resources.displayMetrics.density
    }

    /**
     * Told when the membership the app works with changes.
     */
    interface MembershipChangedListener {
        fun onMembershipChanged()
    }

    /**
     * Signs the user out: removes the stored tokens (the secure preferences LoginUtils writes),
     * forgets the session and memberships, then starts again at the login screen.
     */
    class LogoutTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            // The three token keys are removed in one edit.
            val editor = SecurePreferences(appContext).edit()
            editor.remove("access_token")
            editor.remove("refresh_token")
            editor.remove("expires_in")
            // commit writes synchronously, which is acceptable here because doInBackground runs
            // off the main thread.
            editor.commit()
            return null
        }

        /**
         * Runs on the main thread after the tokens are gone, so the in-memory state is cleared
         * only once storage no longer holds them.
         */
        override fun onPostExecute(result: Void?) {
            Request.setOAuthAccessHeader(null)
            sessionId = null
            userAccountMembership = null
            currentPage = null
            currentCommunityMembership = null
            // Clearing both flags makes the membership getter fall back to the (now null) account
            // membership.
            setUsingAsMember()
            notifyMembershipChanged()
            // Login opens from the application context after the listeners have been told.
            NavUtils.Home.launchLoginActivity(appContext)
        }
    }

    companion object {

        /**
         * Response header that carries the session id; requests send it back once it is known.
         */
        const val SESSION_ID_HEADER = "dalrador_session_key"

        /**
         * Key of the device id in the default shared preferences.
         */
        private const val KEY_DEVICE_UUID = "device_uuid"

        /**
         * How long after an upload is cancelled before a stream can be scheduled again; the same two
         * seconds the scheduled streams list blocks state changes after a change.
         */
        private const val SCHEDULE_STREAM_WAIT_MILLIS = 2000L

        /**
         * One Gson for the whole app, with deserializers for the interface types in its responses.
         * registerTypeHierarchyAdapter makes the Uri adapter apply to Uri subclasses too.
         */
        @JvmField
        val mGson: Gson = GsonBuilder()
                .registerTypeAdapter(FeaturedContent::class.java, FeaturedContentDeserializer())
                .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
                .registerTypeAdapter(PostMedia::class.java, PostMediaDeserializer())
                .registerTypeAdapter(StreamSearchResult::class.java, StreamSearchDeserializer())
                .registerTypeAdapter(Notification::class.java, SystemNotificationDeserializer())
                .registerTypeAdapter(WalkthroughModule::class.java, WalkthroughModuleDeserializer())
                .registerTypeHierarchyAdapter(Uri::class.java, UriDeserializer())
                .create()

        @JvmField
        val mMediaFactoryHelper = MediaFactoryHelper()

        /**
         * Zero until onCreate runs, so a dp size converted before then comes out as 0.
         */
        @JvmField
        var mDensity = 0f

        /**
         * Listeners stay held until removed; notifyMembershipChanged reads a copy of this list.
         */
        private val membershipChangedListeners = ArrayList<MembershipChangedListener>()

        // appContext, commsLayer and membership are read both in property form and through
        // getAppContext(), getCommsLayer() and getMembership(); the JVM names of those getters
        // belong to the functions, so the property getters are renamed.

        @get:JvmName("appContext")
        lateinit var appContext: Context
            /**
             * Only onCreate assigns it.
             */
            private set

        @JvmStatic
        fun getAppContext(): Context = appContext

        /**
         * Null unless a host platform supplies one.
         */
        @get:JvmName("commsLayer")
        val commsLayer: DalradorCommunicationLayer? = null

        @JvmStatic
        fun getCommsLayer(): DalradorCommunicationLayer? = commsLayer

        //region Membership

        /**
         * The membership the user currently acts as: the page or the community when switched to one,
         * otherwise the account membership.
         */
        val membership: DalradorMembership?
            @JvmName("membership") get() = when {
                // The setters below keep at most one flag true, so with both false the account
                // membership is returned.
                isUsingAsPage -> currentPage
                isUsingAsCommunity -> currentCommunityMembership
                else -> userAccountMembership
            }

        @JvmStatic
        fun getMembership(): DalradorMembership? = membership

        /**
         * The account membership, the one the user signed in with.
         */
        @JvmStatic
        var userAccountMembership: DalradorMembership? = null
            /**
             * Written only through setMembership and by LogoutTask.
             */
            private set

        @JvmStatic
        fun setMembership(membership: DalradorMembership?) {
            // Changes only the account membership; the current page and community membership stay
            // as they were.
            userAccountMembership = membership
        }

        @JvmStatic
        var currentPage: DalradorMembership? = null

        @JvmStatic
        var currentCommunityMembership: DalradorMembership? = null

        /**
         * Id of the membership the user acts as, or -1 when there is none.
         */
        @JvmStatic
        fun getMembershipId(): Int = membership?.membershipId ?: -1

        /**
         * A user without an account membership (anonymous login, or not signed in) is anonymous.
         */
        @JvmStatic
        fun isUserAnonymous(): Boolean = userAccountMembership?.membership == null

        /**
         * True exactly when neither the page flag nor the community flag is set.
         */
        @JvmStatic
        val isUsingAsMember: Boolean
            get() = !isUsingAsPage && !isUsingAsCommunity

        @JvmStatic
        var isUsingAsPage = false
            set(value) {
                field = value
                // Setting true clears the community flag; setting false leaves it alone. The
                // community setter calls back with false, so the two setters never loop.
                if (value) {
                    isUsingAsCommunity = false
                }
            }

        @JvmStatic
        var isUsingAsCommunity = false
            set(value) {
                field = value
                // Setting this true after isUsingAsPage was true leaves only the community flag
                // set.
                if (value) {
                    isUsingAsPage = false
                }
            }

        @JvmStatic
        fun setUsingAsMember() {
            // Clears both flags; each setter takes the false path, so neither touches the other.
            isUsingAsPage = false
            isUsingAsCommunity = false
        }

        /**
         * Sets the avatar on the membership the user acts as and tells the screens that show it.
         */
        @JvmStatic
        fun updateMembershipAvatar(avatar: Avatar?) {
            // The avatar is set only when a membership exists, but the broadcast is always sent.
            membership?.setMembershipAvatar(avatar)
            // Screens showing the avatar learn of the change through this local broadcast.
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(IntentActions.MEMBERSHIP_AVATAR_UPDATED))
        }

        /**
         * A subscription is required when the acting membership has a payment outstanding.
         */
        @JvmStatic
        val isCommunityRoleUpgradeRequired: Boolean
            get() = membership?.membership?.isPaymentRequired == true

        @JvmStatic
        fun addMembershipChangedListener(listener: MembershipChangedListener) {
            // The same listener added twice is held twice and called twice.
            membershipChangedListeners.add(listener)
        }

        @JvmStatic
        fun removeMembershipChangedListener(listener: MembershipChangedListener?) {
            membershipChangedListeners.remove(listener)
        }

        private fun notifyMembershipChanged() {
            // Iterating over a copy lets a listener remove itself during the callback without
            // breaking the loop.
            for (listener in ArrayList(membershipChangedListeners)) {
                listener.onMembershipChanged()
            }
        }

        /**
         * Called after the user switched identity or community: the listeners are told, and the home
         * screen starts again in a new task.
         */
        @JvmStatic
        fun restartHomeActivityForMembershipChange() {
            // Listeners are told before the home screen restarts.
            notifyMembershipChanged()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.component = ComponentName(appContext, ModuleUtils.ExplicitIntents.HOME_ACTIVITY)
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing back stack so the home screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            appContext.startActivity(intent)
        }

        //endregion

        //region Community

        /**
         * The community values come from the account membership, which stays the same while the user
         * acts as a page or the community.
         */
        @JvmStatic
        val communityId: Int
            get() = userAccountMembership?.communityId ?: -1

        /**
         * Never null: without an account membership or a community name it is empty.
         */
        @JvmStatic
        fun getCommunityDisplayName(): String = userAccountMembership?.communityDisplayName ?: ""

        @JvmStatic
        fun getCommunityAvatar(): String? = userAccountMembership?.communityAvatar

        /**
         * Null when the community has no cover image.
         */
        @JvmStatic
        val communityCoverPhoto: String?
            get() = userAccountMembership?.community?.coverPhoto?.image?.universal

        @JvmStatic
        val isCommunityPublic: Boolean
            get() = userAccountMembership?.community?.isPublicMobile == true

        /**
         * The community's own key, or the Dalrador key when the community uses the Dalrador Stripe
         * account for its store; null without Stripe settings.
         */
        @JvmStatic
        val stripePublishableKey: String?
            get() {
                // Without Stripe settings the key is null.
                val stripe = communityStripe ?: return null
                // The useDalradorStripeForStore flag picks which of the two keys is returned.
                return if (stripe.useDalradorStripeForStore) stripe.dalradorPublishableKey else stripe.publishableKey
            }

        /**
         * Null without Stripe settings.
         */
        @JvmStatic
        val stripeAccountId: String?
            get() = communityStripe?.accountId

        /**
         * Shared by both Stripe getters so the membership, community and stripe chain is walked in
         * one place.
         */
        private val communityStripe: Community.Stripe?
            get() = userAccountMembership?.community?.stripe

        //endregion

        //region Session and device

        @JvmStatic
        var sessionId: String? = null
            /**
             * Written only through setSessionId and by LogoutTask.
             */
            private set

        @JvmStatic
        fun setSessionId(headers: Headers) {
            // A response without the header gives null, which also clears any id stored before.
            sessionId = headers[SESSION_ID_HEADER]
        }

        /**
         * A random id made on first use and kept in the default shared preferences, so it stays the
         * same for this installation.
         */
        @JvmStatic
        val deviceUUID: String
            get() {
                // Read on every access; the value is cached only in the preferences.
                val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
                var uuid = preferences.getString(KEY_DEVICE_UUID, null)
                // Only the first read on an installation creates and stores an id.
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString()
                    // apply writes in the background, but the new value is readable from the
                    // preferences at once.
                    preferences.edit().putString(KEY_DEVICE_UUID, uuid).apply()
                }
                return uuid
            }

        @JvmStatic
        var needToRegisterDeviceTooMany = false

        //endregion

        //region Login alerts

        @JvmStatic
        var upgradeOptionalAlert: LoginAlert? = null

        /**
         * True whenever an alert is held.
         */
        @JvmStatic
        val upgradeOptionalAlertActive: Boolean
            get() = upgradeOptionalAlert != null

        //endregion

        //region Scheduled streams

        private var scheduledStreamUploadCanceledAt = 0L

        /**
         * Setting true stamps the time; setting false leaves the old stamp, which
         * canScheduleStream then ignores.
         */
        @JvmStatic
        var isScheduledStreamUploadCanceled = false
            /**
             * Gives Java the name setIsScheduledStreamUploadCanceled instead of the setter name
             * Kotlin would derive from an is-prefixed property.
             */
            @JvmName("setIsScheduledStreamUploadCanceled")
            set(value) {
                field = value
                if (value) {
                    // elapsedRealtime counts from boot and is not moved by wall-clock changes, so
                    // the wait cannot be skipped or stretched by a time change.
                    scheduledStreamUploadCanceledAt = SystemClock.elapsedRealtime()
                }
            }

        /**
         * False for a short while after an upload was cancelled, so the cancelled worker can stop
         * before a new one is started.
         */
        @JvmStatic
        fun canScheduleStream(): Boolean {
            // Cancelled at elapsed 10000 ms: at 11500 the difference is 1500, below 2000, so
            // false; from 12000 on it is true.
            return !isScheduledStreamUploadCanceled
                    || SystemClock.elapsedRealtime() - scheduledStreamUploadCanceledAt >= SCHEDULE_STREAM_WAIT_MILLIS
        }

        //endregion
    }
}
