/*
 * Holds the group shown on a club details screen as LiveData, set through the SetGroupInterface
 * method and read through getGroup. OnStart calls the protected getData hook, which is empty in
 * this class, only on the first start of this view model instance.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Group;

public class SupportersClubClubDetailsViewModel extends ViewModel implements SetGroupInterface
{
    public static final String TAG = "SupportersClubClubDetailsViewModel";

    protected MutableLiveData<Group> mGroup = new MutableLiveData<>();

    private boolean mFirstStart = true;

    public SupportersClubClubDetailsViewModel() {}

    public void OnStart() {
        // Only load the data on the first page load/app start. Use cached data on new navigations.
        if (mFirstStart) {
            getData();

            mFirstStart = false;
        }
    }

    public LiveData<Group> getGroup() {
        return mGroup;
    }

    @Override
    public void setGroup(Group group) {
        // setValue is synchronous and must be called on the main thread.
        mGroup.setValue(group);
    }

    protected void getData() {}
}
