package com.dalrador.androidnative;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.SubscriptionSelectActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here, against the stub API server: signs in as a seeded
 * member, opens screens, prints each screen's visible texts and writes a PNG of it to target/start/.
 * Run with `mvn -q test -Dtest=AppStart -Dtests.redirect=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws IOException {
        signIn();
        show("drive", open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false)));
        show("subscriptions", open(SubscriptionSelectActivity.class, SubscriptionSelectActivity.newIntent(context)));
    }

    private void show(String name, Activity activity) throws IOException {
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + String.join(" | ", screenTexts(activity)));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.out", "target/start"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + file);
    }
}
