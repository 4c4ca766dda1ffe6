/*
 * Checks the broadcaster's management of viewers for one live stream, with several parties
 * involved. Membership 2 opens its own stream, two members join by the stream key, and the
 * broadcaster mutes one viewer from the viewers tab and unmutes them from the muted tab. Each step
 * is checked in three places: the sheet's texts, the stream_mutes rows in the store, and the
 * muting messages that the muted member's connection receives. rowOptions, sheet and mutedList
 * locate views inside the bottom-sheet dialog and its child fragments.
 */
package com.dalrador.androidnative.streaming;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.streaming.activities.StreamViewerActivity;
import com.dalrador.androidnative.streaming.fragments.StreamMutedViewersListFragment;
import com.dalrador.androidnative.streaming.views.StreamingMembershipRowView;
import com.dalrador.stubs.Json;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Managing the viewers of one's own live stream: the viewers and muted lists, muting and unmuting
 * from a viewer's options.
 */
public class ManageStreamViewersTest extends StreamingTestCase {

    /**
     * The stream used throughout; mutes() counts only rows for this stream.
     */
    private static final int STREAM = 701;

    /** Taps the options icon of the viewer's row. */
    private static void rowOptions(View root, String name) {
        // Climbs from the name's text view to the enclosing row view, because the options icon
        // belongs to the row and not to the text. The name must lie inside such a row.
        ViewParent row = find(root, name).getParent();
        while (!(row instanceof StreamingMembershipRowView)) {
            row = row.getParent();
        }
        ((View) row).findViewById(R.id.streaming_membersip_row_view_options_icon).performClick();
    }

    /**
     * The viewers sheet is a dialog, so its views are searched from the window's decor view and
     * not from the activity.
     */
    private static View sheet(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * The muted list is a child fragment of the sheet tagged "stream_viewers_bottom_sheet". The
     * test fails with an AssertionError if no child page is a StreamMutedViewersListFragment.
     */
    private static Fragment mutedList(AppCompatActivity viewer) {
        Fragment sheet = viewer.getSupportFragmentManager().findFragmentByTag("stream_viewers_bottom_sheet");
        for (Fragment page : sheet.getChildFragmentManager().getFragments()) {
            if (page instanceof StreamMutedViewersListFragment) {
                return page;
            }
        }
        throw new AssertionError("no muted list");
    }

    /**
     * Counts mute rows for one member on STREAM. For example, mutes(3) is 1 while membership 3 is
     * muted and 0 after the unmute.
     */
    private int mutes(int membershipId) {
        return server.store().count("stream_mutes", m -> Json.is(m, "stream_id", STREAM) && Json.is(m, "membership_id", membershipId));
    }

    @Test
    public void theBroadcasterMutesAViewerFromTheViewersListAndUnmutesThemFromTheMutedList() {
        // The broadcaster signs in and reaches the stream through their own streams list
        // (membership 2), as in the app.
        signIn(BEN, BEN_PASSWORD);
        Activity streams = show(MembershipStreamsActivity.class, MembershipStreamsActivity.newIntent(context, 2));
        waitAdvancing(() -> screenTexts(streams).contains("Warm-up from the stands"));
        click(streams, "Warm-up from the stands");
        StreamViewerActivity viewer = show(StreamViewerActivity.class, startedBy(streams));
        // Two members join with the stream's key. Only the second is kept, because the test
        // follows the muting messages sent to it.
        new Member(EMAIL, PASSWORD, "live-701-ben");
        Member cara = new Member(CARA, CARA_PASSWORD, "live-701-ben");
        TextView count = viewer.findViewById(R.id.stream_viewer_viewer_count_text);
        // The viewer count reads "2" only after both members have joined, so the sheet opened next
        // lists both of them.
        waitAdvancing(() -> count.getText().toString().equals("2"));

        viewer.findViewById(R.id.stream_viewer_viewer_count_container).performClick();
        Dialog viewers = latestDialog();
        waitAdvancing(() -> texts(sheet(viewers)).containsAll(List.of("Ada Lovelace", "Cara Nolan")));
        TabLayout tabs = sheet(viewers).findViewById(R.id.manage_stream_viewers_tab_layout);
        assertEquals(2, tabs.getTabCount());

        rowOptions(sheet(viewers), "Cara Nolan");
        // Two clicks: the first picks Mute in the row's options, the second confirms it in the
        // dialog that follows.
        click(latestDialog(), "Mute");
        click(latestDialog(), "Mute");
        // The snackbar shows once the server has answered, for a short while only.
        waitAdvancing(() -> texts(sheet(viewers)).contains("The viewer was muted."));
        // One row for membership 3 means the mute was stored once. The muted member's connection
        // must also receive a message with "muted":true.
        assertEquals(1, mutes(3));
        waitAdvancing(() -> cara.mutings.size() == 1);
        assertTrue(cara.mutings.get(0).contains("\"muted\":true"));

        tabs.getTabAt(1).select();
        View muted = mutedList(viewer).getView();
        // Equality, not contains, so the muted tab must hold exactly that one row and nothing
        // else.
        waitAdvancing(() -> texts(muted).equals(List.of("Cara Nolan", "Supporter")));
        rowOptions(muted, "Cara Nolan");
        click(latestDialog(), "Unmute");
        click(latestDialog(), "Unmute");
        waitAdvancing(() -> mutes(3) == 0);
        // The second message received is the unmute, so it no longer carries "muted":true.
        waitAdvancing(() -> cara.mutings.size() == 2);
        assertFalse(cara.mutings.get(1).contains("\"muted\":true"));
        waitAdvancing(() -> texts(muted).contains("Nobody is muted."));

        sheet(viewers).findViewById(R.id.manage_stream_viewers_close_icon).performClick();
        View countContainer = viewer.findViewById(R.id.stream_viewer_viewer_count_container);
        // Closing must both dismiss the sheet and bring the count container back visible at full
        // alpha, so the wait covers all three conditions.
        waitAdvancing(() -> !viewers.isShowing() && countContainer.getVisibility() == View.VISIBLE && countContainer.getAlpha() == 1f);
    }
}
