/*
 * Turns a Membership and an optional supporters' Group into display text and View visibility
 * values for a public profile card, exposed as LiveData. Unlike the other card models it is a
 * plain class built with a ViewCallback, which it uses to resolve string resources. Full-profile
 * mode must be set before setMembership runs, because that method reads the flag to decide whether
 * member-since and location are shown. init(membership, mode) does the two steps in that order.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;

import org.jetbrains.annotations.NotNull;

public class PublicProfileCardViewModel {

    /**
     * Implemented by the view so the model can look up a localized format string by resource id.
     */
    public interface ViewCallback {
        public String getString(@StringRes int stringRes);
    }

    private MutableLiveData<String>mLogo = new MutableLiveData<>();
    private MutableLiveData<String>mAvatar = new MutableLiveData<>();
    private MutableLiveData<String>mDisplayNameText = new MutableLiveData<>();
    private MutableLiveData<String>mMemberSinceText = new MutableLiveData<>();
    private MutableLiveData<String>mLocationText = new MutableLiveData<>();
    private MutableLiveData<String>mSupporterClubsText = new MutableLiveData<>();
    private MutableLiveData<Integer>mMemberSinceTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer>mLocationTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer>mSupporterClubsTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer>mMessageButtonVisibility = new MutableLiveData<>();
    /**
     * Null until setIsFullProfileMode or setMembership runs; setMembership treats null as false.
     */
    private MutableLiveData<Boolean>mIsFullProfileMode = new MutableLiveData<>();
    private ViewCallback mCallback;

    public PublicProfileCardViewModel(@NotNull ViewCallback callback) {
        mCallback = callback;
    }

    public void init(@NotNull Membership membership, boolean isFullProfileMode) {
        setIsFullProfileMode(isFullProfileMode);
        init(membership);
    }

    public void init(@NotNull Membership membership) {
        if(membership == null) return;
        setMembership(membership);
    }

    /**
     * Sets the mode default and the message button with setValue, so it must be called on the main
     * thread; the other fields are posted and reach observers later.
     */
    public void setMembership(Membership membership) {
        if (membership == null) return;

        // Defaulting to false here keeps the unboxing reads of getValue() below from throwing a
        // NullPointerException.
        if (mIsFullProfileMode.getValue() == null)
            mIsFullProfileMode.setValue(false);

        mAvatar.postValue(membership.getAvatar());
        mDisplayNameText.postValue(membership.displayName);

        if (mIsFullProfileMode.getValue() && membership.dateJoined != null) {
            // String.format fills the localized placeholder with the year TimestampUtils.getYear
            // takes from the join date. Without a join date, or outside full mode, the line is
            // hidden, though mMemberSinceText keeps any earlier text.
            mMemberSinceText.postValue(String.format(mCallback.getString(R.string.lfc_personal_profile__membership_card__member_since_placeholder), TimestampUtils.getYear(membership.dateJoined.utcFormatted)));
            mMemberSinceTextVisibility.postValue(View.VISIBLE);
        } else {
            mMemberSinceTextVisibility.postValue(View.GONE);
        }

        // Logs the mode and the whole membership serialized to JSON through Dalrador.mGson on
        // every call.
        DLog.i("Checking profile full mode: " + String.valueOf(mIsFullProfileMode.getValue()) + " and membership: " + Dalrador.mGson.toJson(membership));
        //show location text if there's data
        if (mIsFullProfileMode != null && mIsFullProfileMode.getValue() && membership.state != null && !membership.state.isEmpty() && membership.country != null && !membership.country.isEmpty()) {
            // Shown only in full mode when both state and country are non-empty; for example,
            // state "Merseyside" and country "England" give "Merseyside, England". Either one
            // missing hides the line.
            mLocationText.postValue(String.format("%1$s, %2$s", membership.state, membership.country));
            mLocationTextVisibility.postValue(View.VISIBLE);
        } else {
            mLocationTextVisibility.postValue(View.GONE);
        }


        // Hides the message button when this membership's id equals the value
        // Dalrador.getMembershipId returns, and shows it for any other id.
        if (membership.id == Dalrador.getMembershipId()) {
            mMessageButtonVisibility.setValue(View.GONE);
        } else {
            mMessageButtonVisibility.setValue(View.VISIBLE);
        }

    }

    /**
     * A null group changes nothing; an empty display name hides the line but leaves the earlier
     * text in mSupporterClubsText.
     */
    public void setSupportersClub(Group supportersClub){
        if (supportersClub == null) return;
        if (!supportersClub.displayName.isEmpty()) {
            mSupporterClubsText.postValue(supportersClub.displayName);
            mSupporterClubsTextVisibility.postValue(View.VISIBLE);
        } else {
            mSupporterClubsTextVisibility.postValue(View.GONE);
        }
    }

    public LiveData<String> getLogo(){
        return mLogo;
    }
    public LiveData<String> getAvatar(){
        return mAvatar;
    }
    public LiveData<String> getDisplayNameText(){
        return mDisplayNameText;
    }
    public LiveData<String> getMemberSinceText(){
        return mMemberSinceText;
    }
    public LiveData<String> getLocationText(){
        return mLocationText;
    }
    public LiveData<String> getSupporterClubsText(){
        return mSupporterClubsText;
    }
    public LiveData<Integer> getMemberSinceTextVisibility(){
        return mMemberSinceTextVisibility;
    }
    public LiveData<Integer> getLocationTextVisibility(){
        return mLocationTextVisibility;
    }
    public LiveData<Integer> getSupporterClubsTextVisibility(){
        return mSupporterClubsTextVisibility;
    }

    public LiveData<Integer> getMessageButtonVisibility() {
        return mMessageButtonVisibility;
    }

    public LiveData<Boolean> getIsFullProfileMode() {
        return mIsFullProfileMode;
    }

    /**
     * Set synchronously, so call it on the main thread. A new mode only affects member-since and
     * location visibility once setMembership runs again.
     */
    public void setIsFullProfileMode(boolean isFullProfileMode) {
        mIsFullProfileMode.setValue(isFullProfileMode);
    }
}
