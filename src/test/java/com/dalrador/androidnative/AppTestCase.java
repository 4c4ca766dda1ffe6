package com.dalrador.androidnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.stubs.ApiServer;
import com.securepreferences.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets a fresh stub API server (seeded from stubs/data), the app
 * pointed at it through the dalrador.server setting, and helpers to sign in and to wait for the
 * app's network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String EMAIL = "ada@example.com";
    public static final String PASSWORD = "dalrador-demo";

    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = ApiServer.start();
        System.setProperty("dalrador.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        Dalrador.setMembership(null);
        Dalrador.setUsingAsMember();
        Dalrador.setSessionId(Headers.of());
        Request.setOAuthAccessHeader(null);
        server.stop();
    }

    /** Signs in through LoginUtils as the login screen does and keeps the default membership. */
    protected void signIn(String email, String password) {
        final String[] result = new String[1];
        LoginUtils.attemptLogin(context, Endpoints.Companion.loginOauth(), email, password, -1,
                new OAuthInterface() {
                    @Override
                    public void onOAuthLoginSuccess(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onOAuthLoginFailure(String response, int status) {
                        result[0] = "";
                    }
                }, new SecurePreferences(context));
        waitFor(() -> result[0] != null);
        assertTrue("sign-in failed", !result[0].isEmpty());
        Dalrador.setMembership(LoginUtils.getDefaultMembership(result[0]));
    }

    protected void signIn() {
        signIn(EMAIL, PASSWORD);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
