/*
 * Shows one scheduled-stream upload as a row, driven by a WorkManager WorkInfo, and switches the
 * same child views between running, enqueued, succeeded, cancelled and failed layouts. setData
 * picks a display method from the work state. Each display method reads the worker's progress Data
 * through UploadProgress, then rewrites texts, visibility, progress and click handlers. The byte
 * total and video title are kept in fields, so a later state reuses what an earlier running update
 * reported. Retry and remove actions go through listener fields that are read at click time, so
 * callers may set them before or after setData.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.UploadProgress;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.FileSizeHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;

public class ScheduledStreamNotificationView extends ConstraintLayout {

    public static final String TAG = ScheduledStreamNotificationView.class.getSimpleName();
    private AppCompatImageView mCloseIcon;
    private ProgressBar mProgressBar;
    private AppCompatTextView mFileTitle;
    private AppCompatTextView mPercentageText;
    private AppCompatTextView mProgressOfText;
    private AppCompatTextView mNotificationText;
    private AppCompatTextView mStatusText;
    /**
     * Set only by a running update whose progress carries a video title. The succeeded layout
     * formats this value, so a row first seen as finished formats zero bytes.
     */
    private long mTotalBytes = 0;
    /**
     * Stays empty until some state supplies a title. The failed layout keeps the previous title
     * when its progress has none.
     */
    private String mVideoTitle = "";

    /**
     * Forwarded to from the retry and remove texts. A null listener makes those clicks do nothing.
     */
    private View.OnClickListener mRetryClickListener;
    private View.OnClickListener mRemoveClickListener;
    /**
     * Source of every formatted string and color used below.
     */
    private ScheduledStreamRepository mRepo;

    public ScheduledStreamNotificationView(Context context) {
        super(context);
        // Assigned before initViews because initViews already formats a string through the
        // repository; the reverse order would dereference a null field.
        this.mRepo = ScheduledStreamRepository.getInstance();
        initViews(context, null, 0);
    }

    public ScheduledStreamNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRepo = ScheduledStreamRepository.getInstance();
        initViews(context, attrs, 0);
    }

    public ScheduledStreamNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mRepo = ScheduledStreamRepository.getInstance();
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates with this view as the root, so the children attach directly to it and the
        // lookups below find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.scheduled_stream_progress, this);

        mFileTitle = findViewById(R.id.scheduled_stream_progress_view_file_title);
        mCloseIcon = findViewById(R.id.scheduled_stream_progress_view_cancel_icon);
        mProgressBar = findViewById(R.id.scheduled_stream_progress_view_progress_bar);
        mPercentageText = findViewById(R.id.scheduled_stream_percentage_uploaded_percentage_text);
        mProgressOfText = findViewById(R.id.scheduled_stream_percentage_progress_text);
        mNotificationText = findViewById(R.id.scheduled_stream_percentage_notification_text);
        mStatusText = findViewById(R.id.scheduled_stream_status_text);

        // Formats the uploaded-percentage string with 0, so the row reads as zero percent before
        // the first setData call.
        String percentageText = mRepo.getString(R.string.scheduled_streams__uploading_view__uploaded_title,
                0);

        mPercentageText.setText(percentageText);

    }

    /**
     * Compares the work state against each handled value in turn. A state with no branch, such as
     * BLOCKED, leaves whatever the view showed before.
     */
    public void setData(WorkInfo workInfo) {

        if (workInfo.getState() == WorkInfo.State.RUNNING) {
            displayUploadingStream(workInfo);
        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            displayUploadFinishedStream(workInfo);
        } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
            displayUploadCancelledStream(workInfo);
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            displayUploadFailedStream(workInfo);
        } else if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
            displayUploadEnqueuedStream(workInfo);
        }

    }

    private void displayUploadCancelledStream(WorkInfo workInfo) {

        Data workProgress = workInfo.getProgress();
        UploadProgress uploadProgress = new UploadProgress(workProgress);

        // A title from the worker's progress wins; otherwise the title is read from the stream
        // configuration saved in shared preferences.
        if (uploadProgress.getVideoTitle() != null) {
            mVideoTitle = uploadProgress.getVideoTitle();
        } else {
            try {
                // The preferences file name is the package name with dots turned into underscores,
                // followed by "stream_config"; for a package "a.b" that gives "a_bstream_config".
                String streamConfigKey = getContext()
                        .getPackageName()
                        .replace('.', '_')
                        .concat("stream_config");
                String streamConfigString = getContext().getSharedPreferences(streamConfigKey, Context.MODE_PRIVATE)
                        .getString("streamConfig", null);
                // Gson returns null for a null string, so a missing entry ends in a null
                // dereference on the next line, which the catch below handles.
                StreamConfiguration streamConfig = Dalrador.mGson.fromJson(streamConfigString, StreamConfiguration.class);
                mVideoTitle = streamConfig.contentToUpload.displayName;

            } catch (Exception e) {
                // On any failure the title keeps its previous value, and the problem is only
                // reported.
                RavenUtils.reportError(new Exception("displayUploadCancelledStream: workInfo.getProgress() was null and no valid saved stream config."), null);
            }

        }

        String statusNoteText = mRepo.getString(R.string.scheduled_streams__uploading_view__upload_cancelled_note_title);
        String clickHereString = mRepo.getString(R.string.scheduled_streams__uploading_view__try_again_title);
        String removeString = mRepo.getString(R.string.scheduled_streams__uploading_view__remove_title);

        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(statusNoteText);

        /* let them know how they can resume. */
        mProgressBar.setProgress(0);

        mPercentageText.setText(clickHereString);
        // The retry listener receives the tapped text view, not this row.
        mPercentageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null)
                    mRetryClickListener.onClick(v);
            }
        });

        /* let them know how this item can be removed. */
        mProgressOfText.setText(removeString);
        // Bold marks the remove text as an action, in contrast to the normal weight used for byte
        // counts while running.
        ViewPumpUtils.setDefaultTypefaceForView(mProgressOfText, Typeface.BOLD);
        mProgressOfText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveClickListener != null)
                    mRemoveClickListener.onClick(v);
            }
        });

        mFileTitle.setText(mVideoTitle);
        mFileTitle.setVisibility(View.VISIBLE);

        // A cancelled row hides the notification line that the running and enqueued layouts show.
        mNotificationText.setVisibility(View.GONE);

        /* hide the close button; the item is removed through the remove text instead. */
        mCloseIcon.setVisibility(View.GONE);

    }

    private void displayUploadEnqueuedStream(WorkInfo workInfo) {

        // With no title in the progress data, a generic "preparing" title is shown in its place.
        UploadProgress uploadProgress = new UploadProgress(workInfo.getProgress());
        if (uploadProgress.getVideoTitle() != null) {
            mVideoTitle = uploadProgress.getVideoTitle();
        } else {
            mVideoTitle = getContext().getString(R.string.scheduled_streams__uploading_view__preparing_upload_video_title_text);
        }
        mFileTitle.setText(mVideoTitle);

        String statusNoteText = getContext().getString(R.string.scheduled_streams__uploading_view__preparing_upload_text);

        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(statusNoteText);

        mProgressBar.setProgress(0);

        // A fixed literal here, unlike the formatted resource used at construction and while
        // running.
        mPercentageText.setText("0%");
        // Clears any retry handler left from an earlier cancelled or failed layout, so tapping the
        // percentage no longer retries.
        mPercentageText.setOnClickListener(null);

        String removeString = mRepo.getString(R.string.scheduled_streams__uploading_view__remove_title);

        /* let them know how this item can be removed. */
        mProgressOfText.setText(removeString);
        ViewPumpUtils.setDefaultTypefaceForView(mProgressOfText, Typeface.BOLD);
        mProgressOfText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveClickListener != null)
                    mRemoveClickListener.onClick(v);
            }
        });

        String progressString = mRepo.getString(R.string.scheduled_streams__progress_view__notification);
        // Gray hint text; the same string and color as the running layout.
        mNotificationText.setText(setStringColor(progressString, com.dalrador.androidnative.base.R.color.neutral_500));
        mNotificationText.setVisibility(View.VISIBLE);

    }

    private void displayUploadFailedStream(WorkInfo workInfo) {

        DLog.d(TAG, "displayUploadFailedStream: ");

        // Unlike the cancelled case, there is no fallback to saved preferences; without a title in
        // the progress data, the last known title stays.
        UploadProgress uploadProgress = new UploadProgress(workInfo.getProgress());
        if (uploadProgress.getVideoTitle() != null) {
            mVideoTitle = uploadProgress.getVideoTitle();
        }

        String statusNoteText = mRepo.getString(R.string.scheduled_streams__uploading_view__upload_failed_note_title);
        String clickHereString = mRepo.getString(R.string.scheduled_streams__uploading_view__try_again_title);
        String removeString = mRepo.getString(R.string.scheduled_streams__uploading_view__remove_title);

        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(statusNoteText);

        mProgressBar.setProgress(0);

        // When the worker allows a retry, the percentage text becomes the retry action. Otherwise
        // the text is hidden and an error is shown in the notification line.
        if (uploadProgress.canRetry()) {

            mPercentageText.setText(clickHereString);
            mPercentageText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null)
                        mRetryClickListener.onClick(v);
                }
            });
        } else {

            String noDotUploadFailedText = mRepo.getString(R.string.scheduled_streams__uploading_view__upload_failed_no_dot_note_title);

            // Replaces the status text set a few lines above with the variant for failures that
            // cannot be retried.
            mStatusText.setText(noDotUploadFailedText);
            mPercentageText.setVisibility(View.GONE);
            mPercentageText.setOnClickListener(null);

            // Prefers the worker's own error message, falling back to a generic message; both are
            // drawn in red.
            if (uploadProgress.getErrorMessage() != null){
                mNotificationText.setText(setStringColor(uploadProgress.getErrorMessage(), com.dalrador.androidnative.base.R.color.deprecated_red_500));
                mNotificationText.setVisibility(View.VISIBLE);

            } else {
                String errorMessage = mRepo.getString(R.string.scheduled_streams__uploading_view__upload_failed_unable_to_proceed_message);
                mNotificationText.setText(setStringColor(errorMessage, com.dalrador.androidnative.base.R.color.deprecated_red_500));
                mNotificationText.setVisibility(View.VISIBLE);
            }

        }

        /* let them know how this item can be removed. */
        mProgressOfText.setText(removeString);
        ViewPumpUtils.setDefaultTypefaceForView(mProgressOfText, Typeface.BOLD);
        mProgressOfText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveClickListener != null)
                    mRemoveClickListener.onClick(v);
            }
        });

        mFileTitle.setText(mVideoTitle);
        mFileTitle.setVisibility(View.VISIBLE);

        /* hide the close button. */
        mCloseIcon.setVisibility(View.GONE);
    }

    /**
     * Wraps the text in one foreground-color span resolved through the repository. stringToSet
     * must be non-null, because its length sets the span end.
     */
    private SpannableStringBuilder setStringColor(String stringToSet, int colorPaletteColorResource) {

        int color = mRepo.getColor(colorPaletteColorResource);

        ForegroundColorSpan primarySpan = new ForegroundColorSpan(color);


        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(stringToSet);
        // The span covers the whole text, from 0 to its length, with no span flags.
        stringBuilder.setSpan(primarySpan, 0, stringToSet.length(), 0);

        return stringBuilder;
    }

    private void displayUploadFinishedStream(WorkInfo workInfo) {

        // Both sides of the "uploaded of total" text use the total, so a finished row reads as the
        // full size of the full size.
        String totalUploadedSize = FileSizeHelper.humanReadableByteCountBin(mTotalBytes, "%.1f%cB");

        String notificationText = mRepo.getString(R.string.scheduled_streams__uploading_view__uploaded_title,
                100);

        String progressText = mRepo.getString(R.string.scheduled_streams__uploading_view__progress_text_title,
                totalUploadedSize, totalUploadedSize);

        // Forces the bar to 100 and the label to 100 percent, whatever the last running update
        // reported.
        mProgressBar.setProgress(100);
        mPercentageText.setText(notificationText);

        ViewPumpUtils.setDefaultTypefaceForView(mProgressOfText, Typeface.BOLD);
        mProgressOfText.setText(progressText);

        mFileTitle.setText(mRepo.getString(R.string.scheduled_streams__upload_completed_title));

        mNotificationText.setText(mRepo.getString(R.string.scheduled_streams__uploading_view__finished_note_title));

        // Unlike the cancelled and failed layouts, this keeps the retry or remove click handlers
        // set by a previous state.
        mCloseIcon.setVisibility(View.GONE);
    }

    private void displayUploadingStream(WorkInfo workInfo) {

        // A running update counts as real progress only if it carries a "video_title" string;
        // anything else is shown as still enqueued.
        if (workInfo.getProgress() != null && workInfo.getProgress().hasKeyWithValueOfType("video_title", String.class)) {

            UploadProgress workerProgress = new UploadProgress(workInfo.getProgress());
            // The percentage is taken as the worker reports it and drives both the bar and the
            // label; it is not recomputed from the byte counts.
            int percentageDownloaded = workerProgress.getPercentageComplete();
            mVideoTitle = workerProgress.getVideoTitle();
            mTotalBytes = workerProgress.getTotalBytes();
            long uploadedBytes = workerProgress.getUploadedBytes();

            // Both sizes use the same "%.1f%cB" pattern, so the uploaded and total values line up
            // in one unit style.
            String totalUploadedSize = FileSizeHelper.humanReadableByteCountBin(mTotalBytes, "%.1f%cB");
            String currentlyUploadedSize = FileSizeHelper.humanReadableByteCountBin(uploadedBytes, "%.1f%cB");
            String notificationText = mRepo.getString(R.string.scheduled_streams__uploading_view__uploaded_title,
                    percentageDownloaded);

            String progressText = mRepo.getString(R.string.scheduled_streams__uploading_view__progress_text_title,
                    currentlyUploadedSize, totalUploadedSize);

            mProgressBar.setProgress(percentageDownloaded);
            mPercentageText.setText(notificationText);

            // Normal weight and no click handler, because the byte-count text is plain information
            // here rather than the remove action used by other states.
            ViewPumpUtils.setDefaultTypefaceForView(mProgressOfText, Typeface.NORMAL);
            mProgressOfText.setText(progressText);
            mProgressOfText.setOnClickListener(null);

            mFileTitle.setText(mVideoTitle);

            // The close icon is made visible only while running; every other state that sets it
            // hides it.
            mCloseIcon.setVisibility(View.VISIBLE);

            mStatusText.setVisibility(View.GONE);

            String notificationTooltipText = mRepo.getString(R.string.scheduled_streams__progress_view__notification);
            mNotificationText.setText(setStringColor(notificationTooltipText, com.dalrador.androidnative.base.R.color.neutral_500));
            mNotificationText.setVisibility(View.VISIBLE);

        } else {
            displayUploadEnqueuedStream(workInfo);
        }

    }

    public void setCloseButtonOnClickListener(OnClickListener listener) {
        // Wraps the listener so it receives this whole row rather than the icon; listener must be
        // non-null, as it is called without a check.
        mCloseIcon.setOnClickListener(view -> listener.onClick(ScheduledStreamNotificationView.this));
    }

    public void setRowOnClickListener(OnClickListener listener) {
        // Same wrapping for a tap anywhere on the row; the row becomes clickable as a side effect
        // of setting a listener.
        setOnClickListener(view -> listener.onClick(ScheduledStreamNotificationView.this));
    }

    public void setRetryClickListener(View.OnClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }

    public void setRemoveClickListener(View.OnClickListener removeClickListener) {
        this.mRemoveClickListener = removeClickListener;
    }
}
