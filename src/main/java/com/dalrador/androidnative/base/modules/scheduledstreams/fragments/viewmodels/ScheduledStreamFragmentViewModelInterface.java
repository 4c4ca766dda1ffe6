/*
 * Declares what the scheduled-stream form screen and its view model share. The view model exposes
 * each form field and row label as LiveData for the screen to observe. It takes user edits through
 * setters and click handlers. It publishes one-off requests, such as opening pickers, starting
 * activities, showing snackbars or closing the screen, as SingleLiveEvent values. Because it
 * extends the platform date and time picker listeners and the stream-as bottom sheet's selection
 * interface, one implementation can be handed directly to those dialogs and to the sheet as their
 * callback.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.ScheduledStreamStreamAsBottomSheet;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.SingleLiveEvent;
import com.dalrador.androidnative.core.models.StreamCategory;

import java.util.Calendar;
import java.util.Date;

public interface ScheduledStreamFragmentViewModelInterface extends TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, ScheduledStreamStreamAsBottomSheet.StreamAsSelectionInterface {

    MutableLiveData<SpannableStringBuilder> getStreamTitleHintText();

    LiveData<String> getStreamTitleText();

    /**
     * Two overloads accept either a plain String or the CharSequence an edit field reports, so
     * callers need no conversion; the description setters below follow the same pattern.
     */
    void setTitleInputText(String text);

    void setTitleInputText(CharSequence text);

    MutableLiveData<SpannableStringBuilder> getStreamDescriptionHintText();

    LiveData<String> getStreamDescriptionText();

    void setDescriptionInputText(String text);

    void setDescriptionInputText(CharSequence text);

    LiveData<Boolean> getIsRecordingEnabled();

    void setIsRecordingEnabled(boolean isRecording);

    LiveData<Boolean> getIsChatEnabled();

    void setIsChatEnabled(boolean isEnabled);

    LiveData<Boolean> getIsPostingToStreamEnabled();

    void setIsPostingToStreamEnabled(boolean isEnabled);

    LiveData<ScheduleData> getScheduleData();

    LiveData<Integer> getNewStreamBlockVisibility();

    LiveData<String> getStreamerNameText();

    int getMenuItemResource();

    /**
     * Takes the same three arguments as an activity result callback, so results from activities
     * launched through the events below can be passed straight in.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void openDatePicker();

    void openTimeZonePicker();

    /**
     * Re-declared from DatePickerDialog.OnDateSetListener; as in that listener, month is
     * zero-based, so January arrives as 0 and December as 11.
     */
    @Override
    void onDateSet(DatePicker view, int year, int month, int dayOfMonth);

    /**
     * Re-declared from TimePickerDialog.OnTimeSetListener; hourOfDay runs from 0 to 23 even when
     * the picker shows a 12-hour clock.
     */
    @Override
    void onTimeSet(TimePicker view, int hourOfDay, int minute);

    void configureStreamAsBottomSheet();

    void onClickOpenVideoPicker();

    void resetVideoPicker();

    void onMenuItemCreateClicked();

    void onCategoryRowClicked();

    void onStreamAsRowClicked();

    LiveData<String> getStreamAsSelectionText();

    LiveData<String> getStreamAsDisplayNameText();

    LiveData<String> getStreamCategorySelectionText();

    void onGroupSelection();

    void onAccountSelection();

    void onCommunitySelection();

    void onStreamInRowClicked();

    LiveData<String> getStreamInSelectionText();

    LiveData<String> getSelectedFileInfoText();

    LiveData<String> getDateTimeSelectionText();

    LiveData<String> getTimeZoneSelectionText();

    LiveData<String> getFileUploadVideoSelectedFileNameText();

    LiveData<Integer> getFileUploadVideoSelectedContainer();

    LiveData<Integer> getFileUploadVideoSelectorContainer();

    LiveData<Integer> getFileUploadVideoSelectorErrorContainer();

    /**
     * The stream-as and stream-in row visibilities are events with an Integer payload, while the
     * bottom sheet option visibilities are ordinary Boolean LiveData.
     */
    SingleLiveEvent<Integer> getStreamAsRowVisibility();

    LiveData<Boolean> getStreamAsBottomSheetCommunityOptionVisibility();

    LiveData<Boolean> getStreamAsBottomSheetAccountOptionVisibility();

    LiveData<Boolean> getStreamAsBottomSheetGroupOptionVisibility();

    SingleLiveEvent<Integer> getStreamInRowVisibility();

    /**
     * Two separate Date formatters, one for text sent to the backend and one for text shown to the
     * user; StreamConfiguration has a static backend formatter of the same name using yyyy-MM-dd
     * HH:mm:ss.
     */
    String getBackendScheduleDateTimeFormat(Date date);

    String getDateTimeOutputFormat(Date date);

    //Events
    SingleLiveEvent<Void> getStartVideoPickerActivityForResult();

    SingleLiveEvent<Void> getFinishActivity();

    SingleLiveEvent<Void> getShowStreamAsBottomSheet();

    SingleLiveEvent<Void> getDismissStreamAsBottomSheet();

    SingleLiveEvent<Integer> getStartGroupSelectActivityForResult();

    SingleLiveEvent<StreamCategory> getStartCategorySelectionActivityForResult();

    SingleLiveEvent<Void> getCloseSoftKeyboard();

    /**
     * Both picker events carry a Calendar payload, while the time zone picker event carries none.
     */
    SingleLiveEvent<Calendar> getDateTimePickerOpen();

    SingleLiveEvent<Calendar> getTimePicker();

    SingleLiveEvent<Void> getTimeZonePicker();

    SingleLiveEvent<Void> getOpenLeavePageAlertDialog();

    SingleLiveEvent<Void> getCheckInputIsValid();

    /**
     * The payload is a StreamConfiguration, which is Parcelable and can therefore be put into a
     * result Intent.
     */
    SingleLiveEvent<StreamConfiguration> getCloseActivityForResult();

    SingleLiveEvent<Void> getStreamIsScheduledSnackbarFilename();

    SingleLiveEvent<Void> getMakeNewScheduledStreamTitleTooLongSnackbar();

    SingleLiveEvent<Void> getMakeNewScheduledStreamDescTooLongSnackbar();

    /**
     * Unlike the neighbouring events, these two have no get prefix, so implementations must use
     * exactly these names.
     */
    SingleLiveEvent<Void> makeNewScheduledStreamNoDateTimeSnackbar();

    SingleLiveEvent<Void> makeNewScheduledStreamNoVideoSnackbar();

    SingleLiveEvent<Void> getOpenStreamUpdateSuccessSnackbar();

    SingleLiveEvent<Void> getOpenStreamUpdateFailedSnackbar();

    SingleLiveEvent<String> getToastAlert();

    SingleLiveEvent<Uri> getSelectedVideoImage();

    SingleLiveEvent<String> getUploaderAvatarImage();

    /**
     * Typed as MutableLiveData like the two hint-text getters, so holders of the interface can set
     * the value as well as observe it.
     */
    MutableLiveData<SpannableStringBuilder> getTimeAvailabilityNotificationText();

}
