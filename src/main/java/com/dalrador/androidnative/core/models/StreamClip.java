/*
 * Gson model of a clip cut from a stream. It holds the source stream and marker, the memberships
 * that authored, created or removed the clip, processing task ids and statuses, and its own
 * playback URLs and thumbnails. It has no behavior; callers read the public fields directly.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class StreamClip {

    public class Thumbnails {

        @SerializedName("medium_sq")
        public String mediumSquare;

        public String large;

        @SerializedName("large_cropped")
        public String largeCropped;
    }

    /**
     * Playback addresses for the clip itself, flat rather than split into live and recorded as in
     * Stream.Urls.
     */
    public class Urls {

        public String hls;
        public String mp4;
    }

    @SerializedName("associated_group")
    public Group associatedGroup;

    @SerializedName("author")
    public Membership author;

    @SerializedName("created_by")
    public Membership createdBy;

    @SerializedName("associated_community")
    public Community associatedCommunity;

    @SerializedName("hls_task_status")
    public String hlsTaskStatus;

    @SerializedName("thumbnails")
    public Thumbnails thumbnails;

    @SerializedName("stream_marker")
    public StreamMarker streamMarker;

    @SerializedName("mp4_file")
    public String mp4_file;

    @SerializedName("description")
    public String description;

    @SerializedName("removed")
    public boolean removed;

    @SerializedName("created")
    public String created;

    @SerializedName("hls_task_id")
    public String hlsTaskId;

    public Urls urls;

    @SerializedName("sns_job_status")
    public String snsJobStatus;

    /**
     * duration and startTime are boxed Integers, so they stay null when the JSON omits them,
     * unlike the primitive removed and isWatchable flags, which default to false.
     */
    @SerializedName("duration")
    public Integer duration;

    @SerializedName("is_watchable")
    public boolean isWatchable;

    @SerializedName("ecs_task_id")
    public String ecsTaskId;

    @SerializedName("removed_by")
    public Membership removedBy;

    @SerializedName("key")
    public String key;

    @SerializedName("sns_job_id")
    public String snsJobId;

    @SerializedName("stream")
    public Stream stream;

    @SerializedName("start_time")
    public Integer startTime;

    @SerializedName("title")
    public String title;
}
