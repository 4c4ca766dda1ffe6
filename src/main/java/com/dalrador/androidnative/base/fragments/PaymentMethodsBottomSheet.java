/*
 * Shows a bottom sheet for one stored payment method, with a set-as-default row and a delete-card
 * row. The caller supplies the method through setData and a listener through
 * setCustomBottomSheetListener. Both rows call the listener's onOptionSelected with the same mData
 * argument, so the callback itself does not say which row was tapped. Rendering runs in setData
 * when the fragment has a context, or else when the dialog is shown, so setData may be called
 * before or after the sheet appears.
 */
package com.dalrador.androidnative.base.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PaymentMethodsBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout mParentLayout;
    private FrameLayout mSetAsDefaultView;
    private TextView mSetAsDefaultText;
    private AppCompatImageView mSetAsDefaultIcon;
    private FrameLayout mDeleteCardView;
    private TextView mDeleteCardText;

    /**
     * The payment method whose options are shown. It stays null until setData gets a non-null
     * value, and a later null argument is ignored, so the previous method is kept.
     */
    private DrndPaymentMethod mData;

    private CustomBottomSheetOptionsSelectedListener mOptionSelectedListener;

    public static PaymentMethodsBottomSheet newInstance() {
        return new PaymentMethodsBottomSheet();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.billing_cards_payment_method_bottom_sheet, container, false);

        mParentLayout = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_parent_layout);
        mSetAsDefaultView = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_set_as_default_view);
        mSetAsDefaultText = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_set_as_default_text);
        mSetAsDefaultIcon = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_set_as_default_icon);
        mDeleteCardView = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_delete_card_view);
        mDeleteCardText = v.findViewById(R.id.billing_cards_payment_method_bottom_sheet_delete_card_text);

        // Set-as-default acts only when the method is neither the default nor an expired card,
        // which is the same test renderData uses for the enabled look. In any other case the tap
        // does nothing and the sheet stays open.
        mSetAsDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null && !mData.isDefault && !mData.card.isCardExpired()) {
                    if (mOptionSelectedListener != null) {
                        mOptionSelectedListener.onOptionSelected(mData);
                    }

                    dismiss();
                }
            }
        });

        // Unlike set-as-default, delete does not check mData, so the listener can receive null.
        // The sheet is dismissed only when a listener is set, so without one the tap does nothing.
        mDeleteCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionSelectedListener != null) {
                    mOptionSelectedListener.onOptionSelected(mData);

                    dismiss();
                }
            }
        });

        // When setData ran before the fragment had a context, nothing was drawn then. Rendering on
        // show fills in the rows once the views exist.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (mData != null) {
                        renderData();
                    }
                }
            });
        }

        return v;
    }

    /**
     * Picks between two looks using the same condition as the set-as-default click. For example, a
     * default or expired card gets neutral_500 colours and the card_o_24dp icon, while a
     * non-default valid card gets neutral_800 and card_f_24dp. The delete row is not styled here.
     */
    private void renderData() {
        if (mData != null) {
            if (getContext() != null) {
                if (!mData.isDefault && !mData.card.isCardExpired()) {
                    mSetAsDefaultIcon.setColorFilter(getContext().getResources().getColor(R.color.neutral_800), PorterDuff.Mode.SRC_IN);
                    mSetAsDefaultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.card_f_24dp));
                    mSetAsDefaultText.setTextColor(getContext().getResources().getColor(R.color.neutral_800));
                } else {
                    mSetAsDefaultIcon.setColorFilter(getContext().getResources().getColor(R.color.neutral_500), PorterDuff.Mode.SRC_IN);
                    mSetAsDefaultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.card_o_24dp));
                    mSetAsDefaultText.setTextColor(getContext().getResources().getColor(R.color.neutral_500));
                }
            }
        }
    }

    public void setData(DrndPaymentMethod methodData) {
        if (methodData != null) {
            mData = methodData;
            // Renders immediately only when the fragment already has a context; otherwise the
            // dialog's show listener does it later.
            if (getContext() != null) {
                renderData();
            }
        }
    }

    public void setCustomBottomSheetListener(CustomBottomSheetOptionsSelectedListener listener) {
        mOptionSelectedListener = listener;
    }

}
