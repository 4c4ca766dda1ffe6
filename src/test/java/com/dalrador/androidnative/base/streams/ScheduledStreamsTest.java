/*
 * Runs the scheduled streams screens against the stub server with a live WorkManager. Before each
 * test, WorkManager's singletons are reset and its initializer is run again. Tests open a list,
 * then drive the schedule form through its date and time pickers, its video picker and its create
 * menu item. For a new video the form finishes at once and the upload worker stores the stream
 * later, once connect() has reported a validated network. The list then shows the upload's note.
 * Results between screens are fed back by hand with receiveResult, as in the row, category and
 * stream-in tests.
 */
package com.dalrador.androidnative.base.streams;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduleStreamActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamStreamInChoiceActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsCategoryListActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduledStreamStreamInChoiceFragment;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.WorkManagerHelper;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scheduled streams: the lists, scheduling a video (uploaded by the worker), editing and deleting a
 * scheduled stream, and the category and stream-in choices.
 */
public class ScheduledStreamsTest extends StreamsTestCase {

    /**
     * Starts WorkManager as the manifest's WorkManagerInitializer does at process start (Robolectric
     * starts no provider by itself). Its instance lives in statics that would otherwise keep the
     * first test's Application and database for every later test.
     */
    @Before
    public void startWorkManager() throws ReflectiveOperationException {
        // These are private static fields of WorkManagerImpl. If they were renamed,
        // getDeclaredField would throw NoSuchFieldException, which this method declares.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Creating the initializer provider runs its onCreate, which initialises WorkManager with
        // this test's Application now that the statics are empty.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
    }

    /** The signed-in member's own scheduled streams, as the profile's "more" page opens them. */
    private ScheduledStreamsListActivity openMyScheduledStreams(String shown) {
        // The last argument is the membership whose streams are listed. Passing -1 there opens the
        // community's list instead, as the second test does.
        ScheduledStreamsListActivity list = show(ScheduledStreamsListActivity.class,
                ScheduledStreamsListActivity.newIntent(context, null, -1, Dalrador.getMembershipId()));
        // Waiting for a known title means the rows have loaded, so callers can read or tap the
        // list straight away.
        waitFor(() -> screenTexts(list).contains(shown));
        return list;
    }

    /** Opens the options of the row showing the title and picks the option. */
    private static void rowOption(Activity list, String title, String option) {
        // find returns the title's text view. Climbing parents to the first ScheduledStreamsView
        // reaches the row that owns it, so the more icon found next is that row's. If the title is
        // not inside such a row, the cast throws when getParent reaches a parent that is not a
        // View.
        View row = find(list.getWindow().getDecorView(), title);
        while (!(row instanceof ScheduledStreamsView)) {
            row = (View) row.getParent();
        }
        choose(row.findViewById(R.id.scheduled_stream_row_view_more_icon_appcompat_image_view), option);
    }

    /** Picks the date (days from today) and time in the form's pickers, as a user does. */
    private static void pickDateTime(Activity form, int daysFromToday, int hour) {
        form.findViewById(R.id.schedule_stream_date_time_row).performClick();
        // Calendar.getInstance uses the device's local time, and add rolls the month and year as
        // needed. For example, -1 day on the first of a month gives the last day of the month
        // before.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so it is passed on unchanged. The
        // minute is always 0.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A video from the gallery, handed back as the media gallery returns its choice. */
    private void pickVideo(Activity form) throws IOException {
        File file = new File(context.getCacheDir(), "build-up.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4096 zero bytes give the file a non-zero length for the media content built below.
            out.write(new byte[4096]);
        }
        // The extension mapping is added so that the mp4 name resolves to a video type when
        // MimeTypeMap is asked.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        form.findViewById(R.id.schedule_stream_file_upload_video_selector_container).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The choice is built the way the gallery returns it: a list of CursorMediaContent,
        // serialised with the app's Gson under the data extra. The 95000 here becomes the stored
        // duration 95 in the worker test.
        CursorMediaContent video = new CursorMediaContent(1, "video/mp4", Uri.fromFile(file), file.length(),
                95000, 1, "Camera", 0, "build-up.mp4");
        Intent picked = new Intent().putExtra("data", Dalrador.mGson.toJson(List.of(video)));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, picked);
    }

    /** A validated network, which the upload worker waits for. */
    private void connect() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The active network is given the internet and validated capabilities. Without them, the
        // upload worker waits and the list's finished note never appears.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private ScheduleStreamActivity openScheduleForm(ScheduledStreamsListActivity list) {
        // The list's menu handler answers false even when it opens the form.
        shadowOf(list).clickMenuItem(R.id.menu_scheduled_streams_schedule_stream_menu_item);
        // The form is launched from the intent that the list recorded when its menu item was
        // clicked.
        return show(ScheduleStreamActivity.class, startedBy(list));
    }

    private static void title(Activity form, String title) {
        ((FormEditText) form.findViewById(R.id.schedule_stream_title_input)).setText(title);
    }

    private JsonObject streamTitled(String title) {
        // Returns the first stream with exactly this title, or null if there is none. The
        // refused-upload test relies on the null.
        return server.store().first("streams", s -> Json.is(s, "title", title));
    }

    @Test
    public void myScheduledStreamsAreListed() {
        signIn();
        Activity list = openMyScheduledStreams("Q&A with the coach");

        // The member's list shows its section heading, the member's own streams and who they post
        // as. The two seeded titles checked next are left out of it.
        assertTrue(screenTexts(list).containsAll(List.of("UPCOMING", "Away day preview", "Posting as Ada Lovelace")));
        assertFalse(screenTexts(list).contains("Season launch"));
        assertFalse(screenTexts(list).contains("Postponed podcast"));
    }

    @Test
    public void theCommunityScheduledStreamsAreListedForTheCommunity() {
        signIn();
        // With -1 as the membership, the list shows the community's streams and leaves out the
        // member's own.
        Activity list = show(ScheduledStreamsListActivity.class, ScheduledStreamsListActivity.newIntent(context, null, -1, -1));
        waitFor(() -> screenTexts(list).contains("Season launch"));

        assertFalse(screenTexts(list).contains("Q&A with the coach"));
    }

    @Test
    public void streamsAreGroupedByTheDayTheyStart() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One day is 86,400,000 ms, and the product is a long. So an offset of 20 days,
        // 1,728,000,000 ms, is computed in long arithmetic.
        long day = 24 * 3600 * 1000L;
        String[][] starts = {{"Warm-down chat", "-1"}, {"Midweek mailbag", "3"}, {"Summer tour", "20"}};
        for (String[] start : starts) {
            // Each stream starts at now plus its offset in days, written as a UTC ISO string, so
            // the grouping depends on the clock when the test runs.
            server.store().create("streams", Json.obj("community_id", 101, "author_id", 1, "group_id", null, "title", start[0],
                    "timestamp", 1717000000, "is_scheduled", true, "duration", 600, "scheduled_timezone", "UTC",
                    "scheduled_start", iso.format(new Date(System.currentTimeMillis() + Integer.parseInt(start[1]) * day))));
        }
        signIn();
        Activity list = openMyScheduledStreams("Summer tour");

        List<String> texts = screenTexts(list);
        // indexOf gives screen order. Each heading comes before its stream, and each stream before
        // the next heading. A start one day back is listed under the today heading, 3 days ahead
        // under this week, and 20 days ahead under upcoming.
        assertTrue(texts.indexOf("LIVE TODAY") < texts.indexOf("Warm-down chat"));
        assertTrue(texts.indexOf("Warm-down chat") < texts.indexOf("LIVE THIS WEEK"));
        assertTrue(texts.indexOf("LIVE THIS WEEK") < texts.indexOf("Midweek mailbag"));
        assertTrue(texts.indexOf("Midweek mailbag") < texts.indexOf("UPCOMING"));
        assertTrue(texts.indexOf("UPCOMING") < texts.indexOf("Summer tour"));
    }

    @Test
    public void aScheduledVideoIsUploadedByTheWorker() throws IOException {
        // The network is made validated before anything is queued, so the worker can run as soon
        // as it is enqueued.
        connect();
        signIn();
        ScheduledStreamsListActivity list = openMyScheduledStreams("Q&A with the coach");
        ScheduleStreamActivity form = openScheduleForm(list);
        pickVideo(form);
        assertTrue(screenTexts(form).contains("build-up.mp4"));
        title(form, "Matchday build-up");
        pickDateTime(form, 1, 18);
        // The form reports the picked time as accepted before create is pressed.
        waitFor(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_success_title)));

        menu(form, R.id.menu_schedule_stream_fragment_create_menu_item);
        // Create finishes the form at once. The upload then runs in the worker, and the list
        // behind shows its finished note.
        assertTrue(form.isFinishing());
        waitAdvancing(() -> screenTexts(list).contains(context.getString(R.string.scheduled_streams__uploading_view__finished_note_title)));

        JsonObject stream = streamTitled("Matchday build-up");
        assertEquals("build-up.mp4", Json.str(stream, "file_name"));
        // The picked media's 95000 is stored as 95, so the duration is converted from milliseconds
        // to seconds.
        assertEquals(95, Json.integer(stream, "duration"));
        assertTrue(Json.bool(stream, "is_scheduled"));
    }

    @Test
    public void scheduleWithoutVideoOrTimeShowsTheMessagesAndQueuesNothing() throws Exception {
        signIn();
        ScheduleStreamActivity form = openScheduleForm(openMyScheduledStreams("Q&A with the coach"));
        title(form, "Matchday build-up");
        // Without a video or a time, create shows a message, keeps the form open and enqueues no
        // work under the upload tag.
        menu(form, R.id.menu_schedule_stream_fragment_create_menu_item);

        waitAdvancing(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__please_select_video_title)));
        assertFalse(form.isFinishing());
        assertFalse(WorkManagerHelper.isUploadWorkerRunning(context));
        // get() blocks on the future of work infos, which is why the test declares Exception.
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag(WorkManagerHelper.getUploadScheduledStreamsTag()).get().isEmpty());
    }

    @Test
    public void aTooLongTitleIsCalledTooLong() {
        signIn();
        ScheduleStreamActivity form = openScheduleForm(openMyScheduledStreams("Q&A with the coach"));
        // This title is 55 characters long. The message is formatted with that length and the
        // limit of 50.
        String tooLong = "Matchday build-up with the team news and your questions";
        title(form, tooLong);
        menu(form, R.id.menu_schedule_stream_fragment_create_menu_item);

        waitAdvancing(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__title_too_long_title, tooLong.length(), 50)));
    }

    @Test
    public void aTimeInThePastIsRefused() throws IOException {
        signIn();
        ScheduleStreamActivity form = openScheduleForm(openMyScheduledStreams("Q&A with the coach"));
        pickVideo(form);
        // A start of yesterday at 18:00 fails the form's time check, which shows the failure note.
        pickDateTime(form, -1, 18);

        waitFor(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_failure_title)));
    }

    @Test
    public void anUploadTheServerRefusesIsShownAsFailed() throws IOException {
        connect();
        signIn();
        ScheduledStreamsListActivity list = openMyScheduledStreams("Q&A with the coach");
        ScheduleStreamActivity form = openScheduleForm(list);
        pickVideo(form);
        title(form, "Matchday build-up");
        pickDateTime(form, 1, 18);
        waitFor(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_success_title)));
        // The community's slot is taken after the check passed.
        server.store().create("streams", Json.obj("community_id", 101, "author_id", null, "group_id", null, "title", "Press conference",
                "timestamp", 1717000000, "is_scheduled", true, "duration", 3600, "scheduled_timezone", "UTC",
                "scheduled_start", tomorrowAtSix()));
        // The form's check passed before the clashing stream existed, so the refusal comes from
        // the server at upload time. The list shows the failure, and no stream with the title is
        // stored.
        menu(form, R.id.menu_schedule_stream_fragment_create_menu_item);

        waitAdvancing(() -> screenTexts(list).contains(context.getString(R.string.scheduled_streams__uploading_view__upload_failed_unable_to_proceed_message)));
        assertNull(streamTitled("Matchday build-up"));
    }

    /** Tomorrow at 18:00 on the device, the start the form picked, as the server keeps starts. */
    private static String tomorrowAtSix() {
        // The same instant that pickDateTime(form, 1, 18) picks: tomorrow's date at 18:00:00 on
        // the device clock, formatted in UTC. For a device at UTC+2 it is written as 16:00:00Z.
        // The milliseconds are left as they are, and the format drops them.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        start.set(Calendar.HOUR_OF_DAY, 18);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(start.getTime());
    }

    @Test
    public void anEditedScheduledStreamIsSavedAndShownInTheList() {
        signIn();
        ScheduledStreamsListActivity list = openMyScheduledStreams("Q&A with the coach");
        rowOption(list, "Q&A with the coach", context.getString(R.string.scheduled_streams__row_options__edit_title));
        // Edit starts the form for a result with the stream loaded. The success note shows its
        // time was checked, and its category is shown as Interviews.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        ScheduleStreamActivity form = show(ScheduleStreamActivity.class, edit.intent);
        waitFor(() -> screenTexts(form).contains(context.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_success_title)));
        assertTrue(screenTexts(form).contains("Interviews"));

        title(form, "Q&A with the manager");
        menu(form, R.id.menu_schedule_stream_fragment_create_menu_item);
        waitFor(form::isFinishing);
        // Stream 611 is the seeded stream being edited. The new title is saved before the form
        // finishes.
        assertEquals("Q&A with the manager", Json.str(server.store().get("streams", 611), "title"));

        // Handing the form's result to the list makes it show the new title along with the update
        // note.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitAdvancing(() -> screenTexts(list).containsAll(List.of("Q&A with the manager",
                context.getString(R.string.scheduled_streams__update_scheduled_stream_success_title))));
    }

    @Test
    public void aDeletedScheduledStreamLeavesTheList() {
        signIn();
        ScheduledStreamsListActivity list = openMyScheduledStreams("Away day preview");
        rowOption(list, "Away day preview", context.getString(R.string.scheduled_streams__row_options__delete_title));
        // Delete asks for confirmation first. Confirming keeps stream 612 in the store marked
        // is_scheduled_canceled and removes its row from the list.
        click(latestDialog(), context.getString(R.string.scheduled_streams__delete_upload_alert_confirm_button_title));

        waitAdvancing(() -> screenTexts(list).contains(context.getString(R.string.scheduled_streams__stream_deleted_title)));
        assertFalse(screenTexts(list).contains("Away day preview"));
        assertTrue(Json.bool(server.store().get("streams", 612), "is_scheduled_canceled"));
    }

    @Test
    public void theChosenCategoryComesBackToTheForm() {
        signIn();
        ScheduleStreamActivity form = openScheduleForm(openMyScheduledStreams("Q&A with the coach"));
        form.findViewById(R.id.schedule_stream_category_row).performClick();
        // The category row starts the category list for a result. Tapping a category finishes that
        // list at once, with the choice as its result.
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();

        Activity categories = show(ScheduledStreamsCategoryListActivity.class, choose.intent);
        waitFor(() -> screenTexts(categories).containsAll(List.of("No category", "Interviews", "Match analysis", "Training")));
        // A category name that this list must not offer.
        assertFalse(screenTexts(categories).contains("Cycling"));
        click(categories, "Training");
        assertTrue(categories.isFinishing());

        shadowOf(form).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertTrue(screenTexts(form).contains("Training"));
    }

    @Test
    public void theStreamInChoiceOffersTheCommunityAndMyStreamingGroups() {
        signIn();
        // The second argument is the preselected group id, and -1 matches no group.
        Activity choice = show(ScheduledStreamStreamInChoiceActivity.class, ScheduledStreamStreamInChoiceActivity.newIntent(context, -1));
        waitFor(() -> screenTexts(choice).containsAll(List.of("Dalrador Demo", "Weekend Riders", "Committee")));
        // Only the community and the member's streaming groups are offered; this group is one that
        // is left out.
        assertFalse(screenTexts(choice).contains("Season Ticket Holders"));

        click(choice, "Committee");
        Intent result = shadowOf(choice).getResultIntent();
        // The result carries the tapped group's seed id, 203, and its display name.
        assertEquals(203, result.getIntExtra(ScheduledStreamStreamInChoiceFragment.KEY_GROUP_ID, -1));
        assertEquals("Committee", result.getStringExtra(ScheduledStreamStreamInChoiceFragment.KEY_GROUP_NAME));
    }

    @Test
    public void onlyTheChosenGroupIsCheckedWhileTheStreamInChoiceIsScrolled() {
        // Sixteen more groups make the list longer than the screen; the last of them is chosen.
        int chosen = 0;
        // Each new group gets a membership row for member 1. chosen ends as the id of the last
        // group created, Riders 16.
        for (int i = 1; i <= 16; i++) {
            JsonObject group = server.store().create("groups", Json.obj("community_id", 101, "display_name", "Riders " + i, "type", "public", "is_public", true));
            server.store().create("group_members", Json.obj("group_id", Json.integer(group, "id"), "membership_id", 1, "status", "member", "role", "member"));
            chosen = Json.integer(group, "id");
        }
        signIn();
        Activity choice = show(ScheduledStreamStreamInChoiceActivity.class, ScheduledStreamStreamInChoiceActivity.newIntent(context, chosen));
        waitFor(() -> screenTexts(choice).contains("Weekend Riders"));
        RecyclerView list = ((RecyclerLayout) choice.findViewById(R.id.schedule_stream_stream_in_choice_fragment)).getRecyclerView();

        // A finger's scroll to the end and back, twice, a little at a time, so the rows that leave
        // the screen are reused for others.
        Set<String> checked = new TreeSet<>();
        // Each pass scrolls 32 pixels at a time until the end in that direction, collecting
        // checked names after every step into a TreeSet that keeps each name once. Rows that leave
        // the screen are rebound to other groups, so a checkmark left on a reused row would show
        // up here as a second name.
        for (int direction : new int[] {1, -1, 1, -1}) {
            while (list.canScrollVertically(direction)) {
                list.scrollBy(0, 32 * direction);
                checked.addAll(checkedGroups(list));
            }
        }
        // Across all the steps, only the preselected group was ever shown as checked.
        assertEquals(Set.of("Riders 16"), checked);
    }

    /** The names of the group rows laid out in the list that show the checkmark. */
    private static List<String> checkedGroups(RecyclerView list) {
        // Only rows currently laid out are children of the list. Rows without a checkmark view are
        // skipped by the null check.
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View mark = row.findViewById(R.id.scheduled_streams_group_list_checkmark);
            if (mark != null && mark.getVisibility() == View.VISIBLE) {
                checked.add(((TextView) row.findViewById(R.id.scheduled_stream_group_list_display_name)).getText().toString());
            }
        }
        return checked;
    }
}
