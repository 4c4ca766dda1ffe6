package com.dalrador.androidnative.base.viewmodels;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.PasswordRequirements;
import com.dalrador.androidnative.base.models.responses.ChangePasswordErrorResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import me.gosimple.nbvcxz.Nbvcxz;

import okhttp3.Headers;

/**
 * Holds the form state for a password change and publishes one LiveData per field, message and
 * requirement so the view can bind to each separately. Requirement checks read
 * mPasswordRequirements, so setPasswordRequirements must run before any new password is set or
 * validated.
 */
public class ChangePasswordViewModel extends ViewModel {
    private PasswordRequirements mPasswordRequirements;
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private MutableLiveData<String> mCurrentPasswordText = new MutableLiveData<>();
    private MutableLiveData<String> mNewPasswordText = new MutableLiveData<>();
    private MutableLiveData<String> mRetypePasswordText = new MutableLiveData<>();
    private MutableLiveData<Boolean> mPasswordEditTextIsValid = new MutableLiveData<>();
    private MutableLiveData<Integer> mIncorrectPasswordMessageVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mPasswordMatchMessageVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementMinCharVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mRequirementMinCharText = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementUppercaseVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementLowercaseVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementNumberVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementSymbolVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRequirementExcludeCharVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mRequirementExcludeCharText = new MutableLiveData<>();
    private MutableLiveData<Integer> mPasswordStrengthRating = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementMinCharIsPassed = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementUppercaseIsPassed = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementLowercaseIsPassed = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementNumberIsPassed = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementSymbolIsPassed = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRequirementExcludeCharIsPassed = new MutableLiveData<>();
    private MutableLiveData<Integer> mSnackbarErrorMessage = new MutableLiveData<>();
    /**
     * Off by default, so checkPasswordMatch reports a match, and validateFields lets mismatched
     * passwords through, until a caller turns this on.
     */
    private boolean isCheckPasswordMatchEnforced = false;

    /**
     * Set the current password of user input. This will not trigger any validation until submitted.
     *
     * @param password
     */
    public void setCurrentPassword(String password) {
        // Set synchronously so a later validateFields or submit reads the text just typed.
        mCurrentPasswordText.setValue(password);
    }

    /**
     * Set the new password of user input. This will trigger the validation of password
     * requirements. This will also update the match status of new password and retype password.
     * This feature can be disabled using {@link #setIsCheckPasswordMatchEnforced(boolean)}.
     *
     * @param password
     */
    public void setNewPassword(String password) {
        // Set synchronously so the match check below, and any later validateFields, read the text
        // just typed.
        mNewPasswordText.setValue(password);
        validatePasswordRequirements(password);
        // Reads the stored retype value, so typing in either field updates the mismatch message.
        checkPasswordMatch(password, mRetypePasswordText.getValue());
    }

    /**
     * Set the retype password of user input. This will update the match status of new password
     * and the retype password. This feature can be disabled using
     * {@link #setIsCheckPasswordMatchEnforced(boolean)}.
     *
     * @param password
     */
    public void setRetypePassword(String password) {
        // Set synchronously so a later validateFields sees this value.
        mRetypePasswordText.setValue(password);
        checkPasswordMatch(mNewPasswordText.getValue(), password);
    }

    /**
     * The visibility of Incorrect Password message status
     *
     * @return
     */
    public LiveData<Integer> getIncorrectPasswordMessageVisibility() {
        return mIncorrectPasswordMessageVisibility;
    }

    /**
     * Set the incorrect password message visibility
     *
     * @param visibility
     */
    public void setIncorrectPasswordMessageVisibility(Integer visibility) {
        mIncorrectPasswordMessageVisibility.postValue(visibility);
    }

    /**
     * The visibility of Password Mismatch message status
     *
     * @return {@link Integer} View.VISIBLE or View.GONE
     */
    public LiveData<Integer> getPasswordMatchMessageVisibility() {
        return mPasswordMatchMessageVisibility;
    }

    /**
     * Return the loading state of the submission task
     *
     * @return
     */
    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    /**
     * Return the error message to be displayed when a problem occurred during submit, such as
     * field validation failed.
     *
     * @return
     */
    public LiveData<Integer> getSnackbarErrorMessage() {
        return mSnackbarErrorMessage;
    }

    /**
     * Return the state of minimum character requirement whether to enforce or not
     *
     * @return {@link Integer} View.VISIBLE or View.GONE
     */
    public LiveData<Integer> getRequirementMinCharVisibility() {
        return mRequirementMinCharVisibility;
    }

    /**
     * Return the string value of minimum character requirement
     *
     * @return
     */
    public LiveData<String> getRequirementMinCharText() {
        return mRequirementMinCharText;
    }

    /**
     * Return the state of uppercase character requirement whether to enforce or not
     *
     * @return
     */
    public LiveData<Integer> getRequirementUppercaseVisibility() {
        return mRequirementUppercaseVisibility;
    }

    /**
     * Return the state of lowercase character requirement whether to enforce or not
     *
     * @return
     */
    public LiveData<Integer> getRequirementLowercaseVisibility() {
        return mRequirementLowercaseVisibility;
    }

    /**
     * Return the state of number requirement whether to enforce or not
     *
     * @return
     */
    public LiveData<Integer> getRequirementNumberVisibility() {
        return mRequirementNumberVisibility;
    }

    /**
     * Return the state of symbol requirement whether to enforce or not
     *
     * @return
     */
    public LiveData<Integer> getRequirementSymbolVisibility() {
        return mRequirementSymbolVisibility;
    }

    /**
     * Return the state of excluded character requirement whether to enforce or not
     *
     * @return
     */
    public LiveData<Integer> getRequirementExcludeCharVisibility() {
        return mRequirementExcludeCharVisibility;
    }

    /**
     * Return the formatted string containing all the excluded characters
     *
     * @return
     */
    public LiveData<String> getRequirementExcludeCharText() {
        return mRequirementExcludeCharText;
    }

    /**
     * Updates whenever validation is triggered to calculate the password strength
     *
     * @return
     */
    public LiveData<Integer> getPasswordStrengthRating() {
        return mPasswordStrengthRating;
    }

    /**
     * Return the validation state of minimum character count password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementMinCharIsPassed() {
        return mRequirementMinCharIsPassed;
    }

    /**
     * Return the validation state of uppercase password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementUppercaseIsPassed() {
        return mRequirementUppercaseIsPassed;
    }

    /**
     * Return the validation state of lowercase password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementLowercaseIsPassed() {
        return mRequirementLowercaseIsPassed;
    }

    /**
     * Return the validation state of number password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementNumberIsPassed() {
        return mRequirementNumberIsPassed;
    }

    /**
     * Return the validation state of symbol password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementSymbolIsPassed() {
        return mRequirementSymbolIsPassed;
    }

    /**
     * Return the validation state of excluded character password requirement
     *
     * @return
     */
    public LiveData<Boolean> getRequirementExcludeCharIsPassed() {
        return mRequirementExcludeCharIsPassed;
    }

    /**
     * When set to `true` (default by `false`), new password and retype password will be constantly
     * compared for match status and cause password mismatch error message to display if not match.
     *
     * @param isCheckPasswordMatchEnforced
     */
    public void setIsCheckPasswordMatchEnforced(boolean isCheckPasswordMatchEnforced) {
        this.isCheckPasswordMatchEnforced = isCheckPasswordMatchEnforced;
    }

    /**
     * Override existing password requirement with new configuration
     *
     * @param passwordRequirements
     */
    public void setPasswordRequirements(PasswordRequirements passwordRequirements) {
        // A null argument throws here or on the first call below. Every derived value is
        // re-posted, so the view follows the latest configuration.
        mPasswordRequirements = passwordRequirements;

        // Visibility of requirement message to be displayed
        mRequirementMinCharVisibility.postValue(
                mPasswordRequirements.isMinCharEnforced() ? View.VISIBLE : View.GONE);
        // minCharCount is read as a field with toString(), so it must be non-null even when the
        // minimum is not enforced.
        mRequirementMinCharText.postValue(mPasswordRequirements.minCharCount.toString());
        mRequirementUppercaseVisibility.postValue(
                mPasswordRequirements.isUppercaseEnforced() ? View.VISIBLE : View.GONE);
        mRequirementLowercaseVisibility.postValue(
                mPasswordRequirements.isLowercaseEnforced() ? View.VISIBLE : View.GONE);
        mRequirementNumberVisibility.postValue(
                mPasswordRequirements.isNumberEnforced() ? View.VISIBLE : View.GONE);
        mRequirementSymbolVisibility.postValue(
                mPasswordRequirements.isSymbolEnforced() ? View.VISIBLE : View.GONE);
        mRequirementExcludeCharVisibility.postValue(
                mPasswordRequirements.isExcludedCharsEnforced() ? View.VISIBLE : View.GONE);

        // Generate excluded characters requirement text
        StringBuilder excludedChars = new StringBuilder();
        // Builds a quoted list joined by " or ". For example, excluded chars a, b and c give "'a'
        // or 'b' or 'c'". An empty array gives an empty string.
        char[] chars = mPasswordRequirements.getExcludedChars();
        for (char c : chars) {
            // The separator goes only between items, never before the first.
            if (excludedChars.length() > 0) {
                excludedChars.append(" or ");
            }
            excludedChars.append("'").append(c).append("'");
        }

        mRequirementExcludeCharText.postValue(excludedChars.toString());
    }

    /**
     * Validate the user input to see whether if it meets the requirements. Return `false` if
     * failed.
     *
     * @param password
     * @return
     */
    public boolean validatePasswordRequirements(String password) {
        // Each flag is true when its rule passes or is not enforced, so an unenforced rule never
        // blocks submission.
        boolean minCharIsPassed;
        boolean uppercaseIsPassed;
        boolean lowercaseIsPassed;
        boolean numberIsPassed;
        boolean symbolIsPassed;
        boolean excludedCharsIsPassed;

        // Start checking one by one
        if (password == null || password.isEmpty()) {
            // Clear any previous validation states
            mPasswordStrengthRating.postValue(0);
            // Null is a third state meaning "not yet checked", which is different from false, so
            // the view can show neutral indicators for an empty field.
            mRequirementMinCharIsPassed.postValue(null);
            mRequirementUppercaseIsPassed.postValue(null);
            mRequirementLowercaseIsPassed.postValue(null);
            mRequirementNumberIsPassed.postValue(null);
            mRequirementSymbolIsPassed.postValue(null);
            mRequirementExcludeCharIsPassed.postValue(null);

            // Fail fast
            return false;
        }

        // 1. Check minimum character count
        minCharIsPassed = !mPasswordRequirements.isMinCharEnforced()
                || mPasswordRequirements.getMinCharCount() <= password.length();

        // 2. Check uppercase
        if (mPasswordRequirements.isUppercaseEnforced()) {
            // The lookahead with find() matches if any character is an ASCII uppercase letter.
            // Accented or other non-ASCII letters do not count.
            Pattern uppercaseRegex = Pattern.compile("(?=.*[A-Z])");
            uppercaseIsPassed = uppercaseRegex.matcher(password).find();
        } else {
            uppercaseIsPassed = true;
        }

        // 3. Check lowercase
        if (mPasswordRequirements.isLowercaseEnforced()) {
            Pattern lowercaseRegex = Pattern.compile("(?=.*[a-z])");
            lowercaseIsPassed = lowercaseRegex.matcher(password).find();
        } else {
            lowercaseIsPassed = true;
        }

        // 4. Check number
        if (mPasswordRequirements.isNumberEnforced()) {
            Pattern numberRegex = Pattern.compile("(?=.*[0-9])");
            numberIsPassed = numberRegex.matcher(password).find();
        } else {
            numberIsPassed = true;
        }

        // 5. Check symbol
        if (mPasswordRequirements.isSymbolEnforced()) {
            // Only the characters in this class count as symbols. Any other punctuation or a space
            // does not satisfy the rule.
            Pattern symbolRegex = Pattern.compile("(?=.*[`~!@#$%\\^&*()\\-_=+<>,.?;:\\/\\[\\]{|}])");
            symbolIsPassed = symbolRegex.matcher(password).find();
        } else {
            symbolIsPassed = true;
        }

        // 6. Excluded characters
        if (mPasswordRequirements.isExcludedCharsEnforced()) {
            boolean isFailed = false;
            char[] excludedChars = mPasswordRequirements.getExcludedChars();
            // Stops at the first excluded character found in the password. The result is the same
            // as checking every pair.
            for (char c1 : excludedChars) {
                for (char c2 : password.toCharArray()) {
                    if (c2 == c1) {
                        isFailed = true;
                        break;
                    }
                }

                if (isFailed) {
                    break;
                }
            }

            excludedCharsIsPassed = !isFailed;
        } else {
            excludedCharsIsPassed = true;
        }

        // The results are posted only after every check has run, so the view gets a complete set
        // in one pass.
        mRequirementMinCharIsPassed.postValue(minCharIsPassed);
        mRequirementUppercaseIsPassed.postValue(uppercaseIsPassed);
        mRequirementLowercaseIsPassed.postValue(lowercaseIsPassed);
        mRequirementNumberIsPassed.postValue(numberIsPassed);
        mRequirementSymbolIsPassed.postValue(symbolIsPassed);
        mRequirementExcludeCharIsPassed.postValue(excludedCharsIsPassed);

        int score = 0;
        // The basic score from Nbvcxz is taken as-is, in the range 0 to 4, and then adjusted
        // below. A new estimator is built on each call.
        Nbvcxz nbvcxz = new Nbvcxz();
        score = nbvcxz.estimate(password).getBasicScore();

        // A non-empty password always shows at least one bar on the strength meter.
        if (score == 0) {
            // Shows at least one bar for any non-empty password, since the empty case already
            // posted 0 and returned.
            score = 1;
        } else if (score == 4 && (!minCharIsPassed || !uppercaseIsPassed || !lowercaseIsPassed
                || !numberIsPassed)) {
            // Max strength is only shown when the requirements above are met as well.
            score = 3;
        }

        mPasswordStrengthRating.postValue(score);

        // The symbol and excluded-character rules do not cap the meter above, but they still fail
        // validation here.
        return minCharIsPassed && uppercaseIsPassed && lowercaseIsPassed && numberIsPassed
                && symbolIsPassed && excludedCharsIsPassed;
    }

    /**
     * Validate all submitting fields to see if it is valid. This also make sure that the fields
     * meet the requirements policy. Return `false` as soon as any of the fields failed.
     *
     * @param showSnackbarError When `true`, will show Snackbar with error message
     * @return
     */
    public boolean validateFields(boolean showSnackbarError) {
        // Order matters: blank checks come first, then the match check, then requirements. Only
        // the first failure posts a message.
        if (!validateCurrentPasswordNotBlank()) {
            if (showSnackbarError) {
                mSnackbarErrorMessage.postValue(R.string.error_change_password_current_password_empty);
            }
            return false;
        }

        if (!validateNewPasswordNotBlank()) {
            if (showSnackbarError) {
                mSnackbarErrorMessage.postValue(R.string.error_change_password_new_password_empty);
            }
            return false;
        }

        if (!validateRetypePasswordNotBlank()) {
            if (showSnackbarError) {
                mSnackbarErrorMessage.postValue(R.string.error_change_password_retype_password_empty);
            }
            return false;
        }

        // This always succeeds when match checking is not enforced, and as a side effect it
        // updates the mismatch message visibility.
        if (!checkPasswordMatch(mNewPasswordText.getValue(), mRetypePasswordText.getValue())) {
            if (showSnackbarError) {
                mSnackbarErrorMessage.postValue(R.string.error_change_password_passwords_mismatched);
            }
            return false;
        }

        // This also re-posts every requirement state and the strength rating for the current new
        // password.
        if (!validatePasswordRequirements(mNewPasswordText.getValue())) {
            if (showSnackbarError) {
                mSnackbarErrorMessage.postValue(R.string.error_change_password_requirements);
            }
            return false;
        }

        return true;
    }

    /**
     * Validate {@link #mCurrentPasswordText} to see if it is blank or empty. Return
     * `false` if failed.
     *
     * @return
     */
    public boolean validateCurrentPasswordNotBlank() {
        // The current password is stored with setValue, so this sees the latest value.
        return mCurrentPasswordText.getValue() != null && !mCurrentPasswordText.getValue().isEmpty();
    }

    /**
     * Validate {@link #mNewPasswordText} to see if it is blank or empty. Return
     * `false` if failed.
     *
     * @return
     */
    public boolean validateNewPasswordNotBlank() {
        return mNewPasswordText.getValue() != null && !mNewPasswordText.getValue().isEmpty();
    }

    /**
     * Validate {@link #mRetypePasswordText} to see if it is blank or empty. Return
     * `false` if failed.
     *
     * @return
     */
    public boolean validateRetypePasswordNotBlank() {
        return mRetypePasswordText.getValue() != null && !mRetypePasswordText.getValue().isEmpty();
    }

    /**
     * Check if the value input is matched between new and retype password fields. Return `true` if
     * it's a match or the check is not enforced.
     *
     * @param newPassword
     * @param retypePassword
     * @return
     */
    public boolean checkPasswordMatch(String newPassword, String retypePassword) {
        // Null is treated as empty, so two untouched fields count as matching.
        if (newPassword == null) newPassword = "";
        if (retypePassword == null) retypePassword = "";
        if (isCheckPasswordMatchEnforced &&
                !newPassword.equals(retypePassword)) {
            mPasswordMatchMessageVisibility.postValue(View.VISIBLE);
            return false;
        } else {
            mPasswordMatchMessageVisibility.postValue(View.GONE);
            return true;
        }
    }

    /**
     * Execute the password change request.
     * <p>
     * Note: No need to call {@link #validateFields(boolean)} prior to this method unless you want
     * to show Snackbar of error description. This method validates the fields prior to the
     * request.
     *
     * @param context     Application context
     * @param requestUrl  Request URL
     * @param updateNewPasswordCallback
     */
    public void submit(final Context context, String requestUrl, final OnUpdateNewPasswordCallback updateNewPasswordCallback) {
        // Submission runs only when validation passes. A failure posts a message, and no request
        // is sent.
        if (validateFields(true)) {
            // Loading is cleared in onSuccess or in onFailureCompletion.
            mIsLoading.postValue(true);
            Request.post(context, requestUrl, getRequestParams(context), new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    mIsLoading.postValue(false);
                    updateNewPasswordCallback.onSuccess();
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String response) {
                    // The error body is parsed as JSON. Only the first present field is reported,
                    // in this order: current, new, retype; without any, a generic error is.
                    ChangePasswordErrorResponse changePasswordErrorResponse = Dalrador.mGson.fromJson(response, ChangePasswordErrorResponse.class);
                    if (changePasswordErrorResponse != null && changePasswordErrorResponse.errors != null) {
                        // Only the first entry of the currentPassword array is used, and it must
                        // be non-empty.
                        if (changePasswordErrorResponse.errors.currentPassword != null && !changePasswordErrorResponse.errors.currentPassword[0].isEmpty()) {
                            String message = changePasswordErrorResponse.errors.currentPassword[0];
                            // Only this exact server text shows the inline incorrect-password
                            // message and a localized error. Any other text is passed through
                            // unchanged.
                            if (message.equals("Your old password was entered incorrectly. Please enter it again.")) {
                                mIncorrectPasswordMessageVisibility.postValue(View.VISIBLE);
                                updateNewPasswordCallback.onFailure(context.getResources().getString(R.string.error_change_password_old_password_incorrect));
                            } else {
                                updateNewPasswordCallback.onFailure(changePasswordErrorResponse.errors.currentPassword[0]);
                            }
                        } else if (changePasswordErrorResponse.errors.newPassword != null && !changePasswordErrorResponse.errors.newPassword[0].isEmpty()) {
                            updateNewPasswordCallback.onFailure(changePasswordErrorResponse.errors.newPassword[0]);
                        } else if (changePasswordErrorResponse.errors.retypePassword != null && !changePasswordErrorResponse.errors.retypePassword[0].isEmpty()) {
                            updateNewPasswordCallback.onFailure(changePasswordErrorResponse.errors.retypePassword[0]);
                        } else {
                            updateNewPasswordCallback.onFailure(context.getResources().getString(R.string.common__generic_error));
                        }
                    } else {
                        updateNewPasswordCallback.onFailure(context.getResources().getString(R.string.common__generic_error));
                    }
                }

                @Override
                protected void onFailureCompletion() {
                    mIsLoading.postValue(false);
                }
            });
        }
    }

    /**
     * Return all parameters to be used in HTTP post request for changing the password.
     * <p>
     * The `access_token` is appended as well when available.
     *
     * @param context
     * @return
     */
    public Map<String, Object> getRequestParams(Context context) {
        // The keys old_password, new_password1 and new_password2 are the form names the server
        // reads. Values may be null if a field was never set.
        Map<String, Object> params = new HashMap<>();
        params.put("old_password", mCurrentPasswordText.getValue());
        params.put("new_password1", mNewPasswordText.getValue());
        params.put("new_password2", mRetypePasswordText.getValue());

        // Append the Cognito access token of the signed in user, if any.
        if (Dalrador.getCommsLayer() != null && Dalrador.getCommsLayer().getCognitoAccessToken(context) != null) {
            params.put("access_token", Dalrador.getCommsLayer().getCognitoAccessToken(context));
        }

        return params;
    }

    /**
     * Receives the outcome of submit. On failure it receives a message ready to display.
     */
    public interface OnUpdateNewPasswordCallback {
        void onSuccess();

        void onFailure(String errorMessage);
    }
}
