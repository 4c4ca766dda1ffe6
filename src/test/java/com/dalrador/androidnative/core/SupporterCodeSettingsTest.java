/*
 * Walks from Home's profile tab through the settings menu and the Referral code row into the
 * supporter code screen, opening each screen with the intent the previous one started. It checks
 * that the member's code from the server is shown and that tapping it copies the code to the
 * clipboard and shows a toast.
 */
package com.dalrador.androidnative.core;

import android.content.ClipboardManager;

import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.settings.AccountTestCase;
import com.dalrador.androidnative.core.activities.SupporterCodeSettingsActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Supporter code settings (the profile tab's Settings > Referral code): the signed-in member's code
 * (from the server's membership) is shown and a tap copies it.
 */
public class SupporterCodeSettingsTest extends AccountTestCase {

    @Test
    public void showsTheMembersCodeAndCopiesIt() {
        signIn();
        HomeActivity home = profileTab();
        menu(home, R.id.menu_profile_settings_item);
        SettingsActivity settingsList = show(SettingsActivity.class, startedBy(home));
        click(settingsList, "Referral code");
        SupporterCodeSettingsActivity settings = show(SupporterCodeSettingsActivity.class, startedBy(settingsList));
        // ADA-2024 is the code the server holds for the signed-in member's membership.
        assertTrue(screenTexts(settings).contains("ADA-2024"));

        click(settings, "ADA-2024");
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // The copied text is the first item of the clipboard's primary clip.
        assertEquals("ADA-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A toast confirms the copy.
        assertEquals(context.getString(R.string.supporter_codes_settings_activity_text_copied_alert_message),
                ShadowToast.getTextOfLatestToast());
    }
}
