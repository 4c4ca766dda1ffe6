package com.dalrador.androidnative.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.request.Request;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens of the polls, albums, check-ins, tags, announcements and leaderboards, opened as the app
 * opens them, and finding and tapping their views by text.
 */
public abstract class CommunityContentTestCase extends AppTestCase {

    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    /**
     * Opens the screen and closes it after the test, so the local broadcast receivers it
     * registers do not outlive it into the next test.
     */
    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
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

    protected static Intent startedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Picks the item from the screen's options menu. */
    protected static void menu(Activity activity, int itemId) {
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view showing exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the closest parent that takes taps. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }
}
