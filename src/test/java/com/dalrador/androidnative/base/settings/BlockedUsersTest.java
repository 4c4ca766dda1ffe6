/*
 * Signs in as the default member, opens the blocked list, and unblocks one entry through its row
 * button and the confirm dialog. It then checks both the screen and the stub server's blocks
 * store. A second member with no blocks sees only the empty-list text.
 */
package com.dalrador.androidnative.base.settings;

import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.BlockedUsersActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings > Blocked members: the list and unblocking one of them.
 */
public class BlockedUsersTest extends AccountTestCase {

    @Test
    public void aBlockedMemberIsUnblocked() {
        signIn();
        BlockedUsersActivity screen = show(BlockedUsersActivity.class, BlockedUsersActivity.newIntent(context));
        waitFor(() -> screenTexts(screen).contains("Cara Nolan"));
        assertTrue(screenTexts(screen).contains("Demo Kit Shop"));

        // The name label's parent is taken as the row, so the remove button found belongs to that
        // entry and not to the first row.
        View row = (View) find(screen.getWindow().getDecorView(), "Cara Nolan").getParent();
        row.findViewById(R.id.blocked_user_remove_button).performClick();
        confirmDialog();
        waitFor(() -> !screenTexts(screen).contains("Cara Nolan"));
        assertTrue(screenTexts(screen).contains("Demo Kit Shop"));
        // No block row may remain for the pair checked here (membership 1, blocked 3), while the
        // other entry is still listed.
        assertEquals(0, server.store().count("blocks", b -> Json.is(b, "membership_id", 1) && Json.is(b, "blocked_id", 3)));
    }

    @Test
    public void anotherMemberHasBlockedNobody() {
        signIn("ben@example.com", "dalrador-ben");
        BlockedUsersActivity screen = show(BlockedUsersActivity.class, BlockedUsersActivity.newIntent(context));
        waitFor(() -> screenTexts(screen).contains("You have not blocked anyone."));
        assertFalse(screenTexts(screen).contains("Cara Nolan"));
    }
}
