/*
 * Opens the verification page activity and finds its web view as the first child of the content
 * frame. It then calls the view's WebViewClient by hand with finished-page addresses. A finished
 * page without a token leaves the screen open. One with a token query value finishes the screen
 * with RESULT_OK and passes the token back as the "token" extra.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrador.androidnative.base.activities.RecaptchaWebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration's reCAPTCHA page: the token in the finished page's address goes back to the
 * registration screen.
 */
public class RecaptchaTest extends AccountTestCase {

    @Test
    public void theVerifiedPagesTokenIsReturned() {
        RecaptchaWebViewActivity screen = show(RecaptchaWebViewActivity.class, RecaptchaWebViewActivity.newIntent(context));
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.app.example/register/verification/", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.app.example/register/verification/");
        // The bare address has no token query, so the screen must keep waiting.
        assertFalse(screen.isFinishing());

        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.app.example/register/verification/?token=03AGdBq25");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The extra must hold exactly the token query value, with nothing else from the address.
        assertEquals("03AGdBq25", shadowOf(screen).getResultIntent().getStringExtra("token"));
    }
}
