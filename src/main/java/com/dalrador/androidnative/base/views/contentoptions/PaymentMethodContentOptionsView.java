/*
 * Offers a single remove-card option for a saved payment method. The "content" param is decoded
 * into the payment method. Tapping the entry opens a confirm alert; confirming marks the card busy
 * in the hosting PaymentMethodsActivity, posts the delete for the card id and closes the dialog
 * without waiting. On success the host, if still alive and of that type, is told which id was
 * removed. On failure the busy state is cleared, the response is logged and a toast is shown.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PaymentMethodsActivity;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Payment method content options view
 */
public class PaymentMethodContentOptionsView extends ContentOptionsView {

    /**
     * Params
     */
    private HashMap<String, Object> mParams;

    /**
     * Data
     */
    private DrndPaymentMethod mData;

    /**
     * Options dialog fragment
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Activity
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * Constructor
     */
    public PaymentMethodContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        // The fragment must already be attached. Params must be stored before initView.
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * Constructor
     */
    public PaymentMethodContentOptionsView(Context context) {
        // This path has no fragment, data or entries.
        super(context);
    }

    /**
     * Initialize the view
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // The host activity is held weakly, so a slow request does not keep it alive.
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());
        if (mParams != null && mParams.containsKey("content")) {
            // Without "content", mData stays null; the entry still appears, but confirming does
            // nothing.
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), DrndPaymentMethod.class);
        }
        createOptionViews();
    }

    /**
     * Creates all the options at runtime
     */
    private void createOptionViews() {
        // Remove card
        ContentOptionView removeCardView = new ContentOptionView(mFragment.getContext());
        // Exactly one entry is added, whatever mData holds.
        removeCardView.setTitle(getContext().getString(R.string.content_options_remove_billing_card));
        removeCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveCardDialog();
            }
        });
        addView(removeCardView);
    }

    /**
     * Shows the remove card dialog
     */
    private void showRemoveCardDialog() {
        // Cancel closes only the alert and leaves the options dialog open.
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.remove_billing_card_alert_title)
                .setMessage(R.string.remove_billing_card_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeCard();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the credit card removal request
     */
    private void removeCard() {
        // With no data, nothing is sent and the options dialog stays open.
        if (mData != null) {
            // The card is shown as busy before the request, so the list reflects the pending
            // removal.
            showLoadingOnCard(true);
            // The card's id selects which saved card the server deletes.
            Request.post(getContext(), Endpoints.Companion.deleteBillingCreditCard(mData.id), null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String responseString) {
                    // By the time the response arrives, the activity may be gone or of another
                    // type. In that case the removal is not forwarded.
                    if (mActivity.get() != null && mActivity.get() instanceof PaymentMethodsActivity)
                        ((PaymentMethodsActivity) mActivity.get()).handlePaymentMethodRemoved(mData.id);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String responseString) {
                    // Failure clears the busy state so the card returns to normal in the list.
                    showLoadingOnCard(false);
                    DLog.e(responseString);
                    Toast.makeText(getContext(), R.string.error_remove_billing_card, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailureCompletion() {

                }
            });
            // The dialog closes as soon as the request is queued, so the host list shows the
            // outcome.
            mFragment.dismiss();
        }
    }

    /**
     * Show a loading on the card item on the list
     */
    private void showLoadingOnCard(boolean show) {
        // All three must be present, otherwise the call does nothing.
        if (mActivity != null && mActivity.get() != null && mData != null) {
            mData.setPerformingContentOptionsAction(show);
            // The host receives the card, with its flag already changed, through
            // handleCardSetToDefault(card, true). Hosts of any other type get nothing.
            if (mActivity.get() instanceof PaymentMethodsActivity)
                ((PaymentMethodsActivity) mActivity.get()).handleCardSetToDefault(mData, true);
        }
    }
}
