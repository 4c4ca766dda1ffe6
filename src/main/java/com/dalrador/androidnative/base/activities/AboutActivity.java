/*
 * Reads the app version from the package manager and everything else from the current membership's
 * community, filling one AboutInfoView row each. Each tappable row builds its intent at tap time
 * and hands it to open, which starts it only if some installed app resolves it. With no membership
 * or no community, every row except the version is hidden and setup stops early.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.AboutInfoView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.DLog;

/**
 * About the community and the app: the community's name and address, the app version, and links
 * to contact support and to read the terms of service. Rows without data stay hidden.
 */
public class AboutActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar_about_activity);
        setSupportActionBar(toolbar);

        AboutInfoView communityRow = findViewById(R.id.about_community_row);
        AboutInfoView addressRow = findViewById(R.id.about_address_row);
        AboutInfoView versionRow = findViewById(R.id.about_version_row);
        AboutInfoView supportEmailRow = findViewById(R.id.about_support_email_row);
        AboutInfoView supportPhoneRow = findViewById(R.id.about_support_phone_row);
        AboutInfoView termsRow = findViewById(R.id.about_terms_row);

        // If the package lookup fails, only the version row is hidden; the rest of the screen
        // still loads.
        try {
            versionRow.setValue(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Could not read the app version: " + e.getMessage());
            versionRow.setVisibility(View.GONE);
        }

        DalradorMembership membership = Dalrador.getMembership();
        // A missing membership is treated the same as a membership without a community.
        final Community community = membership != null ? membership.community : null;
        if (community == null) {
            communityRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            supportEmailRow.setVisibility(View.GONE);
            supportPhoneRow.setVisibility(View.GONE);
            termsRow.setVisibility(View.GONE);
            return;
        }

        showValue(communityRow, community.name);
        // Prefers the formatted address and falls back to the raw address field; if the chosen
        // value is null or empty, showValue hides the row.
        showValue(addressRow, community.getFormattedAddress() != null ? community.getFormattedAddress() : community.address);

        // Support may be absent, in which case email and phone are both null and both rows are
        // hidden.
        final String supportEmail = community.support != null ? community.support.email : null;
        showValue(supportEmailRow, supportEmail);
        // The mailto URI is built on each tap from the captured final value.
        supportEmailRow.addOnClickListener(v ->
                open(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null))));

        final String supportPhone = community.support != null ? community.support.phoneNumber : null;
        showValue(supportPhoneRow, supportPhone);
        supportPhoneRow.addOnClickListener(v ->
                open(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportPhone, null))));

        final String termsUrl = community.terms != null ? community.terms.url : null;
        // The terms row never gets a value set, only a link, so its visibility is decided here
        // rather than by showValue.
        termsRow.setVisibility(termsUrl == null || termsUrl.isEmpty() ? View.GONE : View.VISIBLE);
        termsRow.addOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl))));
    }

    /**
     * Null and empty values both hide the row instead of showing a blank value.
     */
    private static void showValue(AboutInfoView row, String value) {
        if (value == null || value.isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            row.setValue(value);
        }
    }

    /**
     * Opens a mail, phone or browser app; without one the tap does nothing.
     */
    private void open(Intent intent) {
        // resolveActivity returns null when no installed app handles the intent, and startActivity
        // would then throw ActivityNotFoundException, so this check comes first.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            DLog.w("No app can handle " + intent.getAction());
        }
    }
}
