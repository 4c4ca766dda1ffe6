/*
 * Shows one selectable currency row. Its text and indicators are driven by LiveData in a
 * CurrencySelectorViewModel created for each view and observed with the hosting AppCompatActivity
 * as lifecycle owner. setData passes a CurrencySelection to the view model, and the observers copy
 * the resulting values into the name, symbol, code, default label and selection indicator. A tap
 * hands the view model's current selection to the registered callback, if there is one.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.CurrencySelection;
import com.dalrador.androidnative.base.viewmodels.CurrencySelectorViewModel;
import com.dalrador.androidnative.core.util.ContextUtils;

public class CurrencySelectorView extends RelativeLayout {
    private TextView mDisplayNameTextView, mCurrencySymbolTextView, mCurrencyCodeTextView,
            mIsDefaultTextView;
    private AppCompatImageView mIsDefaultIndicatorImageView;

    /**
     * Created in initView for each instance. It holds the state that the observers below render.
     */
    private CurrencySelectorViewModel mViewModel;

    // Callback method used to send information to the containing objects to be handled
    private CurrencySelectorCallback mCallback;

    /**
     * Implemented by the container to receive the currency the user tapped.
     */
    public interface CurrencySelectorCallback {
        void onSelectedAsCurrency(CurrencySelection currency);
    }

    public CurrencySelectorView(Context context) {
        super(context);
        initView();
    }

    public CurrencySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CurrencySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    //
    // Init
    //
    private void initView() {
        inflate(getContext(), R.layout.currency_selector_view, this);
        // A selector drawable gives the row its pressed and normal backgrounds.
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));

        // Initialize views
        mDisplayNameTextView = findViewById(R.id.currency_selector_display_name);
        mCurrencySymbolTextView = findViewById(R.id.currency_selector_currency_symbol);
        mCurrencyCodeTextView = findViewById(R.id.currency_selector_currency_code);
        mIsDefaultTextView = findViewById(R.id.currency_selector_is_default_label);
        mIsDefaultIndicatorImageView = findViewById(R.id.currency_selector_indicator);

        // Add listeners
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional. Without one, a tap does nothing.
                if (mCallback != null) {
                    mCallback.onSelectedAsCurrency(mViewModel.getCurrencySelection());
                }
            }
        });

        // Instantiate viewModel and observe design on viewModel changes
        mViewModel = new CurrencySelectorViewModel();
        // LiveData observers need a lifecycle owner. If the context does not resolve to an
        // AppCompatActivity, no observers are attached and data passed to setData never reaches
        // the views.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        if (activity != null) {
            // Observers stop delivering when the activity is destroyed, because it is the
            // lifecycle owner.
            mViewModel.getDisplayName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mDisplayNameTextView.setText(s);
                }
            });

            mViewModel.getCurrencySymbol().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mCurrencySymbolTextView.setText(s);
                }
            });

            mViewModel.getCurrencyCode().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mCurrencyCodeTextView.setText(s);
                }
            });

            // The "default" label is shown only when the view model marks this currency as the
            // default.
            mViewModel.getIsDefault().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean b) {
                    if (b) {
                        mIsDefaultTextView.setVisibility(VISIBLE);
                    } else {
                        mIsDefaultTextView.setVisibility(GONE);
                    }
                }
            });

            // The indicator image marks the currently selected currency and is hidden for the
            // others.
            mViewModel.getIsSelected().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean b) {
                    if (b) {
                        mIsDefaultIndicatorImageView.setVisibility(VISIBLE);
                    } else {
                        mIsDefaultIndicatorImageView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Only updates the view model. The views change through the observers registered in initView.
     */
    public void setData(CurrencySelection data) {
        mViewModel.setData(data);
    }

    /**
     * Replaces any earlier callback. Passing null turns off tap handling.
     */
    public void setCallback(CurrencySelectorCallback callback) { mCallback = callback; }
}
