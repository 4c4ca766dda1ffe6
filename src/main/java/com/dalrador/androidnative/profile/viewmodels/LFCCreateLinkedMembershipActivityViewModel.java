/*
 * Holds the state of a form that links an external membership from three inputs: a network type
 * picked from a list the server supplies, an email and a password. fetchNetworkTypes fills
 * mNetworkTypes through the repository, and the screen pushes its selection and text in through
 * the setters. validateFormAndSave checks the three inputs and calls createLinkedMembership only
 * when all of them pass. Results come back as LiveData: a validity flag per field, the visibility
 * of an error banner, a loading flag, a success flag and an error message. init must run before
 * either request, since both requests go through mRepo.
 */
package com.dalrador.androidnative.profile.viewmodels;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;
import com.dalrador.androidnative.profile.models.responses.LFCLinkedMembershipErrorResponse;
import com.dalrador.androidnative.profile.repositories.LFCLinkedMembershipRepository;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class LFCCreateLinkedMembershipActivityViewModel extends ViewModel {
    /**
     * Holds the entry chosen from mNetworkTypes; its code is the value createLinkedMembership
     * sends.
     */
    private final MutableLiveData<SelectorItem> mSelectedNetworkType = new MutableLiveData<>();
    private final MutableLiveData<SelectorItem[]> mNetworkTypes = new MutableLiveData<>();
    private final MutableLiveData<String> mEmailText = new MutableLiveData<>();
    private final MutableLiveData<String> mPasswordText = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    /**
     * The three validity flags start as true, so no field shows as invalid before the first save
     * attempt.
     */
    private MutableLiveData<Boolean> mIsSelectedNetworkValid = new MutableLiveData<>(true);
    private MutableLiveData<Boolean> mIsEmailValid = new MutableLiveData<>(true);
    private MutableLiveData<Boolean> mIsPasswordValid = new MutableLiveData<>(true);
    private MutableLiveData<Integer> mErrorMessageVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mCreateMembershipIsSuccess = new MutableLiveData<>();
    /**
     * Holds either the first entry of the server's error list or an Integer string resource id, so
     * observers must check the type before displaying it.
     */
    private MutableLiveData<Object> mCreateMembershipErrorMessage = new MutableLiveData<>();;

    private LFCLinkedMembershipRepository mRepo;


    /**
     * Only the first repository is kept; later calls are ignored, so running the screen setup
     * again does not replace it.
     */
    public void init(LFCLinkedMembershipRepository repo) {
        if (this.mRepo != null) {
            return;
        }
        this.mRepo = repo;
    }

    public void setData() {
    }

    /*---------------Directors---------------*/

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    /**
     * Picking a type clears that field's invalid flag at once instead of waiting for the next
     * save.
     */
    public void setSelectedMembershipType(SelectorItem type) {
        mSelectedNetworkType.setValue(type);
        mIsSelectedNetworkValid.setValue(true);
    }

    public LiveData<SelectorItem> getSelectedNetworkType() {
        return mSelectedNetworkType;
    }

    /**
     * Returns null when nothing is selected; validateFormAndSave rejects that case before it calls
     * createLinkedMembership.
     */
    public String getSelectedNetworkTypeCode() {
        SelectorItem selectorItem = mSelectedNetworkType.getValue();
        return selectorItem != null ? selectorItem.code : null;
    }

    public LiveData<SelectorItem[]> getNetworkTypes() {
        return mNetworkTypes;
    }

    public LiveData<Boolean> getIsSelectedNetworkValid() {
        return mIsSelectedNetworkValid;
    }

    public LiveData<Boolean> getIsEmailValid() {
        return mIsEmailValid;
    }

    public LiveData<Boolean> getIsPasswordValid() {
        return mIsPasswordValid;
    }

    public LiveData<Integer> getErrorMessageVisibility() {
        return mErrorMessageVisibility;
    }

    public LiveData<Boolean> getCreateMembershipIsSuccess() {
        return mCreateMembershipIsSuccess;
    }

    public LiveData<Object> getCreateMembershipErrorMessage() {
        return mCreateMembershipErrorMessage;
    }

    /*---------------Text Change Observers---------------*/

    public void setEmailText(String email) {
        // Editing a field marks it valid and hides the error banner, so the banner only reflects
        // the most recent save attempt.
        mEmailText.setValue(email);
        mIsEmailValid.setValue(true);
        resetValidation();
    }

    public void setPasswordText(String password) {
        // Uses the same clearing rule as setEmailText.
        mPasswordText.setValue(password);
        mIsPasswordValid.setValue(true);
        resetValidation();
    }

    /*---------------API Accessors---------------*/

    public void fetchNetworkTypes() {
        // Loading is set before the request; the success path clears it inline, and the failure
        // path clears it in onFailureCompletion.
        mIsLoading.setValue(true);
        mRepo.getMembershipList(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                // Gson returns null for an empty body, so that case is treated as an empty list.
                LFCLinkedMembership[] lfcLinkedMemberships = Dalrador.mGson.fromJson(responseString, LFCLinkedMembership[].class);
                if (lfcLinkedMemberships == null) {
                    lfcLinkedMemberships = new LFCLinkedMembership[0];
                }
                // Only entries whose data field is null become selectable types. For example, a
                // response with three memberships, one of which has data, yields two
                // SelectorItems.
                ArrayList<LFCLinkedMembership> validLfcLinkedMemberships = new ArrayList<>();
                for (LFCLinkedMembership lfcLinkedMembership : lfcLinkedMemberships) {
                    if (lfcLinkedMembership.data == null) {
                        validLfcLinkedMemberships.add(lfcLinkedMembership);
                    }
                }

                // Each kept membership becomes a SelectorItem in response order, with network as
                // its code and name as its name.
                SelectorItem[] selectorItemsFromServer = new SelectorItem[validLfcLinkedMemberships.size()];
                for (int i = 0; i < validLfcLinkedMemberships.size(); i++) {
                    LFCLinkedMembership lfcLinkedMembership = validLfcLinkedMemberships.get(i);
                    SelectorItem selectorItem = new SelectorItem();
                    selectorItem.code = lfcLinkedMembership.network;
                    selectorItem.name = lfcLinkedMembership.name;
                    selectorItemsFromServer[i] = selectorItem;
                }

                mNetworkTypes.setValue(selectorItemsFromServer);
                mIsLoading.setValue(false);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // This only logs and reports; mNetworkTypes keeps its previous value, and the
                // loading flag is reset in onFailureCompletion, not here.
                DLog.e("There was an error getting the lfc membership types: " + responseString);
                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error getting the lfc membership types"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                mIsLoading.setValue(false);
            }
        });
    }


    /*---------------Helpers---------------*/

    private void resetValidation() {
        mErrorMessageVisibility.setValue(View.GONE);
    }

    /**
     * All three checks run even after one of them fails, so every invalid field is flagged in one
     * pass. For example, with a type selected and both text fields empty, the email and password
     * flags turn false and the banner becomes VISIBLE.
     */
    public void validateFormAndSave() {
        boolean isValid = true;

        // A selection whose code is null or empty counts as missing, the same as no selection at
        // all.
        if (mSelectedNetworkType.getValue() == null || TextUtils.isEmpty(mSelectedNetworkType.getValue().code)) {
            mIsSelectedNetworkValid.setValue(false);
            isValid = false;
        } else {
            mIsSelectedNetworkValid.setValue(true);
        }

        // Only null or empty text is rejected; the format of the email is not checked.
        if (mEmailText.getValue() == null || mEmailText.getValue().isEmpty()) {
            mIsEmailValid.setValue(false);
            isValid = false;
        } else {
            mIsEmailValid.setValue(true);
        }

        if (mPasswordText.getValue() == null || mPasswordText.getValue().isEmpty()) {
            mIsPasswordValid.setValue(false);
            isValid = false;
        } else {
            mIsPasswordValid.setValue(true);
        }

        if (isValid) {
            mErrorMessageVisibility.setValue(View.GONE);
            createLinkedMembership();
        } else {
            mErrorMessageVisibility.setValue(View.VISIBLE);
        }
    }

    public void createLinkedMembership() {
        mIsLoading.setValue(true);
        mRepo.createLinkedMembership(getSelectedNetworkTypeCode(), mEmailText.getValue(), mPasswordText.getValue(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                mCreateMembershipIsSuccess.setValue(true);
                mIsLoading.setValue(false);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("There was an error linking the lfc membership: " + responseString);
                // The success flag is set to false on every failure, before an error message is
                // chosen.
                mCreateMembershipIsSuccess.setValue(false);

                boolean isValidError = false;
                // Only a 400 body is parsed for a server message, and the first entry of
                // errors.allErrors is shown. Any other status, a missing error list or an empty
                // one falls back to the generic string resource.
                if (statusCode == 400) {
                    LFCLinkedMembershipErrorResponse lfcLinkedMembershipErrorResponse = Dalrador.mGson.fromJson(responseString, LFCLinkedMembershipErrorResponse.class);
                    if (lfcLinkedMembershipErrorResponse != null
                            && lfcLinkedMembershipErrorResponse.errors != null
                            && lfcLinkedMembershipErrorResponse.errors.allErrors != null
                            && lfcLinkedMembershipErrorResponse.errors.allErrors.length >= 1) {
                        isValidError = true;
                        mCreateMembershipErrorMessage.setValue(lfcLinkedMembershipErrorResponse.errors.allErrors[0]);
                    }
                }

                if (!isValidError) {
                    mCreateMembershipErrorMessage.setValue(R.string.lfc_create_linked_membership__create_membership_failed_unknown);
                }

                // Every failure is reported with the raw body as the server_error extra, including
                // a 400 that produced a server message.
                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error linking the lfc membership"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                mIsLoading.setValue(false);
            }
        });
    }
}
