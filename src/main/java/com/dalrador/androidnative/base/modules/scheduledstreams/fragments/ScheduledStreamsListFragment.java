/*
 * Shows the scheduled streams of a group, a community or a user in one RecyclerView list, grouped
 * under "today", "this week" and "upcoming" section headers, and can put a row for a background
 * upload job at the top of that list. Stream data flows from getData, which picks one of four
 * repository calls, to renderData and separateStreams, which append headers and Stream objects to
 * mDataset and then notify the adapter. Upload rows come from WorkManager LiveData: the tag
 * observer picks one worker, and a per-id observer keeps the row at index 1 of mDataset current.
 * Row buttons lead through confirmation dialogs, which onCreateView builds, to edit, delete,
 * cancel, remove or retry actions, and each of these edits mDataset in place and then notifies the
 * adapter.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduleStreamActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.adapters.ScheduledStreamsRecyclerViewListAdapter;
import com.dalrador.androidnative.base.modules.scheduledstreams.models.StreamConfiguration;
import com.dalrador.androidnative.base.modules.scheduledstreams.repositories.ScheduledStreamRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.DateTimeUtils;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamUploadWorker;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.ScheduledStreamsSnackbars;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.WorkManagerHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;

/**
 * Also takes part in back-press handling through Callbacks.BackStackUtils, passing a close request
 * on to the host activity when mShouldCloseOnBackPressed is set.
 */
public class ScheduledStreamsListFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
    private static final String TAG = "ScheduledStreamsListFragment";

    /**
     * Null until onCreateOptionsMenu runs, so onPrepareOptionsMenu checks it before changing its
     * visibility.
     */
    private MenuItem mScheduleStream;
    /**
     * Both ids use -1 to mean "not set", and getData picks its repository call from the four
     * combinations of the two.
     */
    private int mGroupId;
    private int mMembershipId;
    private Group mGroup = null;
    private boolean mCanCreateAll = false;
    /**
     * Mixed list of RecyclerSectionHeader, Stream and WorkInfo rows. While an upload row is shown,
     * index 0 holds its header and index 1 holds the WorkInfo, and addWorkerView and
     * confirmedRemoveUpload both rely on those positions.
     */
    private ArrayList<Object> mDataset = new ArrayList<>();
    private PreCachingLayoutManager mRecyclerViewManager;
    /**
     * A single bottom sheet instance is reused for every row, and its edit and delete callbacks
     * act on streamOptionsClicked, not on a stream passed to them.
     */
    private ScheduledStreamsListRowOptionsBottomSheet mListRowOptionsBottomSheet = new ScheduledStreamsListRowOptionsBottomSheet();
    /**
     * Set by the row options click in onCreate and read later by the edit and delete paths,
     * including inside the delete response handler, so it names whichever row was opened most
     * recently.
     */
    private Stream streamOptionsClicked;
    /**
     * True while the upload header and WorkInfo rows sit at indices 0 and 1, and it decides
     * whether addWorkerView replaces index 1 or inserts both rows.
     */
    private boolean mIsUploadWorkerDisplayed = false;

    private CoordinatorLayout mParentLayout;
    /**
     * Each flag makes sure its section header is added only once per load, and refresh resets all
     * three so that headers are added again after the list is cleared.
     */
    private boolean mIsStreamTodayShown = false;
    private boolean mIsStreamThisWeekShown = false;
    private boolean mIsStreamUpcomingShown = false;
    private AlertDialog mCancelDialog;
    private AlertDialog mRemoveDialog;

    private int mNumberOfTodayStreams =0 ;
    private int mNumberOfWeekStreams = 0;
    private int mNumberOfUpcomingStreams=0;

    /**
     * Page size, copied into the inherited mLoadLimit in onCreate and passed to every repository
     * call.
     */
    private static final int LOAD_LIMIT=20;
    /**
     * Set in onCreate and cleared after the first onStart, so the network fetch runs once per
     * fragment instance and not on every return to the foreground.
     */
    private boolean firstTimeLoad = false;
    private boolean mShouldCloseOnBackPressed = false;
    private AlertDialog mDeleteDialog;

    private WorkManager mWorkManager;
    /**
     * All WorkInfo entries carrying the upload tag, fetched in onAttach so that it exists before
     * onCreateView registers an observer on it.
     */
    private LiveData<List<WorkInfo>> mSavedWorkInfo;
    /**
     * Last state handled by the per-id observer, used to drop repeated notifications that carry
     * the same state. It is not reset by refresh.
     */
    WorkInfo.State mPreviousState = null;

    /**
     * Throttle for repeated RUNNING updates: when false, a RUNNING notification with an unchanged
     * state is dropped until a 150 ms timer sets it back to true.
     */
    private boolean mShouldUpdateRunningStateData = true;
    /**
     * Gate for the close, retry and remove buttons of the upload row. tempDisableSwitchingStates
     * turns it off for 2 seconds after each state change.
     */
    private boolean mShouldAllowManuallySwitchingStates = true;

    public static ScheduledStreamsListFragment newInstance() {
        return new ScheduledStreamsListFragment();
    }

    /**
     * Non-null while a per-id observer is attached, and the tag observer returns early in that
     * case, so only one worker is tracked at a time. It is cleared on a terminal state, on retry,
     * in onCreateView and in refresh.
     */
    private LiveData<WorkInfo> mRunningUploader;
    /**
     * Worker chosen by the close button, which the cancel dialog's confirm callback then acts on.
     * mWorkInfoToRemove works the same way for the remove dialog.
     */
    private WorkInfo mWorkInfoToCancel;
    private WorkInfo mWorkInfoToRemove;


    //shifts the date by the difference between the two timezones' offsets
    public static Calendar changeTimezoneOfDate(Date date, TimeZone timezoneFrom, TimeZone timezoneTo) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long millisecondsAtOldTimeZone = calendar.getTimeInMillis();

        // Both offsets are read at the original instant. For example, going from UTC+2 (7,200,000
        // ms) to UTC-5 (-18,000,000 ms) subtracts 25,200,000 ms, so the result lies 7 hours
        // earlier.
        long millisecondsAtNewTimeZone = millisecondsAtOldTimeZone
                - ((long) timezoneFrom.getOffset(millisecondsAtOldTimeZone) - timezoneTo.getOffset(millisecondsAtOldTimeZone));

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(millisecondsAtNewTimeZone);

        return newCalendar;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Uses the application context, so the WorkManager instance does not hold a reference to
        // the activity.
        mWorkManager = WorkManager.getInstance(Dalrador.getAppContext());
        mSavedWorkInfo = mWorkManager.getWorkInfosByTagLiveData(WorkManagerHelper.getUploadScheduledStreamsTag());
    }

    private void setupWorkManagerObserver(){
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again by the next onCreateView.
        mSavedWorkInfo.observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
            @Override
            public void onChanged(@Nullable List<WorkInfo> listOfWorkInfo) {
                if (listOfWorkInfo == null || listOfWorkInfo.isEmpty()) {
                    DLog.e("ListOfWorkInfo is empty");
                    return;
                } else{
                    // A per-id observer is already attached, so the tag list is only used to pick
                    // a new worker once the tracked one has ended.
                    if(mRunningUploader != null){
                        return;
                    }
                }

                //find the first worker that is queued, running, cancelled or failed
                WorkInfo workInfoToUse = null;
                // Takes the first worker in list order that is ENQUEUED, RUNNING, CANCELLED or
                // FAILED. SUCCEEDED and BLOCKED workers are skipped, so a list with only those
                // adds no row.
                for(WorkInfo workInfo : listOfWorkInfo){
                    if (workInfo.getState() == WorkInfo.State.ENQUEUED || workInfo.getState() == WorkInfo.State.RUNNING ||
                            workInfo.getState()==WorkInfo.State.CANCELLED || workInfo.getState() == WorkInfo.State.FAILED){
                        workInfoToUse = workInfo;
                        break;
                    }
                }
                if(workInfoToUse == null){
                    return;
                }

                // Shows the chosen worker at once, before the per-id LiveData delivers its first
                // value.
                addWorkerView(workInfoToUse);

                // From here on, updates for this one worker come through its own LiveData by id,
                // not through the tag list.
                mRunningUploader = mWorkManager.getWorkInfoByIdLiveData(workInfoToUse.getId());
                mRunningUploader.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo == null) {
                            return;
                        }

                        // Same state as last time: non-RUNNING repeats are dropped. A RUNNING
                        // repeat passes only if the throttle is open, and passing closes it for
                        // 150 ms, so for example progress updates 50 ms apart redraw at most about
                        // once per 150 ms.
                        if(mPreviousState == workInfo.getState()){
                            if(workInfo.getState() == WorkInfo.State.RUNNING){
                                if(mShouldUpdateRunningStateData) {
                                    mShouldUpdateRunningStateData = false;
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mShouldUpdateRunningStateData = true;
                                        }
                                    }, 150);
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        DLog.d("onChanged: different state, new state: " + workInfo.getState());
                        mPreviousState = workInfo.getState();

                        // For SUCCEEDED, CANCELLED and FAILED the tracked worker is released, so
                        // the next change in the tag list can attach an observer to another
                        // worker, while the row still shows this final state.
                        if(workInfo.getState() == WorkInfo.State.SUCCEEDED){
                            mRunningUploader = null;
                        }
                        if(workInfo.getState() == WorkInfo.State.CANCELLED){
                            mRunningUploader = null;
                        }
                        if(workInfo.getState() == WorkInfo.State.FAILED){
                            mRunningUploader = null;
                        }
                        addWorkerView(workInfo);
                    }
                });
            }
        });
    }

    /**
     * Must be called before onStart, because the first getData, the menu visibility and the
     * schedule intents all read these fields.
     */
    public void setParams(int groupId, Group group, int membershipId, boolean canCreateAll) {
        mGroupId = groupId;
        mGroup = group;
        mMembershipId = membershipId;
        mCanCreateAll = canCreateAll;
    }

    /**
     * The worker runs only with a network connection, and the tag lets the tag LiveData observed
     * in setupWorkManagerObserver see it.
     */
    protected void startWorker(StreamConfiguration streamConfiguration) {
        //Create a constraint and start the worker
        final Constraints constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        //create work request
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ScheduledStreamUploadWorker.class)
                .setConstraints(constraints)
                .addTag(WorkManagerHelper.getUploadScheduledStreamsTag())
                .setInputData(ScheduledStreamUploadWorker.createInputDataForUri(streamConfiguration))
                .build();

        final String uniqueWorkName = WorkManagerHelper.getUploadScheduledStreamsUniqueName(getContext());
        // REPLACE cancels any work already queued under the same unique name, so starting a retry
        // leaves only one upload job under that name.
        mWorkManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstTimeLoad=true;
        // mLoadLimit is an inherited field, and getData passes it with mCurrentPage to the
        // repository.
        mLoadLimit = LOAD_LIMIT;
        // Stores the tapped stream before opening the sheet, because the sheet's edit and delete
        // callbacks read streamOptionsClicked.
        ScheduledStreamsRecyclerViewListAdapter.RowOptionsClick rowOptionsClick = new ScheduledStreamsRecyclerViewListAdapter.RowOptionsClick() {
            @Override
            public void onClick(Stream stream, int position) {
                streamOptionsClicked = stream;
                showListOptionsBottomSheet();
            }
        };
        // mCancelDialog is built in onCreateView, so this handler expects the view to have been
        // created. Taps during the 2 second lockout do nothing.
        ScheduledStreamsRecyclerViewListAdapter.WorkInfoCloseClick workInfoCloseClick = new ScheduledStreamsRecyclerViewListAdapter.WorkInfoCloseClick() {
            @Override
            public void onClick(WorkInfo workInfo) {
                if(mShouldAllowManuallySwitchingStates) {
                    mWorkInfoToCancel = workInfo;
                    mCancelDialog.show();
                }
            }
        };
        ScheduledStreamsRecyclerViewListAdapter.WorkInfoRetryClick workInfoRetryClick = new ScheduledStreamsRecyclerViewListAdapter.WorkInfoRetryClick() {
            @Override
            public void onClick(WorkInfo workInfo) {
                if(getContext() == null){
                    return;
                }
                // Uses the same app-wide scheduling check as the menu path, showing a snackbar
                // instead of retrying when it fails.
                if (!Dalrador.canScheduleStream()){
                    ScheduledStreamsSnackbars.makeUnableToScheduleStreamYetSnackbar(
                            getContext(), mParentLayout,
                            ScheduledStreamRepository.getInstance());
                    return;
                }
                if(mShouldAllowManuallySwitchingStates) {
                    tempDisableSwitchingStates();
                    Dalrador.setIsScheduledStreamUploadCanceled(false);
                    // Preference file name: the package name with dots turned into underscores and
                    // "stream_config" appended, so "a.b" gives "a_bstream_config".
                    // confirmedRemoveUpload clears the same file.
                    String prefKey = getContext().getPackageName().replace('.', '_').concat("stream_config");
                    SharedPreferences sharedPrefs = getContext().getSharedPreferences(prefKey, Context.MODE_PRIVATE);
                    final String streamConfig = sharedPrefs.getString("streamConfig", null);

                    if (streamConfig != null) {
                        // Releasing the tracked worker lets the tag observer attach to the new
                        // work request once it appears.
                        mRunningUploader = null;
                        Handler handler = new Handler();
                        // The work is started 50 ms later on this thread's Handler, by decoding
                        // the saved JSON back into a StreamConfiguration.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startWorker(Dalrador.mGson.fromJson(streamConfig, StreamConfiguration.class));
                            }
                        }, 50);
                    } else {
                        // Without a saved configuration there is nothing to resend, so the retry
                        // only reports an error.
                        RavenUtils.reportError(new Exception("No shared pref. for retry "), null);
                    }
                }
            }
        };
        ScheduledStreamsRecyclerViewListAdapter.WorkInfoRemoveClick workInfoRemoveClick = new ScheduledStreamsRecyclerViewListAdapter.WorkInfoRemoveClick() {
            @Override
            public void onClick(WorkInfo workInfo) {
                if(mShouldAllowManuallySwitchingStates) {
                    mWorkInfoToRemove = workInfo;
                    mRemoveDialog.show();
                }
            }
        };

        // The adapter is given mDataset, and every later change in this fragment edits that list
        // and then calls a matching adapter notify method.
        mAdapter = new ScheduledStreamsRecyclerViewListAdapter(
                mDataset, rowOptionsClick, workInfoCloseClick, workInfoRemoveClick, workInfoRetryClick);

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scheduled_streams_list_fragment, menu);
        // Kept so that onPrepareOptionsMenu can show or hide this item each time the menu is
        // prepared.
        mScheduleStream = menu.findItem(R.id.menu_scheduled_streams_schedule_stream_menu_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean canUserCreateScheduledStreams(){
        // True if either the admin or the regular stream creation permission holds for mGroup. The
        // menu item, the empty-view button and checkIfCanScheduleStream all use it.
        return PermissionUtils.canCreateAdminStream(mGroup) || PermissionUtils.canCreateStream(mGroup);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is visible only to users who may create streams. colorMenuIcons then tints all
        // the icons.
        if(mScheduleStream!=null){
            if (canUserCreateScheduledStreams()){
                mScheduleStream.setVisible(true);
            } else{
                mScheduleStream.setVisible(false);
            }
        }
        colorMenuIcons(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item maps to -1, which matches no menu id, so only super handles it.
        int id = (item != null) ? item.getItemId() : -1;
        if (id ==  R.id.menu_scheduled_streams_schedule_stream_menu_item){
            try {
                // An upload that is already running blocks a new schedule. The
                // IllegalStateException catch covers WorkManager access failing, for example when
                // the fragment has no context.
                if (WorkManagerHelper.isUploadWorkerRunning(getContext())) {
                    ScheduledStreamsSnackbars.makeNewScheduledStreamImpossibleSnackbar(getContext(), mParentLayout);
                } else {
                    checkIfCanScheduleStream();
                }
            }catch (IllegalStateException e){
                RavenUtils.reportError(new Exception(TAG + " state exception (likely no context) when trying to access WorkManager."), null);
            }
        }
        // Always returns the base class result, even after this item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(firstTimeLoad){
            getData();
            firstTimeLoad = false;
        }
    }

    /**
     * Checks in order: the app-wide scheduling check first, then the group permission. Only when
     * both pass does it open ScheduleStreamActivity without a stream, which starts a new schedule.
     */
    private void checkIfCanScheduleStream(){
        if (!Dalrador.canScheduleStream()){
            ScheduledStreamsSnackbars.makeUnableToScheduleStreamYetSnackbar(
                    getContext(), mParentLayout,
                    ScheduledStreamRepository.getInstance());
            return;
        }
        if (canUserCreateScheduledStreams()){
            startActivity(ScheduleStreamActivity.newIntent(getContext(), mGroup, mGroupId, mMembershipId, mCanCreateAll));
        } else{
            ScheduledStreamsSnackbars.makeNewScheduledStreamImpossibleSnackbar(getContext(), mParentLayout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheduled_streams_list, container, false);
        mRecyclerLayout = view.findViewById(R.id.scheduled_streams_recycler_layout);
        mParentLayout = view.findViewById(R.id.scheduled_streams_list_parent);
        // A zero change duration makes notifyItemChanged calls, such as the frequent upload row
        // updates, redraw with no cross-fade animation.
        mRecyclerLayout.getRecyclerView().getItemAnimator().setChangeDuration(0);

        mRecyclerViewManager = new PreCachingLayoutManager(getContext());
        mRecyclerViewManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewManager.setNumColumns(1);

        // The divider is added only when a context and the drawable are both available, and
        // otherwise the list has no dividers.
        if (getContext() != null) {
            Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), com.dalrador.androidnative.core.R.drawable.event_recycler_view_divider);
            if (dividerDrawable != null) {
                DividerItemDecoration decoration =  new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                decoration.setDrawable(dividerDrawable);
                mRecyclerLayout.getRecyclerView().addItemDecoration(decoration);
            }
        }

        // Base class setup runs before the layout manager is attached.
        finishViewInit();
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);
        // The empty-state action button is shown only to users who may create streams, and its
        // listener runs the same checks as the menu item.
        if (canUserCreateScheduledStreams()){
            mRecyclerLayout.showNoContentViewActionButton();
        } else{
            mRecyclerLayout.hideNoContentViewActionButton();
        }

        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                try {
                    if (WorkManagerHelper.isUploadWorkerRunning(getContext())) {
                        ScheduledStreamsSnackbars.makeNewScheduledStreamImpossibleSnackbar(getContext(), mParentLayout);
                    } else {
                        checkIfCanScheduleStream();
                    }
                } catch (IllegalStateException e){
                    RavenUtils.reportError(new Exception(TAG + " state exception (likely no context) when trying to access WorkManager."), null);
                }
            }
        });

        // Builds the dialogs that the click handlers from onCreate show. They are rebuilt on each
        // onCreateView with the current context.
        makeCancelDialog(getContext());
        makeRemoveDialog(getContext());
        createDeleteAlertDialog(getContext());
        // Set on every view creation. Both choices act on streamOptionsClicked, the stream whose
        // options were opened last.
        mListRowOptionsBottomSheet.setStreamOptionSelectionInterface(new ScheduledStreamsListRowOptionsBottomSheet.StreamOptionSelectionInterface() {
            @Override
            public void onEditSelection() {
                onItemEditSelected(streamOptionsClicked);
            }

            @Override
            public void onDeleteSelection() {
                onItemDeleteSelected(streamOptionsClicked);
            }
        });

        // Cleared before registering, so the new view's tag observer picks a worker again and adds
        // its row to the list.
        mRunningUploader = null;
        setupWorkManagerObserver();

        return view;
    }

    private void onItemEditSelected(Stream selectedItem) {

        // Opens ScheduleStreamActivity for an existing stream. onActivityResult matches the result
        // by the EDIT_SCHEDULED_STREAM request code.
        startActivityForResult(ScheduleStreamActivity.newIntent(getContext(), selectedItem, mGroup, mGroupId, mMembershipId, mCanCreateAll),
                RequestCodes.EDIT_SCHEDULED_STREAM.getCode());

    }

    /**
     * Finds the Stream in mDataset with the same id, copies the edited fields into it, and redraws
     * only that row. Headers and WorkInfo rows are skipped, and no section is rebuilt even if the
     * new start time falls in another bucket.
     */
    private void updateScheduledStream(StreamConfiguration updatedStream){
        if (mDataset == null || updatedStream == null) {
            return;
        }

        for (int i = 0; i < mDataset.size(); i++) {
            Object object = mDataset.get(i);
            if(object instanceof Stream) {
                Stream streamToUpdate = (Stream) object;
                if (streamToUpdate.id == updatedStream.getStreamId()) {
                    // A category id of -1 counts as no category, and so does a null category.
                    if(updatedStream.getStreamCategory() != null && updatedStream.getStreamCategory().id != -1) {
                        streamToUpdate.category = updatedStream.getStreamCategory().getStreamDotCategoryVersion();
                    } else{
                        streamToUpdate.category = null;
                    }
                    streamToUpdate.title = updatedStream.getStreamTitle();
                    streamToUpdate.description = updatedStream.getStreamDescription();
                    //update scheduled time and time zone
                    Date queryDate = Calendar.getInstance().getTime();
                    // The start time is read as local wall time in the stream's chosen time zone.
                    // If parsing fails, queryDate keeps the current time, and that value is
                    // stored.
                    SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    TimeZone timeZone = TimeZone.getTimeZone(updatedStream.timezone);
                    queryFormat.setTimeZone(timeZone);
                    try {
                        queryDate = queryFormat.parse(updatedStream.getStartTime());
                    } catch (ParseException e) {
                        RavenUtils.reportError(e, null);
                    }
                    // Stored as a UTC ISO 8601 string, the form separateStreams later parses with
                    // a literal 'Z'.
                    streamToUpdate.scheduledStart = TimestampUtils.getUtcFormatIso8601String(queryDate);
                    streamToUpdate.scheduledTimezone = updatedStream.timezone;

                    streamToUpdate.isChatEnabled = updatedStream.isChatEnabled();
                    streamToUpdate.keepRecording = updatedStream.isRecordingEnabled();
                    streamToUpdate.postToFeed = updatedStream.isPostToFeedEnabled();
                    DLog.i("Notifying item changed in updateScheduledStream");
                    mDataset.set(i, streamToUpdate);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and codes that RequestCodes.fromInt cannot map
        // return null and are ignored.
        if(resultCode == Activity.RESULT_OK){
            RequestCodes request = RequestCodes.fromInt(requestCode);
            if(request != null) {
                switch (request) {
                    case EDIT_SCHEDULED_STREAM:
                        StreamConfiguration updatedStream = data.getParcelableExtra("STREAM_CONFIGURATION");
                        if(updatedStream != null) {
                            updateScheduledStream(updatedStream);
                        }
                        // The update snackbar appears even when the result carried no
                        // configuration and nothing in the list changed.
                        ScheduledStreamsSnackbars.makeScheduledStreamUpdateCompleteSnackbar(getContext(), mParentLayout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The stream argument is not used. The confirm path deletes streamOptionsClicked.
     */
    private void onItemDeleteSelected(Stream selectedItem){
        mDeleteDialog.show();
    }

    private void showListOptionsBottomSheet() {
        // Without a host activity there is no fragment manager to show the sheet with, so the tap
        // is ignored.
        if (getLifecycleActivity() == null) {
            return;
        }
        mListRowOptionsBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), "ScheduledStreamsListRowOptionsBottomSheet");

    }

    /**
     * Confirm runs confirmedDeleteStream. The cancel and remove dialogs below follow the same
     * pattern with their own texts and callbacks.
     */
    private void createDeleteAlertDialog(Context context) {
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        builder.setCancelButtonTextAllCaps(true)
                .setCancelButtonShown(true)
                .setTitleText(R.string.scheduled_streams__delete_upload_alert_dialog_title)
                .setMessageText(R.string.scheduled_streams__delete_upload_alert_dialog_message)
                .setCancelText(R.string.scheduled_streams__delete_upload_alert_cancel_button_title)
                .setConfirmText(R.string.scheduled_streams__delete_upload_alert_confirm_button_title)
                .setCancelButtonBackgroundColor(R.color.white)
                .setConfirmButtonBackgroundColor(R.color.deprecated_red_500)
                .setConfirmCallback(() -> {
                    confirmedDeleteStream();
                });
        mDeleteDialog = builder.create();
    }

    private void makeCancelDialog(Context context) {
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        builder.setCancelButtonTextAllCaps(true)
                .setCancelButtonShown(true)
                .setTitleText(R.string.scheduled_streams__cancel_upload_alert_dialog_title)
                .setMessageText(R.string.scheduled_streams__cancel_upload_alert_dialog_message)
                .setCancelText(R.string.scheduled_streams__cancel_upload_alert_cancel_button_title)
                .setConfirmText(R.string.scheduled_streams__cancel_upload_alert_confirm_button_title)
                .setCancelButtonBackgroundColor(R.color.white)
                .setConfirmButtonBackgroundColor(R.color.deprecated_red_500)
                .setConfirmCallback(() -> {
                    confirmedCancelUpload();
                });
        mCancelDialog = builder.create();
    }

    private void makeRemoveDialog(Context context) {
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        builder.setCancelButtonTextAllCaps(true)
                .setCancelButtonShown(true)
                .setTitleText(R.string.scheduled_streams__remove_upload_alert_dialog_title)
                .setMessageText(R.string.scheduled_streams__remove_upload_alert_dialog_message)
                .setCancelText(R.string.scheduled_streams__remove_upload_alert_cancel_button_title)
                .setConfirmText(R.string.scheduled_streams__remove_upload_alert_confirm_button_title)
                .setCancelButtonBackgroundColor(R.color.white)
                .setConfirmButtonBackgroundColor(R.color.deprecated_red_500)
                .setConfirmCallback(() -> {
                    confirmedRemoveUpload();
                });
        mRemoveDialog = builder.create();
    }

    /**
     * Removes the stream with a matching id and, when that leaves its section empty, also removes
     * the header. Example: [TODAY, S1, WEEK, S2], deleting S1 at index 1, finds a header at index
     * 0 and a header at index 2, so the list becomes [WEEK, S2].
     */
    private synchronized void deleteStreamFromDataSet(Stream streamToDelete){
        for(int i = 0; i < mDataset.size(); i++){
            if(mDataset.get(i) instanceof Stream){
                Stream streamInDS = (Stream) mDataset.get(i);


                if(streamInDS.id == streamToDelete.id){
                    boolean didHaveHeaderBefore = false;
                    boolean isLastItemOrHadHeaderAfter = false;
                    int headerIndex = i-1;
                    int afterIndex = i+1;
                    int lastIndex = mDataset.size() - 1;
                    if(headerIndex >= 0){
                        if(mDataset.get(headerIndex) instanceof RecyclerSectionHeader){
                            didHaveHeaderBefore = true;
                        }
                    }
                    // The i >= lastIndex test comes first, so the last item never reads past the
                    // end of the list through afterIndex.
                    if(i>=lastIndex || mDataset.get(afterIndex) instanceof RecyclerSectionHeader){
                        isLastItemOrHadHeaderAfter = true;
                    }
                    // The stream is removed before the header. Since the header sits at i-1, below
                    // i, its index does not change when the stream is removed.
                    mDataset.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    if(didHaveHeaderBefore && isLastItemOrHadHeaderAfter) {
                        mDataset.remove(headerIndex);
                        mAdapter.notifyItemRemoved(headerIndex);
                    }
                    // An empty list shows the no-content view, because the adapter has no rows
                    // left.
                    if(mDataset.size() == 0){
                        mRecyclerLayout.showNoContentView();
                    }
                    return;
                }
            }
        }
        // Reached only when no Stream in the list has this id, for example after a refresh removed
        // it.
        RavenUtils.reportError(new Exception("Stream to Delete doesn't exist in Data Set anymore"), null);
    }

    private void confirmedDeleteStream() {
        if(streamOptionsClicked == null){
            RavenUtils.reportError(new Exception("Error: confirmedDeleteStream: "), null);
            return;
        }

        // Deletion is sent as an update of the stream that marks it as cancelled, using the same
        // parameters as an edit plus the two cancel fields.
        StreamConfiguration streamConfiguration = StreamConfiguration.getStreamConfiguration(streamOptionsClicked);
        HashMap<String, Object> deleteScheduledStream = streamConfiguration.getUpdateParams();
        // The timestamp has no zone set, so it is formatted in the device's default time zone.
        SimpleDateFormat mTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        deleteScheduledStream.put("scheduled_canceled", mTimestampFormat.format(new Date()));
        deleteScheduledStream.put("is_scheduled_canceled", "on");

        String endpoint;

        // Group streams use the group endpoint, streams without an author use the community
        // endpoint, and all others use the personal endpoint.
        if(streamOptionsClicked.group != null){
            endpoint = Endpoints.Companion.postUpdateGroupStream(streamOptionsClicked.group.id, streamOptionsClicked.id);
        } else if(streamOptionsClicked.author == null){
            endpoint = Endpoints.Companion.postUpdateCommunityStream(streamOptionsClicked.id);
        } else {
            endpoint = Endpoints.Companion.postUpdateStream(streamOptionsClicked.id);
        }

        DLog.d("confirmedDeleteStream: endpoint: " + endpoint);
        DLog.flattenMap(deleteScheduledStream, TAG);

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The row is removed only after the server accepts the request, and the snackbar
                // follows 100 ms later.
                deleteStreamFromDataSet(streamOptionsClicked);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScheduledStreamsSnackbars.makeStreamDeletedSnackBar(getContext(), mParentLayout);
                    }
                }, 100);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // Status 400 is not reported, but every failure still ends in onFailureCompletion,
                // which shows the delete failed snackbar.
                if(statusCode != 400) {
                    HashMap<String, String> errorReport = new HashMap<>();

                    if(streamOptionsClicked != null){
                        errorReport.put("stream_id", streamOptionsClicked.id + "");
                    }else{
                        errorReport.put("streamOptionsClicked", "was null");
                    }
                    errorReport.put("errorResponse", errorResponse);
                    RavenUtils.reportError(new Exception("Error: confirmedDeleteStream: "), errorReport);
                }
            }

            @Override
            protected void onFailureCompletion() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScheduledStreamsSnackbars.makeStreamDeleteFailedSnackBar(getContext(), mParentLayout);
                    }
                }, 100);

            }
        };
        Request.post(getContext(), endpoint, deleteScheduledStream, responseHandler);
    }

    /**
     * Keeps the upload rows at the top: the first call inserts a header at index 0 and the
     * WorkInfo at index 1, and later calls replace only index 1.
     */
    private void addWorkerView(WorkInfo workInfo){
        // With an empty mDataset, for example after refresh cleared it, the rows are inserted
        // again even if the flag is still set.
        if(mIsUploadWorkerDisplayed && mDataset.size() != 0) {
            mDataset.set(1, workInfo);
            mAdapter.notifyItemChanged(1);
        } else {
            mDataset.add(0, new RecyclerSectionHeader(getResources().getString(
                    R.string.scheduled_streams__uploading_view__uploading_title)));
            mDataset.add(1, workInfo);
            mAdapter.notifyItemInserted(0);
            mAdapter.notifyItemInserted(1);
            // The upload row alone counts as content, so the loader and the no-content view are
            // hidden.
            mRecyclerLayout.setLoadingData(false);
            mRecyclerLayout.hideLoader();
            mRecyclerLayout.hideNoContentView();
            mIsUploadWorkerDisplayed = true;
            if(mRecyclerLayout!=null) {
                mRecyclerLayout.getRecyclerView().scrollToPosition(0);
            }
            // Inserting a new upload row locks the row buttons for 2 seconds.
            tempDisableSwitchingStates();
        }
    }

    private void confirmedCancelUpload() {
        DLog.i("Confirming cancel for work info");
        tempDisableSwitchingStates();
        // The app-wide cancel flag is set before cancelWorkById, so it already holds when the work
        // is cancelled.
        Dalrador.setIsScheduledStreamUploadCanceled(true);

        if(mWorkInfoToCancel != null) {
            DLog.i("Work Info wasn't null");
            mWorkManager.cancelWorkById(mWorkInfoToCancel.getId());
        }
    }

    //blocks manual state changes for a short time after a change
    private void tempDisableSwitchingStates(){
        // Each call posts its own 2 second reset, so overlapping calls unlock at the first timer,
        // not the last.
        mShouldAllowManuallySwitchingStates = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShouldAllowManuallySwitchingStates = true;
            }
        }, 2000);
    }

    /**
     * Requires both a chosen worker and a displayed upload row, and then drops the two top rows,
     * header and WorkInfo, by removing index 0 twice.
     */
    private void confirmedRemoveUpload(){
        if(mWorkInfoToRemove != null && mIsUploadWorkerDisplayed){
            mDataset.remove(0);
            mAdapter.notifyItemRemoved(0);
            mDataset.remove(0);
            mAdapter.notifyItemRemoved(0);
            if(mDataset.size() == 0){
                mRecyclerLayout.showNoContentView();
            }
            DLog.i("Cancelling work by id again in Remove");
            // Cancels the work by id even if it already reached a final state, and then clears the
            // saved retry configuration, so retry cannot resend it.
            mWorkManager.cancelWorkById(mWorkInfoToRemove.getId());
            if(getContext() != null) {
                String prefKey = getContext().getPackageName().replace('.', '_').concat("stream_config");
                SharedPreferences sharedPrefs = getContext().getSharedPreferences(prefKey, Context.MODE_PRIVATE);

                if (sharedPrefs != null) {
                    DLog.i("Committing remove for SharedPref file");
                    // commit writes synchronously, so the file is empty before this method
                    // returns.
                    sharedPrefs.edit().clear().commit();
                }
            }
        }
        // Reset even when no removal happened, so the next addWorkerView inserts fresh rows.
        mIsUploadWorkerDisplayed = false;
        // Remove finished work from the database
        mWorkManager.pruneWork();
    }


    @Override
    public int getTitle() {
        return R.string.scheduled_streams__scheduled_streams_list__fragment_title;
    }

    @Override
    public void initialize() {
        // Sets the inherited flag only once, and later calls do nothing.
        if (!mIsInitialized) {
            mIsInitialized = true;
        }
    }

    @Override
    public void getData() {
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                final StreamsResponse response = Dalrador.mGson.fromJson(responseString, StreamsResponse.class);
                renderData(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetDataFailure("ScheduledStreamRepository.getData()", statusCode, errorResponse, getResources().getString(com.dalrador.androidnative.core.R.string.streams__get_streams__error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        // -1 means "not set": a group with a membership loads the personal streams in that group,
        // a group alone loads group streams, no group and no membership loads community streams,
        // and otherwise personal streams.
        if (mGroupId != -1) {
            if (mMembershipId != -1) {
                ScheduledStreamRepository.getInstance().getGroupPersonalStreams(responseHandler, mGroupId, mCurrentPage, mLoadLimit);
            } else {
                ScheduledStreamRepository.getInstance().getGroupStreams(responseHandler, mGroupId, mCurrentPage, mLoadLimit);
            }
        } else {
            if (mMembershipId == -1) {
                ScheduledStreamRepository.getInstance().getCommunityStreams(responseHandler, mCurrentPage, mLoadLimit);
            } else {
                ScheduledStreamRepository.getInstance().getPersonalStreams(responseHandler, mCurrentPage, mLoadLimit);
            }
        }
    }

    /**
     * Appends to mDataset without clearing it, so pages add to the list. Each header is added
     * before the first stream of its bucket, and later streams are appended at the end in response
     * order.
     */
    private void separateStreams(StreamsResponse response) {
        if (response == null || response.data == null) {
            return;
        }
        final int streamsLength = response.data.length;
        for (int i = 0; i < streamsLength; i++) {
            // A detached fragment stops the loop, because the header texts need a context. Streams
            // added so far stay in the list.
            if(getContext() == null){
                return;
            }
            Stream stream = response.data[i];
            // 'Z' is a quoted literal, so it is not read as a zone. The string is parsed in UTC,
            // set below.
            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                    Locale.ENGLISH);


            TimeZone scheduledTimeZone = null;

            // Any exception here leaves the zone null, and the stream is then reported and
            // skipped. The zone is only used as this check, not for bucketing.
            try{
                scheduledTimeZone = TimeZone.getTimeZone(stream.scheduledTimezone);
            } catch(Exception e){
                e.printStackTrace();
            }

            Date scheduleDate = null;
            if(scheduledTimeZone != null && stream.scheduledStart != null) {
                // Parsed as UTC because the trailing 'Z' is matched as literal text and not as a
                // zone.
                iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    scheduleDate = iso8601DateFormat.parse(stream.scheduledStart);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(scheduledTimeZone != null && scheduleDate != null) {
                // Past and today's streams share the today section. Streams up to 7 days ahead go
                // to this week, and all later ones go to upcoming.
                if (DateTimeUtils.isToday(scheduleDate) || DateTimeUtils.isBeforeDay(scheduleDate, Calendar.getInstance().getTime())) {
                    if (!mIsStreamTodayShown) {
                        mIsStreamTodayShown = true;
                        RecyclerSectionHeader todayHeader = new RecyclerSectionHeader(getLiveTodaySectionHeaderText());
                        mDataset.add(todayHeader);
                    }
                } else if (DateTimeUtils.isWithinDaysFuture(scheduleDate, 7)) {
                    if (!mIsStreamThisWeekShown) {
                        mIsStreamThisWeekShown = true;
                        RecyclerSectionHeader thisWeekHeader = new RecyclerSectionHeader(getLiveThisWeekSectionHeaderText());
                        mDataset.add(thisWeekHeader);
                    }
                } else {
                    if (!mIsStreamUpcomingShown) {
                        mIsStreamUpcomingShown = true;
                        RecyclerSectionHeader upcomingHeader = new RecyclerSectionHeader(getLiveFutureSectionHeaderText());
                        mDataset.add(upcomingHeader);
                    }
                }
                mDataset.add(stream);
            } else {
                // Streams with a missing or unparsable start or zone are reported and left out of
                // the list.
                HashMap<String, String> errorReport = new HashMap<>();
                errorReport.put("scheduledStart", stream.scheduledStart);
                errorReport.put("scheduledTimezone", stream.scheduledTimezone);
                RavenUtils.reportError(new Exception(TAG + ": Stream Date from backend rendered null "), errorReport);
            }
        }
    }

    /**
     * All three header texts are upper-cased and need an attached context.
     */
    private String getLiveTodaySectionHeaderText() {
        return getContext().getResources().getString(R.string.scheduled_streams__stream_list__live_today).toUpperCase();
    }

    private String getLiveThisWeekSectionHeaderText() {
        return getContext().getResources().getString(R.string.scheduled_streams__stream_list__live_this_week).toUpperCase();
    }

    private String getLiveFutureSectionHeaderText() {
        return getContext().getResources().getString(R.string.scheduled_streams__stream_list__upcoming_section_header).toUpperCase();
    }

    protected void renderData(StreamsResponse response) {
        // A null or empty page skips separation and the full redraw, but finishRenderData still
        // runs so that the base class can finish the load.
        if (response.data != null && response.data.length != 0) {
            separateStreams(response);
            mAdapter.notifyDataSetChanged();

        }
        // Called for every response, empty ones included.
        finishRenderData(response);
    }

    @Override
    public void refresh() {
        mRecyclerLayout.showLoader();
        // If something is still loading from last call, wait.
        if (!mRecyclerLayout.isLoadingData()) {
            // Runs only when no load is in progress. Otherwise it retries every 100 ms until the
            // last load finishes.
            super.refresh();
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            // Header flags are reset so the new data gets its section headers again.
            mIsStreamTodayShown = false;
            mIsStreamThisWeekShown = false;
            mIsStreamUpcomingShown = false;

            // The upload row was removed with the rest of the list, so the worker state is reset
            // and the observer is registered again to put it back at the top.
            mRunningUploader = null;
            mIsUploadWorkerDisplayed = false;
            setupWorkManagerObserver();

            getData();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        // The next page loads through the same getData path and is appended by separateStreams.
        getData();
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // Value set by the host through setShouldCloseActivityOnBackPressed.
        return mShouldCloseOnBackPressed;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        this.mShouldCloseOnBackPressed = shouldCloseActivityOnBackPressed;
    }

    @Override
    public void handleBackButtonPressed() {
        // Acts only when closing was requested and the host activity also implements
        // BackStackUtils. The activity's own flag is set first, and then its back press runs.
        if (shouldCloseActivityOnBackPressed() && getLifecycleActivity() != null
                && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
            ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
            getLifecycleActivity().onBackPressed();
        }
    }
}
