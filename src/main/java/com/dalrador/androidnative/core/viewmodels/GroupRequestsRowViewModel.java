/*
 * Backs a row for a request to join a group, with accept and decline buttons. acceptRequest and
 * declineRequest each hide the other button and toggle their own before calling the shared
 * GroupsRepository, and both buttons are restored only through the failure-completion hook. The
 * success and failure handlers are empty, so the row shows no error text and keeps its pressed
 * state after success. setData publishes the member's name and small avatar, and every update uses
 * postValue.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import okhttp3.Headers;

public class GroupRequestsRowViewModel extends ViewModel {

    private MutableLiveData<String> mName;
    private MutableLiveData<String> mAvatar;
    private MutableLiveData<Integer> mAcceptButtonVisibility;
    private MutableLiveData<Integer> mDeclineButtonVisibility;
    private MutableLiveData<Boolean> mAcceptButtonToggled;
    private MutableLiveData<Boolean> mDeclineButtonToggled;
    private MutableLiveData<Membership> mMembership;

    private GroupsRepository mRepo;

    /**
     * The visibility and toggle LiveData have no value until an action posts one.
     */
    public GroupRequestsRowViewModel() {
        mName = new MutableLiveData<>();
        mAvatar = new MutableLiveData<>();
        mAcceptButtonVisibility = new MutableLiveData<>();
        mDeclineButtonVisibility = new MutableLiveData<>();
        mAcceptButtonToggled = new MutableLiveData<>();
        mDeclineButtonToggled = new MutableLiveData<>();
        mMembership = new MutableLiveData<>();

        mRepo = GroupsRepository.getInstance();
    }

    /**
     * membership must not be null; the avatar is whatever getSmallAvatar returns.
     */
    public void setData(Membership membership) {
        mMembership.postValue(membership);
        mName.postValue(membership.displayName);
        mAvatar.postValue(membership.getSmallAvatar());
    }

    /**
     * The group and request ids come from the caller, not from the stored membership. Decline is
     * hidden while the accept request runs, so only one action is offered at a time.
     */
    public void acceptRequest(int groupId, int requestId) {
        mDeclineButtonVisibility.postValue(View.GONE);
        mAcceptButtonToggled.postValue(true);
        mRepo.acceptMemberRequest(groupId, requestId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String rawError) {
            }

            // Restores the starting layout after a failure: decline is visible again and accept
            // untoggled, so the request can be retried.
            @Override
            protected void onFailureCompletion() {
                mDeclineButtonVisibility.postValue(View.VISIBLE);
                mAcceptButtonToggled.postValue(false);
            }
        });
    }

    /**
     * Mirrors acceptRequest: accept is hidden and decline toggled while the call runs.
     */
    public void declineRequest(int groupId, int requestId) {
        mAcceptButtonVisibility.postValue(View.GONE);
        mDeclineButtonToggled.postValue(true);
        mRepo.declineMemberRequest(groupId, requestId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String rawError) {
            }

            // Brings accept back and untoggles decline after a failure.
            @Override
            protected void onFailureCompletion() {
                mAcceptButtonVisibility.postValue(View.VISIBLE);
                mDeclineButtonToggled.postValue(false);
            }
        });
    }

    public LiveData<String> getName() {
        return mName;
    }

    public LiveData<String> getAvatar() {
        return mAvatar;
    }

    public LiveData<Integer> getAcceptButtonVisibility() {
        return mAcceptButtonVisibility;
    }

    public LiveData<Integer> getDeclineButtonVisibility() {
        return mDeclineButtonVisibility;
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }

    public LiveData<Boolean> getAcceptButtonToggled() {
        return mAcceptButtonToggled;
    }

    public LiveData<Boolean> getDeclineButtonToggled() {
        return mDeclineButtonToggled;
    }

}
