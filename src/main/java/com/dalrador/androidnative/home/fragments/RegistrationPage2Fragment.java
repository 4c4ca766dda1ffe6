/*
 * Inflates the second registration page, wires its views and, on a register tap, runs the
 * required-field checks before telling the hosting RegistrationActivity that the page is done. The
 * activity then reads the values through getData, getEmail and getPassword, and passes server
 * errors back through setErrors. setErrors uses the same showError path as the local checks. The
 * five error TextViews are shared state: clearErrors hides all of them before each local check,
 * while setErrors only shows messages and never hides any.
 */
package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalrador.androidnative.base.models.responses.RegistrationErrorResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.RegistrationActivity;
import com.dalrador.androidnative.home.constants.RegistrationConstants;

import java.util.HashMap;
import java.util.List;

/**
 * Second page of the registration form: e-mail, password twice and the terms, then hands the form
 * to RegistrationActivity to submit. Field errors come from the required checks here or from the
 * server's answer.
 */
public class RegistrationPage2Fragment extends BaseDalradorFragment {

	/**
	 * Assigned in onCreateView; every other method dereferences these views, so it may be called
	 * only once the view exists.
	 */
	private FormEditText mEmailFormEditText, mPasswordFormEditText, mPasswordRetypeFormEditText;
	private TextView mEmailErrorText, mPasswordErrorText, mPasswordRetypeErrorText, mTermsErrorText,
			mGeneralErrorText;
	private AppCompatCheckBox mTermsCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.registration_page_2, container, false);

		mGeneralErrorText = v.findViewById(R.id.registration_form_general_error_text);
		mEmailFormEditText = v.findViewById(R.id.registration_form_email_form_edit_text);
		mEmailErrorText = v.findViewById(R.id.registration_form_email_error_text);
		mPasswordFormEditText = v.findViewById(R.id.registration_form_password_form_edit_text);
		mPasswordErrorText = v.findViewById(R.id.registration_form_password_error_text);
		mPasswordRetypeFormEditText = v.findViewById(R.id.registration_form_password_retype_form_edit_text);
		mPasswordRetypeErrorText = v.findViewById(R.id.registration_form_password_retype_error_text);
		mTermsCheckBox = v.findViewById(R.id.registration_form_terms_checkbox);
		mTermsErrorText = v.findViewById(R.id.registration_form_terms_error_text);

		CustomButtonView registerButton = v.findViewById(R.id.registration_form_page_2_register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validateData runs first, so its errors show even when the host is not a
				// RegistrationActivity; the page is handed on only when both conditions hold.
				if (validateData() && getLifecycleActivity() instanceof RegistrationActivity) {
					((RegistrationActivity) getLifecycleActivity()).onSecondPageCompleted();
				}
			}
		});

		return v;
	}

	@Override
	public void initialize() {
		// Nothing is loaded for this page; only the base-class flag is set.
		mIsInitialized = true;
	}

	@Override
	public int getTitle() {
		return R.string.title_activity_registration;
	}

	/**
	 * Marks every empty field at once, as the first page does.
	 */
	public boolean validateData() {
		clearErrors();
		// Uses &= rather than && so every check runs and marks its field: an empty e-mail and an
		// empty password both show errors, and the result is false.
		boolean isValid = checkRequired(mEmailFormEditText, mEmailErrorText);
		isValid &= checkRequired(mPasswordFormEditText, mPasswordErrorText);
		isValid &= checkRequired(mPasswordRetypeFormEditText, mPasswordRetypeErrorText);
		return isValid;
	}

	private boolean checkRequired(FormEditText field, TextView errorText) {
		// Whitespace-only input counts as empty, because "  " trims to length 0.
		if (field.getText().trim().length() == 0) {
			showError(field, errorText, getResources().getString(R.string.registration_error_required_field));
			return false;
		}
		return true;
	}

	private void clearErrors() {
		// Also hides the terms and general texts, which only setErrors shows, so a new tap clears
		// server messages left from an earlier submit.
		for (TextView errorText : new TextView[] {mGeneralErrorText, mEmailErrorText, mPasswordErrorText,
				mPasswordRetypeErrorText, mTermsErrorText}) {
			errorText.setVisibility(View.GONE);
		}
	}

	private void showError(FormEditText field, TextView errorText, String message) {
		errorText.setText(message);
		errorText.setVisibility(View.VISIBLE);
		// The field is null for the terms and form-wide errors, which have no FormEditText to mark
		// invalid.
		if (field != null) {
			field.setValid(false);
		}
	}

	/**
	 * The community goes by its id: RegistrationActivity has set a community picked in the selector
	 * as the current one before it reads this page.
	 */
	public HashMap<String, Object> getData() {
		HashMap<String, Object> userFormData = new HashMap<>();
		userFormData.put(RegistrationConstants.KEY_EMAIL, getEmail());
		userFormData.put(RegistrationConstants.KEY_PASSWORD, getPassword());
		// Sent as typed, without trimming, as the password is.
		userFormData.put(RegistrationConstants.KEY_PASSWORD_RETYPE, mPasswordRetypeFormEditText.getText());
		userFormData.put(RegistrationConstants.KEY_TERMS, mTermsCheckBox.isChecked());
		// A community id of -1 leaves KEY_COMMUNITY out of the map instead of sending -1.
		if (Dalrador.getCommunityId() != -1) {
			userFormData.put(RegistrationConstants.KEY_COMMUNITY, Dalrador.getCommunityId());
		}
		return userFormData;
	}

	/**
	 * Shows the first server message of each field of this page, and the form-wide one on top.
	 */
	public void setErrors(RegistrationErrorResponse.Errors errors) {
		// Hides nothing. A field with no server error keeps whatever state validateData left,
		// which is hidden after a passing check.
		showFirstError(errors.email, mEmailFormEditText, mEmailErrorText);
		showFirstError(errors.password1, mPasswordFormEditText, mPasswordErrorText);
		showFirstError(errors.password2, mPasswordRetypeFormEditText, mPasswordRetypeErrorText);
		showFirstError(errors.terms, null, mTermsErrorText);
		showFirstError(errors.all, null, mGeneralErrorText);
	}

	private void showFirstError(List<RegistrationErrorResponse.FieldError> fieldErrors, FormEditText field, TextView errorText) {
		// Skips a null list, an empty list and a null first entry. For example, errors.email = []
		// leaves the e-mail error text as it was.
		if (fieldErrors != null && !fieldErrors.isEmpty() && fieldErrors.get(0) != null) {
			showError(field, errorText, fieldErrors.get(0).message);
		}
	}

	public String getEmail() {
		// Trimmed, so the sent e-mail matches the value the required check tested.
		return mEmailFormEditText.getText().trim();
	}

	public String getPassword() {
		// Not trimmed: leading and trailing spaces stay part of the password.
		return mPasswordFormEditText.getText();
	}
}
