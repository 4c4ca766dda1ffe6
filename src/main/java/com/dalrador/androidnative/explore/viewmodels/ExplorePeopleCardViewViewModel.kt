/*
 * Holds one Membership for a people card and sends its follow and unfollow requests through
 * ExploreRepository as optimistic updates. The membership's isFollowing flag, the isFollowing
 * LiveData and the view callback change before the request goes out. They are rolled back in
 * onFailureCompletion. isRequestInFlight stays true from sending until success or rollback. init
 * must run before follow or unfollow because mRepo is lateinit. Both calls do nothing until
 * setData has supplied a membership.
 */
package com.dalrador.androidnative.explore.viewmodels

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import okhttp3.Headers

class ExplorePeopleCardViewViewModel : ViewModel() {

    /**
     * The same Membership object is changed and set again, so observers get a new emission even
     * though the reference does not change. Any other holder of that object also sees isFollowing
     * change.
     */
    val data = MutableLiveData<Membership>()
    lateinit var mRepo: ExploreRepository
    /**
     * Kept equal to the membership's isFollowing by setData and by every follow or unfollow step.
     */
    val isFollowing = MutableLiveData<Boolean>()
    /**
     * True while a follow or unfollow request is pending; onSuccess and onFailureCompletion set it
     * back to false.
     */
    val isRequestInFlight = MutableLiveData<Boolean>()

    /**
     * Every use goes through ?., so a null callback only skips the toasts and the
     * membership-updated notices.
     */
    var mViewCallback: ExplorePeopleCardViewCallback? = null

    fun init(repo: ExploreRepository) {
        this.mRepo = repo
    }

    interface ExplorePeopleCardViewCallback {
        fun handleMembershipUpdated(membership: Membership)

        fun makeToast(@StringRes messageResId: Int)
    }

    fun setCallbackListener(callbacks: ExplorePeopleCardViewCallback?) {
        mViewCallback = callbacks
    }

    /**
     * Example: a membership with isFollowing false shows as followed at once. On success only
     * isRequestInFlight changes, back to false. On failure, onFailureCompletion sets isFollowing
     * back to false.
     */
    fun follow() {
        val preFollowMembership = data.value
        if(preFollowMembership != null) {
            isRequestInFlight.value = true
            isFollowing.value = true

            // toggle follow status
            preFollowMembership.isFollowing = true
            data.value = preFollowMembership

            // tell the callback that following status has changed
            mViewCallback?.handleMembershipUpdated(preFollowMembership)

            // The URL is built from the membership id; unfollow uses
            // Endpoints.deleteMembershipFollower with the same id.
            val url = Endpoints.createMembershipFollower(preFollowMembership.id)

            mRepo.follow(url, object : CustomHttpResponseHandler() {
                // The optimistic values already match the server, so only the in-flight flag is
                // cleared.
                override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                    isRequestInFlight.value = false
                }

                override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                    DLog.e("There was an error following the member.")
                    DLog.e(errorResponse)

                    // notify user and report error
                    mViewCallback?.makeToast(R.string.directory_view_follow_error)
                    // The server's error body is attached to the report under the key
                    // server_error.
                    RavenUtils.reportError(Exception("There was an error following the user"),
                            hashMapOf("server_error" to errorResponse)
                    )
                }

                // The rollback reads data.value when the failure arrives. If setData replaced the
                // membership in the meantime, the newer membership is the one set back to not
                // following.
                override fun onFailureCompletion() {
                    data.value?.let {
                        // toggle follow status
                        it.isFollowing = false
                        data.value = it

                        // tell the callback that following status has changed
                        mViewCallback?.handleMembershipUpdated(it)
                    }

                    isFollowing.value = false
                    isRequestInFlight.value = false
                }
            })
        }
    }

    /**
     * Mirrors follow with the flags inverted. isFollowing goes false before the request, and
     * onFailureCompletion sets it back to true.
     */
    fun unfollow() {
        val preUnfollowMembership = data.value
        if(preUnfollowMembership != null) {
            isRequestInFlight.value = true
            isFollowing.value = false

            // toggle follow status
            preUnfollowMembership.isFollowing = false
            data.value = preUnfollowMembership

            // tell the callback that following status has changed
            mViewCallback?.handleMembershipUpdated(preUnfollowMembership)

            val url = Endpoints.deleteMembershipFollower(preUnfollowMembership.id)

            mRepo.unfollow(url, object : CustomHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                    isRequestInFlight.value = false
                }

                override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                    DLog.e("There was an error unfollowing the member.")
                    DLog.e(errorResponse)

                    // notify user and report error
                    mViewCallback?.makeToast(R.string.directory_row_unfollow_error)
                    // This local map shadows the data LiveData only inside onFailure;
                    // onFailureCompletion below still uses the LiveData.
                    val data = HashMap<String, String>()
                    data["server_error"] = errorResponse
                    RavenUtils.reportError(Exception("there was an error unfollowing this user"), data)
                }

                override fun onFailureCompletion() {
                    data.value?.let {
                        // toggle follow status
                        it.isFollowing = true
                        data.value = it

                        // tell the callback that following status has changed
                        mViewCallback?.handleMembershipUpdated(it)
                    }
                    isFollowing.value = true
                    isRequestInFlight.value = false
                }
            })
        }
    }

    /**
     * Leaves isRequestInFlight as it is, so a request still pending for an earlier membership
     * keeps the flag until its own callback clears it.
     */
    fun setData(membership: Membership) {
        data.value = membership
        isFollowing.value = membership.isFollowing
    }
}
