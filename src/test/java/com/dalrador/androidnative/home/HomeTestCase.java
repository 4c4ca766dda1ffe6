/*
 * Base for the Home tests. show builds each activity through its full startup with Robolectric and
 * records its controller, and closeScreens tears them all down after each test in reverse order.
 * The helpers chain: launch opens the login screen, signInThroughForm fills its form, and home and
 * switchTo build HomeActivity from the intent that would start it. assertStarted compares only an
 * intent's target class name, so extras are never checked there.
 */
package com.dalrador.androidnative.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login, registration and home screens opened as the app opens them (the launcher starts
 * LoginActivity), closed after each test, with helpers to type into their forms and to follow the
 * screens they start.
 */
public abstract class HomeTestCase extends AppTestCase {

    /**
     * Controllers of every screen a test built, in the order they were built, kept so they can be
     * destroyed afterwards.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup takes the activity through creation, start, resume and becoming visible before the
        // test touches it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Newest first, so a screen started from another one is torn down before the screen that
        // started it.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    protected static void assertStarted(Class<?> screen, Intent intent) {
        // The intent must name its component explicitly, since the class name is read from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Types into the form field's edit box, as the keyboard does. */
    protected static void type(Activity activity, int fieldId, String text) {
        EditText editText = ((FormEditText) activity.findViewById(fieldId)).getEditText();
        // Focus comes first, as it would with typing, so anything the field does when it gains
        // focus runs before the text arrives.
        editText.requestFocus();
        editText.setText(text);
    }

    /** The launcher's start: LoginActivity with its entry buttons once the visitor's community is known. */
    protected LoginActivity launch() {
        LoginActivity login = show(LoginActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context, LoginActivity.class));
        // Waiting for the Log in button means the entry buttons are on screen and the form can be
        // opened.
        waitFor(() -> find(login.getWindow().getDecorView(), "Log in") != null);
        return login;
    }

    /** Opens the sign-in form from the splash, fills it and presses the button. */
    protected static void signInThroughForm(LoginActivity login, String email, String password) {
        click(login, "Log in");
        type(login, R.id.login_form_username_form_edit_text, email);
        type(login, R.id.login_form_password_form_edit_text, password);
        click(login, "Sign in");
    }

    /** Home as LoginActivity starts it after a sign-in, once its first tab has loaded. */
    protected HomeActivity home() {
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        settle();
        return home;
    }

    /** Opens the account switcher from the profile tab's drawer and picks the account shown so. */
    protected HomeActivity switchTo(HomeActivity home, String account) {
        ((ViewPager) home.findViewById(R.id.home_fragment_container)).setCurrentItem(1);
        waitFor(() -> true);
        home.findViewById(R.id.profile_private_right_drawer_switch_accounts_row).performClick();
        Dialog sheet = latestDialog();
        waitFor(() -> find(sheet.getWindow().getDecorView(), account) != null);
        click(sheet, account);
        waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent peeked above and builds the new Home from it.
        return show(HomeActivity.class, shadowOf(home.getApplication()).getNextStartedActivity());
    }
}
