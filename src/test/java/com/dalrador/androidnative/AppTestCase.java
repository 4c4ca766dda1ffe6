package com.dalrador.androidnative;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.stubs.ApiServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.securepreferences.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets a fresh stub API server (seeded from stubs/data), the app
 * pointed at it through the dalrador.server setting, Firebase started as at process start, and
 * helpers to sign in, to wait for the app's network answers on the main looper, and to read and
 * tap what a screen or dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String EMAIL = "ada@example.com";
    public static final String PASSWORD = "dalrador-demo";

    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // Material's SnackbarManager is a static singleton: a snackbar of an earlier test, whose
        // window is gone, would stay "current" and hold back every later one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        server = ApiServer.start();
        System.setProperty("dalrador.server", server.url());
        context = RuntimeEnvironment.getApplication();
        startFirebase();
    }

    /**
     * Starts Firebase as a new process does: the manifest's FirebaseInitProvider (which Robolectric
     * does not start by itself) initializes the default FirebaseApp. Firebase's apps and
     * FirebaseInstanceId's token store live in statics that would otherwise carry the first test's
     * Application into every later test.
     */
    private static void startFirebase() throws IllegalAccessException {
        FirebaseApp.clearInstancesForTest();
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    @After
    public void stopServer() throws InterruptedException {
        // The test's windows go with it: a window left open is laid out again, without end, when a
        // later test's looper runs.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(window, true);
        }
        Dalrador.setMembership(null);
        Dalrador.setUsingAsMember();
        Dalrador.setSessionId(Headers.of());
        Request.setOAuthAccessHeader(null);
        server.stop();
        // The requests still in flight fail now. Their answers go to this test's main looper,
        // which is cleared after it, instead of being handled in the next test.
        long end = System.currentTimeMillis() + 30000;
        while (Request.client.dispatcher().runningCallsCount() + Request.client.dispatcher().queuedCallsCount() > 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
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
        long end = System.currentTimeMillis() + 30000;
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

    /** As waitFor, with the looper's clock moving on, so that delayed posts run too. */
    protected static void advanceUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * As advanceUntil, drawing the activity's window at each step, as the animations that run on
     * drawing (a drawer sliding in, a pager's slide) need.
     */
    protected static void drawUntil(Activity activity, BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        advanceUntil(() -> {
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until no request is in flight and every answer has been handled on the main looper,
     * including the requests those answers send.
     */
    protected static void settle() {
        BooleanSupplier idle = () -> Request.client.dispatcher().runningCallsCount() == 0 && Request.client.dispatcher().queuedCallsCount() == 0;
        do {
            waitFor(idle);
        } while (!idle.getAsBoolean());
    }

    /** What a pull on the layout does: it calls its refresh listener. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The intent the activity started last (waiting for it when it starts from a callback). */
    protected static Intent startedBy(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the visible view showing exactly this text, or the closest parent that listens for taps. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\" in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view as a finger does: a touch at its centre, dispatched through the activity's
     * window, so that whatever lies on top of the view takes it (performClick skips that).
     */
    protected static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** The visible TextView under the view that shows exactly this text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last (an AlertDialog, a DialogFragment's dialog ...). */
    protected static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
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
