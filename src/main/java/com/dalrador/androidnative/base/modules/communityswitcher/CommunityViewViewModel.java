/*
 * Turns a membership into observable row text: the community name, the formatted address, and a
 * visibility flag for the address line.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.DalradorMembership;

public class CommunityViewViewModel extends ViewModel {

  private MutableLiveData<String> mDisplayName;
  private MutableLiveData<String> mLocation;
  private MutableLiveData<Integer> mLocationVisibility;

  public CommunityViewViewModel() {
    mDisplayName = new MutableLiveData<>();
    mLocation = new MutableLiveData<>();
    mLocationVisibility = new MutableLiveData<>();
  }

  public void setData(DalradorMembership membership) {
    // A null membership or null community leaves every value unchanged, so observers keep their
    // last text.
    if (membership != null) {
      if (membership.community != null) {
        mDisplayName.setValue(membership.community.name);

        // Null and empty addresses are both treated as absent. For example, "" sets visibility to
        // GONE without touching mLocation, which keeps its earlier value while hidden.
        if (membership.community.getFormattedAddress() != null && !membership.community
            .getFormattedAddress().isEmpty()) {
          mLocation.setValue(membership.community.getFormattedAddress());
          mLocationVisibility.setValue(View.VISIBLE);
        } else {
          mLocationVisibility.setValue(View.GONE);
        }
      }
    }
  }

  public LiveData<String> getDisplayName() {
    return mDisplayName;
  }

  public LiveData<String> getLocation() {
    return mLocation;
  }

  public LiveData<Integer> getLocationVisibility() {
    return mLocationVisibility;
  }
}
