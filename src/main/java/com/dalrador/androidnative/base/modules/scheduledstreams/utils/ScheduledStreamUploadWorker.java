/*
 * Runs one scheduled-stream upload as a WorkManager job: it reads a StreamConfiguration from the
 * input Data as JSON, checks that the upload can finish before the scheduled start, then posts the
 * stream fields and the media file to an endpoint chosen from the group and publish mode. doWork
 * blocks on a single-use latch until one of the HTTP handler's callbacks releases it, and returns
 * success only if onSuccess recorded a true result. The progress listener on the file body updates
 * WorkManager progress and a foreground notification while bytes are sent. When the request ends,
 * the progress notification is removed and a completed or failed notification is posted.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.UploadProgress;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.ProgressRequestBody;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import okhttp3.Headers;

public class ScheduledStreamUploadWorker extends Worker {
    /**
     * Each notification is identified by a tag and ID pair, so cancel and notify calls must use
     * the same tag with its matching ID below.
     */
    private static final String UPDATE_NOTIFICATION_TAG = ScheduledStreamUploadWorker.class.getSimpleName() + "_UPDATE";
    private static final String COMPLETED_NOTIFICATION_TAG = ScheduledStreamUploadWorker.class.getSimpleName() + "_COMPLETED";
    private static final String CANCELLED_NOTIFICATION_TAG = ScheduledStreamUploadWorker.class.getSimpleName() + "_CANCELLED";
    private static final String ENQUEUED_NOTIFICATION_TAG = ScheduledStreamUploadWorker.class.getSimpleName() + "_ENQUEUED";
    private static final String FAILED_NOTIFICATION_TAG = ScheduledStreamUploadWorker.class.getSimpleName() + "_FAILED";

    private static final int UPDATE_NOTIFICATION_ID = 53;
    private static final int COMPLETED_NOTIFICATION_ID = 63;
    private static final int CANCELLED_NOTIFICATION_ID = 73;
    private static final int ENQUEUED_NOTIFICATION_ID = 83;
    private static final int FAILED_NOTIFICATION_ID = 93;

    private NotificationManagerCompat mNotificationManager;

    public static final String TAG = "ScheduledStreamUploadWorker";

    private StreamConfiguration mConfiguration;
    private long mFileSizeBytes;
    private long mTotalTransferredBytes;

    /**
     * Created with a count of one and never reset, so it releases await exactly once for this
     * worker instance; later countDown calls from other callbacks have no effect.
     */
    private final CountDownLatch mConcurrencyCountDownLatch = new CountDownLatch(1);

    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Percentage from 0 to 100, recomputed on every progress callback and shown in the foreground
     * notification.
     */
    private int mNotificationProgress = 0;
    private Group mGroup;
    private PendingIntent mPendingIntent;
    /**
     * Boxed so that null means no outcome was recorded; only onSuccess sets it to true, and
     * anything else leads doUpload to return failure.
     */
    private Boolean mUploadSuccessful;
    private boolean mIsFailed = false;

    private String mNotificationChannelId;
    private String mNotificationChannelTitle;

    private String mRequestTag;

    /**
     * Resolves the channel ID and display title from string resources once, so the builders and
     * createChannel share the same channel.
     */
    public ScheduledStreamUploadWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
        mNotificationChannelTitle = context.getResources().getString(R.string.notification_channel_id__media_upload__display_text);
        mNotificationChannelId = context.getString(R.string.notification_channel_id__media_upload__scheduled_stream);
    }

    /**
     * Stores the whole configuration as JSON under "KEY", the same key extractStreamConfiguration
     * reads back, so the two must stay in step.
     */
    public static Data createInputDataForUri(StreamConfiguration configuration) {
        Data.Builder builder = new Data.Builder();
        builder.putString("KEY", Dalrador.mGson.toJson(configuration));
        return builder.build();
    }

    /**
     * The group check comes first, so a configuration with a group ID of 5 and StreamAs.COMMUNITY
     * still gets the group endpoint; only ungrouped streams reach the community or user branch.
     */
    private String determineEndpoint(StreamConfiguration configuration) {
        String endpoint;

        if(configuration.getGroupId() != -1) {
            endpoint = Endpoints.Companion.postCreateGroupStream(configuration.getGroupId());
        } else if(configuration.getStreamAs() == StreamConfiguration.StreamAs.COMMUNITY) {
            endpoint = Endpoints.Companion.postCreateCommunityStream();
        } else {
            endpoint = Endpoints.Companion.postCreateStream();
        }

        return endpoint;
    }

    /**
     * WorkManager calls this on a background thread, which is why doUpload may block on the latch
     * here.
     */
    @Override
    public Result doWork() {
        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Clears a progress notification that may remain from an earlier run before a new upload
        // starts.
        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);

        return doUpload();
    }

    /**
     * Parses only once per worker; the parsed configuration stays in mConfiguration for every
     * later step.
     */
    private void extractStreamConfiguration() {
        if(mConfiguration != null)
            return;

        String json = getInputData().getString("KEY");
        mConfiguration = Dalrador.mGson.fromJson(json, StreamConfiguration.class);

        if(mConfiguration != null) {
            // save the configuration to SharedPrefs
            String sharedPrefsFileName = getApplicationContext().getPackageName().replace('.','_') + "stream_config";
            // The file name is the package name with dots turned into underscores followed by
            // "stream_config", so a package "a.b.c" gives "a_b_cstream_config"; commit writes
            // synchronously before the upload starts.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(sharedPrefsFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("streamConfig", json);
            editor.commit();
        }
    }

    /**
     * Builds the request parameters, checks the timing, sends the multipart post, and waits for
     * the response handler before turning its outcome into a Result.
     */
    private Result doUpload() {
        if(mConfiguration == null)
            extractStreamConfiguration();

        if(mConfiguration == null) {
            RavenUtils.reportError(new Exception("Error parsing StreamConfiguration in upload Worker."), null);
            return Result.failure();
        }

        mGroup = Dalrador.mGson.fromJson(mConfiguration.getGroupJsonString(), Group.class);
        // Reset here because the progress listener adds to this total on every callback.
        mTotalTransferredBytes = 0;

        // Built before the request so that the progress, completed and failed notifications all
        // open the same screen.
        mPendingIntent = getPendingIntentFromStreamConfig(getApplicationContext());

        mConfiguration.setEndpoint(determineEndpoint(mConfiguration));

        HashMap<String, Object> params = new HashMap<>();
        params.put("duration", mConfiguration.getVideoDuration());
        params.put("scheduled_start", mConfiguration.getStartTime());
        params.put("scheduled_timezone", mConfiguration.getTimezone());
        params.put("title", mConfiguration.getStreamTitle());
        params.put("description", mConfiguration.getStreamDescription());

        // started_by is sent only for group streams: "M" when publishing as the account, and "G"
        // for any other StreamAs value.
        if(mConfiguration.getGroupId() != -1) {
            if(mConfiguration.streamAs == StreamConfiguration.StreamAs.ACCOUNT) {
                params.put("started_by", "M");
            } else {
                params.put("started_by", "G");
            }
        }

        // The three toggles are sent as "on" only when enabled; a disabled option is left out of
        // the request rather than sent as off.
        if(mConfiguration.isChatEnabled())
            params.put("is_chat_enabled", "on");

        if(mConfiguration.isRecordingEnabled())
            params.put("keep_recording", "on");

        if(mConfiguration.isPostToFeedEnabled())
            params.put("post_to_feed", "on");

        // A category ID of -1 is treated as no category, so the field is omitted.
        if(mConfiguration.getStreamCategory() != null && mConfiguration.getStreamCategory().id != -1) {
            params.put("category", mConfiguration.getStreamCategory().id);
        }

        if(mConfiguration.getContentToUpload() == null) {
            RavenUtils.reportError(new Exception("configuration.getContentToUpload() == null, cancelling scheduling of stream"), null);
        }

        // Only this check ends the work; the check just above reports the missing content but
        // continues.
        if (mConfiguration.contentToUpload == null) {
            RavenUtils.reportError(new Exception("mConfiguration.contentToUpload was null"), null);
            return Result.failure();
        }

        // getFileName returns an empty string when there is no content, so the blank check below
        // also catches an empty display name.
        final String finalFileName = getFileName(mConfiguration);

        if(finalFileName.equals("")) {
            RavenUtils.reportError(new Exception("finalFileName was blank"), null);
            return Result.failure();
        }

        if(!checkIfStreamCanBeScheduled(mConfiguration)) {
            // no way to reach time, abort
            String failureMessage = ScheduledStreamRepository.getInstance().getString(R.string.scheduled_streams__uploading_view__upload_failed_unable_to_proceed_message);
            // Progress is reported as 50 with the success flag false and the failure message, so
            // observers can show why scheduling stopped.
            setProgressAsync(UploadProgress.makeData(50, mFileSizeBytes, mFileSizeBytes, finalFileName, false, failureMessage));
            return Result.failure();
        }

        // Read after the timing check and used as the total in the success progress data and the
        // expanded notification.
        mFileSizeBytes = mConfiguration.contentToUpload.size;

        MediaUpload upload = extractMediaUpload(mConfiguration);

        params.put("file", upload);

        // The tag is keyed on the start time; onStopped cancels the request by this same tag.
        mRequestTag = "scheduled_stream_" + mConfiguration.getStartTime();

        // Every callback counts down the latch, so whichever arrives first releases the waiting
        // worker thread.
        CustomHttpResponseHandler uploadHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // set progress to 100
                Data successData = UploadProgress.makeData(100, mFileSizeBytes, mFileSizeBytes, finalFileName, true);
                setProgressAsync(successData);

                mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
                mUploadSuccessful = true;
                // The result is recorded before the countdown, and the latch makes that write
                // visible to the thread returning from await.
                mConcurrencyCountDownLatch.countDown();

                // show completed message
                Handler handler = new Handler(Looper.getMainLooper());
                // The completed notification is posted half a second later on the main thread,
                // after the progress notification has been cancelled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // cancel concurrent notification
                        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
                        makeNotificationCompleteStatus();
                    }
                }, 500);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("onFailure for ScheduledStreamUploadWorker");
                DLog.e(errorResponse);

                mIsFailed = true;

                HashMap<String, String> infoMap = new HashMap<>();
                infoMap.put("errorResponse", errorResponse);
                infoMap.put("statusCode", statusCode + "");

                RavenUtils.reportError(new Exception("There was an error scheduling the stream"), infoMap);

                mUploadSuccessful = false;
                // Records false before releasing the latch, so doUpload returns failure; the
                // failed notification is shown at once rather than delayed.
                mConcurrencyCountDownLatch.countDown();

                // cancel concurrent notification
                mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);

                //show failed message
                makeNotificationFailedStatus();
            }

            @Override
            protected void onFailureCompletion() {
                DLog.i("onFailureCompletion for ScheduledStreamUploadWorker");
                // Releases the latch without setting mUploadSuccessful, so if this callback
                // arrives first the result stays null and the work fails.
                mConcurrencyCountDownLatch.countDown();

                // cancel the notification after a short delay
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // cancel concurrent notification
                        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
                    }
                }, 500);
            }
        };

        // Sends the parameters, including the MediaUpload under "file", as one request tagged with
        // mRequestTag.
        Request.post(getApplicationContext(), mConfiguration.getEndpoint(), params, mRequestTag, uploadHandler);

        try {
            // If the wait is interrupted, the stack trace is printed and the method continues with
            // whatever result has been recorded, usually none, giving failure.
            mConcurrencyCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The null check comes first because unboxing a null Boolean would throw.
        if(mUploadSuccessful != null && mUploadSuccessful) {
            return Result.success();
        }

        return Result.failure();
    }

    /**
     * Returns false when the content is missing, when the start time does not parse, or when the
     * estimated upload cannot finish before the scheduled start.
     */
    boolean checkIfStreamCanBeScheduled(StreamConfiguration configuration) {
        DLog.d("checkIfStreamCanBeScheduled: ");

        // if we haven't finished extracting file, don't schedule the stream
        if(configuration.contentToUpload == null)
            return false;

        // The start time is read in the configuration's own time zone, so the same text gives a
        // different instant for a different zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf1.setTimeZone(TimeZone.getTimeZone(configuration.getTimezone()));

        Date now = Calendar.getInstance().getTime();

        Date scheduledDate;
        try {
            scheduledDate = sdf1.parse(configuration.getStartTime());
        } catch (ParseException e) {
            RavenUtils.reportError(e, null);
            return false;
        }

        long scheduledTime = scheduledDate.getTime();

        // Integer division drops the remainder, so 999,999 bytes count as 0 MB and only the
        // 60-second margin applies.
        long size = configuration.contentToUpload.size / 1000 / 1000;

        // estimated upload time: 3.82 seconds per MB
        double estimatedDurationSeconds = ((double) size) * 3.82;

        // leave an extra 60 seconds
        long estimatedStartTime = now.getTime() + ((long) estimatedDurationSeconds * 1000L) + (60 * 1000L);

        // For 250,000,000 bytes: 250 MB times 3.82 is 955 seconds, plus 60 seconds gives now +
        // 1,015,000 ms; a start time sooner than that returns false.
        if(estimatedStartTime > scheduledTime) {
            // upload cannot finish before the scheduled start, unable to proceed
            return false;
        }

        return true;
    }

    /**
     * Returns the display name of mConfiguration's content, or an empty string when there is no
     * content.
     */
    String getFileName(StreamConfiguration configuration) {
        if(mConfiguration.contentToUpload == null)
            return "";

        return mConfiguration.contentToUpload.displayName;
    }

    /**
     * Wraps the content URI in a MediaUpload whose listeners drive progress reporting and clear
     * the progress notification when the body finishes.
     */
    MediaUpload extractMediaUpload(final StreamConfiguration configuration) {
        MediaUpload upload = new MediaUpload(getApplicationContext(), configuration.getContentToUpload().uri);
        upload.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void transferred(long bytesRead, long totalBytes) {
                // Values passed as bytesRead are summed into the running total, which is then
                // divided by totalBytes.
                mTotalTransferredBytes += bytesRead;

                // With 2,500,000 accumulated of 10,000,000 total this gives 0.25, stored as 25
                // after the int cast truncates.
                float progress = ((float) mTotalTransferredBytes) / ((float) totalBytes);
                mNotificationProgress = (int) (progress * 100.0f);


                Data data = UploadProgress.makeData(mNotificationProgress, totalBytes, mTotalTransferredBytes, getFileName(configuration), true);

                // Once the work is stopped or the upload is flagged as canceled, progress is no
                // longer published and the progress notification is removed on each callback.
                if(isStopped() || Dalrador.isScheduledStreamUploadCanceled()) {
                    // cancel concurrent notification
                    mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
                    return;
                }

                // Each callback publishes progress and refreshes the foreground notification,
                // keeping the worker running as a foreground service during the transfer.
                setProgressAsync(data);
                setForegroundAsync(createForegroundInfo(mNotificationProgress, getFileName(configuration)));
            }
        });
        // Fires when the request body has been fully written, before the server response arrives.
        upload.setOnCompleteListener(new ProgressRequestBody.OnCompleteListener() {
            @Override
            public void onComplete() {
                // cancel concurrent notification
                mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
            }
        });

        return upload;
    }


    /**
     * Builds the progress notification used for the foreground service, posted under
     * UPDATE_NOTIFICATION_ID.
     */
    private ForegroundInfo createForegroundInfo(int progress, String fileName) {
        // Build a notification showing the upload progress

        Context context = getApplicationContext();

        // Notification channels exist only from Android O, so older versions skip channel
        // creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        RemoteViews expandedView = makeExpandedNotificationLayout(progress, fileName);
        RemoteViews collapsedView = makeCollapsedNotificationLayout(progress, fileName);

        // The notification stays ongoing below 100 percent, and setOnlyAlertOnce keeps the
        // frequent progress updates silent.
        mNotificationBuilder =
                new NotificationCompat.Builder(context, mNotificationChannelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setOngoing(progress >= 100 ? false : true)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(collapsedView)
                        .setCustomBigContentView(expandedView)
                        .setColor(getApplicationContext().getResources().getColor(R.color.primary_500))
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true) //don't alert sound/vibrate on every update
                        .setContentIntent(mPendingIntent);

        NotificationCompat.Builder builder = mNotificationBuilder;

        Notification notification = builder.build();

        return new ForegroundInfo(UPDATE_NOTIFICATION_ID, notification);
    }

    /**
     * The collapsed view shows only the file name and a determinate progress bar with a maximum of
     * 100.
     */
    private RemoteViews makeCollapsedNotificationLayout(int progress, String fileName) {
        Context context = getApplicationContext();
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.scheduled_streams_stream_uploading_notification_collapsed);

        collapsedView.setTextViewText(R.id.scheduled_stream_uploading_notification_collapsed_title, fileName);
        collapsedView.setProgressBar(R.id.scheduled_stream_uploading_notification_collapsed_progress_bar, 100, progress, false);

        return collapsedView;
    }

    /**
     * The expanded view adds transferred and total sizes, formatted from the worker's byte fields
     * rather than from the progress argument.
     */
    private RemoteViews makeExpandedNotificationLayout(int progress, String fileName) {
        Context context = getApplicationContext();

        String totalSize = FileSizeHelper.humanReadableByteCountBin(mFileSizeBytes, "%.1f%cB");
        String transferredBytes = FileSizeHelper.humanReadableByteCountBin(mTotalTransferredBytes, "%.1f%cB");

        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.scheduled_streams_stream_uploading_notification);
        expandedView.setTextViewText(R.id.scheduled_stream_uploading_notification_title, fileName);
        expandedView.setTextViewText(R.id.scheduled_stream_uploading_notification_bytes_transfered_textview, String.format(context.getResources().getString(R.string.scheduled_streams__uploading_view__progress_text_title), transferredBytes, totalSize));
        expandedView.setProgressBar(R.id.scheduled_stream_uploading_notification_progress_bar, 100, progress, false);

        // Below 100 percent the text shows the percentage; at 100 or more it switches to the
        // upload-complete text.
        if(progress < 100) {
            expandedView.setTextViewText(R.id.scheduled_stream_uploading_notification_percent_uploaded_textview, String.format(context.getResources().getString(R.string.scheduled_streams__uploading_view__uploaded_title), progress));
        } else {
            expandedView.setTextViewText(R.id.scheduled_stream_uploading_notification_percent_uploaded_textview, context.getResources().getString(R.string.scheduled_streams__uploading_view__upload_complete_title));
        }

        return expandedView;
    }

    /**
     * Called before each foreground notification is built; it does nothing until doWork has set
     * mNotificationManager.
     */
    private void createChannel() {
        // Create a Notification channel
        if(mNotificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(mNotificationChannelId, mNotificationChannelTitle, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Called by WorkManager when the work is cancelled or constrained; it aborts the pending HTTP
     * request by tag and removes the progress notification.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        Request.cancelRequest(mRequestTag);

        // stop any notifications that are still showing
        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches this intent and request
     * code -1 before a new one is created.
     */
    private PendingIntent getPendingIntentFromStreamConfig(Context context) {
        return PendingIntent.getActivity(
                context,
                -1,
                createPendingIntent(context),
                PendingIntent.FLAG_CANCEL_CURRENT
        );
    }

    /**
     * Picks the list screen's arguments from the group ID and publish mode: -1 stands for no group
     * or no account, and the account ID is passed only when publishing as a user.
     */
    private Intent createPendingIntent(Context context) {
        if(mConfiguration.getGroupId() != -1) {
            // group
            if(mConfiguration.getStreamAs() == StreamConfiguration.StreamAs.GROUP) {
                // group published as Group
                return ScheduledStreamsListActivity.newIntent(context, mGroup, mConfiguration.getGroupId(), -1);
            } else {
                // group published as User
                return ScheduledStreamsListActivity.newIntent(context, mGroup, mConfiguration.getGroupId(), mConfiguration.getAccount().id);
            }
        } else {
            // ungrouped
            if(mConfiguration.getStreamAs() == StreamConfiguration.StreamAs.COMMUNITY) {
                // ungrouped published as Community
                return ScheduledStreamsListActivity.newIntent(context, mGroup, -1, -1);
            } else {
                // ungrouped published as User
                return ScheduledStreamsListActivity.newIntent(context, mGroup, -1, mConfiguration.getAccount().id);
            }
        }
    }

    /**
     * Posts the completed notification under its own tag and ID, after cancelling the progress
     * notification.
     */
    private void makeNotificationCompleteStatus() {
        Context context = getApplicationContext();

        // Create the notification
        Random rand = new Random();

        // A random group key gives this notification its own group, so it is not bundled with
        // notifications that share another key.
        int randomNum = rand.nextInt();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, mNotificationChannelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setContentTitle(context.getResources().getString(R.string.scheduled_streams__upload_completed_title))
                        .setContentText(context.getResources().getString(R.string.scheduled_streams__upload_completed_description))
                        .setColor(getApplicationContext().getResources().getColor(R.color.primary_500))
                        .setGroup(String.valueOf(randomNum))
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setContentIntent(mPendingIntent);

        // Cancel the previous notification
        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
        mNotificationManager.notify(COMPLETED_NOTIFICATION_TAG, COMPLETED_NOTIFICATION_ID, builder.build());
    }

    /**
     * Same layout as the completed notification but with failure texts and without setOngoing; it
     * is posted under the failed tag and ID.
     */
    private void makeNotificationFailedStatus() {
        Context context = getApplicationContext();

        // Create the notification
        Random rand = new Random();

        int randomNum = rand.nextInt();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), mNotificationChannelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setContentTitle(context.getResources().getString(R.string.scheduled_streams__notification__upload_failed_title))
                        .setContentText(context.getResources().getString(R.string.scheduled_streams__upload_failed_description))
                        .setColor(getApplicationContext().getResources().getColor(R.color.primary_500))
                        .setGroup(String.valueOf(randomNum))
                        .setAutoCancel(true)
                        .setContentIntent(mPendingIntent);

        // Cancel the previous notification
        mNotificationManager.cancel(UPDATE_NOTIFICATION_TAG, UPDATE_NOTIFICATION_ID);
        mNotificationManager.notify(FAILED_NOTIFICATION_TAG, FAILED_NOTIFICATION_ID, builder.build());
    }
}
