/*
 * Prepares one membership location for a row view as LiveData strings for its name, address and
 * points, plus a visibility value for the points. The cover image URL is passed back through a
 * ViewCallback. setData formats the name and address and sends the first photo's small thumbnail.
 * getData then fills in the points text and may overwrite the address with the nested location's
 * address.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.MembershipLocation;

public class LocationRowViewViewModel extends ViewModel {
    public static final String TAG = LocationRowViewViewModel.class.getSimpleName();

    private ViewCallback mViewCallback;

    private ClubSupportersRepository mRepo;
    private MembershipLocation mMembershipLocation;

    private MutableLiveData<String> mLocationNameTextViewString = new MutableLiveData<>();
    private MutableLiveData<String> mLocationAddressTextViewString = new MutableLiveData<>();
    private MutableLiveData<String> mCheckInValueTextViewString = new MutableLiveData<>();
    private MutableLiveData<Integer> mCheckInValueVisibility = new MutableLiveData<>();

    public LocationRowViewViewModel() {}

    public LiveData<String> getLocationNameTextViewString() {
        return mLocationNameTextViewString;
    }

    public LiveData<String> getLocationAddressTextViewString() {
        return mLocationAddressTextViewString;
    }

    public LiveData<String> getCheckInValueTextViewString() {
        return mCheckInValueTextViewString;
    }

    public LiveData<Integer> getCheckInValueVisibility() {
        return mCheckInValueVisibility;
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

    public void setData(MembershipLocation location) {
        if (location == null) {
            return;
        }

        mMembershipLocation = location;

        // fullAddress must be non-null here, because contains is called on it.
        String _address = mMembershipLocation.fullAddress;

        // The address is split only at the first comma. "12 High St, Leeds, UK" becomes "12 High
        // St" and " Leeds, UK" on the next line, keeping the leading space.
        if (_address.contains(",")) {
            String[] _addressSplit = _address.split(",", 2);
            _address = _addressSplit[0] + "\n" + _addressSplit[1];
        }

        mLocationNameTextViewString.setValue(mMembershipLocation.name);
        mLocationAddressTextViewString.setValue(_address);

        // A cover image is sent only when the first photo exists and has a small thumbnail.
        if (mMembershipLocation.photos != null && mViewCallback != null) {
            if (mMembershipLocation.photos.length > 0 && mMembershipLocation.photos[0] != null &&
                    mMembershipLocation.photos[0].thumbnails != null &&
                    mMembershipLocation.photos[0].thumbnails.small != null) {
                mViewCallback.setLocationCoverPhotoImage(mMembershipLocation.photos[0].thumbnails.small);
            }
        }
    }

    public void getData() {
        if (mMembershipLocation == null) {
            return;
        }

        // When a nested location exists, its address replaces the split address from setData.
        if (mMembershipLocation.location != null) {
            mLocationAddressTextViewString.setValue(mMembershipLocation.location.getLocationAddress());
        }

        // The points text is filled but kept hidden with GONE. For example, 15 points gives "15
        // points".
        mCheckInValueVisibility.setValue(View.GONE);
        mCheckInValueTextViewString.setValue(mMembershipLocation.points + " points");
    }

    public interface ViewCallback {
        void setLocationCoverPhotoImage(String url);
    }
}
