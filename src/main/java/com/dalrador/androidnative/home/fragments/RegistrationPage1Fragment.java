/*
 * Runs the first page of a registration form, collecting an optional community, a display
 * username, first and last names and a birthday. onCreateView binds the views, sets the birthday
 * to a default and wires listeners: text watchers clear a field's error once the user edits it,
 * the birthday field opens a date picker, and a local broadcast receiver takes in the chosen
 * community. The Next button calls validateData and, only if it passes, hands control to the
 * hosting RegistrationActivity, which can then read getData, push server errors back through
 * setErrors and check hasErrors. The per-field error flags are the shared state: validateData and
 * setErrors set them, the watchers and receiver clear them. getData, validateData and setErrors
 * dereference the bound views, so they must run after onCreateView.
 */
package com.dalrador.androidnative.home.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.RegistrationErrorResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.CommunitySelectorActivity;
import com.dalrador.androidnative.home.activities.RegistrationActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RegistrationPage1Fragment extends BaseDalradorFragment {

	private CustomButtonView mNextButton;

	/**
	 * Each flag records that its field's error text is showing; hasErrors returns true while any
	 * one is set.
	 */
	private boolean mHasUsernameError = false, mHasFirstNameError = false,
			mHasLastNameError = false, mHasBirthdayError = false, mHasCommunitySelectorError = false;
	private TextView mUsernameErrorText, mFirstNameErrorText, mLastNameErrorText, mBirthdayErrorText;
	private FormEditText mUsernameFormEditText, mFirstNameFormEditText, mLastNameFormEditText,
			mBirthdayFormEditText, mChosenCommunityFormEditText;
	/**
	 * Holds the picked birthday, shared by the date picker, which both seeds from it and writes to
	 * it, and by getData.
	 */
	private Calendar mBirthday;
	private LinearLayout mUsernameOuterContainer, mChooseCommunityViewContainer;
	private TextView mChooseCommunityErrorText;

	private BroadcastReceiver mCommunitySelectedReceiver;
	/**
	 * Set only by the community broadcast; while null, validateData fails if the selector is in
	 * use and getData leaves out the "community" key.
	 */
	private Community mSelectedCommunity;
	/**
	 * May be set through setUseCommunitySelector before the view exists; onCreateView applies it
	 * to the container's visibility.
	 */
	private boolean mUseCommunitySelector = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.registration_page_1, container, false);

		mChooseCommunityViewContainer = (LinearLayout) v.findViewById(R.id.registration_form_choose_community_view_container);
		mChosenCommunityFormEditText = (FormEditText) v.findViewById(R.id.registration_form_choose_community_form_edit_text);
		mChooseCommunityErrorText = (TextView) v.findViewById(com.dalrador.androidnative.home.R.id.registration_form_choose_community_error_text);
		mChosenCommunityFormEditText.setCustomOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The chosen community comes back through the local broadcast registered in
				// initBroadcastReceivers, not as an activity result.
				startActivity(CommunitySelectorActivity.newIntent(getContext()));
			}
		});

		if(mUseCommunitySelector) {
			mChooseCommunityViewContainer.setVisibility(View.VISIBLE);
		} else {
			// With the selector hidden, a community error left over from an earlier view must not
			// keep hasErrors true.
			mHasCommunitySelectorError = false;
			mChooseCommunityViewContainer.setVisibility(View.GONE);
		}

		mUsernameOuterContainer = (LinearLayout) v.findViewById(R.id.registration_form_username_outer_container);
		DalradorMembership membership = Dalrador.getMembership();
		// Any null link in the membership chain hides the username field; a later community
		// broadcast can show it again.
		if(membership != null && membership.community != null && membership.community.isProfileDisplayUsernameShown()) {
			mUsernameOuterContainer.setVisibility(View.VISIBLE);
		} else {
			mUsernameOuterContainer.setVisibility(View.GONE);
		}
		mUsernameFormEditText = (FormEditText) v.findViewById(R.id.registration_form_username_form_edit_text);
		mUsernameErrorText = (TextView) v.findViewById(R.id.registration_form_username_error_text);

		mFirstNameFormEditText =
				(FormEditText) v.findViewById(R.id.registration_form_first_name_form_edit_text);
		mLastNameFormEditText = (FormEditText) v.findViewById(R.id.registration_form_last_name_form_edit_text);
		mBirthdayFormEditText = (FormEditText) v.findViewById(R.id.registration_form_birthday_form_edit_text);
		mNextButton = (CustomButtonView) v.findViewById(R.id.registration_form_page_1_next_button);

		mFirstNameErrorText = (TextView) v.findViewById(R.id.registration_form_first_name_error_text);
		mLastNameErrorText = (TextView) v.findViewById(R.id.registration_form_last_name_error_text);
		mBirthdayErrorText = (TextView) v.findViewById(R.id.registration_form_birthday_error_text);

		// Each watcher hides its error only when the flag is set, so plain typing on a valid field
		// causes no view updates.
		mUsernameFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(mHasUsernameError) {
					mHasUsernameError = false;
					mUsernameErrorText.setVisibility(View.GONE);
				}
			}
		});

		mFirstNameFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(mHasFirstNameError) {
					mHasFirstNameError = false;
					mFirstNameErrorText.setVisibility(View.GONE);
				}
			}
		});
		mLastNameFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(mHasLastNameError) {
					mHasLastNameError = false;
					mLastNameErrorText.setVisibility(View.GONE);
				}
			}
		});
		mBirthdayFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(mHasBirthdayError) {
					mHasBirthdayError = false;
					mBirthdayErrorText.setVisibility(View.GONE);
				}
			}
		});

		final View.OnClickListener birthdayClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getContext() != null) {
					// Any view in the window supplies the token for hiding the keyboard; the
					// first-name field's token is used here.
					InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(inputManager != null) {
						inputManager.hideSoftInputFromWindow(mFirstNameFormEditText.getWindowToken(), 0);
					}
				}
				// Focus is cleared from the text fields so none keeps the cursor while the dialog
				// is open.
				mUsernameFormEditText.clearFocus();
				mFirstNameFormEditText.clearFocus();
				mLastNameFormEditText.clearFocus();
				openDatePicker();
			}
		};
		mBirthdayFormEditText.setOnClickListener(birthdayClickListener);
		// Tapping the field's selector takes the same path as tapping the field itself.
		mBirthdayFormEditText.setSelectorListener(new FormEditTextSelectorListener() {
			@Override
			public void onSelectorClicked(FormEditTextSelectorTypes selector) {
				birthdayClickListener.onClick(mBirthdayFormEditText);
			}
		});

		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateData runs first and always shows its errors, even when the host is not a
				// RegistrationActivity and no navigation follows.
				if(validateData() && getLifecycleActivity() != null
						&& getLifecycleActivity() instanceof RegistrationActivity) {
					((RegistrationActivity) getLifecycleActivity()).onFirstPageCompleted();
				}
			}
		});

		// Default birthday is today's day and month thirteen years back; Calendar.add clamps a
		// date such as February 29 to February 28 in a year that has no leap day.
		mBirthday = Calendar.getInstance();
		mBirthday.add(Calendar.YEAR, -13);
		mBirthdayFormEditText.setText(TimestampUtils.getMonthDayYearString(getContext(), mBirthday));

		initBroadcastReceivers();
		return v;
	}

	/**
	 * Listens for the local broadcast carrying the chosen community as JSON in the "data" extra;
	 * it is registered once, when a context is available, and unregistered in onDestroy.
	 */
	private void initBroadcastReceivers() {
		// The null check stops a recreated view from registering a second receiver; the existing
		// one writes to the view fields, which each onCreateView reassigns, so it always updates
		// the current views.
		if(getContext() != null && mCommunitySelectedReceiver == null) {
			mCommunitySelectedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The "data" extra is parsed with the app's shared Gson instance. The flag is
					// cleared even if parsing yields null, but then the field text and the
					// username visibility stay as they were.
					mSelectedCommunity = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Community.class);
					mHasCommunitySelectorError = false;
					if(mSelectedCommunity != null) {
						mChosenCommunityFormEditText.setText(mSelectedCommunity.name);
						mChooseCommunityErrorText.setVisibility(View.GONE);

						// The chosen community's setting overrides the membership-based username
						// visibility set in onCreateView.
						if(mSelectedCommunity.isProfileDisplayUsernameShown()) {
							mUsernameOuterContainer.setVisibility(View.VISIBLE);
						} else {
							mUsernameOuterContainer.setVisibility(View.GONE);
						}
					}
				}
			};
			LocalBroadcastManager.getInstance(getContext())
					.registerReceiver(mCommunitySelectedReceiver, new IntentFilter("com.dalrador.community.selected"));
		}
	}

	@Override
	public void initialize() {
		mIsInitialized = true;
	}

	private void openDatePicker() {
		if(getContext() != null) {
			// The dialog opens on the current mBirthday, so it shows the last picked date or the
			// default.
			DatePickerDialog picker = new DatePickerDialog(getContext(), R.style.DateTimePickerDialogTheme,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int month, int dayOfYear) {
							// DatePicker months are zero-based like Calendar.MONTH, so the values
							// go into Calendar.set as they arrive.
							mBirthday.set(year, month, dayOfYear);
							mBirthdayFormEditText.setText(TimestampUtils.getMonthDayYearString(getContext(), mBirthday));
						}
					}, mBirthday.get(Calendar.YEAR), mBirthday.get(Calendar.MONTH), mBirthday.get(Calendar.DAY_OF_MONTH));

			// Capping at the current time keeps future dates from being picked.
			picker.getDatePicker().setMaxDate(new Date().getTime());

			picker.show();
		}
	}

	/**
	 * All checks run rather than stopping at the first failure, so every invalid field shows its
	 * error at once; returns true only if none failed.
	 */
	public boolean validateData() {
		boolean isValid = true;
		if(mUseCommunitySelector && mSelectedCommunity == null) {
			mHasCommunitySelectorError = true;
			mChosenCommunityFormEditText.setValid(false);
			mChooseCommunityErrorText.setVisibility(View.VISIBLE);
			isValid = false;
		}

		if(mSelectedCommunity != null && mSelectedCommunity.isProfileDisplayUsernameShown()
				&& mUsernameFormEditText.getText().trim().length() == 0) {
			//Not required (but displayed if shown)
		}

		// Text is trimmed, so a name of spaces alone counts as empty.
		if(mFirstNameFormEditText.getText().trim().length() == 0) {
			mHasFirstNameError = true;
			mFirstNameFormEditText.setValid(false);
			mFirstNameErrorText.setText(getResources().getString(R.string.registration_error_required_field));
			mFirstNameErrorText.setVisibility(View.VISIBLE);
			isValid = false;
		}

		if(mLastNameFormEditText.getText().trim().length() == 0) {
			mHasLastNameError = true;
			mLastNameFormEditText.setValid(false);
			mLastNameErrorText.setText(getResources().getString(R.string.registration_error_required_field));
			mLastNameErrorText.setVisibility(View.VISIBLE);
			isValid = false;
		}

		if(mBirthday == null) {
			mHasBirthdayError = true;
			mBirthdayFormEditText.setValid(false);
			mBirthdayErrorText.setText(getResources().getString(R.string.registration_error_required_field));
			mBirthdayErrorText.setVisibility(View.VISIBLE);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Builds the submission map from this page, adding a key only when its value exists or its
	 * trimmed text is not empty.
	 */
	public HashMap<String, Object> getData() {
		HashMap<String, Object> userFormData = new HashMap<>();
		if(mSelectedCommunity != null) {
			// The community goes in as a JSON string, not as the object.
			userFormData.put("community", Dalrador.mGson.toJson(mSelectedCommunity));
		}
		if(mUsernameFormEditText.getText().trim().length() != 0) {
			userFormData.put("display_username", mUsernameFormEditText.getText().trim());
		}
		if(mFirstNameFormEditText.getText().trim().length() != 0) {
			userFormData.put("first_name", mFirstNameFormEditText.getText().trim());
		}
		if(mLastNameFormEditText.getText().trim().length() != 0) {
			userFormData.put("last_name", mLastNameFormEditText.getText().trim());
		}
		if(mBirthday != null) {
			// The birthday is split into three integer keys: birthday_0 is the year, birthday_1
			// the zero-based month (January is 0) and birthday_2 the day of the month.
			userFormData.put("birthday_2", mBirthday.get(Calendar.DAY_OF_MONTH));
			userFormData.put("birthday_1", mBirthday.get(Calendar.MONTH));
			userFormData.put("birthday_0", mBirthday.get(Calendar.YEAR));
		}
		return userFormData;
	}

	/**
	 * Shows only the first message per field; a null list, an empty list or a null first entry
	 * leaves that field unchanged. These fields' flags then stay set until the user edits the
	 * field.
	 */
	public void setErrors(RegistrationErrorResponse.Errors errors) {
		if(errors.firstName != null && errors.firstName.size() > 0 && errors.firstName.get(0) != null) {
			mHasFirstNameError = true;
			mFirstNameErrorText.setText(errors.firstName.get(0).message);
			mFirstNameErrorText.setVisibility(View.VISIBLE);
			mFirstNameFormEditText.setValid(false);
		}

		if(errors.lastName != null && errors.lastName.size() > 0 && errors.lastName.get(0) != null) {
			mHasLastNameError = true;
			mLastNameErrorText.setText(errors.lastName.get(0).message);
			mLastNameErrorText.setVisibility(View.VISIBLE);
			mLastNameFormEditText.setValid(false);
		}

		if(errors.birthday != null && errors.birthday.size() > 0 && errors.birthday.get(0) != null) {
			mHasBirthdayError = true;
			mBirthdayErrorText.setText(errors.birthday.get(0).message);
			mBirthdayErrorText.setVisibility(View.VISIBLE);
			mBirthdayFormEditText.setValid(false);
		}

		if(errors.displayUsername != null && errors.displayUsername.size() > 0
				&& errors.displayUsername.get(0) != null) {
			mHasUsernameError = true;
			mUsernameErrorText.setText(errors.displayUsername.get(0).message);
			mUsernameErrorText.setVisibility(View.VISIBLE);
			mUsernameFormEditText.setValid(false);
		}
	}

	public void setUseCommunitySelector(boolean useCommunitySelector) {
		mUseCommunitySelector = useCommunitySelector;
		// The container is null before onCreateView runs; in that case only the stored flag
		// changes, and onCreateView applies it later.
		if(mChooseCommunityViewContainer != null) {
			if(useCommunitySelector) {
				mChooseCommunityViewContainer.setVisibility(View.VISIBLE);
			} else {
				mChooseCommunityViewContainer.setVisibility(View.GONE);
			}
		}
	}

	public boolean hasErrors() {
		return (mHasCommunitySelectorError || mHasUsernameError || mHasFirstNameError
				|| mHasLastNameError || mHasBirthdayError);
	}

	@Override
	public int getTitle() {
		return R.string.title_activity_registration;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in initBroadcastReceivers; this is skipped if no
		// context is attached at this point.
		if(getContext() != null && mCommunitySelectedReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommunitySelectedReceiver);
		}
		super.onDestroy();
	}
}
