/*
 * Loads an existing scheduled stream into the stream-options screen for editing and saves the
 * changes back. The constructor reads the stream and group context from a Bundle built by
 * createInitializeBundle, then setupEditStream copies the stream's category, target, toggles, text
 * and schedule into the state inherited from the create view model. Schedule changes lead to
 * updateVideoScheduling, which asks the repository whether the slot is free and stores the answer
 * in isStreamTimeAvailable along with a coloured notice. The update menu action checks input
 * against that flag, builds a StreamConfiguration, picks an endpoint and posts it; on success the
 * activity closes with the configuration as its result.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.Headers;

public class ScheduledStreamFragmentEditViewModel extends ScheduledStreamFragmentCreateViewModel implements ScheduledStreamFragmentViewModelInterface {
	public static final String TAG = "ScheduledStreamFragmentEditViewModel";
	/**
	 * Bundle key under which the stream being edited is stored as Gson JSON.
	 */
	public static final String BUNDLE_STREAM = "STREAM";


	protected final ScheduledStreamRepository mRepo;
	/**
	 * -1 marks an absent value; the constructor fills it from "group_id", which
	 * createInitializeBundle writes from groupMembershipId rather than from the group's own id.
	 */
	private int mGroupId = -1;
	private Group mGroup = null;
	private int mMembershipId = -1;
	private boolean mCanCreateAll = false;
	private Stream mStream;

	public ScheduledStreamFragmentEditViewModel(Context context, Bundle initialData) {
		// The parent constructor runs first, so the inherited observable fields exist before this
		// constructor and setupEditStream write to them.
		super(context, initialData);
		String streamString = initialData.getString(BUNDLE_STREAM);

		mCanCreateAll = initialData.getBoolean("CAN_CREATE_ALL", false);
		mGroupId = initialData.getInt("group_id", -1);
		mGroup = Dalrador.mGson.fromJson(initialData.getString("group"), Group.class);
		mMembershipId = initialData.getInt("id", -1);
		DLog.d(TAG, "constructor: mGroupId: " + mGroupId + ", mGroup: " + mGroup + ", mMembershipId: " + mMembershipId + ", mCanCreateAll:" + mCanCreateAll);

		mStream = Dalrador.mGson.fromJson(streamString, Stream.class);

		// An id of 0 is treated as a stream that has no saved record, so only a non-zero id
		// switches to edit mode and fills the form.
		int streamId = mStream.id;

		mRepo = ScheduledStreamRepository.getInstance(context);

		// TODO: What if the user is in a no stream community
		if (Dalrador.getMembership() != null) {
			// mAccount is only set when a membership is present; otherwise it keeps whatever the
			// parent assigned.
			mAccount = Dalrador.getMembership().membership;
		}

		if (streamId != 0) {
			mIsNewStream = false;
			setupEditStream();
		}

		// Hide the creation-only rows in edit mode
		mNewStreamVisibility.setValue(View.GONE);
		mStreamInRowVisibility.setValue(View.GONE);
		mStreamAsRowVisibility.setValue(View.GONE);
	}

	/**
	 * Builds the Bundle the constructor expects; the keys must match the ones read there, with
	 * groupMembershipId stored under "group_id" and membershipId under "id".
	 */
	public static Bundle createInitializeBundle(Stream stream, Group group, int groupMembershipId, int membershipId, boolean userCanCreateEvents) {
		Bundle initialData = new Bundle();
		initialData.putString(BUNDLE_STREAM, Dalrador.mGson.toJson(stream));
		initialData.putInt("group_id", groupMembershipId);
		initialData.putString("group", Dalrador.mGson.toJson(group));
		initialData.putInt("id", membershipId);
		initialData.putBoolean("CAN_CREATE_ALL", userCanCreateEvents);
		return initialData;
	}

	/**
	 * Steps run in a fixed order: category, stream-in target, stream-as, toggles, text, then date,
	 * time and zone through the parent's handlers, and the availability check last so it runs
	 * after the schedule values have been applied.
	 */
	private void setupEditStream() {

		// If the stream is null report the error and finish the activity
		if (mStream == null) {
			RavenUtils.reportError(new Exception("mStream was null during setup, error instantiating ViewModel"), null);
			mFinishActivity.call();
			return;
		}

		/*
		* The stream category can be null, so fall back to a placeholder category
		* */
		StreamCategory streamCategory = new StreamCategory();
		streamCategory.name = "No Category";
		streamCategory.id = -1;

		if (mStream.category != null) {
			streamCategory.name = mStream.category.name;
			streamCategory.id = mStream.category.id;
		}
		processReturnedStreamCategory(streamCategory);

		// A stream in a group shows the group's display name and offers only the group option in
		// the stream-as sheet; otherwise the community label and only the community option are
		// shown.
		if (mStream.group != null) {
			mStreamInGroupId = mStream.group.id;
			mStreamInGroupName = mStream.group.getDisplayName();
			mStreamInSelectionText.setValue(mStreamInGroupName);
			mStreamAsBottomSheetCommunityOptionVisibility.setValue(false);
			mStreamAsBottomSheetGroupOptionVisibility.setValue(true);
		} else {
			mStreamInGroupId = -1;
			mStreamInSelectionText.setValue(mRepo.getString(R.string.scheduled_streams__stream_options__stream_in_selection__community_selection_label));
			mStreamAsBottomSheetCommunityOptionVisibility.setValue(true);
			mStreamAsBottomSheetGroupOptionVisibility.setValue(false);
			mStreamAs = StreamConfiguration.StreamAs.COMMUNITY;
		}
		renderStreamAsRow();
		// mStreamAs is settled by precedence: an author wins even inside a group, so a group
		// stream with an author becomes ACCOUNT and later sends started_by "M".
		if (mStream.author != null) {
			mStreamAs = StreamConfiguration.StreamAs.ACCOUNT;
		} else if (mStreamInGroupId != -1) {
			mStreamAs = StreamConfiguration.StreamAs.GROUP;
		} else {
			mStreamAs = StreamConfiguration.StreamAs.COMMUNITY;
		}

		// Populate values that only exists when updating a stream
		mIsChatEnabled.setValue(mStream.isChatEnabled);
		mIsRecordingEnabled.setValue(mStream.keepRecording);
		mIsPostingToStreamEnabled.setValue(mStream.postToFeed);


		// Populate all other values from mStream

		ScheduleData scheduleData = new ScheduleData(1, Dalrador.getMembership().getCommunityDisplayName(), Dalrador.getMembership().getCommunityAvatar(), false);
		scheduleData.time = null;
		mScheduleData.setValue(scheduleData);

		mStreamTitleText.setValue(mStream.title);
		mStreamDescriptionText.setValue(mStream.description);

		mIsPostingToStreamEnabled.setValue(mStream.postToFeed);

		/*
		*
		*  Configure date and time from the stream being edited
		*
		* */

		TimeZone timeZone = TimeZone.getTimeZone(mStream.scheduledTimezone);

		Date date = TimestampUtils.getDateTimeISO8601(mStream.scheduledStart);
		// The calendar uses the stream's own zone, so the fields below are wall-clock values
		// there; an instant at 15:00 UTC in a zone at UTC+2 gives an hour of 17.
		Calendar c = Calendar.getInstance(timeZone);
		c.setTime(date);


		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to handleDateSet unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);


		handleDateSet(year, month, day);
		handleTimeSet(hour, minute);
		updateTimeZone(timeZone);
		updateDateTime();

		updateVideoScheduling();

	}

	@Override
	protected void updateVideoScheduling() {
		// The stream's duration in seconds becomes a runtime string; a check is sent only when
		// runtime, formatted start and zone ID are all present.
		String runTime = ScheduledStreamsUtils.getVideoRuntimeFromSeconds(mStream.duration);
		String scheduledDate = null;
		if (mDisplayScheduleDate != null) {
			scheduledDate = getBackendScheduleDateTimeFormat(mDisplayScheduleDate);
		}
		String scheduledTimezone = null;
		if (mScheduleData.getValue() != null && mScheduleData.getValue().timezone != null) {
			scheduledTimezone = mScheduleData.getValue().timezone.getID();
		}
		if (runTime != null && scheduledDate != null && scheduledTimezone != null) {
			checkDateTime(runTime, scheduledDate, scheduledTimezone);
		} else {
			// Without all three values the grey start prompt is shown and the time is marked
			// unavailable, which blocks saving in checkIfCanUpdate.
			String text = mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_start_title);
			int col = mRepo.getColor(R.color.neutral_500);
			ForegroundColorSpan temp = new ForegroundColorSpan(col);
			SpannableStringBuilder string = new SpannableStringBuilder(text);
			// The colour span covers the whole text from index 0 to its length.
			string.setSpan(temp, 0, text.length(), 0);
			mTimeAvailabilityNotificationText.setValue(string);

			isStreamTimeAvailable.set(false);
		}
	}

	@Override
	protected void checkDateTime(String runTime, String scheduledDate, String scheduledTimezone) {
		HashMap<String, Object> payload = new HashMap<>();
		payload.put("duration", runTime);
		payload.put("scheduled_start", scheduledDate);
		payload.put("scheduled_timezone", scheduledTimezone);
		// Unlike the three schedule values, stream_id comes from the stream being edited rather
		// than from the form.
		payload.put("stream_id", mStream.id);
		DLog.flattenMap(payload, TAG);

		CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				String text = mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_success_title);
				int col = mRepo.getColor(R.color.deprecated_green_500);
				ForegroundColorSpan temp = new ForegroundColorSpan(col);
				SpannableStringBuilder string = new SpannableStringBuilder(text);
				string.setSpan(temp, 0, text.length(), 0);

				isStreamTimeAvailable.set(true);
				mTimeAvailabilityNotificationText.setValue(string);
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String errorResponse) {
				// A 400 still shows the red unavailable notice but is not reported; every other
				// failure status is also reported with the response body.
				if (statusCode != 400) {
					HashMap<String, String> eventData = new HashMap<>();
					eventData.put("errorResponse", errorResponse);
					RavenUtils.reportError(new Exception("Error: checkDateTime: "), eventData);
				}

				String text = mRepo.getString(R.string.scheduled_streams__stream_options__stream_date_time__section_notification_failure_title);
				int col = mRepo.getColor(R.color.deprecated_red_500);
				ForegroundColorSpan temp = new ForegroundColorSpan(col);
				SpannableStringBuilder string = new SpannableStringBuilder(text);
				string.setSpan(temp, 0, text.length(), 0);

				isStreamTimeAvailable.set(false);
				mTimeAvailabilityNotificationText.setValue(string);
			}

			@Override
			protected void onFailureCompletion() {

			}
		};

		// Routing: no group with COMMUNITY uses the community check, no group with ACCOUNT the
		// personal check, and any group the group check; no group with GROUP matches no branch, so
		// no request is sent and the earlier availability state stays.
		if (mStreamInGroupId == -1 && mStreamAs == StreamConfiguration.StreamAs.COMMUNITY) {
			mRepo.checkCommunityTimeAvailability(payload, responseHandler);
		} else if (mStreamInGroupId == -1 && mStreamAs == StreamConfiguration.StreamAs.ACCOUNT) {
			mRepo.checkPersonalTimeAvailability(payload, responseHandler);
		} else if (mStreamInGroupId != -1) {
			if (mStreamAs == StreamConfiguration.StreamAs.GROUP) {
				// started_by tells the group check whether the group itself ("G") or the member
				// ("M") starts the stream.
				payload.put("started_by", "G");
			} else {
				payload.put("started_by", "M");
			}
			mRepo.checkGroupTimeAvailability(mStreamInGroupId, payload, responseHandler);
		}
	}


	@Override
	public void onMenuItemCreateClicked() {
		// Saving only applies to an existing stream; in create mode the click is ignored here.
		if (mIsNewStream) {
			return;
		}

		// The keyboard is closed before validation so any snackbar shown below is not hidden
		// behind it.
		mCloseSoftKeyboard.call();

		checkIfCanUpdate();
	}

	@Override
	public int getMenuItemResource() {
		return R.string.scheduled_streams__schedule_stream__update_stream_menu_title;
	}

	private void checkIfCanUpdate() {
		mCheckInputIsValid.call();

		// Limits are character counts: a 51-character title stops the save with its snackbar, and
		// so does a 256-character description.
		if (mTitleInputText != null && mTitleInputText.length() > 50) {
			mMakeNewScheduledStreamTitleTooLongSnackbar.call();
			return;
		}

		if (mDescriptionInputText != null && mDescriptionInputText.length() > 255) {
			mMakeNewScheduledStreamDescTooLongSnackbar.call();
			return;
		}

		boolean isTimeAvailable = isStreamTimeAvailable.get();
		// An unavailable time shows its snackbar but does not return; the save is still skipped
		// below because both conditions must hold.
		if (!isTimeAvailable) {
			mMakeNewScheduledStreamNoDateTimeSnackbar.call();
		}

		// An empty title stops the save without a snackbar from this method.
		boolean isTitleEntered = (mTitleInputText != null && mTitleInputText.length() > 0);

		if (isTimeAvailable && isTitleEntered) {
			updateScheduledStream();
		}
	}

	private void updateScheduledStream() {
		final StreamConfiguration configuration = new StreamConfiguration();
		// Any unset toggle aborts silently, before the try, because the configuration setters are
		// given these values.
		if (mIsChatEnabled.getValue() == null || mIsRecordingEnabled.getValue() == null || mIsPostingToStreamEnabled.getValue() == null) {
			return;
		}
		try {

			configuration.setChatEnabled(mIsChatEnabled.getValue());
			configuration.setRecordingEnabled(mIsRecordingEnabled.getValue());
			configuration.setPostToFeedEnabled(mIsPostingToStreamEnabled.getValue());

			// The start time and display date are only set when a schedule date exists.
			if (mDisplayScheduleDate != null) {
				String scheduledTime = getBackendScheduleDateTimeFormat(mDisplayScheduleDate);
				configuration.setStartTime(scheduledTime);
				configuration.setDisplayScheduleDate(mDisplayScheduleDate);
			}

			if (mScheduleData.getValue() != null && mScheduleData.getValue().timezone != null) {
				configuration.setTimezone(mScheduleData.getValue().timezone.getID());
			}

			configuration.setAccount(mAccount);
			configuration.setCommunity(mCommunity);
			configuration.setContentToUpload(mContentToUpload);
			configuration.setStreamAs(mStreamAs);

			configuration.setStreamTitle(mTitleInputText);
			configuration.setStreamDescription(mDescriptionInputText);
			configuration.setStreamId(mStream.id);
			// mStreamInGroupId is -1 for a community stream, and determineEndpoint relies on that
			// value.
			configuration.setGroupId(mStreamInGroupId);

			if (mGroup != null) {
				configuration.setGroupJsonString(Dalrador.mGson.toJson(mGroup));
			}
			configuration.setStreamCategory(mStreamCategory);

			updateScheduledStream(configuration);
		} catch (Exception ex) {
			RavenUtils.reportError(ex, null);
		}
	}

	private void updateScheduledStream(final StreamConfiguration configuration) {
		// The endpoint is stored on the configuration so the result returned to the caller carries
		// it too.
		final String endpoint = determineEndpoint(configuration);
		configuration.setEndpoint(endpoint);

		HashMap<String, Object> payload = configuration.getUpdateParams();
		DLog.d(TAG, "updateScheduledStream: endpoint: " + configuration.getEndpoint());
		DLog.flattenMap(payload, TAG);


		CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				// On success the configuration itself is handed back as the activity result.
				mCloseActivityForResult.setValue(configuration);
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String errorResponse) {
				HashMap<String, String> eventData = new HashMap<>();
				eventData.put("statusCode", statusCode + "");
				eventData.put("headers", headers.toString());
				// The error body becomes the exception message, while status and headers go in the
				// event data; the user sees the update-failed snackbar.
				RavenUtils.reportError(new Exception(errorResponse), eventData);
				mOpenStreamUpdateFailedSnackbar.call();
			}

			@Override
			protected void onFailureCompletion() {

			}
		};

		Request.post(Dalrador.getAppContext(), configuration.getEndpoint(), payload, responseHandler);
	}

	private String determineEndpoint(StreamConfiguration configuration) {
		// A group id other than -1 wins over stream-as; without a group, COMMUNITY uses the
		// community endpoint and anything else the personal one, so stream 7 in group 3 posts to
		// the group route for group 3 and stream 7.
		if (configuration.getGroupId() != -1) {
			return Endpoints.Companion.postUpdateGroupStream(configuration.getGroupId(), configuration.getStreamId());
		} else if (configuration.getStreamAs() == StreamConfiguration.StreamAs.COMMUNITY) {
			return Endpoints.Companion.postUpdateCommunityStream(configuration.getStreamId());
		} else {
			return Endpoints.Companion.postUpdateStream(configuration.getStreamId());
		}
	}
}
