/*
 * Backs an account profile form with LiveData: it fetches the profile through SettingsRepository,
 * copies the parsed response into one LiveData per field, lets the view write edits back through
 * setters, and sends the non-null values as an update request. Field visibility, enabled state and
 * error messages are also LiveData that the view observes. Callers must run init first and then
 * setMemberFields, which picks member or page mode, works out which fields show from the brand,
 * the account type and the hidden-profile settings, and then starts the fetch. Saving goes through
 * validateFormAndSave, which checks the required birthday, country and state locally before the
 * network call; field errors from the server come back through setFormValidationErrors.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.enums.AccountInformationField;
import com.dalrador.androidnative.base.models.responses.AccountInformationErrorResponse;
import com.dalrador.androidnative.base.models.responses.AccountInformationResponse;
import com.dalrador.androidnative.base.models.responses.AccountInformationUpdateResponse;
import com.dalrador.androidnative.base.repositories.SettingsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.Gender;
import com.dalrador.androidnative.core.enums.Salutation;
import com.dalrador.androidnative.core.models.AccountInformationRequiredFields;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.BrandUtilsSingleton;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import okhttp3.Headers;

/**
 * All screen state is held in LiveData, so it lasts as long as this ViewModel rather than the
 * view. Every write uses setValue, which androidx allows only on the main thread, so each method
 * here, callbacks included, must run there.
 */
public class AccountInformationActivityViewModel extends ViewModel {

  /**
   * Log tag passed to the DLog calls; getSimpleName gives the bare class name without the package.
   */
  public static final String TAG =
      AccountInformationActivityViewModel.class.getSimpleName();

  /**
   * Picks which brand rules determineFieldVisibility and determineFieldDisabled apply. It is set
   * once, by the first init call.
   */
  protected enum Brand {
    DALRADOR,
    LIVERPOOL,
    PG
  }

  /**
   * Set by setMemberFields from Dalrador.isUsingAsMember. In PAGE mode, hidePageFields hides the
   * personal name, salutation, birthday and gender inputs.
   */
  protected enum AccountType {
    MEMBER,
    PAGE
  }

  /**
   * Holds the last parsed get response and is exposed through getData. It is set just before
   * setData copies the same response into the per-field LiveData.
   */
  private MutableLiveData<AccountInformationResponse> mData =
      new MutableLiveData<>();

  //Form data
  private MutableLiveData<String> organizationNameText = new MutableLiveData<>();
  /**
   * Form values, organizationNameText included: setData fills them from the server, the view's
   * setters overwrite them, and getUpdateRequestParams reads them back. Any value still null at
   * save time is left out of the update request.
   */
  private MutableLiveData<String> usernameText = new MutableLiveData<>();
  private MutableLiveData<String> firstNameText = new MutableLiveData<>();
  private MutableLiveData<String> middleNameText = new MutableLiveData<>();
  private MutableLiveData<String> lastNameText = new MutableLiveData<>();
  private MutableLiveData<String> memberTitleText = new MutableLiveData<>();
  private MutableLiveData<String> addressText = new MutableLiveData<>();
  private MutableLiveData<String> cityText = new MutableLiveData<>();
  private MutableLiveData<String> stateText = new MutableLiveData<>();
  /**
   * stateText holds the name shown to the user and stateCodeText the code that is sent as STATE;
   * setData fills both from one lookup so they stay in step.
   */
  private MutableLiveData<String> stateCodeText = new MutableLiveData<>();
  private MutableLiveData<String> zipText = new MutableLiveData<>();
  private MutableLiveData<String> urlText = new MutableLiveData<>();
  private MutableLiveData<Gender> genderValue = new MutableLiveData<>();
  private MutableLiveData<String> displayedEmailAddressText = new MutableLiveData<>();
  private MutableLiveData<String> phoneNumberText = new MutableLiveData<>();
  private MutableLiveData<String> countryText = new MutableLiveData<>();
  /**
   * Like state, countryText is the display name and countryCodeText is the code; only the code is
   * validated and sent as COUNTRY.
   */
  private MutableLiveData<String> countryCodeText = new MutableLiveData<>();
  private MutableLiveData<String> phoneNumberExtText = new MutableLiveData<>();
  private MutableLiveData<String> infoText = new MutableLiveData<>();
  private MutableLiveData<Boolean> displayFormalNameValue = new MutableLiveData<>();
  /**
   * Stays null until a birthday is loaded or a part of it is set. updateBirthdayField changes this
   * same Calendar in place, and getDateStringRequestParam turns it into "M-d-yyyy" when saving.
   */
  private MutableLiveData<Calendar> birthdayDate = new MutableLiveData<>();
  private MutableLiveData<Salutation> salutationValue = new MutableLiveData<>();
  private MutableLiveData<List<String>> tagsValue = new MutableLiveData<>();
  /**
   * True while a get or update request is running. The success callbacks clear it themselves, and
   * the failure paths clear it through the completion hook.
   */
  private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

  private MutableLiveData<String> whenStartedSupportingText =
      new MutableLiveData<>();
  private MutableLiveData<String> whyStartedSupportingText =
      new MutableLiveData<>();
  private MutableLiveData<String> favoritePlayerText = new MutableLiveData<>();
  /**
   * Holds a View visibility constant for the save button, unlike saveMenuOptionVisibility below,
   * which is a Boolean. hideDalradorFields sets the button GONE and setBrandFieldVisibility sets
   * it VISIBLE.
   */
  private MutableLiveData<Integer> saveButtonVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> saveMenuOptionVisibility =
      new MutableLiveData<>();

  //Error messages
  private MutableLiveData<String> organizationNameErrorText =
      new MutableLiveData<>();
  /**
   * Each error text pairs with an error visibility flag further down. The text only counts while
   * its flag is true, because clearErrorMessages and the local checks reset the flags but leave
   * the old text in place.
   */
  private MutableLiveData<String> usernameErrorText = new MutableLiveData<>();
  private MutableLiveData<String> firstNameErrorText = new MutableLiveData<>();
  private MutableLiveData<String> middleNameErrorText = new MutableLiveData<>();
  private MutableLiveData<String> lastNameErrorText = new MutableLiveData<>();
  private MutableLiveData<String> salutationErrorText = new MutableLiveData<>();
  private MutableLiveData<String> memberTitleErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> addressErrorText = new MutableLiveData<>();
  private MutableLiveData<String> cityErrorText = new MutableLiveData<>();
  private MutableLiveData<String> stateErrorText = new MutableLiveData<>();
  private MutableLiveData<String> countryErrorText = new MutableLiveData<>();
  private MutableLiveData<String> zipErrorText = new MutableLiveData<>();
  private MutableLiveData<String> whenStartedSupportingErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> favoritePlayerErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> whySupportingErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> urlErrorText = new MutableLiveData<>();
  private MutableLiveData<String> phoneNumberErrorText = new MutableLiveData<>();
  private MutableLiveData<String> phoneNumberExtErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> infoErrorText = new MutableLiveData<>();
  private MutableLiveData<String> displayFormalNameErrorText =
      new MutableLiveData<>();
  private MutableLiveData<String> birthdayErrorText = new MutableLiveData<>();
  private MutableLiveData<String> genderErrorText = new MutableLiveData<>();
  private MutableLiveData<String> displayedEmailAddressErrorText =
      new MutableLiveData<>();

  //Field visibility
  private MutableLiveData<Integer> organizationNameVisibility =
      new MutableLiveData<>();
  /**
   * Each holds View.VISIBLE or View.GONE. showAllFields sets them all VISIBLE, and the hide
   * methods then narrow them, in the order set by determineFieldVisibility.
   */
  private MutableLiveData<Integer> usernameVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> firstNameVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> middleNameVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> lastNameVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> salutationVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> memberTitleVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> addressVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> cityVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> stateVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> countryVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> zipVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> urlVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> genderVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> displayedEmailAddressVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> phoneNumberVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> phoneNumberExtVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> infoVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> displayFormalNameContainerVisibility = new MutableLiveData<>();
  private MutableLiveData<Boolean> organizationNameErrorVisibility = new MutableLiveData<>();

  /**
   * Booleans the view reads to show or hide each field's error text. They are written by
   * validateFormAndSave for birthday, country and state, by setFormValidationErrors for server
   * errors, and by clearErrorMessages.
   */
  private MutableLiveData<Boolean> usernameErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> firstNameErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> middleNameErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> lastNameErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> salutationErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> memberTitleErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> addressErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> cityErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> stateErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> zipErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> urlErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> genderErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> countryErrorVisibility =
      new MutableLiveData<>();

  private MutableLiveData<Boolean> displayedEmailAddressErrorVisibility = new MutableLiveData<>();
  private MutableLiveData<Boolean> phoneNumberErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> whenStartedSupportingErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> favoritePlayerErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> whySupportingErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> phoneNumberExtErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> infoErrorVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> displayFormalNameErrorVisibility = new MutableLiveData<>();
  private MutableLiveData<Boolean> birthdayErrorVisibility =
      new MutableLiveData<>();
  /**
   * birthdaySingleContainerVisibility and birthdayThreePartVisibility control two different
   * birthday inputs. hideDalradorFields hides the three-part one, hideLiverPoolFields hides the
   * single container, and hideHiddenFields can hide both.
   */
  private MutableLiveData<Integer> birthdaySingleContainerVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> tagsContainerVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> middleNameSideVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> salutationSideVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> birthdayThreePartVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> moreAboutYouHeaderVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> contactSupportVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> whenDidSupportStartVisibility =
      new MutableLiveData<>();
  private MutableLiveData<Integer> favoritePlayerVisibility =
      new MutableLiveData<>();

  /**
   * The callbacks set these true to ask the view to show a message. A repeat init call puts them
   * back to false so a reused ViewModel does not show the same message twice.
   */
  private MutableLiveData<Boolean> shouldShowGetAccountInformationError =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> shouldShowUpdateAccountInformationError =
      new MutableLiveData<>();
  private MutableLiveData<Boolean> shouldShowUpdateAccountInformationSuccess =
      new MutableLiveData<>();

  // Enabled/Disabled
  private MutableLiveData<Boolean> firstNameDisabled = new MutableLiveData<>();
  /**
   * In this class only setLiverpoolFieldsDisabled writes any of these, and it covers state,
   * country, three-part birthday, gender, membership id and side salutation. For other brands they
   * stay unset, so observers get null.
   */
  private MutableLiveData<Boolean> middleNameDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> lastNameDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> stateDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> countryDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> triBirthdayDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> genderDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> membershipIdDisabled = new MutableLiveData<>();
  private MutableLiveData<Boolean> sideSalutationDisabled = new MutableLiveData<>();

  /**
   * Set only by the first init call. A non-null value tells later init calls that the ViewModel is
   * already set up.
   */
  private SettingsRepository mRepo;
  private BrandUtilsSingleton mBrandUtilsSingleton;
  /**
   * Both are protected so subclasses can read the brand and account type that the visibility
   * methods use.
   */
  protected Brand mBrand;
  protected AccountType mAccountType;

  private MutableLiveData<Integer> whyDidYouSupportVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> membershipIdVisibility = new MutableLiveData<>();
  /**
   * Starts true. hideHiddenFields sets it false when the profile hides the state field, and
   * nothing here sets it back. While it is false, countrySelectorChanged and setData keep state
   * hidden, and validateFormAndSave never requires a state.
   */
  private boolean mAllowState = true;
  /**
   * A default instance is used until setRequiredFields replaces it. validateFormAndSave reads only
   * its birthday and country flags.
   */
  private AccountInformationRequiredFields mRequiredFields =
      new AccountInformationRequiredFields();

  // Fired after the profile has been updated successfully.
  private SingleLiveEvent<Void> mBroadcastProfileUpdated =
      new SingleLiveEvent<>();

  /**
   * Must run before setMemberFields, because the visibility rules read mBrand and the fetch uses
   * mRepo. Later calls change neither the repository nor the brand.
   */
  public void init(SettingsRepository repo,
                   BrandUtilsSingleton brandUtilsSingleton) {
    // If the ViewModel already has a repository, this is a repeat call on the same instance. Only
    // the three message flags are reset, so loaded data and field visibility stay as they are.
    if (mRepo != null) {
      shouldShowGetAccountInformationError.setValue(false);
      shouldShowUpdateAccountInformationError.setValue(false);
      shouldShowUpdateAccountInformationSuccess.setValue(false);
      return;
    }
    mRepo = repo;
    mBrandUtilsSingleton = brandUtilsSingleton;
    // Any brand other than Liverpool is treated as DALRADOR; PG is never chosen here.
    if (mBrandUtilsSingleton.isLiverpool()) {
      mBrand = Brand.LIVERPOOL;
    } else {
      mBrand = Brand.DALRADOR;
    }
    // Loading is shown from the start, before setMemberFields begins the request.
    isLoading.setValue(true);
  }

  /**
   * Runs visibility, disabled state and the fetch in that order, so the response arrives after the
   * layout rules are set.
   */
  public void setMemberFields() {
    if (Dalrador.isUsingAsMember()) {
      mAccountType = AccountType.MEMBER;
    } else {
      mAccountType = AccountType.PAGE;
    }

    // This must come before the fetch: hideHiddenFields inside it may clear mAllowState, and
    // setData reads that flag when it decides whether state is shown.
    determineFieldVisibility();
    determineFieldDisabled();
    // Starts the request. The response is applied through onGetAccountInformationSuccess.
    getAccountInformation();
  }

  /**
   * Sets loading, then hands three callbacks to the repository. Each callback only forwards to a
   * protected method, so a subclass can change the handling without replacing the request.
   */
  public void getAccountInformation() {
    isLoading.setValue(true);

    // Success, failure and the failure-completion hook each go to their own method below.
    mRepo.getAccountInformation(new CustomHttpResponseHandler() {

      @Override
      protected void onSuccess(int statusCode, Headers headers,
                               String responseBody) {
        onGetAccountInformationSuccess(statusCode, headers,
                                       responseBody);
      }

      @Override
      protected void onFailure(int statusCode, Headers headers,
                               String responseBody) {
        onGetAccountInformationFailure(statusCode, headers,
                                       responseBody);
      }

      @Override
      protected void onFailureCompletion() {
        onGetAccountInformationCompletion();
      }
    });
  }

  /**
   * Clears loading first, logs the body, parses it with Dalrador's shared Gson into an
   * AccountInformationResponse, and publishes it.
   */
  protected void onGetAccountInformationSuccess(int statusCode,
                                                Headers headers,
                                                String responseBody) {
    isLoading.setValue(false);

    DLog.d("onSuccess for getAccountInformation");
    DLog.logLongResponse(responseBody, TAG);

    // The body is parsed straight into the response type. If the body is empty, the result may be
    // null, and setData ignores a null response or one with null data.
    AccountInformationResponse response =
        Dalrador.mGson.fromJson(responseBody, AccountInformationResponse.class);
    // Observers of getData receive the whole response before setData fills the separate field
    // LiveData.
    mData.setValue(response);
    setData(response);
  }

  /**
   * Logs the body and raises the get-error flag. Loading is not cleared here; that happens in
   * onGetAccountInformationCompletion.
   */
  protected void onGetAccountInformationFailure(int statusCode,
                                                Headers headers,
                                                String responseBody) {
    DLog.e("onFailure for getAccountInformation");

    DLog.e("errorResponse: " + responseBody);
    // The view observes this through getShouldShowGetAccountInformationError. It stays true until
    // a repeat init call resets it.
    shouldShowGetAccountInformationError.setValue(true);
  }

  /**
   * The failure-completion hook of the get request; it only ends loading.
   */
  protected void onGetAccountInformationCompletion() {
    isLoading.setValue(false);
  }

  /**
   * A single-shot event: mBroadcastProfileUpdated.call() at the end of a successful update
   * triggers it, with no payload.
   */
  public LiveData<Void> getBroadcastProfileUpdated() {
    return mBroadcastProfileUpdated;
  }

  /**
   * Returns the same LiveData as getGenderValue, under a second name.
   */
  public LiveData<Gender> getGenderText() { return this.genderValue; }

  /**
   * The day goes straight into DAY_OF_MONTH; updateBirthdayField decides whether the current day
   * needs clamping first.
   */
  public void setBirthdayDay(int day) {
    updateBirthdayField(Calendar.DAY_OF_MONTH, day);
  }

  /**
   * The view passes a 1-based month and Calendar wants 0-based, so 3 (March) becomes 2, which is
   * Calendar.MARCH.
   */
  public void setBirthdayMonth(int month) {
    updateBirthdayField(Calendar.MONTH, month - 1);
  }

  /**
   * The new year can change February's length, for example Feb 29, 2024 set to 2023 is first
   * clamped to Feb 28.
   */
  public void setBirthdayYear(int year) {
    updateBirthdayField(Calendar.YEAR, year);
  }

  /**
   * The month index is zero-based, as in Calendar; setBirthdayMonth converts from 1-12 before
   * calling. With no birthday set yet, today's date is the starting point. The same Calendar
   * instance is changed in place and then set again so observers are notified.
   */
  public void updateBirthdayField(int field, int fieldValue) {
    // Reads the current value; it is changed in place, so any holder of the same Calendar sees the
    // change too.
    Calendar calendar = birthdayDate.getValue();
    if (calendar == null) {
      calendar = Calendar.getInstance();
    }

    // Reads the parts before any change, so the day can be checked against the month it is moving
    // into.
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);

    int maxDaysInNewMonth;
    // Works out the length of the month the date will end up in. A month change uses the new month
    // with the current year, a year change uses the current month with the new year, and a day
    // change keeps both.
    if (field == Calendar.MONTH) {
      maxDaysInNewMonth = getDaysInMonth(fieldValue, year);
    } else if (field == Calendar.YEAR) {
      maxDaysInNewMonth = getDaysInMonth(month, fieldValue);
    } else {
      maxDaysInNewMonth = getDaysInMonth(month, year);
    }

    // Clamping comes before the set because Calendar is lenient by default: Jan 31 with the month
    // set to February 2023 would roll over to Mar 3. Here getDaysInMonth(1, 2023) returns 28, the
    // day becomes 28, and the result is Feb 28.
    if (day > maxDaysInNewMonth) {
      calendar.set(Calendar.DAY_OF_MONTH, maxDaysInNewMonth);
    }

    // Once the day is in range, the requested field is applied; the setValue after it notifies
    // observers even though the object is the same.
    calendar.set(field, fieldValue);
    birthdayDate.setValue(calendar);
  }

  /**
   * Gets the number of days in the given year and month (zero-indexed)
   */
  public int getDaysInMonth(int month, int year) {
    // A fresh Calendar is used so the stored birthday is not touched. Setting the day to 1 keeps
    // today's day from rolling the month over; for example today being the 31st with month 1 would
    // otherwise land in March. getDaysInMonth(1, 2024) returns 29.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, 1);
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  /**
    * SETTER for organizationName
    */
  public void setOrganizationName(String organizationName) {
    organizationNameText.setValue(organizationName);
  }

  /**
   * Called when the user picks a country. State is shown only for the code that
   * Locale.US.getCountry() returns, "US", and only while mAllowState is still true; any other
   * code, null included, hides it.
   */
  public void countrySelectorChanged(String countryCode) {
    if (mAllowState && Locale.US.getCountry().equals(countryCode)) {
      stateVisibility.setValue(View.VISIBLE);
    } else {
      stateVisibility.setValue(View.GONE);
    }
  }


  /**
    * SETTER for username
    */
  public void setUsername(String username) {
    usernameText.setValue(username);
  }

  /**
    * SETTER for firstName
    */
  public void setFirstName(String firstName) {
    firstNameText.setValue(firstName);
  }

  /**
    * SETTER for middleName
    */
  public void setMiddleName(String middleName) {
    middleNameText.setValue(middleName);
  }

  /**
    * SETTER for lastName
    */
  public void setLastName(String lastName) {
    lastNameText.setValue(lastName);
  }

  /**
    * SETTER for salutation
    */
  public void setSalutation(Salutation salutation) {
    salutationValue.setValue(salutation);
  }

  /**
    * SETTER for memberTitle
    */
  public void setMemberTitle(String memberTitle) {
    memberTitleText.setValue(memberTitle);
  }

  /**
    * SETTER for address
    */
  public void setAddress(String address) {
    addressText.setValue(address);
  }

  /**
    * SETTER for city
    */
  public void setCity(String city) {
    cityText.setValue(city);
  }

  /**
    * SETTER for state
    */
  public void setState(String state) {
    stateText.setValue(state);
  }

  /**
    * SETTER for zip
    */
  public void setZip(String zip) {
    zipText.setValue(zip);
  }

  /**
    * SETTER for url
    */
  public void setUrl(String url) {
    urlText.setValue(url);
  }


  /**
    * SETTER for gender
    */
  public void setGender(Gender gender) { this.genderValue.setValue(gender); }

  /**
    * SETTER for displayedEmailAddress
    */
  public void setDisplayedEmailAddress(String displayedEmailAddress) { this.displayedEmailAddressText.setValue(displayedEmailAddress); }

  /**
    * SETTER for phoneNumber
    */
  public void setPhoneNumber(String phoneNumber) {
    phoneNumberText.setValue(phoneNumber);
  }

  /**
    * SETTER for phoneNumberExt
    */
  public void setPhoneNumberExt(String phoneNumberExt) {
    phoneNumberExtText.setValue(phoneNumberExt);
  }

  /**
    * SETTER for info
    */
  public void setInfo(String info) {
    infoText.setValue(info);
  }

  /**
   * SETTER for displayFormalName
   */
  public void setDisplayFormalName(boolean displayFormalName) { this.displayFormalNameValue.setValue(displayFormalName); }


  /**
   * Tries each format in turn and returns on the first that parses; if none does, the last
   * ParseException is thrown. A new Calendar is built on every call, so callers never share one.
   */
  protected Calendar getCalendarFromDateString(String dateString)
      throws ParseException {
    Calendar calendar = Calendar.getInstance();

    List<SimpleDateFormat> dateFormats =
        new ArrayList<>();
    // The ISO format is tried first and is strict. "3-7-1990" fails here because 1990 is not a
    // valid day, and it then parses with the second format as March 7, 1990.
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    isoFormat.setLenient(false);
    dateFormats.add(isoFormat);
    // The second format keeps SimpleDateFormat's default leniency. It matches the format
    // getDateStringRequestParam sends, so dates this class saved can be read back.
    dateFormats.add(
        new SimpleDateFormat("M-d-yyyy", Locale.ENGLISH));

    ParseException exception = null;
    for (SimpleDateFormat simpleDateFormat : dateFormats) {
      try {
        Date birthdayDate = simpleDateFormat.parse(dateString);
        calendar.setTime(birthdayDate);
        return calendar;
      } catch (ParseException e) {
        exception = e;
      }
    }

    // Both formats failed by this point, so exception holds the second format's error; the loop
    // always runs at least once, so it is set.
    throw exception;
  }

  /**
   * Returns whether the local checks passed. A true result only means the update request was
   * started; the server's answer comes later, through the update callbacks.
   */
  public boolean validateFormAndSave(Context context) {

    // Every check runs even after one fails, so all local errors appear together instead of one
    // per attempt.
    boolean valid = true;

    //Form Validation
    //Required Field: Birthday
    if (mRequiredFields.birthday) {
      // A missing birthday shows the required message. A present one hides the birthday error,
      // which may have been left visible by an earlier attempt or by the server.
      if (birthdayDate.getValue() == null) {
        String birthdayRequiredText =
            context.getResources().getString(
                R.string.account_information_error_message_birthday_required);
        birthdayErrorText.setValue(birthdayRequiredText);
        birthdayErrorVisibility.setValue(true);
        valid = false;
      } else {
        birthdayErrorVisibility.setValue(false);
      }
    }


    //Required Field: Country
    if (mRequiredFields.country) {
        // Both null and an empty code count as no country.
        if (countryCodeText.getValue() == null
                || countryCodeText.getValue().isEmpty()) {
            String countryRequiredText =
                    context.getResources().getString(
                            R.string.account_information_error_message_country_required);
            countryErrorText.setValue(countryRequiredText);
            countryErrorVisibility.setValue(true);
            valid = false;
        } else {
          countryErrorVisibility.setValue(false);
        }

        // Only show error if allow state is set to true and it requires a state to be selected
        if (mAllowState && Locale.US.getCountry().equals(countryCodeText.getValue())) {
          // The state check sits inside the country block, so state is only required when country
          // is required, the country is "US" and mAllowState is true. An empty code counts as
          // missing, which matches the "" that setData stores when it cannot resolve the state.
          if(stateCodeText.getValue() == null
                  || stateCodeText.getValue().isEmpty()) {
            String stateRequiredText =
                   context.getResources().getString(
                          R.string.account_information_error_message_state_required);
            stateErrorText.setValue(stateRequiredText);
            stateErrorVisibility.setValue(true);
            valid = false;
          } else {
            stateErrorVisibility.setValue(false);
          }
        }
    }


    //Perform WebService call if valid
    if (valid) {
      // The request is built from the current values only after every check has passed.
      updateAccountInformation();
    }

    return valid;
  }

  /**
   * Turns on loading, builds the body from the current form values, and sends it with callbacks
   * that, as in the get request, forward to protected methods.
   */
  private void updateAccountInformation() {

    isLoading.setValue(true);

    // Built here, at save time, so it reflects the latest edits.
    HashMap<String, Object> requestParams = getUpdateRequestParams();

    mRepo.updateAccountInformation(requestParams, new CustomHttpResponseHandler() {
      @Override
      protected void onSuccess(int statusCode, Headers headers,
                               String responseBody) {
        onUpdateAccountInformationSuccess(statusCode, headers,
                                          responseBody);
      }

      @Override
      protected void onFailure(int statusCode, Headers headers,
                               String responseBody) {
        onUpdateAccountInformationFailure(statusCode, headers,
                                          responseBody);
      }

      @Override
      protected void onFailureCompletion() {
        onUpdateAccountInformationFailureCompletion();
      }
    });
  }

  /**
   * Parses the update response and writes the returned membership into the shared Dalrador store.
   * Then it clears error flags, ends loading, raises the success flag and fires the
   * profile-updated event.
   */
  protected void onUpdateAccountInformationSuccess(int statusCode,
                                                   Headers headers,
                                                   String responseBody) {
    DLog.d(TAG, "onUpdateAccountInformationSuccess: ");
    DLog.logLongResponse(responseBody, TAG);
    AccountInformationUpdateResponse response = Dalrador.mGson.fromJson(
        responseBody, AccountInformationUpdateResponse.class);

    // The returned membership replaces the one held inside the current DalradorMembership. With no
    // current membership, nothing is stored, though the rest of the success handling still runs.
    Membership membership = response.data;
    DalradorMembership dalradorMembership = Dalrador.getMembership();
    if (dalradorMembership != null) {
      dalradorMembership.membership = membership;

      // The same object goes back to whichever store matches the mode: the member membership or
      // the current page.
      if (Dalrador.isUsingAsMember()) {
        Dalrador.setMembership(dalradorMembership);
      } else {
        Dalrador.setCurrentPage(dalradorMembership);
      }
    }

    // Hides every error before the success message shows; the old error texts stay but are no
    // longer visible.
    clearErrorMessages();
    isLoading.setValue(false);
    shouldShowUpdateAccountInformationSuccess.setValue(true);
    // Fires last, once the stored membership is already updated, so observers that react to the
    // event read the new data.
    mBroadcastProfileUpdated.call();
  }

  /**
   * Raises the update-error flag and then tries to map field errors from the body onto the form.
   * Loading is cleared by onUpdateAccountInformationFailureCompletion.
   */
  protected void onUpdateAccountInformationFailure(
      int statusCode, Headers headers, String responseBody) {
    DLog.e(TAG, "onUpdateAccountInformationFailure: ");
    DLog.logLongResponse("errorResponse: " + responseBody, TAG);

    // The flag is raised before parsing, so the general message shows even when the body has no
    // usable field errors.
    shouldShowUpdateAccountInformationError.setValue(true);

    AccountInformationErrorResponse errorResponse;
    // A body that is not JSON of the expected shape throws JsonParseException; it is treated like
    // no error body, and the field errors are left as they were.
    try {
      errorResponse = Dalrador.mGson.fromJson(responseBody,
                             AccountInformationErrorResponse.class);
    } catch (JsonParseException e) {
      errorResponse = null;
    }
    // A null result, for example from an empty body, also skips the field errors.
    if (errorResponse != null) {
      setFormValidationErrors(errorResponse);
    }
  }

  /**
   * The failure-completion hook of the update request; it only ends loading.
   */
  protected void onUpdateAccountInformationFailureCompletion() {
    isLoading.setValue(false);
  }

  /**
   * Returns a HashMap of all key value params for update account info API.
   */
  public HashMap<String, Object> getUpdateRequestParams() {
    // Goes through every AccountInformationField constant, and each key is that constant's
    // toString(). Adding a constant without a case here means it is never sent.
    HashMap<String, Object> requestParams = new HashMap<>();

    for (AccountInformationField accountInformationField :
         AccountInformationField.values()) {
      String key = accountInformationField.toString();
      switch (accountInformationField) {
        case ORGANIZATION_NAME:
          requestParams.put(key, organizationNameText.getValue());
          break;
        case USERNAME:
          requestParams.put(key, usernameText.getValue());
          break;
        case FIRST_NAME:
          requestParams.put(key, firstNameText.getValue());
          break;
        case MIDDLE_NAME:
          requestParams.put(key, middleNameText.getValue());
          break;
        case LAST_NAME:
          requestParams.put(key, lastNameText.getValue());
          break;
        case SALUTATION:
          requestParams.put(key, salutationValue.getValue());
          break;
        case DISPLAY_FORMAL_NAME:
          requestParams.put(key, displayFormalNameValue.getValue());
          break;
        case MEMBER_TITLE:
          requestParams.put(key, memberTitleText.getValue());
          break;
        case ADDRESS:
          requestParams.put(key, addressText.getValue());
          break;
        case CITY:
          requestParams.put(key, cityText.getValue());
          break;
        case STATE:
          // Sends the state code, not the name shown to the user; setData fills this with "" when
          // the server's state cannot be resolved.
          requestParams.put(key, stateCodeText.getValue());
          break;
        case COUNTRY:
          // Likewise sends the country code rather than the display name in countryText.
          requestParams.put(key, countryCodeText.getValue());
          break;
        case ZIP:
          requestParams.put(key, zipText.getValue());
          break;
        case URL:
          requestParams.put(key, urlText.getValue());
          break;
        case GENDER:
          requestParams.put(key, genderValue.getValue());
          break;
        case DISPLAYED_EMAIL_ADDRESS:
          requestParams.put(key, displayedEmailAddressText.getValue());
          break;
        case PHONE_NUMBER:
          requestParams.put(key, phoneNumberText.getValue());
          break;
        case PHONE_NUMBER_EXT:
          requestParams.put(key, phoneNumberExtText.getValue());
          break;
        case INFO:
          requestParams.put(key, infoText.getValue());
          break;
        case BIRTHDAY:
          // Formatted as "M-d-yyyy"; a missing birthday gives "" rather than null, so this key is
          // always present.
          requestParams.put(key, getDateStringRequestParam(birthdayDate.getValue()));
          break;
        case TAGS:
          // The list itself goes in, not a copy or a string.
          requestParams.put(key, tagsValue.getValue());
          break;
        case CUSTOM_LFC_STARTED_SUPPORTING:
          requestParams.put(key, whenStartedSupportingText.getValue());
          break;
        case CUSTOM_LFC_WHY_SUPPORT:
          requestParams.put(key, whyStartedSupportingText.getValue());
          break;
        case CUSTOM_LFC_FAVORITE_PLAYER:
          requestParams.put(key, favoritePlayerText.getValue());
          break;
        // Any field with no case above is left out of the map.
        default:
          break;
      }
    }

    // Don't send values that were never set
    List<String> keysToRemove = new ArrayList<>();
    // Null keys are collected first and removed in a second loop, because removing from the map
    // while walking its keySet would throw ConcurrentModificationException.
    for (String key : requestParams.keySet()) {
      if (requestParams.get(key) == null) {
        keysToRemove.add(key);
      }
    }

    for (String key : keysToRemove) {
      requestParams.remove(key);
    }

    return requestParams;
  }

  /**
   * For each field the server reported, the error text is set to its messages joined by newlines
   * and the flag is shown; any field without errors has its flag hidden. Username has no mapping
   * here, so its error state is not changed.
   */
  protected void setFormValidationErrors(
      AccountInformationErrorResponse errorResponse) {
    // With no errors object, nothing changes at all, so errors shown by an earlier call stay
    // visible.
    if (errorResponse.errors != null) {
      // The server's name key maps to the organization-name field.
      if (errorResponse.errors.name != null
          && !errorResponse.errors.name.isEmpty()) {
        organizationNameErrorVisibility.setValue(true);
        organizationNameErrorText.setValue(
            getErrorString(errorResponse.errors.name));
      } else {
        organizationNameErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.firstName != null
          && !errorResponse.errors.firstName.isEmpty()) {
        firstNameErrorText.setValue(
            getErrorString(errorResponse.errors.firstName));
        firstNameErrorVisibility.setValue(true);
      } else {
        firstNameErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.middleName != null
          && !errorResponse.errors.middleName.isEmpty()) {
        middleNameErrorText.setValue(
            getErrorString(errorResponse.errors.middleName));
        middleNameErrorVisibility.setValue(true);
      } else {
        middleNameErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.lastName != null
          && !errorResponse.errors.lastName.isEmpty()) {
        lastNameErrorText.setValue(
            getErrorString(errorResponse.errors.lastName));
        lastNameErrorVisibility.setValue(true);
      } else {
        lastNameErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.salutation != null
          && !errorResponse.errors.salutation.isEmpty()) {
        salutationErrorText.setValue(
            getErrorString(errorResponse.errors.salutation));
        salutationErrorVisibility.setValue(true);
      } else {
        salutationErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.displayFormalName != null
              && !errorResponse.errors.displayFormalName.isEmpty()) {
        displayFormalNameErrorText.setValue(
                getErrorString(errorResponse.errors.displayFormalName));
        displayFormalNameErrorVisibility.setValue(true);
      } else {
        displayFormalNameErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.title != null
          && !errorResponse.errors.title.isEmpty()) {
        memberTitleErrorText.setValue(
            getErrorString(errorResponse.errors.title));
        memberTitleErrorVisibility.setValue(true);
      } else {
        memberTitleErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.birthday != null
              && !errorResponse.errors.birthday.isEmpty()) {
        birthdayErrorText.setValue(
                getErrorString(errorResponse.errors.birthday));
        birthdayErrorVisibility.setValue(true);
      } else {
        birthdayErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.address != null
          && !errorResponse.errors.address.isEmpty()) {
        addressErrorText.setValue(
            getErrorString(errorResponse.errors.address));
        addressErrorVisibility.setValue(true);
      } else {
        addressErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.city != null
              && !errorResponse.errors.city.isEmpty()) {
        cityErrorText.setValue(
                getErrorString(errorResponse.errors.city));
        cityErrorVisibility.setValue(true);
      } else {
        cityErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.state != null
              && !errorResponse.errors.state.isEmpty()) {
        stateErrorText.setValue(
                getErrorString(errorResponse.errors.state));
        stateErrorVisibility.setValue(true);
      } else {
        stateErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.country != null
              && !errorResponse.errors.country.isEmpty()) {
        countryErrorText.setValue(
                getErrorString(errorResponse.errors.country));
        countryErrorVisibility.setValue(true);
      } else {
        countryErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.zip != null
              && !errorResponse.errors.zip.isEmpty()) {
        zipErrorText.setValue(
                getErrorString(errorResponse.errors.zip));
        zipErrorVisibility.setValue(true);
      } else {
        zipErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.url != null
              && !errorResponse.errors.url.isEmpty()) {
        urlErrorText.setValue(
                getErrorString(errorResponse.errors.url));
        urlErrorVisibility.setValue(true);
      } else {
        urlErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.gender != null
              && !errorResponse.errors.gender.isEmpty()) {
        genderErrorText.setValue(
                getErrorString(errorResponse.errors.gender));
        genderErrorVisibility.setValue(true);
      } else {
        genderErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.displayedEmailAddress != null
              && !errorResponse.errors.displayedEmailAddress.isEmpty()) {
        displayedEmailAddressErrorText.setValue(
                getErrorString(errorResponse.errors.displayedEmailAddress));
        displayedEmailAddressErrorVisibility.setValue(true);
      } else {
        displayedEmailAddressErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.phoneNumber != null
              && !errorResponse.errors.phoneNumber.isEmpty()) {
        phoneNumberErrorText.setValue(
                getErrorString(errorResponse.errors.phoneNumber));
        phoneNumberErrorVisibility.setValue(true);
      } else {
        phoneNumberErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.customLFCStartedSupporting != null
              && !errorResponse.errors.customLFCStartedSupporting.isEmpty()) {
        whenStartedSupportingErrorText.setValue(
                getErrorString(errorResponse.errors.customLFCStartedSupporting));
        whenStartedSupportingErrorVisibility.setValue(true);
      } else {
        whenStartedSupportingErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.customLFCFavoritePlayer != null
              && !errorResponse.errors.customLFCFavoritePlayer.isEmpty()) {
        favoritePlayerErrorText.setValue(
                getErrorString(errorResponse.errors.customLFCFavoritePlayer));
        favoritePlayerErrorVisibility.setValue(true);
      } else {
        favoritePlayerErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.customLFCWhySupport != null
              && !errorResponse.errors.customLFCWhySupport.isEmpty()) {
        whySupportingErrorText.setValue(
                getErrorString(errorResponse.errors.customLFCWhySupport));
        whySupportingErrorVisibility.setValue(true);
      } else {
        whySupportingErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.phoneNumberExt != null
              && !errorResponse.errors.phoneNumberExt.isEmpty()) {
        phoneNumberExtErrorText.setValue(
                getErrorString(errorResponse.errors.phoneNumberExt));
        phoneNumberExtErrorVisibility.setValue(true);
      } else {
        phoneNumberExtErrorVisibility.setValue(false);
      }

      if (errorResponse.errors.info != null
              && !errorResponse.errors.info.isEmpty()) {
        infoErrorText.setValue(
                getErrorString(errorResponse.errors.info));
        infoErrorVisibility.setValue(true);
      } else {
        infoErrorVisibility.setValue(false);
      }
    }
  }

  /**
   * Joins the messages with one "\n" between each pair and none at the end; ["Too short",
   * "Invalid"] gives "Too short\nInvalid". Callers only pass non-empty lists.
   */
  private String getErrorString(List<String> errorArrayList) {
    StringBuilder errorString = new StringBuilder();
    ListIterator<String> errorIterator = errorArrayList.listIterator();
    while (errorIterator.hasNext()) {
      errorString.append(errorIterator.next());
      if (errorIterator.hasNext()) {
        errorString.append("\n");
      }
    }
    return errorString.toString();
  }

  /**
   * Formats as "M-d-yyyy", for example March 7, 1990 becomes "3-7-1990". This uses
   * Locale.ENGLISH, like the parsing formats. A null calendar gives "" rather
   * than null, so the birthday key survives the null-removal step in getUpdateRequestParams.
   */
  protected String getDateStringRequestParam(Calendar calendar) {
    if (calendar != null) {
      SimpleDateFormat formatter = new SimpleDateFormat("M-d-yyyy", Locale.ENGLISH);
      return formatter.format(calendar.getTime());
    } else {
      return "";
    }
  }

  /**
   * Hides every error message, country and the supporter questions included. The error texts keep
   * their last values, so a flag set true later may show stale text unless the text is written
   * first.
   */
  protected void clearErrorMessages() {
    organizationNameErrorVisibility.setValue(false);
    usernameErrorVisibility.setValue(false);
    firstNameErrorVisibility.setValue(false);
    middleNameErrorVisibility.setValue(false);
    lastNameErrorVisibility.setValue(false);
    salutationErrorVisibility.setValue(false);
    memberTitleErrorVisibility.setValue(false);
    addressErrorVisibility.setValue(false);
    cityErrorVisibility.setValue(false);
    stateErrorVisibility.setValue(false);
    zipErrorVisibility.setValue(false);
    urlErrorVisibility.setValue(false);
    genderErrorVisibility.setValue(false);
    displayedEmailAddressErrorVisibility.setValue(false);
    phoneNumberErrorVisibility.setValue(false);
    phoneNumberExtErrorVisibility.setValue(false);
    infoErrorVisibility.setValue(false);
    displayFormalNameErrorVisibility.setValue(false);
    birthdayErrorVisibility.setValue(false);
    whenStartedSupportingErrorVisibility.setValue(false);
    favoritePlayerErrorVisibility.setValue(false);
    whySupportingErrorVisibility.setValue(false);
    countryErrorVisibility.setValue(false);
  }

  /**
   * Order matters: everything is shown first, then the brand and account rules hide fields, then
   * membership id is always hidden, and the hidden-profile settings are applied last so they win
   * over any brand rule. A Liverpool page account uses the same rules as a Dalrador page account.
   */
  protected void determineFieldVisibility() {
    // Starts from everything visible, so each recalculation is rebuilt from scratch rather than
    // depending on what an earlier call hid.
    showAllFields();

    // Dalrador members and pages both drop the Liverpool extras, then lose the member-only or
    // page-only fields.
    if (mBrand == Brand.DALRADOR) {
      if (mAccountType == AccountType.MEMBER) {
        hideDalradorFields();
        hideMemberFields();
      } else {
        hideDalradorFields();
        hidePageFields();
      }
    }

    // A Liverpool member hides the Dalrador-only fields and keeps the Liverpool extras visible
    // from showAllFields. A Liverpool page account goes through hideDalradorFields instead, so it
    // loses those extras.
    if (mBrand == Brand.LIVERPOOL) {
      if (mAccountType == AccountType.MEMBER) {
        hideLiverPoolFields();
        hideMemberFields();
      } else {
        hideDalradorFields();
        hidePageFields();
      }
    }

    // Membership id is hidden for every brand and account type here. Only setBrandFieldVisibility
    // shows it again.
    membershipIdVisibility.setValue(View.GONE);
    hideHiddenFields();
  }

  /**
   * Only the Liverpool brand writes the disabled LiveData; Dalrador leaves them unset.
   */
  protected void determineFieldDisabled() {
    if (mBrand == Brand.LIVERPOOL) {
      setLiverpoolFieldsDisabled();
    }
  }

  /**
   * Every visibility value becomes VISIBLE and the save menu option is shown. saveButtonVisibility
   * is not set here.
   */
  protected void showAllFields() {
    organizationNameVisibility.setValue(View.VISIBLE);
    usernameVisibility.setValue(View.VISIBLE);
    firstNameVisibility.setValue(View.VISIBLE);
    middleNameVisibility.setValue(View.VISIBLE);
    lastNameVisibility.setValue(View.VISIBLE);
    salutationVisibility.setValue(View.VISIBLE);
    memberTitleVisibility.setValue(View.VISIBLE);
    addressVisibility.setValue(View.VISIBLE);
    cityVisibility.setValue(View.VISIBLE);
    stateVisibility.setValue(View.VISIBLE);
    countryVisibility.setValue(View.VISIBLE);
    zipVisibility.setValue(View.VISIBLE);
    urlVisibility.setValue(View.VISIBLE);
    genderVisibility.setValue(View.VISIBLE);
    displayedEmailAddressVisibility.setValue(View.VISIBLE);
    phoneNumberVisibility.setValue(View.VISIBLE);
    phoneNumberExtVisibility.setValue(View.VISIBLE);
    infoVisibility.setValue(View.VISIBLE);
    displayFormalNameContainerVisibility.setValue(View.VISIBLE);
    birthdaySingleContainerVisibility.setValue(View.VISIBLE);
    tagsContainerVisibility.setValue(View.VISIBLE);
    middleNameSideVisibility.setValue(View.VISIBLE);
    salutationSideVisibility.setValue(View.VISIBLE);
    birthdayThreePartVisibility.setValue(View.VISIBLE);
    moreAboutYouHeaderVisibility.setValue(View.VISIBLE);
    contactSupportVisibility.setValue(View.VISIBLE);
    whenDidSupportStartVisibility.setValue(View.VISIBLE);
    favoritePlayerVisibility.setValue(View.VISIBLE);
    whyDidYouSupportVisibility.setValue(View.VISIBLE);
    membershipIdVisibility.setValue(View.VISIBLE);
    // The menu option is a Boolean, unlike the View constants above; hideLiverPoolFields and
    // setBrandFieldVisibility turn it off for Liverpool.
    saveMenuOptionVisibility.setValue(true);
  }

  /**
   * Used in member mode: organization name is always hidden, and username shows only if a
   * membership exists, it has a community, and that community shows usernames on profiles.
   */
  protected void hideMemberFields() {
    // if we actually have a membership and we're showing the display name we want to show username.
    DalradorMembership membership = Dalrador.getMembership();
    // Any missing link in this chain hides the username, so a null membership or community is safe
    // here and gives the hidden result.
    if (membership == null || membership.community == null
        || !membership.community.isProfileDisplayUsernameShown()) {
        usernameVisibility.setValue(View.GONE);
    }

    organizationNameVisibility.setValue(View.GONE);
  }

  /**
   * Used in page mode: hides both the side and main name and salutation inputs, the three-part and
   * single birthday, gender, the formal-name toggle and username.
   */
  protected void hidePageFields() {
    salutationSideVisibility.setValue(View.GONE);
    middleNameSideVisibility.setValue(View.GONE);
    birthdayThreePartVisibility.setValue(View.GONE);

    usernameVisibility.setValue(View.GONE);
    firstNameVisibility.setValue(View.GONE);
    middleNameVisibility.setValue(View.GONE);
    lastNameVisibility.setValue(View.GONE);
    salutationVisibility.setValue(View.GONE);
    displayFormalNameContainerVisibility.setValue(View.GONE);
    birthdaySingleContainerVisibility.setValue(View.GONE);
    genderVisibility.setValue(View.GONE);
  }

  /**
   * Only does anything for the Liverpool brand. It is public and is not called by
   * determineFieldVisibility, so anything it shows, such as membership id, stays shown until the
   * next determineFieldVisibility call.
   */
  public void setBrandFieldVisibility() {
    // set user brand fields
    DLog.d(TAG, "setBrandFieldVisibility: ");

    if (mBrand == Brand.LIVERPOOL) {
      DLog.v(TAG, "setBrandFieldVisibility: liverpool");
      // liverpool
      displayFormalNameContainerVisibility.setValue(View.GONE);
      tagsContainerVisibility.setValue(View.GONE);
      organizationNameVisibility.setValue(View.GONE);
      birthdaySingleContainerVisibility.setValue(View.GONE);
      memberTitleVisibility.setValue(View.GONE);
      urlVisibility.setValue(View.GONE);
      cityVisibility.setValue(View.GONE);
      phoneNumberVisibility.setValue(View.GONE);
      cityVisibility.setValue(View.GONE);
      zipVisibility.setValue(View.GONE);
      middleNameVisibility.setValue(View.GONE);
      addressVisibility.setValue(View.GONE);
      infoVisibility.setValue(View.GONE);
      salutationVisibility.setValue(View.GONE);

      salutationSideVisibility.setValue(View.VISIBLE);
      middleNameSideVisibility.setValue(View.VISIBLE);
      birthdayThreePartVisibility.setValue(View.VISIBLE);

      // Makes state visible without checking mAllowState or the selected country.
      stateVisibility.setValue(View.VISIBLE);
      moreAboutYouHeaderVisibility.setValue(View.VISIBLE);
      contactSupportVisibility.setValue(View.VISIBLE);
      whenDidSupportStartVisibility.setValue(View.VISIBLE);
      favoritePlayerVisibility.setValue(View.VISIBLE);
      whyDidYouSupportVisibility.setValue(View.VISIBLE);
      membershipIdVisibility.setValue(View.VISIBLE);
      saveButtonVisibility.setValue(View.VISIBLE);
      // Liverpool uses the save button rather than the menu option, so the menu option is turned
      // off when the button is turned on.
      saveMenuOptionVisibility.setValue(false);
    }
  }

  /**
   * Hides the same fields that setBrandFieldVisibility hides, but leaves the Liverpool extras as
   * they are, still visible from showAllFields. The save button is not touched here.
   */
  protected void hideLiverPoolFields() {
    displayFormalNameContainerVisibility.setValue(View.GONE);
    tagsContainerVisibility.setValue(View.GONE);
    organizationNameVisibility.setValue(View.GONE);
    birthdaySingleContainerVisibility.setValue(View.GONE);
    memberTitleVisibility.setValue(View.GONE);
    urlVisibility.setValue(View.GONE);
    cityVisibility.setValue(View.GONE);
    phoneNumberVisibility.setValue(View.GONE);
    zipVisibility.setValue(View.GONE);
    middleNameVisibility.setValue(View.GONE);
    addressVisibility.setValue(View.GONE);
    infoVisibility.setValue(View.GONE);
    salutationVisibility.setValue(View.GONE);
    // The menu option goes off here, but nothing in determineFieldVisibility sets
    // saveButtonVisibility to VISIBLE.
    saveMenuOptionVisibility.setValue(false);
  }

  /**
   * Hides the Liverpool-only questions, the side inputs, the three-part birthday, membership id
   * and the save button, so the Dalrador layout keeps only its single-birthday input and the save
   * menu option.
   */
  protected void hideDalradorFields() {
    salutationSideVisibility.setValue(View.GONE);
    middleNameSideVisibility.setValue(View.GONE);
    birthdayThreePartVisibility.setValue(View.GONE);
    moreAboutYouHeaderVisibility.setValue(View.GONE);
    contactSupportVisibility.setValue(View.GONE);
    whenDidSupportStartVisibility.setValue(View.GONE);
    favoritePlayerVisibility.setValue(View.GONE);
    whyDidYouSupportVisibility.setValue(View.GONE);
    membershipIdVisibility.setValue(View.GONE);
    saveButtonVisibility.setValue(View.GONE);
  }

  /**
   * Writes false to each of these except membership id, which becomes disabled so that it can be
   * seen but not edited.
   */
  protected void setLiverpoolFieldsDisabled() {
    stateDisabled.setValue(false);
    countryDisabled.setValue(false);
    triBirthdayDisabled.setValue(false);
    genderDisabled.setValue(false);
    membershipIdDisabled.setValue(true);
    sideSalutationDisabled.setValue(false);
  }

  /**
   * Hides views based on the current user's hidden profile fields.
   */
  public void hideHiddenFields() {
    // Each check only hides and never shows, so a field already hidden by the brand or account
    // rules stays hidden. Because this runs last in determineFieldVisibility, a hidden-profile
    // setting wins over every brand rule.
    if (!HiddenProfileFieldsUtils.isProfileAddressShown()) {
        addressVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileBirthdayShown()) {
      // Both birthday inputs go, so neither layout can show a birthday.
      birthdaySingleContainerVisibility.setValue(View.GONE);
      birthdayThreePartVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileCityShown()) {
        cityVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileEmailAddressShown()) {
        displayedEmailAddressVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileGenderShown()) {
        genderVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileInfoShown()) {
        infoVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfilePhoneNumberShown()) {
        // The extension goes with the phone number; without the number it has no meaning.
        phoneNumberVisibility.setValue(View.GONE);
        phoneNumberExtVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileStateShown()) {
        stateVisibility.setValue(View.GONE);
        // Also stops countrySelectorChanged, setData and validateFormAndSave from showing or
        // requiring the state later.
        mAllowState = false;
    }

    if (!HiddenProfileFieldsUtils.isProfileTagsShown()) {
        tagsContainerVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileTitleShown()) {
        memberTitleVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileUrlShown()) {
        urlVisibility.setValue(View.GONE);
    }

    if (!HiddenProfileFieldsUtils.isProfileZipShown()) {
        zipVisibility.setValue(View.GONE);
    }
  }

  /**
   * Replaces the default object. It must be set before validateFormAndSave to affect which fields
   * are checked locally.
   */
  public void setRequiredFields(
          AccountInformationRequiredFields requiredFields) {
    mRequiredFields = requiredFields;
  }

  public LiveData<AccountInformationResponse> getData() {
    return mData;
  }

  /**
   * Copies the server values into the field LiveData the view observes. A null response or null
   * data leaves every field as it was, and nothing is cleared.
   */
  protected void setData(AccountInformationResponse response) {
    if (response != null && response.data != null) {
      organizationNameText.setValue(response.data.organizationName);
      usernameText.setValue(response.data.username);
      firstNameText.setValue(response.data.firstName);
      middleNameText.setValue(response.data.middleName);
      lastNameText.setValue(response.data.lastName);
      // The server's state code is looked up to get both a display name and a normalized code.
      SelectorItem selectorState = LocaleUtils.getSelectorFromStateCode(response.data.state);
      if (selectorState != null) {
          stateText.setValue(selectorState.name);
          stateCodeText.setValue(selectorState.code);
      } else {
        // We don't pass "None" as a code, we pass a blank.
        stateText.setValue(mRepo.getString(R.string.us_state_code_blank));
        // A blank code means no state; validateFormAndSave treats it as missing when the country
        // is "US".
        stateCodeText.setValue("");
      }
      if (response.data.countryCode != null) {
          // A Locale with only a country turns the code into a display name in the device's
          // default language; for example "GB" shows as "United Kingdom" on an English device.
          Locale loc = new Locale("", response.data.countryCode);
          countryText.setValue(loc.getDisplayCountry());
          countryCodeText.setValue(response.data.countryCode);
          // Same rule as countrySelectorChanged, so a loaded "US" profile shows state unless the
          // hidden-profile settings cleared mAllowState.
          if (mAllowState && response.data.countryCode.equals(Locale.US.getCountry())) {
              stateVisibility.setValue(View.VISIBLE);
          } else {
              stateVisibility.setValue(View.GONE);
          }
      } else {
          // With no country, state is hidden, but countryText and countryCodeText keep whatever
          // they held before.
          stateVisibility.setValue(View.GONE);
      }

      salutationValue.setValue(Salutation.fromString(response.data.salutation));
      displayFormalNameValue.setValue(response.data.displayFormalName);
      memberTitleText.setValue(response.data.title);
      try {
        // A null birthday leaves birthdayDate unchanged; a parse failure is reported as a warning
        // and also leaves it unchanged, so the rest of the fields still load.
        if (response.data.birthday != null) {
          birthdayDate.setValue(
                  getCalendarFromDateString(response.data.birthday));
        }
      } catch (ParseException ex) {
        RavenUtils.reportWarning(new Exception(
                        "The birthday string in the response data could not be parsed"),
                null);
      }

      addressText.setValue(response.data.address);
      cityText.setValue(response.data.city);
      zipText.setValue(response.data.zip);
      urlText.setValue(response.data.url);
      genderValue.setValue(Gender.fromString(response.data.gender));
      displayedEmailAddressText.setValue(response.data.displayedEmailAddress);
      phoneNumberText.setValue(response.data.phoneNumber);
      phoneNumberExtText.setValue(response.data.phoneNumberExt);
      infoText.setValue(response.data.info);
      // The response's list is stored as it is and is later sent back as-is in the TAGS param.
      tagsValue.setValue(response.data.tags);
      favoritePlayerText.setValue(response.data.customLFCFavoritePlayer);
      whenStartedSupportingText.setValue(response.data.customLFCStartedSupporting);
      whyStartedSupportingText.setValue(response.data.customLFCWhySupport);
    }
  }

  public LiveData<String> getOrganizationNameText() {
    return organizationNameText;
  }

  public LiveData<String> getUsernameText() {
    return usernameText;
  }

  public LiveData<String> getFirstNameText() {
    return firstNameText;
  }

  public LiveData<String> getMiddleNameText() {
    return middleNameText;
  }

  public LiveData<String> getLastNameText() {
    return lastNameText;
  }

  public LiveData<String> getMemberTitleText() {
    return memberTitleText;
  }

  public LiveData<String> getAddressText() {
    return addressText;
  }

  public LiveData<String> getCityText() {
    return cityText;
  }

  public LiveData<String> getStateText() {
    return stateText;
  }

  public LiveData<String> getZipText() {
    return zipText;
  }

  public LiveData<String> getUrlText() {
    return urlText;
  }

  public LiveData<Gender> getGenderValue() {
    return genderValue;
  }

  public LiveData<String> getDisplayedEmailAddressText() {
    return displayedEmailAddressText;
  }

  public LiveData<String> getPhoneNumberText() {
    return phoneNumberText;
  }

  public LiveData<String> getCountryText() {
    return countryText;
  }

  public LiveData<String> getPhoneNumberExtText() {
    return phoneNumberExtText;
  }

  public LiveData<String> getInfoText() {
    return infoText;
  }

  public LiveData<Boolean> getDisplayFormalNameValue() {
    return displayFormalNameValue;
  }

  public LiveData<Calendar> getBirthdayDate() {
    return birthdayDate;
  }

  /**
   * Replaces the stored Calendar as a whole, with no day clamping; passing null clears the
   * birthday, which then goes out as "".
   */
  public void setBirthdayDate(Calendar date) {
    birthdayDate.setValue(date);
  }

  public LiveData<Salutation> getSalutationValue() {
    return salutationValue;
  }

  public LiveData<List<String>> getTagsValue() {
    return tagsValue;
  }

  public void setTagsValue(List<String> tagsValue) {
    this.tagsValue.setValue(tagsValue);
  }

  public LiveData<Boolean> getIsLoading() {
    return isLoading;
  }

  public LiveData<String> getWhenStartedSupportingText() {
    return whenStartedSupportingText;
  }

  public void setWhenStartedSupportingText(String whenStartedSupportingText) {
    this.whenStartedSupportingText.setValue(whenStartedSupportingText);
  }

  public LiveData<String> getWhyStartedSupportingText() {
    return whyStartedSupportingText;
  }

  public void setWhyStartedSupportingText(String whyStartedSupportingText) {
    this.whyStartedSupportingText.setValue(whyStartedSupportingText);
  }

  public LiveData<String> getFavoritePlayerText() {
    return favoritePlayerText;
  }

  public void setFavoritePlayerText(String favoritePlayerText) {
    this.favoritePlayerText.setValue(favoritePlayerText);
  }

  public LiveData<Integer> getSaveButtonVisibility() {
    return saveButtonVisibility;
  }

  public LiveData<Boolean> getSaveMenuOptionVisibility() { return saveMenuOptionVisibility; }

  public LiveData<String> getOrganizationNameErrorText() {
    return organizationNameErrorText;
  }

  public LiveData<String> getUsernameErrorText() {
    return usernameErrorText;
  }

  public LiveData<String> getFirstNameErrorText() {
    return firstNameErrorText;
  }

  public LiveData<String> getMiddleNameErrorText() {
    return middleNameErrorText;
  }

  public LiveData<String> getLastNameErrorText() {
    return lastNameErrorText;
  }

  public LiveData<String> getSalutationErrorText() {
    return salutationErrorText;
  }

  public LiveData<String> getMemberTitleErrorText() {
    return memberTitleErrorText;
  }

  public LiveData<String> getAddressErrorText() {
    return addressErrorText;
  }

  public LiveData<String> getCityErrorText() {
    return cityErrorText;
  }

  public LiveData<String> getStateErrorText() {
    return stateErrorText;
  }

  public LiveData<String> getZipErrorText() {
    return zipErrorText;
  }

  public LiveData<String> getUrlErrorText() {
    return urlErrorText;
  }

  public LiveData<String> getPhoneNumberErrorText() {
    return phoneNumberErrorText;
  }

  public LiveData<String> getPhoneNumberExtErrorText() {
    return phoneNumberExtErrorText;
  }

  public LiveData<String> getInfoErrorText() {
    return infoErrorText;
  }

  public LiveData<String> getDisplayFormalNameErrorText() { return displayFormalNameErrorText; }

  public LiveData<String> getBirthdayErrorText() { return birthdayErrorText; }

  public LiveData<String> getGenderErrorText() {
    return genderErrorText;
  }

  public LiveData<Integer> getOrganizationNameVisibility() {
    return organizationNameVisibility;
  }

  public LiveData<Integer> getUsernameVisibility() {
    return usernameVisibility;
  }

  public LiveData<Integer> getFirstNameVisibility() {
    return firstNameVisibility;
  }

  public LiveData<Integer> getMiddleNameVisibility() {
    return middleNameVisibility;
  }

  public LiveData<Integer> getLastNameVisibility() {
    return lastNameVisibility;
  }

  public LiveData<Integer> getSalutationVisibility() {
    return salutationVisibility;
  }

  public LiveData<Integer> getMemberTitleVisibility() {
    return memberTitleVisibility;
  }

  public LiveData<Integer> getAddressVisibility() {
    return addressVisibility;
  }

  public LiveData<Integer> getCityVisibility() {
    return cityVisibility;
  }

  public LiveData<Integer> getStateVisibility() {
    return stateVisibility;
  }

  public LiveData<Integer> getCountryVisibility() {
    return countryVisibility;
  }

  public LiveData<Integer> getZipVisibility() {
    return zipVisibility;
  }

  public LiveData<Integer> getUrlVisibility() {
    return urlVisibility;
  }

  public LiveData<Integer> getGenderVisibility() {
    return genderVisibility;
  }

  public LiveData<Integer> getPhoneNumberVisibility() {
    return phoneNumberVisibility;
  }

  public LiveData<Integer> getPhoneNumberExtVisibility() {
    return phoneNumberExtVisibility;
  }

  public LiveData<Integer> getInfoVisibility() {
    return infoVisibility;
  }

  public LiveData<Boolean> getUsernameErrorVisibility() {
    return usernameErrorVisibility;
  }

  public LiveData<Boolean> getFirstNameErrorVisibility() {
    return firstNameErrorVisibility;
  }

  public LiveData<Boolean> getMiddleNameErrorVisibility() {
    return middleNameErrorVisibility;
  }

  public LiveData<Boolean> getLastNameErrorVisibility() {
    return lastNameErrorVisibility;
  }

  public LiveData<Boolean> getSalutationErrorVisibility() {
    return salutationErrorVisibility;
  }

  public LiveData<Boolean> getMemberTitleErrorVisibility() {
    return memberTitleErrorVisibility;
  }

  public LiveData<Boolean> getAddressErrorVisibility() {
    return addressErrorVisibility;
  }

  public LiveData<Boolean> getCityErrorVisibility() {
    return cityErrorVisibility;
  }

  public LiveData<Boolean> getStateErrorVisibility() {
    return stateErrorVisibility;
  }

  public LiveData<Boolean> getZipErrorVisibility() {
    return zipErrorVisibility;
  }

  public LiveData<Boolean> getUrlErrorVisibility() {
    return urlErrorVisibility;
  }

  public LiveData<Boolean> getGenderErrorVisibility() {
    return genderErrorVisibility;
  }

  public LiveData<Boolean> getPhoneNumberErrorVisibility() {
    return phoneNumberErrorVisibility;
  }

  public LiveData<Boolean> getInfoErrorVisibility() {
    return infoErrorVisibility;
  }

  public LiveData<Boolean> getBirthdayErrorVisibility() { return birthdayErrorVisibility; }

  public LiveData<Integer> getTagsContainerVisibility() {
    return tagsContainerVisibility;
  }

  public LiveData<Integer> getMiddleNameSideVisibility() {
    return middleNameSideVisibility;
  }

  public LiveData<Integer> getSalutationSideVisibility() {
    return salutationSideVisibility;
  }

  public LiveData<Integer> getBirthdayThreePartVisibility() {
    return birthdayThreePartVisibility;
  }

  public LiveData<Integer> getContactSupportVisibility() {
    return contactSupportVisibility;
  }

  public LiveData<Integer> getFavoritePlayerVisibility() {
    return favoritePlayerVisibility;
  }

  public LiveData<Boolean> getFirstNameDisabled() { return firstNameDisabled; }

  public LiveData<Boolean> getMiddleNameDisabled() { return middleNameDisabled; }

  public LiveData<Boolean> getLastNameDisabled() { return lastNameDisabled; }

  public LiveData<Boolean> getStateDisabled() { return stateDisabled; }

  public LiveData<Boolean> getCountryDisabled() { return countryDisabled; }

  public LiveData<Boolean> getTriBirthdayDisabled() { return triBirthdayDisabled; }

  public LiveData<Boolean> getGenderDisabled() { return genderDisabled; }

  public LiveData<Boolean> getMembershipIdDisabled() { return membershipIdDisabled; }

  public LiveData<Boolean> getSideSalutationDisabled() { return sideSalutationDisabled; }

  public LiveData<Integer> getWhyDidYouSupportVisibility() {
    return whyDidYouSupportVisibility;
  }

  public LiveData<Integer> getMembershipIdVisibility() {
    return membershipIdVisibility;
  }

  public LiveData<Boolean> getDisplayedEmailAddressErrorVisibility() {
    return displayedEmailAddressErrorVisibility;
  }

  public LiveData<Boolean> getPhoneNumberExtErrorVisibility() {
    return phoneNumberExtErrorVisibility;
  }

  public LiveData<Boolean> getDisplayFormalNameErrorVisibility() {
    return displayFormalNameErrorVisibility;
  }

  public LiveData<Integer> getBirthdaySingleContainerVisibility() {
    return birthdaySingleContainerVisibility;
  }

  public LiveData<Integer> getMoreAboutYouHeaderVisibility() {
    return moreAboutYouHeaderVisibility;
  }

  public LiveData<Integer> getWhenDidSupportStartVisibility() {
    return whenDidSupportStartVisibility;
  }

  public LiveData<Boolean> getShouldShowGetAccountInformationError() { return shouldShowGetAccountInformationError; }

  public LiveData<Boolean> getShouldShowUpdateAccountInformationError() { return shouldShowUpdateAccountInformationError; }

  public LiveData<Boolean> getShouldShowUpdateAccountInformationSuccess() { return shouldShowUpdateAccountInformationSuccess; }

  public LiveData<String> getDisplayedEmailAddressErrorText() { return displayedEmailAddressErrorText; }

  public LiveData<Integer> getDisplayedEmailAddressVisibility() { return displayedEmailAddressVisibility; }

  public LiveData<Integer> getDisplayFormalNameContainerVisibility() {
    return displayFormalNameContainerVisibility;
  }

  public LiveData<Boolean> getOrganizationNameErrorVisibility() {
    return organizationNameErrorVisibility;
  }

  /**
   * Returns the mutable type, so the view can write the code directly as well as through
   * setStateCodeText.
   */
  public MutableLiveData<String> getStateCodeText() {
    return stateCodeText;
  }

  public void setStateCodeText(String stateCodeText) {
    this.stateCodeText.setValue(stateCodeText);
  }

  /**
   * Also mutable; validateFormAndSave and getUpdateRequestParams read whatever was last written
   * here, whichever way it was written.
   */
  public MutableLiveData<String> getCountryCodeText() {
    return countryCodeText;
  }

  public void setCountryCodeText(String countryCodeText) {
    this.countryCodeText.setValue(countryCodeText);
  }

  public MutableLiveData<String> getCountryErrorText() { return countryErrorText; };

  public MutableLiveData<String> getWhenStartedSupportingErrorText() {
    return whenStartedSupportingErrorText;
  }

  public MutableLiveData<String> getFavoritePlayerErrorText() {
    return favoritePlayerErrorText;
  }

  public MutableLiveData<String> getWhySupportingErrorText() {
    return whySupportingErrorText;
  }

  public MutableLiveData<Boolean> getCountryErrorVisibility() {
    return countryErrorVisibility;
  }

  public MutableLiveData<Boolean> getWhenStartedSupportingErrorVisibility() {
    return whenStartedSupportingErrorVisibility;
  }

  public MutableLiveData<Boolean> getFavoritePlayerErrorVisibility() {
    return favoritePlayerErrorVisibility;
  }

  public MutableLiveData<Boolean> getWhySupportingErrorVisibility() {
    return whySupportingErrorVisibility;
  }

  // Fills every form field with fixed sample values.
  protected void setFormValues(Calendar birthday) {
    usernameText.setValue("usernameText");
    firstNameText.setValue("firstNameText");
    middleNameText.setValue("middleNameText");
    lastNameText.setValue("lastNameText");
    salutationValue.setValue(Salutation.MR);
    displayFormalNameValue.setValue(true);
    memberTitleText.setValue("memberTitleText");
    // The birthday comes from the caller; every other value is a fixed literal.
    birthdayDate.setValue(birthday);
    addressText.setValue("addressText");
    cityText.setValue("cityText");
    // Only the state and country codes are set; stateText and countryText are left unchanged.
    stateCodeText.setValue("stateCodeText");
    countryCodeText.setValue("countryCodeText");
    zipText.setValue("zipText");
    urlText.setValue("urlText");
    genderValue.setValue(Gender.MALE);
    displayedEmailAddressText.setValue("displayedEmailAddressText");
    phoneNumberText.setValue("phoneNumberText");
    phoneNumberExtText.setValue("phoneNumberExtText");
    infoText.setValue("infoText");
    tagsValue.setValue(Arrays.asList("tag1", "tag2"));
    organizationNameText.setValue("organizationNameText");
    whenStartedSupportingText.setValue("whenStartedSupportingText");
    favoritePlayerText.setValue("favoritePlayerText");
    whyStartedSupportingText.setValue("whyStartedSupportingText");
  }
}
