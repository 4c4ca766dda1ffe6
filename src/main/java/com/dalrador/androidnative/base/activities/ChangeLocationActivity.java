/*
 * Fetches the selectable countries, shows them as selector rows with the member's current country
 * marked, and posts the chosen country's code. The overlay loader covers both requests. After a
 * successful update, the returned Membership replaces the inner membership of the cached
 * DalradorMembership. A local "com.dalrador.membership.info.updated" broadcast is then sent, and
 * the activity returns RESULT_OK and finishes. On either failure the response is logged, a long
 * toast is shown and the loader is hidden, leaving the screen as it was.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.SimpleSelectorRow;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Lets the member change the country they are in, which decides what the store offers them (for
 * example which raffles they may enter). Picking a country saves it and returns RESULT_OK.
 */
public class ChangeLocationActivity extends BaseDalradorActivity {

    private LinearLayout mCountriesContainer;
    private OverlayLoader mOverlayLoader;

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeLocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);

        Toolbar toolbar = findViewById(R.id.toolbar_change_location_activity);
        setSupportActionBar(toolbar);

        mCountriesContainer = findViewById(R.id.change_location_countries_container);
        mOverlayLoader = findViewById(R.id.change_location_overlay_loader);

        // Countries are requested once, when the screen is created.
        getCountries();
    }

    private void getCountries() {
        mOverlayLoader.show();
        Request.get(this, Endpoints.Companion.getCheckoutCountries(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The loader is hidden before rendering so the new rows are not covered.
                mOverlayLoader.hide();
                // The response is parsed as a bare JSON array of SelectorItem.
                renderCountries(Dalrador.mGson.fromJson(response, SelectorItem[].class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("onFailure for getCountries: " + response);
                Toast.makeText(ChangeLocationActivity.this, R.string.change_location__get_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    private void renderCountries(SelectorItem[] countries) {
        // Read once before the loop; it is null when no membership is cached, which leaves every
        // row unselected.
        String currentCountry = getCurrentCountry();
        // Clearing first keeps a second render from adding duplicate rows.
        mCountriesContainer.removeAllViews();
        for (SelectorItem country : countries) {
            SimpleSelectorRow row = new SimpleSelectorRow(this);
            row.setData(country);
            // The comparison ignores case, so "gb" matches "GB"; a country with a null code is
            // never marked.
            row.setIsSelected(country.code != null && country.code.equalsIgnoreCase(currentCountry));
            // Tapping any row, including the one already marked, posts an update.
            row.setItemSelectedListener(item -> updateLocation(item));
            mCountriesContainer.addView(row);
        }
    }

    private String getCurrentCountry() {
        DalradorMembership membership = Dalrador.getMembership();
        return membership != null && membership.membership != null ? membership.membership.country : null;
    }

    private void updateLocation(SelectorItem country) {
        mOverlayLoader.show();
        // The request body carries only the chosen country's code, under "country".
        HashMap<String, Object> params = new HashMap<>();
        params.put("country", country.code);
        Request.post(this, Endpoints.Companion.updateUserLocale(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DalradorMembership dalradorMembership = Dalrador.getMembership();
                // With no cached membership the response is not stored, but the broadcast,
                // RESULT_OK and finish still follow.
                if (dalradorMembership != null) {
                    // Only the inner membership is replaced; the rest of the cached object is kept
                    // and saved back through setMembership.
                    dalradorMembership.membership = Dalrador.mGson.fromJson(response, Membership.class);
                    Dalrador.setMembership(dalradorMembership);
                }
                LocalBroadcastManager.getInstance(ChangeLocationActivity.this)
                        .sendBroadcast(new Intent("com.dalrador.membership.info.updated"));
                // RESULT_OK tells the caller the country changed; leaving without a pick keeps
                // Android's default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("onFailure for updateLocation: " + response);
                Toast.makeText(ChangeLocationActivity.this, R.string.change_location__update_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }
}
