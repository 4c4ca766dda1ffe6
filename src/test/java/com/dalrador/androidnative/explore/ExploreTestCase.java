/*
 * Builds the explore screen for Robolectric tests: showExplore hosts ExploreFragment in a plain
 * AppCompatActivity and initializes it. selectTab, viewShowing and extras let a test reach a tab,
 * a tappable view, and the item that a started screen was opened for. Every activity goes through
 * show, which records its controller so closeScreens can tear it down after the test.
 * declareScreen has to run before the tap it concerns.
 */
package com.dalrador.androidnative.explore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.explore.fragments.ExploreFragment;
import com.dalrador.stubs.Json;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The explore screen as HomeActivity's Explore tab shows it: ExploreFragment added to a host
 * activity and initialized, with finding views by text and the screens its taps start.
 */
public abstract class ExploreTestCase extends AppTestCase {

    /**
     * Controllers of every screen show built in this test, in the order they were opened;
     * closeScreens walks it backwards.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    /** The community of Ada's default membership, the one she signs in to. */
    protected int community() {
        // Reads record 1 of the memberships store as JSON and answers its community_id as an int.
        return Json.integer(server.store().get("memberships", 1), "community_id");
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    /** Closes the screens so their local broadcast receivers do not outlive the test. */
    @After
    public void closeScreens() {
        // Newest first, so a screen opened from another is destroyed before the one that opened
        // it.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    /** Adds ExploreFragment to a host and initializes it, as HomeActivity does when its tab shows. */
    protected AppCompatActivity showExplore() {
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        ExploreFragment explore = ExploreFragment.newInstance();
        // commitNow attaches the fragment and creates its view at once, so the idle below has a
        // view to lay out.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, explore).commitNow();
        // HomeActivity initializes the tab once it is selected, after the screen is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        explore.initialize();
        // Runs what initialize queued on the main looper before the host is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Shows the tab with this title, as tapping it does, and answers the tab's view. */
    protected static View selectTab(AppCompatActivity host, String title) {
        ViewPager pager = host.findViewById(R.id.explore_view_pager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            // getPageTitle answers a CharSequence, so the title is compared by content, not with
            // equals.
            if (title.contentEquals(tabs.getPageTitle(i))) {
                // false skips the scroll animation; the idle then lets the pager settle on the
                // page before its view is read.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return tabs.getItem(i).getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Makes a screen of a package not built here resolve, as it does once that package is in. */
    protected void declareScreen(String className) {
        // Registers the component under the app's own package, so a started intent that names that
        // class resolves.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName(context, className));
    }

    /** The text of all the intent's extras, to check which item a screen was opened for. */
    protected static String extras(Intent intent) {
        StringBuilder text = new StringBuilder();
        // Bundle key order is not fixed, so the values are joined one per line and callers look
        // for a fragment with contains.
        for (String key : intent.getExtras().keySet()) {
            text.append(intent.getExtras().get(key)).append('\n');
        }
        return text.toString();
    }

    /** The closest parent of the view showing the text that is of the type. */
    protected static <T extends View> T viewShowing(View root, String text, Class<T> type) {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\" in " + texts(root), view);
        // If no ancestor is of the type, the walk leaves the view tree and ends in an exception
        // instead of a result.
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return type.cast(view);
    }
}
