package com.dalrador.androidnative.core.classes

import android.content.Context
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.enums.SharedContentTypes
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.ModuleUtils
import com.dalrador.androidnative.core.util.RavenUtils
import java.util.Locale

/**
 * Base for API paths; it ends with a slash so relative paths append after the version segment.
 */
private const val BASE_URL = "https://mobileapi.vendor.example/v3.1.0/"

/**
 * Background:
 * A URL used to hit an API endpoint is typically composed of 2 parts: a base URL value which
 * identifies the server, and the relative path used to specify the resource. Most of the
 * available endpoints within this class are simply endpoint-specific values appended to our
 * base url.
 * ---
 *
 * This class holds all of the endpoints available for hitting our apis.
 *
 * In most cases, no additional values must be provided in order to return a specific response. 
 * However, in select cases, an argument may be needed if the response is specific to a parameter,
 * such as an object identifier.
 *
 * In order to come up with the endpoint to return the results you are looking for, access the
 * appropriate endpoint value from this class. Most endpoints should be returned using the
 * {@link #format(String, Object[])} method, which will correctly append the specified argument(s)
 * to the endpoint path, when necessary, and ultimately create the URL to perform the request.
 *
 */
class Endpoints private constructor() {

    /**
     * Instantiation is blocked twice, by the private constructor and by this throw. The throw also
     * covers reflection. Everything is reached through the companion objects.
     */
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    /**
     * The nested class calls the outer companion's private format, so its paths share the same
     * base URL and the same id validation.
     */
    class Liverpool {

        /**
         * This blocks instances the same way the outer class does. Access goes through the
         * companion object.
         */
        init {
            throw InstantiationError("Creating instances of this class is not allowed.")
        }

        companion object {

            // JWT authentication
            val lfcAuth: String
                get() = format("jwt-auth/")

            // Returns a list of linked accounts for the membership
            val lfcLinkedAccounts: String
                get() = format("settings/membership/linked-accounts/")

            // Updates one of the membership's linked accounts
            fun updateLfcLinkedAccount(network: String): String {
                // Locale.US keeps lowercasing locale-independent. Under some locales an uppercase
                // 'I' would not lower to ASCII 'i' and would change the path segment. The network
                // string is not validated.
                return format("settings/membership/linked-accounts/%s/", network.lowercase(Locale.US))
            }
        }

    }

    /**
     * Each property here is a computed getter, so format runs again on every read and nothing is
     * cached.
     */
    companion object {

        /** ---------------------------------------------------------------------------------------
         * BEGIN: Base Endpoint Values
         * ---------------------------------------------------------------------------------------
         */

        // messages
        val messageThreads: String
            get() = format("messages/threads/")

        fun createMessageThread(): String {
            return format("messages/threads/messages/create/")
        }

        // Community
        val communityPolls: String
            get() = format("community/polls/")

        val communityAlbums: String
            get() = format("community/albums")

        fun inviteMembers(): String {
            return format("community/directory/members/invites/create/")
        }

        val communityRoles: String
            get() = format("community/roles/")

        val communityStoreCategories: String
            get() = format("community/listings/categories/")

        val categories: String
            get() = format("categories/")

        fun createAnnouncement(): String {
            return format("community/broadcasts/create/")
        }

        val supportInfo: String
            get() = format("support/")

        fun register(): String {
            return format("register/")
        }

        val discoverableCommunities: String
            get() = format("discover/communities/")

        val directory: String
            get() = format("community/directory/")

        val members: String
            get() = format("/community/directory/members/")

        val pages: String
            get() = format("community/directory/pages/")

        fun createCommunityAlbum(): String {
            return format("community/albums/create/")
        }

        fun createCommunityAlbumContentUploadOnly(): String {
            return format("community/albums/contents/create/")
        }

        val feed: String
            get() = format("activity/feed/")

        fun joinCommunity(): String {
            return format("community/join/")
        }

        val communities: String
            get() = format("account/memberships/")

        fun updateMembershipInterests(): String {
            return format("account/memberships/interests/add/")
        }

        fun clearMembershipNotifications(): String {
            return format("account/memberships/notifications/read/")
        }

        val accountPages: String
            get() = format("account/identities/memberships/pages/")

        fun switchIdentity(): String {
            return format("account/identities/switch/")
        }

        val announcements: String
            get() = format("community/broadcasts/")

        val tags: String
            get() = format("community/hashtags/")

        /**
         * Path: account/memberships/notifications/
         */
        val notifications: String
            get() = format("account/memberships/notifications/")

        /**
         * A postId of zero or below still returns a URL, but format reports it first.
         */
        fun getPostDetails(postId: Int): String {
            return format("activity/posts/%d/", postId)
        }

        /**
         * Path: activity/checkins/
         */
        val checkins: String
            get() = format("activity/checkins/")

        /**
         * Path: community/search/
         */
        fun searchCommunity(): String {
            return format("community/search/")
        }

        /**
         * Path: articles/
         */
        val articles: String
            get() = format("articles/")

        /**
         * Path: store/
         */
        val store: String
            get() = format("store/")

        /**
         * Path: settings/membership/notifications/update/
         */
        val notificationSettings: String
            get() = format("settings/membership/notifications/update/")

        /**
         * Path: settings/membership/notifications/update/
         */
        fun updateNotificationSettings(): String {
            return format("settings/membership/notifications/update/")
        }

        /**
         * Path: settings/membership/groups/notifications/update/
         */
        fun setGroupNotificationSettings(): String {
            return format("settings/membership/groups/notifications/update/")
        }

        /**
         * Path: settings/device/notifications/update/
         */
        val anonymousNotificationSettings: String
            get() = format("settings/device/notifications/update/")

        /**
         * Path: settings/device/notifications/update/
         */
        fun updateAnonymousNotificationSettings(): String {
            return format("settings/device/notifications/update/")
        }

        /**
         * Path: settings/memberships/blocked/
         */
        val blockedMemberships: String
            get() = format("settings/memberships/blocked/")

        /**
         * Path: settings/account/email/update/
         */
        fun changeEmail(): String {
            return format("settings/account/email/update/")
        }

        /**
         * Path: password/update/
         */
        fun setPassword(): String {
            return format("password/update/")
        }

        /**
         * Path: terms/accept/
         */
        fun acceptTos(): String {
            return format("terms/accept/")
        }

        /**
         * Path: settings/membership/information/update/
         */
        val accountInformation: String
            get() = format("settings/membership/information/update/")

        /**
         * Path: settings/membership/information/update/
         */
        fun updateAccountInformation(): String {
            return format("settings/membership/information/update/")
        }

        /**
         * Path: settings/communities/primary/update/
         */
        fun setDefaultCommunity(): String {
            return format("settings/communities/primary/update/")
        }

        /**
         * Path: settings/account/password/update/
         */
        fun changePassword(): String {
            return format("settings/account/password/update/")
        }

        /**
         * Path: settings/account/devices/create/
         */
        fun registerDevice(): String {
            return format("settings/account/devices/create/")
        }

        /**
         * Path: settings/account/devices/delete/
         */
        fun unregisterDevice(): String {
            return format("settings/account/devices/delete/")
        }

        /**
         * Path: login/
         */
        fun login(): String {
            return format("login/")
        }

        /**
         * Path: oauth/token/
         */
        fun loginOauth(): String {
            return format("oauth/token/")
        }

        /**
         * Path: logout/
         */
        fun logout(): String {
            return format("logout/")
        }

        /**
         * Path: settings/billing/cards/
         */
        val billingCreditCards: String
            get() = format("settings/billing/cards/")

        /**
         * Path: settings/billing/cards/create/
         */
        fun createBillingCreditCard(): String {
            return format("settings/billing/cards/create/")
        }

        /**
         * Path: community/plans/
         */
        val communitySubscriptionPlans: String
            get() = format("community/plans/")

        /**
         * Path: community/plans/subscriptions/create/
         */
        fun createCommunityPlanSubscription(): String {
            return format("community/plans/subscriptions/create/")
        }

        /**
         * Path: settings/membership/avatar/update/
         */
        fun updateAvatar(): String {
            return format("settings/membership/avatar/update/")
        }

        fun updateUserLocale(): String {
            return format("settings/membership/locale/update/")
        }

        /**
         * Path: account/identities/memberships/groups/
         */
        val memberGroups: String
            get() = format("account/identities/memberships/groups/")

        /**
         * Path: filebrowser/files/dalrador/privacy/
         */
        fun toggleFilePrivacy(): String {
            return format("filebrowser/files/dalrador/privacy/")
        }

        /**
         * Path: filebrowser/files/dalrador/
         */
        val files: String
            get() = format("filebrowser/files/dalrador/")

        /**
         * Path: settings/streams/dashboard/update/
         */
        val streamSettings: String
            get() = format("settings/streams/dashboard/update/")

        /**
         * Path: settings/streams/dashboard/update/
         */
        fun updateStreamSettings(): String {
            return format("settings/streams/dashboard/update/")
        }

        /**
         * Path: community/settings/streams/dashboard/update/
         */
        val communityStreamSettings: String
            get() = format("community/settings/streams/dashboard/update/")

        /**
         * Path: community/settings/streams/dashboard/update/
         */
        fun updateCommunityStreamSettings(): String {
            return format("community/settings/streams/dashboard/update/")
        }

        /**
         * Path: community/settings/streams/key/reset/
         */
        fun resetCommunityStreamKey(): String {
            return format("community/settings/streams/key/reset/")
        }

        /**
         * Path: streams/search/
         */
        fun streamSearch(): String {
            return format("streams/search/")
        }

        /**
         * Path: search/
         */
        fun search(): String {
            return format("search/")
        }

        /**
         * Path: search/people/
         */
        fun searchPeople(): String {
            return format("search/people/")
        }

        /**
         * Path: search/posts/
         */
        fun searchPosts(): String {
            return format("search/posts/")
        }

        /**
         * Path: search/pages/
         */
        fun searchPages(): String {
            return format("search/pages/")
        }

        /**
         * Path: search/tags/
         */
        fun searchTags(): String {
            return format("search/tags/")
        }

        /**
         * Path: search/groups/
         */
        fun searchGroups(): String {
            return format("search/groups/")
        }

        /**
         * Path: search/streams/
         */
        fun searchStreams(): String {
            return format("search/streams/")
        }

        /**
         * Path: calendar/events/search/
         */
        fun searchEvents(): String {
            return format("calendar/events/search/")
        }

        /**
         * Path: calendar/events/
         */
        fun searchEvents2(): String {
            return format("calendar/events/")
        }

        /**
         * Path: search/suggestions/
         */
        val suggestions: String
            get() = format("search/suggestions/")

        /**
         * Path: community/posts/
         */
        val communityPosts: String
            get() = format("community/posts/")

        // Explore endpoints
        val exploreMembers: String
            get() = format("explore/members/")

        val explorePages: String
            get() = format("explore/pages/")

        val exploreEvents: String
            get() = format("explore/events/")

        val exploreGroups: String
            get() = format("explore/groups/")

        val exploreMedia: String
            get() = format("explore/media/")

        // Billing
        val checkoutCountries: String
            get() = format("settings/countries/")

        val shippingAddresses: String
            get() = format("settings/shipping-addresses/")

        fun addShippingAddress(): String {
            return format("settings/shipping-addresses/create/")
        }

        val paymentMethods: String
            get() = format("settings/billing/cards/")

        val setupIntentSecret: String
            get() = format("settings/billing/secret/")

        fun createPaymentMethod(): String {
            return format("settings/billing/cards/create/")
        }

        fun updateDefaultPaymentMethod(): String {
            return format("settings/billing/default/")
        }

        val billingDefault: String
            get() = format("settings/checkout/defaults/")

        val purchases: String
            get() = format("listings/orders")

        val orderHistory: String
            get() = format("store/history/orders/")

        val bidHistory: String
            get() = format("store/history/bids/")

        // Notification Testing
        fun testPushNotifications(): String {
            return format("notifications/test/")
        }

        // Get a membership's clips
        fun getStreamClips(membershipId: Int): String {
            // The escaped dollar sign keeps Kotlin from treating "$d" as string interpolation, so
            // "%1$d" reaches String.format intact. The same applies to every positional template
            // below.
            return format("account/memberships/%1\$d/clips/", membershipId)
        }

        val activityClips: String
            get() = format("activity/clips/")

        val pageAdmins: String
            get() = format("pages/admins/")

        fun removeAdmin(adminId: Int): String {
            // adminId is checked by format, and values of zero or below are reported.
            return format("pages/admins/%d/delete/", adminId)
        }

        fun logActivity(): String {
            return format("statistics/log-activity/")
        }

        /**
         * Path: settings/membership/devices/
         */
        val deviceList: String
            get() = format("settings/membership/devices/")

        /**
         * Path: settings/membership/devices/create/
         */
        fun createNewDevice(): String {
            return format("settings/membership/devices/create/")
        }

        /**
         * Path: settings/membership/devices/%d/delete/
         */
        fun removeDeviceById(deviceId: Int): String {
            // deviceId goes through the positive-id check.
            return format("settings/membership/devices/%d/delete/", deviceId)
        }

        /**
         * Gets the comments.
         *
         * @param postId the post id
         */
        fun getNextPaginatedComments(postId: Int): String {
            // This path has no page parameter. Any pagination query is added by the caller.
            return format("activity/posts/%d/comments/", postId)
        }

        /**
         * Gets the group comments paginated info
         *
         * @param groupId
         * @param postId
         */
        fun getNextGroupPaginatedComments(groupId: Int, postId: Int): String {
            // The ids appear in the path in parameter order: group first, then post.
            return format("groups/%1\$d/posts/%2\$d/comments/", groupId, postId)
        }

        fun getNextAlbumPaginatedComments(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/", albumId, contentId)
        }

        /**
         * Gets the album content group comments paginated info
         *
         * @param groupId
         * @param albumId
         * @param contentId
         */
        fun getNextGroupAlbumPaginatedComments(groupId: Int, albumId: Int, contentId: Int): String {
            // Three positional ids are used, in parameter order.
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/", groupId, albumId, contentId)
        }

        fun getNextCommunityAlbumPaginatedComments(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/", albumId, contentId)
        }

        fun getMemberFiles(membershipId: Int): String {
            return format("account/memberships/%d/files/dalrador/", membershipId)
        }

        fun getGroupFiles(groupId: Int): String {
            return format("groups/%d/files/dalrador/", groupId)
        }

        val communityFiles: String
            get() = format("community/files/dalrador/")

        fun renameFile(): String {
            return format("filebrowser/files/dalrador/rename/")
        }

        fun renameCommunityFile(): String {
            return format("community/files/dalrador/rename/")
        }

        fun renameGroupFile(groupId: Int): String {
            return format("groups/%d/files/dalrador/rename/", groupId)
        }

        fun renameFolder(): String {
            return format("filebrowser/folders/dalrador/rename/")
        }

        fun renameGroupFolder(groupId: Int): String {
            return format("groups/%d/folders/dalrador/rename/", groupId)
        }

        fun deleteFile(): String {
            return format("filebrowser/files/dalrador/delete/")
        }

        fun deleteGroupFile(groupId: Int): String {
            return format("groups/%d/files/dalrador/delete/", groupId)
        }

        // Returns a list of the community's groups
        val groups: String
            get() = format("community/directory/groups/")

        fun deleteCommunityFile(): String {
            return format("community/file/dalrador/delete/")
        }

        fun deleteFolder(): String {
            return format("filebrowser/folders/dalrador/delete/")
        }

        fun deleteGroupFolder(groupId: Int): String {
            return format("groups/%d/folders/dalrador/delete/", groupId)
        }

        fun deleteCommunityFolder(): String {
            return format("community/folders/dalrador/delete/")
        }

        fun createFolder(): String {
            return format("filebrowser/folders/dalrador/create/")
        }

        fun createGroupFolder(groupId: Int): String {
            return format("groups/%d/folders/dalrador/create/", groupId)
        }

        fun createCommunityFolder(): String {
            return format("community/folders/dalrador/create/")
        }

        fun uploadDriveFile(): String {
            return format("filebrowser/files/dalrador/upload/")
        }

        fun uploadGroupDriveFile(groupId: Int): String {
            return format("groups/%d/files/dalrador/upload/", groupId)
        }

        fun uploadCommunityDriveFile(): String {
            return format("community/file/dalrador/upload/")
        }

        fun toggleGroupFilePrivacy(groupId: Int): String {
            return format("groups/%d/files/dalrador/privacy/", groupId)
        }




        /**
         * Formats an endpoint onto the base URL, validating any integer id arguments
         *
         * @param endpoint
         * @param arguments
         */
        private fun format(endpoint: String, vararg arguments: Any): String {
            // Every endpoint in this class passes through here, so this check is the only place
            // that looks at path ids. It never blocks a request. An Int argument of zero or below
            // is reported through RavenUtils and logged with DLog, and then the URL is still built
            // and returned with that value in it. Callers get a usable string either way and
            // cannot tell that a report was sent.
            if (arguments.isNotEmpty()) {

                // Validate the id arguments
                arguments.indices.forEach {

                    // Only arguments that are boxed as Int get checked. Long arguments, such as
                    // the inviteId values in the event invitation endpoints, and String arguments,
                    // such as thread ids, network names, content types, card ids and invite keys,
                    // fall into the else branch and are passed through with no check at all.
                    if (arguments[it] is Int) {
                        DLog.v("Argument is instanceof Integer, validating...")
                        // The rule is strictly greater than zero. An id of 0 is reported just like
                        // a negative one, so 0 must never stand for "no id" in a call to any
                        // endpoint here.
                        if (arguments[it] as Int <= 0) {
                            // The report carries the argument's position in the vararg list and
                            // its value as a string, along with the raw endpoint template. For
                            // example, getGroupPostDetails(12, 0) reports argumentIndex "1" and
                            // argument "0", tagged with the template "groups/%1$d/posts/%2$d/".
                            val data = HashMap<String, String>()
                            data["argumentIndex"] = it.toString()
                            data["argument"] = arguments[it].toString()
                            RavenUtils.reportError(Exception("Exception trying to hit endpoint with invalid argument: $endpoint"), data)

                            DLog.e("An attempt was made to use an invalid param for endpoint: $endpoint")
                            DLog.e("Index: $it, argument: ${arguments[it]}")
                        }
                    } else {
                        DLog.v("Argument is not instanceof Integer, skipping validation")
                    }

                }

            }

            // The endpoint is joined to the base URL first, and the joined string is then used as
            // the format pattern. Any literal '%' in a path would be read as a conversion, and a
            // template whose conversions don't match the argument types throws
            // IllegalFormatException here. Locale.ENGLISH keeps %d output as plain ASCII digits
            // with no grouping, whatever the device locale is; under some locales the digits would
            // come out in another script. Worked example: format("activity/posts/%d/", 42) returns
            // the base URL followed by "activity/posts/42/".
            return String.format(Locale.ENGLISH, "https://mobileapi.platform.example/v3.1.0/" + endpoint, *arguments)
        }

        // Analytics/Stats/Saved
        fun trackStat(contentType: String?, contentId: Int): String {
            // The !! means a null contentType throws NullPointerException before any URL is built.
            // The string goes into the path exactly as given, with no encoding and no change of
            // case.
            return format("statistics/track/%s/%d/", contentType!!, contentId)
        }

        // Group Analytics/Stats/Saved
        fun trackGroupStat(contentType: String?, contentId: Int, groupId: Int): String {
            // Positional specifiers let the order of the arguments differ from their order in the
            // path. Here groupId comes first in the path but is the third parameter of the method.
            // Example: trackGroupStat("post", 7, 3) builds
            // ".../groups/3/statistics/track/post/7/".
            return format("groups/%1\$d/statistics/track/%2\$s/%3\$d/", groupId, contentType!!, contentId)
        }

        // Posts/Comments endpoint.  Omit commentId for posts.
        fun getPostLikes(postId: Int): String {
            return format("activity/posts/%d/likes/", postId)
        }

        fun getGroupPostLikes(groupId: Int, postId: Int): String {
            // Plain sequential %d is used here. Argument order must match path order exactly:
            // groupId, then postId.
            return format("groups/%d/posts/%d/likes/", groupId, postId)
        }

        fun getCommentLikes(postId: Int, commentId: Int): String {
            // Sequential %d again, so argument order must follow the path: post, then comment.
            return format("activity/posts/%d/comments/%d/likes/", postId, commentId)
        }

        fun getGroupCommentLikes(groupId: Int, postId: Int, commentId: Int): String {
            // Three sequential ids in path order: group, post, comment.
            return format("groups/%d/posts/%d/comments/%d/likes/", groupId, postId, commentId)
        }

        // Group albums/photos/comments.  Same as personal albums endpoints, but
        // with groups/<groupId> appended to the beginning.
        fun createGroupAlbum(groupId: Int): String {
            return format("groups/%1\$d/albums/create/", groupId)
        }

        fun getGroupAlbums(groupId: Int): String {
            return format("groups/%d/albums/", groupId)
        }

        fun getCommunityAlbumContents(albumId: Int): String {
            return format("community/albums/%d/contents/", albumId)
        }

        fun getGroupAlbumContents(groupId: Int, albumId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/", groupId, albumId)
        }

        fun getAlbumContents(albumId: Int): String {
            return format("albums/%d/contents/", albumId)
        }

        // Comments for albums/group albums.  Modify accordingly for getting a list
        // of comments/likes/etc to a specific album.
        fun getAlbumContentCommentLikes(albumId: Int, contentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/", albumId, contentId, commentId)
        }

        fun getGroupAlbumContentCommentLikes(groupId: Int, albumId: Int, contentId: Int, commentId: Int): String {
            // Four positional ids. Each one is validated separately, and a bad one is reported
            // with its own index from 0 to 3.
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/likes/", groupId, albumId, contentId, commentId)
        }

        fun getCommunityAlbumContentCommentLikes(albumId: Int, contentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/", albumId, contentId, commentId)
        }

        // Albums Content endpoints
        fun deleteAlbumContent(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/delete/", albumId, contentId)
        }

        fun deleteGroupAlbumContent(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/delete/", groupId, albumId, contentId)
        }

        fun deleteCommunityAlbumContent(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/delete/", albumId, contentId)
        }

        fun editAlbumDetailContentDescription(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/update/", albumId, contentId)
        }

        fun editCommunityAlbumDetailContentDescription(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/update/", albumId, contentId)
        }

        fun editGroupAlbumDetailContentDescription(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/update/", groupId, albumId, contentId)
        }

        fun likeAlbumContent(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/likes/create/", albumId, contentId)
        }

        fun likeCommunityAlbumContent(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/likes/create/", albumId, contentId)
        }

        fun likeGroupAlbumContent(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/likes/create/", groupId, albumId, contentId)
        }

        fun unlikeAlbumContent(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/likes/delete/", albumId, contentId)
        }

        fun unlikeCommunityAlbumContent(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/likes/delete/", albumId, contentId)
        }

        fun unlikeGroupAlbumContent(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/likes/delete/", groupId, albumId, contentId)
        }

        // Posts / comments / likes
        fun createPost(): String {
            return format("activity/posts/create/")
        }

        fun createPostLike(postId: Int): String {
            return format("activity/posts/%d/likes/create/", postId)
        }

        fun deletePostLike(postId: Int): String {
            return format("activity/posts/%d/likes/delete/", postId)
        }

        fun createComment(postId: Int): String {
            return format("activity/posts/%d/comments/create/", postId)
        }

        fun createCommentLike(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/likes/create/", postId, commentId)
        }

        fun deleteCommentLike(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/likes/delete/", postId, commentId)
        }

        // Scheduled Posts
        val scheduledPosts: String
            get() = format("activity/posts/scheduled/")

        fun getGroupScheduledPosts(groupId: Int): String {
            return format("groups/%d/posts/scheduled/", groupId)
        }

        fun editPost(postId: Int): String {
            return format("activity/posts/%d/edit/", postId)
        }

        fun editScheduledPost(postId: Int): String {
            return format("activity/posts/scheduled/%d/update/", postId)
        }

        fun cancelScheduledPost(postId: Int): String {
            return format("activity/posts/scheduled/%d/cancel/", postId)
        }

        fun editGroupScheduledPost(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/scheduled/%2\$d/update/", groupId, postId)
        }

        fun cancelGroupScheduledPost(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/scheduled/%2\$d/cancel/", groupId, postId)
        }

        fun editGroupPost(groupId: Int, postId: Int): String {
            // These are sequential specifiers. Reordering the parameters would silently swap ids
            // in the path.
            return format("groups/%d/posts/%d/edit/", groupId, postId)
        }

        fun editPostComment(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/edit/", postId, commentId)
        }

        fun editGroupPostComment(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/edit/", groupId, postId, commentId)
        }

        fun deleteGroupPostComment(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/delete/", groupId, postId, commentId)
        }

        fun getPostCommentHistory(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/history/", postId, commentId)
        }

        fun getGroupPostCommentHistory(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/history/", groupId, postId, commentId)
        }

        fun getPostHistory(postId: Int): String {
            return format("activity/posts/%d/history/", postId)
        }

        fun muteProfile(id: Int): String {
            return format("account/memberships/%d/mutes/create/", id)
        }

        fun unmuteProfile(id: Int): String {
            return format("account/memberships/%d/mutes/delete/", id)
        }

        fun getProfile(id: Int): String {
            return format("account/memberships/%d/", id)
        }

        fun getMemberGroups(membershipId: Int): String {
            return format("account/memberships/%d/groups/", membershipId)
        }

        fun blockMembership(id: Int): String {
            return format("account/memberships/%d/blocked/create/", id)
        }

        fun unblockMembership(id: Int): String {
            return format("account/memberships/%d/blocked/delete/", id)
        }

        fun hideFeaturedContent(id: Int): String {
            return format("activity/featured-content/%d/hide/", id)
        }

        fun demoteFeaturedContent(id: Int): String {
            return format("activity/featured-content/%d/demote/", id)
        }

        /**
         * Leaderboards
         */
        val leaderBoardsAggregate: String
            get() = format("community/leaderboards/")

        val leaderboardsContributors: String
            get() = format("community/leaderboards/contributors/")

        val leaderboardsViewers: String
            get() = format("community/leaderboards/viewers/")

        val leaderboardsPosts: String
            get() = format("community/leaderboards/contributors/posts/")

        val leaderboardsComments: String
            get() = format("community/leaderboards/contributors/comments/")

        val leaderboardsCommentsGiven: String
            get() = format("community/leaderboards/contributors/comments/given/")

        val leaderboardsSharesGiven: String
            get() = format("community/leaderboards/contributors/shares/given/")

        val leaderboardsSharesReceived: String
            get() = format("community/leaderboards/contributors/shares/received/")

        val leaderboardsFollowers: String
            get() = format("community/leaderboards/contributors/followers/")

        val leaderboardsLogins: String
            get() = format("community/leaderboards/contributors/logins/")

        val leaderboardsLikesReceived: String
            get() = format("community/leaderboards/contributors/likes/received/")

        val leaderboardsLikesGiven: String
            get() = format("community/leaderboards/contributors/likes/given/")

        val leaderboardsProfileOpens: String
            get() = format("community/leaderboards/profiles/")

        val leaderboardsStreamDuration: String
            get() = format("community/leaderboards/contributors/streams/duration/")

        val leaderboardsStreamsStarted: String
            get() = format("community/leaderboards/contributors/streams/")

        /**
         * Albums
         */
        fun createAlbum(): String {
            return format("albums/create/")
        }

        fun getAlbumDetails(albumId: Int): String {
            return format("albums/%d/", albumId)
        }

        fun getCommunityAlbumDetails(albumId: Int): String {
            return format("community/albums/%d/", albumId)
        }

        fun getGroupAlbumDetails(groupId: Int, albumId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/", groupId, albumId)
        }

        fun getAlbumContentDetails(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/", albumId, contentId)
        }

        fun getGroupAlbumContentDetails(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/", groupId, albumId, contentId)
        }

        fun getCommunityAlbumContentDetails(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/", albumId, contentId)
        }

        /**
         * Gets the group album content comment history.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun getGroupAlbumContentCommentHistory(groupId: Int, albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/history/", groupId, albumId, albumContentId, commentId)
        }

        /**
         * Gets the community album content comment history.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun getCommunityAlbumContentCommentHistory(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/history/", albumId, albumContentId, commentId)
        }

        /**
         * Gets the album content comment history.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun getAlbumContentCommentHistory(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/history/", albumId, albumContentId, commentId)
        }

        /**
         * Deletes the group album content comment like.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteGroupAlbumContentCommentLike(groupId: Int, albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/likes/delete/", groupId, albumId, albumContentId, commentId)
        }

        /**
         * Deletes the community album content comment like.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteCommunityAlbumContentCommentLike(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/delete/", albumId, albumContentId, commentId)
        }

        /**
         * Deletes the album content comment like.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteAlbumContentCommentLike(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/delete/", albumId, albumContentId, commentId)
        }

        /**
         * Creates the group album content comment like.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun createGroupAlbumContentCommentLike(groupId: Int, albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/likes/create/", groupId, albumId, albumContentId, commentId)
        }

        /**
         * Creates the community album content comment like.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun createCommunityAlbumContentCommentLike(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/create/", albumId, albumContentId, commentId)
        }

        /**
         * Creates the album content comment like.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun createAlbumContentCommentLike(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/likes/create/", albumId, albumContentId, commentId)
        }

        /**
         * Edits the group album content comment.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun editGroupAlbumContentComment(groupId: Int, albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/edit/", groupId, albumId, albumContentId, commentId)
        }

        /**
         * Edits the community album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun editCommunityAlbumContentComment(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/edit/", albumId, albumContentId, commentId)
        }

        /**
         * Edits the album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun editAlbumContentComment(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/edit/", albumId, albumContentId, commentId)
        }

        /**
         * Deletes the group album content comment.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteGroupAlbumContentComment(groupId: Int, albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/%4\$d/delete/", groupId, albumId, albumContentId, commentId)
        }

        /**
         * Deletes the community album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteCommunityAlbumContentComment(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/%3\$d/delete/", albumId, albumContentId, commentId)
        }

        /**
         * Deletes the album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @param commentId         the comment id
         * @return The response data
         */
        fun deleteAlbumContentComment(albumId: Int, albumContentId: Int, commentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/%3\$d/delete/", albumId, albumContentId, commentId)
        }

        /**
         * Creates the group album content comment.
         *
         * @param groupId           the group id
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @return The response data
         */
        fun createGroupAlbumContentComment(groupId: Int, albumId: Int, albumContentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/comments/create/", groupId, albumId, albumContentId)
        }

        /**
         * Creates the community album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @return The response data
         */
        fun createCommunityAlbumContentComment(albumId: Int, albumContentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/comments/create/", albumId, albumContentId)
        }

        /**
         * Creates the album content comment.
         *
         * @param albumId           the album id
         * @param albumContentId    the album content id
         * @return The response data
         */
        fun createAlbumContentComment(albumId: Int, albumContentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/comments/create/", albumId, albumContentId)
        }

        fun getMemberAlbums(memberId: Int): String {
            return format("account/memberships/%d/albums/", memberId)
        }

        fun getAlbumContent(albumId: Int, contentId: Int): String {
            return format("albums/%1\$d/contents/%2\$d/", albumId, contentId)
        }

        fun getGroupAlbumContent(groupId: Int, albumId: Int, contentId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/%3\$d/", groupId, albumId, contentId)
        }

        fun getCommunityAlbumContent(albumId: Int, contentId: Int): String {
            return format("community/albums/%1\$d/contents/%2\$d/", albumId, contentId)
        }

        fun deleteAlbum(albumId: Int): String {
            return format("albums/%d/delete/", albumId)
        }

        fun deleteGroupAlbum(groupId: Int, albumId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/delete/", groupId, albumId)
        }

        fun deleteCommunityAlbum(albumId: Int): String {
            return format("community/albums/%d/delete/", albumId)
        }

        fun uploadMemberAlbumContents(albumId: Int): String {
            return format("albums/%d/contents/create/", albumId)
        }

        fun uploadGroupAlbumContents(groupId: Int, albumId: Int): String {
            return format("groups/%1\$d/albums/%2\$d/contents/create/", groupId, albumId)
        }

        fun uploadCommunityAlbumContents(albumId: Int): String {
            return format("community/albums/%d/contents/create/", albumId)
        }

        fun uploadMemberAlbumContentsUploadOnly(): String {
            return format("albums/contents/create/")
        }

        /**
         * Share endpoints
         * @param id The ID of the content (not parent).  For example, this would be albumId for normal albums, or contentId for content
         * @param type
         * @param group
         * @param parentContentId
         */
        fun shareContent(id: Int, type: SharedContentTypes?, group: Group?, parentContentId: Int, isCommunity: Boolean): String? {
            // When type is null, or is any SharedContentTypes value not listed here, the result is
            // null rather than a URL, so callers must handle a null return. For POST, STREAM,
            // ALBUM and ALBUM_CONTENT, a non-null group takes priority over isCommunity. EVENT
            // ignores both group and isCommunity.
            return when (type) {
                // POST has no community branch. With no group, it always uses the activity path,
                // even when isCommunity is true.
                SharedContentTypes.POST -> if (group != null) format("groups/%1\$d/posts/%2\$d/shares/create/", group.id, id) else format("activity/posts/%d/shares/create/", id)
                SharedContentTypes.STREAM -> if (group != null) format("groups/%1\$d/streams/%2\$d/shares/create/", group.id, id) else if (isCommunity) format("community/streams/%d/shares/create/", id) else format("streams/%d/shares/create/", id)
                SharedContentTypes.EVENT -> format("calendar/events/%d/share/", id)
                SharedContentTypes.ALBUM -> if (group != null) format("groups/%1\$d/albums/%2\$d/shares/create/", group.id, id) else if (isCommunity) format("community/albums/%d/shares/create/", id) else format("albums/%d/shares/create/", id)
                // For ALBUM_CONTENT, parentContentId is the album id and id is the content id. For
                // example, id 9 with parentContentId 4 and no group or community builds
                // "albums/4/contents/9/shares/create/". For every other type, parentContentId is
                // ignored.
                SharedContentTypes.ALBUM_CONTENT -> if (group != null) format("groups/%1\$d/albums/%2\$d/contents/%3\$d/shares/create/", group.id, parentContentId, id) else if (isCommunity) format("community/albums/%1\$d/contents/%2\$d/shares/create/", parentContentId, id) else format("albums/%1\$d/contents/%2\$d/shares/create/", parentContentId, id)
                else -> null
            }
        }

        /**
         * Messages
         */
        fun getMessageThreadDetails(threadId: String?): String {
            // A null threadId throws NullPointerException here. The id is inserted as a string and
            // is not validated.
            return format("messages/threads/%s/", threadId!!)
        }

        fun createMessage(): String {
            return format("messages/threads/messages/create/")
        }

        fun deleteMessage(threadId: String?, messageId: String?): String {
            // Both ids must be non-null or the call throws. Neither one is checked against the
            // positive-id rule.
            return format("messages/threads/%1\$s/messages/%2\$s/delete/", threadId!!, messageId!!)
        }

        fun deleteMessageThread(threadId: String?): String {
            // A null threadId throws NullPointerException.
            return format("messages/threads/%s/delete/", threadId!!)
        }

        /*
         * Walkthroughs
         */
        fun getNextWalkthroughStep(walkthroughId: Int, stepId: Int): String {
            return format("walkthroughs/%1\$d/modules/%2\$d/next/", walkthroughId, stepId)
        }

        fun getWalkthrough(walkthroughId: Int): String {
            return format("walkthroughs/%d/", walkthroughId)
        }

        fun skipWalkthrough(walkthroughId: Int): String {
            return format("walkthroughs/%d/skip/", walkthroughId)
        }

        fun skipWalkthroughStep(walkthroughId: Int, stepId: Int): String {
            return format("walkthroughs/%1\$d/modules/%2\$d/next/", walkthroughId, stepId)
        }

        /**
         * Followers
         */
        fun createMembershipFollower(membershipId: Int): String {
            return format("account/memberships/%d/followers/create/", membershipId)
        }

        fun deleteMembershipFollower(membershipId: Int): String {
            return format("account/memberships/%d/followers/delete/", membershipId)
        }

        /**
         * START - Groups
         * A set collection of group endpoints
         */

        fun searchGroupDirectory(groupId: Int): String {
            return format("groups/%d/search/", groupId)
        }

        fun joinGroup(groupId: Int): String {
            return format("groups/%d/join/", groupId)
        }

        fun requestJoinGroup(groupId: Int): String {
            return format("groups/%d/requests/create/", groupId)
        }

        fun getGroupMembers(groupId: Int): String {
            return format("groups/%d/members/", groupId)
        }

        fun getGroupEvents(groupId: Int): String {
            return format("groups/%d/events/", groupId)
        }

        /**
         * Path: community/directory/groups/search/
         */
        val searchGroups: String
            get() = format("community/directory/groups/search/")

        fun getPendingGroupRequests(groupId: Int): String {
            return format("groups/%d/members/requests/pending/", groupId)
        }

        fun getPendingGroupInvites(groupId: Int): String {
            return format("groups/%d/members/invites/pending/", groupId)
        }

        fun leaveGroup(groupId: Int): String {
            // The membership id comes from Dalrador at the moment of the call, not from a parameter,
            // so this URL always removes the current member.
            return format("groups/%1\$d/members/%2\$d/delete/", groupId, Dalrador.getMembershipId())
        }

        fun bulkAcceptGroupRequests(groupId: Int): String {
            return format("groups/%d/members/requests/approve/bulk/", groupId)
        }

        fun bulkDeclineGroupRequests(groupId: Int): String {
            return format("groups/%d/members/requests/decline/bulk/", groupId)
        }

        fun cancelGroupInvite(groupId: Int, membershipId: Int): String {
            return format("groups/%1\$d/members/invites/%2\$d/delete/", groupId, membershipId)
        }

        /*
         * END - Groups
         */

        fun getGroupDetails(groupId: Int): String {
            return format("account/memberships/%d/", groupId)
        }

        // Locations
        fun getGroupLocations(groupId: Int): String {
            return format("groups/%d/locations/", groupId)
        }

        fun createGroupLocation(groupId: Int): String {
            return format("groups/%d/locations/create/", groupId)
        }

        fun editGroupLocation(groupId: Int, locationId: Int): String {
            return format("groups/%1\$d/locations/%2\$d/update/", groupId, locationId)
        }

        fun deleteGroupLocation(groupId: Int, locationId: Int): String {
            return format("groups/%1\$d/locations/%2\$d/delete/", groupId, locationId)
        }

        // Members
        fun removeGroupMember(groupId: Int, memberId: Int): String {
            return format("groups/%1\$d/members/%2\$d/delete/", groupId, memberId)
        }

        fun promoteGroupMember(groupId: Int, memberId: Int): String {
            return format("groups/%1\$d/members/%2\$d/promote/", groupId, memberId)
        }

        fun demoteGroupMember(groupId: Int, memberId: Int): String {
            return format("groups/%1\$d/members/%2\$d/demote/", groupId, memberId)
        }

        fun updateGroupAvatar(groupId: Int): String {
            return format("groups/%d/settings/avatar/update/", groupId)
        }

        fun updateGroupCoverPhoto(groupId: Int): String {
            return format("groups/%d/settings/cover/update/", groupId)
        }

        fun getGroupSubscriptionPlans(groupId: Int): String {
            return format("groups/%d/plans/", groupId)
        }

        fun createGroupPlanSubscription(groupId: Int): String {
            return format("groups/%d/plans/subscriptions/create/", groupId)
        }

        val groupCategories: String
            get() = format("community/categories/")

        fun createGroup(): String {
            return format("groups/create/")
        }

        // Groups

        fun getGroupFeed(groupId: Int): String {
            return format("groups/%d/feed/", groupId)
        }

        fun getGroupNotifications(groupId: Int): String {
            return format("groups/%d/notifications/", groupId)
        }

        fun getGroupTags(groupId: Int): String {
            return format("groups/%d/hashtags/", groupId)
        }

        fun getGroupCheckins(groupId: Int): String {
            return format("groups/%d/checkins/", groupId)
        }

        fun getGroupPostDetails(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/", groupId, postId)
        }

        fun createGroupPost(groupId: Int): String {
            return format("groups/%d/posts/create/", groupId)
        }

        fun createGroupComment(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/create/", groupId, postId)
        }

        fun createGroupPostLike(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/likes/create/", groupId, postId)
        }

        fun deleteGroupPostLike(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/likes/delete/", groupId, postId)
        }

        fun createGroupPostCommentLike(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/likes/create/", groupId, postId, commentId)
        }

        fun deleteGroupPostCommentLike(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/likes/delete/", groupId, postId, commentId)
        }

        fun uploadGroupAlbumContentsUploadOnly(groupId: Int): String {
            return format("groups/%d/albums/contents/create/", groupId)
        }

        fun acceptGroupInvite(groupId: Int, inviteKey: String): String {
            // inviteKey is a String, so it skips validation and is inserted as given. Only groupId
            // is checked.
            return format("groups/%1\$d/members/invites/%2\$s/accept/", groupId, inviteKey)
        }

        fun declineGroupInvite(groupId: Int, inviteKey: String): String {
            // Same as the accept path: the key is not validated and only groupId is checked.
            return format("groups/%1\$d/members/invites/%2\$s/decline/", groupId, inviteKey)
        }

        fun createGroupRequest(groupId: Int): String {
            return format("groups/%d/requests/create/", groupId)
        }

        // Rewards
        fun getRewardOutgoing(rewardId: Int): String {
            return format("rewards/%1\$d/outgoing/", rewardId)
        }

        fun getRewardBounties(membershipId: Int): String {
            return format("rewards/%1\$d/bounties/", membershipId)
        }

        /*
         * Context: Gets a membership's points history
         * @param membershipId REQUIRED
         */
        fun getMembershipPointHistory(membershipId: Int): String {
            return format("account/memberships/%1\$d/points/activity/", membershipId)
        }

        /*
         * Forums
         */

        fun getDiscussion(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/", forumId, discussionId)
        }

        fun pinDiscussion(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/pin/", forumId, discussionId)
        }

        fun getDiscussionReplies(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/", forumId, discussionId)
        }

        fun followForum(forumId: Int): String {
            return format("topics/%d/follow/", forumId)
        }

        fun unfollowForum(forumId: Int): String {
            return format("topics/%d/unfollow/", forumId)
        }

        fun followDiscussion(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/follow/", forumId, discussionId)
        }

        fun unfollowDiscussion(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/unfollow/", forumId, discussionId)
        }

        fun closeDiscussion(topicId: Int, discussionId: Int): String {
            // These are sequential %d specifiers with the topic first.
            return format("topics/%d/discussions/%d/close/", topicId, discussionId)
        }

        fun createDiscussion(forumId: Int): String {
            return format("topics/%d/discussions/create/", forumId)
        }

        fun editDiscussion(fourumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/update/", fourumId, discussionId)
        }

        fun getDiscussions(forumId: Int): String {
            return format("topics/%d/discussions/", forumId)
        }

        fun getDiscussionRepliesByAuthor(membershipId: Int): String {
            return format("account/memberships/%d/replies/", membershipId)
        }

        fun searchDiscussionsByTitle(forumId: Int): String {
            return format("topics/%d/discussions/search/", forumId)
        }

        val forums: String
            get() = format("topics/")

        fun getForumDiscussions(forumId: Int): String {
            return format("topics/%d/discussions/", forumId)
        }

        fun createForumDiscussionVote(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/votes/create/", forumId, discussionId)
        }

        fun deleteForumDiscussionVote(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/votes/delete/", forumId, discussionId)
        }

        fun createDiscussionReply(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/create/", forumId, discussionId)
        }

        fun createDiscussionReplyVote(forumId: Int, discussionId: Int, replyId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/%3\$d/votes/create/", forumId, discussionId, replyId)
        }

        fun deleteDiscussionReplyVote(forumId: Int, discussionId: Int, replyId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/%3\$d/votes/delete/", forumId, discussionId, replyId)
        }

        /*
         * Events
        */
        // Path: calendar/events/

        val events: String
            get() = format("calendar/events/")

        // Returns a list of event attendees
        fun getEventAttendees(eventId: Int): String {
            return format("calendar/events/%d/attendees/", eventId)
        }

        // Returns a list of event attendees for a group
        fun getGroupEventAttendees(groupId: Int, eventId: Int): String {
            // Sequential %d, with the group first and then the event.
            return format("groups/%d/events/%d/attendees/", groupId, eventId)
        }

        // Attend a public event
        fun attendEvent(eventId: Int): String {
            // The attendee segment is filled with the current membership id from Dalrador, so this
            // only ever registers the signed-in member.
            return format("calendar/events/%1\$d/attendees/%2\$d/create/", eventId, Dalrador.getMembershipId())
        }

        // Unattend an event
        fun unattendEvent(eventId: Int): String {
            return format("calendar/events/%1\$d/attendees/%2\$d/delete/", eventId, Dalrador.getMembershipId())
        }

        // POST: Accept invitation
        fun eventGroupInvitationeAccept(groupId: Int, eventId: Int, inviteId: Long): String {
            // inviteId is a Long, so %d formats it correctly, but it is not checked by the
            // positive-id rule in format. Only groupId and eventId are checked.
            return format("groups/%d/events/%d/invites/%d/accept/", groupId, eventId, inviteId)
        }

        // POST: DECLINE invitation
        fun eventGroupInvitationDecline(groupId: Int, eventId: Int, inviteId: Long): String {
            return format("groups/%d/events/%d/invites/%d/decline/", groupId, eventId, inviteId)
        }

        // POST: Accept invitation
        fun eventInvitationAccept(eventId: Int, inviteId: Long): String {
            // As with the group variant, the Long inviteId skips validation, and only eventId is
            // checked.
            return format("calendar/events/%d/invites/%d/accept/", eventId, inviteId)
        }

        // POST: DECLINE invitation
        fun eventInvitationDecline(eventId: Int, inviteId: Long): String {
            return format("calendar/events/%d/invites/%d/decline/", eventId, inviteId)
        }

        // POST: Bulk Invite
        fun eventInviteBulk(eventId: Int): String {
            return format("calendar/events/%d/invites/create/bulk/", eventId)
        }

        // Attend a group event
        fun attendGroupEvent(eventId: Int, groupId: Int): String {
            // Parameter order (eventId, groupId) is the reverse of path order, and the positional
            // specifiers put groupId first. Swapping the arguments at a call site would still
            // build a valid-looking URL with the two ids exchanged.
            return format("groups/%1\$d/events/%2\$d/attendees/%3\$d/create/", groupId, eventId, Dalrador.getMembershipId())
        }

        // Unattend a group event
        fun unattendGroupEvent(eventId: Int, groupId: Int): String {
            // Same reversed parameter order as attendGroupEvent. The membership id again comes
            // from Dalrador.
            return format("groups/%1\$d/events/%2\$d/attendees/%3\$d/delete/", groupId, eventId, Dalrador.getMembershipId())
        }

        // Returns the details of a public event
        fun getEventDetails(eventId: Int): String {
            return format("calendar/events/%d/", eventId)
        }

        // Returns the details of a group event
        fun getGroupEventDetails(groupId: Int, eventId: Int): String {
            return format("groups/%1\$d/events/%2\$d/", groupId, eventId)
        }

        // Returns a list of events created / organized by a member
        fun getMemberEvents(memberId: Int): String {
            return format("account/memberships/%d/events/", memberId)
        }

        // Share an event
        fun shareEvent(eventId: Int): String {
            return format("calendar/events/%d/share/", eventId)
        }

        // Returns a list of a member's checkins
        fun getMemberCheckins(memberId: Int): String {
            return format("account/memberships/%d/checkins/", memberId)
        }

        // Returns the details of a location
        fun getLocationDetails(locationId: Int): String {
            return format("locations/%d/", locationId)
        }

        // Creates a checkin
        fun createCheckin(): String {
            return format("activity/checkins/create/")
        }

        // Path: account/memberships/
        val storeMembershipForPoints: String
            get() = format("account/memberships/")

        fun placeBidOnAuction(auctionId: Int): String {
            return format("community/store/%1\$d/bids/create/", auctionId)
        }

        fun getStoreItem(itemId: Int): String {
            return format("community/store/%d/", itemId)
        }

        fun getCommunityStoreItem(itemId: Int): String {
            return format("community/listings/%d/", itemId)
        }

        fun getMemberStore(memberId: Int): String {
            return format("account/memberships/%d/store/", memberId)
        }

        fun deleteGroupListing(groupId: Int, listingId: Int): String {
            return format("groups/%1\$d/listings/%2\$d/delete", groupId, listingId)
        }

        fun createOrder(storeItemId: Int): String {
            return format("community/store/%1\$d/orders/create/", storeItemId)
        }

        /**
         * Get store bundles
         */
        val storeBundles: String
            get() = format("store/")

        /**
         * Get store auctions
         */
        val storeAuctions: String
            get() = format("store/")

        /**
         * Get store timed listings
         */
        val storeTimedListings: String
            get() = format("store/")

        /**
         * Get store exclusive listings
         */
        val storeExclusiveListings: String
            get() = format("store/")

        fun createCommunityStoreOrder(communityStoreId: Int): String {
            return format("community/store/%1\$d/orders/create/", communityStoreId)
        }

        fun purchase(listingId: Int): String {
            return format("community/store/%d/orders/create/", listingId)
        }

        /**
         * Raffle listings
         */
        val raffleListings: String
            get() = format("raffles/")

        /**
         * Member Raffle listings
         */
        val memberRaffleListings: String
            get() = format("raffles/mine/")

        /**
         * Raffle listings details
         */
        fun getRaffleDetails(raffleId: Int): String {
            return format("raffles/%1\$d/", raffleId)
        }

        /**
         * Purchase Raffle ticket
         */
        fun purchaseRaffleTicket(raffleId: Int): String {
            return format("raffles/%1\$d/purchase/", raffleId)
        }

        /**
         * Raffle listings claim
         */
        fun getRaffleClaim(raffleId: Int): String {
            return format("raffles/%1\$d/claim/", raffleId)
        }

        /**
         * Streams
         */
        fun getStream(streamId: Int): String {
            return format("streams/%d/", streamId)
        }

        fun getGroupStream(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/", groupId, streamId)
        }

        fun getCommunityStream(streamId: Int): String {
            return format("community/streams/%d/", streamId)
        }

        fun getMemberStreams(memberId: Int): String {
            return format("account/memberships/%d/streams/", memberId)
        }

        fun getEventStreams(eventId: Int): String {
            return format("calendar/events/%d/streams/", eventId)
        }

        fun deleteStream(streamId: Int): String {
            return format("streams/%d/delete/", streamId)
        }

        fun deleteGroupStream(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/delete/", groupId, streamId)
        }

        fun deleteCommunityStream(streamId: Int): String {
            return format("community/streams/%d/delete/", streamId)
        }

        fun terminateGroupStream(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/terminate/", groupId, streamId)
        }

        fun terminateCommunityStream(streamId: Int): String {
            return format("community/streams/%d/terminate/", streamId)
        }

        fun terminateStream(streamId: Int): String {
            return format("streams/%d/terminate/", streamId)
        }

        fun getStreamViewers(streamId: Int): String {
            return format("streams/%d/viewers/", streamId)
        }

        fun getGroupStreamViewers(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/viewers/", groupId, streamId)
        }

        fun getCommunityStreamViewers(streamId: Int): String {
            return format("community/streams/%d/viewers/", streamId)
        }

        // Get group's settings
        fun getGroupStreamSettings(groupId: Int): String {
            return format("groups/%d/settings/streams/dashboard/update/", groupId)
        }

        // update group's settings
        fun updateGroupStreamSettings(groupId: Int): String {
            return format("groups/%d/settings/streams/dashboard/update/", groupId)
        }

        // Get member's personal settings fro streams in a group
        fun getPersonalGroupStreamSettings(groupId: Int): String {
            return format("groups/%d/membership/settings/streams/dashboard/update/", groupId)
        }

        // Update member's personal settings fro streams in a group
        fun updatePersonalGroupStreamSettings(groupId: Int): String {
            return format("groups/%d/membership/settings/streams/dashboard/update/", groupId)
        }


        // Clips
        fun getStreamMarkers(streamId: Int): String {
            return format("streams/%d/markers/", streamId)
        }

        fun editStreamMarker(streamId: Int, streamMarkerId: Int): String {
            return format("streams/%1\$d/markers/%2\$d/edit/", streamId, streamMarkerId)
        }

        fun deleteStreamMarker(streamId: Int, streamMarkerId: Int): String {
            return format("streams/%1\$d/markers/%2\$d/delete/", streamId, streamMarkerId)
        }

        fun getGroupStreamMarkers(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/markers/", groupId, streamId)
        }

        fun editGroupStreamMarker(groupId: Int, streamId: Int, streamMarkerId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/markers/%3\$d/edit/", groupId, streamId, streamMarkerId)
        }

        fun deleteGroupStreamMarker(groupId: Int, streamId: Int, streamMarkerId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/markers/%3\$d/delete/", groupId, streamId, streamMarkerId)
        }

        fun getCommunityStreamMarkers(streamId: Int): String {
            return format("community/streams/%d/markers/", streamId)
        }

        fun editCommunityStreamMarker(streamId: Int, streamMarkerId: Int): String {
            return format("community/streams/%1\$d/markers/%2\$d/edit/", streamId, streamMarkerId)
        }

        fun deleteCommunityStreamMarker(streamId: Int, streamMarkerId: Int): String {
            return format("community/streams/%1\$d/markers/%2\$d/delete/", streamId, streamMarkerId)
        }

        fun getStreamMarkerListTaggedMemberships(streamId: Int, streamMarkerId: Int): String {
            return format("streams/%1\$d/markers/%2\$d/tagged-members/", streamId, streamMarkerId)
        }

        fun getMembersMutedInStream(streamId: Int): String {
            return format("streams/%1\$d/viewers/muted/", streamId)
        }

        // Muting members in a stream
        fun muteMemberInStream(streamId: Int, membershipId: Int): String {
            return format("streams/%1\$d/viewers/%2\$d/mute/", streamId, membershipId)
        }

        fun unMuteMemberInStream(streamId: Int, membershipId: Int): String {
            return format("streams/%1\$d/viewers/%2\$d/unmute/", streamId, membershipId)
        }

        fun checkIfMutedOnStream(streamId: Int): String {
            return format("streams/%1\$d/chat/messages/create/", streamId)
        }

        //group
        fun getMembersMutedInGroupStream(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/chat/muted/", groupId, streamId)
        }

        // Muting members in a group stream
        fun muteMemberInGroupStream(groupId: Int, streamId: Int, membershipId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/chat/%3\$d/mute/", groupId, streamId, membershipId)
        }

        fun unMuteMemberInGroupStream(groupId: Int, streamId: Int, membershipId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/chat/%3\$d/unmute/", groupId, streamId, membershipId)
        }

        fun checkIfMutedOnGroupStream(streamId: Int): String {
            return format("groups/streams/%1\$d/chat/messages/create/", streamId)
        }

        //Community
        fun getMembersMutedInCommunityStream(streamId: Int): String {
            return format("community/streams/%1\$d/viewers/muted/", streamId)
        }

        // Muting members in a community stream
        fun muteMemberInCommunityStream(streamId: Int, membershipId: Int): String {
            return format("community/streams/%1\$d/viewers/%2\$d/mute/", streamId, membershipId)
        }

        fun unMuteMemberInCommunityStream(streamId: Int, membershipId: Int): String {
            return format("community/streams/%1\$d/viewers/%2\$d/unmute/", streamId, membershipId)
        }

        fun checkIfMutedOnCommunityStream(streamId: Int): String {
            return format("community/streams/%1\$d/chat/messages/create/", streamId)
        }

        // Networks
        fun getCommunityNetwork(networkId: String?): String {
            // A null networkId throws NullPointerException. The value is inserted as text.
            return format("community/settings/networks/%1\$s/", networkId!!)
        }

        fun getMembershipNetwork(networkId: String?): String {
            // A null networkId throws NullPointerException.
            return format("settings/membership/networks/%1\$s/", networkId!!)
        }

        fun getGroupNetwork(groupId: Int, networkId: String?): String {
            // Only groupId is checked. networkId must be non-null.
            return format("groups/%1\$d/settings/networks/%2\$s/", groupId, networkId!!)
        }

        fun getGroupMemberNetwork(groupId: Int, networkId: String?): String {
            // Only groupId is checked, and networkId must be non-null.
            return format("groups/%1\$d/membership/settings/networks/%2\$s/", groupId, networkId!!)
        }

        // Get Community Streams
        val communityStreams: String
            get() = format("streams/")

        // Start stream / create stream schedule
        fun postCreateStream(): String {
            return format("streams/create/")
        }

        // Checks stream schedule availability
        fun postPersonalCheckTimeAvailability(): String {
            return format("streams/check-time-availability/")
        }

        // Checks stream schedule availability
        fun postCommunityCheckTimeAvailability(): String {
            return format("community/streams/check-time-availability/")
        }

        // Checks stream schedule availability
        fun postGroupCheckTimeAvailability(groupId: Int): String {
            return format("groups/%1\$d/streams/check-time-availability/", groupId)
        }

        // Update stream schedule
        fun postUpdateStream(streamId: Int): String {
            return format("streams/%1\$d/update/", streamId)
        }

        // Start stream / create stream schedule
        fun postCreateCommunityStream(): String {
            return format("community/streams/create/")
        }

        // Update community stream schedule
        fun postUpdateCommunityStream(streamId: Int): String {
            return format("community/streams/%1\$d/update/", streamId)
        }

        // Groups streams etc..
        fun getGroupStreams(groupId: Int): String {
            return format("groups/%1\$d/streams/", groupId)
        }

        fun postCreateGroupStream(groupId: Int): String {
            return format("groups/%1\$d/streams/create/", groupId)
        }

        fun postUpdateGroupStream(groupId: Int, streamId: Int): String {
            return format("groups/%1\$d/streams/%2\$d/update/", groupId, streamId)
        }

        /**
         * Get community by associated associated bundle id
         * @return endpoint to get community from associated bundle id
         */
        fun getCommunityByAssociatedBundleId(context: Context?): String {
            // The app id comes from ModuleUtils using the given context and is inserted as text,
            // so it gets no id validation.
            val appId = ModuleUtils.getAppId(context)

            return format("apps/%s/community/", appId)
        }

        /**
         * Get poll details
         * @param pollId Poll ID
         * @return endpoint to get poll details
         */
        fun getPollDetails(pollId: Int): String {
            return format("activity/polls/%d/", pollId)
        }

        /**
         * Get community poll details
         * @param pollId Poll ID
         * @return endpoint to get poll details
         */
        fun getCommunityPollDetails(pollId: Int): String {
            return format("community/polls/%d/", pollId)
        }

        /**
         * Get group poll details
         * @param groupId
         * @param pollId
         * @return endpoint to get poll details
         */
        fun getGroupPollDetails(groupId: Int, pollId: Int): String {
            return format("groups/%1\$d/polls/%2\$d/", groupId, pollId)
        }

        /**
         * Post Poll Vote
         * @param pollId Poll ID
         * @param choiceId Choice ID
         * @return Endpoint to create vote
         */
        fun createPollVote(pollId: Int, choiceId: Int): String {
            return format("activity/polls/%1\$d/choices/%2\$d/votes/create/", pollId, choiceId)
        }

        /**
         * Post Community Poll Vote
         * @param pollId Poll ID
         * @param choiceId Choice ID
         * @return Endpoint to create vote
         */
        fun createCommunityPollVote(pollId: Int, choiceId: Int): String {
            return format("community/polls/%1\$d/choices/%2\$d/votes/create/", pollId, choiceId)
        }

        /**
         * Post Group Poll Vote
         * @param groupId group
         * @param pollId Poll ID
         * @param choiceId Choice ID
         * @return Endpoint to create vote
         */
        fun createGroupPollVote(groupId: Int, pollId: Int, choiceId: Int): String {
            return format("groups/%1\$d/polls/%2\$d/choices/%3\$d/votes/create/", groupId, pollId, choiceId)
        }

        /**
         * Get member polls posts
         * @param memberId Member ID
         */
        fun getMemberPolls(memberId: Int): String {
            return format("account/memberships/%d/posts/", memberId)
        }

        /**
         * Get community announcement
         * @param announcementId
         */
        fun getCommunityAnnouncement(announcementId: Int): String {
            return format("community/broadcasts/%d/", announcementId)
        }

        /**
         * Get group group announcements
         * @param groupId
         */
        fun getGroupAnnouncements(groupId: Int): String {
            return format("groups/%d/broadcasts/", groupId)
        }

        /**
         * Get group group announcement
         * @param groupId
         * @param announcementId
         */
        fun getGroupAnnouncement(groupId: Int, announcementId: Int): String {
            return format("groups/%1\$d/broadcasts/%2\$d/", groupId, announcementId)
        }

        /**
         * Post group anouncements
         * @param groupId
         */
        fun createGroupAnnouncement(groupId: Int): String {
            return format("groups/%1\$d/broadcasts/create/", groupId)
        }

        /**
         * Update group anouncements
         * @param groupId
         * @param announcementId
         */
        fun updateGroupAnnouncement(groupId: Int, announcementId: Int): String {
            return format("groups/%1\$d/broadcasts/%2\$d/update/", groupId, announcementId)
        }

        /**
         * Delete community announcement
         * @param announcementId
         */
        fun deleteAnnouncement(announcementId: Int): String {
            return format("community/broadcasts/%d/delete/", announcementId)
        }

        /**
         * Delete group community announcement
         * @param groupId
         * @param announcementId
         */
        fun deleteGroupAnnouncement(groupId: Int, announcementId: Int): String {
            return format("groups/%1\$d/broadcasts/%2\$d/delete/", groupId, announcementId)
        }

        fun updateCommunityCoverphoto(): String {
            return format("community/settings/cover/update/")
        }

        fun getMemberPosts(memberId: Int): String {
            return format("account/memberships/%d/posts/", memberId)
        }

        fun getMemberTags(memberId: Int): String {
            return format("account/memberships/%d/hashtags/", memberId)
        }

        fun getFollowers(memberId: Int): String {
            return format("account/memberships/%d/followers/", memberId)
        }

        fun getFollowing(memberId: Int): String {
            return format("account/memberships/%d/following/", memberId)
        }

        /*
     * Mentions
     */

        fun removePostMention(postId: Int): String {
            return format("activity/posts/%d/mentions/delete/", postId)
        }

        fun removeGroupPostMention(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/mentions/delete/", groupId, postId)
        }

        fun removeDiscussionReplyMention(topicId: Int, discussionId: Int, replyId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/%3\$d/mentions/delete/", topicId, discussionId, replyId)
        }

        fun removePostCommentMention(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/mentions/delete/", postId, commentId)
        }

        fun removeGroupPostCommentMention(groupId: Int, postId: Int, commentId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/comments/%3\$d/mentions/delete/", groupId, postId, commentId)
        }

        // Reporting
        fun reportContent(contentId: Int, contentType: String?): String {
            // contentType comes first in the path even though it is the second parameter.
            // Positional specifiers handle the reordering. A null contentType throws.
            return format("flags/%1\$s/%2\$d/create/", contentType!!, contentId)
        }

        fun reportGroupContent(groupId: Int, contentType: String?, contentId: Int): String {
            // Only groupId and contentId go through the id check. contentType must be non-null.
            return format("groups/%1\$d/flags/%2\$s/%3\$d/create/", groupId, contentType!!, contentId)
        }

        fun reportHashtag(tagName: String?): String {
            // The tag name is inserted without encoding. A null tagName throws.
            return format("flags/hashtags/%s/create/", tagName!!)
        }

        /**
         * Delete Billing Credit Card
         * @param cardId
         */
        fun deleteBillingCreditCard(cardId: String?): String {
            // Card ids are strings, so they are not checked against the positive-id rule. A null
            // cardId throws.
            return format("settings/billing/cards/%s/delete/", cardId!!)
        }

        /**
         * Deletes a post
         * @param postId
         */
        fun deletePost(postId: Int): String {
            return format("activity/posts/%d/delete/", postId)
        }

        /**
         * Deletes a group post
         * @param groupId
         * @param postId
         */
        fun deleteGroupPost(groupId: Int, postId: Int): String {
            return format("groups/%1\$d/posts/%2\$d/delete/", groupId, postId)
        }

        /**
         * Deletes a checkin
         * @param checkinId
         */
        fun deleteCheckin(checkinId: Int): String {
            return format("activity/checkins/%d/delete/", checkinId)
        }

        /**
         * Deletes a group checkin
         * @param groupId
         * @param checkinId
         */
        fun deleteGroupCheckin(groupId: Int, checkinId: Int): String {
            // Sequential %d: group, then checkin.
            return format("groups/%d/checkins/%d/delete/", groupId, checkinId)
        }

        /**
         * Deletes a event
         * @param eventId
         */
        fun deleteEvent(eventId: Int): String {
            return format("calendar/events/%d/delete/", eventId)
        }

        /**
         * Deletes a group event
         * @param groupId
         * @param eventId
         */
        fun deleteGroupEvent(groupId: Int, eventId: Int): String {
            return format("groups/%1\$d/events/%2\$d/delete/", groupId, eventId)
        }

        /**
         * Deletes a post comment
         * @param postId
         * @param commentId
         */
        fun deletePostComment(postId: Int, commentId: Int): String {
            return format("activity/posts/%1\$d/comments/%2\$d/delete/", postId, commentId)
        }

        /**
         * Discussions
         */
        fun deleteForum(forumId: Int): String {
            return format("topics/%d/delete/", forumId)
        }

        fun deleteDiscussion(forumId: Int, discussionId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/delete/", forumId, discussionId)
        }

        fun deleteReply(forumId: Int, discussionId: Int, replyId: Int): String {
            return format("topics/%1\$d/discussions/%2\$d/replies/%3\$d/delete/", forumId, discussionId, replyId)
        }

        fun createGroupInvite(groupId: Int, membershipId: Int): String {
            return format("groups/%1\$d/members/invites/%2\$d/create/", groupId, membershipId)
        }

        fun promoteAdmins(): String {
            return format("pages/admins/create/bulk/")
        }

        val donationCauses: String
            get() = format("categories/causes/")

        val donationCauseListings: String
            get() = format("store/")

        // Returned without the API base URL
        fun getSubscriptionsSettingsURL(baseDomain: String?): String {
            // This is built with the default-locale String.format and not with the private format,
            // so it skips the API base URL and the id check. A null baseDomain is formatted as the
            // text "null".
            return String.format("%s/settings/subscriptions/", baseDomain)
        }

        val subscriptionPlans: String
            get() = format("payments/plans/")

        fun prevalidateSubscriptionPurchase(): String {
            return format("payments/prevalidate/")
        }

        fun validateSubscriptionPurchase(): String {
            return format("payments/validate/")
        }

        // Returns a relative path, without the API base URL
        fun getMemberPointsActivity(memberID: Int): String {
            return format("account/memberships/%d/points/activity/", memberID)
        }

        /**
         * DFT Builder endpoints
         * @param membershipID
         */
        fun getPersonalDFTs(membershipID: Int): String {
            return format("account/memberships/%1\$d/dfts/", membershipID)
        }

        fun getDFT(dftID: Int): String {
            return format("account/memberships/dfts/%1\$d/", dftID)
        }

        fun postDFT(dftID: Int): String {
            return format("account/memberships/dfts/%1\$d/", dftID)
        }


        /**
         * This is a fixed absolute URL that does not use the API base URL, so changes to the base
         * in format do not affect it.
         */
        val messagingSocket: String
            get() = Request.getServerUrl("https://realtime.platform.example/message")

        /**
         * This is also a fixed absolute URL, separate from the API base used by format.
         */
        val streamChat: String
            get() = Request.getServerUrl("https://realtime.platform.example/stream")

    }

    /**
     * All of these are fixed paths with no arguments. They use the outer format, so they get the
     * shared base URL.
     */
    class PerfectGame {

        /**
         * Instances are blocked in the same way as the outer class.
         */
        init {
            throw InstantiationError("Creating instances of this class is not allowed.")
        }

        /**
         * Each getter rebuilds its URL on every read.
         */
        companion object {

            /**
             * [GET] Returns a list of all ranking systems for each version of ranking data for players.
             *
             */
            val pGRankingsPlayersVersions: String
                get() = format("community/rankings/players/ranking-versions/")

            /**
             * [GET] Returns a list of all ranking classes for the current version of ranking data for players.
             *
             */
            val pGRankingsPlayersRankingClassesRankIds: String
                get() = format("community/rankings/players/ranking-classes/")

            /**
             * [GET] Returns a list of the draft class logo and ranking id
             *
             */
            val pGRankingsPlayersDraftClassRankIds: String
                get() = format("community/rankings/players/draftclass/ranking-ids/")

            /**
             * [GET] Returns a list of all ranking classes
             *
             */
            val pGRankingsPlayersClasses: String
                get() = format("community/rankings/players/ranking-classes/")

            /**
             * [GET] Returns Player data from the draft class ranking
             *
             */
            val pGRankingsPlayersDraftClass: String
                get() = format("community/rankings/players/draftclass/")

            /**
             * [GET] Returns Player data from the college ranking.
             *
             */
            val pGRankingsPlayersCollege: String
                get() = format("community/rankings/players/college/")

            /**
             * [GET] Returns the filters to be used when requesting college player ranking information.
             *
             */
            val pGRankingsPlayersCollegeFilters: String
                get() = format("community/rankings/players/college/filters/")

            /**
             * [GET] List of available ranking ids, information about them, and their corresponding events that correspond to the incoming state for the highschool rankings
             *
             */
            val pGRankingPlayersHighSchoolRankingIds: String
                get() = format("community/rankings/players/highschool/ranking-ids/")

            /**
             * [GET] Returns top 50 ranking for the high school graduating year
             *
             */
            val pGRankingPlayersHighSchoolTop50: String
                get() = format("community/rankings/players/highschool/top50/")

            /**
             * [GET] Returns state ranking for the state category and high school graduating year selected
             *
             */
            val pGRankingPlayersHighSchoolState: String
                get() = format("community/rankings/players/highschool/state/")

            /**
             * [GET] Returns national ranking for high school graduating year selected
             *
             */
            val pGRankingPlayersHighSchoolNational: String
                get() = format("community/rankings/players/highschool/national/")

            /**
             * [GET] List of available ranking ids, information about them, and their corresponding events that correspond to the incoming state for the travel team rankings
             *
             */
            val pGRankingTeamRankingIds: String
                get() = format("community/rankings/teams/ranking-ids/")

            /**
             * [GET] Returns a national ranking for the travel team league and graduating class requested
             *
             */
            val pGRankingTeamTravelNational: String
                get() = format("community/rankings/teams/travel/national/")

            /**
             * [GET] Returns a ranking for a specified state and region for the travel team league
             *
             */
            val pGRankingTeamTravelRegional: String
                get() = format("community/rankings/teams/travel/regional/")
        }
    }
}
