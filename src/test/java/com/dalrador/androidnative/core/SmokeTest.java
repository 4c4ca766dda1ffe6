package com.dalrador.androidnative.core;

import android.app.Activity;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.*;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
    @Test
    public void screens() {
        signIn();
        Activity a = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false));
        waitFor(() -> screenTexts(a).size() > 3);
        System.out.println("DRIVE " + screenTexts(a));
        Activity s = open(SubscriptionSelectActivity.class, SubscriptionSelectActivity.newIntent(context));
        waitFor(() -> screenTexts(s).size() > 3);
        System.out.println("SUBS " + screenTexts(s));
        Activity c = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        System.out.println("GALLERY " + screenTexts(c));
    }
}
