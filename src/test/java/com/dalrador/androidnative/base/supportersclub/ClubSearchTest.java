/*
 * The test opens the club search screen as viewer 1 and waits for the seeded clubs to be listed.
 * It then either opens one club's details from the intent the tap started, or types a query and
 * checks the list narrows.
 */
package com.dalrador.androidnative.base.supportersclub;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;

import android.os.Looper;
import android.widget.EditText;

import com.dalrador.androidnative.base.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a supporters club and opening it.
 */
public class ClubSearchTest extends SupportersClubTestCase {

    @Test
    public void clubsAreListedAndOneOpens() {
        signIn();
        SupportersClubClubSearchActivity search = show(SupportersClubClubSearchActivity.class, SupportersClubClubSearchActivity.newIntent(context));
        waitFor(() -> screenTexts(search).contains("Harrogate Kop"));
        assertTrue(screenTexts(search).contains("Leeds Reds Supporters Club"));

        click(search, "Harrogate Kop");
        // Viewer 1 is not a Harrogate member, so the details show the members-only notice next to
        // the club's location.
        SupportersClubClubDetailsActivity details = showLaidOut(SupportersClubClubDetailsActivity.class, startedBy(search));
        waitFor(() -> screenTexts(details).contains("St Michael's Lane, Leeds LS6 3BR, UK"));
        assertTrue(screenTexts(details).contains("Only members can see this club's activity."));
    }

    @Test
    public void aSearchListsTheClubsThatMatch() {
        signIn();
        SupportersClubClubSearchActivity search = show(SupportersClubClubSearchActivity.class, SupportersClubClubSearchActivity.newIntent(context));
        waitFor(() -> screenTexts(search).contains("Harrogate Kop"));

        ((EditText) search.findViewById(R.id.custom_search_bar_edit_text)).setText("york");
        // The clock moves 200 ms after typing, so a search the text change posted with a delay
        // gets to run. The list is then polled for the narrowed result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> !screenTexts(search).contains("Harrogate Kop"));
        assertTrue(screenTexts(search).contains("York Reds"));
        // A query turns the list into search results, headed as such.
        assertTrue(screenTexts(search).contains("Search results"));
    }
}
