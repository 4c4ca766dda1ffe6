/*
 * Collects card and billing details from a form, has Stripe confirm a setup intent for them, and
 * then saves the resulting payment method on the backend. Tapping the create button validates
 * every field and calls createSetupIntent. That method fetches a setup intent secret from the
 * backend and passes it with the card parameters to Stripe's confirmSetupIntent. Stripe delivers
 * the result through onActivityResult, which calls createCardOnBackend when the intent succeeded;
 * a successful save ends the activity with RESULT_OK. The drawer selectors store the chosen month,
 * year and country codes in fields that getCardDetails, getBillingDetails and createCardOnBackend
 * read later, and every Stripe instance is built with the optional custom API key taken from the
 * launching intent.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.google.android.material.textfield.TextInputEditText;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Address;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodCreateActivity extends BaseDalradorActivity {

    /**
     * Leaves out the key extra, so mCustomApiKey stays null and null is what every
     * CheckoutUtils.getStripeInstance call in this activity receives.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PaymentMethodCreateActivity.class);
    }

    /**
     * Puts the key under KEY_CUSTOM_API_KEY; onCreate reads it back, and it is passed to each
     * Stripe instance built here, for confirming the setup intent and for reading its result.
     */
    public static Intent newIntent(Context context, String customApiKey) {
        Intent intent = new Intent(context, PaymentMethodCreateActivity.class);
        intent.putExtra(KEY_CUSTOM_API_KEY, customApiKey);
        return intent;
    }

    /**
     * Both newIntent and onCreate use this extra name, so the writer and the reader always agree
     * on it.
     */
    private static final String KEY_CUSTOM_API_KEY = "custom_api_key";

    private TextInputEditText mNameTextInputEditText;
    private AppCompatButton mCreateButton;
    private OverlayLoader mOverlayLoader;
    private CardMultilineWidget mCardWidget;

    private FormEditText mCardNameFormEditText;
    private FormEditText mCardNumberFormEditText;
    private FormEditText mCardCVCFormEditText;
    private FormEditText mCardExpirationMonthFormEditTextSelector;
    private FormEditText mCardExpirationYearFormEditTextSelector;
    private FormEditText mBillingAddressLineOneFormEditText;
    private FormEditText mBillingAddressLineTwoFormEditText;
    private FormEditText mBillingAddressCityFormEditText;
    private FormEditText mBillingAddressStateProvinceRegionFormEditText;
    private FormEditText mBillingAddressZipCodeFormEditText;
    private FormEditText mBillingAddressCountryFormEditTextSelector;
    private LinearLayout mSetDefaultRow;
    private CheckBox mSetDefaultCheckBox;
    private DrawerLayout mDrawerLayout;

    /**
     * Holds the code of the chosen country, not its display name; the form field shows the name.
     * It stays null until a country is picked, and it feeds the zip hint, the Stripe address and
     * the backend "country" parameter.
     */
    private String mSelectedCountry;
    /**
     * Holds the codes of the chosen month and year, set only by the drawer callbacks;
     * getCardDetails parses them with Integer.valueOf, so they must hold digits by the time it
     * runs.
     */
    private String mSelectedMonth;
    private String mSelectedYear;
    private String mCustomApiKey;

    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_card_create);
        Toolbar toolbar = findViewById(R.id.toolbar_billing_card_create_activity);
        setSupportActionBar(toolbar);

        // Read only when the extra is present, so an intent from the one-argument newIntent leaves
        // the key null.
        if (getIntent().hasExtra(KEY_CUSTOM_API_KEY)) {
            mCustomApiKey = getIntent().getStringExtra(KEY_CUSTOM_API_KEY);
        }

        // initViews binds the zip code field, so it must run before updateZipHintText, which sets
        // that field's hint while mSelectedCountry is still null.
        initViews();
        updateZipHintText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A fresh Stripe instance is built with the same key that createSetupIntent used, and
        // onSetupResult reads the setup intent result carried by data for this requestCode.
        final Stripe stripe = CheckoutUtils.getStripeInstance(this, mCustomApiKey, null);

        // Only the Succeeded and RequiresPaymentMethod statuses are acted on; any other status
        // only hides the loader, with no message and no backend call.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(SetupIntentResult result) {
                // On success the loader stays visible, because createCardOnBackend's network call
                // follows; it is hidden later by that call's failure completion, or the activity
                // finishes.
                SetupIntent setupIntent = result.getIntent();
                StripeIntent.Status status = setupIntent.getStatus();
                if (status == StripeIntent.Status.Succeeded) {
                    // Setup & save the payment method for future payments.
                    createCardOnBackend(setupIntent.getPaymentMethod());

                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    // Setup failed - allow your customer to try again by creating a new SetupIntent
                    mOverlayLoader.hide();
                    // The snackbar is anchored to the drawer layout, the view that every message
                    // in this activity uses as its parent.
                    new CustomSnackbarBuilder(PaymentMethodCreateActivity.this, mDrawerLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(com.dalrador.androidnative.core.R.string.checkout__billing_information__error_requires_payment_method)
                        .create().show();
                } else {
                    mOverlayLoader.hide();
                }
            }

            @Override
            public void onError(Exception e) {
                // Setup failed
                mOverlayLoader.hide();
                // A Stripe error gets the same message as a RequiresPaymentMethod status, and the
                // loader is hidden so the user can tap create again.
                new CustomSnackbarBuilder(PaymentMethodCreateActivity.this, mDrawerLayout)
                    .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                    .setMessage(com.dalrador.androidnative.core.R.string.checkout__billing_information__error_requires_payment_method)
                    .create().show();
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in the billing
     * card layout.
     */
    private void initViews() {
        mNameTextInputEditText = findViewById(R.id.billing_card_create_name_input_edit_text);
        mOverlayLoader = findViewById(R.id.billing_card_create_overlay_loader);
        mCardWidget = findViewById(R.id.billing_card_create_card_widget);
        mCreateButton = findViewById(R.id.billing_card_create_create_button);
        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader covers the form at once, so a second tap cannot arrive while
                // validation runs and the setup intent request starts.
                mOverlayLoader.show();
                // The result decides whether to submit; the loader is already showing by the time
                // validation runs, and is hidden again when a field is invalid.
                boolean shouldSubmit = verifyForSaveButton();

                if (shouldSubmit) {
                    createSetupIntent();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });

        mCardNameFormEditText =
                findViewById(R.id.billing_card_create_name_form_edit_text);
        mCardNumberFormEditText =
                findViewById(R.id.billing_card_create_card_number_form_edit_text);
        mCardCVCFormEditText =
                findViewById(R.id.billing_card_create_cvc_form_edit_text);
        mCardExpirationMonthFormEditTextSelector =
                findViewById(R.id.billing_card_create_expiration_month_form_edit_text);
        mCardExpirationYearFormEditTextSelector =
                findViewById(R.id.billing_card_create_expiration_year_form_edit_text);
        mBillingAddressLineOneFormEditText =
                findViewById(R.id.billing_card_create_billing_address_line_one_form_edit_text);
        mBillingAddressLineTwoFormEditText =
                findViewById(R.id.billing_card_create_billing_address_line_two_form_edit_text);
        mBillingAddressCityFormEditText =
                findViewById(R.id.billing_card_create_billing_address_city_form_edit_text);
        mBillingAddressStateProvinceRegionFormEditText =
                findViewById(R.id.billing_card_create_billing_address_state_form_edit_text);
        mBillingAddressZipCodeFormEditText =
                findViewById(R.id.billing_card_create_billing_address_zip_code_form_edit_text);
        mBillingAddressCountryFormEditTextSelector =
                findViewById(R.id.billing_card_create_billing_address_country_form_edit_text);
        mSetDefaultRow =
                findViewById(R.id.billing_card_create_set_default_container);
        mSetDefaultCheckBox =
                findViewById(R.id.billing_card_create_set_default_check_box);
        mDrawerLayout =
                findViewById(R.id.billing_card_create_drawer_layout);

        // Each tap builds and opens a new drawer with the month list; the field shows the item's
        // name, and mSelectedMonth keeps its code for getCardDetails to parse.
        mCardExpirationMonthFormEditTextSelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes selectorType) {
                new CustomRightDrawerSelector(PaymentMethodCreateActivity.this)
                    .setTitleText(R.string.checkout__selector__month_title)
                    .setData(CustomRightDrawerSelector.getExpMonthDataset())
                    .addToDrawer(mDrawerLayout)
                    .openDrawer()
                    .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                        @Override
                        public void onItemSelected(SelectorItem selectorItem) {
                            mCardExpirationMonthFormEditTextSelector.setText(selectorItem.name);
                            mSelectedMonth = selectorItem.code;
                        }
                    });
            }
        });

        // Works like the month selector, writing the chosen year's display name to the field and
        // its code to mSelectedYear.
        mCardExpirationYearFormEditTextSelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes selectorType) {
                new CustomRightDrawerSelector(PaymentMethodCreateActivity.this)
                    .setTitleText(R.string.checkout__selector__year_title)
                    .setData(CustomRightDrawerSelector.getExpYearDataset())
                    .addToDrawer(mDrawerLayout)
                    .openDrawer()
                    .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                        @Override
                        public void onItemSelected(SelectorItem selectorItem) {
                            mCardExpirationYearFormEditTextSelector.setText(selectorItem.name);
                            mSelectedYear = selectorItem.code;
                        }
                    });
            }
        });

        mBillingAddressCountryFormEditTextSelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes selectorType) {
                // The country list is fetched from the checkout countries endpoint each time the
                // drawer opens, not cached in this activity.
                new CustomRightDrawerSelector(PaymentMethodCreateActivity.this)
                    .setTitleText(R.string.checkout__selector__country_title)
                    .fetchRemoteData(Endpoints.Companion.getCheckoutCountries())
                    .addToDrawer(mDrawerLayout)
                    .openDrawer()
                    .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                        @Override
                        public void onItemSelected(SelectorItem selectedItem) {
                            mBillingAddressCountryFormEditTextSelector.setText(selectedItem.name);
                            mSelectedCountry = selectedItem.code;
                            // The zip hint depends on the country, so it is recomputed after every
                            // selection.
                            updateZipHintText();
                        }

                        @Override
                        public void onRemoteDataFailure(String errorMessage) {
                            // A failed country fetch only shows a toast, and mSelectedCountry
                            // keeps its earlier value, or null when none was picked.
                            Toast.makeText(PaymentMethodCreateActivity.this, com.dalrador.androidnative.core.R.string.checkout__selector__get_countries_error_message, Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        });

        // Every edit to any form field reruns verifyForSaveButton, and the boolean it returns is
        // dropped here. All eleven isValid calls still run on each change, while the create button
        // itself rechecks the form before submitting.
        mCardNameFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mCardNumberFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mCardCVCFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        // The month, year and country fields are watched too, so any change to their text,
        // including text written by a selector callback, reruns validation.
        mCardExpirationMonthFormEditTextSelector.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mCardExpirationYearFormEditTextSelector.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressLineOneFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressLineTwoFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressCityFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressStateProvinceRegionFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressZipCodeFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });

        mBillingAddressCountryFormEditTextSelector.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyForSaveButton();
                super.afterTextChanged(editable);
            }
        });
    }

    /**
     * LocaleUtils picks the hint from the context and the country code, which is null before the
     * first selection; it runs from onCreate and after each country pick.
     */
    private void updateZipHintText() {
        mBillingAddressZipCodeFormEditText.setHint(LocaleUtils.getZipCodeHint(this, mSelectedCountry));
    }

    /**
     * Builds the same card and billing parameters as createSetupIntent, but creates the payment
     * method directly, with no setup intent, and on success sends it straight to
     * createCardOnBackend.
     */
    private void createPaymentMethod() {
        Stripe stripe = CheckoutUtils.getStripeInstance(this, mCustomApiKey, null);
        stripe.createPaymentMethod(
            PaymentMethodCreateParams.create(
                getCardDetails(), getBillingDetails()
            ),
            new ApiResultCallback<PaymentMethod>() {
                @Override
                public void onSuccess(PaymentMethod paymentMethod) {
                    createCardOnBackend(paymentMethod);
                }

                @Override
                public void onError(Exception e) {
                    // The failure is logged with its stack trace and the user sees the generic
                    // action-failed snackbar.
                    DLog.e("There was an error creating a Stripe PaymentMethod for the data.");
                    e.printStackTrace();

                    new CustomSnackbarBuilder(PaymentMethodCreateActivity.this, mDrawerLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(com.dalrador.androidnative.core.R.string.common__action_failed_snackbar_title)
                        .create().show();
                }
            }
        );
    }

    /**
     * Both Stripe parameter objects are built before the network request, so they hold the form as
     * it was at the tap, and edits made while the request is in flight do not reach Stripe.
     */
    private void createSetupIntent() {
        final Stripe stripe = CheckoutUtils.getStripeInstance(this, mCustomApiKey, null);
        final PaymentMethodCreateParams paymentMethodParams =
            PaymentMethodCreateParams.create(getCardDetails(), getBillingDetails());

        // A GET with no parameters to the setup intent secret endpoint; the secret it returns ties
        // the confirmation below to a setup intent the backend created.
        Request.get(this, Endpoints.Companion.getSetupIntentSecret(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, final Headers headers, final String responseString) {
                try {
                    JSONObject responseJSONObject = new JSONObject(responseString);
                    // The response must be a JSON object with a string "setup_intent_secret"; text
                    // that is not JSON, or an object without that key, throws JSONException and
                    // reaches the catch, which only logs.
                    String setupIntentSecret  = responseJSONObject.getString("setup_intent_secret");

                    ConfirmSetupIntentParams confirmParams =
                        ConfirmSetupIntentParams.create(paymentMethodParams, setupIntentSecret);

                    // confirmSetupIntent is given this activity, and its outcome comes back
                    // through onActivityResult, not through this callback, so the loader stays
                    // visible here.
                    stripe.confirmSetupIntent(PaymentMethodCreateActivity.this, confirmParams);

                } catch (JSONException e) {
                    DLog.e("Unable to parse JSON response of stripe setup intent secret");
                }
            }

            // A failed secret request gets the same message as a failed save, and the loader is
            // hidden so the form can be sent again.
            @Override
            protected void onFailure(int statusCode, final Headers headers, final String responseString) {
                Toast.makeText(PaymentMethodCreateActivity.this, R.string.error_create_billing_card, Toast.LENGTH_SHORT).show();
            }

            // The loader is hidden here rather than in onFailure, so the form becomes usable again
            // once the failure has been handled.
            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * The number and CVC come from the field text, while month and year come from the selector
     * codes through Integer.valueOf; a code such as "07" becomes 7, and a null or non-numeric code
     * throws NumberFormatException.
     */
    private PaymentMethodCreateParams.Card getCardDetails() {
        return new PaymentMethodCreateParams.Card.Builder()
            .setNumber(mCardNumberFormEditText.getText())
            .setExpiryMonth(Integer.valueOf(mSelectedMonth))
            .setExpiryYear(Integer.valueOf(mSelectedYear))
            .setCvc(mCardCVCFormEditText.getText())
            .build();
    }

    /**
     * Address lines, city, state and postal code come from the field text, but the country is the
     * selected code, not the display name shown in the field. The cardholder name comes from the
     * card name field.
     */
    public PaymentMethod.BillingDetails getBillingDetails() {
        Address address = new Address.Builder()
            .setLine1(mBillingAddressLineOneFormEditText.getText())
            .setLine2(mBillingAddressLineTwoFormEditText.getText())
            .setCity(mBillingAddressCityFormEditText.getText())
            .setState(mBillingAddressStateProvinceRegionFormEditText.getText())
            .setPostalCode(mBillingAddressZipCodeFormEditText.getText())
            .setCountry(mSelectedCountry)
            .build();

        return new PaymentMethod.BillingDetails.Builder()
            .setName(mCardNameFormEditText.getText())
            .setAddress(address)
            .build();
    }

    /**
     * No check returns early, so all eleven fields run isValid even after one fails; the method
     * returns true only when every field reports valid.
     */
    private boolean verifyForSaveButton() {
        boolean isEverythingValid = true;

        if (!mCardNameFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mCardNumberFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mCardCVCFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mCardExpirationMonthFormEditTextSelector.isValid()) {
            isEverythingValid = false;
        }

        if (!mCardExpirationYearFormEditTextSelector.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressLineOneFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressLineTwoFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressCityFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressStateProvinceRegionFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressZipCodeFormEditText.isValid()) {
            isEverythingValid = false;
        }

        if (!mBillingAddressCountryFormEditTextSelector.isValid()) {
            isEverythingValid = false;
        }

        return isEverythingValid;
    }

    /**
     * Sends the Stripe payment method id with the same billing values that went to Stripe, so the
     * backend record and the Stripe payment method describe the same card holder and address.
     */
    private void createCardOnBackend(PaymentMethod paymentMethod) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("stripe_payment_method_id", paymentMethod.id);
        params.put("name", mCardNameFormEditText.getText());
        params.put("line1", mBillingAddressLineOneFormEditText.getText());
        params.put("line2", mBillingAddressLineTwoFormEditText.getText());
        params.put("city", mBillingAddressCityFormEditText.getText());
        params.put("state", mBillingAddressStateProvinceRegionFormEditText.getText());
        params.put("postal_code", mBillingAddressZipCodeFormEditText.getText());
        // The country is sent as the selected code, matching what getBillingDetails gave Stripe.
        params.put("country", mSelectedCountry);
        // The checkbox state is boxed into the map as a Boolean, which tells the backend whether
        // to make this method the default.
        params.put("is_default", mSetDefaultCheckBox.isChecked());

        CheckoutRepository.getInstance().createPaymentMethod(params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                Intent intent = new Intent();
                // Gson serializes the response text as a JSON string literal, so a body such as
                // {"id":1} arrives under "data" as a quoted, escaped string that the caller must
                // decode before parsing the object inside it.
                intent.putExtra("data", Dalrador.mGson.toJson(responseString));
                setResult(RESULT_OK, intent);
                // finish follows setResult, so the caller receives RESULT_OK with the saved
                // method's data.
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // The server body is logged, shown to the user as a generic toast, and reported
                // under the "server_error" key together with a new exception, so the failure can
                // be traced without a stack from the network layer.
                DLog.e("There was an error adding the payment method.");
                DLog.e(responseString);
                Toast.makeText(PaymentMethodCreateActivity.this, R.string.error_create_billing_card, Toast.LENGTH_SHORT).show();
                HashMap<String, String> report = new HashMap<>();
                report.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error creating the payment method"), report);
            }

            @Override
            protected void onFailureCompletion() {
                // Hiding the loader only on failure lets the user correct the form and resubmit;
                // on success the activity finishes instead.
                mOverlayLoader.hide();
            }
        });
    }
}
