/*
 * Lets the user pick a saved card, add a new card or choose Google Pay, and hands the choice back
 * to the activity that started it. onCreate reads the launch extras, wires the views, the card
 * options bottom sheet and the click handlers, then starts an asynchronous fetch whose response
 * renderSavedCards turns into one card view per saved payment method, all sharing a single
 * selection listener that records the chosen card in mSelectedPaymentMethod. Adding a new card
 * runs PaymentInformationActivity for a result, which onActivityResult forwards. Each selection
 * path ends in returnResults, which stores the payment type on the CheckoutInfo singleton and in
 * preferences, sets the result and finishes.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodCardViewBottomSheetListener;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodSelectedListener;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.views.PaymentMethodCardViewBottomSheet;
import com.dalrador.androidnative.checkout.views.UpdatePaymentMethodCardView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.GooglePayUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.stripe.android.model.CardBrand;

import okhttp3.Headers;

/**
 * Activity that allows the user to select an existing card or add a new one to their account
 */
public class UpdatePaymentMethodActivity extends BaseDalradorActivity {

    /**
     * Intent extra key; when false, onCreate hides the saved cards section and the save button,
     * leaving only the add-card option and Google Pay when it is offered.
     */
    public static final String KEY_SHOW_EXISTING_CARDS = "show_existing_cards";

    /**
     * Null unless the launcher passed a flow; only the value "payment_flow_payment_method" enables
     * the Google Pay check, and the value is passed on to PaymentInformationActivity.
     */
    private String mPaymentFlow;
    /**
     * In the first use flow the toolbar shows the step title and saving a card also opens
     * ReviewOrderActivity.
     */
    private boolean mIsFirstUseFlow = false;
    private boolean mShowExistingCards = true;
    /**
     * Set while the bottom sheet is being opened and cleared 500 ms later, so rapid repeated taps
     * cannot show the sheet twice.
     */
    private boolean mOpeningBottomSheet = false;

    private CustomFrameLayout mAddNewCardLayout;
    private CustomFrameLayout mGooglePayLayout;
    private CustomFrameLayout mSaveButton;
    private LinearLayout mSavedCardsContainer;
    private LinearLayout mSavedCardsSection;
    private LinearLayout mSavedCardsLoadingCardsView;
    private TextView mSavedCardsNoContentView;
    private OverlayLoader mOverlayLoader;

    /**
     * The saved card the user tapped; null until a tap and reset to null when that card is
     * deleted, in which case save shows an error toast instead of returning.
     */
    private DrndPaymentMethod mSelectedPaymentMethod;
    private PaymentMethodCardViewBottomSheet mPaymentMethodCardViewBottomSheet;

    /**
     * payment_flow is only added when non-null, so a null flow leaves mPaymentFlow null in
     * onCreate and Google Pay is not offered; both booleans are always added.
     */
    public static Intent newIntent(Context context, String paymentFlow, boolean isFirstUseFlow, boolean showExistingCards) {
        Intent intent = new Intent(context, UpdatePaymentMethodActivity.class);
        if(paymentFlow != null) {
            intent.putExtra("payment_flow", paymentFlow);
        }

        intent.putExtra("checkout_is_first_use_flow", isFirstUseFlow);
        intent.putExtra(KEY_SHOW_EXISTING_CARDS, showExistingCards);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_payment);

        // The hasExtra checks keep the field defaults (not first use, show cards) when the
        // activity is started without newIntent.
        if(getIntent().hasExtra("checkout_is_first_use_flow")) {
            mIsFirstUseFlow =  getIntent().getBooleanExtra("checkout_is_first_use_flow", false);
        }

        if(getIntent().hasExtra(KEY_SHOW_EXISTING_CARDS)) {
            mShowExistingCards = getIntent().getBooleanExtra(KEY_SHOW_EXISTING_CARDS, true);
        }

        if(getIntent().hasExtra("payment_flow")) {
            mPaymentFlow = getIntent().getStringExtra("payment_flow");
        }

        // The toolbar must be installed as the action bar first, otherwise getSupportActionBar
        // returns null and the title is skipped.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar_update_payment_activity));

        if(getSupportActionBar() != null && mIsFirstUseFlow) {
            getSupportActionBar().setTitle(getResources().getString(R.string.checkout__payment_information__step_2_window_title));
        }

        mAddNewCardLayout = findViewById(R.id.update_payment_method_add_new_card_layout);
        mGooglePayLayout = findViewById(R.id.update_payment_method_select_google_pay_view);
        mSaveButton = findViewById(R.id.update_payment_info_save_button_container);

        mSavedCardsContainer = findViewById(R.id.update_payment_info_saved_cards_container);
        mSavedCardsSection = findViewById(R.id.update_payment_info_saved_card_section);
        mSavedCardsLoadingCardsView = findViewById(R.id.update_payment_info_saved_cards_loading_view);
        mSavedCardsNoContentView = findViewById(R.id.update_payment_info_saved_cards_no_content_view);
        mOverlayLoader = findViewById(R.id.update_payment_info_overlay_loader);

        if(!mShowExistingCards) {
            mSavedCardsSection.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);
        }

        // Card brand logos
        ((AppCompatImageView)findViewById(R.id.payment_method_select_visa_logo)).setImageResource(CardBrand.Visa.getIcon());
        ((AppCompatImageView)findViewById(R.id.payment_method_select_amex_logo)).setImageResource(CardBrand.AmericanExpress.getIcon());
        ((AppCompatImageView)findViewById(R.id.payment_method_select_mastercard_logo)).setImageResource(CardBrand.MasterCard.getIcon());
        ((AppCompatImageView)findViewById(R.id.payment_method_select_discover_logo)).setImageResource(CardBrand.Discover.getIcon());

        // Create payment method overflow bottom sheet dialog
        mPaymentMethodCardViewBottomSheet = PaymentMethodCardViewBottomSheet.newInstance();
        // The bottom sheet reports deletions and default changes made from a card's options menu,
        // and asks this activity to show or hide the overlay loader while its requests run.
        mPaymentMethodCardViewBottomSheet.setPaymentMethodCardViewBottomSheetListener(
            new PaymentMethodCardViewBottomSheetListener() {
                @Override
                public void onPaymentMethodDeleted(DrndPaymentMethod paymentMethod) {
                    // Looks for the first card view whose data id matches the deleted method;
                    // breaking right after removeView keeps the index loop from reading past the
                    // shrunken child list.
                    final int childCount = mSavedCardsContainer.getChildCount();
                    for(int i=0; i<childCount; i++) {
                        if(mSavedCardsContainer.getChildAt(i) instanceof UpdatePaymentMethodCardView) {
                            UpdatePaymentMethodCardView updatePaymentMethodCardView = (UpdatePaymentMethodCardView)mSavedCardsContainer.getChildAt(i);

                            if(updatePaymentMethodCardView.getData() != null && updatePaymentMethodCardView.getData().id.equals(paymentMethod.id)) {
                                mSavedCardsContainer.removeView(updatePaymentMethodCardView);

                                // Clears the selection so the save button cannot return a card
                                // that no longer exists.
                                if(mSelectedPaymentMethod != null && mSelectedPaymentMethod.id.equals(paymentMethod.id)) {
                                    mSelectedPaymentMethod = null;
                                }

                                // Removing the last card shows the empty state text.
                                if(mSavedCardsContainer.getChildCount() == 0) {
                                    mSavedCardsNoContentView.setVisibility(View.VISIBLE);
                                }

                                break;
                            }
                        }
                    }

                    // The deletion is broadcast locally as Gson JSON whether or not a matching
                    // card view was found.
                    Intent broadcastIntent = new Intent("com.dalrador.checkout.billing.card.deleted");
                    broadcastIntent.putExtra("data", Dalrador.mGson.toJson(paymentMethod));

                    LocalBroadcastManager.getInstance(UpdatePaymentMethodActivity.this).sendBroadcast(broadcastIntent);

                    mPaymentMethodCardViewBottomSheet.dismiss();
                    mOverlayLoader.hide();
                }

                @Override
                public void onPaymentMethodDefaultChanged(DrndPaymentMethod paymentMethod) {
                    // Exactly the card whose id matches becomes default and every other card view
                    // with data is cleared; views without data are left untouched.
                    final int childCount = mSavedCardsContainer.getChildCount();
                    for(int i=0; i<childCount; i++) {
                        if(mSavedCardsContainer.getChildAt(i) instanceof UpdatePaymentMethodCardView) {
                            UpdatePaymentMethodCardView updatePaymentMethodCardView = (UpdatePaymentMethodCardView)mSavedCardsContainer.getChildAt(i);

                            if(updatePaymentMethodCardView.getData()!=null) {
                                if (updatePaymentMethodCardView.getData().id.equals(paymentMethod.id)) {
                                    updatePaymentMethodCardView.setIsDefault(true);
                                } else {
                                    updatePaymentMethodCardView.setIsDefault(false);
                                }
                            }                        }
                    }

                    mPaymentMethodCardViewBottomSheet.dismiss();
                    mOverlayLoader.hide();
                }

                @Override
                public void showLoader() {
                    mOverlayLoader.show();
                }

                @Override
                public void hideLoader() {
                    mOverlayLoader.hide();
                }
            }
        );

        // The new card screen is started for a result under UPDATE_PAYMENT_INFO, which
        // onActivityResult handles.
        mAddNewCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                    PaymentInformationActivity.newIntent(
                        UpdatePaymentMethodActivity.this,
                        mPaymentFlow,
                        mIsFirstUseFlow
                    ),
                    RequestCodes.UPDATE_PAYMENT_INFO.getCode()
                );
            }
        });

        mGooglePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google Pay passes no method, so returnResults sets RESULT_OK without a data
                // extra.
                returnResults(CheckoutInfo.PaymentType.GOOGLE_PAY, null);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedPaymentMethod != null) {
                    // An expired card keeps the user on this screen with a toast rather than
                    // returning it.
                    if(mSelectedPaymentMethod.card.isCardExpired())  {
                        Toast.makeText(UpdatePaymentMethodActivity.this,
                                R.string.checkout__update_payment__card_expired_select_new_message,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // ReviewOrderActivity is started before returnResults finishes this
                        // activity, so the review screen takes its place.
                        if(mIsFirstUseFlow) {
                            startActivity(ReviewOrderActivity.newIntent(UpdatePaymentMethodActivity.this));
                        }

                        // The chosen card is stored on the shared checkout state before the result
                        // is returned.
                        CheckoutInfo.getInstance().paymentMethod = mSelectedPaymentMethod;
                        returnResults(CheckoutInfo.PaymentType.CREDIT_CARD, mSelectedPaymentMethod);
                    }
                } else {
                    Toast.makeText(UpdatePaymentMethodActivity.this,
                            R.string.checkout__update_payment__no_card_selected_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Asynchronous; the loading view stays visible until the response is rendered or the
        // request fails.
        getSavedCards();

        // Only offer Google Pay in the payment method flow
        if(mPaymentFlow != null && mPaymentFlow.equals("payment_flow_payment_method")) {
            // The task result says whether Google Pay can be used; a failed task hides the option.
            GooglePayUtils.initializeGooglePay(this, new OnCompleteListener<Boolean>()
            {
                @Override
                public void onComplete(Task<Boolean> task)
                {
                    if (task.isSuccessful())
                    {
                        setGooglePayAvailable(task.getResult());
                    }
                    else
                    {
                        setGooglePayAvailable(false);
                    }
                }
            });
        }
    }

    private void setGooglePayAvailable(Boolean result) {
        // If isReadyToPay returned `true`, show the button. Otherwise, hide it.
        DLog.i("isReadyToPay check finished, result: " + result);
        // A null result is treated as unavailable, which also avoids unboxing a null Boolean.
        if (result != null && result) {
            mGooglePayLayout.setVisibility(View.VISIBLE);
        } else {
            mGooglePayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading view, then on success parses the body as a JSON array of payment methods
     * and renders it; on failure only logs, and onFailureCompletion hides the loading view.
     */
    private void getSavedCards() {
        mSavedCardsLoadingCardsView.setVisibility(View.VISIBLE);

        Request.get(this, Endpoints.Companion.getPaymentMethods(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                DrndPaymentMethod[] paymentMethods = Dalrador.mGson.fromJson(responseString, DrndPaymentMethod[].class);
                renderSavedCards(paymentMethods);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("onFailure for getSavedCards: " + responseString);
            }

            @Override
            protected void onFailureCompletion() {
                mSavedCardsLoadingCardsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the container first, so rendering again replaces the cards instead of appending
     * duplicates; an empty array shows the empty state text.
     */
    private void renderSavedCards(DrndPaymentMethod[] paymentMethods) {
        mSavedCardsContainer.removeAllViews();

        if(paymentMethods.length > 0) {
            CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();

            String currentSelectedPaymentId = null;
            // Remembers the card already chosen in this checkout so its view can be shown
            // selected.
            if(checkoutInfo.paymentMethod!=null) {
                currentSelectedPaymentId = checkoutInfo.paymentMethod.id;
            }

            mSavedCardsNoContentView.setVisibility(View.GONE);
            // One listener instance is shared by every card view built below.
            PaymentMethodSelectedListener paymentMethodSelectedListener = new PaymentMethodSelectedListener() {
                @Override
                public void onCardSelected(DrndPaymentMethod selectedPaymentMethod) {
                    mSelectedPaymentMethod = selectedPaymentMethod;

                    final int childCount = mSavedCardsContainer.getChildCount();
                    for(int i=0; i<childCount; i++) {
                        if(mSavedCardsContainer.getChildAt(i) instanceof UpdatePaymentMethodCardView) {
                            UpdatePaymentMethodCardView updatePaymentMethodCardView = (UpdatePaymentMethodCardView) mSavedCardsContainer.getChildAt(i);

                            // Deselects every other card, including views without data, so at most
                            // one card appears selected; the tapped view itself is left as it is.
                            if(updatePaymentMethodCardView.getData() == null || !updatePaymentMethodCardView.getData().id.equals(selectedPaymentMethod.id)) {
                                updatePaymentMethodCardView.setCardSelected(false);
                            }
                        }
                    }
                }

                @Override
                public void onContentOptionsSelected(DrndPaymentMethod contentPaymentMethod) {
                    // For example, two taps 200 ms apart: the first sets the flag and shows the
                    // sheet, the second finds the flag set and is ignored; a tap after 500 ms
                    // opens it again.
                    if(!mOpeningBottomSheet) {
                        mOpeningBottomSheet = true;
                        mPaymentMethodCardViewBottomSheet.setData(contentPaymentMethod);
                        mPaymentMethodCardViewBottomSheet.show(getSupportFragmentManager(), "payment_method_card_view_bottom_sheet");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOpeningBottomSheet = false;
                            }
                        }, 500);
                    }
                }
            };

            for(DrndPaymentMethod paymentMethod : paymentMethods) {
                UpdatePaymentMethodCardView updatePaymentMethodCardView = new UpdatePaymentMethodCardView(this);
                updatePaymentMethodCardView.setData(paymentMethod);
                updatePaymentMethodCardView.setPaymentMethodSelectedListener(paymentMethodSelectedListener);

                // When CheckoutInfo has no payment method the id is null, equals returns false,
                // and no card is preselected.
                if(paymentMethod.id.equals(currentSelectedPaymentId)) {
                    updatePaymentMethodCardView.setCardSelected(true);
                }

                mSavedCardsContainer.addView(updatePaymentMethodCardView);
            }
        } else {
            mSavedCardsNoContentView.setVisibility(View.VISIBLE);
        }

        // Hides the loading view on the success path, which onFailureCompletion covers for
        // failures.
        mSavedCardsLoadingCardsView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // fromInt maps the raw request code back to the enum; a null result skips handling.
        RequestCodes requestCodes = RequestCodes.fromInt(requestCode);
        if(requestCodes != null) {
            switch (requestCodes) {
                case UPDATE_PAYMENT_INFO: {
                    // A cancelled new card screen leaves this activity open so the user can choose
                    // again; on success the returned JSON is parsed and passed straight back.
                    if(resultCode == RESULT_OK) {
                        DrndPaymentMethod paymentMethod = Dalrador.mGson.fromJson(data.getStringExtra("data"), DrndPaymentMethod.class);
                        returnResults(CheckoutInfo.PaymentType.CREDIT_CARD, paymentMethod);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Records the payment type on the CheckoutInfo singleton and saves it as a preference, then
     * finishes with RESULT_OK, adding the method as Gson JSON under "data" only when one is given.
     */
    private void returnResults(CheckoutInfo.PaymentType paymentType, DrndPaymentMethod newPaymentMethod) {
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        if(checkoutInfo != null) {
            checkoutInfo.paymentType = paymentType;
            CheckoutInfo.savePaymentTypePreference(this, paymentType);
        }

        if(newPaymentMethod != null) {
            Intent result = new Intent();
            result.putExtra("data", Dalrador.mGson.toJson(newPaymentMethod));

            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }
}
