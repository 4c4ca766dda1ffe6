/*
 * Clicks each settings row by its label and checks that the launched intent names the expected
 * activity and resolves against the manifest. It then checks the about page's texts and that its
 * terms link starts a view intent for the terms address. A browser resolve entry is registered
 * first so that the view intent has an app to go to.
 */
package com.dalrador.androidnative.base.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalrador.androidnative.base.activities.AboutActivity;
import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.BlockedUsersActivity;
import com.dalrador.androidnative.base.activities.CurrencySelectorActivity;
import com.dalrador.androidnative.base.activities.LoginUpdateEmailActivity;
import com.dalrador.androidnative.base.activities.LoginUpdatePasswordActivity;
import com.dalrador.androidnative.base.activities.NotificationSettingsActivity;
import com.dalrador.androidnative.base.activities.PaymentMethodsActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.core.util.NavUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen (a profile's More > Settings) and the about page.
 */
public class SettingsTest extends AccountTestCase {

    @Test
    public void eachSettingsRowOpensItsScreen() {
        signIn();
        SettingsActivity settings = show(SettingsActivity.class, SettingsActivity.newIntent(context));
        // Pairs of a row label and the activity class that its click must start.
        Object[][] rows = {
                {"Account information", AccountInformationActivity.class},
                {"Email address", LoginUpdateEmailActivity.class},
                {"Password", LoginUpdatePasswordActivity.class},
                {"Notifications", NotificationSettingsActivity.class},
                {"Blocked members", BlockedUsersActivity.class},
                {"Payment methods", PaymentMethodsActivity.class},
                {"Currency", CurrencySelectorActivity.class},
                {"About", AboutActivity.class},
        };
        for (Object[] row : rows) {
            click(settings, (String) row[0]);
            Intent intent = startedBy(settings);
            // Compares exact class names, so the row must target that activity itself.
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // resolveActivity returns null when no declared activity matches, so a row that points
            // at an undeclared screen fails here.
            assertNotNull(row[0] + " is not in the manifest", context.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void aboutShowsTheCommunityAndOpensItsTerms() {
        signIn();
        AboutActivity about = show(AboutActivity.class, NavUtils.Base.getAboutActivityIntent(context));
        List<String> texts = screenTexts(about);
        assertTrue(texts.contains("Dalrador Demo"));
        assertTrue(texts.contains("1 Stadium Way, Leeds"));
        assertTrue(texts.contains("Email support"));

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/page/terms/"));
        // A resolve entry for a made-up browser package is registered for this exact view intent,
        // so the about page finds an app that can open the terms address.
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new android.content.pm.ActivityInfo();
        browserApp.activityInfo.packageName = "com.example.browser";
        browserApp.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(browser, browserApp);

        click(about, "Terms of service");
        // Only the data is compared: the started intent must carry the terms address, whatever
        // component or flags it has.
        assertEquals(browser.getData(), startedBy(about).getData());
    }
}
