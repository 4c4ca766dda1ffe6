/*
 * Covers a member's stream list, the recorded-stream viewer and the marker screens against the
 * stub server's store. Most tests sign in, open member 1's streams, tap Matchday vlog, and show
 * the viewer from the intent that tap started. openMatchdayVlog does these steps and waits until
 * the markers have loaded. markerRow reaches a marker's row in the viewer's list so its options
 * can be used for edit or delete, whose effects are checked both in the store and on screen. The
 * viewer is also opened directly, once with a clip and once with a stream that has no recording.
 */
package com.dalrador.androidnative.base.streams;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.activities.StreamMarkerEditActivity;
import com.dalrador.androidnative.base.activities.StreamMarkerListTaggedMembershipsActivity;
import com.dalrador.androidnative.base.views.StreamMarkerView;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A member's streams with deleting one, the recorded stream viewer with its markers, and the
 * marker screens.
 */
public class StreamsTest extends StreamsTestCase {

    /** Ada's recorded stream, opened from her streams list as a tap on it opens it. */
    private RecordedStreamViewerActivity openMatchdayVlog() {
        // The list's first load is awaited with waitAdvancing, as in every test that opens this
        // list. The viewer's wait on Final whistle means the markers are in.
        Activity streams = show(MembershipStreamsActivity.class, MembershipStreamsActivity.newIntent(context, 1));
        waitAdvancing(() -> screenTexts(streams).contains("Matchday vlog"));
        click(streams, "Matchday vlog");
        RecordedStreamViewerActivity viewer = show(RecordedStreamViewerActivity.class, startedBy(streams));
        waitFor(() -> screenTexts(viewer).contains("Final whistle"));
        return viewer;
    }

    private static StreamMarkerView markerRow(Activity viewer, int position) {
        // The markers live in a RecyclerView nested inside the viewer's recycler layout, found by
        // core's id.
        RecyclerView markers = ((View) viewer.findViewById(R.id.recorded_stream_viewer_markers_recycler_layout))
                .findViewById(com.dalrador.androidnative.core.R.id.recycler_layout_recycler_view);
        // getChildAt counts attached row views, which follow the markers' order while the list is
        // unscrolled: here 0 is Kick-off and 1 is Final whistle. The child must be a
        // StreamMarkerView, or the cast fails.
        return (StreamMarkerView) markers.getChildAt(position);
    }

    @Test
    public void aMembersRecordedStreamPlaysWithItsMarkers() {
        signIn();
        Activity streams = show(MembershipStreamsActivity.class, MembershipStreamsActivity.newIntent(context, 1));
        waitAdvancing(() -> screenTexts(streams).containsAll(List.of("Matchday vlog", "Training ground tour")));
        // Kit launch, also seeded, stays out of member 1's list.
        assertFalse(screenTexts(streams).contains("Kit launch"));

        click(streams, "Matchday vlog");
        RecordedStreamViewerActivity viewer = show(RecordedStreamViewerActivity.class, startedBy(streams));
        // Each marker shows its title with its time, and the tagged count reads 2 members.
        waitFor(() -> screenTexts(viewer).containsAll(List.of("Kick-off", "01:30", "Final whistle", "25:00")));
        assertTrue(screenTexts(viewer).containsAll(List.of("A day at the ground, gates to final whistle.", "Ada Lovelace", "2 members")));
    }

    @Test
    public void aMemberDeletesTheirStreamFromItsOptions() {
        signIn();
        Activity streams = show(MembershipStreamsActivity.class, MembershipStreamsActivity.newIntent(context, 1));
        waitAdvancing(() -> screenTexts(streams).contains("Matchday vlog"));
        View row = find(streams.getWindow().getDecorView(), "Matchday vlog");
        // The climb stops at the StreamView row that holds the title, and that row's options offer
        // Delete.
        while (!(row instanceof StreamView)) {
            row = (View) row.getParent();
        }
        choose(row.findViewById(R.id.stream_view_content_options), context.getString(R.string.common__delete__button_title));
        click(latestDialog(), context.getString(R.string.action_confirm));

        waitFor(() -> !screenTexts(streams).contains("Matchday vlog"));
        assertTrue(screenTexts(streams).contains("Training ground tour"));
        // Deleting the stream removes its record along with every marker that points at stream
        // 601.
        assertNull(server.store().get("streams", 601));
        assertEquals(0, server.store().count("stream_markers", m -> Json.is(m, "stream_id", 601)));
    }

    @Test
    public void aClipPlaysWithoutMarkers() {
        signIn();
        // The clip is built with the app's Gson from a title, a description and an HLS URL only.
        // The viewer keeps it open and hides the marker list.
        StreamClip clip = Dalrador.mGson.fromJson("{\"title\": \"Winning goal\", \"description\": \"From the matchday vlog.\","
                + " \"urls\": {\"hls\": \"https://video.example/clips/9/index.m3u8\"}}", StreamClip.class);
        RecordedStreamViewerActivity viewer = show(RecordedStreamViewerActivity.class, RecordedStreamViewerActivity.newIntent(context, clip));

        assertTrue(screenTexts(viewer).containsAll(List.of("Winning goal", "From the matchday vlog.")));
        assertEquals(View.GONE, viewer.findViewById(R.id.recorded_stream_viewer_markers_recycler_layout).getVisibility());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void aStreamWithoutRecordingShowsTheMessageAndCloses() {
        signIn();
        // The stream has no recording URLs, so the viewer shows the not-available toast and is
        // already finishing once shown.
        Stream stream = Dalrador.mGson.fromJson("{\"id\": 699, \"title\": \"Dressing room cam\", \"author\": {\"id\": 1}}", Stream.class);
        RecordedStreamViewerActivity viewer = show(RecordedStreamViewerActivity.class, RecordedStreamViewerActivity.newIntent(context, stream));

        assertTrue(viewer.isFinishing());
        assertEquals(context.getString(R.string.recorded_stream_viewer__not_available_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMembersTaggedInAMarkerAreListed() {
        signIn();
        RecordedStreamViewerActivity viewer = openMatchdayVlog();
        // The tagged count opens the list of members tagged in the marker, and Ada is not listed.
        click(viewer, "2 members");

        Activity tagged = show(StreamMarkerListTaggedMembershipsActivity.class, startedBy(viewer));
        waitFor(() -> screenTexts(tagged).containsAll(List.of("Ben Okafor", "Cara Nolan")));
        assertFalse(screenTexts(tagged).contains("Ada Lovelace"));
    }

    @Test
    public void anEditedMarkerIsSavedAndShownInTheViewer() {
        signIn();
        RecordedStreamViewerActivity viewer = openMatchdayVlog();
        choose(markerRow(viewer, 0).findViewById(R.id.stream_marker_content_options),
                context.getString(R.string.streams__broadcaster__stream_marker__edit_button_title));

        StreamMarkerEditActivity edit = show(StreamMarkerEditActivity.class, startedBy(viewer));
        ((FormEditText) edit.findViewById(R.id.stream_marker_edit_title_input)).setText("Teams walk out");
        // Saving goes through the edit screen's menu. The screen finishes once marker 601 holds
        // the new title, and the viewer then shows that title in place of Kick-off.
        menu(edit, R.id.menu_stream_marker_edit_activity_save_menu_item);
        waitFor(edit::isFinishing);

        assertEquals("Teams walk out", Json.str(server.store().get("stream_markers", 601), "title"));
        waitFor(() -> screenTexts(viewer).contains("Teams walk out"));
        assertFalse(screenTexts(viewer).contains("Kick-off"));
    }

    @Test
    public void aMarkerWithoutTitleIsNotSaved() {
        signIn();
        RecordedStreamViewerActivity viewer = openMatchdayVlog();
        choose(markerRow(viewer, 0).findViewById(R.id.stream_marker_content_options),
                context.getString(R.string.streams__broadcaster__stream_marker__edit_button_title));

        StreamMarkerEditActivity edit = show(StreamMarkerEditActivity.class, startedBy(viewer));
        ((FormEditText) edit.findViewById(R.id.stream_marker_edit_title_input)).setText("  ");
        // A title of only spaces counts as empty: the form shows the required error and stays
        // open, and marker 601 keeps Kick-off.
        menu(edit, R.id.menu_stream_marker_edit_activity_save_menu_item);
        settle();

        assertFalse(edit.isFinishing());
        assertTrue(screenTexts(edit).contains(context.getString(com.dalrador.androidnative.core.R.string.form_edit_text__required)));
        assertEquals("Kick-off", Json.str(server.store().get("stream_markers", 601), "title"));
    }

    @Test
    public void aDeletedMarkerLeavesTheViewer() {
        signIn();
        RecordedStreamViewerActivity viewer = openMatchdayVlog();
        choose(markerRow(viewer, 1).findViewById(R.id.stream_marker_content_options),
                context.getString(R.string.streams__broadcaster__stream_marker__delete_button_title));
        // Row 1 is Final whistle, marker 602. After confirming, it leaves both the screen and the
        // store, and the success toast shows.
        click(latestDialog(), context.getString(R.string.action_confirm));

        waitFor(() -> !screenTexts(viewer).contains("Final whistle"));
        assertNull(server.store().get("stream_markers", 602));
        assertEquals(context.getString(R.string.streams__broadcaster__stream_marker__delete_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherMembersMarkersOfferNoOptions() {
        // Signed in as Ben, the viewer of Ada's stream hides the options icon on her markers.
        signIn("ben@example.com", "dalrador-ben");
        RecordedStreamViewerActivity viewer = openMatchdayVlog();

        assertEquals(View.GONE, markerRow(viewer, 0).findViewById(R.id.stream_marker_content_options).getVisibility());
    }
}
