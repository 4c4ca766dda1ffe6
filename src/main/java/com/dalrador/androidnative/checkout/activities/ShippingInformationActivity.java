/*
 * Collects a shipping address in a form, validates it, and either sends it through the view model
 * to be saved or hands it straight back to the caller as JSON. onCreate reads the launch extras,
 * binds the views, wires the view model and then prefills the form. The prefill comes from the
 * shared CheckoutInfo singleton if it has shipping info, otherwise from a default passed in the
 * intent. Pressing save validates every field and pushes the values into the view model. The
 * repository callbacks then update the singleton, may start the next checkout screen, and finish
 * with a RESULT_OK intent. A country drawer keeps the chosen country code in mSelectedCountry,
 * which drives the zip hint and the saved country.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.interfaces.ShippingInformationActivityCallbacks;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.checkout.viewmodels.ShippingInformationActivityViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;

public class ShippingInformationActivity extends BaseDalradorActivity {

    /**
     * When true, a successful save also launches the next checkout step (review or payment) before
     * this screen finishes; it also picks the step-1 toolbar title.
     */
    private boolean mIsFirstUseFlow = false;
    /**
     * Defaults to true, so without the extra the save checkbox is shown and the form is saved
     * through the view model. When false, the checkbox container is hidden and the data is
     * returned without a network update.
     */
    private boolean mIsAllowSaveAddress = true;
    private ShippingInformationActivityViewModel mViewModel;
    private FormEditText mFullNameFormEditText;
    private FormEditText mAddressLine1FormEditText;
    private FormEditText mAddressLine2FormEditText;
    private FormEditText mCityFormEditText;
    private FormEditText mStateFormEditText;
    private FormEditText mZipCodeFormEditText;
    private FormEditText mCountryFormEditText;
    private TextView mFillOutRequiredFieldsErrorText;
    private LinearLayout mSaveShippingAddressContainer;
    private AppCompatCheckBox mSaveShippingAddressCheckbox;
    private DrawerLayout mDrawerLayout;
    private OverlayLoader mOverlayLoader;
    /**
     * Country code chosen in the drawer or taken from prefilled data. The country field shows the
     * item's name, but only this code is written to the view model on save. It stays null until a
     * country is known.
     */
    private String mSelectedCountry;
    /**
     * Parsed from the "default_shipping_info" JSON extra; used only when the singleton has no
     * shipping info.
     */
    private NavUtils.Checkout.ShippingInfo mDefaultShippingInfo;

    public static Intent newIntent(Context context) {
        return new Intent(context, ShippingInformationActivity.class);
    }

    /**
     * Only sets the first-use flag; "is_allow_save_address" and "default_shipping_info" are read
     * in onCreate but must be added to the intent by the caller.
     */
    public static Intent newIntent(Context context, boolean isFirstUseFlow) {
        Intent intent = new Intent(context, ShippingInformationActivity.class);
        intent.putExtra("is_first_use_flow", isFirstUseFlow);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_information);

        Toolbar toolbar = findViewById(R.id.toolbar_shipping_information_activity);
        setSupportActionBar(toolbar);

        // hasExtra guards keep the field defaults (false / true) when the caller did not supply a
        // flag.
        if (getIntent().hasExtra("is_first_use_flow")) {
            mIsFirstUseFlow = getIntent().getBooleanExtra("is_first_use_flow", false);
        }

        if (getIntent().hasExtra("is_allow_save_address")) {
            mIsAllowSaveAddress = getIntent().getBooleanExtra("is_allow_save_address", mIsAllowSaveAddress);
        }

        if (getIntent().hasExtra("default_shipping_info")) {
            // Gson maps the JSON string extra onto NavUtils.Checkout.ShippingInfo; the fields
            // fillDefaultShippingInfo reads must match the JSON keys.
            mDefaultShippingInfo = Dalrador.mGson.fromJson(getIntent().getStringExtra("default_shipping_info"), NavUtils.Checkout.ShippingInfo.class);
        }

        if (getSupportActionBar() != null) {
            if (mIsFirstUseFlow) {
                getSupportActionBar().setTitle(getResources().getString(R.string.checkout__shipping_address__step_1_window_title));
            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.checkout__shipping_address__update_window_title));
            }
        }

        // Views must be bound before initViewModel, because its observers and callbacks write into
        // these fields. Both must run before the prefill below, which uses mViewModel and the edit
        // texts.
        initViews();
        initViewModel();

        // Fill data if shipping is not null since the checkout info singleton might have it
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        // Cached singleton data takes precedence: the intent's default address is applied only
        // when the singleton holds no shipping info. The singleton path goes through
        // mViewModel.setData, and the LiveData observers registered in initViewModel copy it into
        // the fields.
        if (checkoutInfo.shippingInfo != null) {
            mViewModel.setData(checkoutInfo.shippingInfo);
            if (!checkoutInfo.shippingInfo.getCountry().isEmpty()) {
                mSelectedCountry = checkoutInfo.shippingInfo.getCountry();
            }
        } else if (mDefaultShippingInfo != null) {
            fillDefaultShippingInfo(mDefaultShippingInfo);
        }

        // Called again here because mSelectedCountry may have been set by the prefill after
        // initViews computed the first hint.
        updateZipHintText();
    }

    private void initViews() {
        mDrawerLayout = findViewById(R.id.shipping_info_drawer_layout);
        mFullNameFormEditText = findViewById(R.id.shipping_info_full_name_form_edit_text);
        mAddressLine1FormEditText = findViewById(R.id.shipping_info_address_line_one_form_edit_text);
        mAddressLine2FormEditText = findViewById(R.id.shipping_info_address_line_two_form_edit_text);
        mCityFormEditText = findViewById(R.id.shipping_info_city_form_edit_text);
        mStateFormEditText = findViewById(R.id.shipping_info_state_form_edit_text);
        mZipCodeFormEditText = findViewById(R.id.shipping_info_zip_code_form_edit_text);
        // mSelectedCountry is still null at this point, so this first hint is computed without a
        // country; onCreate recomputes it after prefill.
        updateZipHintText();
        mCountryFormEditText = findViewById(R.id.shipping_info_country_form_edit_text);
        mCountryFormEditText.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Each tap on the country field builds a new drawer selector that loads countries
                // from the remote checkout countries endpoint and attaches itself to
                // mDrawerLayout.
                new CustomRightDrawerSelector(ShippingInformationActivity.this)
                        .setTitleText(R.string.checkout__selector__country_title)
                        .fetchRemoteData(Endpoints.Companion.getCheckoutCountries())
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem item) {
                                // The field shows the human-readable name, while mSelectedCountry
                                // keeps the code that is saved and used for the zip hint.
                                mCountryFormEditText.setText(item.name);
                                mSelectedCountry = item.code;
                                updateZipHintText();
                            }

                            @Override
                            public void onRemoteDataFailure(String message) {
                                // Load failures only show a short toast; the country and selected
                                // code are left unchanged.
                                Toast.makeText(ShippingInformationActivity.this, com.dalrador.androidnative.core.R.string.checkout__selector__get_countries_error_message, Toast.LENGTH_SHORT).show();
                            }
                        });
                // Dismisses the soft keyboard so it does not cover the drawer that was just
                // opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mCountryFormEditText.getWindowToken(), 0);
                }
            }
        });
        mFillOutRequiredFieldsErrorText = findViewById(R.id.shipping_info_fill_out_required_fields_error_text);
        mSaveShippingAddressContainer = findViewById(R.id.shipping_info_save_info_container);
        mSaveShippingAddressCheckbox = findViewById(R.id.shipping_info_save_info_checkbox);
        mOverlayLoader = findViewById(R.id.shipping_info_overlay_loader);

        CustomFrameLayout saveButton = findViewById(R.id.shipping_info_save_button_container);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFormAndSave();
            }
        });
    }

    private void initViewModel() {
        // ViewModelProvider scoped to this activity returns the same view model instance across
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(ShippingInformationActivityViewModel.class);
        CheckoutRepository repository = CheckoutRepository.getInstance();
        ShippingInformationActivityCallbacks callbacks = new ShippingInformationActivityCallbacks() {
            @Override
            public void onGetShippingInformationSuccess(ShippingInformation shippingInformation) {
                // Copies a fetched address directly into the edit texts, bypassing the view
                // model's LiveData. Unlike the selector, this writes the country text only and
                // leaves mSelectedCountry unchanged.
                mFullNameFormEditText.setText(shippingInformation.getFullName());
                mAddressLine1FormEditText.setText(shippingInformation.getAddressLine1());
                mAddressLine2FormEditText.setText(shippingInformation.getAddressLine2());
                mCityFormEditText.setText(shippingInformation.getCity());
                mStateFormEditText.setText(shippingInformation.getState());
                mCountryFormEditText.setText(shippingInformation.getCountry());
                mZipCodeFormEditText.setText(shippingInformation.getZip());
            }

            @Override
            public void onUpdateShippingInformationSuccess(ShippingInformation shippingInformation) {
                // Stores the saved address in the singleton, so a later launch of this screen
                // prefills from it instead of the intent default.
                CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                if (checkoutInfo != null) {
                    checkoutInfo.shippingInfo = shippingInformation;
                }

                if (mIsFirstUseFlow) {
                    // In the first-use flow the next step depends on the cart. A first item
                    // purchasable with points goes straight to order review; otherwise the flow
                    // goes to the payment method screen. For an auction bid that screen gets
                    // "payment_flow_setup_intent", else "payment_flow_payment_method".
                    if (CheckoutUtils.isFirstItemPurchasableWithPoints(checkoutInfo)) {
                        startActivity(ReviewOrderActivity.newIntent(ShippingInformationActivity.this));
                    } else {
                        String paymentFlow = CheckoutUtils.isAuctionBid(checkoutInfo) ? "payment_flow_setup_intent" : "payment_flow_payment_method";
                        startActivity(UpdatePaymentMethodActivity.newIntent(
                                ShippingInformationActivity.this,
                                paymentFlow,
                                true,
                                true
                        ));
                    }
                }
                // Runs whether or not a next screen was started, so the caller always receives the
                // saved address as JSON under "data" and this screen closes.
                Intent intent = new Intent();
                intent.putExtra("data", Dalrador.mGson.toJson(shippingInformation));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onGetShippingInformationFailure(String error) {
            }

            @Override
            public void onUpdateShippingInformationFailure(String error) {
                // Failure keeps the screen open with the user's input intact; only a log line and
                // a toast are produced.
                DLog.logLongResponse("Error updating shipping info: " + error);
                Toast.makeText(ShippingInformationActivity.this, R.string.checkout__shipping_information__error_updating_shipping_information_message, Toast.LENGTH_SHORT).show();
            }
        };
        mViewModel.init(repository, callbacks);
        // Visibility goes through the view model so the observer below applies it to the
        // save-address container.
        mViewModel.setSaveShippingVisibility(mIsAllowSaveAddress ? View.VISIBLE : View.GONE);

        // Lifecycle-aware observers only deliver while this activity is at least started. They are
        // removed automatically on destroy, so no manual unregistering is needed.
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

        mViewModel.getFullName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fullName) {
                mFullNameFormEditText.setText(fullName);
            }
        });

        mViewModel.getAddressLine1().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String addressLine1) {
                mAddressLine1FormEditText.setText(addressLine1);
            }
        });

        mViewModel.getAddressLine2().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String addressLine2) {
                mAddressLine2FormEditText.setText(addressLine2);
            }
        });

        mViewModel.getCity().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String city) {
                mCityFormEditText.setText(city);
            }
        });

        mViewModel.getState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String state) {
                mStateFormEditText.setText(state);
            }
        });

        mViewModel.getZip().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String zip) {
                mZipCodeFormEditText.setText(zip);
            }
        });

        mViewModel.getCountry().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String country) {
                mCountryFormEditText.setText(country);
            }
        });

        mViewModel.getIsDefault().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDefault) {
                // Mirrors the view model's default flag onto the checkbox; validateFormAndSave
                // reads the checkbox back into setIsDefault.
                mSaveShippingAddressCheckbox.setChecked(isDefault);
            }
        });

        mViewModel.getSaveShippingVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mSaveShippingAddressContainer.setVisibility(visibility);
            }
        });
    }

    private void updateZipHintText() {
        // The hint depends on mSelectedCountry, so this must be rerun whenever that code changes.
        mZipCodeFormEditText.setHint(LocaleUtils.getZipCodeHint(this, mSelectedCountry));
    }

    private void validateFormAndSave() {
        // Each field's isValid() is called on its own statement rather than chained with &&, so
        // every field is checked even after an earlier one fails.
        boolean isValid = mFullNameFormEditText.isValid();
        if (!mAddressLine1FormEditText.isValid()) {
            isValid = false;
        }
        if (!mAddressLine2FormEditText.isValid()) {
            isValid = false;
        }
        if (!mCityFormEditText.isValid()) {
            isValid = false;
        }
        if (!mStateFormEditText.isValid()) {
            isValid = false;
        }
        if (!mZipCodeFormEditText.isValid()) {
            isValid = false;
        }
        if (!mCountryFormEditText.isValid()) {
            isValid = false;
        }

        if (isValid) {
            mFillOutRequiredFieldsErrorText.setVisibility(View.GONE);
            mViewModel.setFullName(mFullNameFormEditText.getText());
            mViewModel.setAddressLine1(mAddressLine1FormEditText.getText());
            mViewModel.setAddressLine2(mAddressLine2FormEditText.getText());
            mViewModel.setCity(mCityFormEditText.getText());
            mViewModel.setState(mStateFormEditText.getText());
            mViewModel.setZip(mZipCodeFormEditText.getText());
            // When no country code was selected, the view model keeps whatever country it already
            // holds instead of receiving the displayed text.
            if (mSelectedCountry != null) {
                mViewModel.setCountry(mSelectedCountry);
            }
            // Only the save-allowed path sends the checkbox value and triggers
            // updateShippingInformation. The result arrives later through
            // onUpdateShippingInformationSuccess or onUpdateShippingInformationFailure.
            if (mIsAllowSaveAddress) {
                mViewModel.setIsDefault(mSaveShippingAddressCheckbox.isChecked());
                mViewModel.updateShippingInformation();
            } else {
                // Without saving, the just-set view model values are returned immediately, with no
                // repository call.
                returnData();
            }
        } else {
            // Any single invalid field shows the shared required-fields message and nothing is
            // written to the view model.
            mFillOutRequiredFieldsErrorText.setVisibility(View.VISIBLE);
        }
    }

    private void fillDefaultShippingInfo(NavUtils.Checkout.ShippingInfo defaultShippingInfo) {
        mFullNameFormEditText.setText(defaultShippingInfo.fullName);
        mAddressLine1FormEditText.setText(defaultShippingInfo.address1);
        mAddressLine2FormEditText.setText(defaultShippingInfo.address2);
        mCityFormEditText.setText(defaultShippingInfo.city);
        mStateFormEditText.setText(defaultShippingInfo.state);
        mCountryFormEditText.setText(defaultShippingInfo.country);
        mZipCodeFormEditText.setText(defaultShippingInfo.zip);
        // A null or empty default country leaves mSelectedCountry as it was, so the zip hint and
        // saved country stay unset.
        if (defaultShippingInfo.country != null && !defaultShippingInfo.country.isEmpty()) {
            mSelectedCountry = defaultShippingInfo.country;
        }
    }

    private void returnData() {
        Intent intent = new Intent();
        // Serialises the view model's current shipping info with the same "data" key and JSON
        // format as the save-success path, so callers handle both paths alike.
        intent.putExtra("data", Dalrador.mGson.toJson(mViewModel.getShippingInfo()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
