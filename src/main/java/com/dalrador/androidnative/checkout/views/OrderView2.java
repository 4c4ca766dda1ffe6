/*
 * Shows an order's purchase date and order number inside a frame layout, and opens the receipt
 * screen for that order when tapped. Each constructor inflates the layout and then builds its own
 * OrderViewModel. setData hands the order to that view model, and the view observes the model's
 * purchase-date and order-number values to fill its two text fields.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.viewmodels.OrderViewModel;
import com.dalrador.androidnative.core.util.ContextUtils;

public class OrderView2 extends FrameLayout {
    private TextView mPurchaseDate;
    private TextView mOrderNumber;
    /**
     * Created once per view in initViewModel. The click handler and setData both read it, and
     * construction guarantees it exists before either can run.
     */
    private OrderViewModel mViewModel;

    public OrderView2(Context context) {
        super(context);
        initView();
    }

    public OrderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.order_view_2, this);

        mPurchaseDate = findViewById(R.id.order_view_purchase_date);
        mOrderNumber = findViewById(R.id.order_view_order_number);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before any order has been set do nothing.
                if(mViewModel.getData() != null) {
                    getContext().startActivity(OrderReceiptActivity.newIntent(getContext(), mViewModel.getData(), false, null));
                }
            }
        });

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new OrderViewModel();

        // Observers are tied to the hosting activity's lifecycle. When the context does not lead
        // to an AppCompatActivity, nothing is observed, and the text fields keep their inflated
        // contents.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity != null) {
            mViewModel.getOrderPurchaseDate().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mPurchaseDate.setText(value);
                }
            });
            mViewModel.getOrderNumber().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mOrderNumber.setText(value);
                }
            });
        }
    }

    public void setData(OrderInformation data) {
        mViewModel.setData(data);
    }
}
