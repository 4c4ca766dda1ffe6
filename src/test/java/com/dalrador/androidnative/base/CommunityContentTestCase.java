/*
 * Adds screen bookkeeping and navigation helpers on top of the shared app test case for the
 * community content tests. Every screen opened through show is recorded, then torn down after the
 * test, newest first, so later screens close before the ones that started them.
 * openGroupFromDrawer and menu build on show to reach screens the way a user does.
 */
package com.dalrador.androidnative.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.base.activities.GroupsSearchActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;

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

    /**
     * Controllers of every screen opened in the current test, oldest first. closeScreens reads the
     * list back to front.
     */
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
        // Newest first, so each screen is destroyed before the one beneath it, as leaving a back
        // stack would do.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    /** The group's page, opened from Home's drawer through the groups list. */
    protected GroupDetailActivity openGroupFromDrawer(String name) {
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        settle();
        // Each step opens the next screen from the intent the previous one fired. The wait for the
        // group name keeps the click from missing a list that is still loading.
        home.findViewById(R.id.left_nav_drawer_community_section_groups_row).performClick();
        GroupsSearchActivity groups = show(GroupsSearchActivity.class, startedBy(home));
        waitFor(() -> screenTexts(groups).contains(name));
        click(groups, name);
        return show(GroupDetailActivity.class, startedBy(groups));
    }

    /** Picks the item from the screen's options menu. */
    protected static void menu(Activity activity, int itemId) {
        // clickMenuItem returns false when nothing handled the id, so a missing item fails here.
        // Idling the main looper afterwards runs the work the click posted.
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
