/*
 * Builds the display state for a store listing or auction card as a plain class holding LiveData,
 * without extending the Jetpack ViewModel, so it lives as long as its creator keeps it. setData
 * rejects bad input, stores the item, then renders the price by payment type (points or cash) and
 * by kind (auction or listing). It then sets the name, thumbnail and description, either a
 * limited-quantity label or an expiry label, and the sold-out colours. Text and colour values are
 * observed through the getters, and the callback must be set before setData because the points
 * price and quantity text come from getString.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.drundstore.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoreItemViewModel {
    public interface StoreItemViewCallback {
        String getString(int stringRes, Object... formatArgs);

        void launchAddressFormIfNeeded();
    }

    public static final String TAG = StoreItemViewModel.class.getSimpleName();
    private MutableLiveData<String> mThumbnailImage = new MutableLiveData<>();
    private MutableLiveData<String> mItemNameText = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemDescriptionVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mItemDescriptionText = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemPricePointsVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemPriceCurrencyVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mItemPricePointsText = new MutableLiveData<>();
    private MutableLiveData<String> mItemPriceCurrencyText = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemExpirationVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mItemExpirationText = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemQuantityLimitVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mItemQuantityLimitText = new MutableLiveData<>();
    private MutableLiveData<Integer> mTitleTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mPointsPriceTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mDescriptionTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mPriceCurrencyTextColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mLimitGroupVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mSoldOutTextVisibility = new MutableLiveData<>();


    private MutableLiveData<StoreItem> mStoreItem = new MutableLiveData<>();
    /**
     * Set through setCallback; it has to be non-null before setData reaches a points price or a
     * limited quantity, or getString throws a NullPointerException.
     */
    private StoreItemViewCallback mCallback;

    /**
     * The four display wrappers send auctions and listings to the same two price renderers, so an
     * auction and a listing with the same payment type look the same here.
     */
    private void displayCashAuction(StoreItem data) {
        displayCashPrice(data);
    }

    private void displayPointsAuction(StoreItem data) {
        displayPointsPrice(data);
    }

    private void displayPointsListing(StoreItem data) {
        displayPointsPrice(data);
    }

    private void displayCashListing(StoreItem data) {
        displayCashPrice(data);
    }

    private void displayThumbnailImage(StoreItem data) {
        // When getPhoto(0) returns null, or its thumbnails are null, nothing is set and the
        // earlier thumbnail stays.
        StoreItem.Photo firstPhoto = data.getPhoto(0);
        if (firstPhoto != null && firstPhoto.thumbnails != null) {
            mThumbnailImage.setValue(firstPhoto.thumbnails.large);
        }
    }

    private void displayDescription(StoreItem data) {
        if (data.description != null && !data.description.isEmpty()) {
            mItemDescriptionText.setValue(data.description);
            mItemDescriptionVisibility.setValue(View.VISIBLE);
        } else {
            mItemDescriptionVisibility.setValue(View.GONE);
        }
    }

    /**
     * Shows the points field and hides the currency field, so the two stay mutually exclusive. The
     * amount comes from getPricePoints.
     */
    private void displayPointsPrice(StoreItem data) {
        mItemPricePointsVisibility.setValue(View.VISIBLE);
        mItemPriceCurrencyVisibility.setValue(View.GONE);

        String formattedPricePoints = mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.getPricePoints()));
        mItemPricePointsText.setValue(formattedPricePoints);
    }

    /**
     * The currency text is preformatted by the item's getFormattedPrice, so this path needs no
     * callback.
     */
    private void displayCashPrice(StoreItem data) {
        mItemPricePointsVisibility.setValue(View.GONE);
        mItemPriceCurrencyVisibility.setValue(View.VISIBLE);
        mItemPriceCurrencyText.setValue(data.getFormattedPrice());
    }

    /**
     * At most one of the two labels ends up visible. A limited quantity takes precedence over
     * expiry, and when neither applies, both labels are hidden.
     */
    private void setExpirationOrLimitedQuantityValues(StoreItem data) {
        // A null always-available flag counts as false, so that item is treated as limited in
        // availability.
        Boolean isStoreItemUnlimitedAvailability = data.getIsAlwaysAvailable() != null && data.getIsAlwaysAvailable() ? true : false;
        // Get the limited quantity values
        // Note: Quantity is limited when a listing has < 100 items left
        Integer visibility;
        // For example, a quantity of 42 on an item that is not always available shows the
        // limited-quantity text with 42 formatted by the default locale's integer format. A
        // quantity of 100 or more, or a null quantity, falls through to the expiry check.
        if (data.getQuantity() != null && data.getQuantity() < 100 && !isStoreItemUnlimitedAvailability) {
            // Hide the expiration label
            visibility = View.GONE;
            mItemExpirationVisibility.setValue(visibility);

            String formattedQuantity = NumberFormat.getIntegerInstance(Locale.getDefault()).format(data.getQuantity());
            String formattedQuantityLimitText = mCallback.getString(R.string.store__listing__limited_quantity_title, formattedQuantity);
            mItemQuantityLimitText.setValue(formattedQuantityLimitText);
            visibility = View.VISIBLE;
            mItemQuantityLimitVisibility.setValue(visibility);
        }

        // Get the expiration values.
        // Expiry should only be shown when isTimeLimited is true
        else if (data.isTimeLimited != null && data.isTimeLimited && data.getEndDateUtcString() != null) {
            // The expiry wording comes from TimestampUtils using the app context, not from the
            // callback.
            final String expirationText = TimestampUtils.getStoreItemExpiresInText(Dalrador.getAppContext(), data.getEndDateUtcString());

            visibility = View.VISIBLE;
            mItemExpirationVisibility.setValue(visibility);
            mItemExpirationText.setValue(expirationText);
            mItemQuantityLimitVisibility.setValue(View.GONE);

        } else {
            visibility = View.GONE;
            mItemQuantityLimitVisibility.setValue(visibility);
            mItemExpirationVisibility.setValue(visibility);
        }
    }


    /**
     * Formats epoch milliseconds as an abbreviated weekday and 12-hour time in the default locale,
     * creating a new formatter on each call.
     */
    private String formatExpirationDate(long epochTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, h:mm a", Locale.getDefault());
        Date destDate = new Date(epochTime);
        String formattedDate = formatter.format(destDate);
        return formattedDate;
    }


    public LiveData<StoreItem> getData() {
        return mStoreItem;
    }


    /**
     * Two inputs are rejected before any state changes: a null item, and an item offered for both
     * points and cash. Each is reported through RavenUtils, and every LiveData keeps its previous
     * value.
     */
    public void setData(StoreItem data) {
        if (data == null) {
            RavenUtils.reportError(new Exception("Tried to render null StoreItem"), null);
            return;
        }

        if (data.isPurchasableByPoints() && data.isPurchasableByCash()) {
            RavenUtils.reportError(new Exception("Community created Listing with both Cash and Points. Not currently allowed"), null);
            return;
        }

        // Active observers of getData are notified at once, before the price, name and other
        // fields below are refreshed.
        mStoreItem.setValue(data);

        // Display the value, but delegate display logic

        if (data.isPurchasableByPoints()) {
            if (data.isAuction()) {
                displayPointsAuction(data);
            } else if (data.isListing()) {
                displayPointsListing(data);
            }
        } else if (data.isPurchasableByCash()) {
            if (data.isAuction()) {
                displayCashAuction(data);
            } else if (data.isListing()) {
                displayCashListing(data);
            }
        }

        mItemNameText.setValue(data.name);
        displayThumbnailImage(data);
        displayDescription(data);
        setExpirationOrLimitedQuantityValues(data);
        // The sold-out flag is read afresh on each call, and both branches rewrite all six colour
        // and visibility values.
        setIsSoldOutProperties(data.isSoldOut());

    }


    public LiveData<String> getThumbnailImage() {
        return mThumbnailImage;
    }

    public void setCallback(StoreItemViewCallback callback) {
        this.mCallback = callback;
    }

    public LiveData<String> getItemNameText() {
        return mItemNameText;
    }

    public LiveData<String> getItemDescriptionText() {
        return mItemDescriptionText;
    }

    public LiveData<Integer> getItemDescriptionVisibility() {
        return mItemDescriptionVisibility;
    }

    public LiveData<Integer> getItemPricePointsVisibility() {
        return mItemPricePointsVisibility;
    }

    public LiveData<String> getItemPricePointsText() {
        return mItemPricePointsText;
    }

    public LiveData<Integer> getItemExpirationVisibility() {
        return mItemExpirationVisibility;
    }

    public LiveData<String> getItemExpirationText() {
        return mItemExpirationText;
    }

    public LiveData<Integer> getItemQuantityLimitVisibility() {
        return mItemQuantityLimitVisibility;
    }

    public LiveData<String> getItemQuantityLimitText() {
        return mItemQuantityLimitText;
    }

    /**
     * Stores colour resource ids, not resolved colour ints, so the observing view has to look them
     * up. When sold out, the title, both prices and the description all get the same grey shade,
     * the limit group is hidden, and the sold-out label is shown. Otherwise the title and prices
     * share one darker shade and the description gets a lighter one.
     */
    private void setIsSoldOutProperties(boolean isSoldOut) {
        DLog.d(TAG, "setIsSoldOutProperties: isSoldOut: " + isSoldOut);
        if (isSoldOut) {
            int greyColor = R.color.neutral_300;
            mTitleTextColor.setValue(greyColor);
            mPointsPriceTextColor.setValue(greyColor);
            mDescriptionTextColor.setValue(greyColor);
            mPriceCurrencyTextColor.setValue(greyColor);
            mLimitGroupVisibility.setValue(View.GONE);
            mSoldOutTextVisibility.setValue(View.VISIBLE);
        } else {
            mTitleTextColor.setValue(R.color.neutral_800);
            mPointsPriceTextColor.setValue(R.color.neutral_800);
            mDescriptionTextColor.setValue(R.color.neutral_500);
            mPriceCurrencyTextColor.setValue(R.color.neutral_800);
            mLimitGroupVisibility.setValue(View.VISIBLE);
            mSoldOutTextVisibility.setValue(View.GONE);
        }
    }

    public LiveData<Integer> getItemPriceCurrencyVisibility() {
        return mItemPriceCurrencyVisibility;
    }

    public LiveData<String> getItemPriceCurrencyText() {
        return mItemPriceCurrencyText;
    }


    public LiveData<Integer> getTitleTextColor() {
        return mTitleTextColor;
    }

    public LiveData<Integer> getPointsPriceTextColor() {
        return mPointsPriceTextColor;
    }

    public LiveData<Integer> getDescriptionTextColor() {
        return mDescriptionTextColor;
    }

    public LiveData<Integer> getPriceCurrencyTextColor() {
        return mPriceCurrencyTextColor;
    }

    public LiveData<Integer> getLimitGroupVisibility() {
        return mLimitGroupVisibility;
    }

    public LiveData<Integer> getSoldOutTextVisibility() {
        return mSoldOutTextVisibility;
    }
}
