package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * Per-screen state for an announcement's details; survives navigation so data is loaded once.
 */
public class SupportersClubAnnouncementDetailsViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubAnnouncementDetailsViewModel";

    private boolean mFirstStart = true;

    public SupportersClubAnnouncementDetailsViewModel() {}

    public void OnStart() {
        // Only load the data on the first page load/app start. Use cached data on new navigations.
        if (mFirstStart) {
            getData();
            mFirstStart = false;
        }
    }

    protected void getData() {}
}
