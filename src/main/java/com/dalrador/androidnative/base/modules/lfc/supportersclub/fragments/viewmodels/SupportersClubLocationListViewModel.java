package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * View model for a list of Supporters Club Locations.
 */
public class SupportersClubLocationListViewModel extends ViewModel {

	/** Log tag. */
	public static final String TAG = "SupportersClubLocationListViewModel";


	/**
	 * True until the first start has been handled, so the data is only fetched once.
	 */
	private boolean mFirstStart = true;


	// ----------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------
	public SupportersClubLocationListViewModel() {
		// Process flags
		mFirstStart = true;
	}


	// ----------------------------------------------------------------
	// Data handling
	// ----------------------------------------------------------------
	protected void getData() {

	}


	// ----------------------------------------------------------------
	// Start handling
	// ----------------------------------------------------------------
	/**
	 * Gets the data on the first start.
	 */
	public void OnStart() {
		// Loads data once per view model instance; later starts, for example after rotation, reuse
		// what was loaded.
		if (mFirstStart) {
            // Called before the flag is cleared, so if getData throws, the next start will try
            // again.
            getData();
            mFirstStart = false;
		}
	}
}
