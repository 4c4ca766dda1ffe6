/*
 * Drives the club details screen against the test server's seeded data for a signed-in user, then
 * checks what it shows. Each test signs in and opens the screen, with an intent built from a club
 * object or from a bare club id. It waits for the server's answers to appear, then asserts on the
 * visible texts or on the membership status the server stored. Two tests cover the lifecycle:
 * recreating the screen, and tearing it down while its answers are held back.
 */
package com.dalrador.androidnative.base.supportersclub;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A supporters club's page: what its members see, and joining an open club or asking to join a
 * closed one.
 */
public class ClubDetailsTest extends SupportersClubTestCase {

    private SupportersClubClubDetailsActivity open(int clubId) {
        // The second argument to club, 1, is the same number the join tests later pass to status
        // when they check the stored membership.
        return showLaidOut(SupportersClubClubDetailsActivity.class, SupportersClubClubDetailsActivity.newIntent(context, club(clubId, 1)));
    }

    @Test
    public void aMemberSeesTheClubsAnnouncementsAndComingEvents() {
        signIn();
        SupportersClubClubDetailsActivity details = open(LEEDS);
        // The checks below run only once both an announcement and an event are on screen, so an
        // absence asserted afterwards is not just content still loading.
        waitFor(() -> screenTexts(details).contains("Tickets for the derby") && screenTexts(details).contains("Coach to the derby"));
        assertTrue(screenTexts(details).contains("New meeting place"));
        assertTrue(screenTexts(details).contains("Season launch night"));
        // An older announcement stays hidden, and a member is offered no join button.
        assertFalse(screenTexts(details).contains("Last season's awards"));
        assertFalse(screenTexts(details).contains("Join club"));
    }

    @Test
    public void aClubOpenedByItsIdAloneShowsItsActivity() {
        signIn();
        // The intent carries only the id here, so the club's name asserted below cannot have come
        // from a club object in the intent.
        SupportersClubClubDetailsActivity details = showLaidOut(SupportersClubClubDetailsActivity.class, SupportersClubClubDetailsActivity.newIntent(context, LEEDS));
        waitFor(() -> screenTexts(details).contains("Tickets for the derby") && screenTexts(details).contains("Coach to the derby"));
        assertTrue(screenTexts(details).contains("Leeds Reds Supporters Club"));
    }

    @Test
    public void aTurnedScreenShowsTheClubsActivityAgain() {
        signIn();
        SupportersClubClubDetailsActivity details = open(LEEDS);
        waitFor(() -> screenTexts(details).contains("Tickets for the derby"));

        // The same text must be on screen again after recreate before the test ends.
        details.recreate();
        waitFor(() -> screenTexts(details).contains("Tickets for the derby"));
    }

    @Test
    public void leavingTheClubBeforeItHasLoadedClosesItQuietly() {
        signIn();
        synchronized (server.store()) { // the club's answers wait until the screen is closed
            ActivityController<SupportersClubClubDetailsActivity> screen = Robolectric.buildActivity(SupportersClubClubDetailsActivity.class,
                    SupportersClubClubDetailsActivity.newIntent(context, club(LEEDS, 1))).setup();
            // The screen is destroyed while the lock is still held, so no held answer reaches it
            // before it closes.
            screen.pause().stop().destroy();
        }
        // Releasing the lock lets the held answers run. With no assertion, the test fails only if
        // handling them on the destroyed screen throws.
        settle();
    }

    @Test
    public void joiningAnOpenClubShowsItsActivity() {
        signIn();
        SupportersClubClubDetailsActivity details = open(HARROGATE);
        waitFor(() -> screenTexts(details).contains("Harrogate Kop"));

        click(details, "Join club");
        // The members-only notice going away shows that the join took effect on screen. The
        // server's stored status is then checked on its own.
        waitFor(() -> !screenTexts(details).contains("Only members can see this club's activity."));
        assertEquals("member", status(HARROGATE, 1));
        assertFalse(screenTexts(details).contains("Join club"));
    }

    @Test
    public void aClosedClubTakesARequestInstead() {
        signIn();
        SupportersClubClubDetailsActivity details = open(YORK);
        waitFor(() -> screenTexts(details).contains("York Reds"));

        click(details, "Join club");
        // A closed club only records the request, so the members-only notice stays in place.
        waitFor(() -> screenTexts(details).contains("Request sent"));
        assertEquals("requested", status(YORK, 1));
        assertTrue(screenTexts(details).contains("Only members can see this club's activity."));
    }
}
