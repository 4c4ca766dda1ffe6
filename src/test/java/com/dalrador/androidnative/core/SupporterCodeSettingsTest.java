package com.dalrador.androidnative.core;

import android.content.ClipboardManager;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.SupporterCodeSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Supporter code settings: the signed-in member's code (from the server's membership) is shown and
 * a tap copies it.
 */
public class SupporterCodeSettingsTest extends AppTestCase {

    @Test
    public void showsTheMembersCodeAndCopiesIt() {
        signIn();
        SupporterCodeSettingsActivity settings = open(SupporterCodeSettingsActivity.class, SupporterCodeSettingsActivity.newIntent(context));
        assertTrue(screenTexts(settings).contains("ADA-2024"));

        click(settings, "ADA-2024");
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("ADA-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.supporter_codes_settings_activity_text_copied_alert_message),
                ShadowToast.getTextOfLatestToast());
    }
}
