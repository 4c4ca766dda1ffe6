/*
 * Shows an order's purchase date and order number, and opens its receipt when tapped. An
 * OrderViewModel holds the order: setData forwards to it, and LiveData observers tied to the host
 * AppCompatActivity copy its two strings into the text views. Without an AppCompatActivity in the
 * context, the view model is still created, but its values never reach the text views.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.viewmodels.OrderViewModel;
import com.dalrador.androidnative.core.util.ContextUtils;

/**
 * A view that displays information about
 * an {@link OrderInformation} object.
 *
 */
public class OrderView extends FrameLayout {
    private OrderViewModel mViewModel;

    private TextView mPurchaseDate;
    private TextView mOrderNumber;

    public OrderView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.order_view, this);

        mPurchaseDate = findViewById(R.id.order_view_purchase_date);
        mOrderNumber = findViewById(R.id.order_view_order_number);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setData, or while the view model's data is null, do nothing;
                // otherwise OrderReceiptActivity is started with the view model's current order.
                if (mViewModel.getData() != null) {
                    getContext().startActivity(OrderReceiptActivity.newIntent(getContext(), mViewModel.getData(), false, null));
                }
            }
        });

        // Called after the text views are looked up, because the observers it registers write to
        // them.
        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new OrderViewModel();

        // Find activity so we can observe viewmodel
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getOrderPurchaseDate().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mPurchaseDate.setText(s);
                }
            });

            mViewModel.getOrderNumber().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mOrderNumber.setText(s);
                }
            });
        }
    }

    public void setData(OrderInformation orderInformation) {
        // The view model publishes the strings that the observers copy into the date and number
        // views.
        mViewModel.setData(orderInformation);
    }
}
