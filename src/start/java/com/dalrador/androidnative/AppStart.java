/*
 * Drives a full start of the app on a shared AppTestCase base: it opens the login screen, fills
 * and submits the sign-in form, follows the started Home activity and dumps each step. Each step
 * waits on the main looper for the screen's texts or the next started activity before going on.
 */
package com.dalrador.androidnative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, against the stub API server: launches
 * LoginActivity as the launcher does, signs in as the seeded member through the form (typing into
 * the fields and pressing the button), lands on Home, prints each screen's visible texts and writes
 * a PNG of it to target/start/.
 * Run with `mvn -q test -Dtest=AppStart -Dtests.redirect=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws IOException {
        // Built like the launcher's intent, so LoginActivity sees ACTION_MAIN with
        // CATEGORY_LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, LoginActivity.class);
        LoginActivity login = open(LoginActivity.class, launch);
        // The "Log in" text must be visible before it is clicked; click fails when nothing shows
        // it.
        waitFor(() -> find(login.getWindow().getDecorView(), "Log in") != null);
        show("login", login);

        // Pressing "Log in" brings up the form whose fields are typed into next.
        click(login, "Log in");
        type(login, R.id.login_form_username_form_edit_text, EMAIL);
        type(login, R.id.login_form_password_form_edit_text, PASSWORD);
        show("sign-in form", login);

        click(login, "Sign in");
        // Sign-in answers asynchronously, so the test waits until the login screen has started its
        // next activity. getNextStartedActivity then takes that intent off the queue.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = open(HomeActivity.class, shadowOf(login).getNextStartedActivity());
        // Waits until Home shows more than eight texts before the screenshot is taken.
        waitFor(() -> screenTexts(home).size() > 8);
        show("home", home);
    }

    /** Types the text into the form field's edit box, as the keyboard does. */
    private static void type(Activity activity, int fieldId, String text) {
        // FormEditText wraps the EditText, so the inner box is the one that receives the text.
        EditText editText = ((FormEditText) activity.findViewById(fieldId)).getEditText();
        editText.requestFocus();
        editText.setText(text);
    }

    private void show(String name, Activity activity) throws IOException {
        // The condition is already true, so this only idles the main looper once, running whatever
        // is pending before the screen is read.
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + String.join(" | ", screenTexts(activity)));
        // The bitmap takes the decor view's laid-out size, so the screen must have been laid out;
        // a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The "start.out" system property overrides the output folder, and mkdirs creates it when
        // it is missing.
        File file = new File(System.getProperty("start.out", "target/start"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + file);
    }
}
