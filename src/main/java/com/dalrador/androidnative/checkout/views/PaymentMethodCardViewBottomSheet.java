/*
 * Bottom sheet offering two actions on one saved payment card: make it the default, or delete it.
 * The host supplies the card through setData and a listener through
 * setPaymentMethodCardViewBottomSheetListener. Each action shows the listener's loader and posts
 * to the server. On success it shows a toast and notifies the listener; on failure it shows a
 * toast, logs and reports the error. renderData greys out the set-as-default row under the same
 * condition that blocks its click, and it runs when data is set and again when the dialog appears.
 */
package com.dalrador.androidnative.checkout.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodCardViewBottomSheetListener;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import okhttp3.Headers;

public class PaymentMethodCardViewBottomSheet extends BottomSheetDialogFragment {

    /**
     * The card the actions apply to. It stays null until setData receives a non-null value, and
     * every action is skipped while it is null.
     */
    private DrndPaymentMethod mData;
    private FrameLayout mSetAsDefaultView;
    private TextView mSetAsDefaultText;
    private AppCompatImageView mSetAsDefaultIcon;
    private FrameLayout mDeleteCardView;
    private TextView mDeleteCardText;
    /**
     * Optional, and every call on it is guarded. Without one the sheet still works but shows no
     * loader and reports no results.
     */
    private PaymentMethodCardViewBottomSheetListener mListener;

    public static PaymentMethodCardViewBottomSheet newInstance() {
        return new PaymentMethodCardViewBottomSheet();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        View view = inflater.inflate(R.layout.payment_method_card_view_bottom_sheet, container, false);

        mSetAsDefaultView = view.findViewById(R.id.payment_method_card_view_bottom_sheet_set_as_default_view);
        mSetAsDefaultText = view.findViewById(R.id.payment_method_card_view_bottom_sheet_set_as_default_text);
        mSetAsDefaultIcon = view.findViewById(R.id.payment_method_card_view_bottom_sheet_set_as_default_icon);

        mDeleteCardView = view.findViewById(R.id.payment_method_card_view_bottom_sheet_delete_card_view);
        mDeleteCardText = view.findViewById(R.id.payment_method_card_view_bottom_sheet_delete_card_text);

        mSetAsDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making a card default is offered only for a card that is not already default and
                // not expired. In those two cases the click does nothing.
                if(mData != null && !mData.isDefault && !mData.card.isCardExpired()) {
                    updateDefaultCard();
                }
            }
        });

        mDeleteCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mData != null) {
                    deleteCard();
                }
            }
        });

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Rendering again when the dialog is shown covers data set before this sheet had a
            // context, when setData skipped renderData.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if(mData != null) {
                        renderData();
                    }
                }
            });
        }

        return view;
    }

    private void deleteCard() {
        if(mData != null) {
            if(mListener != null) {
                mListener.showLoader();
            }

            // The card id goes into the endpoint path, and no body is sent.
            Request.post(getContext(), Endpoints.Companion.deleteBillingCreditCard(mData.id), null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // The response can arrive after the fragment has been detached, when
                    // getContext returns null, so the toast is skipped then.
                    if(getContext() != null) {
                        Toast.makeText(getContext(), R.string.checkout__payment_information__delete_card_success_message, Toast.LENGTH_SHORT).show();
                    }

                    if(mListener != null) {
                        // mData is read when the response arrives, so the listener gets whichever
                        // card is set at that moment.
                        mListener.onPaymentMethodDeleted(mData);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("onFailure for DeleteBillingCreditCard: " + response);

                    if(getContext() != null) {
                        Toast.makeText(getContext(), R.string.checkout__payment_information__delete_card_error_message, Toast.LENGTH_SHORT).show();
                    }

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    // The raw server response travels with the error report under the key
                    // server_error.
                    RavenUtils.reportError(new Exception("There was an error deleting the card"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    if(mListener != null) {
                        mListener.hideLoader();
                    }
                }
            });
        }
    }

    private void updateDefaultCard() {
        if(mData != null) {
            if(mListener != null) {
                mListener.showLoader();
            }

            HashMap<String, Object> body = new HashMap<>();
            // The server identifies the new default by the card id, sent as billing_method in the
            // request body.
            body.put("billing_method", mData.id);

            Request.post(getContext(), Endpoints.Companion.updateDefaultPaymentMethod(), body, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    if(getContext() != null) {
                        Toast.makeText(getContext(), R.string.checkout__payment_information__toggle_card_default_success_message, Toast.LENGTH_SHORT).show();
                    }

                    if(mListener != null) {
                        mListener.onPaymentMethodDefaultChanged(mData);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("onFailure for updateDefaultCard: " + response);

                    if(getContext() != null) {
                        Toast.makeText(getContext(), R.string.checkout__payment_information__toggle_card_default_error_message, Toast.LENGTH_SHORT).show();
                    }

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error updating the default card"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    if(mListener != null) {
                        mListener.hideLoader();
                    }
                }
            });
        }
    }

    private void renderData() {
        if(mData != null && getContext() != null) {
            // The disabled look matches the click guard in onCreateView. A default or expired card
            // gets the neutral_500 tint and the card_o_24dp icon; any other card gets neutral_800
            // and card_f_24dp.
            if(mData.isDefault || mData.card.isCardExpired()) {
                mSetAsDefaultIcon.setColorFilter(getContext().getResources().getColor(R.color.neutral_500), PorterDuff.Mode.SRC_IN);
                mSetAsDefaultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.card_o_24dp));
                mSetAsDefaultText.setTextColor(getContext().getResources().getColor(R.color.neutral_500));
            } else {
                mSetAsDefaultIcon.setColorFilter(getContext().getResources().getColor(R.color.neutral_800), PorterDuff.Mode.SRC_IN);
                mSetAsDefaultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.card_f_24dp));
                mSetAsDefaultText.setTextColor(getContext().getResources().getColor(R.color.neutral_800));
            }
        }
    }

    public void setData(DrndPaymentMethod data) {
        // A null argument is ignored, so the previous card and its rendering stay in place.
        if(data != null) {
            mData = data;
            // Without a context the resources renderData needs are unavailable, so the show
            // listener renders later instead.
            if(getContext() != null) {
                renderData();
            }
        }
    }

    public void setPaymentMethodCardViewBottomSheetListener(PaymentMethodCardViewBottomSheetListener listener) {
        mListener = listener;
    }
}
