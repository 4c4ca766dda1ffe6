/*
 * The test shows the signed-in member's own club screen, leaves the club through a confirmation
 * dialog, and then follows the empty state's button to the club search.
 */
package com.dalrador.androidnative.base.supportersclub;

import com.dalrador.androidnative.base.activities.ManageSupportersClubActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The member's own supporters club (the drawer's Manage supporters club row): leaving it, and
 * finding another.
 */
public class ManageSupportersClubTest extends SupportersClubTestCase {

    private ManageSupportersClubActivity showManage() {
        ManageSupportersClubActivity manage = show(ManageSupportersClubActivity.class, ManageSupportersClubActivity.newIntent(context));
        // settle runs right after showing, so the first check sees the loaded club.
        settle();
        return manage;
    }

    @Test
    public void aMemberLeavesTheirClubAndLooksForAnother() {
        signIn();
        ManageSupportersClubActivity manage = showManage();
        assertTrue(screenTexts(manage).contains("Leeds Reds Supporters Club"));

        click(manage, "Leave club");
        // The button and the dialog's confirm choice share one label. This second click is on the
        // dialog.
        click(latestDialog(), "Leave club");
        waitFor(() -> screenTexts(manage).contains("You are not in a supporters club"));
        // A null status means viewer 1's Leeds membership is gone from the store.
        assertEquals(null, status(LEEDS, 1));

        click(manage, "Find a supporters club");
        // Only the started intent is checked; the search screen is not opened.
        assertEquals(SupportersClubClubSearchActivity.class.getName(), startedBy(manage).getComponent().getClassName());
    }
}
