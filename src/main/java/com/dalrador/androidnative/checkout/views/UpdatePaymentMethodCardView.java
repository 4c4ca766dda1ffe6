/*
 * A saved-card row that inflates its own layout, keeps one DrndPaymentMethod and an optional
 * selection listener. setData fills the row from the card, and the two click handlers forward the
 * held card to the listener. The check mark is kept only as icon visibility: a tap marks this row
 * and never clears the mark on other rows. setIsDefault writes the default flag back into the held
 * card, and setIsSelectable controls whether taps select.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodSelectedListener;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;

/**
 * Row for one saved card: brand icon, brand and last four digits, expiry, a default or expired
 * label, a check mark while selected and an options icon. A tap selects the card; the options icon
 * asks for the card's options.
 */
public class UpdatePaymentMethodCardView extends FrameLayout {
    private AppCompatImageView mCardIcon;
    private TextView mCardNumberText;
    private TextView mCardExpiryText;
    private TextView mDefaultLabel;
    private TextView mExpiredLabel;
    private AppCompatImageView mSelectedIcon;

    /**
     * Null until the first non-null setData; both click handlers do nothing while it is null.
     */
    private DrndPaymentMethod mData;
    private PaymentMethodSelectedListener mListener;
    /**
     * Rows are selectable unless setIsSelectable(false) is called.
     */
    private boolean mIsSelectable = true;

    public UpdatePaymentMethodCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public UpdatePaymentMethodCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdatePaymentMethodCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout as its child, so the lookups
        // below search it.
        inflate(getContext(), R.layout.update_payment_method_card_view, this);

        mCardIcon = findViewById(R.id.update_payment_method_card_icon);
        mCardNumberText = findViewById(R.id.update_payment_method_card_number_text);
        mCardExpiryText = findViewById(R.id.update_payment_method_card_expiry_text);
        mDefaultLabel = findViewById(R.id.update_payment_method_card_default_label);
        mExpiredLabel = findViewById(R.id.update_payment_method_card_expired_label);
        mSelectedIcon = findViewById(R.id.update_payment_method_card_selected_icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check mark is shown before the listener is called, so it appears even with
                // no listener set.
                if (mData != null && mIsSelectable) {
                    setCardSelected(true);
                    if (mListener != null) {
                        mListener.onCardSelected(mData);
                    }
                }
            }
        });

        findViewById(R.id.update_payment_method_card_options_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options icon works whether or not the row is selectable.
                if (mData != null && mListener != null) {
                    mListener.onContentOptionsSelected(mData);
                }
            }
        });
    }

    public DrndPaymentMethod getData() {
        return mData;
    }

    /**
     * Null is ignored, so the row keeps the card it showed.
     */
    public void setData(DrndPaymentMethod data) {
        if (data == null) {
            return;
        }
        mData = data;

        mCardIcon.setImageResource(data.card.getIcon());
        mCardNumberText.setText(getResources().getString(R.string.checkout__payment_information__card_number_placeholder,
                data.card.getTypeDisplayName(), data.card.last4));

        // Expiry shows only when month and year are both set; a card with a month but no year
        // hides the line.
        if (data.card.expMonth != null && data.card.expYear != null) {
            mCardExpiryText.setText(getResources().getString(R.string.checkout__payment_information__card_expiry_placeholder,
                    data.card.expMonth, data.card.expYear));
            mCardExpiryText.setVisibility(View.VISIBLE);
        } else {
            mCardExpiryText.setVisibility(View.GONE);
        }

        // The expired label follows the card's own expiry check.
        mExpiredLabel.setVisibility(data.card.isCardExpired() ? View.VISIBLE : View.GONE);
        // Passes the card's own flag, which also writes the same value back into mData.
        setIsDefault(data.isDefault);
    }

    public void setPaymentMethodSelectedListener(PaymentMethodSelectedListener listener) {
        mListener = listener;
    }

    public void setCardSelected(boolean selected) {
        // Only the icon changes; the row keeps no selected flag of its own.
        mSelectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Also updates the card held by this row, so its options see the new default state.
     */
    public void setIsDefault(boolean isDefault) {
        if (mData != null) {
            // The held card object is changed in place, so anyone else holding that card sees the
            // new flag.
            mData.isDefault = isDefault;
        }
        mDefaultLabel.setVisibility(isDefault ? View.VISIBLE : View.GONE);
    }

    /**
     * A row that is not selectable ignores taps and shows no check mark.
     */
    public void setIsSelectable(boolean selectable) {
        mIsSelectable = selectable;
        // A row made unselectable also loses its check mark; making it selectable again does not
        // bring the mark back.
        if (!selectable) {
            setCardSelected(false);
        }
    }
}
