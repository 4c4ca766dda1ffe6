/*
 * Runs a two-field form for setting a new password and posts both entries to the set-password
 * endpoint. onCreate wires the listeners, and both the keyboard action and the submit button lead
 * to validateFormAndSubmit. That method checks the fields through validateForm, which also warns
 * with a toast when the passwords differ, and then calls submitForm to send the request and react
 * to the result. The per-field error flags are shared between validation, the text watchers and
 * the focus listeners so that each field's background reflects its state. mHandlingSubmitRequest
 * prevents overlapping submissions until a failure clears it or the activity finishes.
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
import com.dalrador.androidnative.base.models.responses.LoginUpdatePasswordResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.OverlayLoader;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class LoginUpdatePasswordActivity extends BaseDalradorActivity {

	private EditText mPasswordEditText;
	/**
	 * The outer container carries the active, inactive or error drawable, and the inner container
	 * is tinted with the error color or transparent.
	 */
	private FrameLayout mPasswordEditTextInnerContainerView;
	private FrameLayout mPasswordEditTextContainerView;

	private EditText mConfirmPasswordEditText;
	private FrameLayout mConfirmPasswordEditTextInnerContainerView;
	private FrameLayout mConfirmPasswordEditTextContainerView;

	private CustomButtonView mSubmitButton;
	private OverlayLoader mOverlayLoader;
	/**
	 * mHandlingSubmitRequest is set from the start of validation until failure or finish; the
	 * error flags stay true from validateForm until the matching field is edited.
	 */
	private boolean mHandlingSubmitRequest, mHasPasswordError, mHasConfirmPasswordError;

	/**
	 * Field text captured by validateForm and later sent by submitForm.
	 */
	private String mPassword, mConfirmPassword;

	/**
	 * No extras are needed; the caller learns of success through RESULT_OK.
	 */
	public static Intent newIntent(Context context) {
		return new Intent(context, LoginUpdatePasswordActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view IDs below must exist in this layout, because every listener uses the fields
		// without null checks.
		setContentView(R.layout.activity_login_update_password);

		mPasswordEditText = findViewById(R.id.update_password_password_edit_text);
		mPasswordEditTextInnerContainerView = findViewById(R.id.update_password_password_inner_container);
		mPasswordEditTextContainerView = findViewById(R.id.update_password_password_container);
		mConfirmPasswordEditText = findViewById(R.id.update_password_confirm_password_edit_text);
		mConfirmPasswordEditTextInnerContainerView = findViewById(R.id.update_password_confirm_password_inner_container);
		mConfirmPasswordEditTextContainerView = findViewById(R.id.update_password_confirm_password_container);
		mSubmitButton = findViewById(R.id.update_password_submit_button);
		mOverlayLoader = findViewById(R.id.update_password_overlay_loader);

		// Makes the whole outer frame focus its EditText when tapped.
		mPasswordEditTextContainerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPasswordEditText.requestFocus();
			}
		});

		mConfirmPasswordEditTextContainerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmPasswordEditText.requestFocus();
			}
		});

		// When focus leaves, an unresolved error keeps the error look; otherwise the field returns
		// to inactive.
		mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
				} else if (mHasPasswordError) {
					mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
				} else {
					mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_inactive_background);
				}
			}
		});

		mConfirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
				} else if (mHasConfirmPasswordError) {
					mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
				} else {
					mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_inactive_background);
				}
			}
		});

		mConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the configured IME action id or on IME_NULL (the Enter key), and
				// consumes the event in both cases.
				if (actionId == getResources().getInteger(R.integer.login_ime_action_id) || actionId == EditorInfo.IME_NULL) {
					validateFormAndSubmit();

					return true;
				}

				return false;
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the soft keyboard before validation; the InputMethodManager can be null,
				// so it is checked.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mSubmitButton.getWindowToken(), 0);
				}

				validateFormAndSubmit();
			}
		});

		mPasswordEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the first keystroke after an error resets the flag and the backgrounds; the
				// field has focus, so the active drawable is used.
				if (mHasPasswordError) {
					mHasPasswordError = false;
					mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
					mPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});

		mConfirmPasswordEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mHasConfirmPasswordError) {
					mHasConfirmPasswordError = false;
					mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_active_background);
					mConfirmPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
	}

	/**
	 * Flag set first so that repeated taps or Enter presses during validation and upload are
	 * ignored; a validation failure releases it at once.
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
		mPassword = mPasswordEditText.getText().toString();
		mConfirmPassword = mConfirmPasswordEditText.getText().toString();

		// The confirm field is checked before the password so that, if both are empty, focus lands
		// on the password field.
		if (TextUtils.isEmpty(mConfirmPassword)) {
			focusView = mConfirmPasswordEditText;
			mHasConfirmPasswordError = true;
			mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		} else if (!isConfirmPasswordValid(mConfirmPassword)) {
			focusView = mConfirmPasswordEditText;
			mHasConfirmPasswordError = true;
			mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		}

		// Example: password "" and confirm "abc" gives focus to the password field with only that
		// field highlighted.
		if (TextUtils.isEmpty(mPassword)) {
			focusView = mPasswordEditText;
			mHasPasswordError = true;
			mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		} else if (!isPasswordValid(mPassword)) {
			focusView = mPasswordEditText;
			mHasPasswordError = true;
			mPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
		}

		// Applies only when both fields are non-empty, e.g. "abc1" vs "abc2": the confirm field is
		// marked and focused, and the mismatch toast is shown. Because this check comes last, its
		// focus choice wins. Empty fields get a highlight but no toast.
		if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mConfirmPassword) && !mPassword.equals(mConfirmPassword))
		{
			focusView = mConfirmPasswordEditText;
			mHasConfirmPasswordError = true;
			mConfirmPasswordEditTextContainerView.setBackgroundResource(R.drawable.login_form_field_error_background);
			mConfirmPasswordEditTextInnerContainerView.setBackgroundColor(getResources().getColor(R.color.error_500));
			Toast.makeText(LoginUpdatePasswordActivity.this, R.string.update_password_passwords_must_match_error, Toast.LENGTH_SHORT).show();
		}

		// All failing fields stay highlighted; only the one chosen last receives focus.
		if (focusView != null) {
			focusView.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Any non-empty string passes, e.g. "a".
	 */
	private boolean isPasswordValid(String password) {
		return (password.length() > 0);
	}

	private boolean isConfirmPasswordValid(String confirmPassword) {
		return (confirmPassword.length() > 0);
	}

	/**
	 * Depends on validateForm having stored mPassword and mConfirmPassword first.
	 */
	private void submitForm() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mConfirmPasswordEditText.getWindowToken(), 0);
		}

		Map<String, Object> params = new HashMap<>();
		// The two entries are sent under "new_password1" and "new_password2", the keys the server
		// reads.
		params.put("new_password1", mPassword);
		params.put("new_password2", mConfirmPassword);
		DLog.flattenMap(params);

		// The activity is the request's context, and the callbacks below update its views and
		// result.
		Request.post(LoginUpdatePasswordActivity.this, Endpoints.Companion.setPassword(), params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				DLog.i("onSuccess for Update Password!");
				DLog.i(responseString);
				Toast.makeText(LoginUpdatePasswordActivity.this, R.string.update_password_success, Toast.LENGTH_SHORT).show();
				// The screen closes here, so neither the guard nor the overlay needs resetting on
				// success.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String responseString) {
				// Clearing the guard lets the user edit the fields and retry.
				mHandlingSubmitRequest = false;
				DLog.e("onFailure for update Password: " + responseString);

				LoginUpdatePasswordResponse updatePasswordResponse = null;
				try {
					// When the body cannot be parsed, the caught exception leaves
					// updatePasswordResponse null and the generic message is used.
					updatePasswordResponse = Dalrador.mGson.fromJson(responseString, LoginUpdatePasswordResponse.class);
				} catch (JsonParseException e) {
					DLog.e("Could not parse update Password response");
				}
				String feedbackMessage = getResources().getString(R.string.update_password_error);

				// password1 errors win over password2: if password1 is present but empty,
				// password2 is skipped and the generic message is shown.
				if (updatePasswordResponse != null && updatePasswordResponse.errors != null) {
					if (updatePasswordResponse.errors.password1 != null) {
						if (updatePasswordResponse.errors.password1.size() > 0) {
							feedbackMessage = updatePasswordResponse.errors.password1.get(0);
							mPasswordEditText.requestFocus();
						}
					} else if (updatePasswordResponse.errors.password2 != null) {
						if (updatePasswordResponse.errors.password2.size() > 0) {
							feedbackMessage = updatePasswordResponse.errors.password2.get(0);
							mConfirmPasswordEditText.requestFocus();
						}
					}
				}

				Toast.makeText(LoginUpdatePasswordActivity.this, feedbackMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
				// Removes the overlay that validateFormAndSubmit showed before the request.
				mOverlayLoader.hide();
			}
		});
	}

}
