/*
 * Shows one store item, which can be a product, an auction or a raffle, and sends the user's
 * purchase, bid, raffle entry or prize claim into checkout. The item arrives as JSON in the
 * launching intent or is fetched by id. It is then pushed into StoreItemDetailViewModel, whose
 * LiveData observers set the views' text, visibility and enabled state and copy the latest item
 * into mStoreItem. Button handlers check mStoreItem and the current points balance, put the item
 * alone into the CheckoutInfo singleton, and hand off to CheckoutUtils or a checkout activity.
 * Local broadcasts from checkout patch mStoreItem and push it back through the view model.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.models.CurrencySelection;
import com.dalrador.androidnative.checkout.activities.CartActivity;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.DecimalDigitsInputFilter;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.enums.ResultCodes;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.CustomSidebarOption;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.CustomSelectorSidebarView;
import com.dalrador.androidnative.core.views.CustomSidebarOptionView;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.viewmodels.SizeOptionsViewModel;
import com.dalrador.androidnative.drundstore.viewmodels.StoreItemDetailViewModel;
import com.dalrador.androidnative.drundstore.views.BuyNowBottomSheet;
import com.dalrador.androidnative.drundstore.views.QuantitySelectorBottomSheet;
import com.dalrador.androidnative.drundstore.views.SizeOptionsView;
import com.dalrador.androidnative.drundstore.views.StoreCustomAlertDialogs;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

/**
 * The views are bound in initUI, and the view model and its observers are wired in initViewModel.
 * Four local broadcast receivers are registered before the item is known, which is why each of
 * their handlers checks mStoreItem for null. Click listeners that depend on the item type are
 * attached later in renderStoreItem, once the type is known.
 */
public class StoreItemDetailActivity extends BaseDalradorActivity {

    //region fields
    private StoreItemDetailViewModel mViewModel;
    /**
     * The image opened full screen when the large image is tapped. Two places write it: a
     * thumbnail tap (the photo's original) and the active-image observer (the URL being shown).
     * Whichever runs last decides what opens. A null or empty value makes the tap do nothing.
     */
    private String mActiveFullResImage;
    private DrawerLayout mDrawerLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private RatioRelativeLayout mLargeImageContainer;
    private AppCompatImageView mLargeImage;
    private LinearLayout mThumbnailListLayout;
    private OverlayLoader mOverlayLoader;
    private TextView mNameText;
    private TextView mPricePointsText;
    private TextView mPriceCashText;
    private TextView mPriceFreeEntryText;
    private ExpandableLinkifiedTextView mDescription;
    private LinearLayout mDescriptionContainer;
    private LinearLayout mTagsList;
    private HorizontalScrollView mSizeOptionsContainer;
    private LinearLayout mSizeOptions;
    private FormEditText mQuantitySelector;
    private FormEditText mColorSelector;
    private FormEditText mOptionSelector;
    private CustomSelectorSidebarView mSelectorSidebar;
    private CustomFrameLayout mBuyNowButton;
    private TextView mAuctionEndDateText;
    private LinearLayout mAuctionCountdownContainer;
    private TextView mAuctionCountdownText;
    private TextView mAuctionStartingBidHeader;
    private TextView mAuctionBidDisclaimer;
    private FormEditText mAuctionBidAmountInputEditText;
    private CustomFrameLayout mAuctionPlaceBidButton;
    private FrameLayout mAuctionPlaceBidContainer;
    private CustomFrameLayout mAuctionGetMorePointsButton;
    private TextView mRaffleMemberTicketCountText;
    private CustomFrameLayout mRaffleMemberTicketCountTextContainer;
    private TextView mRaffleWinnerCountText;
    private CustomFrameLayout mRaffleWinnerCountTextContainer;
    private FrameLayout mRaffleButtonsContainer;
    private CustomFrameLayout mRaffleEnterButton;
    private TextView mRaffleEnterButtonText;
    private CustomFrameLayout mRaffleClaimButton;
    private LinearLayout mRaffleEndedLayout;
    private TextView mRaffleEndedMessageText;
    private CustomConstraintLayout mUpdateLocationDisclaimerContainer;
    private TextView mUpdateLocationDisclaimerTextView;
    private CustomConstraintLayout mInvalidRegionDisclaimerContainer;
    private LinearLayout mStoreItemOptionsContainer;
    private CustomConstraintLayout mInvalidAgeDisclaimerContainer;
    private TextView mInvalidAgeDisclaimerTextView;
    /**
     * Double-tap guard for the quantity sheet. It is set when the sheet opens and cleared by a
     * delayed runnable 1000 ms later, so a second tap within that second is ignored.
     */
    private boolean mIsSelectorOpen = false;
    /**
     * A single sheet instance, taken in initUI and reused for every opening. Its choices, selected
     * text and custom flag are reset before each show.
     */
    private QuantitySelectorBottomSheet mQuantitySelectorBottomSheet;
    /**
     * Shared choice handler, passed along with the choices on each opening. It turns a tap in the
     * sheet into a view-model quantity.
     */
    private QuantitySelectorBottomSheet.QuantitySelectorBottomSheetCallback mCallback;
    private TextView mCurrencySelectorLink;
    /**
     * Becomes true once createSizeListUI has run. After that, new size-option maps from the view
     * model no longer rebuild the chips. Only the invalid-size and selected-index observers change
     * them.
     */
    private boolean mIsSizeOptionsInitiated = false;

    /**
     * The receivers are created and registered in initBroadcastReceivers during onCreate and
     * unregistered in onDestroy. The null checks there cover the case where registration never
     * happened.
     */
    private BroadcastReceiver mBuyNowAvailableBroadcastReceiver;
    private BroadcastReceiver mOrderPlacedBroadcastReceiver;
    private BroadcastReceiver mAuctionBidPlacedBroadcastReceiver;
    private BroadcastReceiver mRaffleTicketPurchasedBroadcastReceiver;

    /**
     * Latest copy of the item, used for validation and checkout. It is assigned by
     * renderStoreItem, by the getData observer whenever the view model publishes, and by the
     * order-placed receiver. Several handlers also change it in place and then push it back with
     * setData, so the view model and this field share one object.
     */
    private StoreItem mStoreItem;
    //endregion

    //region constructor
    public static Intent newIntent(Context packageContext, StoreItem storeItem) {
        // Packs the whole item as Gson JSON under "data", which onCreate renders at once without a
        // network call. With a null item the intent carries no extras, so onCreate shows the error
        // toast and finishes.
        Intent intent = new Intent(packageContext, StoreItemDetailActivity.class);
        if (storeItem != null) {
            intent.putExtra("data", Dalrador.mGson.toJson(storeItem));
        }
        return intent;
    }

    /**
     * Launch by id only. "child_data" carries the item type, and the literal "raffle" makes
     * loadStoreItem use the raffle endpoint instead of the generic store-item one. No "data" extra
     * is set, so onCreate takes the fetch branch.
     */
    public static Intent newIntent(Context packageContext, int id, String type) {
        Intent intent = new Intent(packageContext, StoreItemDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("child_data", type);
        return intent;
    }
    //endregion

    //region Activity Lifecycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_item_detail);
        setSupportActionBar(findViewById(R.id.store_item_detail_toolbar));

        // Order matters. initUI must bind the view fields before initViewModel registers observers
        // that write to them. The view model must exist before renderStoreItem calls setData on
        // it.
        initUI();
        initViewModel();
        // The receivers are live from here on, before any item is set. Their handlers ignore
        // broadcasts while mStoreItem is null.
        initBroadcastReceivers();

        // An embedded item takes priority over an id. Only when neither extra is present does the
        // screen give up.
        if (getIntent().hasExtra("data")) {
            renderStoreItem(Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), StoreItem.class));
        } else if (getIntent().hasExtra("id")) {
            loadStoreItem(getIntent().getIntExtra("id", 0), getIntent().getStringExtra("child_data"));
        } else {
            DLog.e("No id or data sent to StoreItemDetailActivity");
            // The toast uses the application context because this activity finishes on the next
            // line.
            Toast.makeText(Dalrador.getAppContext(), getResources().getString(R.string.toast_message_store_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Binds every view field and attaches the listeners that work for all item types: the
     * large-image tap, the color and option sidebars, the quantity sheet and the currency link.
     * Buttons that depend on the item type get their listeners in renderStoreItem instead.
     */
    private void initUI() {
        mDrawerLayout = findViewById(R.id.store_item_detail_parent_view_drawer_layout);
        mCoordinatorLayout = findViewById(R.id.store_item_detail_parent_view_coordinator_layout);
        mLargeImageContainer = findViewById(R.id.store_item_detail_main_image_container);
        mLargeImage = findViewById(R.id.store_item_detail_main_image);
        mThumbnailListLayout = findViewById(R.id.store_item_detail_thumbnail_list);
        mOverlayLoader = findViewById(R.id.store_item_detail_overlay_loader);
        mLargeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-resolution viewer only when an image URL has been recorded and is
                // non-empty. Before any image has loaded, the tap is ignored.
                if (mActiveFullResImage != null && !mActiveFullResImage.isEmpty()) {
                    startActivity(ImageDetailActivity.newIntent(StoreItemDetailActivity.this, mActiveFullResImage));
                }
            }
        });
        mNameText = findViewById(R.id.store_item_detail_name_text);
        mPricePointsText = findViewById(R.id.store_item_detail_price_points_text);
        mPriceCashText = findViewById(R.id.store_item_detail_price_cash_text);
        mPriceFreeEntryText = findViewById(R.id.store_item_detail_price_free_entry_text);
        mDescription = findViewById(R.id.store_item_detail_description_text);
        // The description collapses to 5 lines. Its see-more and see-less labels are lowercased,
        // not bold, and placed on their own line.
        mDescription.setMaxLines(5);
        mDescription.setBoldSeeMoreText(false);
        mDescription.setEllipsizedSeeMoreText(getResources().getString(R.string.common__see_more_details_text).toLowerCase());
        mDescription.setEllipsizedSeeLessText(getResources().getString(R.string.common__see_less_details_text).toLowerCase());
        mDescription.setSeeMoreOnNewLine(true);
        mDescriptionContainer = findViewById(R.id.store_item_detail_description_container);
        mTagsList = findViewById(R.id.store_item_detail_tags_list);
        mSizeOptionsContainer = findViewById(R.id.store_item_detail_size_option_container);
        mSizeOptions = findViewById(R.id.store_item_detail_size_option_group);
        mQuantitySelector = findViewById(R.id.store_item_detail_quantity_edit_text);
        mColorSelector = findViewById(R.id.store_item_detail_color_select_button);
        mOptionSelector = findViewById(R.id.store_item_detail_option_select_button);
        mSelectorSidebar = findViewById(R.id.store_item_detail_selector_drawer);
        mColorSelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Each tap rebuilds the sidebar from the view model's color map, so the list shows
                // the current selection. The shared sidebar gets a new title, callback and options
                // before the drawer opens, because the option selector reuses the same sidebar.
                mSelectorSidebar.setTitle(R.string.store__listing__select_color_sidebar_title);
                CustomSidebarOptionView.CustomSidebarOptionCallback callback = new CustomSidebarOptionView.CustomSidebarOptionCallback() {
                    @Override
                    public void onSelected(CustomSidebarOption customSidebarOption) {
                        // Going through the view model lets the selected-color observer write the
                        // field text. Setting the text directly is only a fallback for when no
                        // view model exists.
                        if (mViewModel != null) {
                            mViewModel.setSelectedColor(customSidebarOption.title);
                        } else {
                            mColorSelector.setText(customSidebarOption.title);
                        }
                        // The shared sidebar is cleared before the drawer closes. The next
                        // selector that opens it supplies fresh options anyway.
                        mSelectorSidebar.clearDrawer();
                        mDrawerLayout.closeDrawer(mSelectorSidebar);
                    }
                };

                ArrayList<CustomSidebarOption> customSidebarOptions = new ArrayList<>();
                if (mViewModel != null) {
                    String selectedValue = mViewModel.getSelectedColor().getValue();
                    // One option per map entry, in the map's iteration order. The second flag is
                    // true when the entry's value is 0, and the third marks the entry equal to the
                    // selected color. With no view model the list stays empty and the drawer opens
                    // with no options.
                    for (Map.Entry<String, Integer> entry: mViewModel.getAvailableColors().entrySet()) {
                        boolean isSelected = false;
                        if (selectedValue != null && selectedValue.equals(entry.getKey())) {
                            isSelected = true;
                        }
                        customSidebarOptions.add(new CustomSidebarOption(
                                entry.getKey(),
                                entry.getValue() == 0,
                                isSelected
                        ));
                    }
                }

                mSelectorSidebar.setCallback(callback);
                mSelectorSidebar.setOptions(customSidebarOptions);
                mDrawerLayout.openDrawer(mSelectorSidebar);
            }
        });
        mOptionSelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Same flow as the color selector, but backed by the view model's available
                // options and selected option, with its own title.
                mSelectorSidebar.setTitle(R.string.store__listing__select_option_sidebar_title);
                CustomSidebarOptionView.CustomSidebarOptionCallback callback = new CustomSidebarOptionView.CustomSidebarOptionCallback() {
                    @Override
                    public void onSelected(CustomSidebarOption customSidebarOption) {
                        if (mViewModel != null) {
                            mViewModel.setSelectedOption(customSidebarOption.title);
                        } else {
                            mOptionSelector.setText(customSidebarOption.title);
                        }
                        mSelectorSidebar.clearDrawer();
                        mDrawerLayout.closeDrawer(mSelectorSidebar);
                    }
                };

                ArrayList<CustomSidebarOption> customSidebarOptions = new ArrayList<>();
                if (mViewModel != null) {
                    String selectedValue = mViewModel.getSelectedOption().getValue();
                    for (Map.Entry<String, Integer> entry: mViewModel.getAvailableOptions().entrySet()) {
                        boolean isSelected = false;
                        if (selectedValue != null && selectedValue.equals(entry.getKey())) {
                            isSelected = true;
                        }
                        customSidebarOptions.add(new CustomSidebarOption(
                                entry.getKey(),
                                entry.getValue() == 0,
                                isSelected
                        ));
                    }
                }

                mSelectorSidebar.setCallback(callback);
                mSelectorSidebar.setOptions(customSidebarOptions);
                mDrawerLayout.openDrawer(mSelectorSidebar);
            }
        });
        mBuyNowButton = findViewById(R.id.store_item_detail_buy_now_button);

        mAuctionEndDateText = findViewById(R.id.store_item_detail_auction_end_date_text);
        mAuctionCountdownContainer = findViewById(R.id.store_item_detail_auction_countdown_container);
        mAuctionCountdownText = findViewById(R.id.store_item_detail_auction_countdown_text);
        mAuctionStartingBidHeader = findViewById(R.id.store_item_detail_auction_starting_bid_label);
        mAuctionBidDisclaimer = findViewById(R.id.store_item_detail_auction_disclaimer);
        mAuctionBidAmountInputEditText = findViewById(R.id.store_item_detail_auction_bid_amount_button);
        // The bid field is restricted by DecimalDigitsInputFilter with arguments 10 and 2.
        // renderStoreItem later limits the input type to whole numbers for points auctions or
        // allows decimals for cash ones.
        mAuctionBidAmountInputEditText.getEditText().setFilters(new InputFilter[]{ new DecimalDigitsInputFilter(10,2)});
        mAuctionPlaceBidButton  = findViewById(R.id.store_item_detail_auction_place_bid_button);
        mAuctionPlaceBidContainer  = findViewById(R.id.store_item_detail_auction_place_bid_button_container);
        mAuctionGetMorePointsButton  = findViewById(R.id.store_item_detail_auction_more_points_button);
        mRaffleMemberTicketCountText = findViewById(R.id.store_item_detail_raffle_member_ticket_count_text);
        mRaffleMemberTicketCountTextContainer = findViewById(R.id.store_item_detail_raffle_member_ticket_count_text_container);
        mRaffleWinnerCountText = findViewById(R.id.store_item_detail_raffle_member_winner_count_text);
        mRaffleWinnerCountTextContainer = findViewById(R.id.store_item_detail_raffle_member_winner_count_text_container);
        mRaffleButtonsContainer = findViewById(R.id.store_item_detail_raffle_buttons_container);
        mRaffleEnterButton = findViewById(R.id.store_item_detail_raffle_enter_button);
        mRaffleEnterButtonText = findViewById(R.id.store_item_detail_raffle_enter_button_text);
        mRaffleClaimButton = findViewById(R.id.store_item_detail_raffle_claim_button);
        mRaffleEndedLayout = findViewById(R.id.store_item_detail_raffle_ended_layout);
        mRaffleEndedMessageText = findViewById(R.id.store_item_detail_raffle_ended_message_text);
        mCurrencySelectorLink = findViewById(R.id.store_item_detail_currency_selector_link);
        // The whole link string is one clickable span that opens the currency sheet. A TextView
        // only passes taps to a ClickableSpan when LinkMovementMethod is set, which is why the
        // movement method is installed.
        SpannableString currencySelectorLink = new SpannableString(getResources().getString(R.string.store__listing__change_currency_link));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showCurrencySelectorBottomSheet();
            }
        };
        currencySelectorLink.setSpan(clickableSpan, 0, currencySelectorLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCurrencySelectorLink.setMovementMethod(LinkMovementMethod.getInstance());
        mCurrencySelectorLink.setText(currencySelectorLink);

        mUpdateLocationDisclaimerContainer = findViewById(R.id.store_item_detail_update_address_disclaimer_container);
        mUpdateLocationDisclaimerTextView = findViewById(R.id.store_item_detail_update_address_disclaimer_text);
        mInvalidRegionDisclaimerContainer = findViewById(R.id.store_item_detail_invalid_region_disclaimer_container);
        mStoreItemOptionsContainer = findViewById(R.id.store_item_detail_options_container);
        mInvalidAgeDisclaimerContainer = findViewById(R.id.store_item_detail_invalid_age_disclaimer_container);
        mInvalidAgeDisclaimerTextView = findViewById(R.id.store_item_detail_invalid_age_disclaimer_text);

        mQuantitySelector.setSelectorListener(new FormEditTextSelectorListener() {
            @Override
            public void onSelectorClicked(FormEditTextSelectorTypes type) {
                // Nothing opens until an item with a known quantity has been loaded.
                if (mStoreItem == null || mStoreItem.getQuantity() == null) {
                    return;
                }
                if (mStoreItem.isRaffle()) { // Raffles
                    // Example for a raffle: a limited raffle with 3 tickets left offers 1, 2 and
                    // 3. A limited raffle with 0 or more than 5 left, or any unlimited one, gets
                    // the full five preset choices.
                    int ticketCount = mStoreItem.getQuantity();
                    if (mStoreItem.isLimited && ticketCount >= 1 && ticketCount <= 5) {
                        openQuantitySelectorBottomSheet(ticketCount); // raffle has limited tickets and less overall available than default selector choices
                    } else {
                        openQuantitySelectorBottomSheet(5); // open or unlimited raffle show pre-set options
                    }
                } else { // Product
                    // A product opens the sheet only when more than one unit is in stock or its
                    // always-available flag is set. With exactly one unit the tap does nothing.
                    // The stock count is passed through, and openQuantitySelectorBottomSheet caps
                    // the choices at 5.
                    if (mStoreItem.getQuantity() > 1 || mStoreItem.getIsAlwaysAvailable()) {
                        openQuantitySelectorBottomSheet(mStoreItem.getQuantity()); // show 1-5 as pre-set options or custom
                    }
                }
            }
        });

        // Shared sheet callback. A fixed choice is highlighted first, then after 350 ms the sheet
        // is dismissed and the choice applied, so the selection is visible before the sheet
        // closes. A custom tap marks Custom, dismisses the sheet after the same delay, and then
        // asks for a free amount in a dialog.
        mCallback = new QuantitySelectorBottomSheet.QuantitySelectorBottomSheetCallback() {
            @Override
            public void clickedChoice(String choice) {
                mQuantitySelectorBottomSheet.setSelectedText(choice);
                mQuantitySelectorBottomSheet.setCustomAsSelected(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuantitySelectorBottomSheet.dismiss();
                        userSelectedGivenQuantityAmount(choice);
                    }
                }, 350);
            }

            @Override
            public void clickedCustom() {
                mQuantitySelectorBottomSheet.setCustomAsSelected(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuantitySelectorBottomSheet.dismiss();
                        StoreCustomAlertDialogs.showStoreCustomAmountAlertDialog(StoreItemDetailActivity.this, new StoreCustomAlertDialogs.StoreCustomAmountAlertDialogInterface() {
                            @Override
                            public void enteredCustomAmount(String amount) {
                                userEnteredCustomQuantityAmount(amount);
                            }
                        });
                    }
                }, 350);
            }
        };

        mQuantitySelectorBottomSheet = QuantitySelectorBottomSheet.getInstance();
    }

    /**
     * Registers four LocalBroadcastManager receivers, each filtered on one checkout action string.
     * They either continue the purchase flow, or patch mStoreItem and republish it through the
     * view model so the observers redraw.
     */
    private void initBroadcastReceivers() {
        // BuyNow handler
        mBuyNowAvailableBroadcastReceiver = new BroadcastReceiver() {
            // Affordability is a strict comparison of price times selected quantity against the
            // balance. At 100 points each and a quantity of 3, a balance of 301 shows the buy-now
            // sheet, while exactly 300 falls through to ReviewOrderActivity. Missing shipping
            // info, a cash-only item or an unknown balance also fall through.
            @Override
            public void onReceive(Context context, Intent intent) {
                // shipping info exists and the item is affordable with points -> buy now bottom sheet, otherwise review order
                if (CheckoutInfo.getInstance().shippingInfo != null
                        && mStoreItem != null
                        && mStoreItem.isPurchasableByPoints()
                        && CheckoutUtils.getCurrentPoints() != null
                        && (mStoreItem.getPricePoints() * mStoreItem.selectedQuantity) < CheckoutUtils.getCurrentPoints()) {
                    // show buy now
                    final BuyNowBottomSheet buyNowBottomSheet = new BuyNowBottomSheet(mStoreItem);
                    buyNowBottomSheet.setCallback(new BuyNowBottomSheet.Callback() {
                        @Override
                        public void handleSuccessfulOrderCreate(OrderInformation orders) {
                            // On a successful order the receipt screen opens with the orders and
                            // the item. finish removes this detail screen so back does not return
                            // to it.
                            startActivity(OrderReceiptActivity.newIntent(StoreItemDetailActivity.this, orders, true, mStoreItem));
                            finish();
                        }

                        @Override
                        public void handleErrorNotification(String message) {
                            // The sheet's errors and infos both appear as snackbars on the
                            // coordinator layout. They differ only in snackbar type.
                            CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                            customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                            customSnackbarBuilder.setMessage(message);
                            customSnackbarBuilder.create().show();
                        }

                        @Override
                        public void handleInfoNotification(String message) {
                            CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                            customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.INFO);
                            customSnackbarBuilder.setMessage(message);
                            customSnackbarBuilder.create().show();
                        }
                    });
                    buyNowBottomSheet.show(getSupportFragmentManager(), "buyNowBottomSheet");
                } else {
                    startActivity(ReviewOrderActivity.newIntent(StoreItemDetailActivity.this));
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBuyNowAvailableBroadcastReceiver,
                new IntentFilter("com.dalrador.checkout.buy.now.available")
        );

        // Order placed handler
        mOrderPlacedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast carrying the same item id as the one on screen replaces it;
                // orders for other items are ignored. The fresh copy goes through setData so the
                // observers redraw stock and status.
                if (intent.hasExtra("data") && mStoreItem != null) {
                    StoreItem storeItem = Dalrador.mGson.fromJson(intent.getStringExtra("data"), StoreItem.class);
                    if (mStoreItem.id == storeItem.id) { // ensure the purchased store item matches up
                        mStoreItem = storeItem;
                        mViewModel.setData(mStoreItem);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mOrderPlacedBroadcastReceiver,
                new IntentFilter("com.dalrador.checkout.order.placed")
        );

        // Auction Bid Placed handler
        mAuctionBidPlacedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records that this member has bid and republishes the item. When the item has no
                // bids object, the broadcast is ignored.
                if (mStoreItem != null && mStoreItem.bids != null) {
                    mStoreItem.bids.membershipHasBid = true;
                    mViewModel.setData(mStoreItem);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mAuctionBidPlacedBroadcastReceiver,
                new IntentFilter("com.dalrador.checkout.auction.bid.placed")
        );


        // Raffle Ticket purchased handler
        mRaffleTicketPurchasedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("data") && mStoreItem != null) {
                    StoreItem.RaffleTicketOrder raffleTicketOrder = Dalrador.mGson.fromJson(intent.getStringExtra("data"), StoreItem.RaffleTicketOrder.class);
                    // The first purchase creates the membership record. The purchased count is
                    // added to the existing one before republishing; for example, 2 tickets held
                    // plus 3 bought gives 5.
                    if (mStoreItem.membership == null) {
                        mStoreItem.membership = new StoreItem.RaffleMembership();
                    }
                    mStoreItem.membership.memberHasRaffleTickets = true;
                    mStoreItem.membership.memberTicketCount = mStoreItem.membership.memberTicketCount + raffleTicketOrder.ticketsPurchased;
                    mViewModel.setData(mStoreItem);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRaffleTicketPurchasedBroadcastReceiver,
                new IntentFilter("com.dalrador.checkout.raffle.ticket.purchased")
        );
    }

    /**
     * Publishes the item and attaches the listeners that depend on its type; a null item is
     * ignored. setData runs first, so the getData observer may already have assigned mStoreItem.
     * The explicit assignment keeps the field set when that observer was never registered.
     */
    private void renderStoreItem(final StoreItem storeItem) {
        if (storeItem == null) {
            return;
        }
        mViewModel.setData(storeItem);
        mStoreItem = storeItem;
        getSupportActionBar().setTitle(storeItem.name);
        // Points bids are whole numbers, so the keyboard is number-only. Cash bids also allow a
        // decimal point.
        if (mStoreItem.isPurchasableByPoints()) {
            mAuctionBidAmountInputEditText.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        } else {
            mAuctionBidAmountInputEditText.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Only one branch runs, so each item type wires only its own buttons. For example, a
        // raffle never gets a buy-now listener and a product never gets bid or raffle listeners.
        if (storeItem.isAuction()) {
            mAuctionPlaceBidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(StoreItemDetailActivity.this, v);
                    // Anonymous users are sent to a registration prompt instead of bidding.
                    // Registered users go through validateFieldsForBid.
                    if (Dalrador.isUserAnonymous()) {
                        LoginUtils.showRegistrationAlert(StoreItemDetailActivity.this, getResources().getString(R.string.anonymous_alert_dialog_message_place_auction_bid));
                    } else {
                        validateFieldsForBid();
                    }
                }
            });
            mAuctionGetMorePointsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(StoreItemDetailActivity.this, v);
                    startActivity(PointsBundlesActivity.newIntent(StoreItemDetailActivity.this));
                }
            });
        } else if (storeItem.isRaffle()) {
            // Only the substring toSpan inside the disclaimer becomes a tappable, tinted link.
            // toSpan must occur in firstPart, because its index is used as the start of both
            // spans.
            String firstPart = getString(R.string.store__raffle__update_location_disclaimer);
            String toSpan = getString(R.string.store__raffle__update_location_disclaimer_span_text);
            int start = firstPart.indexOf(toSpan);
            SpannableString spnStr = new SpannableString(firstPart);
            ClickableSpan clickLink = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intentScreen = new Intent(Intent.ACTION_VIEW);
                    // The location screen is started by class name through a ComponentName, and
                    // for a result. onActivityResult refetches the raffle when it returns
                    // RESULT_OK for UPDATE_LOCALE.
                    intentScreen.setComponent( new ComponentName( StoreItemDetailActivity.this, "com.dalrador.androidnative.base.activities.ChangeLocationActivity") );
                    startActivityForResult(intentScreen, RequestCodes.UPDATE_LOCALE.getCode());
                }
            };
            spnStr.setSpan(clickLink, start, start + toSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spnStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_500)), start, start + toSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpdateLocationDisclaimerTextView.setText(spnStr, TextView.BufferType.SPANNABLE);
            mUpdateLocationDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mRaffleEnterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(StoreItemDetailActivity.this, v);
                    // Anonymous users see a registration prompt. Others go through the ticket
                    // validation chain, which can end in checkout.
                    if (Dalrador.isUserAnonymous()) {
                        LoginUtils.showRegistrationAlert(StoreItemDetailActivity.this, getResources().getString(R.string.anonymous_alert_dialog_message_enter_raffle));
                    } else {
                        validateFieldsForTicketPurchase();
                    }
                }
            });

            mRaffleClaimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(StoreItemDetailActivity.this, v);
                    claimPrize();
                }
            });

            // Raffles reuse the auction's get-more-points button to open the points bundles
            // screen.
            mAuctionGetMorePointsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtils.hideKeyboard(StoreItemDetailActivity.this, v);
                    startActivity(PointsBundlesActivity.newIntent(StoreItemDetailActivity.this));
                }
            });
        } else {
            // Product buy-now. The item goes to checkout when it is loaded, has no variants or has
            // one selected, and has stock or is always available. Otherwise the checks below
            // explain what is missing. Once the size or color check has shown a snackbar,
            // showToast stops the later checks from adding another.
            mBuyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Dalrador.isUserAnonymous()) {
                        LoginUtils.showRegistrationAlert(StoreItemDetailActivity.this, getResources().getString(com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_purchase_store_content));
                    } else if (mViewModel.getData().getValue() != null && (!mViewModel.getData().getValue().hasVariants || mViewModel.getData().getValue().selectedVariant != null) && (mViewModel.getData().getValue().getQuantity() > 0 || mViewModel.getData().getValue().getIsAlwaysAvailable())) {
                        // item on sale - ok good to go
                        mViewModel.openCheckout();
                    } else {
                        // Validation
                        // 1 - size options - show missing option
                        boolean showToast = false;
                        if (mViewModel.containsSizes()) {
                            // A missing size shows a snackbar only. Sizes are chips, so there is
                            // no form field to mark invalid.
                            if (mViewModel.getSelectedSize().getValue() == null || mViewModel.getSelectedSize().getValue().isEmpty()) {
                                // toast
                                CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                                customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                                customSnackbarBuilder.setMessage(String.format(getString(R.string.store__listing__please_choose_option_prompt), getString(R.string.store__listing_detail__size_title)));
                                customSnackbarBuilder.create().show();
                                showToast = true;
                            }
                        }
                        // 2 - colors options - show missing option
                        if (mViewModel.containsColors()) {
                            // A missing color marks the color field invalid even when an earlier
                            // snackbar means this one is not shown.
                            if (mViewModel.getSelectedColor().getValue() == null || mViewModel.getSelectedColor().getValue().isEmpty()) {
                                mColorSelector.setValid(false);
                                if (!showToast) {
                                    CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                                    customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                                    customSnackbarBuilder.setMessage(String.format(getString(R.string.store__listing__please_choose_option_prompt), getString(R.string.store__listing__select_color_sidebar_title)));
                                    customSnackbarBuilder.create().show();
                                    showToast = true;
                                }
                            }
                        }
                        // 3 - other options - show missing option
                        if (mViewModel.containsOptions()) {
                            // A missing option marks the option field invalid. Its snackbar
                            // appears only when neither the size nor the color check has shown
                            // one.
                            if (mViewModel.getSelectedOption().getValue() == null|| mViewModel.getSelectedOption().getValue().isEmpty()) {
                                mOptionSelector.setValid(false);
                                if (!showToast) {
                                    // toast
                                    CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                                    customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                                    customSnackbarBuilder.setMessage(String.format(getString(R.string.store__listing__please_choose_option_prompt), getString(R.string.store__listing__select_option_sidebar_title)));
                                    customSnackbarBuilder.create().show();
                                }
                            }
                        }
                        // 4 - variant out of stock
                        if (mViewModel.getSelectedQuantity().getValue() != null && mViewModel.getSelectedQuantity().getValue() == 0) {
                            // A selected quantity of 0 is treated as the chosen variant being sold
                            // out. The message appears only if neither the size nor the color
                            // check has already shown one.
                            if (!showToast) {
                                // toast
                                CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(StoreItemDetailActivity.this, mCoordinatorLayout);
                                customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                                customSnackbarBuilder.setMessage(getString(R.string.store__listing_detail__sold_out_variant_error));
                                customSnackbarBuilder.create().show();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters each receiver registered in onCreate, so none of them keeps receiving for a
        // destroyed activity.
        super.onDestroy();
        if (mBuyNowAvailableBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mBuyNowAvailableBroadcastReceiver
            );
        }
        if (mOrderPlacedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mOrderPlacedBroadcastReceiver
            );
        }
        if (mAuctionBidPlacedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mAuctionBidPlacedBroadcastReceiver
            );
        }
        if (mRaffleTicketPurchasedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mRaffleTicketPurchasedBroadcastReceiver
            );
        }
    }
    //endregion

    //region network call
    private void loadStoreItem(int id, String type) {
        // Fetches the item by id and renders it. The overlay loader is shown for the whole
        // request. It is hidden after a success, including when parsing fails, and in
        // onFailureCompletion after an error.
        mOverlayLoader.show();
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(TAG + ": onSuccess: ");
                DLog.logLongResponse(" onSuccess: " + response);
                // A response that cannot be parsed is reported through RavenUtils with the raw
                // body attached, instead of crashing. The screen then keeps whatever it already
                // showed.
                try {
                    StoreItem storeItem = Dalrador.mGson.fromJson(response, StoreItem.class);
                    renderStoreItem(storeItem);
                } catch (Exception exception) {
                    HashMap<String, String> details = new HashMap<>();
                    details.put("response", response);
                    RavenUtils.reportError(new Exception("getData: Error: response returned unexpected result, expected: StoreItem"), details);
                    DLog.logLongResponse(response);
                }
                mOverlayLoader.hide();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                // The endpoint is rebuilt here only for the log message. The raffle endpoint is
                // chosen when the type matches the raffle enum name.
                String endpoint;
                if (type != null && type.equals(StoreItem.StoreItemType.raffle.toString())) {
                    endpoint = Endpoints.Companion.getRaffleDetails(id);
                } else {
                    endpoint = Endpoints.Companion.getStoreItem(id);
                }
                Log.e("StoreItemDetailActivity", "Error getting data from endpoint: " + endpoint);
                Log.e("StoreItemDetailActivity", "statusCode: " + statusCode + " with response: " + response);
                Toast.makeText(StoreItemDetailActivity.this, getResources().getString(R.string.toast_message_store_error), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        };
        // Raffles are fetched through a separate repository call. Any other or missing type uses
        // the store-item call.
        if (type != null && type.equals("raffle")) {
            StoreRepository.getInstance().getRaffleItem(id, responseHandler);
        } else {
            StoreRepository.getInstance().getStoreItem(id, responseHandler);
        }
    }
    //endregion

    //region Quantity selector methods
    private void openQuantitySelectorBottomSheet(int quantity) {
        // Builds locale-formatted choices from 1 to min(quantity, 5): quantity 8 gives "1" to "5"
        // and quantity 3 gives "1" to "3". It then shows the shared sheet with the current
        // quantity and custom flag highlighted. The guard ignores a second call within 1000 ms of
        // the first.
        if (!mIsSelectorOpen) { // double-click protection
            mIsSelectorOpen = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsSelectorOpen = false;
                }
            }, 1000);

            List<String> quantityList = new ArrayList<>();
            int count = 5;
            if (quantity <= 5) {
                count = quantity;
            }
            for (int i = 1; i <= count; ++i) {
                // Choices are strings, the same type the callback later passes back to
                // setSelectedQuantity.
                quantityList.add(NumberFormat.getIntegerInstance(Locale.getDefault()).format(i));
            }

            // Seeds the quantity with the first choice when the view model has no quantity
            // LiveData.
            if (mViewModel.getSelectedQuantity() == null) {
                mViewModel.setSelectedQuantity(quantityList.get(0));
            }
            mQuantitySelectorBottomSheet.setChoices(quantityList, mCallback);
            mQuantitySelectorBottomSheet.setSelectedText(String.valueOf(mViewModel.getSelectedQuantity().getValue()));
            mQuantitySelectorBottomSheet.setCustomAsSelected(mViewModel != null && mViewModel.isCustomQuantity());
            mQuantitySelectorBottomSheet.show(getSupportFragmentManager(), "store_quantity_selector_bottom_sheet");
        }
    }

    private void userSelectedGivenQuantityAmount(String quantity) {
        // A preset choice clears the custom flag, so the sheet highlights the preset the next time
        // it opens.
        if (mViewModel != null) {
            mViewModel.setIsCustomQuantity(false);
            mViewModel.setSelectedQuantity(quantity);
        }
    }

    private void userEnteredCustomQuantityAmount(String quantity) {
        // Custom amounts are parsed as integers after commas are removed, so "1,200" becomes 1200.
        // Always-available items accept any positive amount unchanged. Otherwise, when stock is
        // known, 0 becomes 1 while stock remains, and anything above stock is clamped: 12 with 7
        // in stock becomes 7. When stock is unknown, nothing is set.
        if (mViewModel != null) {
            mViewModel.setIsCustomQuantity(true);
            if (quantity.contains(",")) {
                quantity = quantity.replaceAll(",", "");
            }

            if (mStoreItem.getIsAlwaysAvailable() && Integer.parseInt(quantity) > 0) {
                mViewModel.setSelectedQuantity(quantity);
            } else if (mStoreItem.getQuantity() != null){
                if (Integer.parseInt(quantity) == 0 && mStoreItem.getQuantity() > 0) {
                    quantity = "1";
                }
                if (Integer.parseInt(quantity) > mStoreItem.getQuantity()) {
                    quantity = String.valueOf(mStoreItem.getQuantity());
                }
                mViewModel.setSelectedQuantity(quantity);
            }
        }
    }
    //endregion

    //region initViewModel method
    private void initViewModel() {
        // A ViewModelProvider scoped to this activity returns the same view model across
        // configuration changes. The callback gives the view model string lookup and checkout
        // routing.
        mViewModel = new ViewModelProvider(this).get(StoreItemDetailViewModel.class);
        mViewModel.setCallback(new StoreItemDetailViewModel.StoreItemDetailCallback() {
            @Override
            public String getString(int resId, Object... formatArgs) {
                return getResources().getString(resId, formatArgs);
            }

            @Override
            public void openCheckout(StoreItem storeItem, int selectedQuantity) {
                // A points bundle is flagged as a bundle purchase without emptying the cart. Any
                // other item empties the cart and becomes its only entry. Auctions go to
                // prepareForCheckout without setting a quantity. Other items record
                // selectedQuantity first; points items then go to prepareForCheckout and cash
                // items open CartActivity.
                CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                if (storeItem.isPointsBundle()) {
                    checkoutInfo.purchasingPointsBundle = true;
                    checkoutInfo.pointsBundle = storeItem;
                } else {
                    checkoutInfo.emptyCart();
                    if (checkoutInfo.storeItems == null) {
                        checkoutInfo.storeItems = new ArrayList<>();
                    }
                    checkoutInfo.storeItems.add(storeItem);
                }
                if (storeItem.isAuction()) {
                    CheckoutUtils.prepareForCheckout(StoreItemDetailActivity.this);
                } else {
                    storeItem.selectedQuantity = selectedQuantity;
                    // SC -- go to buy now
                    if (storeItem.isPurchasableByPoints()) {
                        CheckoutUtils.prepareForCheckout(StoreItemDetailActivity.this);
                    } else { // cash purchase
                        startActivity(CartActivity.newIntent(StoreItemDetailActivity.this));
                    }
                }
            }
        });
        // Observers are registered only when an AppCompatActivity is found for this context. That
        // activity is their lifecycle owner, so LiveData stops sending updates once it is
        // destroyed.
        AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(this);
        if (appCompatActivity != null) {
            mViewModel.getData().observe(appCompatActivity, new Observer<StoreItem>() {
                @Override
                public void onChanged(StoreItem storeItem) {
                    // Does not re-render UI but keeps a reference of the latest updated StoreItem object for calculation purposes
                    mStoreItem = storeItem;
                }
            });
            mViewModel.getImageList().observe(appCompatActivity, new Observer<List<StoreItem.Photo>>() {
                @Override
                public void onChanged(List<StoreItem.Photo> photoList) {
                    // Thumbnails are rebuilt from scratch for each new photo list. Photos without
                    // thumbnails are skipped, and an empty or null list leaves the strip empty.
                    mThumbnailListLayout.removeAllViews();
                    if (photoList != null && photoList.size() != 0) {
                        for (final StoreItem.Photo photo : photoList) {
                            if (photo.thumbnails != null) {
                                RoundedImageView thumb = new RoundedImageView(StoreItemDetailActivity.this);
                                // Sizes are dp values converted with the stored density. At
                                // density 3.0 each thumbnail is 192 px square with a 36 px right
                                // margin and a 12 px corner radius, and Glide loads it at that 192
                                // px size.
                                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int)(64.0f * Dalrador.mDensity), (int)(64.0f * Dalrador.mDensity));
                                params.setMargins(0, 0, (int)(12.0f * Dalrador.mDensity), 0);
                                thumb.setLayoutParams(params);
                                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thumb.setCornerRadius(4.0f * Dalrador.mDensity);
                                GlideApp.with(StoreItemDetailActivity.this)
                                        .load(photo.thumbnails.mobileSmall)
                                        .override((int)(64.0f * Dalrador.mDensity))
                                        .priority(Priority.HIGH)
                                        .into(thumb);
                                thumb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap records the photo's original as the full-screen
                                        // target and switches the large image to its large square
                                        // version. It then clears every thumbnail border before
                                        // giving the tapped one a 2 dp border.
                                        mActiveFullResImage = photo.original;
                                        if (photo.thumbnails != null) {
                                            mViewModel.setActiveImage(photo.thumbnails.mobileLargeSq);
                                        }
                                        // unhighlight others
                                        for (int i = 0; i < mThumbnailListLayout.getChildCount(); ++i) {
                                            if (mThumbnailListLayout.getChildAt(i) instanceof RoundedImageView) {
                                                ((RoundedImageView) mThumbnailListLayout.getChildAt(i)).setBorderWidth(0.0f);
                                            }
                                        }
                                        // highlight this one
                                        if (v instanceof RoundedImageView) {
                                            RoundedImageView imageView = (RoundedImageView) v;
                                            imageView.setBorderColor(getResources().getColor(R.color.neutral_800));
                                            imageView.setBorderWidth(2.0f * Dalrador.mDensity);
                                        }
                                    }
                                });

                                // highlight the first one as it's selected by default
                                if (mThumbnailListLayout.getChildCount() == 0) {
                                    thumb.setBorderColor(getResources().getColor(R.color.neutral_800));
                                    thumb.setBorderWidth(2.0f * Dalrador.mDensity);
                                }

                                // add to the parent view
                                mThumbnailListLayout.addView(thumb);
                            }
                        }
                    }
                }
            });
            mViewModel.getActiveImage().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String activeImage) {
                    // Tracks the shown URL for the full-screen tap. Using the current drawable as
                    // the placeholder keeps the old picture visible while the new one loads.
                    mActiveFullResImage = activeImage;
                    GlideApp.with(StoreItemDetailActivity.this)
                            .load(activeImage)
                            .placeholder(mLargeImage.getDrawable())
                            .priority(Priority.HIGH)
                            .into(mLargeImage);
                }
            });
            // Most of the observers from here on copy one view-model value straight into one view.
            // Integer visibility values go to setVisibility, and Integer text values are string
            // resource ids passed to setText.
            mViewModel.getActiveImageVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mLargeImageContainer.setVisibility(visibility);
                }
            });
            mViewModel.getName().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mNameText.setText(text);
                }
            });
            mViewModel.getPricePointsText().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mPricePointsText.setText(text);
                }
            });
            mViewModel.getPriceFreeEntryVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPriceFreeEntryText.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionEndDateTextVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionEndDateText.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionCountdownContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionCountdownContainer.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionCountdownTextVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionCountdownText.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionStartingBidHeaderVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionStartingBidHeader.setVisibility(visibility);
                }
            });
            // The starting-bid header text arrives as a resource id, so the view model picks the
            // wording and this observer only applies it.
            mViewModel.getAuctionStartingBidHeaderText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer text) {
                    mAuctionStartingBidHeader.setText(text);
                }
            });
            mViewModel.getAuctionBidDisclaimerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionBidDisclaimer.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionBidAmountInputEditTextVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionBidAmountInputEditText.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionPlaceBidButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionPlaceBidButton.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionPlaceBidButtonContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionPlaceBidContainer.setVisibility(visibility);
                }
            });
            mViewModel.getAuctionGetMorePointsButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAuctionGetMorePointsButton.setVisibility(visibility);
                }
            });
            mViewModel.getMemberTicketCountVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleMemberTicketCountTextContainer.setVisibility(visibility);
                }
            });
            mViewModel.getMemberTicketCountText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    // Counts are formatted with a quantity string, so the wording follows the
                    // count's plural category; 1 entry and 5 entries can use different forms. The
                    // count is passed twice: once to choose the form and once to fill it.
                    mRaffleMemberTicketCountText.setText(getResources().getQuantityString(com.dalrador.androidnative.checkout.R.plurals.long_raffle_entries_count, count, count));
                }
            });
            mViewModel.getWinnerCountVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleWinnerCountTextContainer.setVisibility(visibility);
                }
            });
            mViewModel.getWinnerCountText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    mRaffleWinnerCountText.setText(getResources().getQuantityString(com.dalrador.androidnative.checkout.R.plurals.long_raffle_winners_count, count, count));
                }
            });
            mViewModel.getRaffleButtonsContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleButtonsContainer.setVisibility(visibility);
                }
            });
            mViewModel.getRaffleEnterButtonText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer text) {
                    mRaffleEnterButtonText.setText(text);
                }
            });
            mViewModel.getRaffleEnterButtonEnabled().observe(appCompatActivity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean enabled) {
                    // Enabling and disabling the enter button also switches its background, stroke
                    // and text colors, between the green and white resources and the neutral ones.
                    mRaffleEnterButton.setEnabled(enabled);
                    if (enabled) {
                        mRaffleEnterButton.setBackgroundColorResId(R.color.deprecated_green_500);
                        mRaffleEnterButton.setStrokeColorResId(R.color.deprecated_green_500);
                        mRaffleEnterButtonText.setTextColor(getResources().getColor(R.color.white_a1000));
                    } else {
                        mRaffleEnterButton.setBackgroundColorResId(R.color.neutral_100);
                        mRaffleEnterButton.setStrokeColorResId(R.color.neutral_100);
                        mRaffleEnterButtonText.setTextColor(getResources().getColor(R.color.neutral_300));
                    }
                }
            });
            mViewModel.getRaffleEnterButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleEnterButton.setVisibility(visibility);
                }
            });
            mViewModel.getRaffleClaimButtonText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer text) {
                    TextView buttonText = mRaffleClaimButton.findViewById(R.id.store_item_detail_raffle_claim_button_text);
                    buttonText.setText(text);
                }
            });
            mViewModel.getRaffleClaimButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleClaimButton.setVisibility(visibility);
                }
            });
            mViewModel.getRaffleClaimButtonEnabled().observe(appCompatActivity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean enabled) {
                    // Same pattern as the enter button, but only the background and stroke change;
                    // the text color is left alone.
                    mRaffleClaimButton.setEnabled(enabled);
                    if (enabled) {
                        mRaffleClaimButton.setBackgroundColorResId(R.color.deprecated_green_500);
                        mRaffleClaimButton.setStrokeColorResId(R.color.deprecated_green_500);
                    } else {
                        mRaffleClaimButton.setBackgroundColorResId(R.color.black_a300);
                        mRaffleClaimButton.setStrokeColorResId(R.color.black_a300);
                    }
                }
            });
            mViewModel.getRaffleEndedLayoutVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mRaffleEndedLayout.setVisibility(visibility);
                }
            });
            mViewModel.getRaffleClaimMessageText().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer text) {
                    mRaffleEndedMessageText.setText(text);
                }
            });
            mViewModel.getRaffleClaimMessageColor().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer color) {
                    // The view model supplies a color resource id, which is resolved to a color
                    // here.
                    mRaffleEndedMessageText.setTextColor(getResources().getColor(color));
                }
            });
            mViewModel.getSizeOptionsContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mSizeOptionsContainer.setVisibility(visibility);
                }
            });
            mViewModel.getQuantitySelectorVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mQuantitySelector.setVisibility(visibility);
                }
            });
            mViewModel.getColorOptionSelectorVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mColorSelector.setVisibility(visibility);
                }
            });
            mViewModel.getSelectedColor().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    // The selector's text follows the view model, which is why the sidebar
                    // callbacks write the selection there instead of into the field.
                    mColorSelector.setText(value);
                }
            });
            mViewModel.getStyleOptionSelectorVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mOptionSelector.setVisibility(visibility);
                }
            });
            mViewModel.getSelectedOption().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mOptionSelector.setText(value);
                }
            });
            mViewModel.getTagListContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mTagsList.setVisibility(visibility);
                }
            });
            mViewModel.getBuyNowButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mBuyNowButton.setVisibility(visibility);
                }
            });
            mViewModel.getSelectedQuantity().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer quantity) {
                    // Raffles and products use different placeholder strings for the same number.
                    // This reads the current item, so getData must already hold an item when a
                    // quantity arrives.
                    if (mViewModel.getData().getValue().isRaffle()) {
                        mQuantitySelector.setText(getResources().getString(R.string.store__raffle__purchase_ticket_amount_placeholder, quantity));
                    } else {
                        mQuantitySelector.setText(getResources().getString(R.string.store__listing__quantity_placeholder, quantity));
                    }
                }
            });
            mViewModel.getPriceCashText().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mPriceCashText.setText(text);
                }
            });
            mViewModel.getPricePointsVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPricePointsText.setVisibility(visibility);
                }
            });
            mViewModel.getPriceCashVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPriceCashText.setVisibility(visibility);
                }
            });
            mViewModel.getThumbnailListLayoutVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mThumbnailListLayout.setVisibility(visibility);
                }
            });
            mViewModel.getSizeOptions().observe(appCompatActivity, new Observer<Map<String, Integer>>() {
                @Override
                public void onChanged(Map<String, Integer> sizeOptions) {
                    // Chips are built only on the first emission. Later size maps are ignored, and
                    // the existing chips keep their selection and disabled states. Known invalid
                    // sizes are applied at once after building.
                    if (!mIsSizeOptionsInitiated) {
                        createSizeListUI(sizeOptions);
                        invalidateSizeListUI();
                    }
                }
            });
            mViewModel.getSelectedSizeIndex().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer newIndex) {
                    // Selects the chip at the new index and deselects the rest. Disabled chips are
                    // left untouched rather than deselected.
                    for (int i = 0; i < mSizeOptions.getChildCount(); ++i) {
                        if (mSizeOptions.getChildAt(i) instanceof SizeOptionsView) {
                            SizeOptionsView view = (SizeOptionsView) mSizeOptions.getChildAt(i);
                            if (i == newIndex) {
                                view.setSelected(true);
                            } else if (view.getStatus() != SizeOptionsViewModel.SizeOptionStatus.DISABLED) {
                                view.setSelected(false);
                            }
                        }
                    }
                }
            });
            mViewModel.getInvalidSizes().observe(appCompatActivity, new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(final ArrayList<String> invalidSizes) {
                    // Disabling is posted 100 ms later on the main thread. It only disables chips
                    // whose label is listed; nothing here re-enables a chip that a later list
                    // drops.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mSizeOptions.getChildCount(); ++i) {
                                if (mSizeOptions.getChildAt(i) instanceof SizeOptionsView) {
                                    SizeOptionsView view = (SizeOptionsView) mSizeOptions.getChildAt(i);
                                    if (invalidSizes.contains(view.getText())) {
                                        view.setDisabled(true);
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            });
            mViewModel.getDescription().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    // The text goes into the expandable view, which applies the 5-line collapse
                    // set in initUI.
                    mDescription.setExpandableText(text);
                }
            });
            mViewModel.getDescriptionVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mDescriptionContainer.setVisibility(visibility);
                }
            });
            mViewModel.getTagList().observe(appCompatActivity, new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> tags) {
                    // Tags are rebuilt each time, and an empty or null list hides the row. A bold
                    // green dot divider goes before each tag whose first index in the list is not
                    // 0, so a later tag equal to the first one gets no divider. Tapping a tag
                    // opens a store search for it.
                    mTagsList.removeAllViews();
                    if (tags == null || tags.size() == 0) {
                        mTagsList.setVisibility(View.GONE);
                    } else {
                        for (final String tag: tags) {
                            if (tags.indexOf(tag) != 0) {
                                TextView dot = new TextView(StoreItemDetailActivity.this);
                                SpannableString spanString = new SpannableString(getString(R.string.dot_divider));
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                dot.setText(spanString, TextView.BufferType.SPANNABLE);
                                dot.setTextColor(getResources().getColor(R.color.deprecated_green_500));
                                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                params.setMargins((int)(4.0f * Dalrador.mDensity), 0, (int)(4.0f * Dalrador.mDensity), 0);
                                dot.setLayoutParams(params);
                                mTagsList.addView(dot);
                            }
                            TextView tagText = new TextView(StoreItemDetailActivity.this);
                            tagText.setTextColor(getResources().getColor(R.color.deprecated_green_500));
                            SpannableString tagString = new SpannableString(tag);
                            tagString.setSpan(new StyleSpan(Typeface.BOLD), 0, tag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tagText.setText(tagString, TextView.BufferType.SPANNABLE);
                            tagText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(StoreSearchActivity.newIntent(StoreItemDetailActivity.this, tag));
                                }
                            });
                            mTagsList.addView(tagText);
                        }
                        mTagsList.setVisibility(View.VISIBLE);
                    }
                }
            });
            mViewModel.getEndDate().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mAuctionEndDateText.setText(text);
                }
            });
            mViewModel.getCountdown().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mAuctionCountdownText.setText(text);
                }
            });
            mViewModel.getInvalidRegionDisclaimerContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mInvalidRegionDisclaimerContainer.setVisibility(visibility);
                }
            });
            mViewModel.getInvalidAgeDisclaimerContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mInvalidAgeDisclaimerContainer.setVisibility(visibility);
                }
            });
            mViewModel.getInvalidAgeDisclaimerText().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mInvalidAgeDisclaimerTextView.setText(text);
                }
            });
            mViewModel.getUpdateLocationDisclaimerContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mUpdateLocationDisclaimerContainer.setVisibility(visibility);
                }
            });
            mViewModel.getStoreItemOptionsContainerVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mStoreItemOptionsContainer.setVisibility(visibility);
                }
            });
            mViewModel.getCurrencyOptionsVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCurrencySelectorLink.setVisibility(visibility);
                }
            });
        }
    }
    //endregion

    //region auction bid methods
    private float getBidAmount() {
        // Parses the bid text as a float. Empty or unparseable text yields 0, which both
        // validators treat as no bid entered.
        if (mAuctionBidAmountInputEditText != null && mAuctionBidAmountInputEditText.getText() != null && mAuctionBidAmountInputEditText.getText().length() > 0) {
            try {
                return Float.parseFloat(mAuctionBidAmountInputEditText.getText());
            } catch (Exception exception) {
                DLog.d(TAG + ": getBidAmount: exception " + exception.getMessage());
            }
        }
        return 0.0f;
    }

    private void validateFieldsForBid() {
        // Chooses points or cash validation by how the item is purchasable. Nothing happens before
        // an item is loaded.
        if (mStoreItem == null) {
            return;
        }
        if (mStoreItem.isPurchasableByPoints()) {
            validateFieldsForPointsBid();
        } else {
            validateFieldsForCashBid();
        }
    }

    private void validateFieldsForPointsBid() {
        // Runs only for a loaded auction with a known points balance. The typed bid is rounded
        // (149.6 becomes 150) and then checked in order: not positive, below the item's minimum
        // points, within the balance, or otherwise short by the difference.
        if (mViewModel != null && mViewModel.getData() != null && mViewModel.getData().getValue() != null && mViewModel.getData().getValue().isAuction() && CheckoutUtils.getCurrentPoints() != null) {
            int amount = Math.round(getBidAmount());
            int minimum = mViewModel.getData().getValue().getMinimumPoints();
            Integer points = CheckoutUtils.getCurrentPoints();
            if (points == null) {
                return;
            }

            // mark the input invalid when the bid is below the minimum
            if (mAuctionBidAmountInputEditText.isValid() && amount < minimum) {
                mAuctionBidAmountInputEditText.setValid(false);
            }

            // make sure the bid amount is greater than zero
            if (amount <= 0) {
                buildWarningCustomSnackBar(R.string.store__auction__must_enter_bid_amount_title);
            } else if (amount < minimum) { // if bid is below the minimum bid, inform buyer this is not valid
                buildWarningCustomSnackBar(R.string.store__auction__insufficient_minimum_bid_title);
            } else if (amount <= points) { // if amount is covered by current points, continue
                proceedWithAuctionBid();
            }
            // amount is greater than current points, show buy points modal.
            else {
                // The shortfall offered for purchase: a bid of 120 with a balance of 80 gives 40.
                // In this branch the amount exceeds the balance, so the difference is positive.
                int amountToPurchase = amount - points;
                if (amountToPurchase > 0) {
                    StoreCustomAlertDialogs.showStoreNotEnoughPointsAlertDialog(this, amountToPurchase, new StoreCustomAlertDialogs.StoreNotEnoughPointsAlertDialogInterface() {
                        @Override
                        public void clickedBuyMorePoints() {
                            startActivity(PointsBundlesActivity.newIntent(StoreItemDetailActivity.this));
                        }
                    });
                }
            }
        }
    }

    private void createSizeListUI(Map<String, Integer> sizeOptions) {
        // Builds one chip per size entry in map iteration order. All chips start NORMAL, and the
        // one matching the view model's selected size is preselected. A tap on a chip that is not
        // disabled finds its position among the children and sends label and index to the view
        // model, which drives the selected-index observer.
        mSizeOptions.removeAllViews();
        for (Map.Entry<String, Integer> entry : sizeOptions.entrySet()) {
            SizeOptionsView view = new SizeOptionsView(this);
            SizeOptionsViewModel.SizeOptionStatus status = SizeOptionsViewModel.SizeOptionStatus.NORMAL;
            view.setData(entry.getKey(), status);
            if (mViewModel != null && mViewModel.getSelectedSize() != null && mViewModel.getSelectedSize().getValue() != null && mViewModel.getSelectedSize().getValue().equals(entry.getKey())) {
                view.setSelected(true);
            }
            int width = FrameLayout.LayoutParams.WRAP_CONTENT;
            int height = FrameLayout.LayoutParams.WRAP_CONTENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Leaves a 12 dp gap after each chip, the same spacing used for thumbnails.
            params.setMargins(0, 0, (int)(12.0f * Dalrador.mDensity), 0);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewModel == null) {
                        return;
                    }
                    if (((SizeOptionsView) v).getStatus() != SizeOptionsViewModel.SizeOptionStatus.DISABLED) {
                        for (int i = 0; i < mSizeOptions.getChildCount(); ++i) {
                            if (mSizeOptions.getChildAt(i) == v) {
                                mViewModel.setSelectedSize(((SizeOptionsView) v).getText(), i);
                                break;
                            }
                        }
                    }
                }
            });
            mSizeOptions.addView(view);
        }
        mIsSizeOptionsInitiated = true;
    }

    private void invalidateSizeListUI() {
        // check the invalid sizes and gray them out after we're done with the initial population of the list
        if (mViewModel.getInvalidSizes().getValue() != null && mViewModel.getInvalidSizes().getValue().size() > 0) {
            // Runs straight after the chips are created, so sizes already known to be invalid are
            // greyed out without waiting for the delayed observer.
            ArrayList<String> invalidSizes = mViewModel.getInvalidSizes().getValue();
            for (int i = 0; i < mSizeOptions.getChildCount(); ++i) {
                if (mSizeOptions.getChildAt(i) instanceof SizeOptionsView) {
                    SizeOptionsView view = ((SizeOptionsView) mSizeOptions.getChildAt(i));
                    if (invalidSizes.contains(view.getText())) {
                        view.setDisabled(true);
                    }
                }
            }
        }
    }

    private void updateSizeListUI(Map<String, Integer> sizeOptions) {
        for (Map.Entry<String, Integer> entry : sizeOptions.entrySet()) {
            for (int i = 0; i < mSizeOptions.getChildCount(); ++i) {
                View child = mSizeOptions.getChildAt(i);
                if (child instanceof SizeOptionsView)
                {
                    if (((SizeOptionsView) child).getText().equals(entry.getKey())) {

                    }
                }
            }
        }
    }

    private void validateFieldsForCashBid() {
        // Cash auctions need a minimum price string, parsed with Float.valueOf. A minimum of
        // "25.00" rejects a 24.50 bid and accepts 25. There is no balance check for cash, so any
        // positive bid at or above the minimum proceeds.
        if (mViewModel != null && mViewModel.getData() != null && mViewModel.getData().getValue() != null && mViewModel.getData().getValue().isAuction() && mViewModel.getData().getValue().minimumPrice != null) {
            float amount = getBidAmount();
            Float minimum = Float.valueOf(mViewModel.getData().getValue().minimumPrice);

            // mark the input invalid when the bid is below the minimum
            if (mAuctionBidAmountInputEditText.isValid() && amount < minimum) {
                mAuctionBidAmountInputEditText.setValid(false);
            }

            // make sure the bid amount is greater than zero
            if (amount <= 0) {
                buildWarningCustomSnackBar(R.string.store__auction__must_enter_bid_amount_title);
            } else if (amount < minimum) { // if bid is below the minimum bid, inform buyer this is not valid
                buildWarningCustomSnackBar(R.string.store__auction__insufficient_minimum_bid_title);
            } else { // bid is valid, continue
                proceedWithAuctionBid();
            }
        }
    }
    //endregion

    //region raffle methods
    private int getTicketCount() {
        // A limited raffle with an entry limit of 1 buys exactly one ticket; otherwise the
        // selected quantity is used. A missing item or a null quantity throws on access or
        // unboxing. That exception is logged and the method returns 0, which the caller rejects.
        if (mViewModel != null) {
            try {
                if (mStoreItem.isLimited && mStoreItem.entryLimit == 1) {
                    return 1;
                } else {
                    return mViewModel.getSelectedQuantity().getValue();
                }
            } catch (Exception exception) {
                DLog.d(TAG + ": getTicketAmount: exception " + exception.getMessage());
            }
        }
        return 0;
    }

    private void validateFieldsForTicketPurchase() {
        if (mStoreItem == null) {
            return;
        }
        // Checks run in order and stop at the first failure: a positive ticket count, a raffle
        // that has not ended, the member's remaining entry limit for limited raffles, and finally
        // enough points.
        if (mViewModel != null && mViewModel.getData() != null && mViewModel.getData().getValue() != null && mViewModel.getData().getValue().isRaffle() && CheckoutUtils.getCurrentPoints() != null) {
            int tickets = getTicketCount();
            // Cost in points: 50 per ticket for 2 tickets is 100.
            int minimum = mStoreItem.pointsPerTicket * tickets;
            Integer points = CheckoutUtils.getCurrentPoints();
            if (points == null) {
                return;
            }

            // make sure the ticket amount is greater than zero
            if (tickets <= 0) {
                buildWarningCustomSnackBar(R.string.store__raffle__must_enter_ticket_amount_title);
                return;
            } else if (mStoreItem.isEndDateInPast()) { // if date is past, notify buyer this raffle is ended
                // show raffle ended cannot purchase non-clickable modal button
                new CustomAlertDialogBuilder(StoreItemDetailActivity.this)
                        .setTitleText(R.string.store__raffle__ticket_ended_dialog_title)
                        .setMessageText(R.string.store__raffle__ticket_ended_dialog_message)
                        .setConfirmButtonBackgroundColor(R.color.deprecated_green_500)
                        .setConfirmText(R.string.ok)
                        .setCancelButtonShown(false)
                        .create()
                        .show();
                return;
            } else if (mStoreItem.isLimited) { // check if limited ticket amount is not over total sold
                int maxLimit = 0;
                String dynamicButtonText;
                // Remaining entries are the full limit for a member with no tickets, otherwise the
                // limit minus tickets held. With a limit of 5 and 3 held, 2 remain, and asking for
                // 3 shows the dialog with a times-remaining message. With 5 held, 0 remain and the
                // limit-reached text is used.
                maxLimit = mStoreItem.entryLimit;
                if (mStoreItem.membership == null || mStoreItem.membership.memberTicketCount <= 0) {
                    dynamicButtonText = String.format(getResources().getString(R.string.store__raffle__ticket_entry_limit_message), getResources().getQuantityString(R.plurals.raffle_entries_limit, maxLimit, maxLimit));
                } else {
                    maxLimit = mStoreItem.entryLimit - mStoreItem.membership.memberTicketCount;

                    if (maxLimit == 0) {
                        dynamicButtonText = getResources().getString(R.string.store__raffle__ticket_entry_limit_reached_message);
                    } else {
                        dynamicButtonText = String.format(getResources().getString(R.string.store__raffle__ticket_entry_limit_remaining), getResources().getQuantityString(R.plurals.raffle_entries_limit_times_remaining, maxLimit, maxLimit));
                    }
                }

                // limit reached show modal
                if (tickets > maxLimit) {
                    new CustomAlertDialogBuilder(StoreItemDetailActivity.this)
                            .setTitleText(R.string.store__raffle__ticket_entry_limit_dialog_title)
                            .setMessageText(dynamicButtonText)
                            .setConfirmButtonBackgroundColor(R.color.deprecated_green_500)
                            .setConfirmText(R.string.ok)
                            .setCancelButtonShown(false)
                            .create()
                            .show();
                    return;
                }
            }

            // The shortfall offered for purchase: a cost of 100 with 70 points gives 30.
            if (minimum > points) { // not enough points, offer to buy more
                int amountToPurchase = minimum - points;
                if (amountToPurchase > 0) {
                    StoreCustomAlertDialogs.showStoreNotEnoughPointsAlertDialog(this, amountToPurchase, new StoreCustomAlertDialogs.StoreNotEnoughPointsAlertDialogInterface() {
                        @Override
                        public void clickedBuyMorePoints() {
                            startActivity(PointsBundlesActivity.newIntent(StoreItemDetailActivity.this));
                        }
                    });
                }
                return;
            }
            // enough points, continue
            proceedWithRaffleTicketPurchase();
        }
    }
    //endregion

    //region CustomSnackBarBuilder methods
    private void buildWarningCustomSnackBar(int messageId) {
        // Red warning snackbar with a cancel button and short duration. It is anchored on the
        // parent view rather than the coordinator layout used by the other snackbars.
        CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(this, findViewById(R.id.store_item_detail_parent_view));
        customSnackbarBuilder.setMessage(messageId);
        customSnackbarBuilder.setBackgroundColor(R.color.deprecated_red_500);
        customSnackbarBuilder.setTextColor(R.color.white);
        customSnackbarBuilder.setHasCancelButton(true);
        customSnackbarBuilder.setDuration(Snackbar.LENGTH_SHORT);
        customSnackbarBuilder.create().show();
    }

    private void buildBidFinishedCustomSnackBar() {
        CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(this, findViewById(R.id.store_item_detail_parent_view));
        customSnackbarBuilder.setMessage(R.string.store__listing__buy_now_bid_success_title);
        customSnackbarBuilder.setBackgroundColor(R.color.neutral_800);
        customSnackbarBuilder.setIcon(R.drawable.check_o_24dp);
        customSnackbarBuilder.setTextColor(R.color.white);
        customSnackbarBuilder.setHasCancelButton(true);
        customSnackbarBuilder.setDuration(Snackbar.LENGTH_SHORT);
        customSnackbarBuilder.create().show();
    }

    private void buildClaimFinishedCustomSnackBar() {
        // Confirmation snackbar with a check icon, shown after a prize claim succeeds.
        CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(this, findViewById(R.id.store_item_detail_parent_view));
        customSnackbarBuilder.setMessage(R.string.store__raffle__claim_success_message);
        customSnackbarBuilder.setBackgroundColor(R.color.neutral_800);
        customSnackbarBuilder.setIcon(R.drawable.check_o_24dp);
        customSnackbarBuilder.setTextColor(R.color.white);
        customSnackbarBuilder.setHasCancelButton(true);
        customSnackbarBuilder.setDuration(Snackbar.LENGTH_SHORT);
        customSnackbarBuilder.create().show();
    }
    //endregion

    //region checkout events methods
    private void proceedWithAuctionBid() {
        // Stores the bid on the item itself, rounded to whole points or kept as a float for cash.
        // The item then becomes the cart's only entry and checkout starts. The text is parsed
        // again here, so it must still hold the number validated above.
        if (mStoreItem == null) {
            return;
        }
        // add to cart
        if (mStoreItem.isPurchasableByPoints()) {
            mStoreItem.bidPoints = Math.round(Float.parseFloat(mAuctionBidAmountInputEditText.getText()));
        } else {
            mStoreItem.bidCash = Float.parseFloat(mAuctionBidAmountInputEditText.getText());
        }
        // run through checkout flow
        CheckoutInfo.getInstance().emptyCart();
        if (CheckoutInfo.getInstance().storeItems == null) {
            CheckoutInfo.getInstance().storeItems = new ArrayList<>();
        }
        CheckoutInfo.getInstance().storeItems.add(mStoreItem);
        CheckoutUtils.prepareForCheckout(this);
    }

    private void proceedWithRaffleTicketPurchase() {
        // Before checkout the raffle is shaped like a purchasable product. A limited raffle's
        // quantity becomes the member's remaining entries (a limit of 5 with 3 held sets 2); an
        // unlimited one is marked always available. The ticket count becomes selectedQuantity.
        // These changes are made on mStoreItem itself, which then becomes the cart's only entry.
        if (mStoreItem == null) {
            return;
        }
        // add to cart
        if (mStoreItem.isLimited) {
            int quantity = mStoreItem.entryLimit;
            if (mStoreItem.membership != null && mStoreItem.membership.memberTicketCount > 0) {
                quantity = mStoreItem.entryLimit - mStoreItem.membership.memberTicketCount;
            }
            mStoreItem.setQuantity(quantity);
        } else {
            mStoreItem.isAlwaysAvailable = true;
        }
        mStoreItem.selectedQuantity = getTicketCount();

        // run through checkout flow
        CheckoutInfo.getInstance().emptyCart();
        if (CheckoutInfo.getInstance().storeItems == null) {
            CheckoutInfo.getInstance().storeItems = new ArrayList<>();
        }
        CheckoutInfo.getInstance().storeItems.add(mStoreItem);
        CheckoutUtils.prepareForCheckout(this);
    }

    private void claimPrize() {
        // On success, the claimed flag is copied from the server's item only when both copies have
        // a winning ticket. The server copy is then broadcast as prize-claimed, and the local item
        // is republished so the observers redraw.
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int i, Headers headers, String s) {
                buildClaimFinishedCustomSnackBar();
                StoreItem storeItem = Dalrador.mGson.fromJson(s, StoreItem.class);
                if (mStoreItem != null && mStoreItem.membership != null && mStoreItem.membership.winningTicket != null && storeItem != null && storeItem.membership != null && storeItem.membership.winningTicket != null) {
                    mStoreItem.membership.winningTicket.isClaimed = storeItem.membership.winningTicket.isClaimed;
                }
                // raffle claim success
                // store item is claimed
                Intent intent = new Intent("com.dalrador.checkout.raffle.prize.claimed");
                intent.putExtra("data", Dalrador.mGson.toJson(storeItem));
                LocalBroadcastManager.getInstance(StoreItemDetailActivity.this).sendBroadcast(intent);
                mViewModel.setData(mStoreItem); // manually set so any refreshing UI reflects latest update
            }

            @Override
            protected void onFailure(int i, Headers headers, String s) {
                // A failed claim is logged with the server body, shown as a warning snackbar, and
                // reported through RavenUtils with that body attached.
                DLog.e("There was an error claiming winning raffle ticket");
                DLog.e(s);
                buildWarningCustomSnackBar(R.string.store__raffle__claim_network_error_message);
                HashMap<String, String> details = new HashMap<>();
                details.put("server_error", s);
                RavenUtils.reportError(new Exception("There was an error claiming the winning raffle ticket"), details);
            }

            @Override
            protected void onFailureCompletion() {
            }
        };
        // Posts with no parameters to the claim endpoint built from mStoreItem's id, so an item
        // must be loaded before the claim button is usable.
        Request.post(this, Endpoints.Companion.getRaffleClaim(mStoreItem.id), null, responseHandler);
    }

    private HashMap<String, Object> getRequestParams() {
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        if (checkoutInfo.paymentMethod != null) {
            params.put("stripe_card_id", checkoutInfo.paymentMethod.id);
        }
        if (checkoutInfo.shippingInfo != null) {
            params.put("shipping_full_name", checkoutInfo.shippingInfo.getFullName());
            params.put("shipping_address", checkoutInfo.shippingInfo.getAddressLine1());
            if (!checkoutInfo.shippingInfo.getAddressLine2().isEmpty()) {
                params.put("shipping_address_2", checkoutInfo.shippingInfo.getAddressLine2());
            }
            params.put("shipping_city", checkoutInfo.shippingInfo.getCity());
            params.put("shipping_state", checkoutInfo.shippingInfo.getState());
            params.put("shipping_zip", checkoutInfo.shippingInfo.getZip());
            params.put("shipping_country", checkoutInfo.shippingInfo.getCountry());
        }
        if (checkoutInfo.storeItems != null && checkoutInfo.storeItems.size() > 0 && checkoutInfo.storeItems.get(0) != null) {
            params.put("quantity", checkoutInfo.storeItems.get(0).selectedQuantity);
            if (checkoutInfo.storeItems.get(0).hasVariants && checkoutInfo.storeItems.get(0).selectedVariant != null) {
                params.put("variety", checkoutInfo.storeItems.get(0).selectedVariant.id);
            }
        }
        return params;
    }
    //endregion

    // Currency selection
    private void showCurrencySelectorBottomSheet() {
        // Lists the community's currencies, each labelled from a format string filled with display
        // name, symbol and code. The community default also gets a default label. Picking one
        // saves it and reloads the item, then the sheet is dismissed.
        final CustomBottomSheetFragment bottomSheet = CustomBottomSheetFragment.newInstance();
        bottomSheet.setTitle(getString(R.string.store__listing__currency_selector_bottom_sheet_title));
        final ArrayList<CurrencySelection> data = getCurrencyBottomSheetOptions();
        bottomSheet.setData(data);
        for (final CurrencySelection currency: data) {
            String message = String.format(getString(R.string.store__listing__currency_selector_bottom_sheet_display_name), currency.displayName, currency.currencySymbol, currency.currencyCode);
            if (currency.isDefault) {
                message = message + " " + getString(R.string.currency_selector__default_label);
            }
            bottomSheet.addOption(this,
                    new CustomBottomSheetOption()
                            .setTitle(message)
                            .setTextColor(R.color.neutral_900)
                            .setSelectedTextColor(R.color.primary_500)
                            .setSelected(currency.isSelected)
                            .setShowIconOnSelected(false)
                            .setShowTextHighlightOnSelected(true)
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object data) {
                                    // update preferred currency
                                    updatePreferredCurrency(currency);
                                    bottomSheet.dismiss();
                                }
                            })
            );
        }
        bottomSheet.show(getSupportFragmentManager(), "select_currency_bottom_sheet");
    }

    private ArrayList<CurrencySelection> getCurrencyBottomSheetOptions() {
        // Builds one selection per community currency code, uppercased before lookup so lowercase
        // codes work. Each code must be one Currency.getInstance accepts, since it throws for
        // unknown codes. Default and selected flags are matched ignoring case. Without a
        // membership, community or currency list, the result is empty.
        ArrayList<CurrencySelection> options = new ArrayList<>();
        if (Dalrador.getMembership() != null && Dalrador.getMembership().community != null) {
            if (Dalrador.getMembership().community.currencies != null) {
                String defaultCurrency = Dalrador.getMembership().community.defaultCurrency;
                String selectedCurrency = LocaleUtils.getPreferredCurrency(this);
                for (String currencyCode: Dalrador.getMembership().community.currencies) {
                    CurrencySelection currencySelection = new CurrencySelection(
                            currencyCode.toUpperCase(),
                            Currency.getInstance(currencyCode.toUpperCase()).getDisplayName(),
                            Currency.getInstance(currencyCode.toUpperCase()).getSymbol()
                    );
                    if (defaultCurrency != null && defaultCurrency.equalsIgnoreCase(currencySelection.currencyCode)) {
                        currencySelection.isDefault = true;
                    }
                    if (selectedCurrency != null && selectedCurrency.equalsIgnoreCase(currencySelection.currencyCode)) {
                        currencySelection.isSelected = true;
                    }
                    options.add(currencySelection);
                }
            }
        }

        return options;
    }

    /**
     * Saves the chosen code locally, refetches the current item, and broadcasts a membership-info
     * update for other listeners. mStoreItem must be loaded, because its id and type drive the
     * refetch.
     */
    private void updatePreferredCurrency(CurrencySelection selectedCurrency) {
        // update the local setting
        LocaleUtils.setPreferredCurrency(this, selectedCurrency.currencyCode);

        // Passing the item's own type keeps a raffle on the raffle endpoint during the reload.
        loadStoreItem(mStoreItem.id, mStoreItem.type);

        Intent intent = new Intent("com.dalrador.membership.info.updated");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. After a location change, the raffle details are
        // refetched by id and published through setData. Success and failure both end by hiding
        // the loader, and a failure also shows an error snackbar on the drawer layout.
        if (resultCode != ResultCodes.RESULT_OK.getCode()) {
            return;
        }
        mOverlayLoader.show();
        if (requestCode == RequestCodes.UPDATE_LOCALE.getCode()) {
            // reload the raffle after the location was changed
            String endpoint = Endpoints.Companion.getRaffleDetails(mStoreItem.id);
            Request.get(this, endpoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int i, Headers headers, String s) {
                    mViewModel.setData(Dalrador.mGson.fromJson(s, StoreItem.class));
                    mOverlayLoader.hide();
                }

                @Override
                protected void onFailure(int i, Headers headers, String s) {
                    CustomSnackbarBuilder customSnackbarBuilder = new CustomSnackbarBuilder(
                            StoreItemDetailActivity.this,
                            mDrawerLayout
                    );
                    customSnackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR);
                    customSnackbarBuilder.setMessage(getResources().getString(R.string.toast_message_store_error));
                    customSnackbarBuilder.create().show();
                }

                @Override
                protected void onFailureCompletion() {
                    mOverlayLoader.hide();
                }
            });
        }
    }
}
