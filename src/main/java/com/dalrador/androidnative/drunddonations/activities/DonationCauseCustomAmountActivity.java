/*
 * Lets the user type a custom donation amount for a store item passed in as JSON, then hands that
 * item to checkout. newIntent serialises the StoreItem under the "data" extra, and onCreate
 * decodes it before building the views. The continue button is wired only when the item has a
 * donation cause with a title. On click, the typed amount becomes the item's price, the item
 * becomes the only entry in the shared CheckoutInfo, and CheckoutUtils.prepareForCheckout takes
 * over.
 */
package com.dalrador.androidnative.drunddonations.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drunddonations.views.CurrencyEditText;
import com.dalrador.androidnative.drundstore.R;

import java.util.ArrayList;

public class DonationCauseCustomAmountActivity extends BaseDalradorActivity {

    public static final String TAG = "DonationCauseCustomAmountActivity";

    private StoreItem mStoreItem;
    private CurrencyEditText mCurrencyEditText;

    public DonationCauseCustomAmountActivity() {
    }

    /**
     * Uses the shared Gson and the "data" key so extractIntentExtras can read the item back the
     * same way.
     */
    public static Intent newIntent(Context context, StoreItem storeItem) {
        Intent intent = new Intent(context, DonationCauseCustomAmountActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(storeItem));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decoding must come before initViews, which reads mStoreItem to decide whether to wire
        // the button.
        extractIntentExtras();
        initViews();
    }

    private void extractIntentExtras() {
        if (getIntent().hasExtra("data")) {
            Log.d(TAG, "has ModuleUtils.IntentExtras.DATA");
            mStoreItem = Dalrador.mGson.fromJson(
                    getIntent().getStringExtra("data"),
                    StoreItem.class);
        } else {
            // finish() only requests closing; onCreate still runs initViews, where the null
            // mStoreItem makes the guard skip the button listener.
            RavenUtils.reportError(new Exception("There was an error due to not passing IntentExtras.DATA to this " +
                    "activity."), null);
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_donation_cause_custom_amount);
        Toolbar toolbar = findViewById(R.id.activity_donation_cause_custom_amount_toolbar);
        setSupportActionBar(toolbar);

        AppCompatTextView mDonationCauseCustomAmountTitle = findViewById(R.id.activity_donation_cause_custom_amount_title);
        FrameLayout mDonationCauseCustomAmountButtonInnerFrame = findViewById(R.id.activity_donation_cause_custom_amount_button_inner_frame);
        mCurrencyEditText = findViewById(R.id.activity_donation_cause_custom_amount_edit_text);

        // With no cause title, the title is left as laid out and the button gets no click
        // listener.
        if (mStoreItem != null && mStoreItem.donationCause != null && mStoreItem.donationCause.title != null) {
            mDonationCauseCustomAmountTitle.setText(mStoreItem.donationCause.title);

            mDonationCauseCustomAmountButtonInnerFrame.setOnClickListener(view -> {
                if (mCurrencyEditText.getText() != null) {
                    // Drops the first two characters of the field's text and appends ".00", so a
                    // text of "$ 25" becomes the price "25.00".
                    mStoreItem.setPrice(mCurrencyEditText.getText().toString().substring(2).concat(".00"));

                    // Create checkout info and set amount
                    CheckoutInfo checkoutItemInfo = CheckoutInfo.getInstance();
                    // A fresh list means the shared CheckoutInfo holds only this item, with
                    // quantity fixed at 1 through both setQuantity and selectedQuantity.
                    checkoutItemInfo.storeItems = new ArrayList<>();
                    mStoreItem.setQuantity(1);
                    mStoreItem.selectedQuantity = 1;
                    if (mStoreItem.donationCause != null)
                        mStoreItem.name = String.format(getResources().getString(R.string.donations__donation_cause_list__donation_to_cause_name_placeholder), mStoreItem.donationCause.title);
                    checkoutItemInfo.storeItems.add(mStoreItem);
                    // Checkout reads the item from the CheckoutInfo singleton filled above, so
                    // that has to be done before this call.
                    CheckoutUtils.prepareForCheckout(DonationCauseCustomAmountActivity.this);
                    DLog.d("Opened Store with Price: " + mStoreItem.getFormattedPrice());
                }
            });
        }
    }
}
