/*
 * Gives forum tests their entry points. openForums starts the forums screen by its explicit intent
 * and waits for the list. openForum taps a forum there and builds the discussions screen from the
 * intent that tap started. Every screen is built through show, so closeScreens can destroy it
 * after the test, newest first.
 */
package com.dalrador.androidnative.forums;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity;
import com.dalrador.androidnative.forums.activities.ForumsActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forum screens opened the way the app opens them (the drawer's ForumsActivity, a forum row's
 * ForumDiscussionsActivity), and finding and tapping views by their text.
 */
public abstract class ForumTestCase extends AppTestCase {

    /**
     * Controllers in the order they were opened; closeScreens destroys them from the end.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    /**
     * Opens the screen and closes it after the test, so its local broadcast receivers (registered
     * with the process-wide LocalBroadcastManager) do not outlive it into the next test.
     */
    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Reverse order, so a screen is destroyed before the one that started it.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    /** Runs what the main looper has scheduled within the next ms (the screens defer some work). */
    protected static void idleFor(long ms) {
        // Advances the looper clock by ms and runs what falls due; with 0, it runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** ForumsActivity as the drawer and the More screen start it, once its forums are shown. */
    protected ForumsActivity openForums() {
        // Fails at once if the forums module is not loaded, not later on a screen that never
        // fills.
        assertTrue(ModuleUtils.isModuleLoaded(context, ModuleTypes.FORUMS));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.FORUMS_ACTIVITY));
        ForumsActivity forums = show(ForumsActivity.class, intent);
        // Runs the screen's deferred work before polling for the forum names.
        idleFor(100);
        waitFor(() -> screenTexts(forums).contains("General Chat"));
        return forums;
    }

    /** The discussions of the forum tapped in the forums list. */
    protected ForumDiscussionsActivity openForum(String name) {
        ForumsActivity forums = openForums();
        click(forums, name);
        ForumDiscussionsActivity discussions = show(ForumDiscussionsActivity.class, startedBy(forums));
        // More than four texts is taken as the discussions having loaded.
        waitFor(() -> screenTexts(discussions).size() > 4);
        return discussions;
    }

    /** Picks the item from the screen's options menu. */
    protected static void menu(Activity activity, int itemId) {
        // clickMenuItem answers false when the item is absent or not handled, so a wrong id fails
        // here.
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        // Runs what the click posted, such as starting a screen or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
