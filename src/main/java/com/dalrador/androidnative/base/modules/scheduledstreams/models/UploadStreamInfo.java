/*
 * Bundles the details of an uploaded stream into a Parcelable so they can be passed between
 * components: endpoint, duration, a preview bitmap, upload time, a posting-as label, and the video
 * and stream titles. The only constructor is the protected Parcel one, so code outside the package
 * and its subclasses gets instances from CREATOR and then fills them through the setters.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalrador.androidnative.core.models.Datetime;

public class UploadStreamInfo implements Parcelable {
    private String endpoint;
    private String duration;
    /**
     * The Bitmap is written into the parcel with its pixels, so a large preview can push an Intent
     * past the Binder transaction size limit.
     */
    private Bitmap previewImage;
    private Datetime uploadTime;
    private String postingAsString;
    private String videoTitle;
    private String streamTitle;

    /**
     * Reads fields in the order writeToParcel writes them; Datetime is an app class, so it is read
     * with its own class loader for unparcelling to find it.
     */
    protected UploadStreamInfo(Parcel in) {
        endpoint = in.readString();
        duration = in.readString();
        previewImage = in.readParcelable(Bitmap.class.getClassLoader());
        uploadTime = in.readParcelable(Datetime.class.getClassLoader());
        postingAsString = in.readString();
        videoTitle = in.readString();
        streamTitle = in.readString();
    }

    /**
     * A null bitmap or Datetime is written as a null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endpoint);
        dest.writeString(duration);
        dest.writeParcelable(previewImage, flags);
        dest.writeParcelable(uploadTime, flags);
        dest.writeString(postingAsString);
        dest.writeString(videoTitle);
        dest.writeString(streamTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadStreamInfo> CREATOR = new Creator<UploadStreamInfo>() {
        @Override
        public UploadStreamInfo createFromParcel(Parcel in) {
            return new UploadStreamInfo(in);
        }

        @Override
        public UploadStreamInfo[] newArray(int size) {
            return new UploadStreamInfo[size];
        }
    };

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public Datetime getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Datetime uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getPostingAsString() {
        return postingAsString;
    }

    public void setPostingAsString(String postingAsString) {
        this.postingAsString = postingAsString;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getStreamTitle() {
        return streamTitle;
    }

    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }
}
