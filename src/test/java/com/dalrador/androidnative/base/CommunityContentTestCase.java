package com.dalrador.androidnative.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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

    /** Picks the item from the screen's options menu. */
    protected static void menu(Activity activity, int itemId) {
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
