/*
 * Holds the announcement list screen state as LiveData: a dataset that starts as an empty list
 * rather than null, the selected group, and a loader flag that starts false. OnStart runs getData
 * only on its first call, so later starts reuse whatever the LiveData already holds. getData does
 * nothing in this class and is protected, so a subclass can override it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Group;

import java.util.ArrayList;

public class SupportersClubAnnouncementListViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubAnnouncementListViewModel";

    protected MutableLiveData<ArrayList<Object>> mDataset = new MutableLiveData<>(new ArrayList<>());
    protected MutableLiveData<Group> mGroup = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mLoaderShown = new MutableLiveData<>(false);

    private boolean mFirstStart = true;

    public SupportersClubAnnouncementListViewModel() {}

    public void OnStart() {
        // Only load the data on the first page load/app start. Use cached data on new navigations.
        if (mFirstStart) {
            getData();

            mFirstStart = false;
        }
    }

    public LiveData<Boolean> getLoaderShown() {
        return mLoaderShown;
    }

    public LiveData<ArrayList<Object>> getDataset() {
        return mDataset;
    }

    public LiveData<Group> getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        // setValue updates synchronously, so setGroup must be called on the main thread.
        mGroup.setValue(group);
    }

    protected void getData() {}
}
