/*
 * Loads and exposes one player profile's membership details and handles the follow button. The
 * caller sets a membership id, and getUpdatedMembershipInfo then asks the HomeRepository for the
 * profile details. On success the body is parsed into a Membership and the overlay loader is
 * hidden; on failure an error message is published and the failure is reported to error tracking.
 * init must run before any request so that mRepo is set. followButtonPressed reads the loaded
 * Membership to choose between following and unfollowing, guarded by a flag shared across presses.
 */
package com.dalrador.androidnative.profile.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;
import com.dalrador.androidnative.profile.repositories.HomeRepository;

import java.util.HashMap;

import okhttp3.Headers;

public class PGPlayerProfileMainViewModel extends ViewModel {
    public static final String TAG = "PGPlayerProfileMainViewModel";
    protected HomeRepository mRepo;

    protected MutableLiveData<Membership> mMembership = new MutableLiveData<>();
    protected MutableLiveData<Integer> mMembershipId = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mOverlayLoaderVisibility = new MutableLiveData<>(false);
    protected SingleLiveEvent<String> mFailureAlert = new SingleLiveEvent<>();

    /**
     * Raised when a follow or unfollow is dispatched; while it is true, followButtonPressed
     * returns without doing anything, so repeated taps cannot start overlapping requests.
     */
    protected boolean mFollowRequestInFlight = false;

    /**
     * Only the first repository is kept and later calls return early, so a retained ViewModel
     * keeps the repository it was first given.
     */
    public void init(HomeRepository repo) {
        if (mRepo != null) {
            return;
        }
        mRepo = repo;
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }
    public void setMembership(Membership membership) { mMembership.setValue(membership); }

    public LiveData<Integer> getMembershipId() { return mMembershipId; }
    public void setMembershipId(Integer membership_id) {
        DLog.d(TAG, "setMembershipId: mMembershipId: " + membership_id);
        mMembershipId.setValue(membership_id);
    }

    public LiveData<String> getFailureAlert() { return mFailureAlert; }

    public LiveData<Boolean> getOverlayLoaderVisibility() { return mOverlayLoaderVisibility; }


    public void getUpdatedMembershipInfo() {
        DLog.d(TAG, "getUpdatedMembershipInfo: ");
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onGetUpdatedMembershipInfoSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetUpdatedMembershipInfoFailure(statusCode, headers, errorResponse);
            }

            @Override
            protected void onFailureCompletion() {
                onGetUpdatedMembershipInfoFailureCompletion();
            }
        };
        // With no id set, the request is skipped entirely and the loader visibility is left
        // unchanged.
        if (mMembershipId.getValue() != null) {
            DLog.d(TAG, "getUpdatedMembershipInfo: ");
            mRepo.getProfileDetails(mMembershipId.getValue(), responseHandler);
        }
    }

    protected void onGetUpdatedMembershipInfoSuccess(int statusCode, Headers headers, String response) {
        DLog.d(TAG, "onGetUpdatedMembershipInfoSuccess: ");
        DLog.logLongResponse(response, TAG);

        // Parsed with the app-wide Gson into a new Membership that replaces the previous value, so
        // observers re-render and followButtonPressed reads the current isFollowing state.
        mMembership.setValue(Dalrador.mGson.fromJson(response, Membership.class));

        mOverlayLoaderVisibility.setValue(false);
    }

    protected void onGetUpdatedMembershipInfoFailure(int statusCode, Headers headers, String response) {
        DLog.e("There was an error retrieving the group details.");
        DLog.e(response);

        mFailureAlert.setValue(mRepo.getString(R.string.group_detail_error));

        // The raw server body goes into the report extras under the key server_error, while the
        // user sees only the localized group_detail_error string.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("server_error", response);
        RavenUtils.reportError(new Exception("there was an error getting the group detail"), extras);
    }

    /**
     * Hides the loader after a failure; on the success path the success handler hides it instead.
     */
    protected void onGetUpdatedMembershipInfoFailureCompletion() {
        mOverlayLoaderVisibility.setValue(false);
    }

    protected void followButtonPressed() {
        // make sure we can follow contacts and make sure a request isn't in progress
        if (!PermissionUtils.canFollowContacts() || mFollowRequestInFlight) return;

        // make sure the membership is not null
        if (mMembership == null || mMembership.getValue() == null) return;

        // The flag is raised before branching, so both the follow and the unfollow path count as
        // in flight.
        mFollowRequestInFlight = true;

        // if the user is already following the membership then unfollow it, otherwise follow it
        if (mMembership.getValue().isFollowing) {
            unfollowMembership();
        } else {
            followMembership();
        }
    }

    private void followMembership() {

    }

    private void unfollowMembership() {

    }
}
