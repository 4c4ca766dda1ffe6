package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("ALL")
public class WorkManagerHelper
{
    public static final String TAG = "WorkManagerHelper";

    /**
     * Tag text kept as stored. Its value differs from the constant's name, so changing it loses
     * already enqueued work.
     */
    public static final String SCHEDULED_STREAMS_UPLOADER_WORKER_TAG = "SCHEDULED_STREAM_UPLOAD_WORKER_TAG";

    /**
     * Simple helper method to check if any upload working is running.
     * @param context The context of the Android application.
     * @return true, if we are currently uploading a Scheduled Stream, else false.
     */
    public static boolean isUploadWorkerRunning(Context context)
    {
        // This name must match getUploadScheduledStreamsUniqueName. For example "com.example.app"
        // becomes "com_example_app_scheduled_stream_uploads".
        return isMyUniqueWorkerRunning(context, context.getPackageName().replace('.', '_') + "_scheduled_stream_uploads");
    }

    /**
     * Generic method to get unique work that has the provided by the uniqueWorkName.
     * @param context The context of the Android application.
     * @return If a work with the unique name provided is running or enqueued.
     */
    public static boolean isMyUniqueWorkerRunning(Context context, String uniqueWorkName) {

        return isMyUniqueWorkerRunning(WorkManager.getInstance(context), uniqueWorkName);
    }

    /**
     * Generic method to get unique work that has the provided by the uniqueWorkName.
     * @param workManager The instance of the WorkManger.
     * @return If a work with the unique name provided is running or enqueued.
     */
    public static boolean isMyUniqueWorkerRunning(WorkManager workManager, String uniqueWorkName) {

        // This blocks until WorkManager answers. An interrupted or failed query is reported as
        // false.
        try {
            List<WorkInfo> workInfos = getUniqueWorkers(workManager, uniqueWorkName);

            for (WorkInfo info : workInfos) {
                // Only RUNNING and ENQUEUED count. BLOCKED, finished and cancelled work, and an
                // empty list, all give false.
                if (info.getState() == WorkInfo.State.RUNNING || info.getState() == WorkInfo.State.ENQUEUED) {
                    return true;
                }
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Generic method to get unique work that has the provided by the uniqueWorkName.
     * @param workManager The instance of the WorkManger.
     * @param uniqueWorkName The name for the work to query with.
     * @return The current work info or list of workinfo
     * @throws ExecutionException If execution of the workinfo fails.
     * @throws InterruptedException If the thread is interrupted while waiting.
     */
    public static List<WorkInfo> getUniqueWorkers(WorkManager workManager, String uniqueWorkName) throws ExecutionException, InterruptedException {
        // get() blocks the calling thread until the query completes.
        return workManager.getWorkInfosForUniqueWork(uniqueWorkName).get();
    }

    /**
     * Get the work information for the unique work whose name is the result of getUploadScheduledStreamsUniqueName().
     * @param context The context of the application.
     * @param workManager The instance of the WorkManager
     * @return The work information for the unique work whose name is the result of getUploadScheduledStreamsUniqueName().
     * @throws ExecutionException If the Future provided by WorkInfosForUniqueWork() fails.
     * @throws InterruptedException For some reason the thread was interrupted.
     */
    public static List<WorkInfo> getUploadWorkers(Context context, WorkManager workManager) throws ExecutionException, InterruptedException {
        return getUniqueWorkers(workManager, getUploadScheduledStreamsUniqueName(context));
    }

    public static String getUploadScheduledStreamsUniqueName(Context context) {
        return context.getPackageName().replace('.', '_') + "_scheduled_stream_uploads";
    }

    public static String getUploadScheduledStreamsTag()
    {
        return SCHEDULED_STREAMS_UPLOADER_WORKER_TAG;
    }
}
