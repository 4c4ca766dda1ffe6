/*
 * Control runs from the save button through validateFormAndSave, which copies the form into the
 * view model. It then calls either createStripePaymentMethod or confirmSetupIntent, depending on
 * the payment-flow extra. Both Stripe paths end by handing the Stripe payment method to the view
 * model and calling updatePaymentInformation, whose callbacks either close the screen or show a
 * toast. The overlay loader is shown directly before the Stripe work and is otherwise driven by
 * the view model's loading LiveData. Every Stripe failure goes through showStripeError, which
 * hides the loader and shows an error snackbar.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.interfaces.PaymentInformationActivityCallbacks;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.checkout.viewmodels.PaymentInformationActivityViewModel;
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
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;

/**
 * Adds a card during checkout. The card goes to Stripe from its card widget together with the
 * billing form (through a SetupIntent in the setup-intent payment flow, as a PaymentMethod
 * otherwise), and the resulting Stripe id is saved to the account through the view model. On
 * success it finishes with RESULT_OK and the saved method as JSON under "data"; in the first-use
 * flow it first moves on to the order review.
 */
public class PaymentInformationActivity extends BaseDalradorActivity {

    /**
     * Read once from the intent. The setup-intent value selects confirmSetupIntent; any other
     * value, including null, creates a PaymentMethod directly.
     */
    private String mPaymentFlow;
    /**
     * True when launched in the first-use flow. It changes the toolbar title and makes a
     * successful save also start the order review.
     */
    private boolean mIsFirstUseFlow = false;
    /**
     * Country code from the selector, not its display name. It is null until a country is picked
     * and is passed as is to both the zip hint and the view model.
     */
    private String mSelectedCountry;

    private PaymentInformationActivityViewModel mViewModel;
    private DrawerLayout mDrawerLayout;
    private CardMultilineWidget mCardWidget;
    private FormEditText mFullNameFormEditText;
    private FormEditText mAddressLine1FormEditText;
    private FormEditText mAddressLine2FormEditText;
    private FormEditText mCityFormEditText;
    private FormEditText mStateFormEditText;
    private FormEditText mZipCodeFormEditText;
    private FormEditText mCountryFormEditText;
    private AppCompatCheckBox mSetDefaultCheckbox;
    private TextView mFillOutRequiredFieldsErrorText;
    private OverlayLoader mOverlayLoader;

    public static Intent newIntent(Context context, String paymentFlow, boolean isFirstUseFlow) {
        Intent intent = new Intent(context, PaymentInformationActivity.class);
        intent.putExtra(CheckoutUtils.KEY_PAYMENT_FLOW, paymentFlow);
        intent.putExtra("checkout_is_first_use_flow", isFirstUseFlow);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_information);

        mPaymentFlow = getIntent().getStringExtra(CheckoutUtils.KEY_PAYMENT_FLOW);
        mIsFirstUseFlow = getIntent().getBooleanExtra("checkout_is_first_use_flow", false);

        Toolbar toolbar = findViewById(R.id.toolbar_payment_information_activity);
        if (mIsFirstUseFlow) {
            toolbar.setTitle(R.string.checkout__payment_information__step_2_window_title);
        }
        setSupportActionBar(toolbar);

        // The views must exist before initViewModel, whose loading observer drives mOverlayLoader,
        // and before updateZipHintText sets the first hint with no country chosen.
        initViews();
        initViewModel();
        updateZipHintText();
    }

    private void initViews() {
        mDrawerLayout = findViewById(R.id.payment_information_drawer_layout);
        mCardWidget = findViewById(R.id.payment_information_card_widget);
        mFullNameFormEditText = findViewById(R.id.payment_information_full_name_form_edit_text);
        mAddressLine1FormEditText = findViewById(R.id.payment_information_address_line_one_form_edit_text);
        mAddressLine2FormEditText = findViewById(R.id.payment_information_address_line_two_form_edit_text);
        mCityFormEditText = findViewById(R.id.payment_information_city_form_edit_text);
        mStateFormEditText = findViewById(R.id.payment_information_state_form_edit_text);
        mZipCodeFormEditText = findViewById(R.id.payment_information_zip_code_form_edit_text);
        mCountryFormEditText = findViewById(R.id.payment_information_country_form_edit_text);
        mSetDefaultCheckbox = findViewById(R.id.payment_information_set_default_checkbox);
        mFillOutRequiredFieldsErrorText = findViewById(R.id.payment_information_fill_out_required_fields_error_text);
        mOverlayLoader = findViewById(R.id.payment_information_overlay_loader);

        // Each click on the selector builds a fresh drawer that loads the country list from the
        // server and adds itself to mDrawerLayout.
        mCountryFormEditText.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                new CustomRightDrawerSelector(PaymentInformationActivity.this)
                        .setTitleText(R.string.checkout__selector__country_title)
                        .fetchRemoteData(Endpoints.Companion.getCheckoutCountries())
                        .addToDrawer(mDrawerLayout)
                        .openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                            @Override
                            public void onItemSelected(SelectorItem item) {
                                // The field shows the name while mSelectedCountry keeps the code,
                                // and the zip hint is refreshed for the new country.
                                mCountryFormEditText.setText(item.name);
                                mSelectedCountry = item.code;
                                updateZipHintText();
                            }

                            @Override
                            public void onRemoteDataFailure(String message) {
                                // A failed country fetch only shows a toast; the country field
                                // stays as it was.
                                Toast.makeText(PaymentInformationActivity.this, R.string.checkout__selector__get_countries_error_message, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        findViewById(R.id.payment_information_save_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFormAndSave();
            }
        });
    }

    private void initViewModel() {
        // init is called on each onCreate with callbacks that refer to this activity instance.
        mViewModel = new ViewModelProvider(this).get(PaymentInformationActivityViewModel.class);
        mViewModel.init(CheckoutRepository.getInstance(), new PaymentInformationActivityCallbacks() {
            // Both get-information callbacks are empty, so loading existing payment information
            // has no effect on this screen.
            @Override
            public void onGetPaymentInformationSuccess(DrndPaymentMethod defaultPaymentMethod) {
            }

            @Override
            public void onGetPaymentInformationFailure(String fallbackText) {
            }

            @Override
            public void onUpdatePaymentInformationSuccess(DrndPaymentMethod paymentMethod) {
                // The saved method becomes the checkout's payment method before any screen is
                // started or any result is returned.
                CheckoutInfo.getInstance().paymentMethod = paymentMethod;
                if (mIsFirstUseFlow) {
                    // In the first-use flow the review screen is started, and this screen still
                    // finishes right after, so going back from the review does not return here.
                    startActivity(ReviewOrderActivity.newIntent(PaymentInformationActivity.this));
                }
                Intent result = new Intent();
                result.putExtra("data", Dalrador.mGson.toJson(paymentMethod));
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onUpdatePaymentInformationFailure(String fallbackText) {
                // A save failure leaves the form filled in, so the member can try again.
                DLog.e("There was an error saving the payment method: " + fallbackText);
                Toast.makeText(PaymentInformationActivity.this, R.string.error_create_billing_card, Toast.LENGTH_SHORT).show();
            }
        });

        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // The Boolean is unboxed here, so only true or false can be posted; a null value
                // would throw.
                if (isLoading) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });
    }

    private void updateZipHintText() {
        // Called at start with a null country, and again after every selection.
        mZipCodeFormEditText.setHint(LocaleUtils.getZipCodeHint(this, mSelectedCountry));
    }

    /**
     * Every field is checked, so each invalid one marks itself; the card widget marks its own
     * fields. Only a complete form goes on to Stripe.
     */
    private void validateFormAndSave() {
        // isValid starts from the first field, and each later failure only clears it. For example,
        // an empty city and a bad zip are both flagged while isValid ends false.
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
        // Stripe's widget returns null when its card input is incomplete or invalid, and that
        // counts as a form error.
        PaymentMethodCreateParams.Card card = mCardWidget.getPaymentMethodCard();
        if (card == null) {
            isValid = false;
        }

        if (!isValid) {
            mFillOutRequiredFieldsErrorText.setVisibility(View.VISIBLE);
            return;
        }
        // Hidden again so the message from an earlier failed attempt does not linger after a valid
        // submit.
        mFillOutRequiredFieldsErrorText.setVisibility(View.GONE);

        mViewModel.setFullName(mFullNameFormEditText.getText());
        mViewModel.setAddressLine1(mAddressLine1FormEditText.getText());
        mViewModel.setAddressLine2(mAddressLine2FormEditText.getText());
        mViewModel.setCity(mCityFormEditText.getText());
        mViewModel.setState(mStateFormEditText.getText());
        mViewModel.setZip(mZipCodeFormEditText.getText());
        // The country goes in as the selected code, not the text shown in the field.
        mViewModel.setCountry(mSelectedCountry);
        mViewModel.setSaveForLater(mSetDefaultCheckbox.isChecked());
        mViewModel.setCardDetails(card);

        // The loader is shown directly, since the Stripe step that follows does not go through the
        // view model.
        mOverlayLoader.show();
        // Card and billing details are combined once and then used by either flow.
        PaymentMethodCreateParams params = PaymentMethodCreateParams.create(card, mViewModel.getBillingDetails());
        // The constant comes first in equals, so a null payment flow simply takes the
        // PaymentMethod path.
        if (CheckoutUtils.VALUE_PAYMENT_FLOW_SETUP_INTENT.equals(mPaymentFlow)) {
            confirmSetupIntent(params);
        } else {
            createStripePaymentMethod(params);
        }
    }

    private void createStripePaymentMethod(PaymentMethodCreateParams params) {
        // On success, the new Stripe PaymentMethod is handed to the view model and then saved to
        // the account. On error, the loader hides and the snackbar appears.
        CheckoutUtils.getStripeInstance(this).createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
            @Override
            public void onSuccess(PaymentMethod paymentMethod) {
                mViewModel.setStripePaymentMethod(paymentMethod);
                mViewModel.updatePaymentInformation();
            }

            @Override
            public void onError(Exception e) {
                DLog.e("There was an error creating a Stripe PaymentMethod: " + e);
                showStripeError();
            }
        });
    }

    /**
     * A SetupIntent secret is fetched for every attempt; Stripe's confirmation result comes back
     * in onActivityResult.
     */
    private void confirmSetupIntent(final PaymentMethodCreateParams params) {
        // The request sends no parameters, and the response must be JSON carrying
        // setup_intent_secret.
        Request.get(this, Endpoints.Companion.getSetupIntentSecret(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                try {
                    String setupIntentSecret = new JSONObject(responseString).getString("setup_intent_secret");
                    CheckoutUtils.getStripeInstance(PaymentInformationActivity.this).confirmSetupIntent(
                            PaymentInformationActivity.this, ConfirmSetupIntentParams.create(params, setupIntentSecret));
                } catch (JSONException e) {
                    // A response without a readable secret ends the attempt with the error
                    // snackbar, and no confirmation is started.
                    DLog.e("Unable to parse JSON response of stripe setup intent secret");
                    showStripeError();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // The failure body is only logged; the error shown to the user comes from
                // onFailureCompletion.
                DLog.e("onFailure for getSetupIntentSecret: " + responseString);
            }

            @Override
            protected void onFailureCompletion() {
                showStripeError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is passed to Stripe, and onSetupResult uses requestCode to decide
        // whether the result belongs to the setup confirmation.
        Stripe stripe = CheckoutUtils.getStripeInstance(this);
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(SetupIntentResult result) {
                SetupIntent setupIntent = result.getIntent();
                // Only a Succeeded status saves the method. Any other status, for example one that
                // still needs action, ends in the error snackbar.
                if (setupIntent.getStatus() == StripeIntent.Status.Succeeded) {
                    mViewModel.setStripePaymentMethod(setupIntent.getPaymentMethod());
                    mViewModel.updatePaymentInformation();
                } else {
                    showStripeError();
                }
            }

            @Override
            public void onError(Exception e) {
                DLog.e("There was an error confirming the Stripe SetupIntent: " + e);
                showStripeError();
            }
        });
    }

    /**
     * Hides the loader that validateFormAndSave showed, so every Stripe failure path leaves the
     * form usable again.
     */
    private void showStripeError() {
        mOverlayLoader.hide();
        new CustomSnackbarBuilder(this, mDrawerLayout)
                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                .setMessage(R.string.checkout__billing_information__error_requires_payment_method)
                .create().show();
    }
}
