/*
 * Loads the events for one membership on a player profile: init supplies the HomeRepository,
 * setMembershipId supplies the id, and getUpdatedMembershipEvents requests the events. As in the
 * clips view model, the response handler forwards to protected methods that subclasses can
 * override. Success parses the body into mEventsResponse, and failure posts a group detail error
 * message and reports the raw body. Success and failure completion both hide the overlay loader.
 */
package com.dalrador.androidnative.profile.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;
import com.dalrador.androidnative.profile.repositories.HomeRepository;

import java.util.HashMap;

import okhttp3.Headers;

public class PGPlayerProfileEventsViewModel extends ViewModel {
    private static final String TAG = "PGPlayerProfileEventsViewModel";


    //@LiveData protected fields
    protected MutableLiveData<Membership> mMembership = new MutableLiveData<>();
    protected MutableLiveData<Integer> mMembershipId = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mOverlayLoaderVisibility = new MutableLiveData<>(false);

    //MARK: @SingleLiveEvent (protected fields)
    protected SingleLiveEvent<String> mFailureAlert = new SingleLiveEvent<>();
    protected SingleLiveEvent<EventsResponse> mEventsResponse = new SingleLiveEvent<>();


    protected HomeRepository mRepo;

    /**
     * Only the first repository is kept; calling this again does nothing.
     */
    public void init(HomeRepository repo) {
        if(mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    /**
     * Returns the mutable holder itself, so callers can set the id through it as well as through
     * setMembershipId.
     */
    public MutableLiveData<Integer> getMembershipId() {
        return mMembershipId;
    }

    public void setMembershipId(Integer membershipId) {
        this.mMembershipId.setValue(membershipId);
    }

    public LiveData<EventsResponse> getEventsResponse() {
        return mEventsResponse;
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




    public void getUpdatedMembershipEvents() {
        CustomHttpResponseHandler customHttpResponseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                onGetUpdatedMembershipEventsSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                onGetUpdatedMembershipEventsFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onGetUpdatedGroupMembershipFailureCompletion();
            }
        };

        // With no repository or no id, nothing is requested and no callback runs, so the loader
        // and the events keep their current state.
        if(mRepo != null && mMembershipId.getValue() != null) {
            mRepo.getMembershipEvents(mMembershipId.getValue(), customHttpResponseHandler);
        }
    }

    protected void onGetUpdatedMembershipEventsSuccess(int statusCode, Headers headers, String responseString) {
        // A body that Gson reads as null is published as a null EventsResponse.
        EventsResponse eventsResponse = Dalrador.mGson.fromJson(responseString, EventsResponse.class);
        mEventsResponse.setValue(eventsResponse);

        mOverlayLoaderVisibility.setValue(false);
    }

    protected void onGetUpdatedMembershipEventsFailure(int statusCode, Headers headers, String responseString) {
        DLog.e("There was an error retrieving the group details.");
        DLog.e(responseString);

        // The alert text is looked up through mRepo, which is set here because the request could
        // only have gone out through it.
        mFailureAlert.setValue(mRepo.getString(R.string.group_detail_error));

        // The raw response body is sent to RavenUtils as the server_error extra, alongside a fixed
        // message.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("server_error", responseString);
        RavenUtils.reportError(new Exception("there was an error getting the group detail"), extras);
    }

    protected void onGetUpdatedGroupMembershipFailureCompletion() {
        mOverlayLoaderVisibility.setValue(false);
    }
}
