/*
 * Holds a points balance and a list of point bundles as LiveData for a fragment, with a
 * StoreRepository supplied at construction. The balance starts at 0, so observers see zero until
 * setCurrentPoints is called. Because the constructor takes an argument, creating this through
 * ViewModelProvider needs a custom factory.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;

import java.util.ArrayList;

public class StorePointsBundlesFragmentViewModel extends ViewModel {
    private static final String TAG = StorePointsBundlesFragmentViewModel.class.getSimpleName();
    private MutableLiveData<Integer> mCurrentPoints = new MutableLiveData<>();
    private MutableLiveData<ArrayList<StoreItem>> mPointBundles = new MutableLiveData<>();

    private StoreRepository mRepo;

    public StorePointsBundlesFragmentViewModel(StoreRepository repo) {
        mRepo = repo;
        mCurrentPoints.setValue(0);
    }


    public LiveData<ArrayList<StoreItem>> getPointBundles() {
        return mPointBundles;
    }

    public LiveData<Integer> getCurrentPoints() {
        return mCurrentPoints;
    }

    public void setCurrentPoints(Integer points) {
        mCurrentPoints.setValue(points);
    }
}
