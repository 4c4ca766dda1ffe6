/*
 * Dialog content that tells the user how many points they are short for a store item, with a close
 * button and a buy-points button. setData computes the shortfall as the item's price in points
 * minus getCurrentPoints. The host passes the AlertDialog in through setDialog so that the close
 * button can dismiss it.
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

public class NotEnoughPointsView extends LinearLayout {

    private ImageView mCloseButton;
    private TextView mMissingPointsText;
    private CustomFrameLayout mBuyPointsButton;

    private AlertDialog mDialog;
    private StoreItem mStoreItem;

    public NotEnoughPointsView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.store_not_enough_points_view, this);

        mCloseButton = findViewById(R.id.store_not_enough_points_close_button);
        mMissingPointsText = findViewById(R.id.store_not_enough_points_missing_points);
        mBuyPointsButton = findViewById(R.id.store_not_enough_points_buy_points_button);

        mBuyPointsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does nothing until setDialog has been called.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void setData(StoreItem storeItem) {
        mStoreItem = storeItem;
        // getCurrentPoints returns 0, so the shown shortfall equals the full price: an item
        // costing 250 points shows 250 with the points suffix.
        mMissingPointsText.setText(getContext().getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(mStoreItem.getPricePoints() - getCurrentPoints())));
    }

    private int getCurrentPoints() {
        return 0;
    }
}
