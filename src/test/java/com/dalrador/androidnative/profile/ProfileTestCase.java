/*
 * Opens activities through the full Robolectric lifecycle for profile tests and records each
 * controller so that the After hook tears them down once the test ends. It also provides helpers
 * that read the intent of the screen the app started last, edit the permissions of membership 1 in
 * the store, and click an options menu item and then drain the main looper. show and closeScreens
 * share mScreens: each show adds to it, and closeScreens walks it.
 */
package com.dalrador.androidnative.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens opened as the app opens them and closed after each test, with helpers for
 * the screen a tap starts and for options menu items.
 */
public abstract class ProfileTestCase extends AppTestCase {

    /**
     * Controllers are kept in the order the screens were opened; closeScreens relies on that
     * order.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the activity has its views when it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Walks from the newest screen to the oldest, so each screen is destroyed before the one
        // it was opened from, as a back stack unwinds.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    /** The screen the app started last from any activity. */
    protected Intent started() {
        // getNextStartedActivity removes the intent from the queue. Each call therefore returns
        // the next start, and a second call for a single start fails the assertion.
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Gives Ada (membership 1) these permissions on the server; takes effect at the next sign-in. */
    protected void grant(String... permissions) {
        // Starts from the stored permissions and adds to them, so permissions already held are
        // kept; names already present are set to true.
        JsonObject granted = Json.child(server.store().get("memberships", 1), "permissions");
        for (String permission : permissions) {
            granted.addProperty(permission, true);
        }
        server.store().update("memberships", 1, Json.obj("permissions", granted));
    }

    protected static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Runs the work the click posted, so the menu action's effects are visible when this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
