/*
 * Turns one StoreItem into the many LiveData values a store item detail screen observes, and
 * tracks the user's size, color and style choices among the item's variants. setData is the entry
 * point. It stores the item in mData and fills the parts every item shares. It then hands off to
 * one renderer per item kind (listing, auction, raffle, points bundle, donation), and finally
 * works out which variant attributes exist, which choices stay selectable and which sizes are sold
 * out. Each later setSelectedSize, setSelectedColor or setSelectedOption call reruns
 * generateAvailableOptions; once every existing attribute is chosen, that resolves the matching
 * variant and updates price, image and quantity choices. The host supplies localized strings and
 * opens checkout through StoreItemDetailCallback. Fields written with setValue change at once and
 * need the main thread, while postValue values reach observers later on the main thread, so a
 * field written both ways ends with whichever value is applied last.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.drundstore.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each LiveData field below holds one of three things: a View visibility constant (View.VISIBLE or
 * View.GONE), display text or a resource id, or data for one widget. Observers read them through
 * the getters further down, and the render methods only ever write them.
 */
public class StoreItemDetailViewModel extends ViewModel {
    public static final String TAG = StoreItemDetailViewModel.class.getSimpleName();
    /**
     * The item last accepted by setData. The variant methods read it, and handleFinalSelectionMade
     * writes its selectedVariant field, so the caller's StoreItem object is changed in place.
     */
    private StoreItem mData;
    /**
     * Must be set before setData renders any points-priced listing, auction or raffle, because
     * those renderers and displayStartEndDateInfo call getString on it without a null check.
     */
    private StoreItemDetailCallback mCallback;

    private boolean mIsCustomQuantity;

    private MutableLiveData<Integer> mAuctionEndDateTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionCountdownContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionCountdownTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionStartingBidHeaderVisibility = new MutableLiveData<>();
    /**
     * Holds a string resource id, not text. Raffles reuse it for their entry title, so the view
     * must resolve it on each update.
     */
    private MutableLiveData<Integer> mAuctionStartingBidHeaderText = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionBidDisclaimerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionBidAmountInputEditTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionPlaceBidButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionPlaceBidButtonContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mAuctionGetMorePointsButtonVisibility = new MutableLiveData<>();

    private MutableLiveData<Integer> mRaffleMemberTicketCountVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleWinnerCountVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleButtonsContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleEnterButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleClaimButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRaffleClaimButtonEnabled = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleEndedLayoutVisibility = new MutableLiveData<>();

    private MutableLiveData<Integer> mSizeOptionsContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mQuantitySelectorVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mBuyNowButtonVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mColorOptionSelectorVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStyleOptionSelectorVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mTagListContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mCurrencyOptionsVisibility = new MutableLiveData<>();

    private MutableLiveData<StoreItem> mStoreItem = new MutableLiveData<>();
    private MutableLiveData<Integer> mActiveImageVisibility = new MutableLiveData<>();
    private MutableLiveData<List<StoreItem.Photo>> mImageList = new MutableLiveData<>();
    private MutableLiveData<String> mActiveImage = new MutableLiveData<>();
    private MutableLiveData<String> mActiveFullResImage = new MutableLiveData<>();
    private MutableLiveData<String> mName = new MutableLiveData<>();
    private MutableLiveData<String> mEndDate = new MutableLiveData<>();
    private MutableLiveData<String> mCountdown = new MutableLiveData<>();
    private MutableLiveData<String> mPricePointsText = new MutableLiveData<>();
    private MutableLiveData<Integer> mPricePointsVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mPriceFreeEntryVisibility = new MutableLiveData<>();
    /**
     * Holds the member's ticket count as a plain number, unlike the neighbouring Integer text
     * fields, which hold resource ids.
     */
    private MutableLiveData<Integer> mRaffleMemberTicketCountText = new MutableLiveData<>();
    /**
     * Holds the number of possible winners as a plain number, not a resource id.
     */
    private MutableLiveData<Integer> mRaffleWinnerCountText = new MutableLiveData<>();
    /**
     * String and color resource ids for the ended-raffle message; the lost branch sets only the
     * text, leaving the color at its last value.
     */
    private MutableLiveData<Integer> mRaffleClaimMessageText = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleClaimMessageColor = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRaffleEnterButtonEnabled = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleEnterButtonText = new MutableLiveData<>();
    private MutableLiveData<Integer> mRaffleClaimButtonText = new MutableLiveData<>();

    private MutableLiveData<Integer> mInvalidRegionDisclaimerContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mUpdateLocationDisclaimerContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStoreItemOptionsContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInvalidAgeDisclaimerContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mInvalidAgeDisclaimerText = new MutableLiveData<>();
    /**
     * Selected purchase quantity. setData starts it at the item's selectedQuantity (at least 1);
     * handleFinalSelectionMade may clamp it to the variant's stock or drop it to 0 when the chosen
     * variant is sold out.
     */
    private MutableLiveData<Integer> mSelectedQuantity = new MutableLiveData<>();
    /**
     * Quantity choices as strings from "1" up to a limit: the listing stock, the raffle entry
     * limit or a small variant stock.
     */
    private MutableLiveData<ArrayList<String>> mPossibleQuantities = new MutableLiveData<>();
    /**
     * Size name mapped to a quantity, or to -1 when the size is listed but its stock is not final
     * yet.
     */
    private MutableLiveData<Map<String, Integer>> mSizeOptions = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> mInvalidSizes = new MutableLiveData<>();
    private MutableLiveData<String> mPriceCashText = new MutableLiveData<>();
    private MutableLiveData<Integer> mPriceCashVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mSelectedSizeIndex = new MutableLiveData<>();
    private MutableLiveData<String> mDescription = new MutableLiveData<>();
    private MutableLiveData<Integer> mDescriptionVisibility = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> mTagList = new MutableLiveData<>();
    private MutableLiveData<Integer> mThumbnailListLayoutVisibility = new MutableLiveData<>();

    /**
     * Current attribute selections. Both null and an empty string mean nothing is chosen for that
     * attribute, and every variant method checks for both.
     */
    private MutableLiveData<String> mSelectedSize = new MutableLiveData<>();
    private MutableLiveData<String> mSelectedColor = new MutableLiveData<>();
    private MutableLiveData<String> mSelectedOption = new MutableLiveData<>();

    /**
     * Rebuilt by generateAvailableOptions. Each key is an attribute value that may still be
     * picked. Once the selection is final it maps to the highest quantity among matching variants,
     * and before that it maps to -1. After the first build the same map objects are cleared and
     * refilled, so references already handed out by getters change in place.
     */
    private Map<String, Integer> mAvailableColors;
    private Map<String, Integer> mAvailableSizes;
    private Map<String, Integer>  mAvailableOptions;

    /**
     * True when at least one variant has a non-empty value for that attribute.
     * checkWhichOptionsExist sets them, and generateAvailableOptions, getNumberOfSelectionsMade
     * and getVariantWithSelectedAttributes all branch on them.
     */
    private boolean mContainsSizes;
    private boolean mContainsColors;
    private boolean mContainsOptions;

    /**
     * Set in renderRaffleOnlyParts when the member already holds the limited number of tickets,
     * and read by setUserHasValidLocale so that a valid location never overrides that limit.
     */
    private boolean mHasPurchasedMaxRaffleEntries = false;

    /**
     * Implemented by the host screen: getString formats localized text for the render methods, and
     * openCheckout receives the item and the chosen quantity from openCheckout() below.
     */
    public interface StoreItemDetailCallback {
        String getString(int resId, Object... formatArgs);
        void openCheckout(StoreItem storeItem, int quantityRequested);
    }

    public void setCallback(StoreItemDetailCallback mCallback) {
        this.mCallback = mCallback;
    }

    public LiveData<StoreItem> getData() {
        return mStoreItem;
    }

    /**
     * Call on the main thread, because several fields are written with setValue. A null item is
     * reported and ignored, leaving all earlier state in place. A selectedQuantity of 0 is raised
     * to 1 before anything is published, so the quantity selector never starts empty.
     */
    public void setData(StoreItem storeItem) {
        if(storeItem == null) {
            RavenUtils.reportError(new Exception("There was an error rendering the StoreItem, it was null."), null);
            return;
        }

        if(storeItem.selectedQuantity == 0) {
            storeItem.selectedQuantity = 1;
        }

        this.mData = storeItem;
        mStoreItem.postValue(storeItem);
        mSelectedQuantity.postValue(storeItem.selectedQuantity);

        // Shared parts come first so that the kind-specific renderer below can override fields
        // such as mSizeOptionsContainerVisibility.
        renderUniversalParts(storeItem);

        // The checks run in this order and the first true one wins; an item that matches none is
        // reported with its JSON and gets only the shared parts.
        if(storeItem.isListing()) {
            renderListingOnlyParts(storeItem);
        } else if(storeItem.isAuction()) {
            renderAuctionOnlyParts(storeItem);
        } else if(storeItem.isRaffle()) {
            renderRaffleOnlyParts(storeItem);
        } else if(storeItem.isPointsBundle()) {
            renderPointsBundleOnlyParts(storeItem);
        } else if(storeItem.isDonation()) {
            renderDonationOnlyParts(storeItem);
        } else {
            // This either isn't a DalradorStore listing, or one of the typed is not currently supported
            Map<String, String> data = new HashMap<>();
            data.put("storeItem", Dalrador.mGson.toJson(storeItem));
            RavenUtils.reportError(new Exception(TAG + ": setData: storeItem was not of a listing 'type' currently supported."), data);
        }

        // Hide the buy controls if the Store item is sold out and NOT always available,
        // otherwise show them
        if(storeItem.getQuantity() != null && storeItem.getQuantity() == 0 && storeItem.getIsAlwaysAvailable() != null && !storeItem.getIsAlwaysAvailable() && storeItem.isSoldOut()) {
            // The buy controls hide only when all four conditions hold: a known quantity of 0,
            // isAlwaysAvailable explicitly false, and isSoldOut true. A null quantity or a null
            // availability flag keeps them visible.
            mBuyNowButtonVisibility.setValue(View.GONE);
            mQuantitySelectorVisibility.setValue(View.GONE);

        } else {
            mBuyNowButtonVisibility.setValue(View.VISIBLE);
            mQuantitySelectorVisibility.setValue(View.VISIBLE);
        }

        // A limited raffle with an entry limit of 1 leaves nothing to choose, so its quantity
        // selector is hidden even after the line above showed it.
        if(storeItem.isRaffle() && storeItem.isLimited && storeItem.entryLimit == 1) {
            mQuantitySelectorVisibility.postValue(View.GONE);
        }

        // Hides the bid button whenever the member already has a bid, whatever the auction
        // renderer posted earlier.
        if(storeItem.bids != null && storeItem.bids.membershipHasBid) {
            mAuctionPlaceBidButtonVisibility.setValue(View.GONE);
        }

        // Order matters here: checkWhichOptionsExist sets the mContains flags, and
        // generateAvailableOptions and checkForInvalidSizes both read them, so running them first
        // with stale flags would build the wrong option maps.
        checkWhichOptionsExist();
        generateAvailableOptions();
        checkForInvalidSizes();

        // This replaces the VISIBLE written in renderUniversalParts with a value based on whether
        // any variant carries a size.
        if(mContainsSizes) {
            mSizeOptionsContainerVisibility.setValue(View.VISIBLE);
        } else {
            mSizeOptionsContainerVisibility.setValue(View.GONE);
        }

        // Set Color Option Visibility
        if(mContainsColors) {
            mColorOptionSelectorVisibility.setValue(View.VISIBLE);
        } else {
            mColorOptionSelectorVisibility.setValue(View.GONE);
        }

        // Set Style Option Visibility
        if(mContainsOptions) {
            mStyleOptionSelectorVisibility.setValue(View.VISIBLE);
        } else {
            mStyleOptionSelectorVisibility.setValue(View.GONE);
        }


        // Runs after renderRaffleOnlyParts enabled the enter button, so that location and age
        // checks can disable it again; running it earlier would have its result overwritten.
        if(storeItem.isRaffle()) {
            verifyUserCanEnterRaffle();
        }

        // mData is non-null here because setData returned early on a null item and assigned mData
        // above.
        determineCurrencySelectorVisibility();
    }


    // Every DalradorStore listing has the variables below.
    private void renderUniversalParts(StoreItem storeItem) {
        // Fills name, description, photos and tags for every item kind. The description shows only
        // when it is non-empty. The thumbnail strip appears only with two or more photos, while
        // the first photo always feeds the main image. When that first photo is null, the previous
        // image values are left untouched.
        mName.postValue(storeItem.name);

        // Set the Description
        if(storeItem.description == null || storeItem.description.isEmpty()) {
            mDescriptionVisibility.setValue(View.GONE);
        } else {
            mDescription.postValue(storeItem.description);
            mDescriptionVisibility.setValue(View.VISIBLE);
        }

        if(storeItem.hasPhotos() && storeItem.photos != null) {

            if(storeItem.photos.size() > 1) {
                mThumbnailListLayoutVisibility.postValue(View.VISIBLE);
                mImageList.postValue(storeItem.photos);
            } else {
                mThumbnailListLayoutVisibility.postValue(View.GONE);
            }

            // Main Image
            mActiveImageVisibility.postValue(View.VISIBLE);
            StoreItem.Photo activeImg = storeItem.photos.get(0);
            if(activeImg != null) {
                if(activeImg.thumbnails != null) {
                    // The main image uses the square thumbnail, and the full-resolution value uses
                    // the original URL; a photo without thumbnails still sets the full-resolution
                    // one.
                    mActiveImage.postValue(activeImg.thumbnails.mobileLargeSq);
                }
                mActiveFullResImage.postValue(activeImg.original);
            }

        } else {
            mActiveImageVisibility.postValue(View.GONE);
            mThumbnailListLayoutVisibility.postValue(View.GONE);
        }

        // Tag List
        if(storeItem.tags != null && storeItem.tags.size() > 0) {
            // A null or empty tag list hides the tag container; otherwise only the list itself is
            // published.
            mTagList.postValue(storeItem.tags);
        } else {
            mTagListContainerVisibility.postValue(View.GONE);
        }
        // A provisional value: setData later replaces it with one based on mContainsSizes.
        mSizeOptionsContainerVisibility.setValue(View.VISIBLE);

    }

    /**
     * Shows or hides every auction-only view at once. Four of these fields (end date, countdown
     * container, countdown text, starting bid header) are shared with setRaffleViewVisibility, so
     * when both are called, the later call decides those four.
     */
    private void setAuctionViewVisibility(int visibility) {
        mAuctionEndDateTextVisibility.postValue(visibility);
        mAuctionCountdownContainerVisibility.postValue(visibility);
        mAuctionCountdownTextVisibility.postValue(visibility);
        mAuctionStartingBidHeaderVisibility.postValue(visibility);
        mAuctionBidDisclaimerVisibility.postValue(visibility);
        mAuctionBidAmountInputEditTextVisibility.postValue(visibility);
        mAuctionPlaceBidButtonContainerVisibility.postValue(visibility);
    }

    /**
     * Shows or hides the raffle views plus the four fields it shares with the auction set. It
     * always hides the member ticket count; renderRaffleOnlyParts shows that count again
     * afterwards when the member holds tickets.
     */
    private void setRaffleViewVisibility(int visibility) {
        mAuctionEndDateTextVisibility.postValue(visibility);
        mAuctionCountdownContainerVisibility.postValue(visibility);
        mAuctionCountdownTextVisibility.postValue(visibility);
        mAuctionStartingBidHeaderVisibility.postValue(visibility);
        mRaffleMemberTicketCountVisibility.postValue(View.GONE);
        mRaffleButtonsContainerVisibility.postValue(visibility);
        mAuctionGetMorePointsButtonVisibility.postValue(visibility);
    }

    /**
     * Donations only log here; they show just the shared parts plus what setData sets afterwards.
     */
    private void renderDonationOnlyParts(StoreItem storeItem) {
        String methodTag = "renderDonation: ";
        DLog.d(TAG + ": "+ methodTag);
    }

    /**
     * Configures a plain purchasable listing. All auction and raffle views are hidden, then the
     * quantity choices, plain size options and the price in points or cash are set. The
     * earn-points button is hidden at the end.
     */
    private void renderListingOnlyParts(StoreItem storeItem) {
        DLog.d(TAG, "renderListingOnlyParts: ");

        if(storeItem == null) {
            DLog.e(TAG, "renderListingOnlyParts: storeItem was null");
            return;
        }

        // Auction / Raffle Toggles
        setAuctionViewVisibility(View.GONE);
        // Both helpers receive GONE, so the fields they share end hidden whichever call lands
        // last.
        setRaffleViewVisibility(View.GONE);
        mAuctionCountdownContainerVisibility.postValue(View.GONE);
        
        // Determine which Quantity options can be presented to the user
        if(storeItem.getIsAlwaysAvailable() != null && !storeItem.getIsAlwaysAvailable() && (storeItem.getQuantity() != null && storeItem.getQuantity() >= 1 || (storeItem.hasVariants && storeItem.variants != null))) {
            // Reached when isAlwaysAvailable is explicitly false and either the stock is at least
            // 1 or the item has a variant list (&& binds tighter than ||). For example, a quantity
            // of 3 gives ["1","2","3"]. A variant item with a null quantity gets an empty list,
            // which handleFinalSelectionMade may replace once a variant is chosen.
            ArrayList<String> possibleQuantities = new ArrayList<>();

            if(storeItem.getQuantity() != null) {
                for (int i = 1; i <= storeItem.getQuantity(); i++) {
                    possibleQuantities.add(String.valueOf(i));
                }
            } else {
                DLog.d(TAG, "renderListingOnlyParts: storeItem.getQuantity() == null");
            }
            mPossibleQuantities.postValue(possibleQuantities);
            mSelectedQuantity.postValue(1);
        }

        // Style options (Sizes)
        if(!storeItem.hasVariants && storeItem.sizes != null && storeItem.sizes.size() > 0) {
            // Items without variants list their sizes with -1, which marks a selectable size with
            // no stock count attached.
            Map<String, Integer> sizeOptions = new HashMap<>();
            for(String size : storeItem.sizes) {
                sizeOptions.put(size, -1);
            }
            mSizeOptions.postValue(sizeOptions);
        }

        // Price Points
        if(storeItem.isPurchasableByPoints()) {
            if(storeItem.isRaffle() && storeItem.pointsPerTicket == 0) {
                // This is a raffle where there is one, free ticket per membership
                mPriceFreeEntryVisibility.setValue(View.GONE);
                mPricePointsVisibility.setValue(View.GONE);
                mPriceCashVisibility.setValue(View.GONE);
            } else {
                // The points price is formatted by LocaleUtils and then wrapped in the localized
                // points suffix string supplied by the host.
                mPricePointsText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(storeItem.getPricePoints())));
                mPriceCashVisibility.setValue(View.GONE);
                mPricePointsVisibility.setValue(View.VISIBLE);
                mPriceFreeEntryVisibility.setValue(View.GONE);
            }
        } else if(storeItem.isPurchasableByCash()) {
            // Price Cash
            mPriceCashText.setValue(storeItem.getFormattedPrice());
            mPriceCashVisibility.setValue(View.VISIBLE);
            mPricePointsVisibility.setValue(View.GONE);
            mPriceFreeEntryVisibility.setValue(View.GONE);
        }

        // Earn More Points
        mAuctionGetMorePointsButtonVisibility.postValue(View.GONE);
    }


    /**
     * Points bundles only log here; like donations, they show just the shared parts.
     */
    private void renderPointsBundleOnlyParts(StoreItem storeItem) {
        String methodTag = "renderPointsBundle: ";
        DLog.d(TAG + methodTag);

    }

    /**
     * Configures an auction. All purchase controls are hidden, start and end information is shown,
     * and the starting bid appears in points or cash. Points auctions also get the
     * earn-more-points button. The place-bid button shows only when bids data exists and the
     * member has not bid yet.
     */
    private void renderAuctionOnlyParts(StoreItem storeItem) {
        // Auction / Raffle Toggles
        setRaffleViewVisibility(View.GONE);
        // The auction helper runs second, so the fields it shares with the raffle helper end
        // VISIBLE.
        setAuctionViewVisibility(View.VISIBLE);
        mSizeOptionsContainerVisibility.postValue(View.GONE);
        mColorOptionSelectorVisibility.postValue(View.GONE);
        mStyleOptionSelectorVisibility.postValue(View.GONE);
        mQuantitySelectorVisibility.postValue(View.GONE);
        mBuyNowButtonVisibility.postValue(View.GONE);

        // Display Start & End Information
        displayStartEndDateInfo(storeItem);

        // Set the Auction starting bid amount.
        mAuctionStartingBidHeaderText.postValue(R.string.store__listing__starting_bid_title);
        if(storeItem.isPurchasableByPoints()) {
            // The starting bid uses the item's minimum points rather than its points price, while
            // the cash branch formats minimumPrice in the item's own currency.
            mPricePointsText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(storeItem.getMinimumPoints())));

            mPriceCashVisibility.setValue(View.GONE);
            mPricePointsVisibility.setValue(View.VISIBLE);
            mPriceFreeEntryVisibility.setValue(View.GONE);

            mAuctionGetMorePointsButtonVisibility.postValue(View.VISIBLE);

        } else if(storeItem.isPurchasableByCash()) {
            mPriceCashText.setValue(LocaleUtils.Companion.formatCurrency(storeItem.minimumPrice, storeItem.getCurrency()));

            mPriceCashVisibility.setValue(View.VISIBLE);
            mPricePointsVisibility.setValue(View.GONE);
            mPriceFreeEntryVisibility.setValue(View.GONE);

            mAuctionGetMorePointsButtonVisibility.postValue(View.GONE);

        }

        // A null bids object hides the button, just like an existing bid does.
        if(storeItem.bids != null && !storeItem.bids.membershipHasBid) {
            mAuctionPlaceBidButtonVisibility.setValue(View.VISIBLE);
        } else {
            mAuctionPlaceBidButtonVisibility.setValue(View.GONE);
        }
    }

    /**
     * Configures a raffle. The first part sets the entry limit, the entry cost and the enter
     * button's text and state. If the end time has passed, it swaps the entry controls for the
     * ended layout with a won, claimed, expired or lost message, and finally it sets the winner
     * count.
     */
    private void renderRaffleOnlyParts(StoreItem storeItem) {

        // Auction / Raffle Toggles
        setAuctionViewVisibility(View.GONE);
        // The raffle helper runs second, so the fields it shares with the auction helper end
        // VISIBLE.
        setRaffleViewVisibility(View.VISIBLE);
        mSizeOptionsContainerVisibility.postValue(View.GONE);
        mBuyNowButtonVisibility.postValue(View.GONE);

        // Display Start & End Information
        displayStartEndDateInfo(storeItem);

        // Raffle Entry Limit
        if(storeItem.isLimited && storeItem.entryLimit > 0) {
            // TODO - Set the entry limit info text here

            ArrayList<String> possibleQuantities = new ArrayList<>();
            // A limited raffle offers one choice per allowed entry. For example, entryLimit 4
            // gives ["1","2","3","4"] with 1 preselected; an unlimited raffle keeps whatever
            // choices were set before.
            for (int i = 1; i <= storeItem.entryLimit; i++) {
                possibleQuantities.add(String.valueOf(i));
            }
            mPossibleQuantities.postValue(possibleQuantities);
            mSelectedQuantity.postValue(1);
        }

        // Three cost cases: a points price per ticket; a single free entry, where the title is
        // hidden and only the free-entry label shows; or any other free raffle, where the
        // localized "free" text appears in the points field.
        if(storeItem.pointsPerTicket > 0) {
            // Entry requires points

            // Set Title
            mAuctionStartingBidHeaderText.postValue(R.string.store__raffle__entry_title);
            mAuctionStartingBidHeaderVisibility.postValue(View.VISIBLE);
            // Entry Cost
            mPriceFreeEntryVisibility.postValue(View.GONE);
            mPricePointsText.postValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(storeItem.pointsPerTicket)));
            mPricePointsVisibility.setValue(View.VISIBLE);

        } else if(storeItem.isLimited && storeItem.entryLimit == 1 && storeItem.pointsPerTicket == 0) {
            // Entry is free with RSVP

            // Do NOT show title
            mAuctionStartingBidHeaderVisibility.postValue(View.GONE);
            // Entry Cost
            mPriceFreeEntryVisibility.postValue(View.VISIBLE);
            mPricePointsVisibility.postValue(View.GONE);

        } else {
            // Entry is free
            mAuctionStartingBidHeaderText.postValue(R.string.store__raffle__entry_title);
            mAuctionStartingBidHeaderVisibility.postValue(View.VISIBLE);

            // Entry Cost
            mPricePointsText.postValue(mCallback.getString(R.string.common__free));
            mPriceFreeEntryVisibility.postValue(View.GONE);
            mPricePointsVisibility.setValue(View.VISIBLE);
        }
        mPriceCashVisibility.setValue(View.GONE);


        // Starts enabled for every raffle. The ticket check below, verifyUserCanEnterRaffle and
        // setUserHasValidLocale may only turn it off afterwards.
        mRaffleEnterButtonEnabled.setValue(true);
        if(storeItem.membership != null && storeItem.membership.memberHasRaffleTickets) {
            mRaffleMemberTicketCountVisibility.postValue(View.VISIBLE);
            mRaffleMemberTicketCountText.postValue(storeItem.membership.memberTicketCount);

            // For example, with entryLimit 3 and memberTicketCount 3 the button is disabled and
            // marked as already entered. An unlimited raffle always allows entering again.
            if(storeItem.isLimited && storeItem.membership.memberTicketCount >= storeItem.entryLimit) {
                mHasPurchasedMaxRaffleEntries = true;

                mRaffleEnterButtonEnabled.setValue(false);
                mRaffleEnterButtonText.postValue(R.string.store__raffle__already_entered_text);
            } else {
                mRaffleEnterButtonText.postValue(R.string.store__raffle__enter_again_text);
            }
        } else {
            mRaffleMemberTicketCountVisibility.postValue(View.GONE);
            mRaffleEnterButtonText.postValue(R.string.store__raffle__enter_raffle_text);
        }

        // If the current date is past the end date of the listing, hide the countdown and end date info
        if(storeItem.getEndDatetime() != null && Calendar.getInstance().getTime().after(storeItem.getEndDatetime())) {
            // Once the end time has passed, all entry, price and countdown views are hidden so
            // that only the ended layout and its message remain.
            mAuctionCountdownContainerVisibility.postValue(View.GONE);
            mAuctionEndDateTextVisibility.postValue(View.GONE);
            mAuctionStartingBidHeaderVisibility.postValue(View.GONE);
            mPricePointsVisibility.postValue(View.GONE);
            mPriceFreeEntryVisibility.postValue(View.GONE);
            mRaffleMemberTicketCountVisibility.postValue(View.GONE);
            mQuantitySelectorVisibility.postValue(View.GONE);
            mRaffleEnterButtonVisibility.postValue(View.GONE);
            mAuctionGetMorePointsButtonVisibility.postValue(View.GONE);

            mRaffleEndedLayoutVisibility.postValue(View.VISIBLE);

            // Winners get one of three states. An already claimed prize shows a neutral message
            // without a button. A passed claim deadline shows the button disabled with expiry
            // text. Otherwise the button is shown enabled with a success-colored message.
            if(storeItem.membership != null && storeItem.membership.winningTicket != null
            && storeItem.membership.winningTicket.isWinner) {
                if(storeItem.membership.winningTicket.isClaimed != null && storeItem.membership.winningTicket.isClaimed) {
                    // The prize has already been claimed.
                    mRaffleClaimMessageText.postValue(R.string.store__listing__raffle_ended_claimed_message);
                    mRaffleClaimMessageColor.postValue(R.color.neutral_800);
                    mRaffleClaimButtonVisibility.postValue(View.GONE);

                } else if(storeItem.getClaimExpireDatetime() != null && Calendar.getInstance().getTime().after(storeItem.getClaimExpireDatetime())) {
                    // The Claim Expire Datetime has passed without the user claiming the prize.
                    //noinspection ConstantConditions
                    mRaffleClaimMessageText.postValue(R.string.store__listing__raffle_ended_expired_message);
                    mRaffleClaimMessageColor.postValue(R.color.neutral_800);

                    mRaffleClaimButtonText.postValue(R.string.store__raffle__claim_prize_expire_text);

                    mRaffleClaimButtonVisibility.postValue(View.VISIBLE);
                    mRaffleClaimButtonEnabled.postValue(false);
                } else {
                    // The Claim Expire Datetime has NOT passed. User can still claim prize.

                    // Prompt User to claim expiration date or timeframe within which to claim
                    mRaffleClaimMessageText.postValue(R.string.store__listing__raffle_ended_won_message);
                    mRaffleClaimMessageColor.postValue(R.color.deprecated_green_500);

                    mRaffleClaimButtonVisibility.postValue(View.VISIBLE);
                    mRaffleClaimButtonEnabled.postValue(true);
                }
            } else {
                // Members who did not win, including those without membership data, see the lost
                // message and no claim button.
                mRaffleClaimMessageText.postValue(R.string.store__listing__raffle_ended_lost_message);
                mRaffleClaimButtonVisibility.postValue(View.GONE);
            }
        } else {
            mRaffleEndedLayoutVisibility.postValue(View.GONE);
        }

        // Set Winner Count
        if(storeItem.totalWinnersPossible > 0) {
            // The winner count shows only when it is positive; 0 or less hides it.
            mRaffleWinnerCountText.postValue(storeItem.totalWinnersPossible);
            mRaffleWinnerCountVisibility.postValue(View.VISIBLE);
        } else {
            mRaffleWinnerCountVisibility.postValue(View.GONE);
        }

        // Earn More Points
        mAuctionGetMorePointsButtonVisibility.postValue(View.GONE);
    }

    /**
     * Fills the end date and countdown for auctions and raffles. When the item's start time is
     * still in the future, the end date field shows the start time instead and the countdown is
     * not published. The countdown text is built from the end time's epoch value in either case.
     */
    private void displayStartEndDateInfo(StoreItem storeItem) {

        // Set the End Date text & countdown text
        //noinspection ConstantConditions
        String countDownText = mCallback.getString(R.string.store__listing__auction_ends, TimestampUtils.getFormattedTimeUntilString(Dalrador.getAppContext(), TimestampUtils.getEpochTime(storeItem.getEndDateUtcString())));
        String endDateText;
        // Items ending more than a week away use an abbreviated weekday plus month and day; nearer
        // ones use the full weekday name followed by "at" and the time. Both formats use the
        // device's default locale.
        if(storeItem.isEndDateMoreThanWeekAway()) {
            endDateText = TimestampUtils.formatDateTimeISO8601(storeItem.getEndDateUtcString(), "EEE, MMM d, h:mm a z", Locale.getDefault());
        } else {
            endDateText = TimestampUtils.formatDateTimeISO8601(storeItem.getEndDateUtcString(), "EEEE 'at' h:mm a z", Locale.getDefault());
        }

        // A null start time counts as already started.
        if(storeItem.getStartDatetime() != null && storeItem.getStartDatetime().after(Calendar.getInstance().getTime())) {
            //noinspection ConstantConditions
            mEndDate.setValue(mCallback.getString(R.string.store__listing__auction_starts, new SimpleDateFormat("EEE, MMM d, h:mm a z", Locale.getDefault()).format(storeItem.getStartDatetime())));

        } else {
            if(endDateText != null) {
                //noinspection ConstantConditions
                mEndDate.postValue(mCallback.getString(R.string.store__listing__auction_ends, endDateText));
            }

            if(countDownText != null) {
                mCountdown.postValue(countDownText);
            }

        }
    }

    /**
     * Scans variants until all three attribute kinds have been seen. An attribute counts as
     * present when its string is non-empty. The flags are only ever set to true here, never reset.
     */
    private void checkWhichOptionsExist() {
        if(mData != null && mData.hasVariants && mData.variants != null) {
            for(StoreItem.Variant variant : mData.variants) {
                if(!variant.size.equals("")) {
                    mContainsSizes = true;
                }
                if(!variant.color.equals("")) {
                    mContainsColors = true;
                }
                if(!variant.other.equals("")) {
                    mContainsOptions = true;
                }

                // If all of the possible options are found to exist,
                // then there is no point in checking the rest of the variants
                if(mContainsSizes && mContainsColors && mContainsOptions) {
                    break;
                }
            }
        }
    }

    /**
     * Publishes the sizes whose best stock among their variants is 0. A size keeps the first
     * non-zero quantity it sees, and a later 0 never overrides it. For example, variants S:0, S:3,
     * M:0 give S=3 and M=0, so only M is invalid. An always-available variant with no stock turns
     * a 0 into 1, so that size is not marked invalid.
     */
    private void checkForInvalidSizes() {
        if(this.containsSizes()) {
            Map<String, Integer> sizes = new HashMap<>();

            if(mData != null && mData.hasVariants && mData.variants != null) {
                for(StoreItem.Variant v : mData.variants) {
                    if(!sizes.containsKey(v.size)) {
                        sizes.put(v.size, v.quantity);
                    } else {
                        // If the quantity is already zero
                        if(sizes.get(v.size) == 0) {
                            // The quantity cannot be depleted farther, ignore the input
                            if(v.quantity <= 0) {

                                if(v.isAlwaysAvailable) {
                                    // Allow the size to be cached with an invalid qty of 1
                                    // because it is one of the possible combinations.
                                    sizes.put(v.size, 1);
                                }
                                continue;
                            }
                            // Share the un-depleted quantity
                            sizes.put(v.size, v.quantity);
                        }
                    }
                }
            }

            // Invalids sizes are any with a quantity of zero
            ArrayList<String> invalidSizes = new ArrayList<>();
            for(Map.Entry<String, Integer> entry : sizes.entrySet()) {
                if(entry.getValue() == 0) {
                    invalidSizes.add(entry.getKey());
                }
            }
            mInvalidSizes.postValue(invalidSizes);
        }
    }

    /**
     * Recomputes which size, color and option values can still be picked, given the current
     * selections. A variant whose attributes all match or are unselected adds every one of its
     * values. A variant that differs in exactly one selected attribute adds only that differing
     * value, so the user can switch it. Values carry quantities once at most one attribute is left
     * open, and -1 before that.
     */
    private void generateAvailableOptions() {
        if(mAvailableColors == null) {
            mAvailableColors = new HashMap<>();
        } else {
            mAvailableColors.clear();
        }
        if(mAvailableSizes == null) {
            mAvailableSizes = new HashMap<>();
        } else {
            mAvailableSizes.clear();
        }
        if(mAvailableOptions == null) {
            mAvailableOptions = new HashMap<>();
        } else {
            mAvailableOptions.clear();
        }

        if(mData != null && mData.hasVariants && mData.variants != null) {
            for(StoreItem.Variant variant : mData.variants) {
                // Number of attributes of this variant that are unselected or match the selection
                int validCount = 0;

                // validCount counts this variant's attributes that are either unselected or equal
                // to the selection, so 3 means the variant fits every choice made so far.
                if(mSelectedSize.getValue() == null || mSelectedSize.getValue().isEmpty() || mSelectedSize.getValue().equals(variant.size)) {
                    validCount++;
                }

                if(mSelectedColor.getValue() == null || mSelectedColor.getValue().isEmpty() || mSelectedColor.getValue().equals(variant.color)) {
                    validCount++;
                }

                if(mSelectedOption.getValue() == null || mSelectedOption.getValue().isEmpty() || mSelectedOption.getValue().equals(variant.other)) {
                    validCount++;
                }

                if(validCount == 3) {
                    // If the first selection has been made
                    if(isFinalSelection()) {
                        // Keeps the highest quantity among matching variants. For example, with
                        // size M chosen and color open, variants M/red:2 and M/red:5 leave red at
                        // 5.
                        if(mContainsSizes && (!mAvailableSizes.containsKey(variant.size) || mAvailableSizes.get(variant.size) < variant.quantity)) {
                            // Set the variant size quantity so we can apply it later.
                            mAvailableSizes.put(variant.size, variant.quantity);
                        }

                        if(mContainsColors && (!mAvailableColors.containsKey(variant.color) || mAvailableColors.get(variant.color) < variant.quantity)) {
                            mAvailableColors.put(variant.color, variant.quantity);
                        }

                        if(mContainsOptions && (!mAvailableOptions.containsKey(variant.other) || mAvailableOptions.get(variant.other) < variant.quantity)) {
                            mAvailableOptions.put(variant.other, variant.quantity);
                        }

                    } else {
                        // With two or more attributes still open, values are listed as -1, meaning
                        // selectable but not yet priced by stock.
                        if(mContainsSizes) {
                            if(!mAvailableOptions.containsKey(variant.size)) {
                                // Cache the invalid size
                                mAvailableSizes.put(variant.size, -1);
                            }
                        }

                        if(mContainsColors) {
                            if(!mAvailableColors.containsKey(variant.color)) {
                                // Cache the invalid color
                                mAvailableColors.put(variant.color, -1);
                            }
                        }

                        if(mContainsOptions) {
                            if(!mAvailableOptions.containsKey(variant.other)) {
                                // Cache the invalid option
                                mAvailableOptions.put(variant.other, -1);
                            }
                        }

                    }
                    /*
                    Search up to 2 selections

                    If there are options to further select
                        Cache invalid options
                    If all possible selections have been made
                        Cache out of stock variants
                        Cache valid variants
                     */
                } else if(validCount == 2) {
                    // Search for 1 more selection

                    if (mContainsSizes && mSelectedSize.getValue() != null && !mSelectedSize.getValue().isEmpty() && !mSelectedSize.getValue().equals(variant.size)) {
                        // We should display size options here as additional selections can still be made
                        if(!mAvailableSizes.containsKey(variant.size)) {
                            // Secondary validation has passed
                            if(isFinalSelection()) {
                                // Example: with sizes and colors present, size M chosen, color
                                // open and no options, variant L/blue:5 matches on color and the
                                // absent option but not on size, giving a count of 2. L is then
                                // listed with 5 because the selection is final. Only the first
                                // differing attribute, in size, color, option order, is handled.
                                mAvailableSizes.put(variant.size, variant.quantity);
                            } else {
                                mAvailableSizes.put(variant.size, -1);
                            }
                        }
                    } else if (mContainsColors && mSelectedColor.getValue() != null && !mSelectedColor.getValue().isEmpty() && !mSelectedColor.getValue().equals(variant.color)) {
                        if(!mAvailableColors.containsKey(variant.color)) {
                            // Secondary validation has passed

                            if(isFinalSelection()) {
                                mAvailableColors.put(variant.color, variant.quantity);
                            } else {
                                mAvailableColors.put(variant.color, -1);
                            }
                        }
                    } else if (mContainsOptions && mSelectedOption.getValue() != null && !mSelectedOption.getValue().isEmpty() && !mSelectedOption.getValue().equals(variant.other)) {
                        if(!mAvailableOptions.containsKey(variant.other)) {
                            // Secondary validation has passed
                            if(isFinalSelection()) {
                                mAvailableOptions.put(variant.other, variant.quantity);
                            } else {
                                mAvailableOptions.put(variant.other, -1);
                            }
                        }
                    }


                }
            }
        }

        // Publishes the same map instance each time, so observers receive the refilled object
        // rather than a copy.
        mSizeOptions.setValue(mAvailableSizes);

        // All three attributes are settled (chosen or absent), so the matching variant can be
        // resolved.
        if(getNumberOfSelectionsMade() == 3) {
            handleFinalSelectionMade();
        }
    }


    /**
     * Resolves the variant matching every selection and stores it on mData. It then adjusts the
     * quantity, price, image and quantity choices to that variant, and republishes the item.
     */
    private void handleFinalSelectionMade() {
        if(mData == null) {
            return;
        }
        
        mData.selectedVariant = getVariantWithSelectedAttributes();

        if(mData.selectedVariant != null) {
            // The variant with the selected options is sold out.
            if(mData.selectedVariant.quantity == 0 && !mData.selectedVariant.isAlwaysAvailable) {
                // A sold-out variant that is not always available clears color and option but
                // keeps the size, so the user can pick again within that size. The quantity 0 is
                // what setData otherwise replaces with 1.
                mSelectedColor.postValue("");
                mSelectedOption.postValue("");
                mSelectedQuantity.postValue(0);
            } else if(mSelectedQuantity.getValue() != null && !mData.selectedVariant.isAlwaysAvailable && mData.selectedVariant.quantity < mSelectedQuantity.getValue()) {
                // If the final selected variant combination quantity is set to less current selected quantity
                // Set the selected quantity equal to final quantity available
                mSelectedQuantity.postValue(mData.selectedVariant.quantity);
            } else if(mSelectedQuantity.getValue() != null && mSelectedQuantity.getValue() == 0) {
                // If the selected quantity was previously set to zero
                // Set the selected quantity to default of 1.
                mSelectedQuantity.postValue(1);
            }
        }

        // We have to force the setValue() here in Caching the final mData.selectedVariant,
        // as if there is no difference in values before and after the
        // user attempts to select an invalid combination, the view will NOT be notified of the update.
        mStoreItem.setValue(mData);

        // Price and image update only when a variant matched; otherwise the previous values stay
        // on screen.
        if(mData.selectedVariant != null) {
            // Set the Variant Price
            if(mData.isPurchasableByCash() && mData.getAmount() != null) {
                // TODO - Should set a default currency
                mPriceCashText.postValue(mData.getFormattedPrice());
            } else if(mData.isPurchasableByPoints()) {
                mPricePointsText.postValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(mData.selectedVariant.pricePoints)));
            }

            // Cache the current image URL
            if(mData.selectedVariant.photo != null && mData.selectedVariant.photo.large != null) {
                mActiveImage.postValue(mData.selectedVariant.photo.large);
            } else if(mData.photos != null && !mData.photos.isEmpty() && mData.photos.get(0) != null) {
                if(mData.photos.get(0).thumbnails != null) {
                    mActiveImage.postValue(mData.photos.get(0).thumbnails.mobileLargeSq);
                }
            }

            // The variant has fewer items than the default list allows.
            if(mData.selectedVariant.quantity < 5) {
                // Stock under 5 replaces the quantity choices with 1 up to that stock. For
                // example, 3 gives ["1","2","3"], and 0 gives an empty list. Stock of 5 or more
                // leaves the existing list unchanged.
                ArrayList<String> possibleQuantities = new ArrayList<>();
                for (int i = 1; i <= mData.selectedVariant.quantity; i++) {
                    possibleQuantities.add(String.valueOf(i));
                }
                mPossibleQuantities.postValue(possibleQuantities);
            }
        }
    }


    /**
     * Returns true only if the 'last selection' has or CAN be made.
     * @return true if the last final selection the user is able to make
     */
    private boolean isFinalSelection() {
        // Example: with only sizes and colors present and size chosen, the count is 2 (size plus
        // the absent option), so the last open attribute, color, can now show real quantities.
        return getNumberOfSelectionsMade() >= 2;
    }

    /**
     * Counts each attribute that is either chosen or absent from every variant, so the result runs
     * from 0 to 3. An item without variants always counts 3.
     */
    public int getNumberOfSelectionsMade() {
        int selectionsMade = 0;
        if(!mContainsSizes) {
            // Count it as a selection
            selectionsMade++;
        } else if(mSelectedSize.getValue() != null && !mSelectedSize.getValue().isEmpty()) {
            selectionsMade++;
        }

        if(!mContainsColors) {
            // Count it as a selection
            selectionsMade++;
        } else if(mSelectedColor.getValue() != null && !mSelectedColor.getValue().isEmpty()) {
            selectionsMade++;
        }

        if(!mContainsOptions) {
            // Count it as a selection
            selectionsMade++;
        } else if(mSelectedOption.getValue() != null && !mSelectedOption.getValue().isEmpty()) {
            selectionsMade++;
        }

        return selectionsMade;
    }

    private StoreItem.Variant getVariantWithSelectedAttributes() {

        // Returns the first variant matching every present attribute. It returns null when no
        // variant matches or fewer than three selections are settled.
        if(mData != null && mData.variants != null && getNumberOfSelectionsMade() == 3) {
            for (StoreItem.Variant variant : mData.variants) {

                if(mContainsSizes && (mSelectedSize.getValue() == null || !mSelectedSize.getValue().equals(variant.size))) {
                    continue;
                }

                if(mContainsColors && (mSelectedColor.getValue() == null || !mSelectedColor.getValue().equals(variant.color))) {
                    continue;
                }

                if(mContainsOptions && (mSelectedOption.getValue() == null || !mSelectedOption.getValue().equals(variant.other))) {
                    continue;
                }

                // If this block of code has been reached, this variant has the selected options.
                return variant;
            }
        }
        // The selected variant options could not be found...
        return null;
    }

    /**
     * Checks the member's location and age against the raffle and shows the matching disclaimers.
     * It can disable the enter button but never enables it. Nothing changes when either the item's
     * membership data or the app's membership is missing.
     */
    private void verifyUserCanEnterRaffle() {
        String methodTag = "VerifyUserCanEnterRaffle Called";
        DLog.d(methodTag);

        // If the minimum membership information required for the raffle has not even been added
        // .. we cant verify they can enter or not.
        if(mStoreItem != null && mStoreItem.getValue() != null && mStoreItem.getValue().membership != null
                && Dalrador.getMembership() != null && Dalrador.getMembership().membership != null) {

            // The location is incomplete when the country is empty or null, or when it is the
            // United States and no state is set; in that case the user is asked to update it
            // instead of being checked against the raffle's regions.
            if(Dalrador.getMembership().membership.country == null || Dalrador.getMembership().membership.country.isEmpty() || (Dalrador.getMembership().membership.country.equals(Locale.US.getCountry()) && (Dalrador.getMembership().membership.state == null || Dalrador.getMembership().membership.state.isEmpty()))) {
                setUserHasValidLocale(false);
                mUpdateLocationDisclaimerContainerVisibility.postValue(View.VISIBLE);

            } else {
                mUpdateLocationDisclaimerContainerVisibility.postValue(View.GONE);

                if(mStoreItem.getValue().membership.canEnterBasedOnLocale) {
                    setUserHasValidLocale(true);
                    mInvalidRegionDisclaimerContainerVisibility.postValue(View.GONE);
                    mStoreItemOptionsContainerVisibility.postValue(View.VISIBLE);

                } else {
                    setUserHasValidLocale(false);
                    mAuctionBidAmountInputEditTextVisibility.postValue(View.GONE);
                    mStoreItemOptionsContainerVisibility.postValue(View.GONE);

                    mInvalidRegionDisclaimerContainerVisibility.postValue(View.VISIBLE);
                }
            }

            // Verify Age for The User
            if (mStoreItem.getValue().minAge != null || mStoreItem.getValue().maxAge != null) {
                // Age limits apply only when the stored birthday parses into a calendar; otherwise
                // no age disclaimer is changed.
                Calendar birthdayCalendar = TimestampUtils.getCalendarFromBirthday(Dalrador.getMembership().membership.birthday);

                if(birthdayCalendar != null) {
                    boolean meetsMinAgeRequirement = true;
                    boolean meetsMaxAgeRequirement = true;

                    if(mStoreItem.getValue().minAge != null) {
                        Calendar today = Calendar.getInstance();
                        // For a minimum age of 18, today is moved back 18 years; a birthday after
                        // that date means the user is younger than 18 and fails. The maximum check
                        // works the same way, failing a birthday before the shifted date.
                        today.add(Calendar.YEAR, -mStoreItem.getValue().minAge); // Subtracting to go in the past

                        if (birthdayCalendar.after(today)) {
                            // Fails the minimum age requirement
                            meetsMinAgeRequirement = false;
                        }
                    }

                    if(mStoreItem.getValue().maxAge != null) {
                        Calendar today = Calendar.getInstance();
                        today.add(Calendar.YEAR, -mStoreItem.getValue().maxAge); // Subtracting to go in the past

                        if (birthdayCalendar.before(today)) {
                            // Fails the max age requirement
                            meetsMaxAgeRequirement = false;
                        }
                    }

                    if(!meetsMinAgeRequirement) {
                        // A failed minimum age wins over a failed maximum, so only one disclaimer
                        // text is shown.
                        mInvalidAgeDisclaimerText.setValue(getInvalidMinAgeDisclaimerText(mStoreItem.getValue().minAge));
                        mInvalidAgeDisclaimerContainerVisibility.setValue(View.VISIBLE);
                        mRaffleEnterButtonEnabled.setValue(false);

                    } else if(!meetsMaxAgeRequirement) {
                        mInvalidAgeDisclaimerText.setValue(getInvalidMaxAgeDisclaimerText(mStoreItem.getValue().maxAge));
                        mInvalidAgeDisclaimerContainerVisibility.setValue(View.VISIBLE);
                        mRaffleEnterButtonEnabled.setValue(false);
                    } else {
                        mInvalidAgeDisclaimerContainerVisibility.setValue(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Formats the localized template with the age through String.format, so the resource must
     * contain a matching integer placeholder.
     */
    private String getInvalidMinAgeDisclaimerText(int minAge) {
        // Ex. usage 'Users must be at least XX years old to participate in this raffle.'
        return String.format(Dalrador.getAppContext().getResources().getString(R.string.store__raffle__invalid_min_age_disclaimer), minAge);
    }

    private String getInvalidMaxAgeDisclaimerText(int maxAge) {
        // Ex. usage 'Users must be younger than XX years old to participate in this raffle.'
        return String.format(Dalrador.getAppContext().getResources().getString(R.string.store__raffle__invalid_max_age_disclaimer), maxAge);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                          Header                                         //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public LiveData<List<StoreItem.Photo>> getImageList() {
        return mImageList;
    }

    public LiveData<String> getActiveImage() {
        return mActiveImage;
    }

    /**
     * Lets the view switch the main image, for example when a thumbnail is tapped; postValue makes
     * this callable from any thread.
     */
    public void setActiveImage(String imageUrl) {
        mActiveImage.postValue(imageUrl);
    }

    public LiveData<String> getActiveFullResImage() {
        return mActiveFullResImage;
    }

    public LiveData<Integer> getActiveImageVisibility() {
        return mActiveImageVisibility;
    }

    public LiveData<String> getName() {
        return mName;
    }

    public LiveData<String> getPricePointsText() {
        return mPricePointsText;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                       Common Toggle                                     //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public LiveData<Integer> getSelectedQuantity() {
        return mSelectedQuantity;
    }

    /**
     * Expects a numeric string such as "3"; anything else makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void setSelectedQuantity(String quantity) {
        mSelectedQuantity.setValue(Integer.parseInt(quantity));

    }

    public LiveData<Map<String,Integer>> getSizeOptions() {
        return mSizeOptions;
    }

    public LiveData<ArrayList<String>> getInvalidSizes() {
        return mInvalidSizes;
    }

    public LiveData<Integer> getSelectedSizeIndex() {
        return mSelectedSizeIndex;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                  Auction + Raffle Toggle                                //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public LiveData<Integer> getAuctionEndDateTextVisibility() {
        return mAuctionEndDateTextVisibility;
    }

    public LiveData<Integer> getAuctionCountdownContainerVisibility() {
        return mAuctionCountdownContainerVisibility;
    }

    public LiveData<Integer> getAuctionCountdownTextVisibility() {
        return mAuctionCountdownTextVisibility;
    }

    public LiveData<Integer> getAuctionStartingBidHeaderVisibility() {
        return mAuctionStartingBidHeaderVisibility;
    }

    public LiveData<Integer> getAuctionStartingBidHeaderText() {
        return mAuctionStartingBidHeaderText;
    }

    public LiveData<Integer> getAuctionBidDisclaimerVisibility() {
        return mAuctionBidDisclaimerVisibility;
    }

    public LiveData<Integer> getAuctionBidAmountInputEditTextVisibility() {
        return mAuctionBidAmountInputEditTextVisibility;
    }

    public LiveData<Integer> getAuctionPlaceBidButtonVisibility() {
        return mAuctionPlaceBidButtonVisibility;
    }

    public LiveData<Integer> getAuctionPlaceBidButtonContainerVisibility() {
        return mAuctionPlaceBidButtonContainerVisibility;
    }

    public LiveData<Integer> getAuctionGetMorePointsButtonVisibility() {
        return mAuctionGetMorePointsButtonVisibility;
    }

    public LiveData<Integer> getMemberTicketCountVisibility() {
        return mRaffleMemberTicketCountVisibility;
    }

    public LiveData<Integer> getMemberTicketCountText() {
        return mRaffleMemberTicketCountText;
    }

    public LiveData<Integer> getWinnerCountVisibility() {
        return mRaffleWinnerCountVisibility;
    }

    public LiveData<Integer> getWinnerCountText() {
        return mRaffleWinnerCountText;
    }

    public LiveData<Integer> getRaffleEndedLayoutVisibility() {
        return mRaffleEndedLayoutVisibility;
    }

    public LiveData<Integer> getRaffleClaimMessageText() {
        return mRaffleClaimMessageText;
    }

    public LiveData<Integer> getRaffleClaimMessageColor() {
        return mRaffleClaimMessageColor;
    }

    public LiveData<Integer> getRaffleButtonsContainerVisibility() {
        return mRaffleButtonsContainerVisibility;
    }

    public LiveData<Boolean> getRaffleEnterButtonEnabled() {
        return mRaffleEnterButtonEnabled;
    }

    /**
     * An invalid location always disables the enter button. A valid one keeps it disabled only
     * when the member already holds the maximum entries, and never re-enables a button disabled
     * elsewhere.
     */
    public void setUserHasValidLocale(boolean isValid) {
        if(!isValid) {
            // NOT a valid location disable button even if the user has NOT purchased max allowed
            mRaffleEnterButtonEnabled.setValue(false);

        } else {
            if (mHasPurchasedMaxRaffleEntries) {
                mRaffleEnterButtonEnabled.setValue(false);
            }
            // Don't set it to enabled
        }
    }

    public LiveData<Integer> getRaffleEnterButtonText() {
        return mRaffleEnterButtonText;
    }

    public LiveData<Integer> getRaffleEnterButtonVisibility() {
        return mRaffleEnterButtonVisibility;
    }

    public LiveData<Integer> getRaffleClaimButtonText() {
        return mRaffleClaimButtonText;
    }

    public LiveData<Integer> getRaffleClaimButtonVisibility() {
        return mRaffleClaimButtonVisibility;
    }

    public LiveData<Boolean> getRaffleClaimButtonEnabled() {
        return mRaffleClaimButtonEnabled;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                   Listing Only Toggle                                   //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public LiveData<Integer> getSizeOptionsContainerVisibility() {
        return mSizeOptionsContainerVisibility;
    }

    public LiveData<Integer> getThumbnailListLayoutVisibility() {
        return mThumbnailListLayoutVisibility;
    }

    public LiveData<Integer> getQuantitySelectorVisibility() {
        return mQuantitySelectorVisibility;
    }

    public LiveData<Integer> getBuyNowButtonVisibility() {
        return mBuyNowButtonVisibility;
    }

    public MutableLiveData<Integer> getColorOptionSelectorVisibility() {
        return mColorOptionSelectorVisibility;
    }

    public MutableLiveData<Integer> getStyleOptionSelectorVisibility() {
        return mStyleOptionSelectorVisibility;
    }

    public MutableLiveData<Integer> getTagListContainerVisibility() {
        return mTagListContainerVisibility;
    }

    public LiveData<String> getDescription() {
        return mDescription;
    }

    public LiveData<Integer> getDescriptionVisibility() {
        return mDescriptionVisibility;
    }

    public LiveData<ArrayList<String>> getTagList() {
        return mTagList;
    }



    /////////////////////////////////////////////////////////////////////////////////////////////
    //                                         Variables                                       //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public LiveData<String> getEndDate() {
        return mEndDate;
    }

    public LiveData<String> getCountdown() {
        return mCountdown;
    }

    public LiveData<Integer> getPricePointsVisibility() {
        return mPricePointsVisibility;
    }

    public LiveData<Integer> getPriceFreeEntryVisibility() {
        return mPriceFreeEntryVisibility;
    }

    public LiveData<Integer> getPriceCashVisibility() {
        return mPriceCashVisibility;
    }

    public LiveData<String> getPriceCashText() {
        return mPriceCashText;
    }

    public boolean isCustomQuantity() {
        return mIsCustomQuantity;
    }

    public void setIsCustomQuantity(boolean isCustomQuantity) {
        mIsCustomQuantity = isCustomQuantity;
    }

    /**
     * Returns the live map that generateAvailableOptions clears and refills, so its contents
     * change after every selection; it is null until setData has run.
     */
    public Map<String, Integer> getAvailableColors() {
        return mAvailableColors;
    }

    public Map<String, Integer> getAvailableOptions() {
        return mAvailableOptions;
    }

    public LiveData<String> getSelectedSize() {
        return mSelectedSize;
    }

    /**
     * Each setter writes its selection with setValue before recomputing, so
     * generateAvailableOptions reads the new value at once; all three must therefore run on the
     * main thread.
     */
    public void setSelectedSize(String size, int position) {
        this.mSelectedSize.setValue(size);
        this.mSelectedSizeIndex.setValue(position);
        generateAvailableOptions();
    }

    public LiveData<String> getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.mSelectedColor.setValue(selectedColor);

        generateAvailableOptions();
    }

    public LiveData<String> getSelectedOption() {
        return mSelectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.mSelectedOption.setValue(selectedOption);

        generateAvailableOptions();
    }

    public LiveData<Integer> getInvalidRegionDisclaimerContainerVisibility() {
        return mInvalidRegionDisclaimerContainerVisibility;
    }

    public LiveData<Integer> getInvalidAgeDisclaimerContainerVisibility() {
        return mInvalidAgeDisclaimerContainerVisibility;
    }

    public LiveData<String> getInvalidAgeDisclaimerText() {
        return mInvalidAgeDisclaimerText;
    }

    public LiveData<Integer> getUpdateLocationDisclaimerContainerVisibility() {
        return mUpdateLocationDisclaimerContainerVisibility;
    }

    public LiveData<Integer> getStoreItemOptionsContainerVisibility() {
        return mStoreItemOptionsContainerVisibility;
    }

    public LiveData<Integer> getCurrencyOptionsVisibility() {
        return mCurrencyOptionsVisibility;
    }

    public boolean containsSizes() {
        return mContainsSizes;
    }

    public boolean containsColors() {
        return mContainsColors;
    }

    public boolean containsOptions() {
        return mContainsOptions;
    }


    public void openCheckout() {
        // Only proceed if the item has no variants or a variant has been selected
        if(mData != null && (!mData.hasVariants || mData.selectedVariant != null)) {

            int quantity = 1;
            // Falls back to 1 when no quantity has been published yet.
            if(mSelectedQuantity != null && mSelectedQuantity.getValue() != null) {
                quantity = mSelectedQuantity.getValue();
            }

            if(mCallback != null) {
                mCallback.openCheckout(mData, quantity);
            }
        }
    }

    /**
     * The currency selector shows only for cash-priced listings; auctions, raffles and
     * points-priced items hide it.
     */
    private void determineCurrencySelectorVisibility() {
        if(mData.isListing() && mData.isPurchasableByCash()) {

            mCurrencyOptionsVisibility.setValue(View.VISIBLE);
        } else {
            mCurrencyOptionsVisibility.setValue(View.GONE);
        }
    }

    /**
     * Reads the points balance from the first membership entry of the response. A null response,
     * null data, or a null first entry or membership is reported with the response's JSON and
     * yields 0 points.
     */
    private int extractMembershipPointsBalance(DalradorMembershipResponse response) {
        if(response != null && response.data != null && response.data[0] != null && response.data[0].membership != null) {
            return response.data[0].membership.getPointsBalance();
        } else {
            // Invalid currentBidMembership response
            Map<String, String> data = new HashMap<>();
            data.put("response", Dalrador.mGson.toJson(response));
            RavenUtils.reportError(new Exception(TAG + ": getMembershipPointsBalance: issue extracting points balance."), data);
        }

        // mMembership invalid, return 0 points.
        return 0;
    }
}
