/*
 * Stream screen tests share this base, which adds two helpers to the community-content ones: one
 * picks an entry from an options sheet, and one waits while moving the paused main-looper clock.
 */
package com.dalrador.androidnative.base.streams;

import android.os.Looper;
import android.view.View;

import com.dalrador.androidnative.base.CommunityContentTestCase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stream screens: picking from their option sheets, and time passing for the screens that wait
 * on delayed steps.
 */
public abstract class StreamsTestCase extends CommunityContentTestCase {

    /** Opens the options sheet from its icon and picks the option. */
    protected static void choose(View optionsIcon, String option) {
        // The icon's tap opens the sheet. The option is then clicked in the newest dialog, so the
        // sheet must open before this returns.
        optionsIcon.performClick();
        click(latestDialog(), option);
    }

    /** Like waitFor, for screens that wait on delayed steps: the clock moves on while it waits. */
    protected static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock 50 ms before checking. A step posted 200 ms
            // ahead therefore runs after about four polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
