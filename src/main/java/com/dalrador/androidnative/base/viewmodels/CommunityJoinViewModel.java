/*
 * Holds the state of a screen that shows one community and lets the user join it. setData fills
 * the name, the optional location and the join button from a Community, and join sends the request
 * through CommunityJoinRepository using the stored community's id. The button has three exclusive
 * states: the join button, a progress bar and the joined text. Private helpers switch between
 * them, and mJoinRequestInFlight stops a second request while one is pending.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.repositories.CommunityJoinRepository;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import okhttp3.Headers;

public class CommunityJoinViewModel extends ViewModel {
    /**
     * Set when a request is sent and cleared by the success or failure-completion callback, or at
     * once if no community is stored; join returns early while it is set.
     */
    private Boolean mJoinRequestInFlight = false;
    private CommunityJoinRepository mRepo = CommunityJoinRepository.getInstance();
    private MutableLiveData<Community> mCommunity = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsJoined = new MutableLiveData<>();
    private MutableLiveData<String> mCommunityName = new MutableLiveData<>();
    private MutableLiveData<String> mCommunityLocation = new MutableLiveData<>();
    private MutableLiveData<Integer> mCommunityLocationVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mJoinButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mJoinButtonProgressVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mJoinButtonJoinedTextVisibility = new MutableLiveData<>();

    /**
     * Set the data to be shown
     *
     * @param community
     */
    public void setData(Community community) {
        // Posted unconditionally, so a null community clears what join reads, while the name,
        // location and button below keep their earlier values in that case.
        mCommunity.postValue(community);

        if (community != null) {
            // Set basic information
            mIsJoined.postValue(community.hasJoinedDiscoverableCommunity);
            // Written with setValue, so setData must run on the main thread; the community and
            // joined flag above are posted instead and reach observers on a later main-loop turn.
            mCommunityName.setValue(community.name);

            // A null address hides the location row; the earlier location text is left in place
            // but not shown.
            if (community.getFormattedAddress() != null) {
                mCommunityLocation.setValue(community.getFormattedAddress());
                mCommunityLocationVisibility.setValue(View.VISIBLE);
            } else {
                mCommunityLocationVisibility.setValue(View.GONE);
            }


            // Set join button
            if (community.hasJoinedDiscoverableCommunity) {
                // The starting button state follows the community's joined flag, whatever an
                // earlier join call did.
                setButtonToJoined();
            } else {
                setButtonToJoin();
            }
        }
    }

    /**
     * Perform join community request
     */
    public void join() {
        // Progress is shown before the in-flight check, so a repeated tap while a request is
        // pending keeps the progress bar up rather than bringing back the button.
        setButtonToProgressbar();

        if (mJoinRequestInFlight == true) {
            return;
        }

        mJoinRequestInFlight = true;
        // With no community yet available, no request is sent, so the in-flight flag is cleared
        // and the join button is shown again.
        if (mCommunity.getValue() != null) {
            mRepo.joinCommunity(mCommunity.getValue().id, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // The joined flag and the button move to the joined state together, and
                    // clearing the flag lets a later join call send again.
                    mIsJoined.postValue(true);
                    setButtonToJoined();
                    mJoinRequestInFlight = false;
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    // The button returns to its join state so the user can try again; the
                    // in-flight flag is cleared separately in onFailureCompletion.
                    mIsJoined.postValue(false);
                    setButtonToJoin();
                }

                @Override
                protected void onFailureCompletion() {
                    mJoinRequestInFlight = false;
                }
            });
        } else {
            mJoinRequestInFlight = false;
            setButtonToJoin();
        }
    }

    /**
     * Each of these helpers makes exactly one of the three button views visible and hides the
     * other two; after a successful join, for example, only the joined text shows.
     */
    private void setButtonToJoined() {
        mJoinButtonJoinedTextVisibility.setValue(View.VISIBLE);
        mJoinButtonVisibility.setValue(View.GONE);
        mJoinButtonProgressVisibility.setValue(View.GONE);
    }

    private void setButtonToJoin() {
        mJoinButtonVisibility.setValue(View.VISIBLE);
        mJoinButtonJoinedTextVisibility.setValue(View.GONE);
        mJoinButtonProgressVisibility.setValue(View.GONE);
    }

    private void setButtonToProgressbar() {
        mJoinButtonProgressVisibility.setValue(View.VISIBLE);
        mJoinButtonVisibility.setValue(View.GONE);
        mJoinButtonJoinedTextVisibility.setValue(View.GONE);
    }

    /**
     * Return current community
     */
    public LiveData<Community> getCommunity() {
        return mCommunity;
    }

    /**
     * Return community name
     */
    public LiveData<String> getCommunityName() {
        return mCommunityName;
    }

    /**
     * Return community location
     */
    public LiveData<String> getCommunityLocation() {
        return mCommunityLocation;
    }

    /**
     * Return community location visibility
     */
    public LiveData<Integer> getCommunityLocationVisibility() {
        return mCommunityLocationVisibility;
    }

    /**
     * Return whether if current user has joined this community or not
     */
    public LiveData<Boolean> getIsJoined() {
        return mIsJoined;
    }

    /**
     * Return the join button visibility
     */
    public LiveData<Integer> getJoinButtonVisibility() {
        return mJoinButtonVisibility;
    }

    /**
     * Return the join button progress bar's visibility
     */
    public LiveData<Integer> getJoinButtonProgressVisibility() {
        return mJoinButtonProgressVisibility;
    }

    /**
     * Return the joined button's text visibility
     */
    public LiveData<Integer> getJoinButtonJoinedTextVisibility() {
        return mJoinButtonJoinedTextVisibility;
    }
}
