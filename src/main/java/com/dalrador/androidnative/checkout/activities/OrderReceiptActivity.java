/*
 * Shows a receipt for one of three purchase kinds (a store order, an auction bid or a raffle
 * ticket order), which callers start through the matching newIntent overload that stores the
 * record as Gson JSON in the intent. onCreate builds the screen in a fixed order: views are looked
 * up, the ViewModel's LiveData are bound to them, the intent is parsed and handed to the
 * ViewModel, and one summary view for the purchased item is appended. The ViewModel decides the
 * texts and visibilities of the payment, shipping, auction and raffle sections. This activity
 * writes the confirmation header, the linked description and the item summary.
 */
package com.dalrador.androidnative.checkout.activities;

import static android.graphics.Typeface.BOLD;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.viewmodels.OrderReceiptActivityViewModel;
import com.dalrador.androidnative.checkout.views.BidView;
import com.dalrador.androidnative.checkout.views.CartItemView;
import com.dalrador.androidnative.checkout.views.RaffleView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.NoUnderlineClickableSpan;

/**
 * Receipt screen whose kind is fixed by two intent flags, store_is_bid and store_is_raffle; with
 * neither flag set it treats the "data" extra as a plain OrderInformation.
 */
public class OrderReceiptActivity extends BaseDalradorActivity {

    private TextView mTitleText;
    private TextView mDescriptionText;
    private FrameLayout mPaymentMethodSection;
    private TextView mPaymentMethodText;
    private TextView mOrderNumberText;
    private TextView mOrderNumberHeaderText;
    private LinearLayout mOrderNumberTextContainer;
    private FrameLayout mShippingAndHandlingSection;
    private TextView mShippingAndHandlingText;
    private FrameLayout mSubtotalSection;
    private TextView mSubtotalText;
    private FrameLayout mTaxSection;
    private TextView mTaxText;
    private TextView mTotalText;
    private LinearLayout mShippingInfoSection;
    private LinearLayout mShipToAddressContainer;
    private TextView mShipToAddressTitle;
    private TextView mShipToAddressNameText;
    private TextView mShipToAddress1Text;
    private TextView mShipToAddress2Text;
    private TextView mShipToAddressCityStateZipText;
    private TextView mShipToAddressCountryText;
    private LinearLayout mShippingMethodContainer;
    private TextView mShippingMethodText;
    private LinearLayout mDeliveryDateTextContainer;
    private TextView mDeliveryDateText;
    private LinearLayout mItemSummaryContainer;
    private LinearLayout mConfirmationSection;
    private CustomFrameLayout mCloseWindowButton;
    private LinearLayout mPaymentParentContainer;
    private TextView mPointsSpentTextView;
    private TextView mRemainingPointsBalance;
    private CustomFrameLayout mPointsPaymentInfoContainer;
    private CustomFrameLayout mCashPaymentInfoContainer;
    /**
     * Only one of mBid, mRaffleOrder and mOrder is filled per instance, chosen by mIsBid and
     * mIsRaffle in extractIntentData; the other two stay null and are never read on that path.
     */
    private BidInformation mBid;
    private StoreItem.RaffleTicketOrder mRaffleOrder;
    private OrderInformation mOrder;
    /**
     * Obtained through ViewModelProvider scoped to this activity, so the same instance is handed
     * back after a configuration change while the observers are registered again on the new
     * activity.
     */
    private OrderReceiptActivityViewModel mViewModel;
    private LinearLayout mAuctionStatusContainer;
    private LinearLayout mAuctionBidContainer;
    private TextView mAuctionStatusDateTextView;
    private TextView mAuctionStatusTextView;
    private TextView mAuctionBidDateTextView;
    private TextView mAuctionBidAmountTextView;
    /**
     * Set from intent flags in extractIntentData and read afterwards by renderItemSummary and by
     * the link's click handler, so they must be assigned before either runs.
     */
    private boolean mIsBid;
    private boolean mIsRaffle;
    private LinearLayout mRaffleEntryContainer;
    private LinearLayout mRaffleStatusContainer;
    private TextView mRaffleStatusDateTextView;
    private TextView mRaffleStatusTextView;
    private TextView mRafflePurchaseDateTextView;
    private TextView mRaffleEntryAmountTextView;

    /**
     * Plain order receipt: sets neither store_is_bid nor store_is_raffle, which is what makes
     * extractIntentData parse "data" as OrderInformation. The listing is added as "child_data"
     * only when non-null, and renderItemSummary reads it only for confirmation receipts.
     */
    public static Intent newIntent(Context pContext, OrderInformation pOrder, boolean pIsConfirmation, @Nullable StoreItem pListing) {
        Intent intent = new Intent(pContext, OrderReceiptActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(pOrder));
        intent.putExtra("order_receipt_is_confirmation", pIsConfirmation);
        if (pListing != null) {
            intent.putExtra("child_data", Dalrador.mGson.toJson(pListing));
        }
        return intent;
    }

    /**
     * Bid receipt: store_is_bid is checked first in every branch of this class, so it wins even if
     * store_is_raffle were also present on the intent.
     */
    public static Intent newIntent(Context pContext, BidInformation pBid, boolean pIsConfirmation, @Nullable StoreItem pListing) {
        Intent intent = new Intent(pContext, OrderReceiptActivity.class);
        intent.putExtra("store_is_bid", true);
        intent.putExtra("data", Dalrador.mGson.toJson(pBid));
        intent.putExtra("order_receipt_is_confirmation", pIsConfirmation);
        if (pListing != null) {
            intent.putExtra("child_data", Dalrador.mGson.toJson(pListing));
        }
        return intent;
    }

    /**
     * Raffle receipt: pIsFeatured is written as order_receipt_from_featured_raffle, which makes
     * extractIntentData hide the confirmation title and description after building them.
     */
    public static Intent newIntent(Context pContext, StoreItem.RaffleTicketOrder pRaffleOrder, boolean pIsConfirmation, @Nullable StoreItem pListing, boolean pIsFeatured) {
        Intent intent = new Intent(pContext, OrderReceiptActivity.class);
        intent.putExtra("store_is_raffle", true);
        intent.putExtra("data", Dalrador.mGson.toJson(pRaffleOrder));
        intent.putExtra("order_receipt_is_confirmation", pIsConfirmation);
        intent.putExtra("order_receipt_from_featured_raffle", pIsFeatured);
        if (pListing != null) {
            intent.putExtra("child_data", Dalrador.mGson.toJson(pListing));
        }
        return intent;
    }

    /**
     * The call order matters: extractIntentData uses the views found by initViews and calls
     * setData on the ViewModel created by initViewModel, and renderItemSummary relies on the kind
     * flags and the record that extractIntentData parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receipt);
        // The toolbar inside the inflated layout becomes the action bar, so setContentView must
        // come first or findViewById returns null.
        setSupportActionBar(findViewById(R.id.toolbar_order_receipt_activity));

        initViews();
        initViewModel();
        extractIntentData();
        renderItemSummary();
    }

    /**
     * Parses the intent into the kind flags and the matching record, passes it to the ViewModel,
     * and builds the confirmation header with a tappable link to order history.
     */
    private void extractIntentData() {
        // The confirmation section's visibility is touched only when the extra exists; an intent
        // without it keeps whatever visibility the layout declares.
        if (getIntent().hasExtra("order_receipt_is_confirmation")) {
            boolean isConfirmation = getIntent().getBooleanExtra("order_receipt_is_confirmation", false);
            if (isConfirmation) {
                mConfirmationSection.setVisibility(View.VISIBLE);
            } else {
                mConfirmationSection.setVisibility(View.GONE);
            }
        }
        mIsBid = getIntent().getBooleanExtra("store_is_bid", false);
        mIsRaffle = getIntent().getBooleanExtra("store_is_raffle", false);
        if (mIsBid) {
            mBid = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), BidInformation.class);
            mViewModel.setData(mBid);
        } else if (mIsRaffle) {
            mRaffleOrder = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), StoreItem.RaffleTicketOrder.class);
            mViewModel.setData(mRaffleOrder);
        } else {
            // Plain orders are the fallback branch, so any intent without either kind flag is read
            // as OrderInformation.
            mOrder = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), OrderInformation.class);
            // For a listing with variants, the variant stored on the order is copied into the
            // listing's selectedVariant before setData, so the listing carries the purchased
            // variant rather than none. Orders or listings that are null skip this step.
            if (mOrder != null && mOrder.listing != null) {
                if (mOrder.listing.hasVariants) {
                    mOrder.listing.selectedVariant = mOrder.variant;
                }
            }
            mViewModel.setData(mOrder);
        }

        // historyTitle and linkTitle both come from kind-specific strings: bid and raffle each
        // have their own pair, and everything else uses the order pair.
        String historyTitle;
        String linkTitle;
        if (mIsBid) {
            historyTitle = getResources().getString(R.string.checkout__confirmation__bid_placed_description_history_title);
            linkTitle = getResources().getString(R.string.checkout__confirmation__bid_placed_description_link);
        } else if (mIsRaffle) {
            historyTitle = getResources().getString(R.string.checkout__confirmation__raffle_order_placed_description_history_title);
            linkTitle = getResources().getString(R.string.checkout__confirmation__raffle_order_placed_description_link);
        } else {
            historyTitle = getResources().getString(R.string.checkout__confirmation__order_placed_description_history_title);
            linkTitle = getResources().getString(R.string.checkout__confirmation__order_placed_description_link);
        }
        String descriptionText;
        // Only raffles use their own description template; bids share the order template but fill
        // it with the bid history and link titles.
        if (mIsRaffle) {
            descriptionText = String.format(getResources().getString(R.string.checkout__confirmation__raffle_order_placed_description), historyTitle, linkTitle);
        } else {
           descriptionText = String.format(getResources().getString(R.string.checkout__confirmation__order_placed_description), historyTitle, linkTitle);
        }
        Spannable spannable = new SpannableString(descriptionText);

        // indexOf finds the first occurrence of the link text in the formatted description, and
        // all three spans below cover that range. The template must contain linkTitle; otherwise
        // start is -1 and setSpan rejects the range. If historyTitle also contains linkTitle, the
        // first match inside it is the one styled.
        int start = descriptionText.indexOf(linkTitle);
        int end = start + linkTitle.length();
        // Tapping the link opens order history with a flag naming the same receipt kind
        // (store_is_bid, store_is_raffle or store_is_order), so the history screen can open on the
        // matching list.
        spannable.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mIsBid) {
                    Intent intent = OrderHistoryActivity.newIntent(OrderReceiptActivity.this);
                    intent.putExtra("store_is_bid", true);
                    startActivity(intent);
                } else if (mIsRaffle) {
                    Intent intent = OrderHistoryActivity.newIntent(OrderReceiptActivity.this);
                    intent.putExtra("store_is_raffle", true);
                    startActivity(intent);
                } else {
                    Intent intent = OrderHistoryActivity.newIntent(OrderReceiptActivity.this);
                    intent.putExtra("store_is_order", true);
                    startActivity(intent);
                }
            }
        }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold and the primary color are applied over exactly the clickable range, which makes the
        // link stand out because NoUnderlineClickableSpan draws no underline.
        spannable.setSpan(new StyleSpan(BOLD), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_500)), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Raffles get their own title and replace the order number header with the raffle ticket
        // wording; the other kinds keep the header text from the layout.
        if (mIsRaffle) {
            mTitleText.setText(R.string.checkout__confirmation__raffle_order_placed_header);
            mOrderNumberHeaderText.setText(getResources().getString(R.string.checkout__confirmation__order_number_title_raffle_ticket));
        } else {
            mTitleText.setText(R.string.checkout__confirmation__order_placed_header);
        }
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // the link text would be styled but not respond.
        mDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        mDescriptionText.setText(spannable, TextView.BufferType.SPANNABLE);

        // For a featured raffle, the title and description are hidden after being set, so only the
        // confirmation section's other contents remain visible.
        if (getIntent().getBooleanExtra("order_receipt_from_featured_raffle", false)) {
            mDescriptionText.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view the observers and render methods write to; the bindings in initViewModel
     * read these fields, so this must run first.
     */
    private void initViews() {
        mOrderNumberTextContainer = findViewById(R.id.order_receipt_order_number_text_container);
        mOrderNumberHeaderText = findViewById(R.id.order_receipt_order_number_header_text);
        mOrderNumberText = findViewById(R.id.order_receipt_order_number_text);
        mConfirmationSection = findViewById(R.id.order_receipt_confirmation_section);
        mTitleText = findViewById(R.id.order_receipt_confirmation_title);
        mDescriptionText = findViewById(R.id.order_receipt_confirmation_description);
        mPaymentMethodSection = findViewById(R.id.order_receipt_payment_method_section);
        mPaymentMethodText = findViewById(R.id.order_receipt_payment_method_text);
        mShippingAndHandlingSection = findViewById(R.id.order_receipt_payment_shipping_and_handling_section);
        mShippingAndHandlingText = findViewById(R.id.order_receipt_payment_shipping_and_handling_text);
        mSubtotalSection = findViewById(R.id.order_receipt_payment_subtotal_section);
        mSubtotalText = findViewById(R.id.order_receipt_payment_subtotal_text);
        mTaxSection = findViewById(R.id.order_receipt_payment_tax_section);
        mTaxText = findViewById(R.id.order_receipt_payment_tax_text);
        mTotalText = findViewById(R.id.order_receipt_payment_total_text);
        mShippingInfoSection = findViewById(R.id.order_receipt_shipping_section);
        mShipToAddressContainer = findViewById(R.id.order_receipt_ship_to_address_container);
        mShipToAddressTitle = findViewById(R.id.order_receipt_ship_to_address_title);
        mShipToAddressNameText = findViewById(R.id.order_receipt_ship_to_address_name_text);
        mShipToAddress1Text = findViewById(R.id.order_receipt_ship_to_address_address1_text);
        mShipToAddress2Text = findViewById(R.id.order_receipt_ship_to_address_address2_text);
        mShipToAddressCityStateZipText = findViewById(R.id.order_receipt_ship_to_address_city_state_zip_text);
        mShipToAddressCountryText = findViewById(R.id.order_receipt_ship_to_address_country_text);
        mShippingMethodContainer = findViewById(R.id.order_receipt_shipping_method_container);
        mShippingMethodText = findViewById(R.id.order_receipt_shipping_method);
        mDeliveryDateTextContainer = findViewById(R.id.order_receipt_estimated_delivery_date_container);
        mDeliveryDateText = findViewById(R.id.order_receipt_delivery_date_text);
        mItemSummaryContainer = findViewById(R.id.order_receipt_item_summary_container);
        mCloseWindowButton = findViewById(R.id.order_receipt_close_button_container);
        mPaymentParentContainer = findViewById(R.id.order_receipt_payment_container);
        mPointsPaymentInfoContainer = findViewById(R.id.order_receipt_points_payment_container);
        mCashPaymentInfoContainer = findViewById(R.id.order_receipt_cash_payment_container);
        mPointsSpentTextView = findViewById(R.id.review_order_order_summary_points_spent_text);
        mRemainingPointsBalance = findViewById(R.id.review_order_points_balance_after_purchase_text);
        mAuctionStatusContainer = findViewById(R.id.order_auction_status_container);
        mAuctionBidContainer = findViewById(R.id.order_auction_bid_container);
        mAuctionStatusDateTextView = findViewById(R.id.order_auction_status_date_text);
        mAuctionStatusTextView = findViewById(R.id.order_auction_status_label_text);
        mAuctionBidDateTextView = findViewById(R.id.order_auction_bid_date_text);
        mAuctionBidAmountTextView = findViewById(R.id.order_auction_bid_text);
        mRaffleStatusContainer = findViewById(R.id.order_raffle_status_container);
        mRaffleEntryContainer = findViewById(R.id.order_raffle_entry_container);
        mRaffleStatusDateTextView = findViewById(R.id.order_raffle_status_date_text);
        mRaffleStatusTextView = findViewById(R.id.order_raffle_status_label_text);
        mRafflePurchaseDateTextView = findViewById(R.id.order_raffle_purchase_date_text);
        mRaffleEntryAmountTextView = findViewById(R.id.order_raffle_entry_text);

        // Closing only finishes the activity; any reset of the shared checkout state happens in
        // onDestroy, not here.
        mCloseWindowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each LiveData exposed by the ViewModel is bound to exactly one view update. Observers use
     * this activity as lifecycle owner, so updates arrive only while it is started and stop after
     * it is destroyed.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(OrderReceiptActivityViewModel.class);

        mViewModel.getOrderNumberText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pOrderNumberText) {
                mOrderNumberText.setText(pOrderNumberText);
            }
        });

        mViewModel.getOrderNumberVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mOrderNumberTextContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getPaymentMethodText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pPaymentMethodText) {
                mPaymentMethodText.setText(pPaymentMethodText);
            }
        });

        mViewModel.getPaymentMethodVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mPaymentMethodSection.setVisibility(pVisibility);
            }
        });

        mViewModel.getShippingAndHandlingVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mShippingAndHandlingSection.setVisibility(pVisibility);
            }
        });
        
        mViewModel.getShippingAndHandlingAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pShippingAndHandlingAmount) {
                mShippingAndHandlingText.setText(pShippingAndHandlingAmount);
            }
        });

        mViewModel.getSubtotalAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pSubtotalAmount) {
                mSubtotalText.setText(pSubtotalAmount);
            }
        });

        mViewModel.getSubtotalVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mSubtotalSection.setVisibility(pVisibility);
            }
        });

        mViewModel.getTaxVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mTaxSection.setVisibility(pVisibility);
            }
        });

        mViewModel.getTaxAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pTaxAmount) {
                mTaxText.setText(pTaxAmount);
            }
        });

        mViewModel.getTotalAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pTotalAmount) {
                mTotalText.setText(pTotalAmount);
            }
        });

        mViewModel.getTotalTextColor().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pTextColorResId) {
                // The LiveData carries a color resource ID rather than a color value, so it is
                // resolved through the resources before being applied.
                mTotalText.setTextColor(getResources().getColor(pTextColorResId));
            }
        });

        mViewModel.getShippingInfoVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mShippingInfoSection.setVisibility(pVisibility);
            }
        });

        mViewModel.getShipToAddressVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mShipToAddressContainer.setVisibility(pVisibility);
            }
        });

        // The title arrives as a string resource ID, so setText(int) resolves it to the localized
        // text.
        mViewModel.getShipToAddressTitle().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pText) {
                mShipToAddressTitle.setText(pText);
            }
        });

        mViewModel.getShipToAddressNameText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mShipToAddressNameText.setText(pText);
            }
        });

        mViewModel.getShipToAddress1Text().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mShipToAddress1Text.setText(pText);
            }
        });

        // The second address line is hidden when null or empty so that an empty row takes no
        // space; the text is also cleared so that no stale value stays in the view.
        mViewModel.getShipToAddress2Text().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                if (pText == null || pText.isEmpty()) {
                    mShipToAddress2Text.setVisibility(View.GONE);
                    mShipToAddress2Text.setText("");
                } else {
                    mShipToAddress2Text.setVisibility(View.VISIBLE);
                    mShipToAddress2Text.setText(pText);
                }
            }
        });

        mViewModel.getShipToAddressCityStateZipText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mShipToAddressCityStateZipText.setText(pText);
            }
        });

        // Country uses the same rule as the second address line: null or empty hides the row and
        // clears it, anything else shows it.
        mViewModel.getShipToAddressCountryText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                if (pText == null || pText.isEmpty()) {
                    mShipToAddressCountryText.setVisibility(View.GONE);
                    mShipToAddressCountryText.setText("");
                } else {
                    mShipToAddressCountryText.setVisibility(View.VISIBLE);
                    mShipToAddressCountryText.setText(pText);
                }
            }
        });

        mViewModel.getShippingMethodVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mShippingMethodContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getShippingMethodText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mShippingMethodText.setText(pText);
            }
        });

        mViewModel.getDeliveryDateVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mDeliveryDateTextContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getDeliveryDateText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mDeliveryDateText.setText(pText);
            }
        });

        mViewModel.getPointsPaymentInfoContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mPointsPaymentInfoContainer.setVisibility(pVisibility);
            }
        });
        mViewModel.getCashPaymentInfoContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mCashPaymentInfoContainer.setVisibility(pVisibility);
            }
        });
      
        mViewModel.getPointsSpentText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mPointsSpentTextView.setText(pText);
            }
        });
        
        mViewModel.getRemainingPointsBalanceText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mRemainingPointsBalance.setText(pText);
            }
        });
        
        mViewModel.getAuctionBidContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mAuctionBidContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getAuctionStatusContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mAuctionStatusContainer.setVisibility(pVisibility);
            }
        });

        // Auction and raffle status and date texts come pre-styled as Spannable, and
        // BufferType.SPANNABLE keeps their spans in the view.
        mViewModel.getAuctionBidStatusLabelText().observe(this, new Observer<Spannable>() {
            @Override
            public void onChanged(Spannable pText) {
                mAuctionStatusTextView.setText(pText, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getAuctionEndDateText().observe(this, new Observer<Spannable>() {
            @Override
            public void onChanged(Spannable pText) {
                mAuctionStatusDateTextView.setText(pText, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getAuctionBidDateText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mAuctionBidDateTextView.setText(pText);
            }
        });

        // Two observers write into the same bid amount view: the plain text below and a points
        // count formatted with the auction points label. Whichever value is delivered last is what
        // the user sees.
        mViewModel.getAuctionBidAmountText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mAuctionBidAmountTextView.setText(pText);
            }
        });

        mViewModel.getAuctionBidAmountPointsText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pText) {
                // The points number is converted to a string before being inserted into the label,
                // so the label's placeholder receives text such as "250".
                mAuctionBidAmountTextView.setText(String.format(getResources().getString(R.string.store__listing__auction_points_label), String.valueOf(pText)));
            }
        });

        mViewModel.getRaffleEntryContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mRaffleEntryContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getRaffleStatusContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mRaffleStatusContainer.setVisibility(pVisibility);
            }
        });

        mViewModel.getRaffleStatusLabelText().observe(this, new Observer<Spannable>() {
            @Override
            public void onChanged(Spannable pText) {
                mRaffleStatusTextView.setText(pText, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getRaffleEndDateText().observe(this, new Observer<Spannable>() {
            @Override
            public void onChanged(Spannable pText) {
                mRaffleStatusDateTextView.setText(pText, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getRafflePurchaseDateText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pText) {
                mRafflePurchaseDateTextView.setText(pText);
            }
        });

        mViewModel.getRaffleEntryAmountText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pText) {
                // The entry count both picks the plural form and fills its placeholder; for
                // example 1 selects the "one" form and 3 the "other" form on English locales.
                mRaffleEntryAmountTextView.setText(getResources().getQuantityString(R.plurals.raffle_entries_count, pText, pText));
            }
        });

        mViewModel.getPaymentParentContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pVisibility) {
                mPaymentParentContainer.setVisibility(pVisibility);
            }
        });
    }

    /**
     * Adds a single summary view for the purchased item to the item summary container, using a
     * view type chosen by the receipt kind.
     */
    private void renderItemSummary() {
        if (mIsBid) {
            renderBidItem(mBid);
        } else if (mIsRaffle) {
            renderRaffleItem(mRaffleOrder);
        } else {
            // A confirmation order receipt shows the listing passed as "child_data" with quantity
            // 0, so no purchased quantity is forced on it. A receipt opened from history uses the
            // order's own listing and quantity instead, and adds nothing when the listing is
            // missing.
            if (getIntent().getBooleanExtra("order_receipt_is_confirmation", false)) {
                StoreItem item = Dalrador.mGson.fromJson(getIntent().getStringExtra("child_data"), StoreItem.class);
                renderItemListing(item, 0);
            } else {
                if (mOrder.listing != null) {
                    renderItemListing(mOrder.listing, mOrder.quantity);
                }
            }
        }
    }

    /**
     * Builds a cart row in receipt mode without its divider and appends it to the item summary
     * container; each call adds another row.
     */
    private void renderItemListing(StoreItem pItem, int pQuantity) {
        CartItemView view = new CartItemView(this);
        view.setReceiptModeEnabled(true);
        view.showDivider(false);
        // A quantity of 0 leaves the item's quantity fields untouched. Any other value marks the
        // item to show the purchased quantity; for example 3 sets purchasedQuantity to 3. This
        // changes the passed item itself, which on the history path is mOrder.listing.
        if (pQuantity != 0) {
            pItem.usePurchasedQuantity = true;
            pItem.purchasedQuantity = pQuantity;
        }
        view.setData(pItem);
        mItemSummaryContainer.addView(view);
    }

    /**
     * Passes true as the second argument to BidView.setData and appends the view to the same
     * container as order rows.
     */
    private void renderBidItem(BidInformation pItem) {
        BidView view = new BidView(this);
        view.setData(pItem, true);
        mItemSummaryContainer.addView(view);
    }

    private void renderRaffleItem(StoreItem.RaffleTicketOrder pItem) {
        RaffleView view = new RaffleView(this);
        view.setData(pItem);
        mItemSummaryContainer.addView(view);
    }

    /**
     * Cleanup runs only when a confirmation receipt is left for good; a past receipt opened from
     * history and a configuration change leave the shared checkout state as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs before the early return, so the base activity's teardown happens in
        // every case, including the ones that skip the reset below.
        if (isChangingConfigurations() || !getIntent().getBooleanExtra("order_receipt_is_confirmation", false)) {
            return;
        }
        // CheckoutInfo is a shared singleton, so the fields changed here are seen by every other
        // screen that reads checkout state after this receipt closes.
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        // A points bundle purchase clears only the bundle state and leaves the cart, payment
        // method and shipping info as they were.
        if (checkoutInfo.purchasingPointsBundle) {
            checkoutInfo.purchasingPointsBundle = false;
            checkoutInfo.pointsBundle = null;
            // The local broadcast reaches only receivers registered in this app process, and tells
            // them the points state changed so they can refresh.
            Intent intent = new Intent("com.dalrador.checkout.points.changed");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            // A regular purchase empties the cart and drops the chosen payment method and shipping
            // info, so the next checkout starts without them.
            checkoutInfo.emptyCart();
            checkoutInfo.paymentMethod = null;
            checkoutInfo.shippingInfo = null;
        }
    }
}
