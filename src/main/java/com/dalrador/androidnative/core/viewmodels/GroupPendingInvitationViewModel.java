/*
 * Backs a row showing a pending group invitation. setData and setGroup post the member and group,
 * and cancelInvite asks the shared GroupsRepository to withdraw the invitation, toggling the
 * button while the request runs. Success posts nothing more. Failure logs the error, requests a
 * toast through the optional callback, reports the error and clears the button. cancelInvite needs
 * both posted values to have been delivered first.
 */
package com.dalrador.androidnative.core.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class GroupPendingInvitationViewModel extends ViewModel {

    private MutableLiveData<String> mName;
    private MutableLiveData<String> mAvatar;
    private MutableLiveData<Boolean> mIsButtonToggled;
    private MutableLiveData<Membership> mMembership;
    private MutableLiveData<Group> mGroup;

    private GroupsRepository mRepo;

    private GroupPendingInvitationRowViewCallback mViewCallback;

    public GroupPendingInvitationViewModel() {
        mName = new MutableLiveData<>();
        mAvatar = new MutableLiveData<>();
        mIsButtonToggled = new MutableLiveData<>();
        mMembership = new MutableLiveData<>();
        mGroup = new MutableLiveData<>();

        mRepo = GroupsRepository.getInstance();
    }

    /**
     * membership must not be null. The button is set untoggled only when an invitation key exists;
     * otherwise its LiveData keeps its previous value, which for a new instance is no value.
     */
    public void setData(Membership membership) {
        mMembership.postValue(membership);
        mName.postValue(membership.displayName);
        mAvatar.postValue(membership.getSmallAvatar());

        if(membership.accountMembership != null && membership.accountMembership.invitation != null && membership.accountMembership.invitation.key != null) {
            mIsButtonToggled.postValue(false);
        }
    }

    public void setGroup(Group group) {
        mGroup.postValue(group);
    }

    /**
     * Optional; the failure handler checks it for null before asking for a toast.
     */
    public void setCallback(GroupPendingInvitationRowViewCallback viewCallback) {
        mViewCallback = viewCallback;
    }

    /**
     * Does nothing unless getValue already returns both the group and the membership, which with
     * postValue means after the main thread has delivered them. The two ids identify the
     * invitation to cancel.
     */
    public void cancelInvite() {
        if(mGroup.getValue() != null && mMembership.getValue() != null) {
            mIsButtonToggled.postValue(true);
            mRepo.cancelInvite(mGroup.getValue().id, mMembership.getValue().id, new CustomHttpResponseHandler() {
                // Success posts nothing, so the button stays toggled after a completed cancel.
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String rawError) {
                    DLog.e("There was an error cancelling the group invitation");
                    DLog.e(rawError);

                    if(mViewCallback != null) {
                        mViewCallback.makeToast(R.string.groups__pending_invitations_cancel_failure);
                    }

                    // The raw server error goes with the report under the server_error key.
                    HashMap<String, String> customData = new HashMap<>();
                    customData.put("server_error", rawError);

                    RavenUtils.reportError(new Exception("There was an error cancelling the group invitation."), customData);
                }

                @Override
                protected void onFailureCompletion() {
                    mIsButtonToggled.postValue(false);
                }
            });
        }
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }

    public LiveData<String> getName() {
        return mName;
    }

    public LiveData<String> getAvatar() {
        return mAvatar;
    }

    public LiveData<Boolean> getIsButtonToggled() {
        return mIsButtonToggled;
    }


    public interface GroupPendingInvitationRowViewCallback {

        void makeToast(int msgId);

    }
}
