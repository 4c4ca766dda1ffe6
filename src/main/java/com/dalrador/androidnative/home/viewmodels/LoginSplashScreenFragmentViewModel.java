/*
 * Holds visibility flags for the splash screen's buttons as LiveData for a view to observe. The
 * button container starts INVISIBLE, so it keeps its layout space while hidden. The register
 * button starts visible, and the request-access and register-later buttons stay GONE until their
 * setters change them.
 */
package com.dalrador.androidnative.home.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginSplashScreenFragmentViewModel extends ViewModel {
  MutableLiveData<Integer> buttonContainerVisibility = new MutableLiveData<>(View.INVISIBLE);
  MutableLiveData<Integer> registerButtonVisibility = new MutableLiveData<>(View.VISIBLE);
  MutableLiveData<Integer> requestAccessButtonVisibility = new MutableLiveData<>(View.GONE);
  MutableLiveData<Integer> registerLaterButtonVisibility = new MutableLiveData<>(View.GONE);

  public LiveData<Integer> getButtonContainerVisibility() {
    return buttonContainerVisibility;
  }

  /**
   * Each setter expects a View visibility constant and uses setValue, which LiveData requires to
   * be called on the main thread.
   */
  public void setButtonContainerVisibility(Integer buttonContainerVisibility) {
    this.buttonContainerVisibility.setValue(buttonContainerVisibility);
  }

  public LiveData<Integer> getRegisterButtonVisibility() {
    return registerButtonVisibility;
  }

  public void setRegisterButtonVisibility(Integer registerButtonVisibility) {
    this.registerButtonVisibility.setValue(registerButtonVisibility);
  }


  public LiveData<Integer> getRequestAccessButtonVisibility() {
    return requestAccessButtonVisibility;
  }

  public void setRequestAccessButtonVisibility(Integer requestAccessButtonVisibility) {
    this.requestAccessButtonVisibility.setValue(requestAccessButtonVisibility);
  }

  public LiveData<Integer> getRegisterLaterButtonVisibility() {
    return registerLaterButtonVisibility;
  }

  public void setRegisterLaterButtonVisibility(Integer registerLaterButtonVisibility) {
    this.registerLaterButtonVisibility.setValue(registerLaterButtonVisibility);
  }
}
