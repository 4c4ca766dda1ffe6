/*
 * Holds the settings of one scheduled stream and carries them between screens and to the server.
 * getStreamConfiguration builds an instance from a Stream, filling in category, group, publishing
 * identity and flags, plus a start time rewritten in the stream's own time zone. getUpdateParams
 * turns those fields into the form map for an update request. The class is Parcelable so it can
 * travel in Intents, and many fields carry Gson names for JSON. Some setters return this for
 * chaining while others return void, so not every call can be chained.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class StreamConfiguration implements Parcelable {

    @SerializedName("stream_as")
    public StreamAs streamAs;
    /**
     * The stream's group serialized to JSON by Gson, or null when there is no group; as a string
     * it can be written to a Parcel directly.
     */
    public String groupJsonString;
    @SerializedName("stream_category")
    public StreamCategory streamCategory;
    @SerializedName("display_schedule_date")
    public Date displayScheduleDate;
    @SerializedName("content_to_upload")
    public CursorMediaContent contentToUpload;
    /**
     * -1 stands for no group, and getUpdateParams sends started_by only when the value is not -1.
     */
    public int groupId;
    public Community community;
    public Membership account;
    /**
     * Defaults to true for a new object; getStreamConfiguration does not change it, so a
     * configuration built from an existing Stream still reports true.
     */
    @SerializedName("is_new_stream")
    public boolean isNewStream = true;
    @SerializedName("is_chat_enabled")
    public boolean isChatEnabled;
    @SerializedName("is_recording_enabled")
    public boolean isRecordingEnabled;
    @SerializedName("is_post_to_feed_enabled")
    public boolean isPostToFeedEnabled;
    /**
     * Wall-clock text in yyyy-MM-dd HH:mm:ss, read against timezone, and sent as scheduled_start.
     */
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("stream_title")
    public String streamTitle;
    @SerializedName("stream_description")
    public String streamDescription;
    @SerializedName("video_duration")
    public String videoDuration;
    public int streamId;
    /**
     * A time zone ID as returned by TimeZone.getID, sent as scheduled_timezone.
     */
    public String timezone;
    public String endpoint;

    public StreamConfiguration() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one side must
     * be mirrored on the other or values land in the wrong fields. displayScheduleDate, community
     * and account are not in the parcel, so they come back null.
     */
    protected StreamConfiguration(Parcel in) {
        groupId = in.readInt();
        streamCategory = in.readParcelable(StreamCategory.class.getClassLoader());
        // contentToUpload travels as Gson JSON text rather than as a Parcelable; a null value is
        // written as the text null and reads back as null.
        contentToUpload = Dalrador.mGson.fromJson(in.readString(), CursorMediaContent.class);
        isNewStream = in.readByte() != 0;
        isChatEnabled = in.readByte() != 0;
        isRecordingEnabled = in.readByte() != 0;
        isPostToFeedEnabled = in.readByte() != 0;
        streamTitle = in.readString();
        streamDescription = in.readString();
        videoDuration = in.readString();
        startTime = in.readString();
        timezone = in.readString();
        endpoint = in.readString();
        streamId = in.readInt();
        String streamAsName = in.readString();
        // The enum is stored by name, so a null name means streamAs was unset, and valueOf throws
        // on a name that matches no constant.
        streamAs = streamAsName == null ? null : StreamAs.valueOf(streamAsName);
        groupJsonString = in.readString();
    }

    /**
     * Needs a non-null stream whose scheduledStart is parsed by TimestampUtils as an ISO 8601
     * time. The method leaves streamId, endpoint, contentToUpload, displayScheduleDate, community
     * and account unset, and videoDuration is also untouched.
     */
    public static StreamConfiguration getStreamConfiguration(Stream stream) {

        StreamConfiguration streamConfiguration = new StreamConfiguration();

        // A stream without a category gets the placeholder No Category with id -1, which
        // getUpdateParams then leaves out of the request.
        StreamCategory currentCategory = new StreamCategory();
        currentCategory.name = "No Category";
        currentCategory.id = -1;

        if (stream.category != null) {
            currentCategory.name = stream.category.name;
            currentCategory.id = stream.category.id;
        }
        streamConfiguration.setStreamCategory(currentCategory);

        // Set group
        if (stream.group != null) {

            streamConfiguration.setGroupId(stream.getGroupId());
            streamConfiguration.setGroupJsonString(Dalrador.mGson.toJson(stream.group));
        } else {
            streamConfiguration.setGroupId(-1);
            streamConfiguration.setGroupJsonString(null);
        }

        // Set streamAs
        if (stream.author != null) {

            // An author takes priority, so a stream with both an author and a group is ACCOUNT.
            // Without an author, a group id other than -1 gives GROUP, and anything else gives
            // COMMUNITY.
            streamConfiguration.setStreamAs(StreamConfiguration.StreamAs.ACCOUNT);
        } else {

            if (stream.getGroupId() != -1) {

                streamConfiguration.setStreamAs(StreamConfiguration.StreamAs.GROUP);
            } else {

                streamConfiguration.setStreamAs(StreamConfiguration.StreamAs.COMMUNITY);
            }
        }

        streamConfiguration.setStreamTitle(stream.title);
        streamConfiguration.setStreamDescription(stream.description);
        streamConfiguration.setChatEnabled(stream.isChatEnabled);
        streamConfiguration.setRecordingEnabled(stream.keepRecording);
        streamConfiguration.setPostToFeedEnabled(stream.postToFeed);

        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown zone
        // produces GMT both here and in the stored ID.
        TimeZone streamTimezone = TimeZone.getTimeZone(stream.scheduledTimezone);

        Date startTime = TimestampUtils.getDateTimeISO8601(stream.scheduledStart);

        // The ISO time is reformatted in streamTimezone. Example: the server sends
        // 2020-05-01T12:00:00Z and the stream zone is UTC+2, so the result is
        // "2020-05-01 14:00:00".
        SimpleDateFormat streamFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The pattern was built with Locale.ENGLISH, so the digits stay ASCII whatever the device
        // locale is; the zone set here decides which wall-clock time is printed.
        streamFormat.setTimeZone(streamTimezone);
        String timezoneStartTime = streamFormat.format(startTime);

        // The stored ID comes from the resolved TimeZone, so it always names the same zone that
        // was used to format startTime.
        streamConfiguration.setTimezone(streamTimezone.getID());
        streamConfiguration.setStartTime(timezoneStartTime);

        return streamConfiguration;

    }

    /**
     * Neither a zone nor a locale is set on this formatter, so it uses the device defaults.
     * Example: 2020-05-01T12:00:00Z on a device in UTC+2 gives 2020-05-01 14:00:00.
     */
    public static String getBackendScheduleDateTimeFormat(Date date) {

        SimpleDateFormat backendFormat = null;
        try {
            backendFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } catch (Exception exception) {
            RavenUtils.reportError(exception, null);
        }

        return backendFormat.format(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field by field.
        dest.writeInt(groupId);
        dest.writeParcelable(streamCategory, flags);
        dest.writeString(Dalrador.mGson.toJson(contentToUpload));
        dest.writeByte((byte) (isNewStream ? 1 : 0));
        dest.writeByte((byte) (isChatEnabled ? 1 : 0));
        dest.writeByte((byte) (isRecordingEnabled ? 1 : 0));
        dest.writeByte((byte) (isPostToFeedEnabled ? 1 : 0));
        dest.writeString(streamTitle);
        dest.writeString(streamDescription);
        dest.writeString(videoDuration);
        dest.writeString(startTime);
        dest.writeString(timezone);
        dest.writeString(endpoint);
        dest.writeInt(streamId);
        // Writes the enum name, or null when unset, which the constructor turns back into a
        // constant with valueOf.
        dest.writeString(streamAs == null ? null : streamAs.name());
        dest.writeString(groupJsonString);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StreamConfiguration> CREATOR = new Parcelable.Creator<StreamConfiguration>() {
        @Override
        public StreamConfiguration createFromParcel(Parcel in) {
            return new StreamConfiguration(in);
        }

        @Override
        public StreamConfiguration[] newArray(int size) {
            return new StreamConfiguration[size];
        }
    };

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStreamTitle() {
        return streamTitle;
    }

    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }

    public String getStreamDescription() {
        return streamDescription;
    }

    public void setStreamDescription(String streamDescription) {
        this.streamDescription = streamDescription;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public StreamAs getStreamAs() {
        return streamAs;
    }

    public StreamConfiguration setStreamAs(StreamAs streamAs) {
        this.streamAs = streamAs;

        return this;
    }

    public StreamCategory getStreamCategory() {
        return streamCategory;
    }

    public StreamConfiguration setStreamCategory(StreamCategory streamCategory) {
        this.streamCategory = streamCategory;

        return this;
    }

    public Date getDisplayScheduleDate() {
        return displayScheduleDate;
    }

    public StreamConfiguration setDisplayScheduleDate(Date displayScheduleDate) {
        this.displayScheduleDate = displayScheduleDate;

        return this;
    }

    public CursorMediaContent getContentToUpload() {
        return contentToUpload;
    }

    public StreamConfiguration setContentToUpload(CursorMediaContent contentToUpload) {
        this.contentToUpload = contentToUpload;

        return this;
    }

    public Community getCommunity() {
        return community;
    }

    public StreamConfiguration setCommunity(Community community) {
        this.community = community;

        return this;
    }

    public Membership getAccount() {
        return account;
    }

    public StreamConfiguration setAccount(Membership account) {
        this.account = account;

        return this;
    }

    public boolean isNewStream() {
        return isNewStream;
    }

    public StreamConfiguration setNewStream(boolean newStream) {
        isNewStream = newStream;

        return this;
    }

    public boolean isChatEnabled() {
        return isChatEnabled;
    }

    public StreamConfiguration setChatEnabled(boolean chatEnabled) {
        isChatEnabled = chatEnabled;

        return this;
    }

    public String getGroupJsonString() {
        return groupJsonString;
    }

    public void setGroupJsonString(String groupJsonString) {
        this.groupJsonString = groupJsonString;
    }

    public boolean isRecordingEnabled() {
        return isRecordingEnabled;
    }

    public StreamConfiguration setRecordingEnabled(boolean recordingEnabled) {
        isRecordingEnabled = recordingEnabled;

        return this;
    }

    public boolean isPostToFeedEnabled() {
        return isPostToFeedEnabled;
    }

    public StreamConfiguration setPostToFeedEnabled(boolean postToFeedEnabled) {
        isPostToFeedEnabled = postToFeedEnabled;

        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Builds the form fields for an update request. Start time, zone, title and description are
     * always put, even when null. Optional flags appear only when true, with the value on, so a
     * disabled option is expressed by leaving its key out. Example: chat on, recording off, post
     * to feed off, group 12 and streamAs ACCOUNT give started_by M and is_chat_enabled on, with no
     * keep_recording or post_to_feed key.
     */
    public HashMap<String, Object> getUpdateParams() {

        final HashMap<String, Object> params = new HashMap<>();

        params.put("scheduled_start", getStartTime());
        params.put("scheduled_timezone", getTimezone());
        params.put("title", getStreamTitle());
        params.put("description", getStreamDescription());

        // started_by is sent only for a stream tied to a group: G when streaming as the group, and
        // M for any other streamAs, including null.
        if (getGroupId() != -1) {

            if (this.streamAs == StreamConfiguration.StreamAs.GROUP) {
                params.put("started_by", "G");
            } else {
                params.put("started_by", "M");
            }
        }

        if (isChatEnabled()) {
            params.put("is_chat_enabled", "on");
        }

        if (isRecordingEnabled()) {
            params.put("keep_recording", "on");
        }

        if (isPostToFeedEnabled()) {
            params.put("post_to_feed", "on");
        }

        // The category goes in as its numeric id, not as text, and is omitted for a null category
        // or the -1 placeholder.
        if (getStreamCategory() != null && getStreamCategory().id != -1) {
            params.put("category", getStreamCategory().id);
        }

        return params;
    }

    /**
     * Stored in parcels through name() and read back with valueOf, so renaming a constant changes
     * the parcel contents.
     */
    public enum StreamAs {
        COMMUNITY,
        GROUP,
        ACCOUNT
    }
}
