/*
 * Prepares one member row. The member's display name goes out as LiveData, and an avatar URL is
 * handed to the view through a ViewCallback. A caller calls init with the repository and callback,
 * then setData, then getData to render.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.Membership;

public class MemberRowViewViewModel extends ViewModel {
    private ViewCallback mViewCallback;

    private ClubSupportersRepository mRepo;
    Membership mMembership;

    private MutableLiveData<String> mMemberNameTextViewString = new MutableLiveData<>();

    public MemberRowViewViewModel() {}

    public LiveData<String> getMemberNameTextViewString() {
        return mMemberNameTextViewString;
    }

    /**
     * The callback is replaced on every call, but the repository is kept only from the first call.
     */
    public void init(ClubSupportersRepository repo, ViewCallback callback) {
        mViewCallback = callback;

        if (mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    public void setData(Membership membership) {
        mMembership = membership;
    }

    public void getData() {
        renderMember();
    }
    
    private void renderMember() {
        // Nothing renders until both setData and init have supplied non-null values.
        if (mMembership == null || mViewCallback == null) {
            return;
        }

        // The first non-null avatar is used, in the order small, regular, original. If all three
        // are null, no image is sent.
        if (mMembership.getSmallAvatar() != null) {
            mViewCallback.setProfileAvatarImage(mMembership.getSmallAvatar());
        } else if (mMembership.getAvatar() != null) {
            mViewCallback.setProfileAvatarImage(mMembership.getAvatar());
        } else if (mMembership.getOriginalAvatar() != null) {
            mViewCallback.setProfileAvatarImage(mMembership.getOriginalAvatar());
        }

        // The name is published even when no avatar was found, and even if it is null.
        mMemberNameTextViewString.setValue(mMembership.displayName);
    }

    public interface ViewCallback {
        void setProfileAvatarImage(String url);
    }
}
