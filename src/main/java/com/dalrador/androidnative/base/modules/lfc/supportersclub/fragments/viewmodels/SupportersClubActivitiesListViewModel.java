/*
 * View model for the activities list that holds only a first-load flag, which starts true.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.ViewModel;

public class SupportersClubActivitiesListViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubActivitiesListViewModel";

    private boolean mFirstLoad = true;

    public SupportersClubActivitiesListViewModel() {}
}
