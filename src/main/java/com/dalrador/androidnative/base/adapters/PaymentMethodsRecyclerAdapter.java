/*
 * Shows a mixed list in a RecyclerView, where String items are section headers and
 * DrndPaymentMethod items are payment-method cards. getItemViewType picks the row kind from each
 * item's class, onCreateViewHolder builds the matching view, and onBindViewHolder repeats the
 * class test to cast the holder and fill it. Cards get the listener set through
 * setBottomSheetListener and are marked not selectable.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.PaymentMethodHeaderViewHolder;
import com.dalrador.androidnative.base.views.PaymentMethodsHeaderView;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodSelectedListener;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.viewholders.PaymentMethodViewHolder;
import com.dalrador.androidnative.checkout.views.UpdatePaymentMethodCardView;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.List;

public class PaymentMethodsRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Object> mDataset;
    private PaymentMethodSelectedListener mPaymentMethodCardViewBottomSheetListener;

    private static int HEADER_VIEW_TYPE = 1;
    private static int BILLING_CARD_VIEW_TYPE = 2;

    public PaymentMethodsRecyclerAdapter(List<Object> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return new PaymentMethodHeaderViewHolder(new PaymentMethodsHeaderView(parent.getContext()));
        }
        // Any type other than the header's, including the default from super.getItemViewType, gets
        // a card holder.
        return new PaymentMethodViewHolder(new UpdatePaymentMethodCardView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder cast below relies on getItemViewType having sent DrndPaymentMethod items to
        // card holders.
        if (mDataset.get(position) instanceof DrndPaymentMethod) {
            DrndPaymentMethod paymentMethod = (DrndPaymentMethod) mDataset.get(position);
            PaymentMethodViewHolder paymentMethodViewHolder = (PaymentMethodViewHolder) holder;
            paymentMethodViewHolder.setData(paymentMethod);
            paymentMethodViewHolder.setListener(mPaymentMethodCardViewBottomSheetListener);
            paymentMethodViewHolder.setIsSelectable(false);
        }

        if (mDataset.get(position) instanceof String) {
            String header = (String) mDataset.get(position);
            PaymentMethodHeaderViewHolder paymentMethodHeaderViewHolder = (PaymentMethodHeaderViewHolder) holder;
            paymentMethodHeaderViewHolder.setData(header);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of a header string followed by two cards gives types 1, 2, 2, so one
        // header holder and two card holders are created.
        if (mDataset.get(position) instanceof String) {
            return HEADER_VIEW_TYPE;
        }

        if (mDataset.get(position) instanceof DrndPaymentMethod) {
            return BILLING_CARD_VIEW_TYPE;
        }

        // Items of any other class fall back to the adapter's default type, 0, and
        // onBindViewHolder leaves them unfilled.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setBottomSheetListener(PaymentMethodSelectedListener listener) {
        mPaymentMethodCardViewBottomSheetListener = listener;
    }
}
