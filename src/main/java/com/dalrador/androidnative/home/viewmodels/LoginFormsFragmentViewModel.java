/*
 * Holds the login form's state as LiveData: the entered username and password, whether the login
 * button is enabled, an error message with its visibility, and a loading flag. The username and
 * password setters each re-run validation, so the button state follows the fields without a
 * separate call.
 */
package com.dalrador.androidnative.home.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginFormsFragmentViewModel extends ViewModel {

  /**
   * These fields are package-private; writing them directly bypasses validateText, so the button
   * state would not follow the change.
   */
  MutableLiveData<String> usernameText = new MutableLiveData<>("");
  MutableLiveData<String> passwordText = new MutableLiveData<>("");

  MutableLiveData<Boolean> loginButtonEnabled = new MutableLiveData<>(false);

  MutableLiveData<String> errorMessageText = new MutableLiveData<>("");
  MutableLiveData<Integer> errorMessageVisibility = new MutableLiveData<>(View.GONE);

  MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);


  /**
   * Sets the text before making the message visible, so an observer of the visibility sees the new
   * message. Nothing here hides it again; callers pass View.GONE to setErrorMessageVisibility.
   */
  public void showErrorMessage(String message) {
    errorMessageText.setValue(message);
    setErrorMessageVisibility(View.VISIBLE);
  }

  /**
   * Enables the button only when both fields are non-null and non-empty. Whitespace such as " "
   * counts as valid, since only isEmpty is checked.
   */
  public void validateText() {
    if (isUsernameValid() && isPasswordValid()) loginButtonEnabled.setValue(true);
    else loginButtonEnabled.setValue(false);
  }

  public boolean isUsernameValid() {
    String username = getUsernameText().getValue();
    return username != null && !username.isEmpty();
  }

  public boolean isPasswordValid() {
    String password = getPasswordText().getValue();
    return password != null && !password.isEmpty();
  }

  public LiveData<String> getUsernameText() {
    return usernameText;
  }

  public void setUsernameText(String usernameText) {
    this.usernameText.setValue(usernameText);
    validateText();
  }

  public LiveData<String> getPasswordText() {
    return passwordText;
  }

  public void setPasswordText(String passwordText) {
    this.passwordText.setValue(passwordText);
    validateText();
  }

  public LiveData<Boolean> getLoginButtonEnabled() {
    return loginButtonEnabled;
  }

  public LiveData<String> getErrorMessageText() {
    return errorMessageText;
  }

  public LiveData<Integer> getErrorMessageVisibility() {
    return errorMessageVisibility;
  }

  public void setErrorMessageVisibility(Integer errorMessageVisibility) {
    this.errorMessageVisibility.setValue(errorMessageVisibility);
  }

  public LiveData<Boolean> getIsLoading() {
    return isLoading;
  }

  public void setIsLoading(Boolean isLoading) {
    this.isLoading.setValue(isLoading);
  }
}
