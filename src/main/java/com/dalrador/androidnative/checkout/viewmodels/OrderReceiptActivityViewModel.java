/*
 * Turns a completed store order, an auction bid or a raffle ticket purchase into observable
 * display values for a receipt screen. One of the three setData overloads picks a display routine
 * by payment kind. Each routine fills text, color-resource and visibility LiveData fields, which
 * the screen reads through the public getters. The constructor builds four styled status labels
 * once, and both the auction and raffle paths reuse them. Orders paid with points and raffles also
 * start an asynchronous membership request, whose result later fills the remaining points balance.
 * Each setData call writes only the fields its path touches, so values from an earlier call on the
 * same instance stay in place.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.BrandUtilsSingleton;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Headers;

/**
 * Holds receipt state as LiveData. Text fields carry strings or Spannables, and visibility fields
 * carry View.VISIBLE or View.GONE. mTotalTextColor and mShipToAddressTitle carry resource ids,
 * which the observer must resolve itself.
 */
public class OrderReceiptActivityViewModel extends ViewModel {
    /**
     * Prefixes the messages of exceptions sent to RavenUtils.reportError, so reports from this
     * class can be told apart.
     */
    private static final String TAG = "OrderReceiptActivityViewModel";

    /**
     * Source of localized strings and colors. It starts as the shared CheckoutRepository instance
     * and can be swapped through setCheckoutRepository.
     */
    private CheckoutRepository mRepo;
    /**
     * The order from the last setData(OrderInformation) call. displayPointsOrder and
     * displayCashOrder read it here instead of taking a parameter.
     */
    private OrderInformation mOrderInformation;
    /**
     * The bid from the last setData(BidInformation) call. displayCashAuction reads its transaction
     * from here for the payment method, and setData sets it to the same object that is passed in.
     */
    private BidInformation mBidInformation;
    private StoreItem.RaffleTicketOrder mRaffleTicketOrder;
    /**
     * Set to true by the bid and raffle overloads of setData; no method here sets them back to
     * false.
     */
    private boolean mIsAuction;
    private boolean mIsRaffle;

    // orderNumber
    private MutableLiveData<String> mOrderNumberText = new MutableLiveData<>();
    /**
     * Holds View.VISIBLE or View.GONE. Only the auction and raffle paths write it.
     */
    private MutableLiveData<Integer> mOrderNumberVisibility = new MutableLiveData<>();

    // paymentMethod
    private MutableLiveData<String> mPaymentMethodText = new MutableLiveData<>();
    private MutableLiveData<Integer> mPaymentMethodVisibility = new MutableLiveData<>();

    // subtotal, shipping & handling, order tax, Total
    private MutableLiveData<String> mShippingAndHandlingAmount = new MutableLiveData<>();
    private MutableLiveData<String> mSubtotalAmount = new MutableLiveData<>();
    private MutableLiveData<Integer> mSubtotalVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mTaxAmount = new MutableLiveData<>();
    private MutableLiveData<String> mTotalAmount = new MutableLiveData<>();
    /**
     * Holds a color resource id such as R.color.neutral_800, not a resolved color int.
     */
    private MutableLiveData<Integer> mTotalTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mTotalPointsIconVisibility = new MutableLiveData<>();

    // shipping details
    private MutableLiveData<Integer> mShipToAddressTitle = new MutableLiveData<>();
    private MutableLiveData<String> mShipToAddressNameText = new MutableLiveData<>();
    private MutableLiveData<String> mShipToAddress1Text = new MutableLiveData<>();
    private MutableLiveData<String> mShipToAddress2Text = new MutableLiveData<>();
    private MutableLiveData<String> mShipToAddressCityStateZipText = new MutableLiveData<>();
    private MutableLiveData<String> mShipToAddressCountryText = new MutableLiveData<>();
    private MutableLiveData<String> mShippingMethodText = new MutableLiveData<>();
    private MutableLiveData<String> mDeliveryDateText = new MutableLiveData<>();

    /**
     * Each display path writes only the visibility fields it handles, so a field it skips keeps
     * whatever value it had before.
     */
    private MutableLiveData<Integer> mShippingAndHandlingVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mTaxVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShipToAddressVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mShippingMethodVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mDeliveryDateVisibility = new MutableLiveData<>();

    private MutableLiveData<Integer> mPaymentParentContainerVisibility = new MutableLiveData<>();

    // payment method visibility
    private MutableLiveData<Integer> mCashPaymentLinearLayoutVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mPointsPaymentLinearLayoutVisibility = new MutableLiveData<>();

    // points fields
    private MutableLiveData<String> mPointsSpentText = new MutableLiveData<>();
    private MutableLiveData<String> mRemainingPointsBalanceText = new MutableLiveData<>();

    // auction fields
    private MutableLiveData<String> mAuctionBidAmountText = new MutableLiveData<>();
    /**
     * Holds the bid in points as an Integer, not formatted text; only the points auction path sets
     * it.
     */
    private MutableLiveData<Integer> mAuctionBidAmountPointsText = new MutableLiveData<>();
    private MutableLiveData<String> mAuctionBidDateText = new MutableLiveData<>();
    /**
     * Status and end-date fields hold Spannables, so the color and bold styling reach the view.
     */
    private MutableLiveData<Spannable> mAuctionBidStatusLabelText = new MutableLiveData<>();
    private MutableLiveData<Spannable> mAuctionEndDateText = new MutableLiveData<>();

    private MutableLiveData<Integer> mAuctionBidContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionStatusContainerVisibility = new MutableLiveData<>();

    // raffle fields
    private MutableLiveData<Integer> mRaffleEntryAmountText = new MutableLiveData<>();
    private MutableLiveData<String> mRafflePurchaseDateText = new MutableLiveData<>();
    private MutableLiveData<Spannable> mRaffleStatusLabelText = new MutableLiveData<>();
    private MutableLiveData<Spannable> mRaffleEndDateText = new MutableLiveData<>();

    private MutableLiveData<Integer> mRaffleEntryContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleStatusContainerVisibility = new MutableLiveData<>();

    //status labels
    private Spannable mBidActiveSpannable;
    private Spannable mBidWonSpannable;
    private Spannable mBidLostSpannable;
    private Spannable mBidCancelledSpannable;

    /**
     * Joins the parts as "city, state zip", treating null as empty and adding a separator only
     * between parts that are present. For example, ("Austin", "TX", "78701") gives "Austin, TX
     * 78701" and ("Austin", null, "78701") gives "Austin 78701". (null, "TX", null) gives "TX",
     * and all null gives an empty string.
     */
    public static String formatShippingCityStateZip(String city, String state, String zip) {
        String cityString = city != null ? city : "";
        String stateString = state != null ? state : "";
        String zipString = zip != null ? zip : "";

        StringBuilder stringBuilder = new StringBuilder();

        if (!cityString.isEmpty()) {
            stringBuilder.append(cityString);

            // The comma goes in only when a state follows, so a city alone gets no trailing comma.
            if (!stateString.isEmpty()) {
                stringBuilder.append(", ");
            }
        }

        if (!stateString.isEmpty()) {
            stringBuilder.append(stateString);
        }

        if (!zipString.isEmpty()) {
            // A space separates the zip from whatever comes before it, so a lone zip gets no
            // leading space.
            if (!cityString.isEmpty() || !stateString.isEmpty()) {
                stringBuilder.append(" ");
            }

            stringBuilder.append(zipString);
        }

        return stringBuilder.toString();
    }

    /**
     * Resolves the four status colors and texts through the shared repository and wraps each text
     * in a bold, colored Spannable that spans its full length. This runs before
     * setCheckoutRepository can be called, so a replacement repository never changes these labels.
     */
    public OrderReceiptActivityViewModel() {
        mRepo = CheckoutRepository.getInstance();

        int auctionStatusTextColor = mRepo.getColor(R.color.order_receipt_active_text);
        int auctionWonStatusTextColor = mRepo.getColor(R.color.deprecated_green_500);
        int auctionStatusLostTextColor = mRepo.getColor(R.color.neutral_500);
        // Lost and canceled both use neutral_500, so those two labels differ only in their text.
        int auctionStatusCanceledTextColor = mRepo.getColor(R.color.neutral_500);

        String bidActiveStatusText = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_active);
        String bidWonStatusText = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_won);
        String bidLostStatusText = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_lost);
        String bidCancelledStatusText = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_cancelled);

        ForegroundColorSpan auctionStatusIsActiveTextSpan = new ForegroundColorSpan(auctionStatusTextColor);
        ForegroundColorSpan auctionStatusWonTextSpan = new ForegroundColorSpan(auctionWonStatusTextColor);
        ForegroundColorSpan auctionStatusLostTextSpan = new ForegroundColorSpan(auctionStatusLostTextColor);
        ForegroundColorSpan auctionStatusCanceledTextSpan = new ForegroundColorSpan(auctionStatusCanceledTextColor);

        mBidActiveSpannable = new SpannableString(bidActiveStatusText);
        // The range 0 to length covers every character. The INCLUSIVE_EXCLUSIVE flag matters only
        // if text is later inserted at the edges of the span.
        mBidActiveSpannable.setSpan(auctionStatusIsActiveTextSpan, 0, bidActiveStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBidActiveSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, bidActiveStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mBidWonSpannable = new SpannableString(bidWonStatusText);
        mBidWonSpannable.setSpan(auctionStatusWonTextSpan, 0, bidWonStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBidWonSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, bidWonStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mBidLostSpannable = new SpannableString(bidLostStatusText);
        mBidLostSpannable.setSpan(auctionStatusLostTextSpan, 0, bidLostStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBidLostSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, bidLostStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mBidCancelledSpannable = new SpannableString(bidCancelledStatusText);
        mBidCancelledSpannable.setSpan(auctionStatusCanceledTextSpan, 0, bidCancelledStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBidCancelledSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, bidCancelledStatusText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces the repository that the display routines use for strings and colors. It must be
     * called before setData to affect that call's output, and updateUserPoints still goes through
     * CheckoutRepository.getInstance().
     */
    public void setCheckoutRepository(CheckoutRepository repository) {
        mRepo = repository;
    }

    public LiveData<String> getOrderNumberText() {
        return mOrderNumberText;
    }
    public LiveData<Integer> getOrderNumberVisibility() {
        return mOrderNumberVisibility;
    }
    /**
     * Hides the order number for the Liverpool brand whatever the argument is; otherwise true maps
     * to VISIBLE and false to GONE. Only the raffle path calls it, and it passes true.
     */
    private void setOrderNumberVisibility(boolean value) {
        if (BrandUtilsSingleton.getInstance().isLiverpool()) {
            mOrderNumberVisibility.setValue(View.GONE);
        } else if (value) {
            mOrderNumberVisibility.setValue(View.VISIBLE);
        } else {
            mOrderNumberVisibility.setValue(View.GONE);
        }
    }

    public LiveData<String> getPaymentMethodText() {
        return mPaymentMethodText;
    }
    public LiveData<Integer> getPaymentMethodVisibility() {
        return mPaymentMethodVisibility;
    }

    public LiveData<Integer> getShippingAndHandlingVisibility() {
        return mShippingAndHandlingVisibility;
    }
    public LiveData<String> getAuctionBidAmountText() {
        return mAuctionBidAmountText;
    }
    public LiveData<Integer> getAuctionBidAmountPointsText() {
        return mAuctionBidAmountPointsText;
    }
    public LiveData<String> getAuctionBidDateText() {
        return mAuctionBidDateText;
    }
    public LiveData<Spannable> getAuctionBidStatusLabelText() {
        return mAuctionBidStatusLabelText;
    }
    public LiveData<Spannable> getAuctionEndDateText() {
        return mAuctionEndDateText;
    }
    public LiveData<Integer> getAuctionBidContainerVisibility() {
        return mAuctionBidContainerVisibility;
    }
    public LiveData<Integer> getAuctionStatusContainerVisibility() {
        return mAuctionStatusContainerVisibility;
    }
    public LiveData<Integer> getRaffleEntryAmountText() { return mRaffleEntryAmountText; }
    public LiveData<Integer> getPaymentParentContainerVisibility() { return mPaymentParentContainerVisibility; }
    public LiveData<String> getRafflePurchaseDateText() {
        return mRafflePurchaseDateText;
    }
    public LiveData<Spannable> getRaffleStatusLabelText() {
        return mRaffleStatusLabelText;
    }
    public LiveData<Spannable> getRaffleEndDateText() {
        return mRaffleEndDateText;
    }
    public LiveData<Integer> getRaffleEntryContainerVisibility() {
        return mRaffleEntryContainerVisibility;
    }
    public LiveData<Integer> getRaffleStatusContainerVisibility() {
        return mRaffleStatusContainerVisibility;
    }
    public LiveData<String> getShippingAndHandlingAmount() {
        return mShippingAndHandlingAmount;
    }
    public LiveData<String> getSubtotalAmount() {
        return mSubtotalAmount;
    }
    public LiveData<Integer> getSubtotalVisibility() {
        return mSubtotalVisibility;
    }
    public LiveData<Integer> getTaxVisibility() {
        return mTaxVisibility;
    }
    public LiveData<String> getTaxAmount() {
        return mTaxAmount;
    }
    public LiveData<String> getTotalAmount() {
        return mTotalAmount;
    }
    public LiveData<Integer> getTotalTextColor() {
        return mTotalTextColor;
    }

    public LiveData<Integer> getShippingInfoVisibility() {
        return mShippingVisibility;
    }
    public LiveData<Integer> getShipToAddressVisibility() {
        return mShipToAddressVisibility;
    }
    public LiveData<Integer> getShipToAddressTitle() {
        return mShipToAddressTitle;
    }
    public LiveData<String> getShipToAddressNameText() {
        return mShipToAddressNameText;
    }
    public LiveData<String> getShipToAddress1Text() {
        return mShipToAddress1Text;
    }
    public LiveData<String> getShipToAddress2Text() {
        return mShipToAddress2Text;
    }
    public LiveData<String> getShipToAddressCityStateZipText() {
        return mShipToAddressCityStateZipText;
    }
    public LiveData<String> getShipToAddressCountryText() {
        return mShipToAddressCountryText;
    }
    public LiveData<Integer> getShippingMethodVisibility() {
        return mShippingMethodVisibility;
    }
    public LiveData<String> getShippingMethodText() {
        return mShippingMethodText;
    }
    public LiveData<Integer> getDeliveryDateVisibility() {
        return mDeliveryDateVisibility;
    }
    public LiveData<String> getDeliveryDateText() {
        return mDeliveryDateText;
    }

    public LiveData<Integer> getPointsPaymentInfoContainerVisibility() {
        return mPointsPaymentLinearLayoutVisibility;
    }
    public LiveData<Integer> getCashPaymentInfoContainerVisibility() {
        return mCashPaymentLinearLayoutVisibility;
    }

    public LiveData<String> getPointsSpentText() {
        return mPointsSpentText;
    }
    public LiveData<String> getRemainingPointsBalanceText() {
        return mRemainingPointsBalanceText;
    }

    /**
     * Entry point for store orders. A null order is reported and ignored, leaving every LiveData
     * with its earlier value. Like the other setValue calls here, this must run on the main
     * thread, because LiveData.setValue rejects calls from other threads.
     */
    public void setData(OrderInformation orderInformation) {
        if (orderInformation == null) {
            RavenUtils.reportError(new Exception(TAG + "setData: Error: order was null"), null);
            return;
        }

        // Points and cash orders render differently, so each case has its own method.
        mOrderInformation = orderInformation;

        if (mOrderInformation.purchasedWithPoints) {
            displayPointsOrder();
        } else {
            displayCashOrder();
        }
    }

    /**
     * Entry point for auction bids. A null bid is reported and ignored. Only a true bidWithPoints
     * selects the points path; null or false falls through to the cash path.
     */
    public void setData(BidInformation bidInformation) {
        if (bidInformation == null) {
            RavenUtils.reportError(new Exception(TAG + "setData: Error: order was null"), null);
            return;
        }

        // Points and cash bids render differently, so each case has its own method.
        mBidInformation = bidInformation;
        mIsAuction = true;

        if (mBidInformation.bidWithPoints != null && mBidInformation.bidWithPoints) {
            displayPointsAuction(bidInformation);
        } else {
            displayCashAuction(bidInformation);
        }

        // Both auction containers are shown after the display routine runs. This happens even when
        // bid.auction is null and the routine wrote nothing else.
        mAuctionBidContainerVisibility.setValue(View.VISIBLE);
        mAuctionStatusContainerVisibility.setValue(View.VISIBLE);
    }

    /**
     * Entry point for raffle ticket orders, which always go through the points routine. A null
     * order is reported and ignored.
     */
    public void setData(StoreItem.RaffleTicketOrder raffleTicketOrder) {
        if (raffleTicketOrder == null) {
            RavenUtils.reportError(new Exception(TAG + "setData: Error: order was null"), null);
            return;
        }

        mRaffleTicketOrder = raffleTicketOrder;
        mIsRaffle = true;

        displayPointsRaffle(raffleTicketOrder);

        // As with bids, both raffle containers are shown even when the order has no raffle and the
        // display routine returned without writing.
        mRaffleEntryContainerVisibility.setValue(View.VISIBLE);
        mRaffleStatusContainerVisibility.setValue(View.VISIBLE);
    }

    /**
     * Fills the receipt for an order paid with points: subtotal, order number, payment method,
     * shipping and points spent, and it starts the balance request. It does not write the total
     * amount or its color.
     */
    private void displayPointsOrder() {
        if (mOrderInformation.getSubtotalAmount() != null) {
            mSubtotalAmount.setValue(mOrderInformation.getFormattedSubtotal());
        }

        // Starts the asynchronous balance request early. Its callback fills only
        // mRemainingPointsBalanceText, so it does not depend on the steps below.
        updateUserPoints();

        if (mOrderInformation != null) {
            mOrderNumberText.setValue(mOrderInformation.orderNumber);

            if (mOrderInformation.transaction != null && mOrderInformation.transaction.details != null
                    && mOrderInformation.transaction.details.card != null) {
                if (mOrderInformation.transaction.details.card.wallet != null) {
                    // A wallet type of google_pay or apple_pay shows the matching title, and any
                    // other wallet type leaves the payment text unchanged. With no wallet, the
                    // card type string is shown.
                    if (mOrderInformation.transaction.details.card.wallet.type.equals("google_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__google_pay_title));
                    } else if(mOrderInformation.transaction.details.card.wallet.type.equals("apple_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__apple_pay_title));
                    }
                } else {
                    mPaymentMethodText.setValue(mOrderInformation.transaction.details.card.type);
                }
            }

            CheckoutInfo.getInstance();

            // isShippable is a Boolean, so null and false both count as not shippable. In that
            // case the shipping rows and the shipping section are hidden, and no address is
            // written.
            if (mOrderInformation.listing != null
                    && mOrderInformation.listing.isShippable != null
                    && mOrderInformation.listing.isShippable) {
                mShippingAndHandlingVisibility.setValue(View.VISIBLE);
                mShippingAndHandlingAmount.setValue(mOrderInformation.getFormattedShipping());

                mShippingVisibility.setValue(View.VISIBLE);

                updateShippingAndDelivery(
                        mOrderInformation.shippingFullName,
                        mOrderInformation.shippingAddress,
                        mOrderInformation.shippingAddress2,
                        mOrderInformation.shippingCity,
                        mOrderInformation.shippingState,
                        mOrderInformation.shippingZip,
                        mOrderInformation.shippingCountry);
            } else {
                mShippingAndHandlingVisibility.setValue(View.GONE);
                mShippingVisibility.setValue(View.GONE);
            }

            // Every display path hides tax, so this receipt never shows a tax row.
            mTaxVisibility.setValue(View.GONE);

            mCashPaymentLinearLayoutVisibility.setValue(View.GONE);
            mPointsPaymentLinearLayoutVisibility.setValue(View.VISIBLE);
            // Uses String.valueOf, so a number is shown without digit grouping.
            mPointsSpentText.setValue(String.valueOf(mOrderInformation.totalPoints));
        }
    }

    /**
     * Requests the member's store membership and, when the response arrives, writes its points
     * balance as plain text into mRemainingPointsBalanceText. The request goes through
     * CheckoutRepository.getInstance(), not mRepo. A failed request is reported with its body and
     * leaves the balance text unchanged, and onFailureCompletion does nothing.
     */
    public void updateUserPoints() {
        CustomHttpResponseHandler membershipResponseHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onFailureCompletion() { }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                // Parses the body with the shared Gson instance. A missing or incomplete structure
                // is left to extractMembershipPointsBalance, which turns it into 0.
                DalradorMembershipResponse response = Dalrador.mGson.fromJson(responseBody, DalradorMembershipResponse.class);
                int pointBalance = extractMembershipPointsBalance(response);
                mRemainingPointsBalanceText.setValue(String.valueOf(pointBalance));
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                HashMap<String, String> errorResponse = new HashMap<>();
                errorResponse.put("errorResponse", responseBody);
                RavenUtils.reportError(new Exception(TAG + ": updateUserPoints: "), errorResponse);
            }
        };

        // Get Points Balance
        CheckoutRepository.getInstance().getStoreMembershipForPoints(membershipResponseHandler);
    }

    /**
     * Reads the balance from the first element of data, checking each link of the chain first. A
     * null link or an empty data array is reported with the response serialized to JSON and
     * returns 0, so the screen shows "0" rather than failing.
     */
    private int extractMembershipPointsBalance(DalradorMembershipResponse response) {
        if (response == null
                || response.data == null
                || response.data.length == 0
                || response.data[0] == null
                || response.data[0].membership == null) {

            HashMap<String, String> errorResponse = new HashMap<>();
            errorResponse.put("response", Dalrador.mGson.toJson(response));
            RavenUtils.reportError(new Exception(TAG + ": getMembershipPointsBalance: issue extracting points balance."), errorResponse);

            return 0;
        }

        return response.data[0].membership.getPointsBalance();
    }

    /**
     * Writes the ship-to block. Null name and address lines become empty strings, and city, state
     * and zip are joined by formatShippingCityStateZip. The country is shown only when it is
     * neither "US" nor "USA", and the shipping method and delivery date rows are always hidden.
     */
    private void updateShippingAndDelivery(String fullName, String address1, String address2, String city, String state, String zip, String country) {
        mShipToAddressVisibility.setValue(View.VISIBLE);

        if (fullName != null) {
            // The text fields use postValue, which hands the value to the main thread later, while
            // this method's visibility fields use setValue and change at once. Observers can
            // therefore see the block become visible before its text arrives.
            mShipToAddressNameText.postValue(fullName);
        } else {
            mShipToAddressNameText.postValue("");
        }

        if (address1 != null) {
            mShipToAddress1Text.postValue(address1);
        } else {
            mShipToAddress1Text.postValue("");
        }

        if (address2 != null) {
            mShipToAddress2Text.postValue(address2);
        } else {
            mShipToAddress2Text.postValue("");
        }

        mShipToAddressCityStateZipText.postValue(formatShippingCityStateZip(city, state, zip));

        // A null country, "US" and "USA" all give an empty country line, while a value such as
        // "CA" is shown as it is. The comparison is case-sensitive, so "us" would be shown.
        if (country != null && !country.equals("US") && !country.equals("USA")) {
            mShipToAddressCountryText.postValue(country);
        } else {
            mShipToAddressCountryText.postValue("");
        }

        mShippingMethodVisibility.setValue(View.GONE);
        mDeliveryDateVisibility.setValue(View.GONE);
    }

    /**
     * Fills the receipt for an order paid with money. It shares the subtotal, order number,
     * payment method and shipping steps with the points version, but it skips the balance request,
     * hides the points section and chooses the total.
     */
    private void displayCashOrder() {
        if (mOrderInformation.getSubtotalAmount() != null) {
            mSubtotalAmount.setValue(mOrderInformation.getFormattedSubtotal());
        }

        if (mOrderInformation != null) {
            mOrderNumberText.setValue(mOrderInformation.orderNumber);

            if (mOrderInformation.transaction != null && mOrderInformation.transaction.details != null
                    && mOrderInformation.transaction.details.card != null) {
                if (mOrderInformation.transaction.details.card.wallet != null) {
                    if (mOrderInformation.transaction.details.card.wallet.type.equals("google_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__google_pay_title));
                    } else if(mOrderInformation.transaction.details.card.wallet.type.equals("apple_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__apple_pay_title));
                    }
                } else {
                    mPaymentMethodText.setValue(mOrderInformation.transaction.details.card.type);
                }
            }

            if (mOrderInformation.listing != null
                    && mOrderInformation.listing.isShippable != null
                    && mOrderInformation.listing.isShippable) {
                mShippingAndHandlingVisibility.setValue(View.VISIBLE);
                mShippingAndHandlingAmount.setValue(mOrderInformation.getFormattedShipping());

                mShippingVisibility.setValue(View.VISIBLE);

                updateShippingAndDelivery(
                        mOrderInformation.shippingFullName,
                        mOrderInformation.shippingAddress,
                        mOrderInformation.shippingAddress2,
                        mOrderInformation.shippingCity,
                        mOrderInformation.shippingState,
                        mOrderInformation.shippingZip,
                        mOrderInformation.shippingCountry);
            } else {
                mShippingAndHandlingVisibility.setValue(View.GONE);
                mShippingVisibility.setValue(View.GONE);
            }

            mTaxVisibility.setValue(View.GONE);

            mPointsPaymentLinearLayoutVisibility.setValue(View.GONE);

            // A listing priced in points takes precedence over the money total. A totalPoints of
            // 1500 shows as "1,500" in a US default locale, with the primary_500 color. Zero,
            // negative or missing points fall back to getFormattedTotal with neutral_800.
            if (mOrderInformation.listing != null && mOrderInformation.listing.totalPoints != null && mOrderInformation.listing.totalPoints.intValue() > 0) {
                // NumberFormat.getNumberInstance applies the default locale's grouping, so in a
                // German locale the same 1500 reads "1.500". The float's zero fraction is dropped.
                mTotalAmount.setValue(NumberFormat.getNumberInstance(Locale.getDefault()).format(Float.valueOf(mOrderInformation.listing.totalPoints.intValue())));
                mTotalTextColor.setValue(R.color.primary_500);
            } else {
                mTotalAmount.setValue(mOrderInformation.getFormattedTotal());
                mTotalTextColor.setValue(R.color.neutral_800);
            }
        }
    }

    /**
     * Fills the receipt for a bid placed with points and does nothing when the bid has no auction.
     * The total is the bid points put into the auction points label, and the subtotal and
     * shipping-and-handling rows are hidden.
     */
    private void displayPointsAuction(BidInformation bidInformation) {
        if (bidInformation != null && bidInformation.auction != null) {
            mOrderNumberVisibility.setValue(View.GONE);

            mPointsPaymentLinearLayoutVisibility.setValue(View.GONE);
            // Although the bid used points, the cash layout is the one made visible, and it
            // carries the payment text for points.
            mCashPaymentLinearLayoutVisibility.setValue(View.VISIBLE);
            mPaymentMethodText.setValue(mRepo.getString(R.string.common__points));

            mShippingAndHandlingVisibility.setValue(View.GONE);
            mSubtotalVisibility.setValue(View.GONE);
            // For example, with 500 bid points the label's format receives the string "500".
            mTotalAmount.setValue(String.format(mRepo.getString(R.string.store__listing__auction_points_label), String.valueOf(bidInformation.bidPoints)));
            mTotalTextColor.setValue(R.color.neutral_800);

            mAuctionStatusContainerVisibility.setValue(View.VISIBLE);
            mAuctionBidAmountPointsText.setValue(bidInformation.bidPoints);

            // The shipping section needs a shippable auction with a non-null shipping amount. The
            // address is written only when the bid carries shipping details; without them the
            // section is shown with whatever address text it already had.
            if (bidInformation.auction.isShippable != null
                    && bidInformation.auction.isShippable
                    && bidInformation.auction.getShippingAmount() != null) {
                mShippingVisibility.setValue(View.VISIBLE);

                if (bidInformation.shipping != null) {
                    updateShippingAndDelivery(
                            bidInformation.shipping.fullName,
                            bidInformation.shipping.address,
                            bidInformation.shipping.address2,
                            bidInformation.shipping.city,
                            bidInformation.shipping.state,
                            bidInformation.shipping.zip,
                            bidInformation.shipping.country);
                }
            } else {
                mShippingVisibility.setValue(View.GONE);
            }

            // Runs last, so the status label, end date, bid date and tax visibility are filled
            // after the payment fields.
            setSharedAuctionBidValues(bidInformation);
        }
    }

    /**
     * Fills the receipt for a bid paid with money and does nothing when the bid has no auction. In
     * order, it writes shipping, the payment layout, the total from the transaction amount, the
     * payment method, the subtotal from the bid and then the shared status fields.
     */
    private void displayCashAuction(BidInformation bidInformation) {
        if (bidInformation != null && bidInformation.auction != null) {
            mOrderNumberVisibility.setValue(View.GONE);

            if (bidInformation.auction.isShippable != null
                    && bidInformation.auction.isShippable
                    && bidInformation.auction.getShippingAmount() != null) {
                mShippingVisibility.setValue(View.VISIBLE);
                mShippingAndHandlingVisibility.setValue(View.VISIBLE);

                // formatCurrency receives the shipping amount cut to an int by intValue, in the
                // bid's currency.
                mShippingAndHandlingAmount.setValue(LocaleUtils.Companion.formatCurrency(bidInformation.auction.getShippingAmount().intValue(), bidInformation.currency));

                if (bidInformation.shipping != null) {
                    updateShippingAndDelivery(
                            bidInformation.shipping.fullName,
                            bidInformation.shipping.address,
                            bidInformation.shipping.address2,
                            bidInformation.shipping.city,
                            bidInformation.shipping.state,
                            bidInformation.shipping.zip,
                            bidInformation.shipping.country);
                }

                // This second write replaces the formatCurrency text set above, so the shipping
                // row ends up showing getFormattedShippingPrice.
                mShippingAndHandlingAmount.setValue(bidInformation.auction.getFormattedShippingPrice());
            } else {
                mShippingAndHandlingVisibility.setValue(View.GONE);
                mShippingVisibility.setValue(View.GONE);
            }

            mPointsPaymentLinearLayoutVisibility.setValue(View.GONE);
            mCashPaymentLinearLayoutVisibility.setValue(View.VISIBLE);

            // Without a transaction, the total and its color are not written.
            if (bidInformation.transaction != null) {
                mTotalAmount.setValue(LocaleUtils.Companion.formatCurrency(bidInformation.transaction.getAmount().intValue(), bidInformation.currency));
                mTotalTextColor.setValue(R.color.neutral_800);
            }

            // Reads the transaction through mBidInformation, which setData set to this same bid.
            // The payment method row is shown only when card details exist, and a wallet type
            // other than google_pay or apple_pay leaves the earlier text in place.
            if (mBidInformation.transaction != null && mBidInformation.transaction.details != null
                    && mBidInformation.transaction.details.card != null) {
                if (mBidInformation.transaction.details.card.wallet != null) {
                    if (mBidInformation.transaction.details.card.wallet.type.equals("google_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__google_pay_title));
                    } else if(mBidInformation.transaction.details.card.wallet.type.equals("apple_pay")) {
                        mPaymentMethodText.setValue(mRepo.getString(R.string.checkout__payment_information__apple_pay_title));
                    }
                } else {
                    mPaymentMethodText.setValue(mBidInformation.transaction.details.card.type);
                }
                mPaymentMethodVisibility.setValue(View.VISIBLE);
            } else {
                mPaymentMethodVisibility.setValue(View.GONE);
            }

            mAuctionBidAmountText.setValue(bidInformation.getFormattedBid());

            // The subtotal row repeats the formatted bid and is hidden when the bid amount is
            // null.
            if (bidInformation.getBidAmount() != null) {
                mSubtotalAmount.setValue(bidInformation.getFormattedBid());
                mSubtotalVisibility.setValue(View.VISIBLE);
            } else {
                mSubtotalVisibility.setValue(View.GONE);
            }

            setSharedAuctionBidValues(bidInformation);
        }
    }

    /**
     * Fills the fields that both auction paths share: an end-date line, the status label, the bid
     * date and hidden tax. With an end time, it first writes a gray "ended" line; if the status is
     * ACTIVE, the switch then replaces that line with a red "ends" line.
     */
    private void setSharedAuctionBidValues(BidInformation bidInformation) {
        if (bidInformation != null && bidInformation.auction != null) {
            if (bidInformation.auction.datetime != null && bidInformation.auction.datetime.end != null && bidInformation.auction.datetime.end.utcFormatted != null) {
                // The end time is shown with the pattern "MM/dd/yy" in the default locale.
                String endedFormattedDate = TimestampUtils.getFormattedString(bidInformation.auction.datetime.end.utcFormatted, "MM/dd/yy", Locale.getDefault());

                String auctionEndDateText = String.format(mRepo.getString(R.string.store__listing__auction_ended), endedFormattedDate);

                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(mRepo.getColor(R.color.neutral_500));

                SpannableString endedDateText = new SpannableString(auctionEndDateText);
                endedDateText.setSpan(grayColorSpan, 0, auctionEndDateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mAuctionEndDateText.setValue(endedDateText);
            }

            // getAuctionBidStatus decides the case. A status not named in the cases below leaves
            // the label as it was.
            CheckoutUtils.BidStatus bidStatus = CheckoutUtils.getAuctionBidStatus(bidInformation);

            switch (bidStatus){
                case ACTIVE: {
                    mAuctionBidStatusLabelText.setValue(mBidActiveSpannable);

                    if (bidInformation.auction.datetime != null && bidInformation.auction.datetime.end != null && bidInformation.auction.datetime.end.utcFormatted != null) {
                        String endDateText;
                        // An end more than a week away is shown as a short date. A nearer end
                        // shows the weekday and 12-hour time through the pattern "EEE, hh:mm a".
                        if(bidInformation.auction.isEndDateMoreThanWeekAway()) {
                            endDateText = TimestampUtils.getFormattedString(bidInformation.auction.datetime.end.utcFormatted, "MM/dd/yy", Locale.getDefault());
                        } else {
                            endDateText = TimestampUtils.getFormattedString(bidInformation.auction.datetime.end.utcFormatted, "EEE, hh:mm a", Locale.getDefault());
                        }

                        String auctionEndsDateText = String.format(mRepo.getString(R.string.store__listing__auction_ends), endDateText);

                        SpannableString endsDateText = new SpannableString(auctionEndsDateText);

                        endsDateText.setSpan(new ForegroundColorSpan(mRepo.getColor(R.color.deprecated_red_700)), 0, auctionEndsDateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        mAuctionEndDateText.setValue(endsDateText);
                    }

                    break;
                } case WON: {
                    mAuctionBidStatusLabelText.setValue(mBidWonSpannable);
                    break;
                } case LOST: {
                    mAuctionBidStatusLabelText.setValue(mBidLostSpannable);
                    break;
                } case CANCELED: {
                    mAuctionBidStatusLabelText.setValue(mBidCancelledSpannable);
                    break;
                }
            }

            // The bid date comes from the bid's own creation time, not the auction's.
            if (bidInformation.datetime != null && bidInformation.datetime.created != null && bidInformation.datetime.created.utcFormatted != null) {
                String dateString = TimestampUtils.getFormattedString(bidInformation.datetime.created.utcFormatted, "MM/dd/yy", Locale.getDefault());
                mAuctionBidDateText.setValue(dateString);
            }

            mTaxVisibility.setValue(View.GONE);
        }
    }

    /**
     * Fills the receipt for a raffle ticket order, which is always treated as paid in points. It
     * shows the order number, status label, ticket count, points subtotal and total, starts the
     * balance request, shows shipping at zero cost, and then fills the shared raffle fields. It
     * does nothing when the order has no raffle.
     */
    private void displayPointsRaffle(StoreItem.RaffleTicketOrder raffleTicketOrder) {
        if (raffleTicketOrder != null && raffleTicketOrder.raffle != null) {
            setOrderNumberVisibility(true);
            mOrderNumberText.setValue(raffleTicketOrder.number);

            if (raffleTicketOrder.raffle.getEndDateUtcString() != null) {
                String endedFormattedDate = TimestampUtils.getFormattedString(raffleTicketOrder.raffle.getEndDateUtcString(), "MM/dd/yy", Locale.getDefault());
                String raffleEndedDateText = String.format(mRepo.getString(R.string.store__listing__auction_ended), endedFormattedDate);

                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(mRepo.getColor(R.color.neutral_500));

                SpannableString endedDateText = new SpannableString(raffleEndedDateText);
                endedDateText.setSpan(grayColorSpan, 0, raffleEndedDateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mAuctionEndDateText.setValue(endedDateText);
            }

            // Each raffle status maps to one of the shared labels, with ENDED showing the lost
            // label. A status not named in the cases leaves the label unchanged.
            switch (CheckoutUtils.getRaffleStatus(raffleTicketOrder)){
                case ACTIVE: {
                    mRaffleStatusLabelText.setValue(mBidActiveSpannable);

                    if (raffleTicketOrder.raffle.getEndDateUtcString() != null) {
                        String endDateText;
                        // Same rule as for auctions: an end more than a week away gives a short
                        // date, and a nearer end gives the weekday and time.
                        if(raffleTicketOrder.raffle.isEndDateMoreThanWeekAway()) {
                            endDateText = TimestampUtils.getFormattedString(raffleTicketOrder.raffle.getEndDateUtcString(), "MM/dd/yy", Locale.getDefault());
                        } else {
                            endDateText = TimestampUtils.getFormattedString(raffleTicketOrder.raffle.getEndDateUtcString(), "EEE, hh:mm a", Locale.getDefault());
                        }

                        String auctionEndsDateText = String.format(mRepo.getString(R.string.store__listing__auction_ends), endDateText);

                        SpannableString endsDateText = new SpannableString(auctionEndsDateText);

                        endsDateText.setSpan(new ForegroundColorSpan(mRepo.getColor(R.color.deprecated_red_700)), 0, auctionEndsDateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        mRaffleEndDateText.setValue(endsDateText);
                    }

                    break;
                } case CANCELED: {
                    mRaffleStatusLabelText.setValue(mBidCancelledSpannable);
                    break;
                } case ENDED: {
                    mRaffleStatusLabelText.setValue(mBidLostSpannable);
                    break;
                } case WON: {
                    mRaffleStatusLabelText.setValue(mBidWonSpannable);
                    break;
                }
            }

            mRaffleEntryAmountText.setValue(raffleTicketOrder.ticketsPurchased);

            mPaymentMethodText.setValue(mRepo.getString(R.string.common__points));

            // The subtotal is formatted as a plain number of points in the default locale.
            // For example, 250 gives "250" in a US locale. With zero or fewer points, the
            // subtotal is not set.
            if (raffleTicketOrder.subtotalPoints > 0) {
                mSubtotalAmount.setValue(NumberFormat.getNumberInstance(Locale.getDefault()).format(Float.valueOf(raffleTicketOrder.subtotalPoints)));
            }

            updateUserPoints();

            // With zero or fewer points, the whole payment section is hidden and points spent and
            // total are left unwritten. Otherwise points spent is ungrouped text, so 1500 reads
            // "1500", while the total puts the same number into the points label.
            if (raffleTicketOrder.subtotalPoints <= 0) {
                mPaymentParentContainerVisibility.setValue(View.GONE);
            } else {
                mPointsSpentText.setValue(String.valueOf(raffleTicketOrder.subtotalPoints));

                mTotalAmount.setValue(String.format(mRepo.getString(R.string.store__listing__auction_points_label), String.valueOf(raffleTicketOrder.subtotalPoints)));
                mPaymentParentContainerVisibility.setValue(View.VISIBLE);
            }

            CheckoutInfo.getInstance();

            if (raffleTicketOrder.raffle.isShippable != null && raffleTicketOrder.raffle.isShippable) {
                mShippingAndHandlingVisibility.setValue(View.VISIBLE);

                // Raffle shipping is always shown as an amount of zero in the raffle's currency.
                mShippingAndHandlingAmount.setValue(LocaleUtils.Companion.formatCurrency(0, raffleTicketOrder.raffle.getCurrency()));

                mShippingVisibility.setValue(View.VISIBLE);

                // Only this path sets the ship-to heading, and it uses the raffle-specific title.
                mShipToAddressTitle.setValue(R.string.checkout__confirmation__ship_to_address_raffle_title);

                updateShippingAndDelivery(
                        raffleTicketOrder.shippingFullName,
                        raffleTicketOrder.shippingAddress1,
                        raffleTicketOrder.shippingAddress2,
                        raffleTicketOrder.shippingCity,
                        raffleTicketOrder.shippingState,
                        raffleTicketOrder.shippingZip,
                        raffleTicketOrder.shippingCountry);
            } else {
                mShippingAndHandlingVisibility.setValue(View.GONE);
                mShippingVisibility.setValue(View.GONE);
            }

            mTaxVisibility.setValue(View.GONE);

            mCashPaymentLinearLayoutVisibility.setValue(View.GONE);
            mPointsPaymentLinearLayoutVisibility.setValue(View.VISIBLE);

            // Runs last, so its ended text can replace any end-date text that the status switch
            // set.
            setSharedRaffleBidValues(raffleTicketOrder);
        }
    }

    /**
     * Writes the raffle's end and purchase dates and hides tax. The ended line is written only
     * when the raffle has an end time and its status is not ACTIVE.
     */
    private void setSharedRaffleBidValues(StoreItem.RaffleTicketOrder raffleTicketOrder) {
        if (raffleTicketOrder != null && raffleTicketOrder.raffle != null) {
            if (raffleTicketOrder.raffle.datetime != null && raffleTicketOrder.raffle.datetime.end != null && raffleTicketOrder.raffle.datetime.end.utcFormatted != null
                    && CheckoutUtils.getRaffleStatus(raffleTicketOrder) != CheckoutUtils.RaffleStatus.ACTIVE) {
                String endedFormattedDate = TimestampUtils.getFormattedString(raffleTicketOrder.raffle.datetime.end.utcFormatted, "MM/dd/yy", Locale.getDefault());

                String auctionEndDateText = String.format(mRepo.getString(R.string.store__listing__auction_ended), endedFormattedDate);

                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(mRepo.getColor(R.color.neutral_500));

                SpannableString endedDateText = new SpannableString(auctionEndDateText);
                endedDateText.setSpan(grayColorSpan, 0, auctionEndDateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // This runs after the status switch in displayPointsRaffle. When the raffle has an
                // end datetime and is not active, this gray "ended" text replaces any end-date
                // text the switch set. An active raffle keeps the red "ends" text.
                mRaffleEndDateText.setValue(endedDateText);
            }

            // The purchase date uses the order's created string with the "MM/dd/yy" pattern;
            // without it, the text keeps its earlier value.
            if (raffleTicketOrder.created != null) {
                mRafflePurchaseDateText.setValue(TimestampUtils.getFormattedString(raffleTicketOrder.created, "MM/dd/yy", Locale.getDefault()));
            }

            mTaxVisibility.setValue(View.GONE);
        }
    }
}
