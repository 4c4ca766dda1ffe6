/*
 * Shows one saved payment card (image, masked number, expiry) and opens a content options dialog
 * for it. Card data goes in through setData to a view model, and comes back through observers
 * registered against the hosting activity, which fill the child views and the cached payment
 * method. The options dialog serializes that cached method to JSON and passes it to a payment
 * method options view, which is added once the dialog reports it is initialized. If the context
 * does not resolve to an AppCompatActivity, no observers are registered and the view never
 * displays or caches data.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.PaymentMethodViewViewModel;
import com.dalrador.androidnative.base.views.contentoptions.PaymentMethodContentOptionsView;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;

public class PaymentMethodView extends FrameLayout {

    private PaymentMethodViewViewModel mViewModel;

    private ImageView               mCardImage;
    private TextView                mCardNumberText;
    private TextView                mCardExpiryText;
    private ContentOptionsCompoundIcon mCardContentOptionsIcon;

    /**
     * Written only by the view model's data observer, never directly by setData, so it stays null
     * until an update reaches the observer.
     */
    private DrndPaymentMethod mPaymentMethod;

    public PaymentMethodView(Context context)
            { super(context); initView(); }

    public PaymentMethodView(Context context, AttributeSet attrs)
            { super(context, attrs); initView(); }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr)
            { super(context, attrs, defStyleAttr); initView(); }

    //----------------------------------------------------------------
    // Init
    //----------------------------------------------------------------

    private void initViewModel() {
        // Lets the view model turn string resource ids into text through this view's resources.
        PaymentMethodViewViewModel.PaymentMethodViewCallback cb = new PaymentMethodViewViewModel.PaymentMethodViewCallback() {
            @Override public String getStringResource(int resId) { return getResources().getString(resId); }
        };
        mViewModel = new PaymentMethodViewViewModel();
        mViewModel.init(cb);

        // Without an AppCompatActivity there is no lifecycle owner to observe with, so none of the
        // child views or mPaymentMethod will ever be updated.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity != null) {

            mViewModel.getData().observe(activity, new Observer<DrndPaymentMethod>() {
                @Override public void onChanged(DrndPaymentMethod data) { mPaymentMethod = data; }
            });

            mViewModel.getCardImageResource().observe(activity, new Observer<Integer>() {
                @Override public void onChanged(Integer resId) {
                    mCardImage.setImageResource(resId);
                }
            });

            mViewModel.getCardNumberText().observe(activity, new Observer<String>() {
                @Override public void onChanged(String cardNumber) {
                    mCardNumberText.setText(cardNumber);
                }
            });

            mViewModel.getCardExpiryText().observe(activity, new Observer<String>() {
                @Override public void onChanged(String cardExpiry) {
                    mCardExpiryText.setText(cardExpiry);
                }
            });
        }
    }

    private void initView() {
        // Inflates the card layout directly into this FrameLayout, so the child lookups below
        // search that layout.
        inflate(getContext(), R.layout.billing_card_view, this);

        mCardImage = (ImageView) findViewById(R.id.billing_card_card_icon);
        mCardNumberText = (TextView) findViewById(R.id.billing_card_number_text);
        mCardExpiryText = (TextView) findViewById(R.id.billing_cird_expiry_text);
        mCardContentOptionsIcon = (ContentOptionsCompoundIcon) findViewById(R.id.billing_card_view_content_options);

        mCardContentOptionsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any data has reached the observer are ignored.
                if(mPaymentMethod != null) {

                    // The dialog gets a JSON snapshot taken at click time under the "content" key,
                    // not a live reference to the payment method.
                    HashMap params = new HashMap<>();
                    params.put("content", Dalrador.mGson.toJson(mPaymentMethod));

                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                    if(activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();

                        // The options view is built and added only after the fragment signals that
                        // its initialization is complete, not at creation.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                PaymentMethodContentOptionsView contentOptionsView = new PaymentMethodContentOptionsView(newFragment, params);
                                newFragment.addView(contentOptionsView);
                            }
                        });

                        newFragment.show(ft, "dialog");
                    } else {
                        // A failed activity lookup is reported rather than thrown, and the click
                        // otherwise does nothing.
                        RavenUtils.reportError(new Exception("An error occurred trying to open PaymentMethodView content options dialog"), null);
                    }
                }
            }
        });

        // Runs last so that the child view fields the observers write into are already assigned.
        initViewModel();
    }

    //----------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------

    public DrndPaymentMethod getData() { return mPaymentMethod; }

    /**
     * A null argument is ignored and the previous card stays shown; the options icon gets the
     * method directly, while the card fields wait for the observer.
     */
    public void setData(DrndPaymentMethod paymentMethod) {
        if(paymentMethod != null) {
            mViewModel.setData(paymentMethod);
            mCardContentOptionsIcon.setData(paymentMethod);
        }
    }

    /**
     * Returns null until the observer has delivered a payment method.
     */
    public String getPaymentMethodId() {
        return mPaymentMethod != null ? mPaymentMethod.id : null;
    }

}
