/*
 * Builds a menu of rows: most open their own screen, two launch the store screens through
 * NavUtils, and sign-out asks for confirmation before calling the inherited logout. The store rows
 * are shown or hidden once, at the end of onCreate, from the current membership and the loaded
 * modules. Nothing here holds state between calls.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.SupporterCodeSettingsActivity;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.ListItemView;

/**
 * The signed-in member's settings: account information, e-mail and password, supporter code,
 * notifications, blocked members, payment methods and currency for the store, the about page, and
 * signing out.
 */
public class SettingsActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar_settings_activity);
        // The toolbar becomes the action bar so the menu and title sit in it.
        setSupportActionBar(toolbar);

        // Inside the lambdas, this is the activity, used both as the Context and to start the next
        // screen.
        findViewById(R.id.settings_account_information_row).setOnClickListener(v ->
                startActivity(AccountInformationActivity.newIntent(this)));

        findViewById(R.id.settings_email_row).setOnClickListener(v ->
                startActivity(LoginUpdateEmailActivity.newIntent(this)));

        findViewById(R.id.settings_password_row).setOnClickListener(v ->
                startActivity(LoginUpdatePasswordActivity.newIntent(this)));

        findViewById(R.id.settings_supporter_code_row).setOnClickListener(v ->
                startActivity(SupporterCodeSettingsActivity.newIntent(this)));

        findViewById(R.id.settings_notifications_row).setOnClickListener(v ->
                startActivity(NotificationSettingsActivity.newIntent(this)));

        findViewById(R.id.settings_blocked_users_row).setOnClickListener(v ->
                startActivity(BlockedUsersActivity.newIntent(this)));

        // The store screens are opened through NavUtils rather than a local newIntent.
        findViewById(R.id.settings_payment_methods_row).setOnClickListener(v ->
                NavUtils.Base.launchPaymentMethodsActivity(this));

        findViewById(R.id.settings_currency_row).setOnClickListener(v ->
                NavUtils.Base.launchCurrencySelectorActivity(this));

        findViewById(R.id.settings_about_row).setOnClickListener(v ->
                startActivity(AboutActivity.newIntent(this)));

        // The dialog stands between the tap and logout; cancelling it leaves the member signed in.
        findViewById(R.id.settings_logout_row).setOnClickListener(v ->
                AlertDialogsHelper.showLogoutAlertDialog(this, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // logout is inherited from BaseDalradorActivity.
                        logout();
                    }
                }));

        // Runs after the listeners are set; a hidden row keeps its listener but cannot be tapped.
        setStoreRowsVisibility();
    }

    /**
     * Payment methods and currency only matter for the store: they show when the checkout module
     * is loaded and the community has the store, and currency only when there is a choice.
     */
    private void setStoreRowsVisibility() {
        // A null membership or community makes hasStore false, so both store rows are hidden.
        DalradorMembership membership = Dalrador.getMembership();
        boolean hasStore = membership != null && membership.community != null
                && membership.community.hasFeature(FeatureTypes.STORE)
                && ModuleUtils.isModuleLoaded(this, ModuleTypes.CHECKOUT);
        // Only evaluated when hasStore is true, so membership.community is non-null here; one
        // currency hides the row and two or more show it.
        boolean hasCurrencyChoice = hasStore && membership.community.currencies != null
                && membership.community.currencies.length > 1;

        ListItemView paymentMethodsRow = findViewById(R.id.settings_payment_methods_row);
        ListItemView currencyRow = findViewById(R.id.settings_currency_row);
        // GONE rather than INVISIBLE, so hidden rows take no space in the list.
        paymentMethodsRow.setVisibility(hasStore ? View.VISIBLE : View.GONE);
        currencyRow.setVisibility(hasCurrencyChoice ? View.VISIBLE : View.GONE);
    }
}
