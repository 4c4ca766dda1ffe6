/*
 * Holds the data for a player profile screen: the membership, its id and the clips fetched for it.
 * init must be given a HomeRepository and setMembershipId must be called before
 * getUpdatedMembershipClips, which requests the clips for the current id. The response handler
 * forwards to protected methods, so subclasses can override how success and failure are handled.
 * Success parses the body into mStreamsResponse and failure posts a generic error message; success
 * and failure completion both hide the overlay loader.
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

public class PGPlayerProfileActivityViewModel extends ViewModel {
    public static final String TAG = "PGPlayerProfileActivityViewModel";

    //@LiveData protected fields
    protected MutableLiveData<Membership> mMembership = new MutableLiveData<>();
    /**
     * A value of -1 marks the id as unset; getUpdatedMembershipClips reports it before making the
     * request.
     */
    protected MutableLiveData<Integer> mMembershipId = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mOverlayLoaderVisibility = new MutableLiveData<>(false);

    //MARK: @SingleLiveEvent (protected fields)
    protected SingleLiveEvent<String> mFailureAlert = new SingleLiveEvent<>();
    protected SingleLiveEvent<StreamClipsResponse> mStreamsResponse = new SingleLiveEvent<>();

    protected HomeRepository mRepo;

    /**
     * Keeps only the first repository; later calls do nothing.
     */
    public void init(HomeRepository repo){
        if (this.mRepo != null) {
            return;
        }
        this.mRepo = repo;
    }

    /*---------------Directors---------------*/
    public LiveData<StreamClipsResponse> getStreamResponse() {
        return mStreamsResponse;
    }

    /**
     * Publishes a clips response without a request, through the same field that observers see
     * after a fetch.
     */
    public void setStreamResponse(StreamClipsResponse streamClipsResponse) {
        mStreamsResponse.setValue(streamClipsResponse);
    }

    public LiveData<Integer> getMembershipId() {
        return mMembershipId;
    }

    public void setMembershipId(Integer membershipId) {
        mMembershipId.setValue(membershipId);
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }

    public void setMembership(Membership membership) {
        mMembership.setValue(membership);
    }

    public LiveData<String> getFailureAlert() {
        return mFailureAlert;
    }

    /*---------------API Accessors---------------*/

    public void getUpdatedMembershipClips() {
        if (mMembershipId.getValue() == -1) {
            // Report the unset id but still make the request
            RavenUtils.reportError(new Exception(TAG + "getUpdatedMembershipInfo: mMembershipId == -1"), null);
        }

        // Each callback delegates to a protected method, so a subclass can change the handling
        // without building a new handler.
        CustomHttpResponseHandler customResponseHandler = new CustomHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                onGetUpdatedMembershipStreamsSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                onGetUpdatedMembershipStreamsFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onGetUpdatedMembershipStreamsFailureCompletion();
            }
        };

        // The id is read when the request is made, so a later setMembershipId does not change a
        // request already sent.
        mRepo.getActivityClips(mMembershipId.getValue(), customResponseHandler);
    }

    protected void onGetUpdatedMembershipStreamsSuccess(int statusCode, Headers headers, String responseString) {
        DLog.d(TAG, "onGetUpdatedMembershipStreamsSuccess: ");

        DLog.logLongResponse(responseString, TAG);

        // The parsed response goes straight into mStreamsResponse, even when Gson yields null for
        // an empty body.
        StreamClipsResponse streamClipsResponse = Dalrador.mGson.fromJson(responseString, StreamClipsResponse.class);

        mStreamsResponse.setValue(streamClipsResponse);

        mOverlayLoaderVisibility.setValue(false);
    }

    protected void onGetUpdatedMembershipStreamsFailure(int statusCode, Headers headers, String responseString){
        DLog.e("There was an error retrieving the profile data.");

        DLog.e(responseString);

        // The message comes from the shared base resources through the repository, and the overlay
        // loader is left for onGetUpdatedMembershipStreamsFailureCompletion. Unlike the events
        // view model, this failure is not reported to RavenUtils.
        mFailureAlert.setValue(mRepo.getString(R.string.common__generic_error));
    }

    protected void onGetUpdatedMembershipStreamsFailureCompletion() {
        DLog.d(TAG, "onGetUpdatedMembershipStreamsFailureCompletion: ");

        mOverlayLoaderVisibility.setValue(false);
    }

}
