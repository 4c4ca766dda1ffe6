package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.PaymentMethodsRecyclerAdapter;
import com.dalrador.androidnative.base.views.contentoptions.PaymentMethodContentOptionsView;
import com.dalrador.androidnative.checkout.interfaces.PaymentMethodSelectedListener;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * The member's saved cards: the default card under one header and the others under a second. A
 * card's options remove it; the options view reports back through handleCardSetToDefault and
 * handlePaymentMethodRemoved.
 */
public class PaymentMethodsActivity extends BaseDalradorActivity {

    private final List<DrndPaymentMethod> mPaymentMethods = new ArrayList<>();
    private final List<Object> mDataset = new ArrayList<>();
    private PaymentMethodsRecyclerAdapter mAdapter;
    private RecyclerLayout mRecyclerLayout;

    public static Intent newIntent(Context context) {
        return new Intent(context, PaymentMethodsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);

        Toolbar toolbar = findViewById(R.id.toolbar_payment_methods_activity);
        setSupportActionBar(toolbar);

        mAdapter = new PaymentMethodsRecyclerAdapter(mDataset);
        mAdapter.setBottomSheetListener(new PaymentMethodSelectedListener() {
            @Override
            public void onCardSelected(DrndPaymentMethod paymentMethod) {
                // The rows are not selectable here.
            }

            @Override
            public void onContentOptionsSelected(DrndPaymentMethod paymentMethod) {
                showContentOptions(paymentMethod);
            }
        });

        mRecyclerLayout = findViewById(R.id.payment_methods_recycler_layout);
        mRecyclerLayout.setShouldMonitorScrollEvents(false);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);

        getPaymentMethods();
    }

    private void getPaymentMethods() {
        mRecyclerLayout.showLoader();
        Request.get(this, Endpoints.Companion.getPaymentMethods(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DrndPaymentMethod[] paymentMethods = Dalrador.mGson.fromJson(response, DrndPaymentMethod[].class);
                mPaymentMethods.clear();
                for (DrndPaymentMethod paymentMethod : paymentMethods) {
                    mPaymentMethods.add(paymentMethod);
                }
                render();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("onFailure for getPaymentMethods: " + response);
                Toast.makeText(PaymentMethodsActivity.this, R.string.payment_methods__get_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                mRecyclerLayout.hideLoader();
            }
        });
    }

    /**
     * Rebuilds the list from mPaymentMethods: the default card first, then the others.
     */
    private void render() {
        mDataset.clear();
        List<DrndPaymentMethod> others = new ArrayList<>();
        for (DrndPaymentMethod paymentMethod : mPaymentMethods) {
            if (paymentMethod.isDefault) {
                mDataset.add(getString(R.string.payment_methods__default_header));
                mDataset.add(paymentMethod);
            } else {
                others.add(paymentMethod);
            }
        }
        if (!others.isEmpty()) {
            mDataset.add(getString(R.string.payment_methods__other_header));
            mDataset.addAll(others);
        }
        mAdapter.notifyDataSetChanged();
        mRecyclerLayout.hideLoader();
        if (mDataset.isEmpty()) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }
    }

    private void showContentOptions(DrndPaymentMethod paymentMethod) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("content", Dalrador.mGson.toJson(paymentMethod));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final ContentOptionsDialogFragment fragment = ContentOptionsDialogFragment.newInstance();
        fragment.setOnFragmentInitializationCompleteListener(() ->
                fragment.addView(new PaymentMethodContentOptionsView(fragment, params)));
        fragment.show(ft, "dialog");
    }

    /**
     * Puts the given copy of a card in place of the listed one with the same id, which carries its
     * default and busy state. When it is the default card, the others stop being default. The
     * list is redrawn only when notifyChanged is true.
     */
    public void handleCardSetToDefault(DrndPaymentMethod paymentMethod, boolean notifyChanged) {
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            DrndPaymentMethod listed = mPaymentMethods.get(i);
            if (listed.id != null && listed.id.equals(paymentMethod.id)) {
                mPaymentMethods.set(i, paymentMethod);
            } else if (paymentMethod.isDefault) {
                listed.isDefault = false;
            }
        }
        if (notifyChanged) {
            render();
        }
    }

    /**
     * Takes a removed card off the list.
     */
    public void handlePaymentMethodRemoved(String paymentMethodId) {
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            if (mPaymentMethods.get(i).id != null && mPaymentMethods.get(i).id.equals(paymentMethodId)) {
                mPaymentMethods.remove(i);
                break;
            }
        }
        render();
    }
}
