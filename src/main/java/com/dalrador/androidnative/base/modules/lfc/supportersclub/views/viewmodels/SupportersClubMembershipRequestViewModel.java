/*
 * Holds the display state for one pending membership request row: the name, the avatar, and the
 * paired accept and decline buttons, each exposed as LiveData. setData resets both buttons to
 * shown and untoggled, then posts the member's details, so a reused row starts clean.
 * acceptRequest and declineRequest each hide the other button and toggle their own before calling
 * GroupsRepository. The handler's onFailureCompletion reverts that change, and an accepted request
 * also sends a local broadcast that carries the membership and group as JSON.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import okhttp3.Headers;

public class SupportersClubMembershipRequestViewModel extends ViewModel {

    private MutableLiveData<String> mName = new MutableLiveData<>();
    private MutableLiveData<String> mAvatar = new MutableLiveData<>();
    /**
     * Visibility values follow the local names used in this class: 0 means visible and 8 means
     * invisible.
     */
    private MutableLiveData<Integer> mAcceptButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mDeclineButtonVisibility = new MutableLiveData<>();
    /**
     * Each action sets only its own toggled flag, and setData clears both.
     */
    private MutableLiveData<Boolean> mAcceptButtonToggled = new MutableLiveData<>();
    private MutableLiveData<Boolean> mDeclineButtonToggled = new MutableLiveData<>();
    private MutableLiveData<Membership> mMembership = new MutableLiveData<>();
    private GroupsRepository mRepo;

    /**
     * Uses the shared GroupsRepository from getInstance rather than taking one as a parameter.
     */
    public SupportersClubMembershipRequestViewModel(){
        mRepo = GroupsRepository.getInstance();
    }

    /**
     * Must run on the main thread because the button state uses setValue. The other three fields
     * use postValue, so observers see the reset buttons before the new membership, name and avatar
     * arrive.
     */
    public void setData(final Membership membership){
        boolean falseState = false;
        mAcceptButtonToggled.setValue(falseState);
        mDeclineButtonToggled.setValue(falseState);
        final Integer visible = 0;
        mAcceptButtonVisibility.setValue(visible);
        mDeclineButtonVisibility.setValue(visible);
        // postValue delivers later on the main thread, and if several posts happen before
        // delivery, observers receive only the last value.
        mMembership.postValue(membership);
        mName.postValue(membership.displayName);
        mAvatar.postValue(membership.getSmallAvatar());
    }

    /**
     * Hides decline and toggles accept before the request starts, so the row reflects the choice
     * at once; group.id and membership.id identify the request to the repository.
     */
    public void acceptRequest(final Group group, final Membership membership){
        final Integer invisible = 8;
        mDeclineButtonVisibility.postValue(invisible);
        final boolean trueState = true;
        mAcceptButtonToggled.postValue(trueState);
        mRepo.acceptMemberRequest(group.id, membership.id, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                // Receivers registered for this action through LocalBroadcastManager get the
                // accepted membership under "data" and the group under "group", both serialised
                // with the shared Gson instance.
                final Intent intent = new Intent("com.dalrador.group.member.added");
                intent.putExtra("data", Dalrador.mGson.toJson(membership));
                intent.putExtra("group", Dalrador.mGson.toJson(group));
                LocalBroadcastManager.getInstance(Dalrador.getAppContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {

            }

            @Override
            protected void onFailureCompletion() {
                // Undoes the change made at the start of acceptRequest: decline reappears and
                // accept is untoggled. On success both stay as they were set.
                final Integer visible = 0;
                mDeclineButtonVisibility.postValue(visible);
                final boolean falseState = false;
                mAcceptButtonToggled.postValue(falseState);
            }
        });

    }

    /**
     * Works like acceptRequest for the opposite button, except that success sends no broadcast and
     * leaves accept hidden and decline toggled.
     */
    public void declineRequest(final Group group, final Membership membership){
        final Integer invisible = 8;
        mAcceptButtonVisibility.postValue(invisible);
        final boolean trueState = true;
        mDeclineButtonToggled.postValue(trueState);
        mRepo.declineMemberRequest(group.id, membership.id, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {

            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {

            }

            @Override
            protected void onFailureCompletion() {
                // Undoes the change made at the start of declineRequest.
                final Integer visible = 0;
                mAcceptButtonVisibility.postValue(visible);
                final boolean falseState = false;
                mDeclineButtonToggled.postValue(falseState);
            }
        });
    }

    public LiveData<String> getName() { return mName; }
    public LiveData<String> getAvatar() { return mAvatar; }
    public LiveData<Integer> getAcceptButtonVisibility() { return mAcceptButtonVisibility; }
    public LiveData<Integer> getDeclineButtonVisibility() { return mDeclineButtonVisibility; }
    public LiveData<Membership> getMembership() {  return mMembership; }
    public LiveData<Boolean> getAcceptButtonToggled() { return mAcceptButtonToggled; }
    public LiveData<Boolean> getDeclineButtonToggled() { return mDeclineButtonToggled; }
}
