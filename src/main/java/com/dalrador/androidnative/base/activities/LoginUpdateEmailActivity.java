/*
 * Runs a two-field form that lets the user change their email address and posts it to the
 * change-email endpoint. onCreate wires the listeners, and both the keyboard action and the submit
 * button funnel into validateFormAndSubmit. That method validates locally through validateForm and
 * then calls submitForm, which sends the request and handles the server's answer. The error flags
 * are shared between validateForm, the text watchers and the focus listeners, and together they
 * decide each field's background. mHandlingSubmitRequest stays set from submission until a failure
 * callback clears it or the activity finishes.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.LoginUpdateEmailResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParseException;

import okhttp3.Headers;

public class LoginUpdateEmailActivity extends BaseDalradorActivity {

	private EditText mEmailEditText;
	/**
	 * Each field has two frames: the outer container takes a drawable for the active, inactive or
	 * error state, and the inner container is tinted either with the error color or transparent.
	 */
	private FrameLayout mEmailEditTextInnerContainerView;
	private FrameLayout mEmailEditTextContainerView;
	private EditText mConfirmEmailEditText;
	private FrameLayout mConfirmEmailEditTextInnerContainerView;
	private FrameLayout mConfirmEmailEditTextContainerView;
	private CustomButtonView mSubmitButton;
	private OverlayLoader mOverlayLoader;
	/**
	 * mHandlingSubmitRequest blocks a second submit while one is being validated or is in flight;
	 * the two error flags mark fields that validateForm highlighted and that have not been edited
	 * since.
	 */
	private boolean mHandlingSubmitRequest, mHasEmailError, mHasConfirmEmailError;

	/**
	 * Snapshots of the field text taken in validateForm; submitForm sends these values, not the
	 * live text.
	 */
	private String mEmail, mConfirmEmail;

	/**
	 * Plain intent with no extras; on success the activity reports RESULT_OK to a caller that
	 * started it for a result.
	 */
	public static Intent newIntent(Context context) {
		return new Intent(context, LoginUpdateEmailActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must supply every ID looked up below, because the listeners that follow
		// dereference these fields without null checks.
		setContentView(R.layout.activity_login_update_email);

		mEmailEditText = findViewById(R.id.update_email_email_address_edit_text);
		mEmailEditTextInnerContainerView = findViewById(R.id.update_email_email_address_inner_container);
		mEmailEditTextContainerView = findViewById(R.id.update_email_email_address_container);
		mConfirmEmailEditText = findViewById(R.id.update_email_confirm_email_edit_text);
		mConfirmEmailEditTextInnerContainerView = findViewById(R.id.update_email_confirm_email_inner_container);
		mConfirmEmailEditTextContainerView = findViewById(R.id.update_email_confirm_email_container);
		mSubmitButton = findViewById(R.id.update_email_submit_button);
		mOverlayLoader = findViewById(R.id.update_email_overlay_loader);

		// Tapping anywhere in the outer frame moves focus into its EditText, so the whole frame
		// acts as the touch target.
		mEmailEditTextContainerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmailEditText.requestFocus();
			}
		});

		mConfirmEmailEditTextContainerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmEmailEditText.requestFocus();
			}
		});

		// On focus loss the error flag is checked before choosing the inactive look, so a
		// highlighted field stays red until it is edited.
		mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
				} else if (mHasEmailError) {
					mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
				} else {
					mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_inactive_background);
				}
			}
		});

		mConfirmEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
				} else if (mHasConfirmEmailError) {
					mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
				} else {
					mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_inactive_background);
				}
			}
		});

		mConfirmEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the configured IME action id and IME_NULL (the Enter key);
				// returning true consumes the event so no other handling runs.
				if (actionId == getResources().getInteger(R.integer.login_ime_action_id) ||
						actionId == EditorInfo.IME_NULL) {
					validateFormAndSubmit();
					return true;
				}

				return false;
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard before validating; getSystemService may return null,
				// hence the guard.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mSubmitButton.getWindowToken(), 0);
				}

				validateFormAndSubmit();
			}
		});

		mEmailEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The first edit after an error clears the flag and restores the active look,
				// since the field being typed in has focus; later edits do nothing here.
				if (mHasEmailError) {
					mHasEmailError = false;
					mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
					mEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});

		mConfirmEmailEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mHasConfirmEmailError) {
					mHasConfirmEmailError = false;
					mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
					mConfirmEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
	}

	/**
	 * Sets the guard before validating so that a repeat tap is ignored; the guard is released
	 * right away on a validation failure, but on a valid form it stays set until onFailure clears
	 * it.
	 */
	private void validateFormAndSubmit() {
		if (!mHandlingSubmitRequest) {
			mHandlingSubmitRequest = true;
			if (validateForm()) {
				mOverlayLoader.show();
				submitForm();
			} else {
				mHandlingSubmitRequest = false;
			}
		}
	}

	private boolean validateForm() {
		View focusView = null;
		mEmail = mEmailEditText.getText().toString();
		mConfirmEmail = mConfirmEmailEditText.getText().toString();

		// The confirm field is checked first so that, when both fields are bad, the email checks
		// below overwrite focusView and the email field gets focus.
		if (TextUtils.isEmpty(mConfirmEmail)) {
			focusView = mConfirmEmailEditText;
			mHasConfirmEmailError = true;
			mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		} else if (!isConfirmEmailValid(mConfirmEmail)) {
			focusView = mConfirmEmailEditText;
			mHasConfirmEmailError = true;
			mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		}

		if (TextUtils.isEmpty(mEmail)) {
			focusView = mEmailEditText;
			mHasEmailError = true;
			mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		} else if (!isEmailValid(mEmail)) {
			focusView = mEmailEditText;
			mHasEmailError = true;
			mEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		}

		if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mConfirmEmail) &&
				!mEmail.equals(mConfirmEmail)) {

			focusView = mConfirmEmailEditText;
			mHasConfirmEmailError = true;
			mConfirmEmailEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmEmailEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		}

		// Every failing field has been highlighted, but only the last one chosen gets focus.
		if (focusView != null) {
			focusView.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True for any string with at least one character; e.g. "x" passes.
	 */
	private boolean isEmailValid(String email) {
		return (email.length() > 0);
	}

	private boolean isConfirmEmailValid(String confirmEmail) {
		return (confirmEmail.length() > 0);
	}

	/**
	 * Must run only after validateForm has filled mEmail and mConfirmEmail.
	 */
	private void submitForm() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mConfirmEmailEditText.getWindowToken(), 0);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// Both values go under the keys the server reads, "email" and "confirm_email".
		params.put("email", mEmail);
		params.put("confirm_email", mConfirmEmail);
		DLog.flattenMap(params);

		// The activity is passed as the context of the request, and the handler callbacks below
		// touch views, the activity result and the activity's state.
		Request.post(LoginUpdateEmailActivity.this, Endpoints.Companion.changeEmail(), params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				DLog.i("onSuccess for Update Email!");
				DLog.i(responseString);
				Toast.makeText(LoginUpdateEmailActivity.this, R.string.update_email_success, Toast.LENGTH_SHORT).show();
				// Neither the guard nor the overlay is reset on this path, because finish() closes
				// the screen.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String responseString) {
				// Releases the guard so the user can correct the fields and submit again.
				mHandlingSubmitRequest = false;
				DLog.e("onFailure for update Email: " + responseString);

				LoginUpdateEmailResponse updateEmailResponse = null;
				try {
					// A JsonParseException leaves updateEmailResponse null, so the generic error
					// message below is used.
					updateEmailResponse = Dalrador.mGson.fromJson(responseString, LoginUpdateEmailResponse.class);
				} catch (JsonParseException e) {
					DLog.e("Unable to parse update Email response");
				}
				String feedbackMessage = getResources().getString(R.string.update_email_error);

				// Email errors take priority: when errors.email is non-null, confirm errors are
				// never read, even if the email list is empty, in which case the generic message
				// stays.
				if (updateEmailResponse != null && updateEmailResponse.errors != null) {
					if (updateEmailResponse.errors.email != null) {
						if (updateEmailResponse.errors.email.size() > 0) {
							feedbackMessage = updateEmailResponse.errors.email.get(0);
							mEmailEditText.requestFocus();
						}
					} else if (updateEmailResponse.errors.confirmEmail != null) {
						if (updateEmailResponse.errors.confirmEmail.size() > 0) {
							feedbackMessage = updateEmailResponse.errors.confirmEmail.get(0);
							mConfirmEmailEditText.requestFocus();
						}
					}
				}

				Toast.makeText(LoginUpdateEmailActivity.this, feedbackMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
				// Hides the overlay shown in validateFormAndSubmit.
				mOverlayLoader.hide();
			}
		});
	}

}
