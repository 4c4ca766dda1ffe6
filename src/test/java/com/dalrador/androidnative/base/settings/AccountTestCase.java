package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.R;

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

    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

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

    protected static Intent startedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Picks the item from the screen's options menu (some screens report it as not handled). */
    protected static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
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

    /** Confirms the app's own alert dialog (CustomAlertDialogBuilder) shown last. */
    protected static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.findViewById(R.id.custom_alert_dialog_confirm_button_frame_layout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
