package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * Per-screen state for club search; loading happens once per instance.
 */
public class SupportersClubClubSearchViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubClubSearchViewModel";

    private boolean mFirstStart = true;

    public SupportersClubClubSearchViewModel() {}

    public void OnStart() {
        // Only load the data on the first page load/app start. Use cached data on new navigations.
        if (mFirstStart) {
            getData();
            mFirstStart = false;
        }
    }

    protected void getData() {}
}
