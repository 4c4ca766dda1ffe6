/*
 * Row view for a single donation listing. Binding a StoreItem picks one of two click behaviours. A
 * listing that allows a custom value shows the custom-amount button and opens the custom amount
 * screen. Any other listing shows its formatted price, and a click replaces the shared
 * CheckoutInfo cart with this single item and then starts checkout preparation.
 */
package com.dalrador.androidnative.drunddonations.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drunddonations.activities.DonationCauseCustomAmountActivity;

import java.util.ArrayList;

public class CauseListingRowView extends FrameLayout {
    private static final String TAG = CauseListingRowView.class.getSimpleName();
    private TextView mStandardButtonTextView;
    private FrameLayout mCustomButtonFrameLayout;

    public CauseListingRowView(Context context) {
        super(context);

        initViews();
    }

    public CauseListingRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CauseListingRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // The layout is inflated with this frame as its root, so the lookups below search the
        // newly added children.
        View view = inflate(getContext(), R.layout.donation_listing_row_view, this);
        mCustomButtonFrameLayout = view.findViewById(R.id.view_donation_listing_row_button_custom_amount_outer_frame);
        mStandardButtonTextView = view.findViewById(R.id.view_donation_listing_row_button_text_view);
    }

    public void setValue(StoreItem donationListing) {
        // A null listing leaves the views and the click listener from the previous bind in place.
        if (donationListing == null) {
            return;
        }
        // In custom mode the standard price text is not updated. The click passes the listing to
        // DonationCauseCustomAmountActivity instead of to checkout.
        if (donationListing.allowCustomValue) {
            mCustomButtonFrameLayout.setVisibility(VISIBLE);
            this.setOnClickListener(v -> {
                Context context = getContext();

                Intent intent = DonationCauseCustomAmountActivity.newIntent(context, donationListing);

                context.startActivity(intent);
            });
        } else {
            mCustomButtonFrameLayout.setVisibility(GONE);
            mStandardButtonTextView.setText(donationListing.getFormattedPrice());

            this.setOnClickListener(v -> {
                CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
                // A fresh list replaces any items already in the singleton's cart, so checkout
                // holds only this donation.
                checkoutInfo.storeItems = new ArrayList<>();
                // The quantity is forced to 1 both through the setter and on the public field.
                donationListing.setQuantity(1);
                donationListing.selectedQuantity = 1;

                // The display name is rebuilt from the cause title each time, not from the current
                // name, so repeated clicks always give the same name. For example, a title "Clean
                // Water" is always placed into the placeholder string once.
                if (donationListing.donationCause != null) {
                    donationListing.name = String.format(getResources().getString(R.string
                            .donations__donation_cause_list__donation_to_cause_name_placeholder), donationListing
                            .donationCause.title);
                }

                checkoutInfo.storeItems.add(donationListing);
                CheckoutUtils.prepareForCheckout(getContext());
            });
        }
    }
}
