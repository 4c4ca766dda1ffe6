/*
 * Shows an account-information form and keeps it in step with AccountInformationActivityViewModel:
 * LiveData observers write into the views, and updateViewModel copies the views back into the view
 * model when the user saves. onCreate finds the views and wires their pickers. It then creates the
 * view model, binds the observers, and asks the view model for field visibility, member values and
 * hidden fields. An optional "data" extra marks fields as required. Saving runs through
 * submitInfo, which updates the view model and then asks it to validate and save. The avatar is
 * changed on its own path: camera or gallery, then cropping, then a direct upload; on success the
 * shared membership is updated and a local broadcast is sent.
 */
package com.dalrador.androidnative.base.activities;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.AvatarResponse;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.repositories.SettingsRepository;
import com.dalrador.androidnative.base.viewmodels.AccountInformationActivityViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.classes.ViewPumpSpan;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.enums.Gender;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.enums.Salutation;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.models.AccountInformationRequiredFields;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtilsSingleton;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.ImageUtils;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.MenuUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.ChipView;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.EditableAvatarView;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.TagsTokenEditText;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

/**
 * Activity whose views mirror view-model LiveData one to one: each text value, visibility, error
 * text, error flag and disabled flag has its own observer. Apart from views, the only state kept
 * here is the selected country and state codes, the submit-menu flag and the temporary camera URI.
 * Every other value is read back from the views at save time.
 */
public class AccountInformationActivity extends BaseDalradorActivity {

    /**
     * Request code for the runtime permission request made in checkPermissionsForCamera;
     * onRequestPermissionsResult acts only on this value and ignores any other.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    /**
     * Photo options sheet with a take-photo and a choose-photo entry. It is built at the end of
     * initViews and shown by the avatar's click listener.
     */
    private CustomBottomSheetFragment mPhotoOptionsBottomSheet;
    /**
     * Content URI of the image row inserted just before the camera starts. The camera writes the
     * photo to it, and uploadAvatar reads it after CREATE_MEDIA returns. Because the field is
     * static, it is shared by every instance of this activity, so an instance created again while
     * the camera runs still sees the same URI.
     */
    private static Uri mTempCameraUri;
    private EditableAvatarView mAvatarImageView;
    /**
     * Dialog shown when a disabled field is tapped. It is created near the end of onCreate, and
     * alertClickListener checks it for null, so a tap before it exists does nothing.
     */
    private AlertDialog mPersonalInfoAlertDialog;

    /**
     * Builds a plain launch intent with no extras. A caller that needs required fields adds a
     * "data" extra holding AccountInformationRequiredFields as JSON, which onCreate parses.
     */
    public static Intent newIntent(Context context) {
        final Intent intent = new Intent(context, AccountInformationActivity.class);
        return intent;
    }

    // Instance vars
    private String mSelectedCountryCode;
    /**
     * Together with the country code above, holds the code chosen in a drawer or last pushed by
     * the view model's code observers. The code preselects the matching drawer row and is sent to
     * the view model at save time, but only when it is non-null.
     */
    private String mSelectedStateCode;

    // Views
    private CheckBox mDisplayFormalName;
    /**
     * Single-field birthday that opens a date picker. The view model's birthday Calendar drives
     * this field and the three-part month, day and year fields declared below.
     */
    private FormEditText mBirthdayFormEditText;
    private FormEditText mCity;
    private FormEditText mState;
    private FormEditText mAddress;
    private FormEditText mZip;
    private FormEditText mGender;
    private FormEditText mCountry;
    private FormEditText mPhoneNumber;
    private FormEditText mInfo;
    private FormEditText mOrganizationName;
    private FormEditText mFirstName;
    private FormEditText mMiddleName;
    private FormEditText mLastName;
    private FormEditText mSalutation;
    private FormEditText mMemberTitle;
    private FormEditText mUrl;
    private FormEditText mWhenDidYouStartSupporting;
    private FormEditText mWhyDidYouStartSupporting;
    private FormEditText mFavoritePlayer;
    /**
     * The side variants of middle name and salutation show the same view-model values as their
     * main fields. Each has its own visibility LiveData, so the layout can show either variant.
     */
    private FormEditText mMiddleNameSide;
    private FormEditText mSalutationSide;
    /**
     * Three-part birthday pickers. Each pick sets one part of the birthday in the view model, and
     * the getBirthdayDate observer then writes all three fields back from the resulting Calendar.
     */
    private FormEditText mBirthdayMonth;
    private FormEditText mBirthdayDay;
    private FormEditText mBirthdayYear;
    private FormEditText mMembershipId;

    /**
     * Token field for tags. Only its blue chips are read back by getTags, and the tags observer
     * rebuilds it from the view model's list.
     */
    private TagsTokenEditText mTagsTokenEditText;
    private LinearLayout mTagsContainer;
    /**
     * Full-screen loader shown and hidden by the view model's loading flag.
     */
    private OverlayLoader mOverlayLoader;
    /**
     * Drawer layout that every CustomRightDrawerSelector in this screen is attached to before it
     * opens.
     */
    private DrawerLayout mDrawerLayout;
    private LinearLayout mBirthDayThreeContainer;
    private LinearLayout mDisplayFormalNameContainer;
    private LinearLayout mGenderContainer;
    private LinearLayout mMiddleNameSideContainer;
    private AppCompatTextView mContactSupportToUpdateLabel;
    private CustomConstraintLayout mMoreAboutYouHeader;
    private CustomConstraintLayout mBottomSaveButtonCCL;
    /**
     * Submit item found in onCreateOptionsMenu; it stays null until the menu has been inflated.
     */
    private MenuItem mSubmitMenuItem;
    /**
     * Whether the submit item is visible. The save-menu observer sets it and calls
     * invalidateOptionsMenu, which makes onPrepareOptionsMenu apply it. It starts true, so the
     * item shows until the view model reports otherwise.
     */
    private boolean shouldShowUpdateMenuItem = true;

    /**
     * Set in onCreate after initViews; view listeners use it only when tapped, so it exists by
     * then.
     */
    private AccountInformationActivityViewModel mViewModel;

    /**
     * Shared by every disabled field: a tap on any of them shows the personal-info dialog. The
     * dialog field is read at click time, so the listener works even though the observers that
     * attach it are bound before the dialog is created.
     */
    private final View.OnClickListener alertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPersonalInfoAlertDialog != null) {
                mPersonalInfoAlertDialog.show();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account_information_activity, menu);
        // Keeps the submit item so onPrepareOptionsMenu can toggle it without searching the menu
        // again.
        mSubmitMenuItem = menu.findItem(R.id.action_submit);
        MenuUtils.setMenuItemColor(mSubmitMenuItem, getResources().getColor(R.color.active_toolbar_item));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The null check covers a call made before onCreateOptionsMenu has stored the item.
        // Returning true keeps the menu displayed.
        if (mSubmitMenuItem != null) {
            mSubmitMenuItem.setVisible(shouldShowUpdateMenuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit action is handled here. Every item, submit included, is still passed to
        // the superclass afterwards.
        if (item != null) {
            if (item.getItemId() == R.id.action_submit) {
                submitInfo();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the form into the view model first, because validateFormAndSave works only on the
     * values the view model holds. Without this step it would validate and save whatever was last
     * loaded.
     */
    private void submitInfo() {
        updateViewModel();
        mViewModel.validateFormAndSave(getContext());
    }

    /**
     * Broadcast the updated membership after the profile has been changed.
     */
    public void broadcastProfileUpdated(Context context) {
        // With no context there is no LocalBroadcastManager to send through, so the method returns
        // without sending.
        if (context == null) {
            return;
        }
        // In-app receivers registered for this action get the current shared membership,
        // serialized to JSON, in the "data" extra.
        Intent intent = new Intent("com.dalrador.membership.info.updated");
        intent.putExtra("data", Dalrador.mGson.toJson(Dalrador.getMembership().membership, Membership.class));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Every field error appears the same way: as an error snackbar anchored on the first-name
     * field.
     */
    private void openErrorSnackbar(String message) {
        makeErrorSnackbar(this, mFirstName, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);
        Toolbar toolbar = findViewById(R.id.toolbar_account_information_activity);
        setSupportActionBar(toolbar);

        // Views are found and their listeners set before the view model exists. The listeners
        // reach mViewModel only when tapped, which is after it is assigned below.
        initViews();

        // A ViewModelProvider scoped to this activity returns the same view model after a
        // configuration change. init receives the settings repository and the brand utilities
        // singleton.
        mViewModel = new ViewModelProvider(this).get(AccountInformationActivityViewModel.class);
        mViewModel.init(SettingsRepository.getInstance(getApplication()), BrandUtilsSingleton.getInstance());
        // Observers are bound before the view model is asked for brand visibility, member values
        // and hidden fields, so each value it posts reaches a view as soon as the lifecycle
        // allows.
        bindObservers();
        mViewModel.setBrandFieldVisibility();
        mViewModel.setMemberFields();
        mViewModel.hideHiddenFields();
        // The optional "data" extra is AccountInformationRequiredFields JSON. The whole object
        // goes to the view model. Only the birthday and country flags also mark their views as
        // required here.
        if (getIntent().hasExtra("data")) {
            AccountInformationRequiredFields requiredFields = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), AccountInformationRequiredFields.class);
            mViewModel.setRequiredFields(requiredFields);
            if (requiredFields.birthday) {
                mBirthdayFormEditText.setRequired(true);
            }

            if (requiredFields.country) {
                mCountry.setRequired(true);
            }
        }

        // Confirming the dialog only dismisses it. This is the dialog that alertClickListener
        // shows for disabled fields.
        mPersonalInfoAlertDialog = AlertDialogsHelper.createPersonalInfoVerificationAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (mPersonalInfoAlertDialog != null) {
                    mPersonalInfoAlertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Lists the readable gender labels and writes the chosen label into the gender field.
     * updateViewModel later turns that label back into a Gender through
     * Gender.getGenderFromString.
     */
    private void showGenderDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final String[] genderList = Gender.getReadableGenderList(this);
        builder.setTitle(R.string.account_information_gender);
        builder.setItems(genderList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes only when the field has an inner EditText and the tapped position lies
                // within the label array.
                if (mGender.getEditText() != null && which < genderList.length) {
                    mGender.getEditText().setText(genderList[which]);
                }
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the gender dialog. The chosen label is turned back into a Salutation by
     * Salutation.getSalutationFromString at save time.
     */
    private void showSalutationDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final String[] salutationList = Salutation.getReadableSalutationList(this);
        builder.setTitle(R.string.account_information_salutation);
        builder.setItems(salutationList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mSalutation.getEditText() != null && which < salutationList.length) {
                    mSalutation.getEditText().setText(salutationList[which]);
                }
            }
        });
        builder.show();
    }

    /**
     * Retrieve all the tags from the {@link TagsTokenEditText}
     * Remove duplicates and return the final list
     *
     * @return List of the non-duplicated tag values
     */
    public List<String> getTags() {
        // Get all the blue tags
        final List<String> tempTagList = new ArrayList<>();
        // Keeps the first chip for each text and removes later chips with the same text from the
        // field itself, so the visible field matches the returned list. Example: chips "red",
        // "blue", "red" return ["red", "blue"], and the second "red" chip is removed.
        for (ChipView token : mTagsTokenEditText.getBlueTokens()) {
            if (tempTagList.contains(token.getText())) {
                mTagsTokenEditText.removeToken(token);
            } else {
                tempTagList.add(token.getText());
            }
        }
        return tempTagList;
    }

    /**
     * Api call to get account information failed, notify the user.
     */
    public void onGetAccountInformationError() {
        // Shown as a long toast rather than a snackbar; the getAccountInformation error observer
        // calls this only when its flag is true.
        Toast.makeText(this, R.string.account_information_get_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Api call to update account information returned success
     */
    public void onUpdateAccountInformationSuccess() {
        // Green success snackbar anchored on the first-name field, like the error snackbars.
        makeSuccessSnackbar(this, mFirstName, getResources().getString(R.string.account_information_save_success));
    }

    /**
     * Api call to update account information failed, notify the user.
     */
    public void onUpdateAccountInformationError() {
        makeErrorSnackbar(this, mFirstName, getResources().getString(R.string.account_information_save_error));
    }

    /**
     * The success and error builders differ only in icon and background color. Both have a cancel
     * button and white text, and both pass 0 to setDuration.
     */
    private void makeSuccessSnackbar(Context context, View view, String message) {
        new CustomSnackbarBuilder(context, view)
                .setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.check_o_24dp)
                .setDuration(0)
                .setMessage(message)
                .setBackgroundColor(R.color.success_500)
                .create()
                .show();
    }

    private void makeErrorSnackbar(Context context, View view, String message) {
        new CustomSnackbarBuilder(context, view)
                .setHasCancelButton(true)
                .setTextColor(R.color.white)
                .setHasIcon(true)
                .setIcon(R.drawable.circle_exclamation_o_24dp)
                .setDuration(0)
                .setMessage(message)
                .setBackgroundColor(R.color.error_500)
                .create()
                .show();
    }

    /**
     * Finds every view and attaches the picker listeners. It must run after setContentView, so the
     * views exist, and before bindObservers, whose observers write into these fields.
     */
    private void initViews() {
        mDrawerLayout = findViewById(R.id.account_information_drawer_layout);
        mOrganizationName = findViewById(R.id.account_information_organization_name);
        mFirstName = findViewById(R.id.account_information_first_name);
        mMiddleName = findViewById(R.id.account_information_middle_name);
        mMiddleNameSide = findViewById(R.id.account_information_middle_name_side);
        mLastName = findViewById(R.id.account_information_last_name);
        mSalutation = findViewById(R.id.account_information_salutation);
        mSalutationSide = findViewById(R.id.account_information_salutation_side);
        mDisplayFormalNameContainer = findViewById(R.id.account_information_display_formal_name_container);
        mDisplayFormalName = findViewById(R.id.account_information_display_formal_name);
        mMemberTitle = findViewById(R.id.account_information_title);

        mBirthdayFormEditText = findViewById(R.id.account_information_birthday_form_edit_text);
        // Tapping the single birthday field hides the keyboard and opens a date picker set to the
        // current birthday, or to today when none is set. The chosen date goes to the view model,
        // and the birthday observer then refreshes the text.
        mBirthdayFormEditText.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mBirthdayFormEditText);
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Calendar.getInstance starts at the current moment, and only year, month
                        // and day are replaced, so the time of day is left at the moment of
                        // picking.
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.YEAR, year);
                        date.set(Calendar.MONTH, month);
                        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mViewModel.setBirthdayDate(date);
                    }
                };

                // DatePickerDialog and Calendar both count months from 0, so the values pass
                // straight through. Example: a birthday of 5 March 1990 gives year 1990, month 2
                // and day 5.
                Calendar initialDate = mViewModel.getBirthdayDate().getValue();
                int year = 0;
                int month = 0;
                int dayOfMonth = 0;

                if (initialDate == null) {
                    initialDate = Calendar.getInstance();
                    year = initialDate.get(Calendar.YEAR);
                    month = initialDate.get(Calendar.MONTH);
                    dayOfMonth = initialDate.get(Calendar.DAY_OF_MONTH);
                } else {
                    year = initialDate.get(Calendar.YEAR);
                    month = initialDate.get(Calendar.MONTH);
                    dayOfMonth = initialDate.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog dialog = new DatePickerDialog(
                        getContext(),
                        dateSetListener,
                        year,
                        month,
                        dayOfMonth);
                dialog.show();
            }
        });

        mAddress = findViewById(R.id.account_information_address);
        mCity = findViewById(R.id.account_information_city);
        mState = findViewById(R.id.account_information_state);
        // The state list is copied once when the views are set up and reused each time the state
        // drawer opens.
        final List<SelectorItem> stateList = new ArrayList<>(LocaleUtils.getStateList());
        mState.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Opens the state drawer with the current code preselected. Picking a row writes
                // its name into the field, keeps its code and clears the field's error state. The
                // view model hears about the state only at save time.
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mState);
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(R.string.account_information__state_drawer_title)
                        .setData(stateList)
                        .setSelected(mSelectedStateCode)
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mState.setText(selectorItem.name);
                                // The code, not the shown name, is what updateViewModel sends
                                // through setStateCodeText.
                                mSelectedStateCode = selectorItem.code;
                                mState.setValid(true);
                            }
                        });
            }
        });

        mCountry = findViewById(R.id.account_information_country);
        mCountry.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mCountry);
                // The country list is fetched from the checkout-countries endpoint each time the
                // drawer opens, and the current code is preselected.
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(R.string.account_information__country_drawer_title)
                        .fetchRemoteData(Endpoints.Companion.getCheckoutCountries())
                        .setSelected(mSelectedCountryCode)
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mCountry.setText(selectorItem.name);
                                // Unlike a state pick, a country pick is passed to the view model
                                // at once through countrySelectorChanged, as well as being kept
                                // for saving.
                                mSelectedCountryCode = selectorItem.code;
                                mCountry.setValid(true);
                                mViewModel.countrySelectorChanged(selectorItem.code);
                            }
                        });
            }
        });

        mZip = findViewById(R.id.account_information_zip);
        mUrl = findViewById(R.id.account_information_url);
        mGender = findViewById(R.id.account_information_gender);
        mGenderContainer = findViewById(R.id.account_information_gender_container);
        mMiddleNameSideContainer = findViewById(R.id.account_information_middle_name_side_container);
        mMoreAboutYouHeader = findViewById(R.id.account_information_more_about_you_header);
        mMembershipId = findViewById(R.id.account_information_membership_id);
        mContactSupportToUpdateLabel = findViewById(R.id.account_information_contact_support_to_change_info_label);

        // Color the email address
        Spannable spannable = new SpannableString(mContactSupportToUpdateLabel.getText());
        // The span starts right after the opening warning text, which comes before the email
        // inside the label. Its end is the combined length of both strings plus one.
        String str_1 = getResources().getString(R.string.settings__lfc__contact_email_warning_start);
        String str_2 = getResources().getString(R.string.settings__lfc__contact_email);
        String str = str_1 + str_2;
        spannable.setSpan(new ViewPumpSpan(getContext(), 1),
                str_1.length(),
                str.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContactSupportToUpdateLabel.setText(spannable, TextView.BufferType.SPANNABLE);

        mBottomSaveButtonCCL = findViewById(R.id.account_information_bottom_save_button);
        // The bottom button and the toolbar item both run submitInfo. Each has its own visibility
        // LiveData.
        mBottomSaveButtonCCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });

        mWhenDidYouStartSupporting = findViewById(R.id.account_information_when_did_you_start_supporting_form_edit_text);
        mWhenDidYouStartSupporting.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Year picker built from CustomRightDrawerSelector's past-100-year data set. The
                // chosen row's name becomes the field text, which is read back at save time.
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(com.dalrador.androidnative.checkout.R.string.checkout__selector__year_title)
                        .setData(CustomRightDrawerSelector.getPast100YearDataSet())
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mWhenDidYouStartSupporting.setText(selectorItem.name);
                            }
                        });
            }
        });
        mWhyDidYouStartSupporting = findViewById(R.id.account_information_why_did_you_start_to_support_form_edit_ext);
        mFavoritePlayer = findViewById(R.id.account_information_favorite_player_form_edit_text);
        mBirthDayThreeContainer = findViewById(R.id.account_information_birthday_three_part_container);
        mBirthdayMonth = findViewById(R.id.account_information_birthday_month);
        mBirthdayDay = findViewById(R.id.account_information_birthday_day);
        mBirthdayYear = findViewById(R.id.account_information_birthday_year);


        // Set click listeners for month, day and year
        mBirthdayMonth.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mBirthdayMonth);
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(R.string.account_information__birthday_month_drawer_title)
                        .setData(CustomRightDrawerSelector.getExpMonthDataset())
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mBirthdayMonth.setValid(true);
                                // Selector codes are parsed with Integer.parseInt, so every row in
                                // the month data set needs a numeric code; a non-numeric one would
                                // throw NumberFormatException here.
                                mViewModel.setBirthdayMonth(Integer.parseInt(selectorItem.code));
                            }
                        });
            }
        });

        mBirthdayDay.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mBirthdayMonth);
                // With no birthday set yet the day list uses today's month and year. The day list
                // depends on the month and year.
                // Calendar.MONTH is 0-based, hence the +1: for February 2024 the call passes 2 and
                // 2024, which gives 29 days.
                Calendar currentBirthdayDate = mViewModel.getBirthdayDate().getValue();
                if (currentBirthdayDate == null) {
                    currentBirthdayDate = Calendar.getInstance();
                }
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(R.string.account_information__birthday_day_drawer_title)
                        .setData(CustomRightDrawerSelector.getDaysOfMonthDataset(
                                currentBirthdayDate.get(Calendar.MONTH) + 1,
                                currentBirthdayDate.get(Calendar.YEAR)
                        ))
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mBirthdayDay.setValid(true);
                                mViewModel.setBirthdayDay(Integer.parseInt(selectorItem.code));
                            }
                        });
            }
        });

        // The year drawer reuses the past-100-year data set. Its codes are parsed as integers, as
        // for month and day.
        mBirthdayYear.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(AccountInformationActivity.this, mBirthdayMonth);
                new CustomRightDrawerSelector(AccountInformationActivity.this)
                        .setTitleText(R.string.account_information__birthday_year_drawer_title)
                        .setData(CustomRightDrawerSelector.getPast100YearDataSet())
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem selectorItem) {
                                mBirthdayYear.setValid(true);
                                mViewModel.setBirthdayYear(Integer.parseInt(selectorItem.code));
                            }
                        });
            }
        });

        mPhoneNumber = findViewById(R.id.account_information_phone_number);
        mInfo = findViewById(R.id.account_information_info);

        mTagsContainer = findViewById(R.id.account_information_tags_container);
        // Tapping anywhere in the tags container moves focus to the token field, so typing starts
        // there.
        mTagsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagsTokenEditText.requestFocus();
            }
        });
        mTagsTokenEditText = findViewById(R.id.account_information_tags_token_field);
        // Blue chips are the only ones getTags reads back, and the tags observer adds blue tokens,
        // so this mode must stay on.
        mTagsTokenEditText.setUseBlueChips(true);

        mOverlayLoader = findViewById(R.id.account_information_overlay_loader);

        mAvatarImageView = findViewById(R.id.account_information_editable_avatar_view);
        // Shows the large avatar only when the membership, its avatar and the large image all
        // exist; otherwise the view keeps whatever it already shows.
        if (Dalrador.getMembership().membership != null
                && Dalrador.getMembership().membership.avatar != null
                && Dalrador.getMembership().membership.avatar.large != null) {
            mAvatarImageView.setAvatar(Dalrador.getMembership().membership.avatar.large);
        }

        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d("avatar action view pressed.");
                // The sheet is shown under a tag made from the activity's TAG and the fragment
                // class name.
                mPhotoOptionsBottomSheet.show(getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
            }
        });

        // The gender and salutation pickers open only when Dalrador.isUsingAsMember() returns
        // true. After the dialog opens, the keyboard is hidden and the field loses focus, so the
        // caret does not stay in the text box.
        if (mGender != null) {
            mGender.setSelectorListener(new FormEditTextSelectorListener() {
                @Override
                public void onSelectorClicked(FormEditTextSelectorTypes type) {
                    if (Dalrador.isUsingAsMember()) {
                        showGenderDialog();
                        DeviceUtils.hideKeyboard(AccountInformationActivity.this, mFirstName);
                        mGender.getEditText().clearFocus();
                    }
                }
            });
        }

        if (mSalutation != null) {
            mSalutation.setSelectorListener(new FormEditTextSelectorListener() {
                @Override
                public void onSelectorClicked(FormEditTextSelectorTypes type) {
                    if (Dalrador.isUsingAsMember()) {
                        showSalutationDialog();
                        DeviceUtils.hideKeyboard(AccountInformationActivity.this, mFirstName);
                        mSalutation.getEditText().clearFocus();
                    }
                }
            });
        }

        // Sets the free-text field up for several lines of text, starting at the top left, with no
        // IME action key.
        if (mInfo != null && mInfo.getEditText() != null) {
            // Multiline text
            mInfo.getEditText().setLines(3);
            mInfo.getEditText().setMaxLines(7);
            mInfo.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mInfo.getEditText().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mInfo.getEditText().setGravity(Gravity.TOP);
            mInfo.getEditText().setImeOptions(EditorInfo.IME_ACTION_NONE);
            mInfo.getEditText().setSingleLine(false);
        }


        // Builds the photo options sheet after the avatar listener has been set; that listener
        // reads the field only on click, so this order works.
        mPhotoOptionsBottomSheet = new CustomBottomSheetFragment()
                .setTitle(getResources().getString(R.string.profile__photo_options_bottomsheet__title))
                .addOption(this, new CustomBottomSheetOption(
                        getResources().getString(R.string.profile__photo_options_bottomsheet__take_photo_option_label),
                        R.drawable.camera_o_24dp,
                        new CustomBottomSheetOptionsSelectedListener() {
                            @Override
                            public void onOptionSelected(Object object) {
                                // Take photo goes through the permission check, which opens the
                                // camera with CREATE_MEDIA once access is granted.
                                checkPermissionsForCamera();
                            }
                        }))
                .addOption(this, new CustomBottomSheetOption(
                        getResources().getString(R.string.profile__photo_options_bottomsheet__choose_photo_option_label),
                        R.drawable.photos_o_24dp,
                        new CustomBottomSheetOptionsSelectedListener() {
                            @Override
                            public void onOptionSelected(Object object) {
                                // The gallery opens only when the membership has a non-empty
                                // original avatar. Its result arrives in onActivityResult as
                                // SELECT_PROFILE_PHOTO_AND_CROP.
                                if (Dalrador.getMembership().membership != null && Dalrador.getMembership().membership.getOriginalAvatar() != null && !Dalrador.getMembership().membership.getOriginalAvatar().isEmpty()) {
                                    startActivityForResult(MediaGalleryActivity.newIntent(getContext(), true, false, 0), RequestCodes.SELECT_PROFILE_PHOTO_AND_CROP.getCode());
                                }
                            }
                        }));
    }

    /**
     * Each view-model LiveData drives one view property. Text values set field text; visibility
     * values are View visibility constants; error texts open a snackbar; error flags call setValid
     * with the flag negated; disabled flags lock the field and route taps to the personal-info
     * dialog. Every observer uses this activity as its lifecycle owner, so it stops with the
     * activity.
     */
    private void bindObservers() {
        mViewModel.getOrganizationNameText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Text observers write only when the field has an inner EditText, matching the
                // checks in updateViewModel.
                if (mOrganizationName.getEditText() != null) {
                    mOrganizationName.getEditText().setText(s);
                }
            }
        });

        mViewModel.getFirstNameText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mFirstName.getEditText() != null) {
                    mFirstName.getEditText().setText(s);
                }
            }
        });

        mViewModel.getMiddleNameText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mMiddleName.getEditText() != null) {
                    // A null or empty middle name is written as a single space into both
                    // middle-name fields. That space is what updateViewModel later reads back from
                    // the main field.
                    if (s == null || s.equals("")) {
                        DLog.d(TAG, "onChanged: middle name length 0");
                        mMiddleName.getEditText().setText(" ");
                        mMiddleNameSide.getEditText().setText(" ");
                    } else {
                        mMiddleName.getEditText().setText(s);
                        mMiddleNameSide.getEditText().setText(s);
                    }
                }
            }
        });

        // The country code is not shown. It only updates the drawer preselection and the value
        // sent at save time.
        mViewModel.getCountryCodeText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mSelectedCountryCode = s;
            }
        });

        mViewModel.getCountryText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mCountry.getEditText().setText(s);
            }
        });

        mViewModel.getCountryVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mCountry != null) {
                    mCountry.setVisibility(visibility);
                }
            }
        });

        mViewModel.getLastNameText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mLastName.getEditText() != null) {
                    mLastName.getEditText().setText(s);
                }
            }
        });

        // The salutation enum is turned into a readable label, and the same label goes into both
        // salutation fields.
        mViewModel.getSalutationValue().observe(this, new Observer<Salutation>() {
            @Override
            public void onChanged(Salutation salutation) {
                if (mSalutation.getEditText() != null) {
                    mSalutation.getEditText().setText(Salutation.getReadableSalutation(AccountInformationActivity.this, salutation));
                }
                if (mSalutationSide.getEditText() != null) {
                    mSalutationSide.getEditText().setText(Salutation.getReadableSalutation(AccountInformationActivity.this, salutation));
                }
            }
        });

        mViewModel.getTagsValue().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                // Clearing first keeps the field equal to the list, so each emission replaces the
                // chips instead of adding to them.
                mTagsTokenEditText.clear();
                for (String tag : list) {
                    mTagsTokenEditText.addBlueToken(tag);
                }
            }
        });

        mViewModel.getMemberTitleText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mMemberTitle.getEditText() != null) {
                    mMemberTitle.getEditText().setText(s);
                }
            }
        });

        mViewModel.getAddressText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mAddress.getEditText() != null) {
                    mAddress.getEditText().setText(s);
                }
            }
        });

        mViewModel.getCityText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mCity.getEditText() != null) {
                    mCity.getEditText().setText(s);
                }
            }
        });

        // Like the country code, the state code is only stored for preselection and saving.
        mViewModel.getStateCodeText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mSelectedStateCode = s;
            }
        });

        mViewModel.getStateText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mState.getEditText() != null) {
                    mState.getEditText().setText(s);
                }
            }
        });

        mViewModel.getZipText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mZip.getEditText() != null) {
                    mZip.getEditText().setText(s);
                }
            }
        });

        mViewModel.getUrlText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mUrl.getEditText() != null) {
                    DLog.d(TAG, "mUrl onChanged: s: " + s);
                    mUrl.getEditText().setText(s);
                }
            }
        });

        // The gender enum is turned into its readable label; updateViewModel turns that label back
        // into the enum.
        mViewModel.getGenderText().observe(this, new Observer<Gender>() {
            @Override
            public void onChanged(Gender gender) {
                if (mGender.getEditText() != null) {
                    mGender.getEditText().setText(Gender.getReadableGender(AccountInformationActivity.this, gender));
                }
            }
        });

        mViewModel.getPhoneNumberText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mPhoneNumber.getEditText() != null) {
                    mPhoneNumber.getEditText().setText(s);
                }
            }
        });

        mViewModel.getInfoText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (mInfo.getEditText() != null) {
                    mInfo.getEditText().setText(s);
                }
            }
        });

        mViewModel.getWhenStartedSupportingText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                if (mWhenDidYouStartSupporting.getEditText() != null) {
                    mWhenDidYouStartSupporting.getEditText().setText(text);
                }
            }
        });

        mViewModel.getWhyStartedSupportingText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                if (mWhyDidYouStartSupporting.getEditText() != null) {
                    mWhyDidYouStartSupporting.getEditText().setText(text);
                }
            }
        });

        mViewModel.getFavoritePlayerText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                if (mFavoritePlayer.getEditText() != null) {
                    mFavoritePlayer.getEditText().setText(text);
                }
            }
        });

        // Visibility observers pass the view model's integer straight to setVisibility.
        mViewModel.getOrganizationNameVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mOrganizationName.setVisibility(visibility);
            }
        });

        mViewModel.getFirstNameVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mFirstName.setVisibility(visibility);
            }
        });

        mViewModel.getMiddleNameVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMiddleName.setVisibility(visibility);
            }
        });

        mViewModel.getLastNameVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mLastName.setVisibility(visibility);
            }
        });

        mViewModel.getSalutationVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mSalutation.setVisibility(visibility);
            }
        });

        mViewModel.getMemberTitleVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMemberTitle.setVisibility(visibility);
            }
        });

        mViewModel.getAddressVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mAddress.setVisibility(visibility);
            }
        });

        mViewModel.getCityVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mCity.setVisibility(visibility);
            }
        });

        mViewModel.getStateVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mState.setVisibility(visibility);
            }
        });

        mViewModel.getZipVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mZip.setVisibility(visibility);
            }
        });

        mViewModel.getUrlVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mUrl.setVisibility(visibility);
            }
        });

        // Gender visibility is applied to its container, so the label and the field hide together.
        mViewModel.getGenderVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mGenderContainer.setVisibility(visibility);
            }
        });

        mViewModel.getPhoneNumberVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mPhoneNumber.setVisibility(visibility);
            }
        });

        mViewModel.getInfoVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mInfo.setVisibility(visibility);
            }
        });

        mViewModel.getTagsContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mTagsContainer.setVisibility(visibility);
            }
        });

        // The check box state is read back with isChecked at save time.
        mViewModel.getDisplayFormalNameValue().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChecked) {
                mDisplayFormalName.setChecked(isChecked);
            }
        });

        // A null birthday leaves every birthday field unchanged. Otherwise the single field gets a
        // formatted month-day-year string, and the three parts get the short month name in the
        // device locale and plain numbers. Example: 5 March 1990 in an English locale gives "Mar",
        // "5" and "1990".
        mViewModel.getBirthdayDate().observe(this, new Observer<Calendar>() {
            @Override
            public void onChanged(Calendar birthday) {
                if (birthday == null) {
                    return;
                }
                mBirthdayFormEditText.setText(TimestampUtils.getMonthDayYearString(getContext(), birthday));
                String month = birthday.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                int day = birthday.get(Calendar.DAY_OF_MONTH);
                int year = birthday.get(Calendar.YEAR);
                mBirthdayMonth.setText(month);
                mBirthdayDay.setText(day + "");
                mBirthdayYear.setText(year + "");
            }
        });

        // The view model's loading flag toggles the full-screen overlay loader.
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });

        // Every field's error text, including the supporter fields further down, goes through
        // openErrorSnackbar, so all errors appear as snackbars on the first-name field.
        mViewModel.getOrganizationNameErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getUsernameErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getFirstNameErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getMiddleNameErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getLastNameErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getSalutationErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getMemberTitleErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getAddressErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getCityErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getStateErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getCountryErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getZipErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getUrlErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getGenderErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getDisplayedEmailAddressErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getPhoneNumberErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getInfoErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getBirthdayErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        // Shows or hides the whole display-formal-name row, and logs the value it receives.
        mViewModel.getDisplayFormalNameContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                DLog.d(TAG, "getDisplayFormalNameContainerVisibility onChanged: visibility: " + visibility);
                mDisplayFormalNameContainer.setVisibility(visibility);
            }
        });

        mViewModel.getBirthdaySingleContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mBirthdayFormEditText.setVisibility(visibility);
            }
        });

        // Error flags are negated because setValid takes validity: an error flag of true becomes
        // setValid(false).
        mViewModel.getOrganizationNameErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mOrganizationName.setValid(!isError);
            }
        });

        mViewModel.getFirstNameErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mFirstName.setValid(!isError);
            }
        });

        mViewModel.getMiddleNameErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mMiddleName.setValid(!isError);
            }
        });

        mViewModel.getLastNameErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mLastName.setValid(!isError);
            }
        });

        mViewModel.getSalutationErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mSalutation.setValid(!isError);
            }
        });

        mViewModel.getMemberTitleErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mMemberTitle.setValid(!isError);
            }
        });

        mViewModel.getAddressErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mAddress.setValid(!isError);
            }
        });

        mViewModel.getCityErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mCity.setValid(!isError);
            }
        });

        mViewModel.getCountryErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mCountry.setValid(!isError);
            }
        });

        mViewModel.getStateErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mState.setValid(!isError);
            }
        });

        mViewModel.getZipErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mZip.setValid(!isError);
            }
        });

        mViewModel.getUrlErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mUrl.setValid(!isError);
            }
        });

        mViewModel.getGenderErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mGender.setValid(!isError);
            }
        });

        mViewModel.getPhoneNumberErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mPhoneNumber.setValid(!isError);
            }
        });

        mViewModel.getInfoErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mInfo.setValid(!isError);
            }
        });

        mViewModel.getDisplayFormalNameErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                // The check box has no error state
            }
        });

        mViewModel.getBirthdayErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                mBirthdayFormEditText.setValid(!isError);
            }
        });

        // For the one-shot message flags, only true shows the message; false does nothing.
        mViewModel.getShouldShowGetAccountInformationError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow) {
                    onGetAccountInformationError();
                }
            }
        });

        mViewModel.getShouldShowUpdateAccountInformationError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow) {
                    onUpdateAccountInformationError();
                }
            }
        });

        mViewModel.getShouldShowUpdateAccountInformationSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow) {
                    onUpdateAccountInformationSuccess();
                }
            }
        });

        // A Void event: the value carries nothing, and each emission sends the membership
        // broadcast.
        mViewModel.getBroadcastProfileUpdated().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                broadcastProfileUpdated(getContext());
            }
        });

        mViewModel.getBirthdaySingleContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mBirthdayFormEditText.setVisibility(visibility);
            }
        });

        // Middle-name side visibility is applied to its container rather than to the field.
        mViewModel.getMiddleNameSideVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMiddleNameSideContainer.setVisibility(visibility);
            }
        });

        mViewModel.getSalutationSideVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mSalutationSide.setVisibility(visibility);
            }
        });

        mViewModel.getBirthdayThreePartVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mBirthDayThreeContainer.setVisibility(visibility);
            }
        });

        mViewModel.getMoreAboutYouHeaderVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMoreAboutYouHeader.setVisibility(visibility);
            }
        });

        mViewModel.getContactSupportVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mContactSupportToUpdateLabel.setVisibility(visibility);
            }
        });

        mViewModel.getWhenDidSupportStartVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mWhenDidYouStartSupporting.setVisibility(visibility);
            }
        });

        mViewModel.getFavoritePlayerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mFavoritePlayer.setVisibility(visibility);
            }
        });

        mViewModel.getWhyDidYouSupportVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mWhyDidYouStartSupporting.setVisibility(visibility);
            }
        });

        mViewModel.getMembershipIdVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mMembershipId.setVisibility(integer);
            }
        });

        // The bottom save button and the submit menu item have separate visibility sources, so
        // either, both or neither may be shown.
        mViewModel.getSaveButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mBottomSaveButtonCCL.setVisibility(integer);
            }
        });

        mViewModel.getSaveMenuOptionVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldBeVisible) {
                // Stores the flag and invalidates the menu, which calls onPrepareOptionsMenu to
                // apply it.
                shouldShowUpdateMenuItem = shouldBeVisible;
                invalidateOptionsMenu();
            }
        });

        // Disabled-field pattern: when the flag is true, taps go to alertClickListener; when it is
        // false, that listener is removed. The listener is set before setIsDisabled, so it is
        // already in place when the field becomes disabled.
        mViewModel.getFirstNameDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mFirstName.setDisabledOnClickListener(alertClickListener);
                } else {
                    mFirstName.setDisabledOnClickListener(null);
                }
                mFirstName.setIsDisabled(disabled);
            }
        });

        mViewModel.getMiddleNameDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                // Both middle-name fields share one flag, so they lock and unlock together.
                if (disabled) {
                    mMiddleName.setDisabledOnClickListener(alertClickListener);
                    mMiddleNameSide.setDisabledOnClickListener(alertClickListener);
                } else {
                    mMiddleName.setDisabledOnClickListener(null);
                    mMiddleNameSide.setDisabledOnClickListener(null);
                }
                mMiddleName.setIsDisabled(disabled);
                mMiddleNameSide.setIsDisabled(disabled);
            }
        });

        mViewModel.getLastNameDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mLastName.setDisabledOnClickListener(alertClickListener);
                } else {
                    mLastName.setDisabledOnClickListener(null);
                }
                mLastName.setIsDisabled(disabled);
            }
        });

        mViewModel.getStateDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mState.setDisabledOnClickListener(alertClickListener);
                } else {
                    mState.setDisabledOnClickListener(null);
                }
                mState.setIsDisabled(disabled);
            }
        });

        // Only the side salutation field takes this flag.
        mViewModel.getSideSalutationDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mSalutationSide.setDisabledOnClickListener(alertClickListener);
                } else {
                    mSalutationSide.setDisabledOnClickListener(null);
                }
                mSalutationSide.setIsDisabled(disabled);
            }
        });

        mViewModel.getCountryDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mCountry.setDisabledOnClickListener(alertClickListener);
                } else {
                    mCountry.setDisabledOnClickListener(null);
                }
                mCountry.setIsDisabled(disabled);
            }
        });

        // One flag locks or unlocks all three birthday parts together.
        mViewModel.getTriBirthdayDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mBirthdayDay.setDisabledOnClickListener(alertClickListener);
                    mBirthdayMonth.setDisabledOnClickListener(alertClickListener);
                    mBirthdayYear.setDisabledOnClickListener(alertClickListener);
                } else {
                    mBirthdayDay.setDisabledOnClickListener(null);
                    mBirthdayMonth.setDisabledOnClickListener(null);
                    mBirthdayYear.setDisabledOnClickListener(null);
                }
                mBirthdayDay.setIsDisabled(disabled);
                mBirthdayMonth.setIsDisabled(disabled);
                mBirthdayYear.setIsDisabled(disabled);
            }
        });

        mViewModel.getGenderDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mGender.setDisabledOnClickListener(alertClickListener);
                } else {
                    mGender.setDisabledOnClickListener(null);
                }
                mGender.setIsDisabled(disabled);
            }
        });

        mViewModel.getMembershipIdDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabled) {
                if (disabled) {
                    mMembershipId.setDisabledOnClickListener(alertClickListener);
                } else {
                    mMembershipId.setDisabledOnClickListener(null);
                }
                mMembershipId.setIsDisabled(disabled);
            }
        });

        // The supporter fields follow the same two-observer pattern: the text goes to a snackbar,
        // and the flag sets the field's valid state.
        mViewModel.getWhenStartedSupportingErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getWhenStartedSupportingErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showError) {
                mWhenDidYouStartSupporting.setValid(!showError);
            }
        });

        mViewModel.getWhySupportingErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getWhySupportingErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showError) {
                mWhyDidYouStartSupporting.setValid(!showError);
            }
        });

        mViewModel.getFavoritePlayerErrorText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                openErrorSnackbar(text);
            }
        });

        mViewModel.getFavoritePlayerErrorVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showError) {
                mFavoritePlayer.setValid(!showError);
            }
        });
    }

    /**
     * Pushes each field's current text into the view model. A field whose inner EditText is null
     * is skipped, so the view model keeps its previous value for it. Salutation and gender labels
     * are converted back to enums. Country and state are sent as codes, not the shown names, and
     * only when a code is known. Tags go through getTags, which also removes duplicate chips from
     * the field.
     */
    private void updateViewModel() {
        DeviceUtils.hideKeyboard(this, mFirstName);
        if (mOrganizationName.getEditText() != null) {
            mViewModel.setOrganizationName(mOrganizationName.getEditText().getText().toString());
        }
        if (mFirstName.getEditText() != null) {
            mViewModel.setFirstName(mFirstName.getEditText().getText().toString());
        }
        if (mMiddleName.getEditText() != null) {
            mViewModel.setMiddleName(mMiddleName.getEditText().getText().toString());
        }
        if (mLastName.getEditText() != null) {
            mViewModel.setLastName(mLastName.getEditText().getText().toString());
        }
        if (mSalutation.getEditText() != null) {
            mViewModel.setSalutation(Salutation.getSalutationFromString(this, mSalutation.getEditText().getText().toString()));
        }
        if (mMemberTitle.getEditText() != null) {
            mViewModel.setMemberTitle(mMemberTitle.getEditText().getText().toString());
        }
        if (mAddress.getEditText() != null) {
            mViewModel.setAddress(mAddress.getEditText().getText().toString());
        }
        if (mCity.getEditText() != null) {
            mViewModel.setCity(mCity.getEditText().getText().toString());
        }
        if (mState.getEditText() != null) {
            mViewModel.setState(mState.getEditText().getText().toString());
        }
        if (mZip.getEditText() != null) {
            mViewModel.setZip(mZip.getEditText().getText().toString());
        }
        if (mUrl.getEditText() != null) {
            mViewModel.setUrl(mUrl.getEditText().getText().toString());
        }
        if (mGender.getEditText() != null) {
            mViewModel.setGender(Gender.getGenderFromString(this, mGender.getEditText().getText().toString()));
        }
        if (mPhoneNumber.getEditText() != null) {
            mViewModel.setPhoneNumber(mPhoneNumber.getEditText().getText().toString());
        }
        if (mInfo.getEditText() != null) {
            mViewModel.setInfo(mInfo.getEditText().getText().toString());
        }
        // A null code means none was picked or pushed by the view model, and the view model's
        // existing code is left as it is.
        if (mSelectedCountryCode != null) {
            mViewModel.setCountryCodeText(mSelectedCountryCode);
        }
        if (mSelectedStateCode != null) {
            mViewModel.setStateCodeText(mSelectedStateCode);
        }
        if (mWhyDidYouStartSupporting.getEditText() != null) {
            mViewModel.setWhyStartedSupportingText(mWhyDidYouStartSupporting.getEditText().getText().toString());
        }
        if (mWhenDidYouStartSupporting.getEditText() != null) {
            mViewModel.setWhenStartedSupportingText(mWhenDidYouStartSupporting.getEditText().getText().toString());
        }
        if (mFavoritePlayer.getEditText() != null) {
            mViewModel.setFavoritePlayerText(mFavoritePlayer.getEditText().getText().toString());
        }
        // The check box and the tags are sent on every save, even when their containers are
        // hidden.
        mViewModel.setDisplayFormalName(mDisplayFormalName.isChecked());
        mViewModel.setTagsValue(getTags());
    }

    /**
     * From API 23 the permissions are requested at run time, and the answer arrives in
     * onRequestPermissionsResult with REQUEST_PERMISSION_CAMERA. Example: API 28 asks for camera
     * and storage, API 29 asks for camera only, and below API 23 the camera opens at once.
     */
    public void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<>();

            permissionsNeeded.add(android.Manifest.permission.CAMERA);

            // Below Android Q the storage permission is requested as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            requestPermissions(permissionsNeeded.toArray(new String[0]), REQUEST_PERMISSION_CAMERA);
        } else {
            openCameraForResult(RequestCodes.CREATE_MEDIA.getCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every requested permission must be granted. One denial logs a warning and shows the
        // camera-permission error snackbar instead of opening the camera.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Boolean signifying whether all of the necessary permissions were granted to the application.
        boolean allPermissionsGranted = true;

        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                for (int permissionStatus : grantResults) {
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }

                if (allPermissionsGranted) {
                    openCameraForResult(RequestCodes.CREATE_MEDIA.getCode());
                } else {
                    DLog.w("User does not have sufficient permissions to access device storage.");
                    showSnackbar(CustomSnackbarBuilder.SnackbarTypes.ERROR, R.string.drive__drive_list__camera_permission_error);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Inserts an empty image row into external MediaStore, titled IMG_ followed by the current
     * epoch milliseconds, and keeps its URI in mTempCameraUri. The camera is then asked to write
     * its photo to that URI. Example: at 1234 ms the title would be IMG_1234.
     */
    private void openCameraForResult(int requestCode) {
        final long dateInMillis = new Date().getTime();
        final String imageName = "IMG_" + dateInMillis;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageName);
        mTempCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempCameraUri);
        values.clear();
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and so is any request code that
        // RequestCodes.fromInt maps to null.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            RequestCodes requestId = RequestCodes.fromInt(requestCode);

            if (requestId != null) {
                switch (requestId) {
                    case CREATE_MEDIA:
                        // The upload runs 100 ms later through a Handler on the current thread's
                        // looper. It reads the static mTempCameraUri at that moment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatar(mTempCameraUri);
                            }
                        }, 100);
                        break;
                    case SELECT_PROFILE_PHOTO_AND_CROP:
                        // The gallery returns its selection in "data" as JSON for a list of
                        // CursorMediaContent. Only the first item goes to the cropper, which is
                        // passed 1.0f, and its result comes back as CROP_PROFILE_PHOTO. An empty
                        // list does nothing.
                        Type type = new TypeToken<ArrayList<CursorMediaContent>>() {
                        }.getType();
                        ArrayList<CursorMediaContent> mediaContent = Dalrador.mGson.fromJson(data.getStringExtra("data"), type);

                        if (!mediaContent.isEmpty()) {
                            CursorMediaContent content = mediaContent.get(0);
                            startActivityForResult(ImageCropperActivity.newIntent(getContext(), content.uri, 1.0f), RequestCodes.CROP_PROFILE_PHOTO.getCode());
                        }
                        break;
                    case CROP_PROFILE_PHOTO:
                        // The cropper returns the cropped image's Uri as a parcelable "data"
                        // extra. When the extra is missing, a short toast reports the cropping
                        // error.
                        if (data.getParcelableExtra("data") != null) {
                            uploadAvatar((Uri) data.getParcelableExtra("data"));
                        } else {
                            Toast.makeText(getContext(), R.string.error_cropping_image, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Decodes the image through ImageUtils.decodeBitmap, passing 200, and posts its bytes as the
     * "avatar" part to the update-avatar endpoint. On success the returned avatar replaces the
     * shared membership's avatar and the view image, then the profile broadcast is sent. On
     * failure a toast is shown, the server response is reported, and the earlier image is
     * restored. A FileNotFoundException while decoding only prints its stack trace, and nothing is
     * posted.
     */
    public void uploadAvatar(Uri uri) {
        Map<String, Object> request = new HashMap<>();
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.decodeBitmap(getContext(), uri, 200);
            request.put("avatar", new MediaUpload(getContext(), ImageUtils.getByteArray(bitmap), uri));

            // Captured before the request so that onFailureCompletion can put the previous image
            // back.
            final Drawable currentAvatar = mAvatarImageView.getDrawable();

            Request.post(getContext(), Endpoints.Companion.updateAvatar(), request, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    AvatarResponse avatarResponse = Dalrador.mGson.fromJson(response, AvatarResponse.class);
                    // The avatar is set on the shared membership twice: through
                    // updateMembershipAvatar, and then directly when the membership is non-null.
                    Dalrador.updateMembershipAvatar(avatarResponse.avatar);

                    if (Dalrador.getMembership().membership != null) {
                        Dalrador.getMembership().membership.avatar = avatarResponse.avatar;
                    }
                    // A response without an avatar leaves the view unchanged, but the broadcast is
                    // still sent.
                    if (avatarResponse.avatar != null) {
                        mAvatarImageView.setAvatar(avatarResponse.avatar.large);
                    }
                    broadcastProfileUpdated(getContext());
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("There was an error uploading the avatar.");
                    DLog.e(response);
                    Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT).show();

                    // The raw server response is attached under "server_error" to the reported
                    // exception.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error uploading the avatar"), data);
                }

                @Override
                protected void onFailureCompletion() {
                    // Restores the drawable captured before the request was posted.
                    mAvatarImageView.setAvatar(currentAvatar);
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the field snackbars, this one is typed by the caller and anchored on the drawer
     * layout.
     */
    public void showSnackbar(CustomSnackbarBuilder.SnackbarTypes type, int resId) {
        new CustomSnackbarBuilder(this, findViewById(R.id.account_information_drawer_layout))
                .setSnackbarType(type)
                .setMessage(resId)
                .create()
                .show();
    }

    /**
     * Returns the activity itself. Anonymous listeners call this because inside them this refers
     * to the listener.
     */
    protected Context getContext() {
        return this;
    }

}
