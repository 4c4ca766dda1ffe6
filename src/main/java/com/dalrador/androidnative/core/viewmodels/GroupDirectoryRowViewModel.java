/*
 * Exposes one group directory row to its view. setData publishes a member's membership, name and
 * large avatar, and setGroup publishes the group and whether the content options show. Every
 * update goes through postValue, so these may be called off the main thread, and observers see the
 * values once the main thread delivers them.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;

public class GroupDirectoryRowViewModel extends ViewModel {

    private MutableLiveData<String> mName;
    private MutableLiveData<String> mAvatar;
    private MutableLiveData<Integer> mContentOptionsVisibility;
    private MutableLiveData<Membership> mMembership;
    private MutableLiveData<Group> mGroup;

    public GroupDirectoryRowViewModel() {
        mName = new MutableLiveData<>();
        mAvatar = new MutableLiveData<>();
        mContentOptionsVisibility = new MutableLiveData<>();
        mMembership = new MutableLiveData<>();
        mGroup = new MutableLiveData<>();
    }

    /**
     * membership must not be null. The avatar is posted only when a non-empty large URL exists, so
     * a later call for a member without one leaves the earlier avatar in place.
     */
    public void setData(Membership membership) {
        mMembership.postValue(membership);
        mName.postValue(membership.displayName);
        if(membership.avatar != null && membership.avatar.large != null && !membership.avatar.large.isEmpty()) {
            mAvatar.postValue(membership.avatar.large);
        }
    }

    public LiveData<String> getName() {
        return mName;
    }

    public LiveData<String> getAvatar() {
        return mAvatar;
    }

    public LiveData<Integer> getContentOptionsVisibility() {
        return mContentOptionsVisibility;
    }

    public LiveData<Membership> getMembership() {
        return mMembership;
    }

    public LiveData<Group> getGroup() {
        return mGroup;
    }

    /**
     * Content options are visible only when group.membership exists and is admin or owner; a
     * missing membership hides them.
     */
    public void setGroup(Group group) {
        mGroup.postValue(group);

        if(group.membership != null && (group.membership.isAdmin || group.membership.isOwner)) {
            mContentOptionsVisibility.postValue(View.VISIBLE);
        } else {
            mContentOptionsVisibility.postValue(View.GONE);
        }
    }

}
