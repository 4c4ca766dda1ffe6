/*
 * Drives a supporters club header from a Group: the banner image, title, title colour, member
 * count, location, and the join and join-pending buttons. init supplies the repository and a
 * ViewCallback. setData stores the group and sets the button visibility at once, and getData then
 * renders the rest. Rendering needs both the callback and a cover photo URL; without either,
 * nothing beyond the buttons is updated. Text and visibility go out as LiveData, the banner URL
 * goes through the callback, and the repository formats the member count text.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.DLog;

public class SupportsClubMainHeaderViewModel extends ViewModel {

    public static final String TAG = SupportsClubMainHeaderViewModel.class.getSimpleName();

    private MutableLiveData<Integer> mClubTitleTextViewColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mMembershipLocationVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mJoinButtonVisibility= new MutableLiveData<>();
    private MutableLiveData<Integer> mJoinPendingButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mClubTitleTextViewString= new MutableLiveData<>();
    private MutableLiveData<String> mLocationTextViewString= new MutableLiveData<>();
    private MutableLiveData<String> mMembersCountTextViewString = new MutableLiveData<>();
    private ViewCallback mViewCallback;
    private ClubSupportersRepository mRepo;
    private Group mGroup;
    private DalradorMembership mMembership;


    public SupportsClubMainHeaderViewModel(){
    }

    /**
     * Implemented by the view, so the view model can hand off view-side work such as loading the
     * banner from a URL.
     */
    public interface ViewCallback{
        void setBannerPhotoImage(String url);
        String getStringResource(int id);
    }

    public LiveData<Integer> getJoinButtonVisibility() { return mJoinButtonVisibility;}

    public LiveData<Integer> getClubTitleTextViewColor() { return mClubTitleTextViewColor; }

    public LiveData<String> getClubTitleTextViewString() { return mClubTitleTextViewString; }

    public LiveData<String> getLocationTextViewString() { return mLocationTextViewString; }

    public LiveData<Integer> getJoinPendingButtonVisibility() { return mJoinPendingButtonVisibility; }

    public LiveData<Integer> getMembershipLocationVisibility() { return mMembershipLocationVisibility; }

    public LiveData<String> getMembersCountTextViewString() { return mMembersCountTextViewString; }



    /**
     * Stores the group for a later renderData and sets the buttons now with setValue, so it must
     * be called on the main thread.
     */
    public void setData(final Group group, final DalradorMembership membership){
        mGroup = group;
        mMembership = membership;
        toggleButtonState(mGroup);
    }

    /**
     * Branches are checked in order, so a pending request wins over membership: a group whose
     * membership has request.pending true and isMember true shows only the pending button.
     * Members, owners and admins see neither button, and anyone else sees the join button. A null
     * group changes nothing and leaves earlier values in place.
     */
    protected void toggleButtonState(final Group group){
        final Integer falseVisibility = 8;
        final Integer trueVisibility = 0;
        if ( group != null && group.membership != null && group.membership.request != null && group.membership.request.pending ) {
            DLog.d(TAG, "toggleButtonState: 1");
            mJoinButtonVisibility.setValue(falseVisibility);
            mJoinPendingButtonVisibility.setValue(trueVisibility);
        }
        else if ( group != null && group.membership != null && ( group.membership.isMember || group.membership.isOwner || group.membership.isAdmin ) ) {
            DLog.d(TAG, "toggleButtonState: 2");
            mJoinButtonVisibility.setValue(falseVisibility);
            mJoinPendingButtonVisibility.setValue(falseVisibility);
        }
        else if ( group != null ){
            DLog.d(TAG, "toggleButtonState: 3");
            mJoinButtonVisibility.setValue(trueVisibility);
            mJoinPendingButtonVisibility.setValue(falseVisibility);
        }
    }

    public Group getGroup(){
        return mGroup;
    }

    /**
     * Call this after init and setData, since renderData reads mGroup, mViewCallback and mRepo.
     */
    public void getData(){
        renderData();
    }

    private void renderData(){
        // Without a universal cover image URL the whole render is skipped, including the title,
        // count and location.
        if ( mGroup == null || mGroup.coverPhoto == null || mGroup.coverPhoto.image == null || mGroup.coverPhoto.image.universal == null )
            return;

        if ( mViewCallback == null)
            return;

        mViewCallback.setBannerPhotoImage(mGroup.coverPhoto.image.universal);

        mClubTitleTextViewString.setValue(mGroup.displayName);
        // Publishes the colour resource id itself, and the observer resolves it to a colour.
        mClubTitleTextViewColor.setValue(R.color.primary_700);

        // The repository formats the member count from a string resource, with the count as its
        // argument, and the result is posted rather than set.
        if ( mGroup.statistics != null && mGroup.statistics.members != null ) {
            // TO DO - do plural checking
            final String membersCount = mRepo.getString(R.string.supporters_club__club_activity__member_count_text, mGroup.statistics.members.count);
            mMembersCountTextViewString.postValue(membersCount);
        }

        // The location is shown only when the user has a membership record and the group has a
        // full address; otherwise the row is hidden even when an address exists.
        if ( mGroup.membership != null && mGroup.primaryLocation != null && mGroup.primaryLocation.fullAddress != null) {
            final String location = mGroup.primaryLocation.fullAddress;
            mLocationTextViewString.setValue(location);
            final Integer isVisible = 0;
            mMembershipLocationVisibility.setValue(isVisible);
        }
        else{
            final Integer hideVisibility = 8;
            mMembershipLocationVisibility.setValue(hideVisibility);
        }

        // Hides the join button for members again on every render, overriding any value set since
        // setData.
        if ( mGroup.membership != null && mGroup.membership.isMember ){
            Integer hideVisibility = 8;
            mJoinButtonVisibility.setValue(hideVisibility);
        }
    }

    /**
     * The callback is replaced on every call, so a recreated view can reattach. The repository is
     * kept from the first call, and later ones are ignored.
     */
    public void init(final ClubSupportersRepository repository, final ViewCallback viewCallback){
        mViewCallback = viewCallback;

        if (mRepo != null)
            return;

        mRepo = repository;
    }
}
