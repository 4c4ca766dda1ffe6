/*
 * The ticket order travels in the intent as a Gson JSON string built in newIntent and parsed back
 * in onCreate, so both ends must use the same key and type. The fragment is committed
 * synchronously, which lets the insets listener find it by container id as soon as insets arrive.
 */
package com.dalrador.androidnative.checkout.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.fragments.FeaturedRafflesRaffleEntryConfirmationFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.StoreItem;

/**
 * Full-screen confirmation after entering a featured raffle. It hosts
 * FeaturedRafflesRaffleEntryConfirmationFragment with the ticket order from "data" and passes it
 * the window insets, so the fragment's close button clears the status bar.
 */
public class FeaturedRafflesConfirmationActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context, StoreItem.RaffleTicketOrder raffleTicketOrder) {
        Intent intent = new Intent(context, FeaturedRafflesConfirmationActivity.class);
        // The order is stored as JSON text under "data", the key onCreate reads back.
        intent.putExtra("data", Dalrador.mGson.toJson(raffleTicketOrder));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_raffles_confirmation);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            StoreItem.RaffleTicketOrder raffleTicketOrder = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), StoreItem.RaffleTicketOrder.class);
            // commitNow attaches the fragment before onCreate returns, so it is already in the
            // fragment manager when the insets listener first runs.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.featured_raffles_confirmation_fragment_container,
                            FeaturedRafflesRaffleEntryConfirmationFragment.newInstance(raffleTicketOrder))
                    .commitNow();
        }

        // The listener looks the fragment up on every call instead of holding a reference, so it
        // also finds a fragment restored after recreation.
        findViewById(R.id.featured_raffles_confirmation_fragment_container).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                FeaturedRafflesRaffleEntryConfirmationFragment fragment = (FeaturedRafflesRaffleEntryConfirmationFragment)
                        getSupportFragmentManager().findFragmentById(R.id.featured_raffles_confirmation_fragment_container);
                if (fragment != null) {
                    fragment.setWindowInsets(insets);
                }
                // The fragment receives the insets, and they are returned unchanged rather than
                // consumed.
                return insets;
            }
        });
    }
}
