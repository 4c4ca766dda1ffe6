/*
 * Shows a screen whose buttons post and dismiss a status notification that reopens this screen
 * when tapped. onCreate wires the buttons, builds the channel id and title from TAG, gets a
 * NotificationManagerCompat, creates the channel on API 26 and later, and builds the shared
 * PendingIntent. The open button posts the completed notification under COMPLETED_TAG and
 * COMPLETED_NOTIFICATION_ID. The close button cancels that same tag and id pair, so the two must
 * stay in step.
 */
package com.dalrador.androidnative.core.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalrador.androidnative.core.R;

import java.util.Random;

public class NotificationExampleActivity extends BaseDalradorActivity {

    public static final String TAG = NotificationExampleActivity.class.getSimpleName();

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationExampleActivity.class);
    }

    /** Notification Channel Info */
    private String mNotificationChannelTitle;
    /**
     * Set in onCreate and passed to every NotificationCompat.Builder here. It must equal the id
     * given to createChannel so that posts land in that channel.
     */
    private String mNotificationChannelId;
    private NotificationManagerCompat mNotificationManager;

    /**
     * Built once in onCreate and shared by both notification builders, so tapping either one
     * launches newIntent.
     */
    private PendingIntent mPendingIntent;

    /** View Components */
    Button mCloseOngoingNotificationButton;
    Button mOpenOngoingNotificationButton;
    Button mUpdateOngoingNotificationButton;

    /** Notification ids */
    private static final int NOTIFICATION_ID = 96;
    // Upload Completed
    private static final int COMPLETED_NOTIFICATION_ID = 36;
    public static final String COMPLETED_TAG =
        NotificationExampleActivity.class.getSimpleName() + "_COMPLETED";
    // Cancellation
    private static final int CANCELLED_NOTIFICATION_ID = 83;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_example);

        // Runs before the channel fields and manager are assigned. This works because the
        // listeners read them only on later clicks, after onCreate has finished.
        initViews();

        // Plain concatenation with no separator, e.g. "NotificationExampleActivitychannel_id".
        mNotificationChannelTitle = TAG + "channel_title";
        mNotificationChannelId = TAG + "channel_id";

        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        // NotificationChannel exists only from API 26. On older releases NotificationCompat posts
        // without a channel, so no channel is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel();

        mPendingIntent = getPendingIntent(this);
    }


    private void initViews() {
        mOpenOngoingNotificationButton = findViewById(R.id.notification_example_activity_open_ongoing_activity);
        mUpdateOngoingNotificationButton = findViewById(R.id.notification_example_activity_increment_ongoing_activity);
        mCloseOngoingNotificationButton = findViewById(R.id.notification_example_activity_close_ongoing_activity);

        mOpenOngoingNotificationButton.setOnClickListener(view -> {
            Toast.makeText(this, "Open OnGoing Notification", Toast.LENGTH_SHORT).show();
            makeNotificationCompleteStatus();
        });

        mUpdateOngoingNotificationButton.setOnClickListener(view -> {
            Toast.makeText(this, "Update OnGoing Notification", Toast.LENGTH_SHORT).show();
        });

        mCloseOngoingNotificationButton.setOnClickListener(view -> {
            Toast.makeText(this, "Close OnGoing Notification", Toast.LENGTH_SHORT).show();
            // A notification posted with a tag is matched by both tag and id. Cancelling id 36
            // without COMPLETED_TAG would leave it showing.
            mNotificationManager.cancel(
                COMPLETED_TAG,
                COMPLETED_NOTIFICATION_ID);
        });
    }


    private void makeNotificationCancelledStatus() {
        Log.d(TAG, "makeNotificationCancelledStatus: ");
        Context context = getApplicationContext();
        Random random = new Random();
        // The group key is a fresh random int as text, e.g. "-1804289383". Each post therefore
        // gets its own group rather than joining another's.
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context, mNotificationChannelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentTitle(context.getResources().getString(R.string.scheduled_streams__notification__upload_cancelled_title))
                .setContentText(context.getResources().getString(R.string.scheduled_streams__notification__upload_cancelled_message))
                .setColor(context.getResources().getColor(R.color.primary_500))
                .setGroup(String.valueOf(random.nextInt()))
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(mPendingIntent);
        // Posted with no tag, so a later post with id 83 replaces this one.
        mNotificationManager.notify(
            CANCELLED_NOTIFICATION_ID,
            mBuilder.build());
    }

    private void makeNotificationCompleteStatus() {
        Log.d(TAG, "makeNotificationCompleteStatus: ");
        Context context = getApplicationContext();
        Random random = new Random();
        // Auto-cancel means a tap both fires mPendingIntent and dismisses the notification, so the
        // close button then has nothing to cancel.
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context, mNotificationChannelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentTitle(context.getResources().getString(R.string.scheduled_streams__upload_completed_title))
                .setContentText(context.getResources().getString(R.string.scheduled_streams__upload_completed_description))
                .setColor(context.getResources().getColor(R.color.primary_500))
                .setGroup(String.valueOf(random.nextInt()))
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(mPendingIntent);
        // Posting again with the same tag and id replaces the shown notification rather than
        // adding a second one.
        mNotificationManager.notify(
            COMPLETED_TAG,
            COMPLETED_NOTIFICATION_ID,
            mBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        Log.d(TAG, "createChannel: ");
        // Create a NotificationChannel
        if (mNotificationManager == null) return;
        // IMPORTANCE_HIGH applies when the channel is first created under this id.
        NotificationChannel notificationChannel = new NotificationChannel(
            mNotificationChannelId,
            mNotificationChannelTitle,
            NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * FLAG_UPDATE_CURRENT keeps any earlier PendingIntent with the same request code and intent,
     * so a notification still holding it keeps opening this screen.
     */
    private PendingIntent getPendingIntent(Context context) {
        // newIntent gives an explicit intent for this activity. The fixed request code -1 makes
        // every call resolve to the same PendingIntent.
        return PendingIntent.getActivity(
            context,
            -1 /* Request code */,
            newIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
