/*
 * Drives one end-to-end path through the brand's host sign-in and its Home screen, using the stub
 * server and the show, click, waitFor and startedBy helpers inherited from HomeTestCase. Each
 * screen is built from the intent the screen before it started, so the steps must run in
 * navigation order. If an assertion on one intent fails, none of the later screens is shown.
 */
package com.dalrador.androidnative.brands.liverpool;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;
import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.home.HomeTestCase;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.liverpoolfc.lfcnowapp.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Liverpool brand (app id com.dalrador.liverpool) from the start: the host app's sign-in opens
 * Home, whose menu drawer has the supporters clubs row beside the groups row.
 */
@RunWith(BrandTestRunner.class)
public class LiverpoolHomeTest extends HomeTestCase {

    @Test
    public void theDrawerOpensTheSupportersClubs() {
        LoginActivity host = show(LoginActivity.class, new Intent(context, LoginActivity.class));
        // The host sign-in form is reached by position, not by id. The content view's first child
        // holds the email field and then the password field, so reordering that layout would break
        // these casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(EMAIL);
        ((EditText) form.getChildAt(1)).setText(PASSWORD);
        click(host, "Sign in");
        // Sign-in finishes asynchronously, so the test polls until the host has queued its next
        // activity before reading that intent.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = startedBy(host);
        assertStarted(HomeActivity.class, started);

        HomeActivity home = show(HomeActivity.class, started);
        // The drawer rows are read only after settle, so the visibility checks see Home after its
        // start-up work rather than its first layout.
        settle();
        View clubsRow = home.findViewById(R.id.left_nav_drawer_community_section_supporters_club_row);
        assertEquals(View.VISIBLE, home.findViewById(R.id.left_nav_drawer_community_section_groups_row).getVisibility());
        assertEquals(View.VISIBLE, clubsRow.getVisibility());
        // Clicking the clubs row starts the club search from Home, and startedBy reads that intent
        // from the Home activity.
        clubsRow.performClick();
        Intent clubs = startedBy(home);
        assertStarted(SupportersClubClubSearchActivity.class, clubs);
        SupportersClubClubSearchActivity search = show(SupportersClubClubSearchActivity.class, clubs);
        // Both club names come from the stub server, so this wait passes only after the search
        // screen has loaded and shown both entries.
        waitFor(() -> screenTexts(search).containsAll(List.of("Harrogate Kop", "Leeds Reds Supporters Club")));
    }
}
