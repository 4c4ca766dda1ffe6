/*
 * Opens MembershipListActivity through its newIntent for each kind of list and checks what its
 * recycler shows once the stub server has answered. Each test signs in first, then polls the
 * list's texts with advanceUntil, which moves the looper clock so that delayed posts run as well
 * as plain ones. The search tests type into the CustomSearchBar's EditText and wait for a row to
 * drop out. The last test closes the screen before its failing answer arrives.
 */
package com.dalrador.androidnative.base;

import android.os.Looper;
import android.view.View;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Followers, following and event attendees, opened as the profile and event screens open them.
 */
public class MembershipListActivityTest extends AppTestCase {

    @Test
    public void followersOfAMember() {
        signIn();
        // Member 1's followers: both seeded names must appear, and the FOLLOWERS type must set the
        // followers title on the action bar.
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 1, MembershipActivityTypes.FOLLOWERS, -1));

        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).containsAll(List.of("Ben Okafor", "Cara Nolan")));
        assertEquals(a.getString(com.dalrador.androidnative.core.R.string.title_activity_membership_followers),
                a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void attendeesOfAnEventSearch() {
        signIn();
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 301, MembershipActivityTypes.ATTENDEES, -1));
        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).containsAll(List.of("Ada Lovelace", "Ben Okafor", "Dan Reyes")));

        ((CustomSearchBar) a.findViewById(R.id.memberships_search_bar)).getEditText().setText("okafor");
        // The lowercase query "okafor" still keeps Ben Okafor. The wait ends once Ada Lovelace
        // drops out, and the section header must then read the plural string for a count of 1.
        advanceUntil(() -> !texts(list).contains("Ada Lovelace"));
        assertTrue(texts(list).contains("Ben Okafor"));
        assertTrue(texts(a.findViewById(R.id.memberships_search_list_search_section_header)).contains(
                a.getResources().getQuantityString(com.dalrador.androidnative.core.R.plurals.events_results_count, 1, 1)));
    }

    @Test
    public void selectableFollowingHasNoSearchBar() {
        signIn();
        // The seven-argument newIntent opens member 1's following list in its selectable form.
        // Cara Nolan is listed but Ben Okafor is not, and the search bar is GONE.
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 1, MembershipActivityTypes.FOLLOWING, -1, false, false, true));

        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).contains("Cara Nolan"));
        assertFalse(texts(list).contains("Ben Okafor"));
        assertEquals(View.GONE, a.findViewById(R.id.memberships_search_bar).getVisibility());
    }

    @Test
    public void memberWithoutFollowersSeesTheEmptyState() {
        signIn();
        // Member 302 has no followers, so the list area shows the no-content title and a refresh
        // button instead of rows.
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 302, MembershipActivityTypes.FOLLOWERS, -1));

        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).contains(a.getString(com.dalrador.androidnative.core.R.string.followers_no_content_title)));
        assertTrue(texts(list).contains(a.getString(com.dalrador.androidnative.core.R.string.common__refresh__button_title)));
    }

    @Test
    public void likesOfAPost() {
        signIn();
        // With the LIKES type, id 1 names a post. Its likers are Ada Lovelace and Cara Nolan but
        // not Ben Okafor, and the title switches to the like-list title.
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 1, MembershipActivityTypes.LIKES, -1));

        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).containsAll(List.of("Ada Lovelace", "Cara Nolan")));
        assertFalse(texts(list).contains("Ben Okafor"));
        assertEquals(a.getString(com.dalrador.androidnative.core.R.string.title_activity_like_list),
                a.getSupportActionBar().getTitle().toString());
    }

    /** Text typed while the attendees search is still waiting for its answer is searched next. */
    @Test
    public void typingOnWhileASearchIsAnsweredSearchesTheNewText() {
        signIn();
        MembershipListActivity a = open(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 301, MembershipActivityTypes.ATTENDEES, -1));
        View list = a.findViewById(R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(list).contains("Ben Okafor"));
        // settle lets the first load finish, so the only request in flight later is the "okafor"
        // search.
        settle();

        CustomSearchBar bar = a.findViewById(R.id.memberships_search_bar);
        bar.getEditText().setText("okafor");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the search for "okafor" is sent
        // This text is typed while the "okafor" answer is still pending. If the app dropped it,
        // the list would stay on the okafor result with Ben Okafor, and advanceUntil would fail
        // after its 30 seconds.
        bar.getEditText().setText("lovelace");
        advanceUntil(() -> !texts(list).contains("Ben Okafor"));
        assertTrue(texts(list).contains("Ada Lovelace"));
    }

    @Test
    public void followersFailingAfterTheScreenIsClosedCloseItQuietly() {
        // Member 999 does not exist, so the followers request fails, and the screen is set up and
        // destroyed before that failure is answered.
        signIn();
        synchronized (server.store()) { // the list's answer waits until the screen is closed
            ActivityController<MembershipListActivity> screen = Robolectric.buildActivity(MembershipListActivity.class,
                    MembershipListActivity.newIntent(context, 999, MembershipActivityTypes.FOLLOWERS, -1)).setup(); // no such member
            screen.pause().stop().destroy();
        }
        // settle runs the main looper until the failing answer has been handled. The test has no
        // assertion: it passes as long as handling that answer on the destroyed screen throws
        // nothing.
        settle();
    }
}
