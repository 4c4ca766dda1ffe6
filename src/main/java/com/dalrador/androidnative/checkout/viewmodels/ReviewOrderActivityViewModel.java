/*
 * Drives the order-review screen by turning the shared CheckoutInfo singleton and the chosen store
 * items into LiveData values (texts, resource ids, visibilities) that the view observes, then
 * sends the final purchase request. The view calls init first, then setStoreItems,
 * setShippingInfo, setPaymentInfo, lookupSavedCheckoutInfo and the terms and Google Pay setters.
 * Several of these re-run determineSliderButtonVisibility, which shows the submit slider only once
 * shipping, payment, terms and points-balance checks pass. When the slider is moved,
 * validateDataAndPlaceOrder routes to a cash order (or a Google Pay request event), a points
 * order, an auction bid or a raffle ticket purchase, each built from getRequestParams and sent
 * through CheckoutRepository. Results return through ReviewOrderActivityViewCallback, and the
 * overlay loader shown at submit is hidden when validation stops the order or a request fails.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.enums.PaymentTypes;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Headers;

/***
 * Basic ViewModel class used with the ReviewOrderActivity
 */
public class ReviewOrderActivityViewModel extends ViewModel {

    /**
     * Used as the prefix of the exception messages passed to RavenUtils.reportError, so reports
     * name this class.
     */
    private static final String TAG = ReviewOrderActivityViewModel.class.getSimpleName();
    /**
     * Set once by init; every network call (orders, bids, raffle tickets, membership lookup) goes
     * through it, so those methods throw a NullPointerException if called before init.
     */
    private CheckoutRepository mRepo;
    /**
     * The attached view; it is replaced on each init call, and each use below checks it for null,
     * so callbacks and view-formatted texts are skipped while it is unset.
     */
    private ReviewOrderActivityViewCallback mViewCallback;

    /**
     * Gates the slider for Google Pay cash orders; setIsGooglePlayReady writes it and re-evaluates
     * the slider, while writing this public field directly does not.
     */
    public boolean mIsGooglePlayReady = false;
    /**
     * When true, the slider stays hidden until setTermsAccepted(true) is called; changing this
     * field alone does not re-run determineSliderButtonVisibility.
     */
    public boolean termsRequired = false;

    /***
     * Init the viewmodel for the ReviewOrderActivity class
     * @param repo the CheckoutRepository to make API calls from
     * @param viewCallback the View's callback for this ViewModel
     */
    public void init(CheckoutRepository repo, ReviewOrderActivityViewCallback viewCallback) {
        // Only the first call stores the repository. Every call replaces the view callback, so
        // results go to the current view.
        mViewCallback = viewCallback;
        if (mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    /**
     * Payment section state: the type label shown for Google Pay or a credit card, filled by
     * setPaymentInfo.
     */
    private MutableLiveData<String> mPaymentInfoTypeText = new MutableLiveData<String>();
    private MutableLiveData<String> mPaymentInfoDetailText = new MutableLiveData<String>();
    /**
     * This and the other Integer visibility holders carry View.VISIBLE or View.GONE constants for
     * the view to apply as is.
     */
    private MutableLiveData<Integer> mPaymentInfoDetailTextVisibility = new MutableLiveData<Integer>();
    /**
     * Holds a drawable resource id taken from PaymentTypes, not a bitmap.
     */
    private MutableLiveData<Integer> mPaymentInfoDetailIcon = new MutableLiveData<Integer>();
    /**
     * Colour resource id for the "add payment" text: red in the error state from
     * setPaymentInfo(null), green in the neutral prompt from lookupSavedCheckoutInfo.
     */
    private MutableLiveData<Integer> mPaymentInfoAddPaymentTextColor = new MutableLiveData<Integer>();

    /**
     * Currency texts already formatted by LocaleUtils from cent amounts in displayCashPriceData.
     */
    private MutableLiveData<String> mSubtotalPriceText = new MutableLiveData<String>();
    private MutableLiveData<String> mShippingPriceText = new MutableLiveData<String>();
    private MutableLiveData<String> mTaxPriceText = new MutableLiveData<String>();
    private MutableLiveData<String> mTotalPriceText = new MutableLiveData<String>();

    /**
     * Set to GONE by displayPointsValues when the running points total is zero.
     */
    private MutableLiveData<Integer> mOrderSummaryContainerLayoutVisibility = new MutableLiveData<Integer>();

    /**
     * Formatted current points balance, written both by updateUserPoints and by
     * displayPointsValues.
     */
    private MutableLiveData<String> mPointsCurrentBalanceText = new MutableLiveData<String>();

    /**
     * Holds the number of items being bought (an auction bid counts as one), not a string
     * resource, for the view to build its label from.
     */
    private MutableLiveData<Integer> mPointSubtotalLabelText = new MutableLiveData<Integer>();
    private MutableLiveData<String> mPointSubtotalText = new MutableLiveData<String>();
    /**
     * Formatted balance left after the purchase; it can be negative, e.g. "-200".
     */
    private MutableLiveData<String> mPointPointsAfterPurchaseText = new MutableLiveData<String>();

    /**
     * Colour resource ids: red when the balance after purchase is below zero, neutral otherwise.
     */
    private MutableLiveData<Integer> mPointPointsAfterPurchaseTextColor = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPointPointsAfterPurchaseLabelColor = new MutableLiveData<Integer>();

    private MutableLiveData<Integer> mShippingAddressContainerVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mShippingPriceContainerVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPaymentInfoChangeContainerVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPaymentInfoAddContainerVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPaymentInfoLabelContainerVisibility = new MutableLiveData<Integer>();

    /**
     * VISIBLE while an order is being validated or sent; hidden when validation stops the order or
     * a request's onFailureCompletion runs.
     */
    private MutableLiveData<Integer> mOverlayLoaderVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mTaxVisibility = new MutableLiveData<Integer>();

    private MutableLiveData<Integer> mCurrencyLinearLayoutVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPointsLinearLayoutVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPointsBalanceLinearLayoutVisibility = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPointsNegativeWarningLinearLayoutVisibility = new MutableLiveData<Integer>();
    /**
     * String resource id for the warning row, either the not-enough-points message or the
     * raffle-ended message.
     */
    private MutableLiveData<Integer> mPointsNegativeWarningText = new MutableLiveData<Integer>();

    /**
     * Drawable resource id that switches between the normal and the error section background.
     */
    private MutableLiveData<Integer> mPaymentContainerBackground = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mPaymentContainerVisibility = new MutableLiveData<Integer>();
    /**
     * Updated with postValue rather than setValue, so the new value is delivered on a later
     * main-thread pass than the setValue calls around it.
     */
    private MutableLiveData<Integer> mBuyMorePointsVisibility = new MutableLiveData<>();

    /**
     * String resource id for the slider label, chosen by setStoreItems from the purchase kind.
     */
    private MutableLiveData<Integer> mSubmitSliderText = new MutableLiveData<Integer>();
    private MutableLiveData<Integer> mSubmitSliderVisibility = new MutableLiveData<Integer>();

    /**
     * Latest balance from updateUserPoints; it stays null until that request succeeds, and while
     * null the balance comparisons in displayPointsValues and determineSliderButtonVisibility are
     * skipped.
     */
    private MutableLiveData<Integer> mUserCurrentPoints = new MutableLiveData<Integer>();

    /**
     * Mirrors CheckoutInfo.shippingInfo for observers; written only through setShippingInfo with a
     * non-null value.
     */
    private MutableLiveData<ShippingInformation> shippingInformation = new MutableLiveData<>();

    /**
     * Fired with call() after a points order succeeds or a points bundle is bought, so the view
     * can refresh the shown balance.
     */
    private SingleLiveEvent<Void> mSendUpdatePointsBroadcast = new SingleLiveEvent<>();
    /**
     * Fired with call() when a Google Pay order is submitted; no order request is sent by this
     * class at that point.
     */
    private SingleLiveEvent<Void> mRequestGooglePayPayment = new SingleLiveEvent<>();

    private MutableLiveData<Integer> mPaymentInfoDetailIconVisibility = new MutableLiveData<>();

    private int mCyclesWithoutPointsLeft = 8;

    /**
     * Checked by determineSliderButtonVisibility when termsRequired is set, and sent as
     * is_terms_accepted with raffle purchases.
     */
    private boolean termsAccepted = false;

    // Whether the raffle being purchased is a featured raffle
    private boolean mIsFromFeaturedRaffle;

    /***
     * Sets the store items that are being purchased
     * @param storeItems the store items to set
     */
    public void setStoreItems(ArrayList<StoreItem> storeItems) {
        // A null or empty list changes nothing. Only the first item decides the price mode, and
        // points are tested before cash, so an item purchasable both ways is shown in points.
        if (storeItems != null && storeItems.size() > 0) {
            if (storeItems.get(0) != null && storeItems.get(0).isPurchasableByPoints()) {
                // The balance request is asynchronous: displayPointsValues runs at once with
                // whatever balance is cached (null the first time), and the request's success
                // handler runs it again with the fetched balance.
                updateUserPoints();
                displayPointsValues(storeItems);
            } else if (storeItems.get(0) != null && storeItems.get(0).isPurchasableByCash()) {
                displayCurrencyPrices(storeItems);
            }

            // Runs after the price display, so its shipping-price visibility replaces the GONE set
            // by displayPointsValues until that method runs again after the balance arrives.
            if(CheckoutUtils.isShippingRequired(storeItems)) {
                mShippingAddressContainerVisibility.setValue(View.VISIBLE);
                mShippingPriceContainerVisibility.setValue(View.VISIBLE);
            } else {
                // hide the shipping information container
                mShippingAddressContainerVisibility.setValue(View.GONE);
                mShippingPriceContainerVisibility.setValue(View.GONE);
            }

            // Auction is tested before raffle, so a checkout matching both gets the bid label.
            if (CheckoutUtils.isAuctionBid(CheckoutInfo.getInstance())) {
                mSubmitSliderText.setValue(R.string.store__auction__submit_bid_action_text);
            } else if (CheckoutUtils.isRafflePurchase(CheckoutInfo.getInstance())) {
                mSubmitSliderText.setValue(R.string.store__raffle__submit_ticket_purchase_action_text);
                // Only raffle purchases record the featured flag; for other kinds it keeps its
                // previous value (false initially).
                mIsFromFeaturedRaffle = storeItems.get(0).isFeaturedRaffle;
            } else {
                mSubmitSliderText.setValue(R.string.store__listing_swipe_to_place_order);
            }
        }
    }

    /***
     * Display the currency values of the CheckoutInfo
     */
    private void displayCurrencyPrices(ArrayList<StoreItem> storeItems) {
        // Switches the screen to the currency layout, hiding every points section including the
        // buy-more button.
        mCurrencyLinearLayoutVisibility.setValue(View.VISIBLE);
        mPointsLinearLayoutVisibility.setValue(View.GONE);
        mPointsBalanceLinearLayoutVisibility.setValue(View.GONE);
        mPointsNegativeWarningLinearLayoutVisibility.setValue(View.GONE);
        mBuyMorePointsVisibility.postValue(View.GONE);

        // Amounts come from the shared CheckoutInfo, not from storeItems; the list only supplies
        // the currency.
        final int subtotal = CheckoutInfo.getInstance().calculateCashPriceAmount();

        // tax is not added to the total
        final int tax;
        if (CheckoutInfo.getInstance().hasTaxableItems()) {
            tax = 0;
        } else {
            tax = 0;
        }

        final int shipping;
        // Shipping is counted only when CheckoutInfo reports shippable items, otherwise it is
        // zero.
        if (CheckoutInfo.getInstance().hasShippableItems()) {
            shipping = CheckoutInfo.getInstance().calculateShippingAmount();
        } else {
            shipping = 0;
        }

        // Example: subtotal 2500 and shipping 500 give a total of 3000 cents, which is then
        // formatted in the first item's currency.
        final int total = subtotal + shipping + tax;

        final String priceCurrency;
        // When called from updateUserPoints for a points bundle, the list holds just the bundle,
        // so the bundle's currency is used; an empty list gives a null currency.
        if (storeItems != null && !storeItems.isEmpty() && storeItems.get(0) != null) {
            priceCurrency = storeItems.get(0).getCurrency();
        } else {
            priceCurrency = null;
        }

        displayCashPriceData(subtotal, shipping, tax, total, priceCurrency);
    }

    /***
     * Display the cash price data for the current CheckoutInfo
     * @param subtotal the subtotal in cents
     * @param shipping the shipping total in cents
     * @param tax the tax total in cents
     * @param total the grand total in cents
     * @param priceCurrency the currency of the price data to format into
     */
    private void displayCashPriceData(int subtotal, int shipping, int tax, int total, String priceCurrency) {
        // Only the subtotal, shipping and total are displayed
        mSubtotalPriceText.setValue(LocaleUtils.Companion.formatCurrency(subtotal, priceCurrency));
        mShippingPriceText.setValue(LocaleUtils.Companion.formatCurrency(shipping, priceCurrency));
        mTotalPriceText.setValue(LocaleUtils.Companion.formatCurrency(total, priceCurrency));
    }

    /**
     * The card section is filled only for cash-only orders; carts with any points item, or no
     * CheckoutInfo, get the whole payment section hidden. For Google Pay the argument is ignored,
     * which is why lookupSavedCheckoutInfo passes null.
     */
    public void setPaymentInfo(DrndPaymentMethod paymentInfo) {
        final CheckoutInfo info = CheckoutInfo.getInstance();
        boolean hasPointsItems = false;

        if (info != null) {
            hasPointsItems = info.hasPointsItems();
        }

        if (info != null && info.hasCashItems() && !hasPointsItems) {
            if (info.paymentType == CheckoutInfo.PaymentType.GOOGLE_PAY) {
                mPaymentInfoTypeText.setValue(PaymentTypes.GooglePay.getDisplayName());
                mPaymentInfoDetailTextVisibility.setValue(View.GONE);
                mPaymentInfoDetailIcon.setValue(PaymentTypes.GooglePay.getIcon());
                mPaymentInfoDetailIconVisibility.setValue(View.VISIBLE);
                mPaymentInfoLabelContainerVisibility.setValue(View.VISIBLE);
                mPaymentContainerBackground.setValue(R.drawable.review_order_section_background_drawable);
                mPaymentInfoChangeContainerVisibility.setValue(View.VISIBLE);
                mPaymentInfoAddContainerVisibility.setValue(View.GONE);
            } else if (info.paymentType == CheckoutInfo.PaymentType.CREDIT_CARD) {
                if (paymentInfo == null) {
                    // Clearing the stored method means getRequestParams will send no
                    // stripe_payment_method_id, and the section switches to its error-styled "add
                    // payment" state.
                    CheckoutInfo.getInstance().paymentMethod = null;
                    mPaymentContainerBackground.setValue(R.drawable.review_order_section_error_background_drawable);
                    mPaymentInfoAddContainerVisibility.setValue(View.VISIBLE);
                    mPaymentInfoAddPaymentTextColor.setValue(R.color.deprecated_red_500);
                    mPaymentInfoLabelContainerVisibility.setValue(View.GONE);
                    mPaymentInfoChangeContainerVisibility.setValue(View.GONE);
                } else {
                    // Stored on the shared CheckoutInfo, where getRequestParams later reads its id
                    // for the order request.
                    CheckoutInfo.getInstance().paymentMethod = paymentInfo;

                    // The header and detail texts come from the view's formatting, so they are set
                    // only while a view is attached; the container states below are set either
                    // way.
                    if (mViewCallback != null) {
                        mPaymentInfoTypeText.setValue(mViewCallback.getCreditCardHeaderText());
                        // paymentInfo.card must be non-null here; the card's type display name and
                        // last four digits become the detail line.
                        mPaymentInfoDetailText.setValue(mViewCallback.formatCreditCardDetailText(paymentInfo.card.getTypeDisplayName(), paymentInfo.card.last4));
                        mPaymentInfoDetailTextVisibility.setValue(View.VISIBLE);
                        mPaymentInfoDetailIconVisibility.setValue(View.GONE);
                        mPaymentInfoLabelContainerVisibility.setValue(View.VISIBLE);
                    }

                    mPaymentContainerBackground.setValue(R.drawable.review_order_section_background_drawable);
                    mPaymentInfoChangeContainerVisibility.setValue(View.VISIBLE);
                    mPaymentInfoAddContainerVisibility.setValue(View.GONE);
                }
            }

            // The payment change can make the slider appear or disappear, so the checks are re-run
            // for every cash-only order, including payment types other than the two handled above.
            determineSliderButtonVisibility();
        } else {
            // Points or mixed carts have nothing to pay by card, so the whole payment area is
            // hidden.
            mPaymentInfoChangeContainerVisibility.setValue(View.GONE);
            mPaymentInfoAddContainerVisibility.setValue(View.GONE);
            mPaymentInfoLabelContainerVisibility.setValue(View.GONE);
            mPaymentContainerVisibility.setValue(View.GONE);
        }
    }

    /***
     * Display the currently selected points values (subtotal, current balance, balance after purchase)
     * @param storeItems The store items to collect pricing data from.
     */
    private void displayPointsValues(ArrayList<StoreItem> storeItems) {
        // Switches to the points layout; the currency rows are hidden.
        mCurrencyLinearLayoutVisibility.setValue(View.GONE);
        mPointsLinearLayoutVisibility.setValue(View.VISIBLE);
        mPointsBalanceLinearLayoutVisibility.setValue(View.VISIBLE);

        // Reads CheckoutInfo.storeItems rather than the argument to decide whether the address
        // section shows.
        if (CheckoutUtils.isShippingRequired(CheckoutInfo.getInstance().storeItems)) {
            mShippingAddressContainerVisibility.setValue(View.VISIBLE);
        } else {
            // Dont show Shipping Info section if nothing is being shipped
            mShippingAddressContainerVisibility.setValue(View.GONE);
        }
        // Points orders never show a shipping price row here.
        mShippingPriceContainerVisibility.setValue(View.GONE);

        int totalPurchasingPoints = 0;
        int totalPurchasingItems = 0;

        // Example: a raffle with 3 tickets at 100 points adds 300 points and 3 items; an auction
        // bid of 500 points adds 500 and sets the item count to exactly 1. Every item in the list
        // must be non-null.
        for (StoreItem item : storeItems) {
            if (item.isAuction()) {
                totalPurchasingPoints += item.bidPoints;
                totalPurchasingItems = 1; // An auction bid counts as a single item
            } else {
                if (item.isRaffle()) {
                    totalPurchasingPoints += item.pointsPerTicket * item.selectedQuantity;
                    totalPurchasingItems += item.selectedQuantity;
                } else {
                    totalPurchasingPoints += item.getPricePoints() * item.selectedQuantity;
                    totalPurchasingItems += item.selectedQuantity;
                }
            }
            if(totalPurchasingPoints==0)
                mOrderSummaryContainerLayoutVisibility.postValue(View.GONE);
        }

        // The count, not a resource id, is what the label holder carries.
        mPointSubtotalLabelText.postValue(totalPurchasingItems);


        int currentPointBalance=0;
        // Balance-dependent texts and colours are only computed once updateUserPoints has stored a
        // balance.
        if (mUserCurrentPoints != null && mUserCurrentPoints.getValue() != null) {
            currentPointBalance = mUserCurrentPoints.getValue();
            // Example: balance 1000 and purchase 1200 give -200, which turns the after-purchase
            // row red and shows the not-enough-points warning.
            int pointBalanceAfterPurchase = currentPointBalance - totalPurchasingPoints;
            if (mViewCallback != null) {
                mPointSubtotalText.setValue(mViewCallback.formatPoints(totalPurchasingPoints));
                mPointPointsAfterPurchaseText.setValue(mViewCallback.formatPoints(pointBalanceAfterPurchase));

                String currentPointsStr = "";
                if (mViewCallback != null && mUserCurrentPoints != null) {
                    if (mUserCurrentPoints.getValue() != null) {
                        currentPointsStr = mViewCallback.formatPoints(mUserCurrentPoints.getValue());
                    }
                }


                mPointsCurrentBalanceText.setValue(currentPointsStr);
            }

            if (pointBalanceAfterPurchase < 0) {
                mPointPointsAfterPurchaseLabelColor.setValue(R.color.deprecated_red_700);
                mPointPointsAfterPurchaseTextColor.setValue(R.color.deprecated_red_700);
                mPointsNegativeWarningText.postValue(R.string.checkout__place_order__order_summary_points_balance_warning_title);
                mPointsNegativeWarningLinearLayoutVisibility.setValue(View.VISIBLE);
            } else {
                mPointPointsAfterPurchaseLabelColor.setValue(R.color.neutral_800);
                mPointPointsAfterPurchaseTextColor.setValue(R.color.neutral_800);
                mPointsNegativeWarningLinearLayoutVisibility.setValue(View.GONE);
            }
        }


        determineSliderButtonVisibility();
    }

    /***
     * Determines whether we should display the slider button which is used to submit the checkout info to our services
     */
    public void determineSliderButtonVisibility() {
        // Checks run in a fixed order (shipping, payment, terms, points balance); the first
        // failing check hides the slider and returns, so later checks never run.
        final CheckoutInfo info = CheckoutInfo.getInstance();

        if (info == null) {
            return;
        }

        // Do we need shipping info, if yes, ensure it is available in the CheckoutInfo
        if (info.hasShippableItems() && info.shippingInfo == null) {
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        // Ensure we have payment info if this is a cash order
        if (info.hasCashItems()) {
            // Only check PaymentMethod if payment type is not Google Pay
            if (info.paymentType == CheckoutInfo.PaymentType.GOOGLE_PAY) {
                // Google Pay orders skip the payment-method check and depend only on the ready
                // flag.
                if (!mIsGooglePlayReady) {
                    mSubmitSliderVisibility.setValue(View.GONE);
                    return;
                }
            } else if (!info.hasValidPaymentMethod()) {
                mSubmitSliderVisibility.setValue(View.GONE);
                return;
            }
        }

        // Terms block the slider only when termsRequired has been set.
        if(termsRequired && !termsAccepted) { //required but not chosen
            mSubmitSliderVisibility.setValue(View.GONE);
            return;
        }

        // A points bundle purchase needs no points balance, so the slider shows and the buy-more
        // button is hidden.
        if(info.purchasingPointsBundle && info.pointsBundle != null) {
            mBuyMorePointsVisibility.postValue(View.GONE);
            mSubmitSliderVisibility.setValue(View.VISIBLE);
        } else {
            // We have all of our required information if purchasing points, ensure user has points
            long totalPointsNeeded = 0;
            for (StoreItem item : info.storeItems) {
                if (item.isRaffle()) {
                    totalPointsNeeded += item.pointsPerTicket * item.selectedQuantity;
                } else {
                    totalPointsNeeded += item.getPricePoints() * item.selectedQuantity;
                }
            }

            // If no balance has been fetched yet, neither visibility is touched, so the slider
            // keeps whatever state it had.
            if (mUserCurrentPoints != null && mUserCurrentPoints.getValue() != null) {
                // Example: balance 300 and 400 points needed give -100, so the buy-more button
                // shows and the slider is hidden.
                if ((mUserCurrentPoints.getValue()) - totalPointsNeeded < 0) {
                    mBuyMorePointsVisibility.postValue(View.VISIBLE);
                    mSubmitSliderVisibility.setValue(View.GONE);
                } else {
                    mBuyMorePointsVisibility.postValue(View.GONE);
                    mSubmitSliderVisibility.setValue(View.VISIBLE);
                }
            }
        }
    }

    /***
     * Handle the validation of data when the "submit slider" (slideToUnlockSubmitSlider) is moved.
     */
    public void validateDataAndPlaceOrder() {
        // The loader is shown first; branches that stop without sending a request hide it again,
        // while sent requests leave it to their failure handlers.
        mOverlayLoaderVisibility.setValue(View.VISIBLE);

        final CheckoutInfo info = CheckoutInfo.getInstance();
        // A points bundle purchase is tested first, so it is always treated as a cash order
        // whatever store items are set.
        if (info.purchasingPointsBundle && info.pointsBundle != null) {
            if (!info.hasValidPaymentMethod()) {
                mPaymentContainerBackground.setValue(R.drawable.review_order_section_error_background_drawable);
                mOverlayLoaderVisibility.setValue(View.GONE);
            } else {
                mPaymentContainerBackground.setValue(R.drawable.review_order_section_background_drawable);
                // startCashOrder either fires the Google Pay event or sends the order directly.
                startCashOrder();
            }
        } else if (info.hasCashItems()) {
            if (info == null) {
                return;
            }

            boolean paymentIsValid = true;

            // A missing or invalid payment method turns the payment section red but still goes on
            // to check shipping.
            if (!info.hasValidPaymentMethod()) {
                mPaymentContainerBackground.setValue(R.drawable.review_order_section_error_background_drawable);

                paymentIsValid = false;
            } else {
                mPaymentContainerBackground.setValue(R.drawable.review_order_section_background_drawable);
            }

            boolean shippingInfoIsValidIfNeeded = true;

            // Shipping info is only required when some store item needs shipping.
            if (CheckoutUtils.isShippingRequired(info.storeItems) && info.shippingInfo == null) {
                shippingInfoIsValidIfNeeded = false;
            }

            // hide the loader if payment or shipping info is not valid, otherwise continue with slide
            if(!paymentIsValid || !shippingInfoIsValidIfNeeded){
                mOverlayLoaderVisibility.setValue(View.GONE);
            }

            if (paymentIsValid && shippingInfoIsValidIfNeeded) {
                //Call API to create auction bid if cash order for ticket is auctionBid.
                if(CheckoutUtils.isAuctionBid(info)){
                    createAuctionBid();
                }else{
                    startCashOrder();
                }
            }
        } else {
            /* Point purchase case
             * If shipping address is required and user has not provided shipping address,
             * or the raffle has already ended, the order is not placed.
             */
            boolean shippingInfoIsValidIfNeeded = true;

            // Points orders have no payment to check, so only shipping and the raffle end time can
            // stop them.
            if (CheckoutUtils.isShippingRequired(info.storeItems) && info.shippingInfo == null) {
                shippingInfoIsValidIfNeeded = false;
            }

            if(CheckoutUtils.isRafflePurchase(info)){
                if (info.storeItems.get(0).getEndDatetime() != null) {
                    // Compares the device clock with the first item's end time; an ended raffle
                    // reuses the points warning row and blocks the order.
                    if (Calendar.getInstance().getTime().after(info.storeItems.get(0).getEndDatetime())) {
                        mPointsNegativeWarningText.postValue(R.string.checkout__place_order__order_summary_raffle_ended_warning_title);
                        mPointsNegativeWarningLinearLayoutVisibility.setValue(View.VISIBLE);

                        shippingInfoIsValidIfNeeded = false;
                    }
                }
            }
            // hide the loader if the order can't be placed, otherwise continue with slide
            if(!shippingInfoIsValidIfNeeded){
                mOverlayLoaderVisibility.setValue(View.GONE);
            }

            if (shippingInfoIsValidIfNeeded) {
                // Auction is tested before raffle, and anything else becomes a plain points order.
                if(CheckoutUtils.isAuctionBid(info)){
                    createAuctionBid();
                }else if(CheckoutUtils.isRafflePurchase(info)){
                    createRaffleTicketPurchase();
                }else {
                    createPointsOrder();
                }
            }
        }
    }

    public OrderInformation getPendingOrderInformation() {
        // Pending order information lives on the shared CheckoutInfo, not on this ViewModel.
        return CheckoutInfo.getInstance().pendingOrderInformation;
    }

    public void setPendingOrderInformation(OrderInformation pendingOrderInformation) {
        CheckoutInfo.getInstance().pendingOrderInformation = pendingOrderInformation;
    }

    private void requestGooglePayPayment() {
        // Only the loader and the event are set here; no order request is sent by this method.
        mOverlayLoaderVisibility.setValue(View.VISIBLE);

        mRequestGooglePayPayment.call();
    }

    private void startCashOrder() {
        // Bundle and cash-item orders both pass through here, so the Google Pay choice applies to
        // both.
        if (CheckoutInfo.getInstance().paymentType == CheckoutInfo.PaymentType.GOOGLE_PAY) {
            requestGooglePayPayment();
        } else {
            createCashOrder();
        }
    }

    /**
     * Place a cash order and handle results
     */
    public void createCashOrder() {
        // Starts from the shared parameters (payment id, shipping, quantity, currency, and bid
        // fields for auctions) and adds donation and variant fields.
        HashMap<String, Object> params = getRequestParams();

        final CheckoutInfo info = CheckoutInfo.getInstance();

        // Points bundles get no custom amount or variant params
        if (info.purchasingPointsBundle && info.pointsBundle != null) {
            // intentionally left empty
        } else {
            // A donation sends its own price as custom_amount, only when it is the sole item.
            if (info.storeItems != null && info.storeItems.size() == 1 && info.storeItems.get(0).isDonation()) {
                params.put("custom_amount", info.storeItems.get(0).getPrice());
            }

            // Add the selected variant if there is one
            if (info.storeItems != null && info.storeItems.size() == 1 && info.storeItems.get(0) != null && info.storeItems.get(0).hasVariants && info.storeItems.get(0).selectedVariant != null) {
                // The selected variant id is sent as "variety" for a single item with variants.
                params.put("variety", info.storeItems.get(0).selectedVariant.id);
            } else {
                DLog.e("has_variants is true, but selectedVariant is null at checkout");
            }
        }


        // place a request to the api to create this order
        mRepo.createOrder(getStoreItemId(), params, new CustomHttpResponseHandler() {
            // Success passes the raw response to the view; the loader is not hidden by this
            // handler.
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                if (mViewCallback != null) {
                    mViewCallback.handleCreateOrderSuccess(responseString);
                }

                // if we just bought some points, send the "update points" broadcast so that the new points balance
                // can be displayed to the user
                if (info.purchasingPointsBundle) {
                    mSendUpdatePointsBroadcast.call();
                }
            }

            // Failure logs the response, tells the view, and reports an error carrying the server
            // response under "server_error".
            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("There was an error creating the order");
                DLog.e(responseString);
                if (mViewCallback != null) {
                    mViewCallback.handleCreateOrderFailure(responseString);
                }
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error create the order"), extras);
            }
            // Hides the loader that validateDataAndPlaceOrder showed.
            @Override
            protected void onFailureCompletion() {
                mOverlayLoaderVisibility.setValue(View.GONE);
            }
        });
    }

    /**
     * Create points order and handle results
     */
    private void createPointsOrder() {
        // Same handling as createCashOrder, except that the balance-refresh event fires on every
        // success.
        CustomHttpResponseHandler rh = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                if (mViewCallback != null) {
                    mViewCallback.handleCreateOrderSuccess(responseString);
                }
                // send the "update points" broadcast so that the new points balance can be displayed to the user
                mSendUpdatePointsBroadcast.call();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("There was an error creating the order");
                DLog.e(responseString);
                if (mViewCallback != null) {
                    mViewCallback.handleCreateOrderFailure(responseString);
                }
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error create the order"), extras);
            }
            @Override
            protected void onFailureCompletion() {
                mOverlayLoaderVisibility.setValue(View.GONE);
            }
        };

        HashMap<String, Object> params = getRequestParams();
        // Points orders carry no card id; use_points marks the order as paid from the balance.
        params.remove("stripe_payment_method_id");
        params.put("use_points", true);

        if (CheckoutInfo.getInstance() != null && CheckoutInfo.getInstance().storeItems != null
                && CheckoutInfo.getInstance().storeItems.size() == 1
                && CheckoutInfo.getInstance().storeItems.get(0) != null
                && CheckoutInfo.getInstance().storeItems.get(0).hasVariants
                && CheckoutInfo.getInstance().storeItems.get(0).selectedVariant != null) {
            // Same variant rule as cash orders: one item with variants and a chosen variant.
            params.put("variety", CheckoutInfo.getInstance().storeItems.get(0).selectedVariant.id);
        }

        if(CheckoutInfo.getInstance() !=null && CheckoutInfo.getInstance().storeItems !=null && CheckoutInfo.getInstance().storeItems.get(0) != null){
            // The order is created against the first item's id.
            int id = CheckoutInfo.getInstance().storeItems.get(0).id;
            mRepo.createCommunityPointsStoreOrder(id, params, rh);
        }

    }

    /**
     * Bid fields (bid_points for points items, bid for cash items) are already in the map from
     * getRequestParams.
     */
    private void createAuctionBid(){
        CustomHttpResponseHandler rh = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                if (mViewCallback != null) {
                    mViewCallback.handlePlaceBidSuccess(responseString);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("There was an error placing the bid");
                DLog.e(responseString);
                if (mViewCallback != null) {
                    mViewCallback.handlePlaceBidFailure(responseString);
                }
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error placing the bid"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoaderVisibility.setValue(View.GONE);
            }
        };

        HashMap<String, Object> params = getRequestParams();

        if (CheckoutInfo.getInstance() != null && CheckoutInfo.getInstance().storeItems != null && CheckoutInfo.getInstance().storeItems.get(0) != null) {
            // The bid is placed against the first item's id.
            mRepo.placeBidOnAuction(CheckoutInfo.getInstance().storeItems.get(0).id, params, rh);
        }
    }

    /**
     * ticket_count and is_terms_accepted are already in the map from getRequestParams.
     */
    private void createRaffleTicketPurchase(){
        CustomHttpResponseHandler rh = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                if (mViewCallback != null) {
                    mViewCallback.handlePurchaseRaffleTicketSuccess(responseString);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                DLog.e("There was an error buying raffle tickets");
                DLog.e(responseString);
                if (mViewCallback != null) {
                    mViewCallback.handlePurchaseRaffleTicketFailure(responseString);
                }
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error buying raffle tickets"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoaderVisibility.setValue(View.GONE);
            }
        };

        HashMap<String, Object> params = getRequestParams();

        if (CheckoutInfo.getInstance() != null && CheckoutInfo.getInstance().storeItems != null && CheckoutInfo.getInstance().storeItems.get(0) != null) {
            // The purchase is made against the first item's id.
            mRepo.purchaseRaffleTicket(CheckoutInfo.getInstance().storeItems.get(0).id, params, rh);
        }
    }

    //region Live Data Getter Methods

    public LiveData<String> getPaymentInfoTypeText(){
        // These getters return the holders typed as LiveData, which has no public setter, so only
        // this class writes values.
        return mPaymentInfoTypeText;
    }

    public LiveData<String> getPaymentInfoDetailText(){
        return mPaymentInfoDetailText;
    }

    public LiveData<Integer> getPaymentInfoDetailTextVisibility(){
        return mPaymentInfoDetailTextVisibility;
    }

    public LiveData<Integer> getPaymentInfoDetailIcon(){
        return mPaymentInfoDetailIcon;
    }

    public LiveData<Integer> getPaymentInfoDetailIconVisibility(){ return mPaymentInfoDetailIconVisibility; }

    public LiveData<Integer> getPaymentInfoAddPaymentTextColor(){
        return mPaymentInfoAddPaymentTextColor;
    }

    public LiveData<String> getSubtotalPriceText(){
        return mSubtotalPriceText;
    }

    public LiveData<String> getShippingPriceText(){
        return mShippingPriceText;
    }

    public LiveData<String> getTaxPriceText(){
        return mTaxPriceText;
    }

    public LiveData<String> getTotalPriceText(){
        return mTotalPriceText;
    }

    public LiveData<ShippingInformation> getShippingInfo(){ return shippingInformation; }

    public void setShippingInfo(@Nullable ShippingInformation info) {
        // A null argument keeps the previous shipping info but still re-evaluates the slider.
        if (info != null) {
            CheckoutInfo.getInstance().shippingInfo = info;
            // The shared CheckoutInfo is written first because determineSliderButtonVisibility and
            // getRequestParams read shipping from there.
            shippingInformation.setValue(info);
        }
        determineSliderButtonVisibility();
    }

    public LiveData<Integer> getShippingAddressContainerVisibility(){
        return mShippingAddressContainerVisibility;
    }

    public LiveData<Integer> getShippingPriceContainerVisibility(){
        return mShippingPriceContainerVisibility;
    }

    public LiveData<Integer> getPaymentContainerBackground(){
        return mPaymentContainerBackground;
    }

    public LiveData<Integer> getPaymentContainerVisibility(){
        return mPaymentContainerVisibility;
    }

    public LiveData<Integer> getOrderSummaryContainerLayoutVisibility() {
        return mOrderSummaryContainerLayoutVisibility;
    }

    public LiveData<Integer> getCurrencyLinearLayoutVisibility(){ return mCurrencyLinearLayoutVisibility; }

    public LiveData<Integer> getPointsLinearLayoutVisibility(){ return mPointsLinearLayoutVisibility; }

    public LiveData<Integer> getPointsBalanceLinearLayoutVisibility(){ return mPointsBalanceLinearLayoutVisibility; }

    public LiveData<Integer> getBuyMoreButtonVisibility(){
        return mBuyMorePointsVisibility;
    }

    public LiveData<Integer> getSubmitSliderText(){
        return mSubmitSliderText;
    }

    public LiveData<Integer> getSubmitSliderVisibility(){
        return mSubmitSliderVisibility;
    }

    public LiveData<Integer> getPointsNegativeWarningLinearLayoutVisibility(){ return mPointsNegativeWarningLinearLayoutVisibility; }

    public LiveData<Integer> getPointsNegativeWarningText(){ return mPointsNegativeWarningText; }

    public LiveData<Integer> getPaymentInfoChangeContainerVisibility() {
        return mPaymentInfoChangeContainerVisibility;
    }

    public LiveData<Integer> getPaymentInfoAddContainerVisibility() {
        return mPaymentInfoAddContainerVisibility;
    }

    public LiveData<Integer> getPaymentInfoLabelContainerVisibility() {
        return mPaymentInfoLabelContainerVisibility;
    }

    public LiveData<Integer> getTaxVisibilityy(){ return mTaxVisibility; }

    public LiveData<Integer> getOverlayLoaderVisibility() { return mOverlayLoaderVisibility; }

    public void setOverlayLoaderVisibility(Integer visibility) {
        // Lets the view set the loader state directly, for instance View.GONE.
        mOverlayLoaderVisibility.setValue(visibility);
    }

    public LiveData<String> getPointsCurrentBalanceText(){ return mPointsCurrentBalanceText; }

    public LiveData<String> getPointSubtotalTextView() {
        return mPointSubtotalText;
    }

    public LiveData<Integer> getPointSubtotalLabelTextView() {
        // Returns the item count from displayPointsValues, not a string resource.
        return mPointSubtotalLabelText;
    }

    public LiveData<String> getPointPointsAfterPurchaseTextView() {
        return mPointPointsAfterPurchaseText;
    }

    public LiveData<Integer> getPointPointsAfterPurchaseLabelColor() {
        return mPointPointsAfterPurchaseLabelColor;
    }

    public LiveData<Integer> getPointPointsAfterPurchaseTextColor() {
        return mPointPointsAfterPurchaseTextColor;
    }

    //endregion Live Data Getter Methods

    /**
     * Gets store item id. It will be the points bundle id if purchasing points bundle
     *
     * @return store item id.
     */
    private int getStoreItemId() {
        // Example: a points bundle with id 7 returns 7; otherwise the first store item's id; with
        // no usable item it returns -1, which is still passed to createOrder.
        final CheckoutInfo info = CheckoutInfo.getInstance();
        if (info.purchasingPointsBundle && info.pointsBundle != null) {
            return info.pointsBundle.id;
        }

        if (CheckoutInfo.getInstance().storeItems != null && CheckoutInfo.getInstance().storeItems.size() > 0 && CheckoutInfo.getInstance().storeItems.get(0) != null) {
            return CheckoutInfo.getInstance().storeItems.get(0).id;
        }

        return -1;
    }

    public LiveData<Void> getSendUpdatePointsBroadcast() {
        return mSendUpdatePointsBroadcast;
    }

    public LiveData<Void> getRequestGooglePayPayment() {
        return mRequestGooglePayPayment;
    }

    public void setIsGooglePlayReady(boolean isReady) {
        // Stored before re-evaluating so the Google Pay check sees the new value.
        mIsGooglePlayReady = isReady;
        determineSliderButtonVisibility();
    }

    /**
     * Creates request params from checkout info
     *
     * @return request parameters
     */
    private HashMap<String, Object> getRequestParams() {
        // Returns an empty map when there is neither a points bundle nor a usable first store
        // item. Example result for a card-paid raffle: stripe_payment_method_id, the shipping_*
        // fields, quantity, currency, ticket_count and is_terms_accepted.
        HashMap<String, Object> params = new HashMap<String, Object>();

        final CheckoutInfo info = CheckoutInfo.getInstance();
        if ((info.purchasingPointsBundle && info.pointsBundle != null) || (info != null && info.storeItems != null && !info.storeItems.isEmpty() && info.storeItems.get(0) != null)) {
            // Payment Info
            if (info.paymentMethod != null) {
                params.put("stripe_payment_method_id", info.paymentMethod.id);
            }

            // Shipping Info
            if (info.shippingInfo != null) {
                params.put("shipping_full_name", info.shippingInfo.getFullName());
                params.put("shipping_address", info.shippingInfo.getAddressLine1());

                // getAddressLine2 must be non-null; an empty second line is left out of the
                // request.
                if (!info.shippingInfo.getAddressLine2().isEmpty()) {
                    params.put("shipping_address_2", info.shippingInfo.getAddressLine2());
                }

                params.put("shipping_city", info.shippingInfo.getCity());
                params.put("shipping_state", info.shippingInfo.getState());
                params.put("shipping_zip", info.shippingInfo.getZip());
                params.put("shipping_country", info.shippingInfo.getCountry());
            }

            // Quantity
            if (info.purchasingPointsBundle && info.pointsBundle != null) {
                // Quantity and currency come from the bundle when buying points, otherwise from
                // the first store item only.
                params.put("quantity", info.pointsBundle.selectedQuantity);
            } else if (info.storeItems != null && info.storeItems.size() > 0 && info.storeItems.get(0) != null) {
                params.put("quantity", info.storeItems.get(0).selectedQuantity);
            }

            // Currency
            if (info.purchasingPointsBundle && info.pointsBundle != null) {
                params.put("currency", info.pointsBundle.getCurrency());
            } else if (info.storeItems != null && info.storeItems.size() > 0 && info.storeItems.get(0) != null) {
                params.put("currency", info.storeItems.get(0).getCurrency());
            }

            // Add Auction bid amount for the auction Items, in points or cash
            if(CheckoutUtils.isAuctionBid(info)) {
                StoreItem checkoutItem = info.storeItems.get(0);
                // Points bids pay from the balance, so the card id added above is removed and
                // bid_points is sent; cash bids send bid instead.
                if(checkoutItem.isPurchasableByPoints()) {
                    // remove STRIPE_PAYMENT_METHOD_ID param
                    params.remove("stripe_payment_method_id");
                    // add BID_POINTS param
                    params.put("bid_points", checkoutItem.bidPoints);
                } else {
                    // add BID param
                    params.put("bid", checkoutItem.bidCash);
                }
            } else if (CheckoutUtils.isRafflePurchase(info)){
                // Put ticket_count and is_terms_accepted param to place order request for Raffle purchase
                params.put("ticket_count", info.storeItems.get(0).selectedQuantity);
                // Sends the current terms flag, false unless setTermsAccepted(true) was called.
                params.put("is_terms_accepted", termsAccepted);
            }
        }
        return params;
    }

    /***
     * Update the user's current points (their current balance) and display them locally
     */
    public void updateUserPoints() {
        // Fetches the membership, stores the balance, then redraws whichever price layout applies
        // so the new balance is used.
        CustomHttpResponseHandler rh = new CustomHttpResponseHandler() {
            /***
             * On HTTP request success, get the user's current points balance and display it to the User
             * @param statusCode HTTP status code
             * @param headers HTTP headers
             * @param response Dalrador API response
             */
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // The response string is parsed with the shared Gson instance.
                DalradorMembershipResponse dalradorMembershipResponse = Dalrador.mGson.fromJson(response, DalradorMembershipResponse.class);

                // Falls back to 0 (and reports it) when the response has no membership balance.
                final Integer pointsBalance = extractMembershipPointsBalance(dalradorMembershipResponse);

                // Stored before the redraw below, because displayPointsValues reads the balance
                // from this holder.
                mUserCurrentPoints.setValue(pointsBalance);

                if (Dalrador.getMembership() != null && Dalrador.getMembership().membership != null) {
                    // Also refreshes the globally cached membership balance when one exists.
                    Dalrador.getMembership().membership.pointsBalance = pointsBalance;
                }

                final String pointsBalanceStr;
                if (mViewCallback != null) {
                    pointsBalanceStr = mViewCallback.formatPoints(pointsBalance);
                    mPointsCurrentBalanceText.setValue(pointsBalanceStr);
                }

                final CheckoutInfo info = CheckoutInfo.getInstance();
                // A bundle purchase redraws cash prices with the bundle as the only item; a points
                // item redraws points values with the new balance.
                if (info.purchasingPointsBundle && info.pointsBundle != null) {
                    final ArrayList<StoreItem> checkoutItems = new ArrayList<>();
                    checkoutItems.add(info.pointsBundle);

                    displayCurrencyPrices(checkoutItems);
                } else if (info.storeItems != null && info.storeItems.size() > 0 && info.storeItems.get(0) != null) {
                    if (info.storeItems.get(0).isPurchasableByPoints()) {
                        displayPointsValues(CheckoutInfo.getInstance().storeItems);
                    }
                }
            }

            /***
             * On HTTP request failure, report the error.
             * @param statusCode HTTP status code
             * @param headers HTTP headers
             * @param errorResponse Dalrador API response
             */
            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                // On failure only an error report is sent; the stored balance and texts stay as
                // they were.
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("errorResponse", errorResponse);
                RavenUtils.reportError(new Exception(TAG + ": updateUserPoints: "), extras);
            }

            @Override
            protected void onFailureCompletion() {
            }
        };

        // Requires init to have stored the repository.
        mRepo.getStoreMembershipForPoints(rh);
    }

    // region Saved Checkout Info //

    public void lookupSavedCheckoutInfo() {

        // The success handler reads the saved values back from the shared CheckoutInfo rather than
        // from the response string.
        CheckoutUtils.lookupDefaultInformation(new CheckoutUtils.CheckoutUtilsDefaultInfoCallback() {
            @Override
            public void onSuccess(String responseString) {

                // set values based on what was found
                final CheckoutInfo info = CheckoutInfo.getInstance();

                // Shipping Info
                if (info.shippingInfo != null) {

                    // Re-publishes the saved address and re-evaluates the slider.
                    setShippingInfo(info.shippingInfo);

                }

                // Payment Info
                switch (info.paymentType) {
                    case CREDIT_CARD:

                        // A saved card with an id is shown normally; without one, points carts
                        // hide the section and other carts get a neutral, green "add payment"
                        // prompt rather than the red error state setPaymentInfo(null) uses.
                        if (info.paymentMethod != null && info.paymentMethod.id != null) {
                            setPaymentInfo(info.paymentMethod);
                        } else {
                            // Points only purchases should have a blank payment section.
                            if (CheckoutInfo.getInstance().hasPointsItems()) {
                                mPaymentInfoChangeContainerVisibility.setValue(View.GONE);
                                mPaymentInfoAddContainerVisibility.setValue(View.GONE);
                                mPaymentInfoLabelContainerVisibility.setValue(View.GONE);
                                mPaymentContainerVisibility.setValue(View.GONE);
                            } else {
                                mPaymentInfoChangeContainerVisibility.setValue(View.GONE);
                                mPaymentInfoAddContainerVisibility.setValue(View.VISIBLE);
                                mPaymentInfoLabelContainerVisibility.setValue(View.GONE);
                                mPaymentContainerBackground.setValue(R.drawable.review_order_section_background_drawable);
                                mPaymentInfoAddPaymentTextColor.setValue(R.color.deprecated_green_500);
                            }
                        }

                        break;
                    case GOOGLE_PAY:
                        // setPaymentInfo ignores its argument for Google Pay, so null is passed;
                        // payment types other than these two leave the section as it was.
                        setPaymentInfo(null);
                        break;
                }
            }

            @Override
            public void onFailure() {
                // Failure only shows a notification; the payment and shipping sections keep their
                // current state.
                if (mViewCallback != null) {
                    mViewCallback.makeNotification(R.string.checkout__billing_information__error_get_default_billing_information_message);
                }
            }

            @Override
            public void onFailureCompletion() {
                // nothing here
            }
        });

    }

    //endregion Saved Checkout Info //

    public void setTermsAccepted(boolean termsAccepted) {
        // Stored before re-evaluating so the terms check sees the new value; it is also sent with
        // raffle purchases.
        this.termsAccepted = termsAccepted;

        determineSliderButtonVisibility();
    }

    public boolean isFromFeaturedRaffle() {
        // Set by setStoreItems for raffle purchases only.
        return mIsFromFeaturedRaffle;
    }

    /*                                                            Common Utils                                                            */
    private int extractMembershipPointsBalance(DalradorMembershipResponse dalradorMembershipResponse) {
        // Any missing level (response, data array, first entry, membership) leads to an error
        // report with the serialised response and a balance of 0, so a missing balance reads as
        // zero points.
        if (dalradorMembershipResponse != null
                && dalradorMembershipResponse.data != null
                && dalradorMembershipResponse.data.length > 0
                && dalradorMembershipResponse.data[0] != null
                && dalradorMembershipResponse.data[0].membership != null) {
            return dalradorMembershipResponse.data[0].membership.getPointsBalance();
        }

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("response", Dalrador.mGson.toJson(dalradorMembershipResponse));
        RavenUtils.reportError(new Exception(TAG + ": getMembershipPointsBalance: issue extracting points balance."), extras);

        return 0;
    }

    /**
     * The interface for the ReviewOrderActivityViewModel's callback
     */
    public interface ReviewOrderActivityViewCallback {
        /**
         * Used for the points subtotal, current balance and balance after purchase; it can receive
         * negative values, e.g. -200.
         */
        String formatPoints(int points);

        String formatPrice(int amount, String currency);

        void makeNotification(int message);

        void makeNotification(String message);

        /**
         * Receives the raw response string of a successful cash or points order.
         */
        void handleCreateOrderSuccess(String responseString);

        void handleCreateOrderFailure(String responseString);

        void handlePlaceBidFailure(String responseString);

        void handlePlaceBidSuccess(String responseString);

        void handlePurchaseRaffleTicketSuccess(String responseString);

        void handlePurchaseRaffleTicketFailure(String responseString);

        /**
         * Called with the card's type display name and its last four digits, and returns the
         * detail line shown under the payment header.
         */
        String formatCreditCardDetailText(String cardHeaderText, String last4);

        /**
         * Supplies the header text used for credit card payments.
         */
        String getCreditCardHeaderText();
    }
}
