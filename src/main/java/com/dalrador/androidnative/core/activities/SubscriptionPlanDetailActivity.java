/*
 * Drives a subscription checkout: the plan comes in as JSON in the intent and is handed to a view
 * model whose LiveData drives every label, visibility and border on the screen. Choosing a price
 * option sets which inputs are required and starts a server prevalidation. Editing the phone
 * number, returning from the shipping screen or switching options resets that prevalidation and
 * runs it again. A Play BillingClient is built and connected in onCreate, writes fresh SKU details
 * into the plan's options, and later launches the purchase. Its update callback leads to server
 * validation and RESULT_OK. Views, the view model and the billing client must all exist before an
 * option is selected, because selection writes to the view model and prevalidation shows the
 * overlay loader.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanErrorResponse;
import com.dalrador.androidnative.core.repositories.SubscriptionRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.viewmodels.SubscriptionPlanDetailViewModel;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.SubmitSliderView;
import com.dalrador.androidnative.core.views.SubscriptionBenefitView;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * Shows one subscription plan and buys it through Google Play. The chosen price option decides
 * what must be filled in first (shipping address, phone number, accepted terms); the server then
 * prevalidates the purchase, and only after that does the submit slider appear. Sliding it starts
 * Play's billing flow, and the resulting purchase is validated with the server. A validated
 * purchase finishes the screen with RESULT_OK.
 */
public class SubscriptionPlanDetailActivity extends BaseDalradorActivity {

    // region Statics

    private static final String KEY_PLAN = "data";

    /**
     * How long the phone number has to stay unchanged before it is prevalidated, in milliseconds.
     */
    private static final long PHONE_NUMBER_PREVALIDATION_DELAY = 1000;

    // endregion Statics

    // region Vars

    private SubscriptionPlan mPlan;
    /**
     * The option that the radio group, terms link, purchase launch and prevalidation all act on.
     * It is null until onCreate picks a default, and stays null when the plan has no options; it
     * is compared by reference in renderPlanOptions and in the prevalidation callback.
     */
    private SubscriptionPlan.PlanOption mSelectedOption;

    private TextView mPlanNameText;
    private TextView mPlanShortDescText;
    private TextView mPlanLongDescText;
    private TextView mPlanDefaultCostText;
    private TextView mPlanDefaultTermText;
    private LinearLayout mBenefitsContainer;
    private LinearLayout mSkuBundleContainer;
    private RadioGroup mPlanOptionsGroup;
    private LinearLayout mShippingContainer;
    private LinearLayout mShippingChangeContainer;
    private TextView mShippingAddText;
    private TextView mShippingNameText;
    private TextView mShippingStreetText;
    private TextView mShippingStreet2Text;
    private TextView mShippingCityStateZipText;
    private EditText mPhoneNumberEditText;
    private LinearLayout mTermsContainer;
    private SubmitSliderView mSubmitSlider;
    private OverlayLoader mOverlayLoader;

    /**
     * Set only by the connection callbacks, so a slide made before setup finishes, or after a
     * disconnect, gets the billing-unavailable message from launchPurchase.
     */
    private boolean mIsBillingConnected = false;
    private BillingClient mBillingClient;
    /**
     * Shared repository instance that carries both the prevalidation and the validation requests.
     */
    private SubscriptionRepository mRepo = SubscriptionRepository.getInstance();
    private SubscriptionPlanDetailViewModel mViewModel;

    /**
     * Kept as a single instance so removeCallbacks can cancel the exact run posted by the phone
     * watcher; onDestroy removes it so it can't fire after the screen is gone.
     */
    private final Runnable mPrevalidateRunnable = new Runnable() {
        @Override
        public void run() {
            prevalidatePurchase();
        }
    };

    // endregion Vars

    // region Constructors

    /**
     * The plan travels as a Gson JSON string, Play's SKU details included.
     */
    public static Intent newIntent(Context context, SubscriptionPlan plan) {
        Intent intent = new Intent(context, SubscriptionPlanDetailActivity.class);
        // onCreate parses this same key back with the same Gson instance, so the two sides must
        // stay in step.
        intent.putExtra(KEY_PLAN, Dalrador.mGson.toJson(plan));
        return intent;
    }

    // endregion Constructors

    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_plan_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_subscription_plan_detail_activity);
        setSupportActionBar(toolbar);
        setTitle(R.string.subscription_plan_detail_activity__title);

        // Play details found later by fetchSkuDetails are written into this object's options in
        // place, and the whole plan is then pushed to the view model again.
        mPlan = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_PLAN), SubscriptionPlan.class);

        // initViews must run before initViewModel, since the bind helpers take the view fields.
        // initViewModel must run before an option is selected, since selectPlanOption writes to
        // the view model.
        initViews();
        initViewModel();
        initGooglePlayBilling();

        // Renders the plan with whatever SKU details came in the intent; fetchSkuDetails calls
        // setData again once current prices are known.
        mViewModel.setData(mPlan);

        SubscriptionPlan.PlanOption defaultOption = mPlan.getDefaultPlanOption();
        // Falls back to the first option when the plan marks no default, e.g. options [A, B] with
        // no default selects A.
        if (defaultOption == null && !mPlan.planOptions.isEmpty()) {
            defaultOption = mPlan.planOptions.get(0);
        }
        // A plan with no options leaves mSelectedOption null: prevalidation then returns early and
        // a slide reports billing as unavailable.
        if (defaultOption != null) {
            selectPlanOption(defaultOption);
        }

        // Connection comes last; its SKU query result is applied asynchronously over the option
        // already selected.
        startGooglePlayBilling();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending delayed prevalidation and closes the Play connection opened in
        // onCreate before the activity goes away.
        mPhoneNumberEditText.removeCallbacks(mPrevalidateRunnable);
        mBillingClient.endConnection();
        super.onDestroy();
    }

    // endregion Life Cycle

    // region Inits

    private void initViews() {
        mPlanNameText = findViewById(R.id.subscription_plan_detail_name_text);
        mPlanShortDescText = findViewById(R.id.subscription_plan_detail_short_description_text);
        mPlanLongDescText = findViewById(R.id.subscription_plan_detail_long_description_text);
        mPlanDefaultCostText = findViewById(R.id.subscription_plan_detail_cost_text);
        mPlanDefaultTermText = findViewById(R.id.subscription_plan_detail_term_text);
        mBenefitsContainer = findViewById(R.id.subscription_plan_detail_benefits_container);
        mSkuBundleContainer = findViewById(R.id.subscription_plan_detail_sku_bundle_container);
        mPlanOptionsGroup = findViewById(R.id.subscription_plan_detail_plan_options_group);

        mShippingContainer = findViewById(R.id.subscription_plan_detail_shipping_container);
        mShippingChangeContainer = findViewById(R.id.subscription_plan_detail_shipping_change_container);
        mShippingAddText = findViewById(R.id.subscription_plan_detail_shipping_add_text);
        mShippingNameText = findViewById(R.id.subscription_plan_detail_shipping_name_text);
        mShippingStreetText = findViewById(R.id.subscription_plan_detail_shipping_street_text);
        mShippingStreet2Text = findViewById(R.id.subscription_plan_detail_shipping_street_2_text);
        mShippingCityStateZipText = findViewById(R.id.subscription_plan_detail_shipping_city_state_zip_text);

        // One listener serves both the change and the add entry; either opens the shipping screen
        // prefilled with the current info.
        View.OnClickListener shippingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShippingInformation();
            }
        };
        mShippingChangeContainer.setOnClickListener(shippingClickListener);
        mShippingAddText.setOnClickListener(shippingClickListener);

        mPhoneNumberEditText = findViewById(R.id.subscription_plan_detail_phone_number_edit_text);
        mPhoneNumberEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.setPhoneNumber(editable.toString().trim());
                // The earlier prevalidation no longer covers the edited number.
                mViewModel.setPrevalidationComplete(false);
                // Debounce: each edit drops the pending run and posts a new one, so a request goes
                // out only after the text has stayed unchanged for the delay. Typing ten digits
                // 200 ms apart sends one request, 1000 ms after the last digit.
                mPhoneNumberEditText.removeCallbacks(mPrevalidateRunnable);
                mPhoneNumberEditText.postDelayed(mPrevalidateRunnable, PHONE_NUMBER_PREVALIDATION_DELAY);
            }
        });

        mTermsContainer = findViewById(R.id.subscription_plan_detail_terms_container);
        CheckBox termsCheckbox = findViewById(R.id.subscription_plan_detail_terms_checkbox);
        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stored in the view model; prevalidatePurchase doesn't read it, so ticking
                // the box starts no request.
                mViewModel.setTermsAccepted(isChecked);
            }
        });
        TextView termsLink = findViewById(R.id.subscription_plan_detail_terms_link);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same non-empty URL test that selectPlanOption uses for
                // setTermsRequired, so the link does nothing when no terms are required.
                if (mSelectedOption != null && mSelectedOption.termsUrl != null && !mSelectedOption.termsUrl.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSelectedOption.termsUrl)));
                }
            }
        });

        mSubmitSlider = findViewById(R.id.subscription_plan_detail_submit_slider);
        mSubmitSlider.setHintText(R.string.subscription_plan_detail_activity__submit_slider_hint);
        mSubmitSlider.setOnSubmitListener(new SubmitSliderView.SubmitSliderViewListener() {
            @Override
            public void onSlideComplete() {
                // The slider stays pending while Play and the server work; every path that does
                // not finish the activity ends in reset(), so the slider can be used again.
                mSubmitSlider.setPendingState();
                launchPurchase();
            }

            @Override
            public void onSlideProgress(float progress) {
            }
        });

        mOverlayLoader = findViewById(R.id.subscription_plan_detail_overlay_loader);
    }

    private void initViewModel() {
        // Scoped to this activity, so the view model outlives configuration changes; onCreate
        // still calls setData again on recreation.
        mViewModel = (new ViewModelProvider(this)).get(SubscriptionPlanDetailViewModel.class);

        // The activity is the lifecycle owner, so LiveData delivers updates only while it is
        // started and drops the observers when it is destroyed.
        bindText(mViewModel.getPlanNameText(), mPlanNameText);
        bindText(mViewModel.getPlanShortDescText(), mPlanShortDescText);
        bindText(mViewModel.getPlanLongDescText(), mPlanLongDescText);
        bindText(mViewModel.getPlanDefaultCostText(), mPlanDefaultCostText);
        bindText(mViewModel.getPlanDefaultTermText(), mPlanDefaultTermText);
        bindText(mViewModel.getShippingNameText(), mShippingNameText);
        bindText(mViewModel.getShippingStreetText(), mShippingStreetText);
        bindText(mViewModel.getShippingStreet2Text(), mShippingStreet2Text);
        bindText(mViewModel.getShippingCityStateZipText(), mShippingCityStateZipText);

        bindVisibility(mViewModel.getPlanBenefitsVisibility(), mBenefitsContainer);
        bindVisibility(mViewModel.getSkuBundleContainerVisibility(), mSkuBundleContainer);
        bindVisibility(mViewModel.getShippingAddressContainerVisibility(), mShippingContainer);
        bindVisibility(mViewModel.getShippingAddressChangeContainerVisibility(), mShippingChangeContainer);
        bindVisibility(mViewModel.getShippingAddressAddContainerVisibility(), mShippingAddText);
        bindVisibility(mViewModel.getShippingStreet2Visibility(), mShippingStreet2Text);
        bindVisibility(mViewModel.getPhoneNumberVisibility(), mPhoneNumberEditText);
        bindVisibility(mViewModel.getTermsVisibility(), mTermsContainer);
        bindVisibility(mViewModel.getSubmitSliderVisibility(), mSubmitSlider);

        mViewModel.getPlanBenefitsText().observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> benefits) {
                // Rebuilt from scratch on every change, so repeated setData calls don't duplicate
                // benefit rows.
                mBenefitsContainer.removeAllViews();
                if (benefits != null) {
                    for (String benefit : benefits) {
                        SubscriptionBenefitView benefitView = new SubscriptionBenefitView(SubscriptionPlanDetailActivity.this);
                        benefitView.setData(benefit);
                        mBenefitsContainer.addView(benefitView);
                    }
                }
            }
        });

        mViewModel.getAvailablePlanOptionsDetails().observe(this, new Observer<List<SubscriptionPlan.PlanOption>>() {
            @Override
            public void onChanged(List<SubscriptionPlan.PlanOption> planOptions) {
                // Fires again after fetchSkuDetails pushes the plan, which replaces the
                // placeholder labels with Play prices.
                renderPlanOptions(planOptions);
            }
        });

        mViewModel.getShippingContainerBorderColor().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer colorResId) {
                GradientDrawable border = new GradientDrawable();
                // The stroke width is the display density cut to an int, roughly one dp: a density
                // of 3.0 gives 3 px, and 2.75 gives 2 px.
                border.setStroke((int) getResources().getDisplayMetrics().density,
                        ResourcesCompat.getColor(getResources(), colorResId, getTheme()));
                mShippingContainer.setBackground(border);
            }
        });
    }

    private void bindText(LiveData<String> liveData, final TextView textView) {
        liveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                textView.setText(text);
            }
        });
    }

    private void bindVisibility(LiveData<Integer> liveData, final View view) {
        liveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * Every purchase update from flows launched here arrives in handlePurchasesUpdated; the
     * library's builder requires enablePendingPurchases().
     */
    private void initGooglePlayBilling() {
        mBillingClient = BillingClient
                .newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        handlePurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    // endregion Inits

    // region Plan Options

    private void renderPlanOptions(List<SubscriptionPlan.PlanOption> planOptions) {
        // The listener is detached before rebuilding, so removing and re-checking buttons can't
        // call selectPlanOption and fire extra prevalidations.
        mPlanOptionsGroup.setOnCheckedChangeListener(null);
        mPlanOptionsGroup.removeAllViews();
        if (planOptions == null) {
            return;
        }

        for (SubscriptionPlan.PlanOption option : planOptions) {
            RadioButton optionButton = new RadioButton(this);
            // A generated id lets check() and findViewById locate the button, and the tag carries
            // the option back to the listener.
            optionButton.setId(View.generateViewId());
            optionButton.setTag(option);
            // Shows "-" for price or term until Play details arrive or when the option has no
            // formatted period.
            String price = option.skuDetails != null ? option.skuDetails.getPrice() : "-";
            String term = option.getFormattedSubscriptionPeriod() != null ? option.getFormattedSubscriptionPeriod() : "-";
            optionButton.setText(getString(R.string.subscription_plan_detail_activity__plan_option_label, price, term));
            mPlanOptionsGroup.addView(optionButton);
            // Compared by reference, so the earlier choice is re-checked only when the list still
            // holds that same option object.
            if (option == mSelectedOption) {
                mPlanOptionsGroup.check(optionButton.getId());
            }
        }

        // Attached only after the loop, so the check() above doesn't re-enter selectPlanOption.
        mPlanOptionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View optionButton = group.findViewById(checkedId);
                if (optionButton != null && optionButton.getTag() instanceof SubscriptionPlan.PlanOption) {
                    selectPlanOption((SubscriptionPlan.PlanOption) optionButton.getTag());
                }
            }
        });
    }

    /**
     * The option's flags decide which of shipping, phone number and terms must be completed before
     * the purchase can be prevalidated.
     */
    private void selectPlanOption(SubscriptionPlan.PlanOption option) {
        mSelectedOption = option;
        mViewModel.setShippingRequired(option.isShippable);
        mViewModel.setPhoneNumberRequired(option.isPhoneNumberRequired);
        // Terms count as required only for a non-empty URL; an empty string is treated like no
        // terms.
        mViewModel.setTermsRequired(option.termsUrl != null && !option.termsUrl.isEmpty());

        // Keeps the radio group in step when the selection doesn't come from a tap. During
        // onCreate the group is usually still empty, because LiveData delivers to observers only
        // once the activity is started; renderPlanOptions then checks the button itself. When
        // called from the listener the button is already checked, so the id test skips it.
        for (int i = 0; i < mPlanOptionsGroup.getChildCount(); i++) {
            View optionButton = mPlanOptionsGroup.getChildAt(i);
            if (optionButton.getTag() == option && mPlanOptionsGroup.getCheckedRadioButtonId() != optionButton.getId()) {
                mPlanOptionsGroup.check(optionButton.getId());
            }
        }

        // Every selection, including the default one, resets the flag and retries prevalidation
        // for the new option.
        prevalidatePurchase();
    }

    // endregion Plan Options

    // region Google Play Billing

    private void startGooglePlayBilling() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup sets the flag and queries SKU details. A failure or
                // disconnect clears the flag and shows an error, leaving launchPurchase to refuse
                // the slide.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsBillingConnected = true;
                    fetchSkuDetails();
                } else {
                    mIsBillingConnected = false;
                    SubscriptionSelectActivity.showGooglePlayErrorMessage(SubscriptionPlanDetailActivity.this, "Billing unable to connect: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsBillingConnected = false;
                SubscriptionSelectActivity.showGooglePlayErrorMessage(SubscriptionPlanDetailActivity.this, "Billing service disconnected.");
            }
        });
    }

    /**
     * Refreshes Play's details for every option of the plan, so prices and the purchasable SKU are
     * current; options without a Play SKU are left out of the query.
     */
    private void fetchSkuDetails() {
        List<String> skuList = new ArrayList<>();
        for (String sku : mPlan.getSkuList()) {
            // Null SKUs are skipped; if none remain, no query is sent and the options keep the
            // details they arrived with.
            if (sku != null) {
                skuList.add(sku);
            }
        }
        if (skuList.isEmpty()) {
            return;
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SubscriptionPlan.PlanOption option : mPlan.planOptions) {
                        for (SkuDetails skuDetails : list) {
                            // Matched by SKU string against each option. An option whose SKU isn't
                            // in the response keeps its earlier details, and a null option SKU
                            // never matches because equals is called on Play's value.
                            if (skuDetails.getSku().equals(option.getSku())) {
                                option.skuDetails = skuDetails;
                            }
                        }
                    }
                    // Pushes the updated options to the observers so the radio labels show current
                    // prices.
                    mViewModel.setData(mPlan);
                } else {
                    SubscriptionSelectActivity.showGooglePlayErrorMessage(SubscriptionPlanDetailActivity.this, billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Without a billing connection or Play's details for the chosen option there is nothing to buy,
     * so the slider goes back to its start with a message.
     */
    private void launchPurchase() {
        SkuDetails skuDetails = mSelectedOption != null ? mSelectedOption.skuDetails : null;
        if (!mIsBillingConnected || skuDetails == null) {
            SubscriptionSelectActivity.showGooglePlayErrorMessage(this, "Billing is not available for this plan option.");
            onPurchaseNotCompleted(R.string.subscription_plan_detail_activity__billing_unavailable_message);
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // Returns once the flow is launched; the outcome arrives later in handlePurchasesUpdated
        // through the listener set in initGooglePlayBilling.
        BillingResult result = mBillingClient.launchBillingFlow(this, flowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            SubscriptionSelectActivity.showGooglePlayErrorMessage(this, "Unable to launch billing flow: " + result.getDebugMessage());
            onPurchaseNotCompleted(R.string.subscription_plan_detail_activity__purchase_error_message);
        }
    }

    /**
     * Only a completed purchase of the chosen option's SKU is validated. A pending purchase is left
     * for the plan list screen, which validates unacknowledged purchases when it resumes.
     */
    private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // With no selected option the SKU is null and contains(null) finds nothing, so the
            // loop falls through to reset.
            String sku = mSelectedOption != null ? mSelectedOption.getSku() : null;
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(sku)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Validates the first purchased match only; the return keeps the slider
                    // pending until the server answers.
                    validateSubscription(sku, purchase.getPurchaseToken());
                    return;
                }
            }
            // Nothing usable arrived, e.g. only a PENDING purchase, so the slider is reset without
            // a message.
            mSubmitSlider.reset();
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel by the user resets the slider quietly, with no toast.
            mSubmitSlider.reset();
        } else {
            SubscriptionSelectActivity.showGooglePlayErrorMessage(this, "Purchase failed: " + billingResult.getDebugMessage());
            onPurchaseNotCompleted(R.string.subscription_plan_detail_activity__purchase_error_message);
        }
    }

    /**
     * Shared exit for purchases that can't go ahead: a long toast, then the slider is reset to its
     * start.
     */
    private void onPurchaseNotCompleted(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
        mSubmitSlider.reset();
    }

    // endregion Google Play Billing

    // region Dalrador Networks

    /**
     * Sent once the local requirements of the chosen option are met. Shipping fields and the phone
     * number go along only when the option asks for them; the repository adds the price id and the
     * platform.
     */
    private void prevalidatePurchase() {
        // Cleared first, so a call that returns early for missing input still leaves the purchase
        // unvalidated.
        mViewModel.setPrevalidationComplete(false);
        // Returns without a request while the view model reports shipping or the phone number as
        // incomplete.
        if (mSelectedOption == null || !mViewModel.isShippingComplete() || !mViewModel.isPhoneNumberValid()) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        NavUtils.Checkout.ShippingInfo shippingInfo = mViewModel.getShippingInfo();
        if (mSelectedOption.isShippable && shippingInfo != null) {
            params.put("full_name", shippingInfo.fullName);
            params.put("street_address", shippingInfo.address1);
            params.put("street_address_2", shippingInfo.address2);
            params.put("city", shippingInfo.city);
            params.put("state", shippingInfo.state);
            params.put("zip", shippingInfo.zip);
            params.put("country", shippingInfo.country);
        }
        if (mSelectedOption.isPhoneNumberRequired) {
            params.put("phone_number", mViewModel.getPhoneNumber());
        }

        // Captured so the callback can tell whether the selection changed while the request was in
        // flight. If A is sent and the user then picks B, A's success doesn't mark B as
        // prevalidated.
        final SubscriptionPlan.PlanOption option = mSelectedOption;
        // Hidden again in onSuccess and in onFailureCompletion.
        mOverlayLoader.show();
        mRepo.prevalidateSubscriptionPurchase(this, option.id, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mOverlayLoader.hide();
                // A mocked failure arrives here with an error status, so the status decides.
                if (statusCode >= 400) {
                    handleFailedPrevalidation(response);
                } else if (option == mSelectedOption) {
                    mViewModel.setPrevalidationComplete(true);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("Failed to prevalidate subscription purchase: " + errorResponse);
                // The flag stays false from the reset at the start of prevalidatePurchase, so no
                // purchase can follow a failed prevalidation.
                handleFailedPrevalidation(errorResponse);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * Shows the server's first error message, such as a missing field, or a general message when
     * the response carries none.
     */
    private void handleFailedPrevalidation(String errorResponse) {
        String errorMessage = null;
        try {
            // Reads only the first entry of the server's errors list. Unparseable text is logged
            // and falls through to the general message below.
            SubscriptionPlanErrorResponse errorResp = Dalrador.mGson.fromJson(errorResponse, SubscriptionPlanErrorResponse.class);
            if (errorResp != null && errorResp.errors != null && !errorResp.errors.isEmpty()) {
                errorMessage = errorResp.errors.get(0);
            }
        } catch (JsonSyntaxException e) {
            DLog.e("Unreadable prevalidation error: " + errorResponse);
        }
        if (errorMessage == null) {
            errorMessage = getString(R.string.subscription_plan_detail_activity__prevalidation_error_message);
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

        HashMap<String, String> extra = new HashMap<>();
        // The raw server response is attached to the error report under "server_error".
        extra.put("server_error", errorResponse);
        RavenUtils.reportError(new Exception("There was an error prevalidating the subscription purchase"), extra);
    }

    private void validateSubscription(final String sku, final String purchaseToken) {
        mOverlayLoader.show();
        mRepo.validateSubscriptionPurchase(this, sku, purchaseToken, true, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mOverlayLoader.hide();
                // A forced validation failure arrives here with an error status.
                if (statusCode >= 400) {
                    handleFailedValidation(sku, purchaseToken);
                    return;
                }
                // Success marks the slider completed and returns RESULT_OK to the caller before
                // closing the screen.
                mSubmitSlider.setCompletedState();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Network and server failures end in the same retry dialog as the error-status
                // case above.
                DLog.e("Failed to validate subscription: " + errorResponse);
                handleFailedValidation(sku, purchaseToken);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * The purchase itself went through, so cancelling leaves it unvalidated; the plan list screen
     * validates it again when it resumes.
     */
    private void handleFailedValidation(final String sku, final String purchaseToken) {
        new CustomAlertDialogBuilder(this)
                .setTitleText(R.string.subscription_select__validation_failed_error_title)
                .setMessageText(R.string.subscription_select__validation_failed_error_message)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                .setConfirmText(R.string.try_again)
                .setCancelText(R.string.cancel)
                .setCancelButtonShown(true)
                .setCancelable(true)
                .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Retries with the same SKU and token, so the loader shows again for the
                        // new request.
                        validateSubscription(sku, purchaseToken);
                    }
                })
                .setCancelCallback(new CustomAlertDialogBuilder.CancelCallback() {
                    @Override
                    public void onCancel() {
                        // Cancelling lets the slider be used again; the purchase stays unvalidated
                        // on the server.
                        mSubmitSlider.reset();
                    }
                })
                .show();
    }

    // endregion Dalrador Networks

    // region Shipping

    private void openShippingInformation() {
        Intent intent = NavUtils.Checkout.getShippingInformationActivityIntent(this, false, false, mViewModel.getShippingInfo());
        // A null intent means no shipping screen is opened.
        if (intent != null) {
            startActivityForResult(intent, RequestCodes.UPDATE_SHIPPING_INFO.getCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful shipping result that carries its JSON under "data" is applied;
        // anything else keeps the current address.
        if (requestCode == RequestCodes.UPDATE_SHIPPING_INFO.getCode()
                && resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            NavUtils.Checkout.ShippingInfo shippingInfo =
                    Dalrador.mGson.fromJson(data.getStringExtra("data"), NavUtils.Checkout.ShippingInfo.class);
            mViewModel.setShippingInfo(shippingInfo);
            // A new address can change the server's answer, so prevalidation runs again at once.
            prevalidatePurchase();
        }
    }

    // endregion Shipping
}
