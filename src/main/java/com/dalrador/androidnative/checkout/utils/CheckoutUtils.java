/*
 * Helpers for the checkout flow, all built around the shared CheckoutInfo singleton, which callers
 * must fill (storeItems, purchasingPointsBundle) before using them. They pick a Stripe client for
 * the current community and classify the cart as shipping, points, auction or raffle. They load
 * default shipping and payment data into CheckoutInfo and map auction and raffle state to status
 * enums. prepareForCheckout starts a background task that reads a first-time flag from default
 * SharedPreferences and clears it. Back on the main thread, that task opens the shipping,
 * payment-method or review screen, or broadcasts that a buy-now button may be shown.
 */
package com.dalrador.androidnative.checkout.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.activities.ShippingInformationActivity;
import com.dalrador.androidnative.checkout.activities.UpdatePaymentMethodActivity;
import com.dalrador.androidnative.checkout.models.BillingDefaultResponse;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.stripe.android.Stripe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Headers;

public class CheckoutUtils {

    /**
     * Missing or 1 means the user has not yet reached the checkout screen; the task stores 0 after
     * the first visit.
     */
    private static final String KEY_FIRST_TIME_CHECKOUT_USER = "first_time_checkout_user";
    /**
     * The constants below are passed as the payment flow to UpdatePaymentMethodActivity; auctions
     * get the setup-intent flow and other purchases get the payment-method flow.
     */
    public static final String KEY_PAYMENT_FLOW = "payment_flow";
    public static final String VALUE_PAYMENT_FLOW_PAYMENT_METHOD = "payment_flow_payment_method";
    public static final String VALUE_PAYMENT_FLOW_SETUP_INTENT = "payment_flow_setup_intent";

    private CheckoutUtils() {
        // Throwing here blocks construction even through reflection, not just through the private
        // modifier.
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static Stripe getStripeInstance(Context ctx) {
        // Null for both values makes the overload use the key and account id held by Dalrador.
        return getStripeInstance(ctx, null, null);
    }

    /**
     * A null key or account id falls back to the values held by Dalrador.
     */
    public static Stripe getStripeInstance(Context ctx, String publishableKey, String stripeAccountId) {
        if(publishableKey == null) {
            publishableKey = Dalrador.getStripePublishableKey();
        }
        if(stripeAccountId == null) {
            stripeAccountId = Dalrador.getStripeAccountId();
        }

        // Membership decides whether the connected account id is used at all.
        DalradorMembership membership = Dalrador.getMembership();
        if(membership != null && membership.community != null) {
            // The connected account id is passed only when the community has Stripe settings and
            // has turned off the Dalrador Stripe for its store. Otherwise the platform key is used
            // alone.
            if(membership.community.stripe != null && !membership.community.stripe.useDalradorStripeForStore) {
                return new Stripe(ctx, publishableKey, stripeAccountId);
            } else {
                return new Stripe(ctx, publishableKey);
            }
        } else { // fallback to Dalrador stripe
            // Without a membership or community, any stripeAccountId passed in is ignored.
            return new Stripe(ctx, publishableKey);
        }
    }

    public static void prepareForCheckout(Context ctx) {
        // Reads the default preferences here and hands them to the task so the lookup runs off the
        // main thread.
        new CheckFirstTimeCheckoutTask(ctx, PreferenceManager.getDefaultSharedPreferences(ctx)).execute();
    }

    /**
     * A null or empty list yields false; otherwise the result is true as soon as one item is
     * flagged shippable.
     */
    public static boolean isShippingRequired(ArrayList<StoreItem> storeItems) {
        // shipping is never required for purchasing points bundles
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        if(checkoutInfo.purchasingPointsBundle) {
            return false;
        }

        if(storeItems != null && storeItems.size() > 0) {
            for(StoreItem storeItem : storeItems) {
                // isShippable is a boxed Boolean, so the null check avoids unboxing null; items
                // with a null flag count as not shippable.
                if(storeItem != null && storeItem.isShippable != null && storeItem.isShippable) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOnlySinglePointsPurchase(ArrayList<StoreItem> storeItems) {
        // can't be single points purchase if purchasing points bundle
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        if(checkoutInfo.purchasingPointsBundle) {
            return false;
        }

        // Needs exactly one item that is points-purchasable and is neither an auction nor a
        // raffle; for example, a single points raffle ticket yields false.
        return storeItems != null && storeItems.size() == 1 && storeItems.get(0).isPurchasableByPoints()
                && !storeItems.get(0).isAuction() && !storeItems.get(0).isRaffle();
    }

    public static void lookupDefaultInformation() {
        lookupDefaultInformation(null);
    }

    /**
     * defaultCallback may be null, in which case results only update CheckoutInfo and failures are
     * still reported.
     */
    public static void lookupDefaultInformation(final CheckoutUtilsDefaultInfoCallback defaultCallback) {
        CheckoutRepository.getInstance().getBillingDefault(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                // Parsed with the shared Gson instance from Dalrador.
                BillingDefaultResponse billingDefaultResponse = Dalrador.mGson.fromJson(responseBody, BillingDefaultResponse.class);

                CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                // Fields are overwritten only when present in the response, so a missing shipping
                // or payment entry keeps whatever CheckoutInfo already held.
                if(billingDefaultResponse.shippingInformation != null) {
                    checkoutInfo.shippingInfo = billingDefaultResponse.shippingInformation;
                }
                if(billingDefaultResponse.paymentMethod != null) {
                    checkoutInfo.paymentMethod = billingDefaultResponse.paymentMethod;
                }

                // Runs after CheckoutInfo is updated, so the callback can read the new defaults
                // from the singleton.
                if(defaultCallback != null) {
                    defaultCallback.onSuccess(responseBody);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {
                // The caller is notified first, then the server body is sent to RavenUtils under
                // the key server_error.
                if(defaultCallback != null) {
                    defaultCallback.onFailure();
                }
                HashMap<String,String> extraData = new HashMap<>();
                extraData.put("server_error", responseBody);
                RavenUtils.reportError(new Exception("There was an error retrieving the Default Billing information."), extraData);
            }

            @Override
            protected void onFailureCompletion() {
                // Forwards the handler's final failure step to the caller when a callback was
                // given.
                if(defaultCallback != null) {
                    defaultCallback.onFailureCompletion();
                }
            }
        });
    }

    public static Integer getCurrentPoints() {
        DalradorMembership membership = Dalrador.getMembership();
        // Any missing link in the chain yields 0, so a user without a membership reads the same as
        // one with no points.
        if(membership != null && membership.membership != null && membership.membership.pointsBalance != null) {
            return membership.membership.pointsBalance;
        }
        return 0;
    }

    public static boolean isFirstItemPurchasableWithPoints(CheckoutInfo checkoutInfo) {
        // can't be purchasing points bundle
        if(checkoutInfo != null && checkoutInfo.purchasingPointsBundle) {
            return false;
        }

        // Only the first cart item is checked; a null first item yields false.
        return (checkoutInfo != null && checkoutInfo.storeItems != null && checkoutInfo.storeItems.size() > 0 && checkoutInfo.storeItems.get(0) != null &&
                checkoutInfo.storeItems.get(0).isPurchasableByPoints());
    }

    public static boolean isAuctionBid(CheckoutInfo checkoutInfo) {
        // can't be purchasing points bundle
        if(checkoutInfo != null && checkoutInfo.purchasingPointsBundle) {
            return false;
        }

        // Like the points check, this looks at the first item only; a points-bundle purchase is
        // never an auction bid.
        return (checkoutInfo != null && checkoutInfo.storeItems != null && checkoutInfo.storeItems.size() > 0 &&
                checkoutInfo.storeItems.get(0) != null && checkoutInfo.storeItems.get(0).isAuction());
    }

    public static boolean isRafflePurchase(CheckoutInfo checkoutInfo) {
        // can't be purchasing points bundle
        if(checkoutInfo != null && checkoutInfo.purchasingPointsBundle) {
            return false;
        }

        // Same first-item rule, here for raffles.
        return (checkoutInfo != null && checkoutInfo.storeItems != null && checkoutInfo.storeItems.size() > 0 &&
                checkoutInfo.storeItems.get(0) != null && checkoutInfo.storeItems.get(0).isRaffle());
    }

    public static BidStatus getAuctionBidStatus(BidInformation bidInformation) {
        // Order matters: cancellation wins over end time, so a canceled auction that has ended
        // still reads CANCELED; null input also gives CANCELED.
        if(bidInformation != null && bidInformation.auction != null) {
            if(bidInformation.auction.isCanceled != null && bidInformation.auction.isCanceled) {
                return BidStatus.CANCELED;
            } else if(bidInformation.auction.hasEnded()) {
                // Ended auctions are WON only when the winner id matches the current membership
                // id; a null winner gives LOST.
                if(bidInformation.auction.winner != null && bidInformation.auction.winner.id == Dalrador.getMembershipId()) {
                    return BidStatus.WON;
                }
                return BidStatus.LOST;
            }
            return BidStatus.ACTIVE;
        }
        return BidStatus.CANCELED;
    }

    public static RaffleStatus getRaffleStatus(StoreItem.RaffleTicketOrder ticketOrder) {
        if(ticketOrder != null && ticketOrder.raffle != null) {
            if(ticketOrder.raffle.isCanceled != null && ticketOrder.raffle.isCanceled) {
                return RaffleStatus.CANCELED;
            } else if(ticketOrder.raffle.getEndDatetime() != null && Calendar.getInstance().getTime().after(ticketOrder.raffle.getEndDatetime())) {
                // WON needs the membership's winning ticket to be marked isWinner; every other
                // ended case is ENDED.
                if(ticketOrder.raffle.membership != null && ticketOrder.raffle.membership.winningTicket != null && ticketOrder.raffle.membership.winningTicket.isWinner) {
                    return RaffleStatus.WON;
                }
                return RaffleStatus.ENDED;
            }
            return RaffleStatus.ACTIVE;
        }
        return RaffleStatus.CANCELED;
    }

    public enum BidStatus {
        ACTIVE,
        CANCELED,
        WON,
        LOST,
    }

    public enum RaffleStatus {
        ACTIVE,
        CANCELED,
        WON,
        ENDED,
    }

    /**
     * The flag is read in doInBackground off the main thread, and the screen choice is made in
     * onPostExecute on the main thread, where starting activities is done.
     */
    private static class CheckFirstTimeCheckoutTask extends AsyncTask<Void, Integer, Long> {
        /**
         * A weak reference lets the context be collected if its screen goes away before the task
         * finishes, which is why each use rechecks get() for null.
         */
        private WeakReference<Context> mContext;
        private SharedPreferences mSharedPrefs;
        /**
         * Written in doInBackground and read in onPostExecute, carrying the flag across threads.
         */
        private int mFirstTimeCheckoutUser = 0;

        private CheckFirstTimeCheckoutTask(Context ctx, SharedPreferences sharedPrefs) {
            mSharedPrefs = sharedPrefs;
            mContext = new WeakReference<>(ctx);
        }

        @Override
        protected Long doInBackground(Void... params) {
            // A missing key defaults to 1, so the first run counts as first time; the flag is then
            // set to 0 so later calls take the returning-user branch.
            mFirstTimeCheckoutUser = mSharedPrefs.getInt(KEY_FIRST_TIME_CHECKOUT_USER, 1);
            if(mFirstTimeCheckoutUser == 1) {
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                editor.putInt(KEY_FIRST_TIME_CHECKOUT_USER, 0);
                editor.apply();
            }

            // The Long result is never used; the outcome travels through mFirstTimeCheckoutUser.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // no progress on async task
        }

        @Override
        protected void onPostExecute(Long result) {
            if(mFirstTimeCheckoutUser == 1) {
                // first time on new checkout screen
                if(mContext.get() != null) {
                    CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                    // Points bundles go straight to payment-method entry, skipping shipping.
                    if(checkoutInfo.purchasingPointsBundle) {
                        // show the update payment method activity since purchasing points bundles will never
                        // require shipping information and are never purchasable by points
                        mContext.get().startActivity(UpdatePaymentMethodActivity.newIntent(mContext.get(),
                                VALUE_PAYMENT_FLOW_PAYMENT_METHOD, true, true));
                    } else if (isShippingRequired(checkoutInfo.storeItems)) {
                        mContext.get().startActivity(ShippingInformationActivity.newIntent(mContext.get(), true));
                    } else  {
                        // Reached only when shipping is not needed; the first item decides between
                        // review for points purchases and payment entry otherwise.
                        StoreItem item = checkoutInfo.storeItems.get(0);
                        if(item != null && item.isPurchasableByPoints()) {
                            mContext.get().startActivity(ReviewOrderActivity.newIntent(mContext.get()));
                        } else {
                            String paymentFlow = VALUE_PAYMENT_FLOW_PAYMENT_METHOD;
                            // Auctions use the setup-intent flow, as a bid is not charged at this
                            // point; for example, a non-shippable auction item opens
                            // UpdatePaymentMethodActivity with VALUE_PAYMENT_FLOW_SETUP_INTENT.
                            if(item != null && item.isAuction()) {
                                paymentFlow = VALUE_PAYMENT_FLOW_SETUP_INTENT;
                            }
                            mContext.get().startActivity(UpdatePaymentMethodActivity.newIntent(mContext.get(),
                                    paymentFlow, true, true));
                        }
                    }
                }
            } else {
                // Returning users skip the setup screens: points bundles and mixed carts go to
                // review, and single points purchases trigger a broadcast.
                CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                if(checkoutInfo.purchasingPointsBundle) {
                    if(mContext.get() != null) {
                        mContext.get().startActivity(ReviewOrderActivity.newIntent(mContext.get()));
                    }
                } else if(isOnlySinglePointsPurchase(checkoutInfo.storeItems)) {
                    // reveal the buy now button instead of immediately displaying the checkout screen
                    Context context = mContext.get();
                    if(context != null) {
                        // Delivered through LocalBroadcastManager, so only receivers in this app
                        // that registered for this action string get it.
                        Intent buyNowAvailable = new Intent("com.dalrador.checkout.buy.now.available");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(buyNowAvailable);
                    }
                } else {
                    // not first time on new checkout screen and not a single points purchase
                    // just display the new checkout screen
                    if(mContext.get() != null) {
                        mContext.get().startActivity(ReviewOrderActivity.newIntent(mContext.get()));
                    }
                }
            }
        }
    }

    /**
     * Mirrors the three outcomes of CustomHttpResponseHandler for callers of
     * lookupDefaultInformation; onSuccess receives the raw JSON body.
     */
    public interface CheckoutUtilsDefaultInfoCallback {
        void onSuccess(String responseBody);
        void onFailure();
        void onFailureCompletion();
    }
}
