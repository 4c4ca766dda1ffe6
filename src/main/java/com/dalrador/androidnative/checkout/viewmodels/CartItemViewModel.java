/*
 * Turns one StoreItem into LiveData for a cart row: thumbnail, name, variant options, a cash or
 * points price, quantity text, and the tints of the quantity stepper icons. setData derives every
 * value from the item, and increaseQuantity and decreaseQuantity change the item's
 * selectedQuantity in place, call setData again, and then notify the CartItemView listener.
 * Strings come from the Callback, so setCallback must be called before setData binds any item that
 * has a variant or a points price. Values that a branch does not set keep their previous contents.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.views.CartItemView;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.LocaleUtils;

public class CartItemViewModel extends ViewModel {
    
    // ------------------------------------------------------------------------
    // Private
    
    // Launch Data
    private MutableLiveData<String> mThumbnailImage = new MutableLiveData<>();
    private MutableLiveData<String> mItemNameText = new MutableLiveData<>();
    private MutableLiveData<String> mItemOptionsText = new MutableLiveData<>();
    private MutableLiveData<String> mItemPriceText = new MutableLiveData<>();
    private MutableLiveData<String> mQuantityText = new MutableLiveData<>();
    private MutableLiveData<String> mItemPointsPriceText = new MutableLiveData<>();

    // Styles
    private MutableLiveData<Integer> mQuantityDecreaseIconTint = new MutableLiveData<>();
    private MutableLiveData<Integer> mQuantityIncreaseIconTint = new MutableLiveData<>();

    // Visibility
    private MutableLiveData<Integer> mThumbnailImageVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemOptionsTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHeaderQuantityTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mQuantityViewVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mDividerViewVisibility = new MutableLiveData<>();

    private MutableLiveData<Integer> mItemPriceVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mItemPointsPriceVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mPriceCashContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mPricePointsContainerVisibility = new MutableLiveData<>();

    
    /**
     * Holds the item object itself, so quantity changes made through this model also change the
     * caller's StoreItem.
     */
    private MutableLiveData<StoreItem> mData = new MutableLiveData<>();
    /**
     * Used without a null check wherever a string resource is needed.
     */
    private Callback mCallback;
    private CartItemView.CartItemViewCallbacks mListener;

    /**
     * data must not be null, since it is dereferenced right after being stored.
     */
    public void setData(StoreItem data) {
        mData.setValue(data);

        StoreItem.Photo itemPhoto = null;
        MutableLiveData<String> itemThumbnailUrl = new MutableLiveData<>();
        
        // The thumbnail comes from the selected variant's medium photo when that is non-empty, and
        // otherwise from the first photo's mobileSmall thumbnail. If that photo or its thumbnails
        // are null, neither the image nor its visibility is changed.
        if (data.hasPhotos()) {
            if (data.selectedVariant != null && data.selectedVariant.photo != null &&
                    data.selectedVariant.photo.medium != null && !data.selectedVariant.photo.medium.isEmpty()) {
                itemThumbnailUrl.setValue(data.selectedVariant.photo.medium);
                mThumbnailImage.setValue(itemThumbnailUrl.getValue());
                mThumbnailImageVisibility.setValue(View.VISIBLE);
            } else {
                itemPhoto = data.getPhoto(0);
                if (itemPhoto != null && itemPhoto.thumbnails != null) {
                    itemThumbnailUrl.setValue(itemPhoto.thumbnails.mobileSmall);
                    mThumbnailImage.setValue(itemThumbnailUrl.getValue());
                    mThumbnailImageVisibility.setValue(View.VISIBLE);
                }
            }
        } else {
            mThumbnailImageVisibility.setValue(View.GONE);
        }

        mItemNameText.setValue(data.name);

        if (data.selectedVariant == null) {
            mItemOptionsTextVisibility.setValue(View.GONE);
        } else {
            // Builds the options prefix once, then joins size, color and other with ", ". For
            // example, with size "M", no color and other "Gift", the result is the prefix, the
            // size text, ", " and "Gift". If all three are empty, the line is hidden.
            StringBuilder variantString = new StringBuilder();
            boolean variantIsSet = false;

            // size
            if (data.selectedVariant.size != null && !data.selectedVariant.size.isEmpty()) {
                variantString.append(mCallback.getString(R.string.store__cart_item__options_placeholder) + " ");
                variantString.append(mCallback.getString(R.string.store__cart_item__size_placeholder, data.selectedVariant.size));
                variantIsSet = true;
            }

            // color
            if (data.selectedVariant.color != null && !data.selectedVariant.color.isEmpty()) {
                if (!variantIsSet) {
                    variantString.append(mCallback.getString(R.string.store__cart_item__options_placeholder) + " ");
                    variantIsSet = true;
                } else {
                    variantString.append(", ");
                }

                variantString.append(mCallback.getString(R.string.store__cart_item__color_placeholder, data.selectedVariant.color));
            }

            // general
            if (data.selectedVariant.other != null && !data.selectedVariant.other.isEmpty()) {
                if (!variantIsSet) {
                    variantString.append(mCallback.getString(R.string.store__cart_item__options_placeholder) + " ");
                    variantIsSet = true;
                } else {
                    variantString.append(", ");
                }

                variantString.append(data.selectedVariant.other);
            }

            if (variantIsSet) {
                mItemOptionsText.setValue(variantString.toString());
                mItemOptionsTextVisibility.setValue(View.VISIBLE);
            } else {
                mItemOptionsTextVisibility.setValue(View.GONE);
            }

        }


        // A points price takes precedence over cash. Auctions show bidPoints, and raffles show
        // pointsPerTicket, with 0 becoming the free label. An item with neither a points price nor
        // an amount leaves both price texts and their visibilities unchanged.
        if (data.isPurchasableByPoints()) {
            if (data.isAuction()) {
                mItemPointsPriceText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.bidPoints)));
            } else if (data.isRaffle()) {
                if (data.pointsPerTicket == 0) {
                    mItemPointsPriceText.setValue(mCallback.getString(R.string.store__raffle__entry_title__price_free));
                } else {
                    mItemPointsPriceText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.pointsPerTicket)));
                }
            } else {
                mItemPointsPriceText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.getPricePoints())));
            }

            mItemPriceVisibility.setValue(View.GONE);
            mItemPointsPriceVisibility.setValue(View.VISIBLE);
        } else if (data.getAmount() != null) {
            if (data.isAuction()) {
                mItemPriceText.setValue(data.getFormattedBidCash());
            } else {
                mItemPriceText.setValue(data.getFormattedPrice());
            }

            mItemPriceVisibility.setValue(View.VISIBLE);
            mItemPointsPriceVisibility.setValue(View.GONE);
        }

        // Quantity text uses purchasedQuantity when usePurchasedQuantity is true. Otherwise it
        // uses selectedQuantity, falling back to getQuantity() when selectedQuantity is 0.
        if (data.usePurchasedQuantity != null && data.usePurchasedQuantity) {
            mQuantityText.setValue(String.valueOf(data.purchasedQuantity));
        } else if (data.selectedQuantity == 0) {
            mQuantityText.setValue(String.valueOf(data.getQuantity()));
        } else {
            mQuantityText.setValue(String.valueOf(data.selectedQuantity));
        }

        // The decrease icon looks active only above 1, which matches the guard in
        // decreaseQuantity.
        if (data.selectedQuantity > 1) {
            mQuantityDecreaseIconTint.setValue(R.color.neutral_800);
        } else {
            mQuantityDecreaseIconTint.setValue(R.color.neutral_300);
        }

        // Uses the same rule as increaseQuantity. For example, with entryLimit 5 and
        // memberTicketCount 3, selectedQuantity 1 gives 4 < 5 and a dark icon, but after one
        // increase 5 is not < 5 and the icon turns light. Entry-limited items without a membership
        // always stay light.
        if (data.getIsAlwaysAvailable() != null && data.getIsAlwaysAvailable()) {
            mQuantityIncreaseIconTint.setValue(R.color.neutral_800);
        } else if (data.entryLimit > 0) {
            // Entry-limited items can only be increased with a membership
            // whose ticket count stays below the entry limit.
            if (data.membership != null && data.membership.memberTicketCount + data.selectedQuantity < data.entryLimit) {
                mQuantityIncreaseIconTint.setValue(R.color.neutral_800);
            } else {
                mQuantityIncreaseIconTint.setValue(R.color.neutral_300);
            }
        } else if (data.getQuantity() != null && data.selectedQuantity < data.getQuantity()) {
            mQuantityIncreaseIconTint.setValue(R.color.neutral_800);
        } else {
            mQuantityIncreaseIconTint.setValue(R.color.neutral_300);
        }

        // This value is posted, not set, so it arrives after the current main-thread work. Nothing
        // in setData makes the stepper visible again; only setReceiptModeEnabled does.
        if (data.isRaffle() && data.isLimited && data.entryLimit == 1) {
            mQuantityViewVisibility.postValue(View.GONE);
        }
    }

    /**
     * Receipt mode swaps the stepper for a read-only quantity header, and turning it off swaps
     * them back.
     */
    public void setReceiptModeEnabled(boolean enabled) {
        if (enabled) {
            mHeaderQuantityTextVisibility.setValue(View.VISIBLE);
            mQuantityViewVisibility.setValue(View.GONE);
        } else {
            mHeaderQuantityTextVisibility.setValue(View.GONE);
            mQuantityViewVisibility.setValue(View.VISIBLE);
        }
    }

    public void showDivider(boolean show) {
        if (show) {
            mDividerViewVisibility.setValue(View.VISIBLE);
        } else {
            mDividerViewVisibility.setValue(View.GONE);
        }
    }

    // ------------------------------------------------------------------------
    // Getters: Styles
            
    public LiveData<String> getThumbnailImage() {
        return mThumbnailImage;
    }

    public LiveData<String> getItemNameText() {
        return mItemNameText;
    }

    public LiveData<String> getItemOptionsText() {
        return mItemOptionsText;
    }

    public LiveData<String> getItemPriceText() {
        return mItemPriceText;
    }

    public LiveData<Integer> getItemPriceVisibility() {
        return mItemPriceVisibility;
    }

    public LiveData<String> getItemPointsPriceText() {
        return mItemPointsPriceText;
    }

    public LiveData<String> getQuantityText() {
        return mQuantityText;
    }

    public LiveData<Integer> getQuantityDecreaseIconTint() {
        return mQuantityDecreaseIconTint;
    }

    public LiveData<Integer> getQuantityIncreaseIconTint() {
        return mQuantityIncreaseIconTint;
    }

    public LiveData<Integer> getThumbnailImageVisibility() {
        return mThumbnailImageVisibility;
    }

    public LiveData<Integer> getItemOptionsTextVisibility() {
        return mItemOptionsTextVisibility;
    }

    public LiveData<Integer> getDividerViewVisibility() {
        return mDividerViewVisibility;
    }

    public LiveData<Integer> getItemPointsPriceVisibility() {
        return mItemPointsPriceVisibility;
    }

    public LiveData<Integer> getPriceCashContainerVisibility() {
        return mPriceCashContainerVisibility;
    }

    public LiveData<Integer> getHeaderQuantityTextVisibility() {
        return mHeaderQuantityTextVisibility;
    }

    public LiveData<Integer> getQuantityOptionsViewVisibility() {
        return mQuantityViewVisibility;
    }

    // ------------------------------------------------------------------------
    // Actions
    
    public void increaseQuantity() {
        StoreItem data = mData.getValue();
        // Auctions never change quantity, and neither does a model with no bound item.
        if (data == null || data.isAuction()) {
            return;
        }

        boolean canSelectHigherQuantity = false;

        if (data.getIsAlwaysAvailable() != null && data.getIsAlwaysAvailable()) {
            canSelectHigherQuantity = true;
        } else if (data.entryLimit > 0) {
            // Same membership rule as in #setData(data)
            if (data.membership != null && data.membership.memberTicketCount + data.selectedQuantity < data.entryLimit) {
                canSelectHigherQuantity = true;
            }
        } else if (data.getQuantity() != null &&
                data.selectedQuantity < data.getQuantity()) {
            canSelectHigherQuantity = true;
        }

        if (canSelectHigherQuantity) {
            // The item is changed in place and then rebound so that the quantity text and tints
            // reflect the new value. The listener runs only after that.
            data.selectedQuantity += 1;
            setData(data);

            if (mListener != null) {
                mListener.onQuantityChanged(data);
            }
        }
    }

    public void decreaseQuantity() {
        StoreItem data = mData.getValue();
        if (data == null || data.isAuction()) {
            return;
        }

        // Stops at 1, so the quantity never drops to 0 here.
        if (data.selectedQuantity > 1) {
            data.selectedQuantity -= 1;
            setData(data);

            if (mListener != null) {
                mListener.onQuantityChanged(data);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Listener

    public void setListener(CartItemView.CartItemViewCallbacks listener) {
        mListener = listener;
    }

    // ------------------------------------------------------------------------
    // Callback
    
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    /**
     * Supplies formatted string resources, so the model needs no Context. The args fill any
     * placeholders in the resource.
     */
    public interface Callback {
        String getString(int id, Object... args);
    }
}
