/*
 * Builds the review screen from the CheckoutInfo singleton and drives it through
 * ReviewOrderActivityViewModel. onCreate wires the user's actions (changing payment, buying
 * points, accepting terms, swiping the slider) into view model calls. initViewModel binds every
 * piece of view state the view model exposes to a view id, and renderCheckoutInfo then seeds the
 * view model with the items, shipping address and payment method, so it must run after
 * initViewModel. The view model calls back through the callback given to init to format points,
 * prices and card text, to show error snackbars and to report each request's success or failure.
 * In the success handlers the first checkout item stands for the whole order.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.models.OrderInformationResponse;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.checkout.viewmodels.ReviewOrderActivityViewModel;
import com.dalrador.androidnative.checkout.views.CartItemView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ShippingInformationFragment;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.ShippingInformationView;
import com.dalrador.androidnative.core.views.SubmitSliderView;

import java.util.ArrayList;

/**
 * Last checkout step: shows the items, the shipping address (core's ShippingInformationFragment,
 * which edits it through ShippingInformationActivity), the payment method and the cash or points
 * totals held by ReviewOrderActivityViewModel, and places the order, bid or raffle entry when the
 * slider is swiped. On success the matching local broadcast is sent and the receipt (or, for a
 * featured raffle, the raffle confirmation) replaces this screen.
 */
public class ReviewOrderActivity extends BaseDalradorActivity {

    /**
     * Assigned in initViewModel; the checkbox and slider listeners set earlier in onCreate only
     * read it when the user acts, which is after initViewModel has run.
     */
    private ReviewOrderActivityViewModel mViewModel;
    /**
     * Kept so the shipping observer can reach the fragment's view and push each new address into
     * it.
     */
    private ShippingInformationFragment mShippingInformationFragment;
    /**
     * Anchor view for every error snackbar the view model asks for.
     */
    private LinearLayout mRootLayout;
    private SubmitSliderView mSubmitSlider;
    private OverlayLoader mOverlayLoader;

    /**
     * Carries no extras: the screen reads everything from the CheckoutInfo singleton, so that must
     * be filled before this screen starts.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ReviewOrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_review_order_activity));

        mRootLayout = findViewById(R.id.review_order_root_layout);
        mSubmitSlider = findViewById(R.id.review_order_submit_slider);
        mOverlayLoader = findViewById(R.id.review_order_overlay_loader);

        // A new fragment is made on every onCreate and replaces whatever the container held;
        // commitNow applies the replace at once instead of on a later pass.
        mShippingInformationFragment = ShippingInformationFragment.newInstance();
        mShippingInformationFragment.setShippingInformationCallback(new ShippingInformationFragment.ShippingInformationCallback() {
            @Override
            public void onShippingInformationUpdate(ShippingInformation shippingInformation) {
                // An address reported by the fragment goes to the view model, whose shipping
                // LiveData then re-emits it to the observer in initViewModel.
                mViewModel.setShippingInfo(shippingInformation);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.review_order_shipping_information_fragment_container, mShippingInformationFragment)
                .commitNow();

        View.OnClickListener changePaymentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auction bids use the setup-intent flow and every other checkout the
                // payment-method flow. CheckoutInfo is read at tap time, so the choice follows the
                // checkout as it is then.
                String paymentFlow = CheckoutUtils.isAuctionBid(CheckoutInfo.getInstance())
                        ? CheckoutUtils.VALUE_PAYMENT_FLOW_SETUP_INTENT : CheckoutUtils.VALUE_PAYMENT_FLOW_PAYMENT_METHOD;
                // The chosen card comes back in onActivityResult under UPDATE_PAYMENT_INFO.
                startActivityForResult(UpdatePaymentMethodActivity.newIntent(ReviewOrderActivity.this, paymentFlow, false, true),
                        RequestCodes.UPDATE_PAYMENT_INFO.getCode());
            }
        };
        // The change and add containers share one listener; the view model's visibility LiveData
        // decides which of the two is on screen.
        findViewById(R.id.review_order_payment_change_container).setOnClickListener(changePaymentListener);
        findViewById(R.id.review_order_payment_add_container).setOnClickListener(changePaymentListener);

        findViewById(R.id.review_order_buy_more_points_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.Store.launchPointsBundleActivityIntent(ReviewOrderActivity.this);
            }
        });

        ((CheckBox) findViewById(R.id.review_order_terms_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The acceptance is kept in the view model; the checkbox is only visible when
                // renderCheckoutInfo sets termsRequired.
                mViewModel.setTermsAccepted(isChecked);
            }
        });

        mSubmitSlider.setOnSubmitListener(new SubmitSliderView.SubmitSliderViewListener() {
            @Override
            public void onSlideComplete() {
                // The view model validates and sends the request; its outcome returns through one
                // of the handle methods of the callback given in initViewModel.
                mViewModel.validateDataAndPlaceOrder();
            }

            @Override
            public void onSlideProgress(float progress) {
            }
        });

        // Order matters: renderCheckoutInfo writes termsRequired and the items into mViewModel, so
        // the view model must exist and be initialised first.
        initViewModel();
        renderCheckoutInfo();
    }

    private void initViewModel() {
        // ViewModelProvider scoped to this activity hands back the same view model across
        // configuration changes, while init receives a new callback tied to this activity instance
        // on every onCreate.
        mViewModel = new ViewModelProvider(this).get(ReviewOrderActivityViewModel.class);
        mViewModel.init(CheckoutRepository.getInstance(), new ReviewOrderActivityViewModel.ReviewOrderActivityViewCallback() {
            @Override
            public String formatPoints(int points) {
                // The number is formatted for the locale by LocaleUtils, then put into the points
                // suffix string resource.
                return getResources().getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(points));
            }

            @Override
            public String formatPrice(int amount, String currency) {
                return LocaleUtils.Companion.formatCurrency(amount, currency);
            }

            @Override
            public void makeNotification(int message) {
                // Resolves the string resource and shows it through the String overload, so every
                // notification appears as an ERROR snackbar.
                makeNotification(getResources().getString(message));
            }

            @Override
            public void makeNotification(String message) {
                new CustomSnackbarBuilder(ReviewOrderActivity.this, mRootLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(message)
                        .create().show();
            }

            @Override
            public void handleCreateOrderSuccess(String responseString) {
                // Order responses are wrapped: only the data field of OrderInformationResponse is
                // used.
                OrderInformation order = Dalrador.mGson.fromJson(responseString, OrderInformationResponse.class).data;
                Intent orderPlaced = new Intent("com.dalrador.checkout.order.placed");
                // The listing, when present, is serialised back to JSON for the extra, so
                // receivers get a string rather than an object.
                if (order.listing != null) {
                    orderPlaced.putExtra("data", Dalrador.mGson.toJson(order.listing));
                }
                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(orderPlaced);

                // finish removes the review screen so going back from the receipt does not return
                // to an order that is already placed.
                startActivity(OrderReceiptActivity.newIntent(ReviewOrderActivity.this, order, true, getCheckoutItems().get(0)));
                finish();
            }

            @Override
            public void handleCreateOrderFailure(String responseString) {
                // The response body is ignored; every order failure shows the same generic
                // message.
                makeNotification(R.string.checkout__place_order__place_order_error_message);
            }

            @Override
            public void handlePlaceBidFailure(String responseString) {
                // Bid failures show the same generic message as order failures, whatever the body
                // says.
                makeNotification(R.string.checkout__place_order__place_order_error_message);
            }

            @Override
            public void handlePlaceBidSuccess(String responseString) {
                // Unlike an order response, a bid response is parsed directly as BidInformation,
                // with no wrapper.
                BidInformation bid = Dalrador.mGson.fromJson(responseString, BidInformation.class);
                StoreItem auction = getCheckoutItems().get(0);
                Intent bidPlaced = new Intent("com.dalrador.checkout.auction.bid.placed");
                // The bid broadcast carries only the auction's id.
                bidPlaced.putExtra("id", auction.id);
                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(bidPlaced);

                startActivity(OrderReceiptActivity.newIntent(ReviewOrderActivity.this, bid, true, auction));
                finish();
            }

            @Override
            public void handlePurchaseRaffleTicketSuccess(String responseString) {
                // The raw response is parsed for the next screen, while the broadcast below passes
                // it on as an unparsed string.
                StoreItem.RaffleTicketOrder raffleTicketOrder = Dalrador.mGson.fromJson(responseString, StoreItem.RaffleTicketOrder.class);
                StoreItem raffle = getCheckoutItems().get(0);
                Intent ticketPurchased = new Intent("com.dalrador.checkout.raffle.ticket.purchased");
                ticketPurchased.putExtra("id", raffle.id);
                ticketPurchased.putExtra("data", responseString);
                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(ticketPurchased);

                // A raffle reached from the featured raffles goes to their confirmation screen;
                // any other raffle goes to the standard receipt.
                if (mViewModel.isFromFeaturedRaffle()) {
                    startActivity(FeaturedRafflesConfirmationActivity.newIntent(ReviewOrderActivity.this, raffleTicketOrder));
                } else {
                    startActivity(OrderReceiptActivity.newIntent(ReviewOrderActivity.this, raffleTicketOrder, true, raffle, false));
                }
                finish();
            }

            @Override
            public void handlePurchaseRaffleTicketFailure(String responseString) {
                // Raffle failures also show the generic place-order message and ignore the body.
                makeNotification(R.string.checkout__place_order__place_order_error_message);
            }

            @Override
            public String formatCreditCardDetailText(String cardHeaderText, String last4) {
                // Combines the header text and the last four digits through the same placeholder
                // string that UpdatePaymentMethodCardView fills with the card brand.
                return getResources().getString(R.string.checkout__payment_information__card_number_placeholder, cardHeaderText, last4);
            }

            @Override
            public String getCreditCardHeaderText() {
                return getResources().getString(R.string.checkout__payment_information__credit_card_title);
            }
        });

        mViewModel.getShippingInfo().observe(this, new Observer<ShippingInformation>() {
            @Override
            public void onChanged(ShippingInformation shippingInformation) {
                // The fragment's view is null while it is not created; then this address is not
                // pushed into the fragment's view.
                View fragmentView = mShippingInformationFragment.getView();
                if (fragmentView != null) {
                    ((ShippingInformationView) fragmentView.findViewById(com.dalrador.androidnative.core.R.id.shipping_info_view)).setData(shippingInformation);
                }
            }
        });

        // Each bindVisibility pairs a LiveData with a view id; the view is looked up again on
        // every change.
        bindVisibility(mViewModel.getShippingAddressContainerVisibility(), R.id.review_order_shipping_container);

        // Payment
        bindVisibility(mViewModel.getPaymentContainerVisibility(), R.id.review_order_payment_container);
        mViewModel.getPaymentContainerBackground().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer drawableResId) {
                findViewById(R.id.review_order_payment_container).setBackgroundResource(drawableResId);
            }
        });
        bindVisibility(mViewModel.getPaymentInfoLabelContainerVisibility(), R.id.review_order_payment_label_container);
        bindVisibility(mViewModel.getPaymentInfoChangeContainerVisibility(), R.id.review_order_payment_change_container);
        bindVisibility(mViewModel.getPaymentInfoAddContainerVisibility(), R.id.review_order_payment_add_container);
        bindText(mViewModel.getPaymentInfoTypeText(), R.id.review_order_payment_type_text);
        bindText(mViewModel.getPaymentInfoDetailText(), R.id.review_order_payment_detail_text);
        bindVisibility(mViewModel.getPaymentInfoDetailTextVisibility(), R.id.review_order_payment_detail_text);
        bindVisibility(mViewModel.getPaymentInfoDetailIconVisibility(), R.id.review_order_payment_detail_icon);
        mViewModel.getPaymentInfoDetailIcon().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer drawableResId) {
                ((ImageView) findViewById(R.id.review_order_payment_detail_icon)).setImageResource(drawableResId);
            }
        });
        // The view model supplies a colour resource id, which bindTextColor resolves to a colour.
        bindTextColor(mViewModel.getPaymentInfoAddPaymentTextColor(), R.id.review_order_payment_add_text);

        // Cash summary
        bindVisibility(mViewModel.getOrderSummaryContainerLayoutVisibility(), R.id.review_order_order_summary_container);
        bindVisibility(mViewModel.getCurrencyLinearLayoutVisibility(), R.id.review_order_currency_container);
        bindText(mViewModel.getSubtotalPriceText(), R.id.review_order_subtotal_text);
        bindVisibility(mViewModel.getShippingPriceContainerVisibility(), R.id.review_order_shipping_price_container);
        bindText(mViewModel.getShippingPriceText(), R.id.review_order_shipping_price_text);
        bindVisibility(mViewModel.getTaxVisibilityy(), R.id.review_order_tax_container);
        bindText(mViewModel.getTaxPriceText(), R.id.review_order_tax_text);
        bindText(mViewModel.getTotalPriceText(), R.id.review_order_total_text);

        // Points summary
        bindVisibility(mViewModel.getPointsLinearLayoutVisibility(), R.id.review_order_points_container);
        // The subtotal label is a plural picked by item count, which is passed both as the
        // quantity and as the format argument: a count of 1 picks the singular form, a count of 3
        // the plural form with 3 in it.
        mViewModel.getPointSubtotalLabelTextView().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                ((TextView) findViewById(R.id.review_order_points_subtotal_label)).setText(getResources().getQuantityString(
                        R.plurals.checkout__place_order__order_summary_points_subtotal_title, itemCount, itemCount));
            }
        });
        bindText(mViewModel.getPointSubtotalTextView(), R.id.review_order_points_subtotal_text);
        bindVisibility(mViewModel.getPointsBalanceLinearLayoutVisibility(), R.id.review_order_points_balance_container);
        bindText(mViewModel.getPointsCurrentBalanceText(), R.id.review_order_points_current_balance_text);
        bindText(mViewModel.getPointPointsAfterPurchaseTextView(), R.id.review_order_points_after_purchase_text);
        bindTextColor(mViewModel.getPointPointsAfterPurchaseTextColor(), R.id.review_order_points_after_purchase_text);
        bindTextColor(mViewModel.getPointPointsAfterPurchaseLabelColor(), R.id.review_order_points_after_purchase_label);
        bindVisibility(mViewModel.getPointsNegativeWarningLinearLayoutVisibility(), R.id.review_order_points_warning_container);
        // The warning arrives as a string resource id and is set as such, not as text.
        mViewModel.getPointsNegativeWarningText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer stringResId) {
                ((TextView) findViewById(R.id.review_order_points_warning_text)).setText(stringResId);
            }
        });
        bindVisibility(mViewModel.getBuyMoreButtonVisibility(), R.id.review_order_buy_more_points_button);

        // Submission
        bindVisibility(mViewModel.getSubmitSliderVisibility(), R.id.review_order_submit_slider);
        mViewModel.getSubmitSliderText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer stringResId) {
                // The slider shows a new hint from its next reset.
                mSubmitSlider.setHintText(stringResId);
                mSubmitSlider.reset();
            }
        });
        // The loader goes away only when no order was sent or the request failed, so the slider
        // is handed back for another try.
        mViewModel.getOverlayLoaderVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                // Only VISIBLE shows the loader; GONE and INVISIBLE both hide it.
                if (visibility == View.VISIBLE) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                    mSubmitSlider.reset();
                }
            }
        });
        // The Void LiveData works as an event: each emission sends the points-changed broadcast,
        // which carries no data beyond its action.
        mViewModel.getSendUpdatePointsBroadcast().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                LocalBroadcastManager.getInstance(ReviewOrderActivity.this).sendBroadcast(new Intent("com.dalrador.checkout.points.changed"));
            }
        });
    }

    /**
     * Shows the items read-only and hands them to the view model. The saved shipping address and
     * default card are looked up only when the order needs one that CheckoutInfo does not hold yet,
     * so a choice made earlier in this checkout is kept.
     */
    private void renderCheckoutInfo() {
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        ArrayList<StoreItem> items = getCheckoutItems();

        LinearLayout itemsContainer = findViewById(R.id.review_order_items_container);
        for (StoreItem item : items) {
            // Each item gets a read-only receipt-mode row without a divider. The container is not
            // cleared first, so this runs once per onCreate.
            CartItemView cartItemView = new CartItemView(this);
            cartItemView.setReceiptModeEnabled(true);
            cartItemView.showDivider(false);
            cartItemView.setData(item);
            itemsContainer.addView(cartItemView);
        }

        // An empty list gives a null first item.
        StoreItem firstItem = items.isEmpty() ? null : items.get(0);
        // Terms are required only for a raffle purchase whose first item has a non-empty terms
        // URL: a raffle with an empty termsUrl needs no acceptance, and its terms container stays
        // hidden.
        mViewModel.termsRequired = CheckoutUtils.isRafflePurchase(checkoutInfo) && firstItem.termsUrl != null && !firstItem.termsUrl.isEmpty();
        // Set once here rather than through a LiveData, since it depends only on the items.
        findViewById(R.id.review_order_terms_container).setVisibility(mViewModel.termsRequired ? View.VISIBLE : View.GONE);

        // The view model receives the same list that is shown above.
        mViewModel.setStoreItems(items);

        // A saved address is looked up only when shippable items have none, and a saved card only
        // when cash items have no valid method. A points-only order with nothing to ship skips the
        // lookup and passes CheckoutInfo's address and payment, null or not, straight to the view
        // model.
        if ((checkoutInfo.hasShippableItems() && checkoutInfo.shippingInfo == null)
                || (checkoutInfo.hasCashItems() && !checkoutInfo.hasValidPaymentMethod())) {
            mViewModel.lookupSavedCheckoutInfo();
        } else {
            mViewModel.setShippingInfo(checkoutInfo.shippingInfo);
            mViewModel.setPaymentInfo(checkoutInfo.paymentMethod);
        }
    }

    /**
     * A points bundle being bought stands in for the store items.
     */
    private ArrayList<StoreItem> getCheckoutItems() {
        // A new list is built on every call, so callers may keep or change it without touching
        // CheckoutInfo.
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        ArrayList<StoreItem> items = new ArrayList<>();
        // The bundle is used only when the flag is set and the bundle exists; if neither it nor
        // store items are present, the list is empty.
        if (checkoutInfo.purchasingPointsBundle && checkoutInfo.pointsBundle != null) {
            items.add(checkoutInfo.pointsBundle);
        } else if (checkoutInfo.storeItems != null) {
            items.addAll(checkoutInfo.storeItems);
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for UPDATE_PAYMENT_INFO changes the payment; a cancelled result leaves
        // the current method in place.
        if (RequestCodes.fromInt(requestCode) == RequestCodes.UPDATE_PAYMENT_INFO && resultCode == RESULT_OK) {
            // Google Pay comes back without a card.
            DrndPaymentMethod paymentMethod = null;
            // The result's data extra carries the method as JSON; without it the view model is
            // given null.
            if (data != null && data.hasExtra("data")) {
                paymentMethod = Dalrador.mGson.fromJson(data.getStringExtra("data"), DrndPaymentMethod.class);
            }
            mViewModel.setPaymentInfo(paymentMethod);
        }
    }

    /**
     * The value must be one of View.VISIBLE, INVISIBLE or GONE, since it is passed straight to
     * setVisibility.
     */
    private void bindVisibility(LiveData<Integer> visibility, final int viewId) {
        visibility.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                findViewById(viewId).setVisibility(value);
            }
        });
    }

    /**
     * The text view is found by id on every change rather than cached.
     */
    private void bindText(LiveData<String> text, final int textViewId) {
        text.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                ((TextView) findViewById(textViewId)).setText(value);
            }
        });
    }

    /**
     * The LiveData holds a colour resource id, not a colour value; it is resolved through the
     * resources on each change.
     */
    private void bindTextColor(LiveData<Integer> colorResId, final int textViewId) {
        colorResId.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                ((TextView) findViewById(textViewId)).setTextColor(getResources().getColor(value));
            }
        });
    }
}
