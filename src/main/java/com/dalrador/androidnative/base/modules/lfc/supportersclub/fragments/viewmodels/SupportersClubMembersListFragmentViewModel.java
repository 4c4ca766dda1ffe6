package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.DLog;

/**
 * View model for the Supporters Club members list fragment.
 */
public class SupportersClubMembersListFragmentViewModel extends ViewModel {

	/** Log tag. */
	public static final String TAG = "SupportersClubMembersListFragmentViewModel";

	// ================================================================
	// Observed members
	// ================================================================
	/**
	 * Group object.
	 */
	protected MutableLiveData<Group> mGroup = new MutableLiveData<>();

	/**
	 * Group object's id.
	 */
	protected MutableLiveData<Integer> mGroupID = new MutableLiveData<>(-1);

	// ----------------------------------------------------------------
	// Repository
	// ----------------------------------------------------------------
	/** Repository. */
	private ClubSupportersRepository mRepo;


	// ----------------------------------------------------------------
	// Construction
	// ----------------------------------------------------------------
	/**
	 * Constructor.
	 */
	public SupportersClubMembersListFragmentViewModel() {
		// resources
		mRepo = ClubSupportersRepository.getInstance();
	}


	// ----------------------------------------------------------------
	// Data handling
	// ----------------------------------------------------------------
	/**
	 * Returns the observable group ID channel.
	 *
	 * @return LiveData<Integer>
	 */
	public LiveData<Integer> getGroupIDObservable() {
		// Same LiveData as getGroupIdObservable; both names return one channel.
		return mGroupID;
	}

	/**
	 * Returns the current group object.
	 *
	 * @return Group
	 */
	public Group getGroup() {
		// Null until setGroup has been called.
		return mGroup.getValue();
	}

	/**
	 * Sets the group object and its id.
	 *
	 * @param group Group.
	 */
	public void setGroup(Group group) {
		// Log
		DLog.d(TAG, "setGroup: " + group);
		// The null check only guards the log line.
		if (group != null) {
			DLog.d(TAG, "setGroup: " + group.id);
		}

		// Set
		mGroup.setValue(group);
		// A null group resets the id channel to -1, matching the no-group state.
		mGroupID.setValue(group != null ? group.id : Integer.valueOf(-1));
	}

	/**
	 * Returns the observable group object id channel.
	 *
	 * @return LiveData<Integer>
	 */
	public LiveData<Integer> getGroupIdObservable() {
		return mGroupID;
	}

	/**
	 * Returns the current group object id.
	 *
	 * @return Integer
	 */
	public Integer getGroupID() {
		// Starts at -1, which stands for no group set yet.
		return mGroupID.getValue();
	}

	/**
	 * Sets the group object id.
	 *
	 * @param id Integer.
	 */
	public void setGroupID(Integer id) {
		// Changes only the id channel, so it can drift from the stored group object.
		mGroupID.setValue(id);
	}
}
