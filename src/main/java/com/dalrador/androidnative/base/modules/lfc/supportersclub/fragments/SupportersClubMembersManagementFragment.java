/*
 * Hosts the members-management screen. It inflates its layout, gets a view model scoped to this
 * fragment in onCreate and forwards every onStart to it. newInstance stores the group as JSON in
 * the arguments in the same way as the member search fragment. initialize only marks the fragment
 * as initialized, and getData does no work.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubClubSearchViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Group;

/**
 * The screen content comes from the inflated layout; this class only builds it and connects the
 * view model.
 */
public class SupportersClubMembersManagementFragment extends BaseDalradorFragment
{
	public static final String TAG = "SupportersClubMembersManagementFragment";

	protected SupportersClubClubSearchViewModel mViewModel;
	protected boolean mFirstStart = true;

	// ---------------------------------------------------------------------------------
	//  PUBLIC FUNCTIONS
	// ---------------------------------------------------------------------------------

	public static SupportersClubMembersManagementFragment newInstance(Group group)
	{
		SupportersClubMembersManagementFragment fragment = new SupportersClubMembersManagementFragment();

		Bundle args = new Bundle();
		// Written under the "group" key; nothing in this class reads it back.
		args.putString("group", Dalrador.mGson.toJson(group));
		fragment.setArguments(args);

		return fragment;
	}

	// ---------------------------------------------------------------------------------
	//  LIFECYCLE METHODS
	// ---------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
		// returned across configuration changes.
		mViewModel = new ViewModelProvider(this).get(SupportersClubClubSearchViewModel.class);
	}

	// -------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_supporters_club_members_management, container, false);

		return rootView;
	}

	@Override
	public void initialize()
	{
		// Sets the base class flag without loading anything.
		mIsInitialized = true;
	}

	//    --------------------------------------------------------------------------------------
	//    -- BASE DALRADOR FRAGMENT
	//    --------------------------------------------------------------------------------------

	public void getData()
	{

	}

	@Override
	public int getTitle()
	{
		// The title comes from this module's club-search window title string.
		return R.string.supporters_club__club_search_fragment__default_window_title;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Forwarded on every start, not just the first; the null check covers a start before
		// onCreate has assigned the view model.
		if (mViewModel != null)
			mViewModel.OnStart();
	}
}
