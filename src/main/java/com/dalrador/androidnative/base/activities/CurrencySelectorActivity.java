/*
 * Wraps a currency picker fragment with a save action. The fragment holds the choice; saving reads
 * it, stores it as the preferred currency, broadcasts the change and closes the screen.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.CurrencySelectorFragment;
import com.dalrador.androidnative.base.models.CurrencySelection;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.util.LocaleUtils;

/**
 * Hosts CurrencySelectorFragment. Saving keeps the picked currency as the member's preferred store
 * currency and tells other screens that the membership's settings changed.
 */
public class CurrencySelectorActivity extends BaseDalradorActivity {

    private CurrencySelectorFragment mCurrencySelectorFragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, CurrencySelectorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_selector);

        Toolbar toolbar = findViewById(R.id.toolbar_currency_selector_activity);
        setSupportActionBar(toolbar);

        // Looked up by id after setContentView and then initialized. The cast assumes the layout
        // places a CurrencySelectorFragment under that id.
        mCurrencySelectorFragment = (CurrencySelectorFragment) getSupportFragmentManager().findFragmentById(R.id.currency_selector_fragment);
        mCurrencySelectorFragment.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_currency_selector_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveSelectedCurrency();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSelectedCurrency() {
        CurrencySelection selectedCurrency = mCurrencySelectorFragment.getSelectedCurrency();
        // With no selection, nothing is stored or broadcast and no result is set, so the caller
        // sees a cancel. With a selection the result is RESULT_OK. The screen closes in both
        // cases.
        if (selectedCurrency != null) {
            LocaleUtils.setPreferredCurrency(this, selectedCurrency.currencyCode);
            // The broadcast carries no data, so receivers must read the preferred currency again
            // themselves.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dalrador.membership.info.updated"));
            setResult(RESULT_OK);
        }
        finish();
    }
}
