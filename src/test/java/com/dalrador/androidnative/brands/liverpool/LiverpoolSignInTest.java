package com.dalrador.androidnative.brands.liverpool;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.drundstore.StoreTestCase;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;
import com.dalrador.stubs.Json;
import com.liverpoolfc.lfcnowapp.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Liverpool brand (app id com.dalrador.liverpool, here the demo community's app): a visitor
 * asked to sign in before entering a featured raffle goes to the host app's sign-in, which brings
 * them back to the raffles signed in.
 */
@RunWith(BrandTestRunner.class)
public class LiverpoolSignInTest extends StoreTestCase {

    @Test
    public void aVisitorSignsInThroughTheHostAppAndReturnsToTheRaffles() {
        server.store().update("communities", 101, Json.obj("app_id", "com.dalrador.liverpool"));
        signInAsVisitor();
        FeaturedRafflesActivity featured = open(FeaturedRafflesActivity.class, FeaturedRafflesActivity.newIntent(context));
        waitFor(() -> screenTexts(featured).contains("Signed Ball Raffle"));
        click(featured, "Enter raffle");
        click(latestDialog(), "Sign in");

        Intent signIn = shadowOf(featured).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity host = open(LoginActivity.class, signIn);
        ViewGroup form = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(EMAIL);
        ((EditText) form.getChildAt(1)).setText(PASSWORD);
        click(host, "Sign in");

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(FeaturedRafflesActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());
        assertEquals(1, Dalrador.getMembershipId());
    }
}
