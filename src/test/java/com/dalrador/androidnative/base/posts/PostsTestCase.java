/*
 * Shared helpers for the posts tests, built on CommunityContentTestCase. They capture local
 * broadcasts, open a post's detail screen, match visible texts, drive option sheets and
 * confirmation dialogs, and move Robolectric's main-looper clock. waitAdvancing joins waitFor and
 * advance, so conditions that depend on delayed messages can become true while waiting.
 */
package com.dalrador.androidnative.base.posts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The posts screens, opened as the app opens them; what the screens broadcast to the feeds, and
 * time passing for the screens that wait.
 */
public abstract class PostsTestCase extends CommunityContentTestCase {

    /** Collects the "data" of every local broadcast of the action from now on. */
    protected List<String> listen(String action) {
        // The list is returned live and fills as broadcasts arrive. The receiver is never
        // unregistered, so it keeps collecting for the rest of the test.
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only the "data" extra is kept; a broadcast without it adds null.
                received.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(action));
        return received;
    }

    /** A post with its comments, opened by id as a notification opens it. */
    protected PostDetailActivity openPost(int postId, String shown) {
        // Opens the detail screen with -1 and false as the other newIntent arguments. It returns
        // only once the expected text shows.
        PostDetailActivity detail = show(PostDetailActivity.class, PostDetailActivity.newIntent(context, postId, -1, false));
        waitFor(() -> shows(detail, shown));
        return detail;
    }

    /** Whether a visible text of the screen is this one; linkified texts end in a space. */
    protected static boolean shows(Activity activity, String text) {
        for (String shown : screenTexts(activity)) {
            // Trimming lets a linkified text with a trailing space match. Otherwise the match is
            // exact, not a substring.
            if (shown.trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the options sheet from its icon and picks the option. */
    protected static void choose(View optionsIcon, String option) {
        optionsIcon.performClick();
        click(latestDialog(), option);
    }

    protected static void confirm() {
        // The confirm label is read through the dialog's own context.
        click(latestDialog(), latestDialog().getContext().getString(R.string.action_confirm));
    }

    protected static void advance(long millis) {
        // idleFor runs every main-looper task due within the given milliseconds and moves the
        // shadow clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like waitFor, for screens that wait on delayed steps: the clock moves on while it waits. */
    protected static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first advances 50 ms, so a step posted 200 ms ahead has run by the fourth
            // check.
            advance(50);
            return condition.getAsBoolean();
        });
    }
}
