/*
 * Moves video upload progress through WorkManager Data and Parcels. makeData packs the values
 * under the public key constants, and the Data constructor reads them back under the same keys.
 * The resulting object is Parcelable, so it can be passed on to other components. Only the
 * six-argument makeData writes an error message.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.Data;

public class UploadProgress implements Parcelable {

    public static final String TAG = "UploadProgress";

    /**
     * Keys shared by makeData and the Data constructor; if one side is renamed, the reader
     * silently falls back to its default.
     */
    public static final String PERCENT_COMPLETE = "percent_complete";
    public static final String FILE_SIZE = "file_size";
    public static final String UPLOADED_SIZE = "uploaded_size";
    public static final String VIDEO_TITLE = "video_title";
    public static final String ERROR_MESSAGE = "error_message";

    public static final String CAN_RETRY = "can_retry";

    private String videoTitle;
    private String errorMessage;

    private int percentageComplete;
    private long totalBytes;
    private long uploadedBytes;

    private boolean canRetry;

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected UploadProgress(Parcel in) {
        videoTitle = in.readString();
        errorMessage = in.readString();
        percentageComplete = in.readInt();
        totalBytes = in.readLong();
        uploadedBytes = in.readLong();
        canRetry = in.readByte() != 0;
    }

    /**
     * Missing keys give defaults of 0 for the numbers, false for canRetry and null for both
     * strings. percentageComplete is taken as stored, not worked out from the two byte counts.
     */
    public UploadProgress(Data workInfo) {
        percentageComplete = workInfo.getInt(PERCENT_COMPLETE, 0);
        totalBytes = workInfo.getLong(FILE_SIZE, 0);
        uploadedBytes = workInfo.getLong(UPLOADED_SIZE, 0);
        videoTitle = workInfo.getString(VIDEO_TITLE);
        canRetry = workInfo.getBoolean(CAN_RETRY, false);
        errorMessage = workInfo.getString(ERROR_MESSAGE);
    }

    /**
     * Leaves ERROR_MESSAGE out, so a reader gets a null error message.
     */
    public static Data makeData(int percentageComplete, long totalBytes, long uploadedBytes, String videoTitle, boolean canRetry) {

        Data.Builder builder = new Data.Builder();
        return builder.putInt(PERCENT_COMPLETE, percentageComplete)
                .putLong(FILE_SIZE, totalBytes)
                .putLong(UPLOADED_SIZE, uploadedBytes)
                .putString(VIDEO_TITLE, videoTitle)
                .putBoolean(CAN_RETRY, canRetry)
                .build();
    }

    /**
     * Same as the five-argument form plus ERROR_MESSAGE, and a null message reads back as null.
     * Data.Builder.build throws if the packed data exceeds WorkManager's size limit, which only a
     * very long title or message could reach.
     */
    public static Data makeData(int percentageComplete, long totalBytes, long uploadedBytes, String videoTitle, boolean canRetry, String errorMessage) {

        Data.Builder builder = new Data.Builder();
        return builder.putInt(PERCENT_COMPLETE, percentageComplete)
                .putLong(FILE_SIZE, totalBytes)
                .putLong(UPLOADED_SIZE, uploadedBytes)
                .putString(VIDEO_TITLE, videoTitle)
                .putBoolean(CAN_RETRY, canRetry)
                .putString(ERROR_MESSAGE, errorMessage)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The error message is part of the parcel even though the five-argument makeData never
     * supplies one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoTitle);
        dest.writeString(errorMessage);
        dest.writeInt(percentageComplete);
        dest.writeLong(totalBytes);
        dest.writeLong(uploadedBytes);
        dest.writeByte((byte) (canRetry ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UploadProgress> CREATOR = new Parcelable.Creator<UploadProgress>() {
        @Override
        public UploadProgress createFromParcel(Parcel in) {
            return new UploadProgress(in);
        }

        @Override
        public UploadProgress[] newArray(int size) {
            return new UploadProgress[size];
        }
    };

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean canRetry() {
        return this.canRetry;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getPercentageComplete() {
        return percentageComplete;
    }

    public void setPercentageComplete(int percentageComplete) {
        this.percentageComplete = percentageComplete;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    /**
     * A single no-argument callback method, so it can be implemented with a lambda.
     */
    public interface closeIconClickListener {
        void onClick();
    }
}
