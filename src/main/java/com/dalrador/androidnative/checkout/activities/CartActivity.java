/*
 * Builds one CartItemView per item from the shared CheckoutInfo singleton in onCreate, and
 * recomputes the subtotal whenever a row reports a quantity change. The local "cart emptied"
 * receiver is registered in onCreate and unregistered in onDestroy, so it reacts only while the
 * activity exists. The checkout button hands control to CheckoutUtils.prepareForCheckout with this
 * activity.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.checkout.views.CartItemView;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cart: lists what CheckoutInfo holds as CartItemViews, keeps the subtotal in step with their
 * quantities and goes on to checkout. A points bundle being bought is shown as the only item.
 */
public class CartActivity extends BaseDalradorActivity {

    /**
     * Holds only CartItemViews. renderItems clears it before adding, so calling it again never
     * duplicates rows.
     */
    private LinearLayout mItemsContainer;
    private TextView mSubtotalText;
    private BroadcastReceiver mCartEmptiedReceiver;

    public static Intent newIntent(Context context) {
        return new Intent(context, CartActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_cart_activity));

        mItemsContainer = findViewById(R.id.cart_items_container);
        mSubtotalText = findViewById(R.id.cart_subtotal_text);

        findViewById(R.id.cart_checkout_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutUtils.prepareForCheckout(CartActivity.this);
            }
        });

        // An emptied cart (an order was placed, or another item went to checkout) has nothing
        // left to show, so the screen closes.
        mCartEmptiedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The check reads CheckoutInfo afresh, so the broadcast alone never closes the
                // screen while items remain.
                if (getCartItems().isEmpty()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mCartEmptiedReceiver,
                new IntentFilter("com.dalrador.checkout.cart.emptied"));

        renderItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartEmptiedReceiver);
    }

    /**
     * A points bundle takes precedence: when purchasingPointsBundle is set and a bundle exists,
     * the cart is just that bundle and storeItems is ignored. A null storeItems becomes an empty
     * list, so callers can iterate and call isEmpty without a null check.
     */
    private List<StoreItem> getCartItems() {
        CheckoutInfo checkoutInfo = CheckoutInfo.getInstance();
        if (checkoutInfo.purchasingPointsBundle && checkoutInfo.pointsBundle != null) {
            return Collections.singletonList(checkoutInfo.pointsBundle);
        }
        return checkoutInfo.storeItems != null ? checkoutInfo.storeItems : new ArrayList<StoreItem>();
    }

    private void renderItems() {
        mItemsContainer.removeAllViews();
        List<StoreItem> items = getCartItems();
        for (int i = 0; i < items.size(); i++) {
            CartItemView cartItemView = new CartItemView(this);
            cartItemView.setData(items.get(i));
            // Every row except the last shows a divider. With three items, rows 0 and 1 get one
            // and row 2 does not.
            cartItemView.showDivider(i < items.size() - 1);
            cartItemView.setCartItemViewCallbacks(new CartItemView.CartItemViewCallbacks() {
                @Override
                public void onQuantityChanged(StoreItem item) {
                    renderSubtotal();
                }
            });
            mItemsContainer.addView(cartItemView);
        }
        renderSubtotal();
    }

    private void renderSubtotal() {
        List<StoreItem> items = getCartItems();
        // The first item's currency stands for the whole cart. With no items the currency is null,
        // and null is passed on to formatCurrency.
        String currency = items.isEmpty() ? null : items.get(0).getCurrency();
        // The amount comes from CheckoutInfo.calculateCashPriceAmount rather than from the row
        // views. It is recomputed on each quantity-change callback.
        mSubtotalText.setText(LocaleUtils.Companion.formatCurrency(CheckoutInfo.getInstance().calculateCashPriceAmount(), currency));
    }
}
