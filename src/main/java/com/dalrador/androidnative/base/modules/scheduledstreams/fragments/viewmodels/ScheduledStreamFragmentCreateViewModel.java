/*
 * View model for the screen that creates a scheduled stream from a prerecorded video. It reads
 * group and permission data from an initialization bundle and sets default selections. It asks the
 * server whether the chosen time slot is free, then checks the title, description and video, packs
 * everything into a StreamConfiguration and enqueues a single upload job through WorkManager.
 * Picker callbacks and onActivityResult change shared fields such as mScheduleData, mStreamAs and
 * mStreamInGroupId. checkDateTime sets isStreamTimeAvailable, and checkIfCanCreate later reads it,
 * so a stream is created only after a successful availability check.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.FileSizeHelper;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamUploadWorker;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsUtils;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.WorkManagerHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;

/**
 * Most observable fields and helpers used here (mScheduleData, mStreamAs, the snackbar and
 * visibility events, handleDateSet, updateVideoScheduling, renderStreamAsRow) come from the base
 * class; this subclass supplies the create-specific flow.
 */
public class ScheduledStreamFragmentCreateViewModel extends ScheduledStreamFragmentViewModelBase
        implements ScheduledStreamFragmentViewModelInterface {

    public static final String TAG = ScheduledStreamFragmentCreateViewModel.class.getSimpleName();

    /**
     * Sets only the repository. Bundle state, membership and mWorkManager keep their defaults, and
     * setupNewStream is not run.
     */
    public ScheduledStreamFragmentCreateViewModel() {
        super();
        mRepo = ScheduledStreamRepository.getInstance();
    }

    /**
     * Reads the keys written by createInitializeBundle; a missing key falls back to -1 for the ids
     * and false for CAN_CREATE_ALL.
     */
    public ScheduledStreamFragmentCreateViewModel(Context context, Bundle initializeData) {
        super();

        mGroupId = initializeData.getInt("group_id", -1);
        mMembershipId = initializeData.getInt("id", -1);
        mCanCreateAll = initializeData.getBoolean("CAN_CREATE_ALL", false);

        String groupJsonStr = initializeData.getString("group");
        // When the bundle has no "group" string, Gson returns null, so mGroup stays null and the
        // stream starts outside any group.
        mGroup = Dalrador.mGson.fromJson(groupJsonStr, Group.class);

        DLog.d(TAG, "constructor: mGroupId: " + mGroupId + ", mGroup: " + mGroup +
                ", mMembershipId: " + mMembershipId + ", mCanCreateAll:" + mCanCreateAll);

        // mAccount is resolved before setupNewStream runs, so the defaults it sets see the current
        // membership account.
        mRepo = ScheduledStreamRepository.getInstance(context);
        if (Dalrador.getMembership() != null) {
            mAccount = Dalrador.getMembership().membership;
        }
        if (mAccount != null) {
            fillStreamerInfo(mAccount);
        }

        mIsNewStream = true;

        // Defaults are set first; the group block below then overrides the "stream in" text and
        // group id whenever a group was passed.
        setupNewStream();

        if (mGroup != null) {
            DLog.d(TAG, "ScheduledStreamFragmentCreateViewModel: in group " + mGroup.getDisplayName());

            // in group
            mStreamInSelectionText.setValue(mGroup.displayName);
            mStreamInGroupId = mGroupId;
        }

        // Held for startWorker; obtained last because nothing earlier in construction enqueues
        // work.
        mWorkManager = WorkManager.getInstance(context);
    }

    /**
     * Builds the bundle read by the context constructor, so its keys must stay identical to those
     * read there. Example: groupId 12, memberId 7 and canStreamAll false give group_id=12, id=7
     * and CAN_CREATE_ALL=false, plus the group serialized to JSON.
     */
    public static Bundle createInitializeBundle(Group group, int groupId, int memberId, boolean canStreamAll) {
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", groupId);
        String groupJsonStr = Dalrador.mGson.toJson(group);
        bundle.putString("group", groupJsonStr);
        bundle.putInt("id", memberId);
        bundle.putBoolean("CAN_CREATE_ALL", canStreamAll);
        return bundle;
    }

    /**
     * Sets the defaults for a new stream in a fixed order: a "no category" entry with id -1, then
     * the account as the stream-as choice, then a group or community choice when permitted, then
     * the toggles and the initial schedule data.
     */
    private void setupNewStream() {

        final StreamCategory noCategory = new StreamCategory();
        noCategory.name = Dalrador.getAppContext().getString(R.string.scheduled_streams__stream_options__category_selection__no_category_option);
        noCategory.id = -1;
        processReturnedStreamCategory(noCategory);

        onAccountSelection();

        // The two checks split on whether mGroup is null, so at most one of onGroupSelection and
        // onCommunitySelection runs, and it runs after onAccountSelection and so overrides it.
        if (PermissionUtils.canCreateAdminStream(mGroup) && mGroup != null) {
            // have permission, stream in group
            onGroupSelection();
        }

        if (PermissionUtils.canCreateAdminStream(mGroup) && mGroup == null) {
            onCommunitySelection();
        }

        // Without the create-all right, the user cannot change who streams or where, so both
        // selection rows are hidden.
        if (!mCanCreateAll) {
            mStreamAsRowVisibility.setValue(View.GONE);
            mStreamInRowVisibility.setValue(View.GONE);
        }

        mIsChatEnabled.setValue(true);
        mIsRecordingEnabled.setValue(false);
        mIsPostingToStreamEnabled.setValue(false);

        final DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.getCommunityDisplayName() != null) {
            // The time is cleared so that no slot counts as chosen until the pickers supply one.
            ScheduleData scheduleData = new ScheduleData(1, membership.getCommunityDisplayName(), membership.getCommunityAvatar(), false);
            scheduleData.time = null;
            mScheduleData.setValue(scheduleData);
        } else {
            // Retry once after a short delay if membership isn't available yet
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DalradorMembership membership = Dalrador.getMembership();
                    if (membership != null && membership.getCommunityDisplayName() != null) {
                        ScheduleData scheduleData = new ScheduleData(1, membership.getCommunityDisplayName(), membership.getCommunityAvatar(), false);
                        scheduleData.time = null;
                        mScheduleData.setValue(scheduleData);
                    } else {
                        DLog.e("Bailing on setting ScheduleData because membership was unavailable");
                    }
                }
            }, 350);
        }
    }

    /**
     * Colors only the last character of each hint red, and the same span instance is attached to
     * both builders. Example: a hint of length 6 gets the span over [5, 6). Each hint string must
     * be non-empty.
     */
    protected void setupInputHintText() {
        String streamTitleHint = mRepo.getString(R.string.scheduled_streams__stream_options__stream_details__title_hint_title);
        String streamDescriptionHint = mRepo.getString(R.string.scheduled_streams__stream_options__stream_details__description_hint_title);

        int redColor = mRepo.getColor(R.color.deprecated_red_500);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(redColor);

        SpannableStringBuilder sbStreamTitleHintText = new SpannableStringBuilder(streamTitleHint);
        SpannableStringBuilder sbStreamDescriptionHintText = new SpannableStringBuilder(streamDescriptionHint);

        sbStreamTitleHintText.setSpan(colorSpan, streamTitleHint.length() - 1, streamTitleHint.length(), 0);
        sbStreamDescriptionHintText.setSpan(colorSpan, streamDescriptionHint.length() - 1, streamDescriptionHint.length(), 0);

        mStreamTitleHintText.setValue(sbStreamTitleHintText);
        mStreamDescriptionHintText.setValue(sbStreamDescriptionHintText);
    }

    /**
     * Sends the duration, start time and timezone to one of three availability endpoints. The
     * result sets isStreamTimeAvailable and a green or red notice that the fragment observes.
     */
    @Override
    protected void checkDateTime(String duration, final String scheduledDateTime, final String scheduledTimezone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("duration", duration);
        params.put("scheduled_start", scheduledDateTime);
        params.put("scheduled_timezone", scheduledTimezone);

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                String timeAvailablityNotification =
                        mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_success_title);
                int greenColor = mRepo.getColor(R.color.deprecated_green_500);
                ForegroundColorSpan hintStrSpan = new ForegroundColorSpan(greenColor);

                SpannableStringBuilder sbHintStr = new SpannableStringBuilder(timeAvailablityNotification);
                sbHintStr.setSpan(hintStrSpan, 0, timeAvailablityNotification.length(), 0);

                isStreamTimeAvailable.set(true);

                mTimeAvailabilityNotificationText.setValue(sbHintStr);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Status 400 is treated as an ordinary "slot taken" answer; any other failure
                // status is also reported to the error tracker before the red notice is shown.
                if (statusCode != 400) {
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("errorResponse", errorResponse);
                    Exception e = new Exception("Error: checkDateTime: ");
                    RavenUtils.reportError(e, tags);
                }

                String timeAvailablityNotification =
                        mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_failure_title);
                int redColor = mRepo.getColor(R.color.deprecated_red_500);
                ForegroundColorSpan hintStrSpan = new ForegroundColorSpan(redColor);

                SpannableStringBuilder sbHintStr = new SpannableStringBuilder(timeAvailablityNotification);
                sbHintStr.setSpan(hintStrSpan, 0, timeAvailablityNotification.length(), 0);

                isStreamTimeAvailable.set(false);

                mTimeAvailabilityNotificationText.setValue(sbHintStr);
            }

            @Override
            protected void onFailureCompletion() {

            }
        };

        // A group id of -1 means no group is selected. COMMUNITY goes to the community check and
        // ACCOUNT to the personal check. When a group is set, started_by is M for ACCOUNT and G
        // for any other choice. With no group and any other stream-as value, no request is sent
        // and isStreamTimeAvailable keeps its previous value.
        if (mStreamInGroupId == -1 && mStreamAs == StreamConfiguration.StreamAs.COMMUNITY) {
            // post to community
            mRepo.checkCommunityTimeAvailability(params, handler);
        } else if (mStreamInGroupId == -1 && mStreamAs == StreamConfiguration.StreamAs.ACCOUNT) {
            // post as personal
            mRepo.checkPersonalTimeAvailability(params, handler);
        } else if (mStreamInGroupId != -1) {
            // post to group
            if (mStreamAs == StreamConfiguration.StreamAs.ACCOUNT) {
                // post as personal
                params.put("started_by", "M");
            } else {
                // post as group
                params.put("started_by", "G");
            }

            mRepo.checkGroupTimeAvailability(mStreamInGroupId, params, handler);
        }
    }

    /**
     * Text shown to the user, using a 12-hour clock with an AM/PM marker in the device's default
     * locale and time zone. Example: 15:07 appears as "03:07 PM" after the date.
     */
    @Override
    public String getDateTimeOutputFormat(Date streamDate) {
        SimpleDateFormat sdf = null;

        try {
            sdf = new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a");
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }

        return sdf.format(streamDate);
    }

    /**
     * Uses a 24-hour clock and Locale.ENGLISH so that digits stay ASCII whatever the device
     * locale. No zone is set on the formatter, so the device's default zone applies. Example:
     * 15:07 becomes "15:07:00".
     */
    @Override
    public String getBackendScheduleDateTimeFormat(Date streamDate) {
        SimpleDateFormat sdf = null;

        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }

        return sdf.format(streamDate);
    }

    /**
     * Setting the zone on the Calendar after setTime leaves the instant unchanged, so
     * mDisplayScheduleDate equals the stored time; the zone is shown separately through its
     * display name.
     */
    protected void updateDateTime() {
        if (mScheduleData.getValue() == null) return;

        updateTimeZone(mScheduleData.getValue().timezone);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mScheduleData.getValue().time);
        calendar.setTimeZone(mScheduleData.getValue().timezone);

        mDisplayScheduleDate = calendar.getTime();

        String dateTimeStr = getDateTimeOutputFormat(mDisplayScheduleDate);

        mDateTimeSelectionText.setValue(dateTimeStr);
        mTimeZoneSelectionText.setValue(mScheduleData.getValue().timezone.getDisplayName());
    }

    /**
     * Menu item (Create) has been clicked
     */
    @Override
    public void onMenuItemCreateClicked() {
        // mIsNewStream is set to true only by the context constructor, so the no-arg instance
        // never creates a stream.
        if (mIsNewStream) {
            checkIfCanCreate();
        }
    }

    /**
     * The validation event fires first. The length limits then stop the flow early: for example, a
     * 51-character title shows only the title snackbar. The time and video checks each show their
     * own snackbar, so both can appear together.
     */
    protected void checkIfCanCreate() {
        mCheckInputIsValid.call();

        if (mTitleInputText != null && mTitleInputText.length() > 50) {
            mMakeNewScheduledStreamTitleTooLongSnackbar.call();
            return;
        } else if (mDescriptionInputText != null &&
                mDescriptionInputText.length() > 255) {
            mMakeNewScheduledStreamDescTooLongSnackbar.call();
            return;
        }

        boolean canCreate = isStreamTimeAvailable.get();

        if (!canCreate) {
            mMakeNewScheduledStreamNoDateTimeSnackbar.call();
        }

        // A null or empty title blocks creation here without a snackbar of its own.
        boolean hasTitle = mTitleInputText == null || mTitleInputText.length() <= 0 ? false : true;

        // A picked item whose duration is 0 or less counts as no video.
        boolean isVideoSet = mContentToUpload != null && mContentToUpload.duration > 0;
        if (!isVideoSet) {
            mMakeNewScheduledStreamNoVideoSnackbar.call();
        }

        if (canCreate && hasTitle && isVideoSet) {
            createScheduledStream();
        }
    }

    /**
     * Switches the upload area to its "selected" state, shows the file name and a
     * size-and-duration line, and stores the media item.
     */
    protected void setPickedVideo(CursorMediaContent media) {
        mFileUploadVideoSelectedContainer.setValue(View.VISIBLE);
        mFileUploadVideoSelectorContainer.setValue(View.GONE);
        mFileUploadVideoSelectorErrorContainer.setValue(View.GONE);

        String mediaUriLastSegment = media.uri.toString();
        int split = mediaUriLastSegment.lastIndexOf(File.separatorChar);
        if (split != -1) {
            mediaUriLastSegment = mediaUriLastSegment.substring(split + 1);
        }

        mFileUploadVideoSelectedFileNameText.setValue(media.displayName);

        String videoDuration = ScheduledStreamsUtils.getVideoRuntime(media.duration);

        // format file size
        String sizeStr = FileSizeHelper.humanReadableByteCountBin(media.size, "%.1f%cB");

        String joinText = mRepo.getString(R.string.scheduled_streams__schedule_stream__select_video__file_size_duration_joiner, sizeStr, videoDuration);
        mSelectedFileInfoText.setValue(joinText);

        mSelectedVideoImage.setValue(media.uri);

        mContentToUpload = media;

        // mContentToUpload is assigned before this call so that the scheduling update sees the new
        // video's duration.
        updateVideoScheduling();
    }

    /**
     * Copies every current selection into a StreamConfiguration and hands it to the upload worker.
     * It returns without feedback if any toggle has no value yet.
     */
    protected void createScheduledStream() {
        StreamConfiguration streamConfiguration = new StreamConfiguration();

        if (mIsChatEnabled.getValue() == null || mIsRecordingEnabled.getValue() == null || mIsPostingToStreamEnabled.getValue() == null) {
            return;
        }

        try {
            streamConfiguration.setChatEnabled(mIsChatEnabled.getValue());
            streamConfiguration.setRecordingEnabled(mIsRecordingEnabled.getValue());
            streamConfiguration.setPostToFeedEnabled(mIsPostingToStreamEnabled.getValue());

            if (mContentToUpload != null && mContentToUpload.duration > 0) {
                streamConfiguration.setVideoDuration(ScheduledStreamsUtils.getVideoRuntime(mContentToUpload.duration));
            }

            // The start time and timezone are optional here; they are left unset if no date or
            // zone was chosen.
            if (mDisplayScheduleDate != null) {
                String scheduleDateTime = getBackendScheduleDateTimeFormat(mDisplayScheduleDate);
                streamConfiguration.setStartTime(scheduleDateTime);
            }

            if (mScheduleData.getValue() != null && mScheduleData.getValue().timezone != null) {
                streamConfiguration.setTimezone(mScheduleData.getValue().timezone.getID());
            }

            streamConfiguration.setAccount(mAccount);
            streamConfiguration.setCommunity(mCommunity);
            streamConfiguration.setContentToUpload(mContentToUpload);
            streamConfiguration.setStreamAs(mStreamAs);

            if (mGroup != null) {
                String groupJsonStr = Dalrador.mGson.toJson(mGroup);
                streamConfiguration.setGroupJsonString(groupJsonStr);
            }
            // Passed even when no group is selected, in which case the worker receives -1.
            streamConfiguration.setGroupId(mStreamInGroupId);

            streamConfiguration.setStreamTitle(mTitleInputText);
            streamConfiguration.setStreamDescription(mDescriptionInputText);
            streamConfiguration.setStreamCategory(mStreamCategory);

            // The activity closes only after the work is enqueued. Any exception in building or
            // enqueuing is reported, and the screen stays open.
            startWorker(streamConfiguration);

            mFinishActivity.call();

        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Clears the global cancel flag before enqueuing, so a new upload is not treated as cancelled
     * by an earlier cancel. The job runs only while a network is connected.
     */
    protected void startWorker(StreamConfiguration streamConfiguration) {
        Dalrador.setIsScheduledStreamUploadCanceled(false);

        Constraints constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest uploadScheduledStreamRequest =
                new OneTimeWorkRequest.Builder(ScheduledStreamUploadWorker.class)
                        .setConstraints(constraints)
                        .addTag(WorkManagerHelper.getUploadScheduledStreamsTag())
                        .setInputData(ScheduledStreamUploadWorker.createInputDataForUri(streamConfiguration))
                        .build();

        final String uniqueName = WorkManagerHelper.getUploadScheduledStreamsUniqueName(mRepo.getApplication());
        // Work tagged with the unique name is cancelled, and REPLACE then cancels and replaces any
        // unfinished job enqueued under the same unique name, so only one scheduled-stream upload
        // is pending at a time.
        mWorkManager.cancelAllWorkByTag(uniqueName);

        mWorkManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, uploadScheduledStreamRequest);
    }

    /**
     * Picking a date only stores it and then opens the time picker with the updated calendar. The
     * displayed text and video scheduling are refreshed in onTimeSet once both parts are known.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        handleDateSet(year, month, dayOfMonth);

        mTimePicker.setValue(mScheduleCalender);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The time is merged into the schedule first, so updateDateTime and updateVideoScheduling
        // both see the full date and time.
        handleTimeSet(hourOfDay, minute);

        updateDateTime();
        updateVideoScheduling();
    }

    /**
     * Setup menu
     *
     * @return menu resources
     */
    @Override
    public int getMenuItemResource() {
        return R.string.scheduled_streams__schedule_stream__create_stream_menu_title;
    }

    /**
     * Cancelled results and request codes that RequestCodes cannot map are ignored; for RESULT_OK,
     * data is expected to be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        RequestCodes requestCodesEnum = RequestCodes.fromInt(requestCode);

        if (requestCodesEnum != null) {

            switch (requestCodesEnum) {
                case SELECT_TIMEZONE: {
                    // A missing extra or a value that is not a TimeZone leaves the current zone
                    // unchanged.
                    TimeZone selectedTimeZone = null;
                    if (data.hasExtra("timezone")) {
                        if (data.getSerializableExtra("timezone") instanceof TimeZone) {
                            selectedTimeZone = (TimeZone) data.getSerializableExtra("timezone");
                        }

                        if (selectedTimeZone != null) {
                            updateTimeZone(selectedTimeZone);
                        }
                    }

                    break;
                }

                case SELECT_CATEGORY: {
                    // A failure while reading or applying the category is reported, and the
                    // previous category stays in place.
                    if (data.hasExtra("category")) {
                        try {
                            StreamCategory streamCategory = data.getParcelableExtra("category");
                            processReturnedStreamCategory(streamCategory);
                        } catch (Exception e) {
                            RavenUtils.reportError(e, null);
                        }
                    }

                    break;
                }

                case SELECT_GROUP: {
                    // A missing group id resets the selection to -1, and mGroup is always
                    // replaced, becoming null when no group JSON is returned.
                    mStreamInGroupId = data.getIntExtra("group_id_key", -1);
                    mGroup = Dalrador.mGson.fromJson(data.getStringExtra("group"), Group.class);

                    // update selected group in community
                    if (data.hasExtra("group_name_key")) {
                        // selected group in community
                        mStreamInGroupName = data.getStringExtra("group_name_key");
                        // A group name means a group inside the community was chosen, so the
                        // community option is removed from the stream-as sheet.
                        mStreamInGroup = Dalrador.mGson.fromJson(data.getStringExtra("group"), Group.class);
                        mStreamInSelectionText.setValue(mStreamInGroupName);
                        mStreamAsBottomSheetCommunityOptionVisibility.setValue(false);

                        // An admin can stream as the group: a COMMUNITY choice becomes GROUP, and
                        // any other choice, including an earlier GROUP, becomes ACCOUNT.
                        if (PermissionUtils.canCreateAdminStream(mGroup)) {
                            // allow to select group
                            mStreamAsBottomSheetGroupOptionVisibility.setValue(true);

                            if (mStreamAs == StreamConfiguration.StreamAs.COMMUNITY) {
                                // select as group
                                mStreamAs = StreamConfiguration.StreamAs.GROUP;
                                renderStreamAsRow();
                            } else {
                                mStreamAs = StreamConfiguration.StreamAs.ACCOUNT;
                                renderStreamAsRow();
                            }
                        } else {
                            // not allow to select community or group when stream in group without permission
                            if (mStreamAs == StreamConfiguration.StreamAs.COMMUNITY
                                    || mStreamAs == StreamConfiguration.StreamAs.GROUP) {
                                mStreamAs = StreamConfiguration.StreamAs.ACCOUNT;
                                renderStreamAsRow();
                            }
                        }
                    } else {
                        // community
                        mStreamInSelectionText.setValue(mRepo.getString(R.string.scheduled_streams__stream_options__stream_in_selection__community_selection_label));

                        // Without a group name the community itself was chosen, so the group
                        // option is hidden and GROUP is mapped to COMMUNITY.
                        mStreamAsBottomSheetCommunityOptionVisibility.setValue(true);
                        mStreamAsBottomSheetGroupOptionVisibility.setValue(false);

                        if (mStreamAs == StreamConfiguration.StreamAs.GROUP) {
                            mStreamAs = StreamConfiguration.StreamAs.COMMUNITY;
                        }

                        renderStreamAsRow();
                    }

                    // Runs after both branches so that the sheet reflects the visibility flags
                    // just set.
                    configureStreamAsBottomSheet();
                    break;
                }

                case SELECT_MEDIA: {
                    // The TypeToken keeps the generic element type for Gson. Only the first picked
                    // item is used, and a null or empty list leaves the current video unchanged.
                    Type listCursorMediaContentType = new TypeToken<ArrayList<CursorMediaContent>>() {
                    }.getType();
                    ArrayList<CursorMediaContent> selectedMedia =
                            Dalrador.mGson.fromJson(data.getStringExtra("data"), listCursorMediaContentType);

                    if (selectedMedia != null && !selectedMedia.isEmpty()) {
                        setPickedVideo(selectedMedia.get(0));
                    }

                    break;
                }

                default:
                    break;
            }
        }
    }
}
