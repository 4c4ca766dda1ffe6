/*
 * Fetches and holds one player profile's highlight clips for the screen. A membership id set by
 * the caller drives a clips request through the HomeRepository. The parsed StreamClipsResponse, or
 * a generic error message, is published through observable holders. init must run first so mRepo
 * is set before getUpdatedMembershipClips is called. The id must also be set first, because the
 * repository is called with whatever value it holds at that moment.
 */
package com.dalrador.androidnative.profile.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.StreamClipsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;
import com.dalrador.androidnative.profile.repositories.HomeRepository;

import okhttp3.Headers;

public class PGPlayerProfileHighlightsViewModel extends ViewModel {
    public static final String TAG = "PGPlayerProfileHighlightsViewModel";
    protected HomeRepository mRepo;

    protected MutableLiveData<Membership> mMembership = new MutableLiveData<>();
    protected MutableLiveData<Integer> mMembershipId = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mOverlayLoaderVisibility = new MutableLiveData<>(false);
    protected SingleLiveEvent<String> mFailureAlert = new SingleLiveEvent<>();
    protected SingleLiveEvent<StreamClipsResponse> mStreamsResponse = new SingleLiveEvent<>();

    /**
     * Only the first repository is kept and later calls return early, so re-attaching a screen to
     * a retained ViewModel does not swap the repository.
     */
    public void init(HomeRepository repo) {
        if (mRepo != null) {
            return;
        }
        mRepo = repo;
    }

    public LiveData<StreamClipsResponse> getStreamResponse() {return mStreamsResponse;}
    public void setStreamResponse(StreamClipsResponse resp) {mStreamsResponse.setValue(resp);}

    public LiveData<Integer> getMembershipId() {
        return mMembershipId;
    }
    public void setMembershipId(Integer membership_id) {
        mMembershipId.setValue(membership_id);
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }
    public void setMembership(Membership membership) { mMembership.setValue(membership); }

    public LiveData<String> getFailureAlert() { return mFailureAlert; }

    public void getUpdatedMembershipClips() {
        // A value of -1 is treated as an unset id and reported to error tracking with a message
        // prefixed by the tag; the request below is still made with that value.
        if (mMembershipId.getValue() == -1) {
            RavenUtils.reportError(
                    new Exception(TAG + "getUpdatedMembershipInfo: mMembershipId == -1"),
                    null
            );
        }

        // Each callback forwards to a protected method of this ViewModel, so a subclass can
        // override how an outcome is handled without touching the request.
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onGetUpdatedMembershipStreamsSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetUpdatedMembershipStreamsFailure(statusCode, headers, errorResponse);
            }

            @Override
            protected void onFailureCompletion() {
                onGetUpdatedMembershipStreamsFailureCompletion();
            }
        };

        mRepo.getMembershipClips(mMembershipId.getValue(), responseHandler);
    }

    protected void onGetUpdatedMembershipStreamsSuccess(int statusCode, Headers headers, String response) {
        DLog.logLongResponse("success Membership Stream Clips: ");
        DLog.logLongResponse(response, TAG);

        // The raw JSON body is parsed with the app-wide Gson instance into a StreamClipsResponse,
        // which observers of getStreamResponse then receive.
        mStreamsResponse.setValue(Dalrador.mGson.fromJson(response, StreamClipsResponse.class));

        mOverlayLoaderVisibility.setValue(false);
    }

    protected void onGetUpdatedMembershipStreamsFailure(int statusCode, Headers headers, String response) {
        DLog.e("There was an error retrieving the profile data.");
        DLog.e(response);

        // Observers get a localized generic message from the repository, and the server body is
        // only logged; the loader is hidden separately, in the failure-completion callback.
        mFailureAlert.setValue(mRepo.getString(R.string.common__generic_error));
    }

    protected void onGetUpdatedMembershipStreamsFailureCompletion() {
        DLog.d(TAG, "onGetUpdatedMembershipStreamsFailureCompletion: ");
        mOverlayLoaderVisibility.setValue(false);
    }
}
