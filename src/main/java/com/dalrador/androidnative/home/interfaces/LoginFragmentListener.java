/*
 * Callbacks a login screen raises for registration, login and credential submission.
 */
package com.dalrador.androidnative.home.interfaces;

public interface LoginFragmentListener {
  void onRegistrationClick();

  void onLoginClick();

  void onAttemptLogin(String email, String password);
}
