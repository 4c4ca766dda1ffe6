/*
 * Shows one membership's display name and avatar and asks the repository to unblock that user. The
 * view calls init, then setData. A click on the remove button goes through
 * removeButtonOnClickHelper, which asks the view for a confirmation dialog, and removeUser sends
 * the unblock request. Results return through BlockedUserViewCallback, and mRemoveRequestInFlight
 * stops the dialog from opening while a request is pending.
 */
package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.repositories.BlockedUserViewRepository;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class BlockedUserViewViewModel extends ViewModel
{
    private boolean mRemoveRequestInFlight = false;

    private MutableLiveData<String> mDisplayNameText = new MutableLiveData<>();
    private MutableLiveData<String> mAvatar = new MutableLiveData<>();
    private Membership mMembership;
    private BlockedUserViewRepository mRepo;
    private BlockedUserViewCallback mViewCallback;

    /**
     * The callback is replaced on every call, but the repository is kept from the first call and
     * later ones are ignored.
     */
    public void init(BlockedUserViewRepository repo, BlockedUserViewCallback blockedUserViewCallback)
    {
        mViewCallback = blockedUserViewCallback;

        if (mRepo != null)
            return;

        mRepo = repo;
    }

    /**
     * A null membership is ignored, which leaves the previous membership and its posted values in
     * place.
     */
    public void setData(Membership membership)
    {
        if (membership != null)
        {
            mMembership = membership;

            mDisplayNameText.postValue(mMembership.displayName);
            mAvatar.postValue(mMembership.getSmallAvatar());
        }
    }

    /**
     * Does nothing until setData has supplied a membership. init must have run first so that mRepo
     * is set.
     */
    public void removeUser()
    {
        // Set only when a request is sent and cleared when it fails, so the remove button does not
        // open the confirmation dialog while a request is pending or after it succeeded.
        if (mMembership != null)
        {
            mRemoveRequestInFlight = true;

            mRepo.unblockUser(mMembership.id, new CustomHttpResponseHandler()
            {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String rawJsonResponse)
                {
                    // On success the flag stays set, so the button no longer opens the dialog; the
                    // view is told which id was removed.
                    mViewCallback.onUserRemoved(mMembership.id);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String rawJsonResponse)
                {
                    DLog.e("onFailure for removeUser: " + rawJsonResponse);
                    // Clearing the flag lets the user retry through the dialog.
                    mRemoveRequestInFlight = false;
                    mViewCallback.createSnackbar(R.string.groups__group__action_failed_title, CustomSnackbarBuilder.SnackbarTypes.ERROR);

                    // submit an error report which will include the server error message
                    HashMap<String, String> details = new HashMap<>();
                    details.put("server_error", rawJsonResponse);
                    RavenUtils.reportError(new Exception("There was an error removing the user from your blocked list"), details);
                }

                @Override
                protected void onFailureCompletion()
                {

                }
            });
        }
    }

    public void removeButtonOnClickHelper()
    {
        // Only opens the dialog; sending the request is left to removeUser.
        if (!mRemoveRequestInFlight)
        {
            mViewCallback.showRemoveUserConfirmationDialog();
        }
    }

    public LiveData<String> getDisplayNameText()
    {
        return mDisplayNameText;
    }

    public LiveData<String> getAvatar()
    {
        return mAvatar;
    }

    /**
     * Implemented by the view to show feedback and dialogs and to react to a removal. removeUser
     * uses onUserRemoved and createSnackbar.
     */
    public interface BlockedUserViewCallback
    {
        void makeToast(int message, int toastLength);
        void createSnackbar(int messageRes, CustomSnackbarBuilder.SnackbarTypes snackbarType);
        void onUserRemoved(int userId);
        void showRemoveUserConfirmationDialog();
    }
}
