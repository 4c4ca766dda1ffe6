/*
 * Holds the screen state for creating or editing a scheduled stream as LiveData that the fragment
 * observes, plus one-shot SingleLiveEvent signals for pickers, bottom sheets, snackbars and result
 * screens. The fragment reports input through the setters and click handlers, which update fields
 * and fire events in return. The chosen video, schedule date and time zone all feed
 * updateVideoScheduling, which hands off to the subclass's checkDateTime once all three are known.
 * The date and time handlers, and openDatePicker, share the one mScheduleCalender, so date and
 * time picks combine into a single instant. updateTimeZone and handleTimeSet write into
 * mScheduleData only after something has set its value.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsUtils;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.SingleLiveEvent;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.models.StreamOptions;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class view model for the new, edit schedule stream activity which handles
 * the UI logic
 */
public abstract class ScheduledStreamFragmentViewModelBase extends ViewModel implements ScheduledStreamFragmentViewModelInterface
{
    /**
     * Maximum title length, in characters.
     */
    public final static int MAX_TITLE_CHARACTER_LENGTH = 50;
    /**
     * Maximum description length, in characters.
     */
    public final static int MAX_DESCRIPTION_CHARACTER_LENGTH = 255;
    public final static String CAN_CREATE_ALL = "CAN_CREATE_ALL";

    /**
     * Starts false; updateVideoScheduling sets it back to false whenever the runtime, date or time
     * zone is missing.
     */
    protected final AtomicBoolean isStreamTimeAvailable = new AtomicBoolean(false);


    // variables the fragment should observe for changes
    protected final MutableLiveData<Boolean> mStreamAsBottomSheetAccountOptionVisibility = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> mStreamAsBottomSheetCommunityOptionVisibility = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> mStreamAsBottomSheetGroupOptionVisibility = new MutableLiveData<>();

    /**
     * Has no initial value, so setIsChatEnabled ignores every call until something seeds this
     * LiveData.
     */
    protected final MutableLiveData<Boolean> mIsChatEnabled = new MutableLiveData<>();
    /**
     * Taken from getInstance() when the object is built; here it supplies strings and colors for
     * the notification and stream-as texts.
     */
    protected ScheduledStreamRepository mRepo = ScheduledStreamRepository.getInstance();

    protected SingleLiveEvent<String> mToastAlert = new SingleLiveEvent<>();
    /**
     * Carries mScheduleCalender itself, so the picker opens on the current selection.
     */
    protected SingleLiveEvent<Calendar> mDateTimePickerOpen = new SingleLiveEvent<>();

    protected SingleLiveEvent<Integer> mStreamInRowVisibility = new SingleLiveEvent<>();
    protected SingleLiveEvent<Integer> mStreamAsRowVisibility = new SingleLiveEvent<>();
    protected SingleLiveEvent<StreamConfiguration> mCloseActivityForResult = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mCloseSoftKeyboard = new SingleLiveEvent<>();


    protected SingleLiveEvent<Void> mMakeNewScheduledStreamNoDateTimeSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mMakeNewScheduledStreamNoVideoSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mMakeNewScheduledStreamTitleTooLongSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mMakeNewScheduledStreamDescTooLongSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mOpenStreamIsScheduledSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mOpenStreamUpdateFailedSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mOpenStreamUpdateSuccessSnackbar = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mOpenLeavePageAlertDialog = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mOpenDatePicker = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mTimeZonePicker = new SingleLiveEvent<>();
    protected SingleLiveEvent<Calendar> mTimePicker = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mFinishActivity = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mDismissStreamAsBottomSheet = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mShowStreamAsBottomSheet = new SingleLiveEvent<>();
    protected SingleLiveEvent<Void> mStartVideoPickerActivityForResult = new SingleLiveEvent<>();
    /**
     * Carries the current mStreamInGroupId, which is -1 when no group is chosen.
     */
    protected SingleLiveEvent<Integer> mStartGroupSelectActivityForResult = new SingleLiveEvent<>();
    /**
     * Carries the current mStreamCategory, which is null until a category is chosen.
     */
    protected SingleLiveEvent<StreamCategory> mStartCategorySelectionActivityForResult = new SingleLiveEvent<>();
    protected SingleLiveEvent<Uri> mSelectedVideoImage = new SingleLiveEvent<>();
    protected SingleLiveEvent<String> mUploaderAvatarImage = new SingleLiveEvent<>();

    /**
     * Stays null until something sets it; while it is null, updateTimeZone returns early and
     * handleTimeSet skips its write.
     */
    protected MutableLiveData<ScheduleData> mScheduleData = new MutableLiveData<>();


    protected MutableLiveData<Integer> mFileUploadVideoSelectedContainer = new MutableLiveData<>();
    protected MutableLiveData<Integer> mFileUploadVideoSelectorContainer = new MutableLiveData<>();
    protected MutableLiveData<Integer> mFileUploadVideoSelectorErrorContainer= new MutableLiveData<>();
    /**
     * Starts at the time this object was created, in the default zone. handleDateSet and
     * handleTimeSet each change only their own fields, so the fields they leave alone keep earlier
     * values. openDatePicker passes this same instance, so any change an observer makes to it
     * changes the schedule.
     */
    protected Calendar mScheduleCalender = Calendar.getInstance();

    /**
     * The new-stream block starts visible.
     */
    protected MutableLiveData<Integer> mNewStreamVisibility = new MutableLiveData<>(View.VISIBLE);
    protected MutableLiveData<String> mFileUploadVideoSelectedFileNameText = new MutableLiveData<>();
    protected MutableLiveData<SpannableStringBuilder> mStreamTitleHintText = new MutableLiveData<>();
    protected MutableLiveData<SpannableStringBuilder> mStreamDescriptionHintText = new MutableLiveData<>();
    protected MutableLiveData<SpannableStringBuilder> mTimeAvailabilityNotificationText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamTitleText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamDescriptionText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamerNameText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamAsDisplayNameText = new MutableLiveData<>();

    protected MutableLiveData<String> mDateTimeSelectionText = new MutableLiveData<>();
    protected MutableLiveData<String> mTimeZoneSelectionText = new MutableLiveData<>();
    protected MutableLiveData<String> mSelectedFileInfoText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamInSelectionText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamAsSelectionText = new MutableLiveData<>();
    protected MutableLiveData<String> mStreamCategorySelectionText = new MutableLiveData<>();
    protected SingleLiveEvent<Void> mCheckInputIsValid = new SingleLiveEvent<>();

    protected Snackbar mStreamScheduledSnackbar;
    /**
     * Null until a setter runs, whereas the description starts as an empty string.
     */
    protected String mTitleInputText;
    protected String mDescriptionInputText = "";



    /**
     * The picked video; null when none is picked, and resetVideoPicker clears it. Its duration
     * must be above zero before a runtime is derived.
     */
    protected CursorMediaContent mContentToUpload;
    protected WorkManager mWorkManager;
    protected LiveData<List<WorkInfo>> mSavedWorkInfo;

    /**
     * Null means no date is chosen yet; otherwise updateVideoScheduling passes it through
     * getBackendScheduleDateTimeFormat.
     */
    protected Date mDisplayScheduleDate;

    protected MutableLiveData<Boolean> mIsRecordingEnabled = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mIsPostingToStreamEnabled = new MutableLiveData<>();

    protected Community mCommunity;

    /**
     * Null until a selection handler runs; while it is null, renderStreamAsRow leaves the display
     * text unchanged.
     */
    protected StreamConfiguration.StreamAs mStreamAs = null;
    protected boolean mIsNewStream = true;
    /**
     * -1 means no group is chosen; onStreamInRowClicked sends the value as it is.
     */
    protected int mStreamInGroupId = -1;
    protected String mStreamInGroupName = null;
    protected Group mStreamInGroup = null;

    protected Membership mAccount;
    protected int mGroupId = -1;
    protected Group mGroup = null;
    /**
     * -1 is the default; any other value makes configureStreamAsBottomSheet hide the stream-as row
     * and force ACCOUNT.
     */
    protected int mMembershipId = -1;
    protected boolean mCanCreateAll = false;

    // local copy of the stream options the streamer has configured for their stream
    protected StreamOptions mLocalStreamOptions;
    protected StreamCategory mStreamCategory;

    public final static String TAG = "ScheduledStreamFragmentViewModelBase";

    /**
     * Called only from updateVideoScheduling, and only when all three arguments are non-null: the
     * runtime from ScheduledStreamsUtils.getVideoRuntime, the date in backend format, and a
     * TimeZone ID such as "America/New_York".
     */
    protected abstract void checkDateTime(String videoRuntime, String formattedScheduledDate, String timezone);

    @Override
    public SingleLiveEvent<Integer> getStartGroupSelectActivityForResult(){
        return mStartGroupSelectActivityForResult;
    }

    @Override
    public SingleLiveEvent<StreamConfiguration> getCloseActivityForResult()
    {
        return mCloseActivityForResult;
    }

    /**
     * A null sequence leaves the title null; the description setter turns null into an empty
     * string instead.
     */
    @Override
    public void setTitleInputText(CharSequence charSequence)
    {
        if (charSequence == null)  {
            mTitleInputText = null;
        }
        else {
            this.mTitleInputText = charSequence.toString();
        }
    }


    @Override
    public LiveData<String> getStreamTitleText() {
        return mStreamTitleText;
    }

    @Override
    public LiveData<String> getStreamDescriptionText() {
        return mStreamDescriptionText;
    }


    /**
     * Maps null to "" so the description is a string whenever this overload sets it.
     */
    @Override
    public void setDescriptionInputText(CharSequence descriptionInputText)
    {
        if (descriptionInputText == null) {
            mDescriptionInputText = "";
        }
        else {
            mDescriptionInputText = descriptionInputText.toString();
        }
    }

    /**
     * Stores the value as given, null included, with no conversion.
     */
    @Override
    public void setTitleInputText(String titleInputText)
    {
        this.mTitleInputText = titleInputText;
    }

    @Override
    public void setDescriptionInputText(String descriptionInputText)
    {
        // Unlike the CharSequence overload, this stores null as null.
        this.mDescriptionInputText = descriptionInputText;
    }


    @Override
    public LiveData<Boolean> getIsChatEnabled()
    {
        return mIsChatEnabled;
    }

    /**
     * The null check must come first, because comparing the Boolean with a boolean unboxes it and
     * a null value would throw. The inequality check means observers are notified only on a real
     * change, since setValue always dispatches.
     */
    @Override
    public void setIsChatEnabled(boolean isChatEnabled)
    {
        if (mIsChatEnabled.getValue() != null) {
            if (mIsChatEnabled.getValue() != isChatEnabled) {
                mIsChatEnabled.setValue(isChatEnabled);
            }
        }
    }

    @Override
    public LiveData<Boolean> getIsRecordingEnabled()
    {
        return mIsRecordingEnabled;
    }

    /**
     * Same guard as setIsChatEnabled: ignored until a value is seeded, and written only when the
     * new value differs.
     */
    @Override
    public void setIsRecordingEnabled(boolean isRecordingEnabled)
    {
        if (mIsRecordingEnabled.getValue() != null)
            if (mIsRecordingEnabled.getValue() != isRecordingEnabled) {
                mIsRecordingEnabled.setValue(isRecordingEnabled);
            }
    }

    @Override
    public LiveData<Boolean> getIsPostingToStreamEnabled() {
        return mIsPostingToStreamEnabled;
    }

    /**
     * Same seeded-and-changed guard as the other toggles.
     */
    @Override
    public void setIsPostingToStreamEnabled(boolean isPostingToStreamEnabled)
    {
        if (mIsPostingToStreamEnabled.getValue() != null) {
            if (mIsPostingToStreamEnabled.getValue() != isPostingToStreamEnabled) {
                mIsPostingToStreamEnabled.setValue(isPostingToStreamEnabled);
            }
        }
    }

    @Override
    public SingleLiveEvent<Void> getCheckInputIsValid() {
        return this.mCheckInputIsValid;
    }

    @Override
    public MutableLiveData<SpannableStringBuilder> getStreamTitleHintText()
    {
        return mStreamTitleHintText;
    }

    @Override
    public SingleLiveEvent<Integer> getStreamInRowVisibility(){
        return mStreamInRowVisibility;
    }

    @Override
    public SingleLiveEvent<Integer> getStreamAsRowVisibility(){
        return mStreamAsRowVisibility;
    }


    @Override
    public MutableLiveData<SpannableStringBuilder> getStreamDescriptionHintText()
    {
        return mStreamDescriptionHintText;
    }

    @Override
    public MutableLiveData<SpannableStringBuilder> getTimeAvailabilityNotificationText()
    {
        return mTimeAvailabilityNotificationText;
    }


    @Override
    public LiveData<Boolean> getStreamAsBottomSheetAccountOptionVisibility()
    {
        return mStreamAsBottomSheetAccountOptionVisibility;
    }

    @Override
    public LiveData<Boolean> getStreamAsBottomSheetCommunityOptionVisibility()
    {
        return mStreamAsBottomSheetCommunityOptionVisibility;
    }

    @Override
    public LiveData<Boolean> getStreamAsBottomSheetGroupOptionVisibility()
    {
        return mStreamAsBottomSheetGroupOptionVisibility;
    }

    @Override
    public SingleLiveEvent<StreamCategory> getStartCategorySelectionActivityForResult(){
        return this.mStartCategorySelectionActivityForResult;
    }

    @Override
    public LiveData<Integer> getNewStreamBlockVisibility()
    {
        return mNewStreamVisibility;
    }

    @Override
    public LiveData<Integer> getFileUploadVideoSelectedContainer(){
        return mFileUploadVideoSelectedContainer;
    }

    @Override
    public LiveData<String> getFileUploadVideoSelectedFileNameText(){
        return this.mFileUploadVideoSelectedFileNameText;
    }

    @Override
    public LiveData<String> getSelectedFileInfoText(){
        return this.mSelectedFileInfoText;
    }

    @Override
    public LiveData<String> getStreamInSelectionText(){
        return this.mStreamInSelectionText;
    }

    @Override
    public LiveData<String> getStreamAsSelectionText(){
        return this.mStreamAsSelectionText;
    }

    @Override
    public LiveData<String> getStreamCategorySelectionText(){
        return this.mStreamCategorySelectionText;
    }

    @Override
    public LiveData<String> getStreamerNameText(){
        return this.mStreamerNameText;
    }

    @Override
    public LiveData<String> getStreamAsDisplayNameText() {
        return this.mStreamAsDisplayNameText;
    }

    @Override
    public LiveData<String> getDateTimeSelectionText()
    {
        return this.mDateTimeSelectionText;
    }

    @Override
    public LiveData<String> getTimeZoneSelectionText()
    {
        return this.mTimeZoneSelectionText;
    }

    @Override
    public SingleLiveEvent<Void> getMakeNewScheduledStreamTitleTooLongSnackbar(){
        return mMakeNewScheduledStreamTitleTooLongSnackbar;
    }

    @Override
    public SingleLiveEvent<Void> getMakeNewScheduledStreamDescTooLongSnackbar(){
        return mMakeNewScheduledStreamDescTooLongSnackbar;
    }

    @Override
    public SingleLiveEvent<Uri> getSelectedVideoImage(){

        return mSelectedVideoImage;
    }

    @Override
    public LiveData<Integer> getFileUploadVideoSelectorContainer(){
        return mFileUploadVideoSelectorContainer;
    }

    @Override
    public LiveData<Integer> getFileUploadVideoSelectorErrorContainer(){
        return mFileUploadVideoSelectorErrorContainer;
    }

    @Override
    public SingleLiveEvent<String> getUploaderAvatarImage(){
        return mUploaderAvatarImage;
    }

    @Override
    public SingleLiveEvent<Void> getDismissStreamAsBottomSheet(){
        return mDismissStreamAsBottomSheet;
    }

    @Override
    public SingleLiveEvent<Void> getShowStreamAsBottomSheet(){
        return mShowStreamAsBottomSheet;
    }

    @Override
    public LiveData<ScheduleData> getScheduleData(){
        return mScheduleData;
    }

    @Override
    public SingleLiveEvent<Void> getStreamIsScheduledSnackbarFilename(){

        return mOpenStreamIsScheduledSnackbar;
    }

    @Override
    public SingleLiveEvent<Void> makeNewScheduledStreamNoDateTimeSnackbar(){
        return mMakeNewScheduledStreamNoDateTimeSnackbar;
    }

    @Override
    public SingleLiveEvent<Void> makeNewScheduledStreamNoVideoSnackbar(){
        return mMakeNewScheduledStreamNoVideoSnackbar;
    }

    @Override
    public SingleLiveEvent<Void> getOpenLeavePageAlertDialog(){
        return mOpenLeavePageAlertDialog;
    }

    @Override
    public SingleLiveEvent<Void> getStartVideoPickerActivityForResult(){
        return mStartVideoPickerActivityForResult;
    }

    @Override
    public SingleLiveEvent<Void> getOpenStreamUpdateSuccessSnackbar(){
        return mOpenStreamUpdateSuccessSnackbar;
    }

    @Override
    public SingleLiveEvent<Void> getOpenStreamUpdateFailedSnackbar(){
        return mOpenStreamUpdateFailedSnackbar;
    }

    /**
     * Only fires the event; the picker's result is not handled here.
     */
    @Override
    public void openTimeZonePicker(){
        mTimeZonePicker.call();
    }

    @Override
    public SingleLiveEvent<Void> getTimeZonePicker()
    {
        return mTimeZonePicker;
    }

    /**
     * Passes the live calendar, not a snapshot, so the picker starts on the current date and time.
     */
    @Override
    public void openDatePicker(){
        mDateTimePickerOpen.setValue(mScheduleCalender);
    }

    @Override
    public SingleLiveEvent<Calendar> getDateTimePickerOpen(){
        return mDateTimePickerOpen;
    }

    @Override
    public SingleLiveEvent<Calendar> getTimePicker(){
        return mTimePicker;
    }

    @Override
    public void onStreamInRowClicked()
    {
        // Sends the current group id so the result screen gets the present choice; this is -1 when
        // none is chosen.
        mStartGroupSelectActivityForResult.setValue(mStreamInGroupId);
    }

    @Override
    public void onStreamAsRowClicked(){
        mShowStreamAsBottomSheet.call();
    }

    @Override
    public void onCategoryRowClicked(){
        // Sends the current category, which may be null if none is picked yet.
        mStartCategorySelectionActivityForResult.setValue(mStreamCategory);
    }

    /**
     * The category must be non-null, because its name is read right away for the row text.
     */
    protected void processReturnedStreamCategory(StreamCategory category) {
        mStreamCategory = category;
        mStreamCategorySelectionText.setValue(mStreamCategory.name);
    }

    @Override
    public SingleLiveEvent<Void> getFinishActivity(){
        return mFinishActivity;
    }

    /**
     * mStreamAs must be set before renderStreamAsRow, which reads it; the sheet is then dismissed.
     * configureStreamAsBottomSheet reuses these three handlers, so configuring also fires the
     * dismiss event.
     */
    @Override
    public void onGroupSelection() {
        mStreamAs = StreamConfiguration.StreamAs.GROUP;
        renderStreamAsRow();
        mDismissStreamAsBottomSheet.call();
    }

    /**
     * Same order as onGroupSelection: set the choice, render the row, then dismiss the sheet.
     */
    @Override
    public void onAccountSelection() {
        mStreamAs = StreamConfiguration.StreamAs.ACCOUNT;
        renderStreamAsRow();
        mDismissStreamAsBottomSheet.call();
    }

    /**
     * Same order as the other selection handlers.
     */
    @Override
    public void onCommunitySelection() {
        mStreamAs = StreamConfiguration.StreamAs.COMMUNITY;
        renderStreamAsRow();
        mDismissStreamAsBottomSheet.call();
    }

    /**
     * Takes the avatar from the given membership and the name from mAccount, so mAccount must be
     * non-null here.
     */
    protected void fillStreamerInfo(Membership membership) {
        mUploaderAvatarImage.setValue(membership.getSmallAvatar());
        mStreamerNameText.setValue(mAccount.displayName);
    }

    /**
     * Changes the ScheduleData object in place rather than calling setValue, so only the time zone
     * text is republished; it then reruns the availability check with the new zone ID.
     */
    protected void updateTimeZone(TimeZone timeZone) {
        if (null == mScheduleData.getValue()) {
            return;
        }

        mScheduleData.getValue().timezone = timeZone;

        mTimeZoneSelectionText.setValue(mScheduleData.getValue().timezone.getDisplayName());

        updateVideoScheduling();
    }

    /**
     * Builds the three inputs for checkDateTime and leaves any missing one as null. For example, a
     * video with duration 0 gives a null runtime, so the neutral prompt is shown even when the
     * date and zone are set.
     */
    protected void updateVideoScheduling() {
        String videoRuntime = null;
        String scheduledDateTime = null;
        String timezone = null;

        // A duration of zero or less is treated the same as having no video.
        if (mContentToUpload != null && mContentToUpload.duration > 0) {
            videoRuntime = ScheduledStreamsUtils.getVideoRuntime(mContentToUpload.duration);
        }

        if (mDisplayScheduleDate != null) {
            scheduledDateTime = getBackendScheduleDateTimeFormat(mDisplayScheduleDate);
        }

        if (mScheduleData.getValue() != null) {
            if (mScheduleData.getValue().timezone != null) {
                timezone = mScheduleData.getValue().timezone.getID();
            }
        }

        // checkDateTime is reached only when the runtime, date and zone are all present; otherwise
        // the prompt is shown instead.
        if (videoRuntime != null && scheduledDateTime != null && timezone != null) {
            checkDateTime(videoRuntime, scheduledDateTime, timezone);
        } else {
            // Builds the default prompt text from the repository's string and neutral color
            // resources.
            String componentNotificationText = mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_start_title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mRepo.getColor(R.color.neutral_500));

            SpannableStringBuilder componentNotificationTextBuilder = new SpannableStringBuilder(componentNotificationText);
            // The span runs from 0 to the text length, so the whole prompt takes the neutral
            // color.
            componentNotificationTextBuilder.setSpan(foregroundColorSpan, 0, componentNotificationText.length(), 0);

            mTimeAvailabilityNotificationText.setValue(componentNotificationTextBuilder);
            // Time stays unavailable until a full set of inputs has been checked.
            isStreamTimeAvailable.set(false);
        }
    }

    @Override
    public void onClickOpenVideoPicker(){
        mStartVideoPickerActivityForResult.call();
    }

    /**
     * Hides both the selected and the selector containers and shows the error container. Clearing
     * the content before updateVideoScheduling makes the runtime null, so the notification returns
     * to the neutral prompt.
     */
    @Override
    public void resetVideoPicker(){
        mFileUploadVideoSelectedContainer.setValue(View.GONE);
        mFileUploadVideoSelectorContainer.setValue(View.GONE);
        mFileUploadVideoSelectorErrorContainer.setValue(View.VISIBLE);
        mContentToUpload = null;

        updateVideoScheduling();
    }

    /**
     * Decides which stream-as options are shown and picks a default. With a group, -1 membership
     * and admin permission, the row is shown and GROUP is chosen. A membership id such as 42, or
     * no admin permission, hides the row and forces ACCOUNT.
     */
    @Override
    public void configureStreamAsBottomSheet()
    {
        // Always show the option to schedule for account
        mStreamAsBottomSheetAccountOptionVisibility.setValue(true);

        if (mGroup != null) {
            // hide stream as community option as only the group is visible
            mStreamAsBottomSheetCommunityOptionVisibility.setValue(false);

            // Always show the group option
            mStreamAsBottomSheetGroupOptionVisibility.setValue(true);

            // Either a set membership or no admin permission on the group limits the stream to the
            // account.
            if (mMembershipId != -1 || !PermissionUtils.canCreateAdminStream(mGroup)) {
                mStreamAsRowVisibility.setValue(View.GONE);

                //  Can only schedule for account
                onAccountSelection();
            } else {
                mStreamAsRowVisibility.setValue(View.VISIBLE);

                // admin stream this by default
                onGroupSelection();
            }
        } else {
            // Hide option to schedule in group as stream is assigned
            // to community or there is nothing to assign to
            mStreamAsBottomSheetGroupOptionVisibility.setValue(false);

            // Show the community option
            mStreamAsBottomSheetCommunityOptionVisibility.setValue(true);

            // Without a group, the same test decides between forcing ACCOUNT and showing the row.
            if (mMembershipId != -1 || !PermissionUtils.canCreateAdminStream(mGroup)) {
                mStreamAsRowVisibility.setValue(View.GONE);

                // Can only schedule for account
                onAccountSelection();
            } else {
                mStreamAsRowVisibility.setValue(View.VISIBLE);

                // Only a leftover GROUP choice is switched to COMMUNITY; any other current choice,
                // null included, is kept as it is.
                if (mStreamAs == StreamConfiguration.StreamAs.GROUP) {
                    onCommunitySelection();
                }
            }
        }
    }

    /**
     * For ACCOUNT it shows the account's display name, and keeps the old text if mAccount is null.
     * COMMUNITY and GROUP get fixed resource strings, and a null mStreamAs changes nothing.
     */
    protected void renderStreamAsRow()
    {
        if (mStreamAs == StreamConfiguration.StreamAs.ACCOUNT) {
            if (mAccount != null) {
                mStreamAsDisplayNameText.setValue(mAccount.displayName);
            }
        } else if (mStreamAs == StreamConfiguration.StreamAs.COMMUNITY) {
            mStreamAsDisplayNameText.setValue(mRepo.getString(R.string.scheduled_streams__stream_options__stream_as_bottom_sheet__select_community_title));
        } else if (mStreamAs == StreamConfiguration.StreamAs.GROUP) {
            mStreamAsDisplayNameText.setValue(mRepo.getString(R.string.scheduled_streams__stream_options__stream_as_bottom_sheet__select_group_title));
        }

    }

    @Override
    public SingleLiveEvent<String> getToastAlert(){
        return mToastAlert;
    }

    @Override
    public SingleLiveEvent<Void> getCloseSoftKeyboard(){
        return mCloseSoftKeyboard;
    }

    /**
     * The month uses Calendar.MONTH numbering, which starts at 0, so January is 0. Hour and minute
     * are left alone, which keeps an earlier time pick. Unlike handleTimeSet, this does not write
     * into mScheduleData.
     */
    protected Date handleDateSet(int year, int month, int day)
    {
        mScheduleCalender.set(Calendar.YEAR, year);
        mScheduleCalender.set(Calendar.MONTH, month);
        mScheduleCalender.set(Calendar.DATE, day);
        return mScheduleCalender.getTime();
    }

    /**
     * hourOfDay runs from 0 to 23, so 14 and 30 give 2:30 PM on the chosen date; seconds and
     * milliseconds keep their earlier values. The time in mScheduleData is updated only when a
     * ScheduleData is already present.
     */
    protected Date handleTimeSet(int hourOfDay, int minute){
        mScheduleCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mScheduleCalender.set(Calendar.MINUTE,minute);

        if (null != mScheduleData.getValue()) {
            mScheduleData.getValue().time = mScheduleCalender.getTime();
        }

        return mScheduleCalender.getTime();
    }
}
