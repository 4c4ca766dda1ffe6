/*
 * Opens activities through Robolectric controllers and keeps each controller so an @After method
 * can take every screen down, whatever the test did. Tests call show for each screen they need.
 * profileTab, menu and confirmDialog drive the home screen, options menus and the app's own alert
 * dialog, and each idles the main looper so posted work has run before the test checks results.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.home.activities.HomeActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account and settings screens opened as the app opens them, closed after each test, with
 * helpers to find and tap views by their text.
 */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * Every controller that show builds, in the order the screens were opened; only closeScreens
     * reads it.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity, so the returned screen is ready for
        // clicks; its controller is kept so the screen is closed after the test.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Walks backwards so the newest screen is paused, stopped and destroyed first, the way a
        // back stack would close them.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    /** Home as the sign-in opens it, on the member's profile tab once its drawer has the private rows. */
    protected HomeActivity profileTab() {
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        settle();
        ((ViewPager) home.findViewById(R.id.home_fragment_container)).setCurrentItem(1);
        // Index 1 passed to the pager above is taken as the profile page; this returns only once
        // its drawer's private layout reports VISIBLE.
        waitFor(() -> home.findViewById(R.id.profile_right_drawer_private_layout).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Picks the item from the screen's options menu (some screens report it as not handled). */
    protected static void menu(Activity activity, int itemId) {
        // The result of clickMenuItem is not asserted, since some screens return false even when
        // they act on the item; idling afterwards runs whatever the click posted.
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the app's own alert dialog (CustomAlertDialogBuilder) shown last. */
    protected static void confirmDialog() {
        // The first idle lets a posted dialog appear before the latest one is fetched; the idle
        // after the click runs the confirm handler's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // performClick returns true only when the view has a click listener, so this also checks
        // that the confirm frame is wired.
        assertTrue(dialog.findViewById(R.id.custom_alert_dialog_confirm_button_frame_layout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
