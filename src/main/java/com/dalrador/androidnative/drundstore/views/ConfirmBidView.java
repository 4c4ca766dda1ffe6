/*
 * Dialog content that asks the user to confirm a bid. setData shows the amount either in points or
 * in currency, depending on the item. The place-bid button reports acceptance through the Callback
 * and then dismisses the dialog. The host passes the AlertDialog in through setDialog, and both
 * buttons act only once it is set.
 */
package com.dalrador.androidnative.drundstore.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;

public class ConfirmBidView extends LinearLayout {

    private ImageView mCloseButton;
    private TextView mBidAmountText;
    private CustomFrameLayout mPlaceBidButton;

    private AlertDialog mDialog;

    private int mBidAmount;
    private Callback mCallback;
    private StoreItem mStoreItem;

    public ConfirmBidView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.store_confirm_bid_view, this);

        mCloseButton = findViewById(R.id.store__confirm_bid__close_button);
        mBidAmountText = findViewById(R.id.store__confirm_bid__bid_amount);
        mPlaceBidButton = findViewById(R.id.store__confirm_bid__place_bid_button);

        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        mPlaceBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a dialog the click does nothing, not even the callback, so setDialog has
                // to be called before the user can confirm.
                if (mDialog != null) {
                    if (mCallback != null) {
                        mCallback.handleBidAccepted();
                    }

                    mDialog.dismiss();
                }
            }
        });
    }

    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void setData(StoreItem storeItem, int bidAmount) {
        mStoreItem = storeItem;
        mBidAmount = bidAmount;

        // Items bought with points show mBidAmount with the points suffix; every other item
        // formats the same int as currency, using the item's currency.
        if (storeItem.isPurchasableByPoints()) {
            mBidAmountText.setText(getContext().getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(mBidAmount)));
        } else {
            mBidAmountText.setText(LocaleUtils.Companion.formatCurrency(mBidAmount, mStoreItem.getCurrency()));
        }
    }

    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void handleBidAccepted();
    }
}
