/*
 * Backs a row in a group's invite list. setData and setGroup post the member and group, and invite
 * sends the invitation through the shared GroupsRepository, toggling the row's button while the
 * request is out. On success the parsed member goes to the registered callback. On failure the
 * error is logged, a toast is requested and the error is reported. invite does nothing until both
 * the group and the membership have been delivered.
 */
package com.dalrador.androidnative.core.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * One invitable member row. Here a toggled button means invited or inviting, and it is cleared
 * after a failed send.
 */
public class GroupInvitationsRowViewModel extends ViewModel {

    private MutableLiveData<String> mName;
    private MutableLiveData<String> mAvatar;
    private MutableLiveData<Boolean> mIsButtonToggled;
    private MutableLiveData<Membership> mMembership;
    private MutableLiveData<Group> mGroup;

    private GroupsRepository mRepo;

    /**
     * Optional; both handlers check it for null, so a row without a callback still sends
     * invitations but passes nothing back to its screen.
     */
    private GroupInvitationRowViewCallback mViewCallback;

    public GroupInvitationsRowViewModel() {
        mName = new MutableLiveData<>();
        mAvatar = new MutableLiveData<>();
        mIsButtonToggled = new MutableLiveData<>();
        mMembership = new MutableLiveData<>();
        mGroup = new MutableLiveData<>();

        mRepo = GroupsRepository.getInstance();
    }

    /**
     * A null membership is ignored. The button starts toggled when the member is in the
     * new-invitations list or already carries a non-empty invitation key; a member with no
     * accountMembership who is not in the list starts untoggled.
     */
    public void setData(Membership membership, boolean isUserInNewInvitationsList) {
        if(membership != null) {
            mMembership.postValue(membership);
            mName.postValue(membership.displayName);
            if (membership.avatar != null) {
                mAvatar.postValue(membership.avatar.large);
            }


            if(!isUserInNewInvitationsList && (membership.accountMembership == null || membership.accountMembership.invitation == null || membership.accountMembership.invitation.key == null || membership.accountMembership.invitation.key.isEmpty())) {
                mIsButtonToggled.postValue(false);
            }
            else   {
                mIsButtonToggled.postValue(true);
            }
        }
    }

    public void setGroup(Group group) {
        mGroup.postValue(group);
    }

    public void setCallbacks(GroupInvitationRowViewCallback viewCallback) {
        mViewCallback = viewCallback;
    }

    /**
     * Reads the group and the membership with getValue, which reflects a postValue only after the
     * main thread has dispatched it, so calling straight after setData or setGroup may find null
     * and send nothing. The button is posted as toggled before the request starts.
     */
    public void invite() {
        if(mGroup.getValue() != null && mMembership.getValue() != null) {
            mIsButtonToggled.postValue(true);
            mRepo.inviteMember(mGroup.getValue().id, mMembership.getValue().id, new CustomHttpResponseHandler() {

                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    if (mViewCallback != null) {
                        // Parses the response body as a Membership with the shared Gson instance;
                        // parsing happens only when a callback exists to receive the result.
                        Membership member = Dalrador.mGson.fromJson(response, Membership.class);
                        mViewCallback.handleMemberInvited(member);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String rawError) {
                    DLog.e("There was an error sending the group invitation");
                    DLog.e(rawError);

                    if(mViewCallback != null) {
                        mViewCallback.makeToast(R.string.error_group_send_invitation);
                    }

                    // The raw server error goes with the report under the server_error key.
                    HashMap<String, String> customData = new HashMap<>();
                    customData.put("server_error", rawError);

                    RavenUtils.reportError(new Exception("There was an error sending the group invitation."), customData);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the button after a failure so the invitation can be retried.
                    mIsButtonToggled.postValue(false);
                }
            });
        }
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


    public interface GroupInvitationRowViewCallback {

        void handleMemberInvited(Membership member);

        void makeToast(int errorTextRes);

    }
}
