/*
 * Keeps the scheduling form as a thin view over a view model: typing, taps and switch changes are
 * pushed to the view model, and its LiveData values are observed to fill the same views. A second
 * group of LiveData acts as one-off events that ask the fragment to open pickers, dialogs and
 * sheets, show snackbars or close the screen, and every activity result is handed straight back to
 * the view model. The fragment shares the view model with the stream-as bottom sheet, whose
 * selections also go to the view model. Submitting goes from the toolbar menu item to the view
 * model, which ends by asking the fragment to finish with or without a result.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamStreamInChoiceActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsCategoryListActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentCreateViewModel;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentEditViewModel;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentViewModelBase;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentViewModelInterface;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsSnackbars;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsViewModelFactory;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.FormEditText;

import java.util.Calendar;

/**
 * Form for scheduling a recorded video as a stream, or for editing a scheduled stream. A bundle
 * holding a stream opens the edit view model, any other the create view model; the fragment shows
 * what the view model holds and passes every tap and picker result to it.
 */
public class ScheduleStreamFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {

    /**
     * Either the create or the edit implementation, chosen once in onCreate; the rest of the
     * fragment only uses the interface.
     */
    private ScheduledStreamFragmentViewModelInterface mViewModel;
    /**
     * Either the sheet restored by the child fragment manager or a new one; it is shown and
     * dismissed only when the view model asks.
     */
    private ScheduledStreamStreamAsBottomSheet mStreamAsBottomSheet;

    private View mParentLayout;
    private FormEditText mTitleInput;
    private FormEditText mDescriptionInput;

    public static ScheduleStreamFragment newInstance() {
        return new ScheduleStreamFragment();
    }

    /**
     * The bundle the matching view model reads: the edit one when a stream is given.
     */
    public static Bundle createInitializeBundle(Stream stream, Group group, int groupId, int membershipId, boolean canCreateAll) {
        // onCreate picks the edit view model only when the arguments contain
        // ScheduledStreamFragmentEditViewModel.BUNDLE_STREAM, so the bundle built here and that
        // check must agree.
        if (stream != null) {
            return ScheduledStreamFragmentEditViewModel.createInitializeBundle(stream, group, groupId, membershipId, canCreateAll);
        }
        return ScheduledStreamFragmentCreateViewModel.createInitializeBundle(group, groupId, membershipId, canCreateAll);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments become an empty bundle, which has no stream key and so leads to the
        // create view model.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ScheduledStreamsViewModelFactory factory =
                new ScheduledStreamsViewModelFactory(requireContext().getApplicationContext(), arguments);
        // Scoped to this fragment, so a recreated fragment gets back the same view model and the
        // factory only runs the first time.
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        if (arguments.containsKey(ScheduledStreamFragmentEditViewModel.BUNDLE_STREAM)) {
            mViewModel = provider.get(ScheduledStreamFragmentEditViewModel.class);
        } else {
            mViewModel = provider.get(ScheduledStreamFragmentCreateViewModel.class);
        }
        // After recreation the child fragment manager brings the sheet back under TAG; reusing it
        // keeps a second copy from being shown. The selection interface is set on either instance
        // so choices reach the current view model.
        Fragment restoredSheet = getChildFragmentManager().findFragmentByTag(ScheduledStreamStreamAsBottomSheet.TAG);
        mStreamAsBottomSheet = restoredSheet instanceof ScheduledStreamStreamAsBottomSheet
                ? (ScheduledStreamStreamAsBottomSheet) restoredSheet
                : new ScheduledStreamStreamAsBottomSheet();
        mStreamAsBottomSheet.setStreamAsSelectionInterface(mViewModel);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_stream, container, false);

        mParentLayout = view.findViewById(R.id.schedule_stream_parent_layout);
        mTitleInput = view.findViewById(R.id.schedule_stream_title_input);
        mDescriptionInput = view.findViewById(R.id.schedule_stream_description_input);
        ImageView streamerAvatar = view.findViewById(R.id.schedule_stream_streamer_avatar);
        TextView streamerName = view.findViewById(R.id.schedule_stream_streamer_name);
        View newStreamBlock = view.findViewById(R.id.schedule_stream_new_stream_block);
        View videoSelector = view.findViewById(R.id.schedule_stream_file_upload_video_selector_container);
        View videoSelected = view.findViewById(R.id.schedule_stream_file_upload_video_selected_container);
        View videoSelectorError = view.findViewById(R.id.schedule_stream_file_upload_video_selector_error_container);
        ImageView videoThumbnail = view.findViewById(R.id.schedule_stream_file_upload_video_selected_thumbnail);
        TextView videoFileName = view.findViewById(R.id.schedule_stream_file_upload_video_selected_file_name);
        TextView videoFileInfo = view.findViewById(R.id.schedule_stream_file_upload_video_selected_file_info);
        View categoryRow = view.findViewById(R.id.schedule_stream_category_row);
        TextView categoryText = view.findViewById(R.id.schedule_stream_category_selection_text);
        View streamInRow = view.findViewById(R.id.schedule_stream_stream_in_row);
        TextView streamInText = view.findViewById(R.id.schedule_stream_stream_in_selection_text);
        View streamAsRow = view.findViewById(R.id.schedule_stream_stream_as_row);
        TextView streamAsText = view.findViewById(R.id.schedule_stream_stream_as_selection_text);
        View dateTimeRow = view.findViewById(R.id.schedule_stream_date_time_row);
        TextView dateTimeText = view.findViewById(R.id.schedule_stream_date_time_selection_text);
        TextView timeZoneText = view.findViewById(R.id.schedule_stream_time_zone_selection_text);
        TextView availabilityText = view.findViewById(R.id.schedule_stream_time_availability_notification_text);
        final SwitchCompat chatSwitch = view.findViewById(R.id.schedule_stream_chat_switch);
        final SwitchCompat recordingSwitch = view.findViewById(R.id.schedule_stream_recording_switch);
        final SwitchCompat postToFeedSwitch = view.findViewById(R.id.schedule_stream_post_to_feed_switch);

        // Taps and typing go to the view model.
        mTitleInput.setEditTextSimpleTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including text set by the observers below, is sent to the view model
                // as the whole Editable.
                mViewModel.setTitleInputText(editable);
            }
        });
        mDescriptionInput.setEditTextSimpleTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.setDescriptionInputText(editable);
            }
        });
        // The normal selector and its error state open the same picker, so a failed pick can be
        // retried from the error box.
        videoSelector.setOnClickListener(v -> mViewModel.onClickOpenVideoPicker());
        videoSelectorError.setOnClickListener(v -> mViewModel.onClickOpenVideoPicker());
        view.findViewById(R.id.schedule_stream_file_upload_video_selected_remove_icon)
                .setOnClickListener(v -> mViewModel.resetVideoPicker());
        categoryRow.setOnClickListener(v -> mViewModel.onCategoryRowClicked());
        streamInRow.setOnClickListener(v -> mViewModel.onStreamInRowClicked());
        streamAsRow.setOnClickListener(v -> mViewModel.onStreamAsRowClicked());
        // The row opens the date picker first; the view model receives the picked date as the
        // dialog's listener.
        dateTimeRow.setOnClickListener(v -> mViewModel.openDatePicker());
        chatSwitch.setOnCheckedChangeListener((button, checked) -> mViewModel.setIsChatEnabled(checked));
        recordingSwitch.setOnCheckedChangeListener((button, checked) -> mViewModel.setIsRecordingEnabled(checked));
        postToFeedSwitch.setOnCheckedChangeListener((button, checked) -> mViewModel.setIsPostingToStreamEnabled(checked));

        // What the view model holds is shown as it changes.
        mViewModel.getStreamerNameText().observe(getViewLifecycleOwner(), streamerName::setText);
        // The default avatar shows while the image loads or when none is available.
        mViewModel.getUploaderAvatarImage().observe(getViewLifecycleOwner(), avatar ->
                GlideApp.with(this).load(avatar).placeholder(com.dalrador.androidnative.core.R.drawable.default_avatar).into(streamerAvatar));
        mViewModel.getNewStreamBlockVisibility().observe(getViewLifecycleOwner(), newStreamBlock::setVisibility);
        mViewModel.getFileUploadVideoSelectorContainer().observe(getViewLifecycleOwner(), videoSelector::setVisibility);
        mViewModel.getFileUploadVideoSelectedContainer().observe(getViewLifecycleOwner(), videoSelected::setVisibility);
        mViewModel.getFileUploadVideoSelectorErrorContainer().observe(getViewLifecycleOwner(), videoSelectorError::setVisibility);
        mViewModel.getFileUploadVideoSelectedFileNameText().observe(getViewLifecycleOwner(), videoFileName::setText);
        mViewModel.getSelectedFileInfoText().observe(getViewLifecycleOwner(), videoFileInfo::setText);
        mViewModel.getSelectedVideoImage().observe(getViewLifecycleOwner(), (Uri uri) ->
                GlideApp.with(this).load(uri).centerCrop().into(videoThumbnail));
        // Text set here also fires the watcher above, so the view model receives the value it just
        // published.
        mViewModel.getStreamTitleText().observe(getViewLifecycleOwner(), mTitleInput::setText);
        mViewModel.getStreamDescriptionText().observe(getViewLifecycleOwner(), mDescriptionInput::setText);
        mViewModel.getStreamCategorySelectionText().observe(getViewLifecycleOwner(), categoryText::setText);
        mViewModel.getStreamInSelectionText().observe(getViewLifecycleOwner(), streamInText::setText);
        mViewModel.getStreamInRowVisibility().observe(getViewLifecycleOwner(), streamInRow::setVisibility);
        mViewModel.getStreamAsDisplayNameText().observe(getViewLifecycleOwner(), streamAsText::setText);
        mViewModel.getStreamAsRowVisibility().observe(getViewLifecycleOwner(), streamAsRow::setVisibility);
        mViewModel.getDateTimeSelectionText().observe(getViewLifecycleOwner(), dateTimeText::setText);
        mViewModel.getTimeZoneSelectionText().observe(getViewLifecycleOwner(), timeZoneText::setText);
        mViewModel.getTimeAvailabilityNotificationText().observe(getViewLifecycleOwner(), (SpannableStringBuilder text) -> availabilityText.setText(text));
        mViewModel.getIsChatEnabled().observe(getViewLifecycleOwner(), chatSwitch::setChecked);
        mViewModel.getIsRecordingEnabled().observe(getViewLifecycleOwner(), recordingSwitch::setChecked);
        mViewModel.getIsPostingToStreamEnabled().observe(getViewLifecycleOwner(), postToFeedSwitch::setChecked);
        // The sheet's options are updated even while it is hidden, so they are right when it
        // opens.
        mViewModel.getStreamAsBottomSheetAccountOptionVisibility().observe(getViewLifecycleOwner(), mStreamAsBottomSheet::setAccountOptionVisibility);
        mViewModel.getStreamAsBottomSheetCommunityOptionVisibility().observe(getViewLifecycleOwner(), mStreamAsBottomSheet::setCommunityOptionVisibility);
        mViewModel.getStreamAsBottomSheetGroupOptionVisibility().observe(getViewLifecycleOwner(), mStreamAsBottomSheet::setGroupOptionVisibility);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again with a new view.
        observeEvents();

        finishViewInit();
        return view;
    }

    /**
     * One-off requests from the view model: pickers, sheets, snackbars and closing the screen.
     */
    private void observeEvents() {
        // Picked videos come back through onActivityResult with SELECT_MEDIA, which the view model
        // handles.
        mViewModel.getStartVideoPickerActivityForResult().observe(getViewLifecycleOwner(), unused ->
                startActivityForResult(MediaGalleryActivity.newIntent(getContext(), false, true, 1), RequestCodes.SELECT_MEDIA.getCode()));
        mViewModel.getStartCategorySelectionActivityForResult().observe(getViewLifecycleOwner(), category ->
                startActivityForResult(ScheduledStreamsCategoryListActivity.newIntent(getContext(), category), RequestCodes.SELECT_CATEGORY.getCode()));
        mViewModel.getStartGroupSelectActivityForResult().observe(getViewLifecycleOwner(), groupId ->
                startActivityForResult(ScheduledStreamStreamInChoiceActivity.newIntent(getContext(), groupId), RequestCodes.SELECT_GROUP.getCode()));
        // Calendar.MONTH is 0-based, matching what DatePickerDialog expects, so January is passed
        // as 0 with no adjustment.
        mViewModel.getDateTimePickerOpen().observe(getViewLifecycleOwner(), (Calendar calendar) ->
                new DatePickerDialog(requireContext(), mViewModel, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        // Uses 24-hour or 12-hour entry according to the device setting; the picked time goes to
        // the view model as the listener.
        mViewModel.getTimePicker().observe(getViewLifecycleOwner(), (Calendar calendar) ->
                new TimePickerDialog(requireContext(), mViewModel, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show());
        mViewModel.getShowStreamAsBottomSheet().observe(getViewLifecycleOwner(), unused -> {
            // The isAdded check keeps a repeated event from showing the sheet twice, which the
            // fragment manager would reject.
            if (!mStreamAsBottomSheet.isAdded()) {
                mStreamAsBottomSheet.show(getChildFragmentManager(), ScheduledStreamStreamAsBottomSheet.TAG);
            }
        });
        mViewModel.getDismissStreamAsBottomSheet().observe(getViewLifecycleOwner(), unused -> {
            // Dismiss is only called on an attached sheet, so the event is harmless when the sheet
            // is already gone.
            if (mStreamAsBottomSheet.isAdded()) {
                mStreamAsBottomSheet.dismiss();
            }
        });
        mViewModel.getCheckInputIsValid().observe(getViewLifecycleOwner(), unused -> mTitleInput.isValid());
        mViewModel.getCloseSoftKeyboard().observe(getViewLifecycleOwner(), unused ->
                DeviceUtils.hideKeyboard(getLifecycleActivity(), mTitleInput));
        // The message gets the current title length and the view model's limit, so both numbers
        // can be shown.
        mViewModel.getMakeNewScheduledStreamTitleTooLongSnackbar().observe(getViewLifecycleOwner(), unused ->
                ScheduledStreamsSnackbars.makeTitleTooLongSnackbar(getContext(), mParentLayout, ScheduledStreamRepository.getInstance(),
                        mTitleInput.getEditText().length(), ScheduledStreamFragmentViewModelBase.MAX_TITLE_CHARACTER_LENGTH));
        mViewModel.getMakeNewScheduledStreamDescTooLongSnackbar().observe(getViewLifecycleOwner(), unused ->
                ScheduledStreamsSnackbars.makeDescriptionTooLongSnackbar(getContext(), mParentLayout,
                        mDescriptionInput.getEditText().length(), ScheduledStreamFragmentViewModelBase.MAX_DESCRIPTION_CHARACTER_LENGTH));
        mViewModel.makeNewScheduledStreamNoDateTimeSnackbar().observe(getViewLifecycleOwner(), unused ->
                ScheduledStreamsSnackbars.makeNewScheduledStreamNoDateTimeSnackbar(getContext(), mParentLayout));
        mViewModel.makeNewScheduledStreamNoVideoSnackbar().observe(getViewLifecycleOwner(), unused ->
                ScheduledStreamsSnackbars.makeNewScheduledStreamNoVideoSnackbar(getContext(), mParentLayout));
        mViewModel.getOpenStreamUpdateFailedSnackbar().observe(getViewLifecycleOwner(), unused ->
                ScheduledStreamsSnackbars.makeScheduledStreamUpdateFailureSnackbar(getContext(), mParentLayout));
        mViewModel.getFinishActivity().observe(getViewLifecycleOwner(), unused -> finishActivity());
        // The updated stream goes back to the scheduled streams list, which patches its row.
        mViewModel.getCloseActivityForResult().observe(getViewLifecycleOwner(), configuration -> {
            // The activity may already be gone when the event arrives; then the result is dropped.
            if (getLifecycleActivity() != null) {
                Intent result = new Intent();
                result.putExtra("STREAM_CONFIGURATION", configuration);
                getLifecycleActivity().setResult(Activity.RESULT_OK, result);
                getLifecycleActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including cancels and codes from other screens, goes to the view model,
        // which decides what to do.
        mViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_stream_fragment, menu);
        // The view model supplies the label, so the same item reads as creating or saving
        // depending on the mode.
        menu.findItem(R.id.menu_schedule_stream_fragment_create_menu_item).setTitle(mViewModel.getMenuItemResource());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_schedule_stream_fragment_create_menu_item) {
            // Returning true marks the tap as handled so it isn't passed on.
            mViewModel.onMenuItemCreateClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * There is nothing to load lazily here, so initializing only sets the flag.
     */
    @Override
    public void initialize() {
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.scheduled_streams__schedule_stream__window_title;
    }

    /**
     * Always false, and the setter below ignores its value, so back always goes through
     * handleBackButtonPressed.
     */
    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        return false;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
    }

    @Override
    public void handleBackButtonPressed() {
        // Back closes the screen without setting a result, so nothing is sent to the caller.
        finishActivity();
    }

    /**
     * Null-safe because the fragment may already be detached when an event or back press arrives.
     */
    private void finishActivity() {
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }
}
