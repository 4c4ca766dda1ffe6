/*
 * Shows a supporters club group's activity page: a horizontal strip of recent announcements, an
 * upcoming events view, and a members-only placeholder for non-members. The group arrives either
 * as Gson JSON in the arguments, parsed in onStart, or through setGroup, which stores it in the
 * view model, builds the announcements adapter and requests the first page of announcements. The
 * announcements list holds real announcements followed by one sentinel Announcement with id -1,
 * which opens the full list screen; the create, edit and delete handlers keep that sentinel in
 * step with the real entries. Two AtomicBoolean flags, set by the events callback and by
 * handleAnnouncementVisibility, feed displayViewStates, which decides whether the no-content view
 * is shown. setGroup touches the recycler view, so it needs the view created by onCreateView
 * first.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.responses.AnnouncementsResponse;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementsListActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters.SupportersClubAnnouncementsRecyclerAdapter;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.bottomsheets.SupportersClubAnnouncementOptionsBottomSheet;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubClubDetailsViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementCreated;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementEdited;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.PermissionsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.UpcomingEventsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.NoContentView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;

/**
 * Implements the created, edited and deleted announcement callbacks so the local announcement list
 * can be updated in place without refetching.
 */
public class SupportersClubClubDetailsFragment extends BaseDalradorFragment implements SetGroupInterface, HandleAnnouncementEdited, HandleAnnouncementDeleted, HandleAnnouncementCreated {

    public static final String KEY_GROUP_ID = "group_id";
    /**
     * Argument key under which newInstance(Group) stores the group as JSON; onStart reads it back.
     */
    public static final String KEY_GROUP = "group";
    /**
     * Request code passed to startActivityForResult when the creation activity is opened to edit
     * an existing announcement.
     */
    public static final int REQUEST_EDIT_ANNOUNCEMENT = 3;
    private static final String TAG = "SupportersClubClubDetailsFragment";
    /**
     * Number of off-screen item views the announcements recycler keeps cached instead of
     * rebinding.
     */
    protected final int RECYCLER_CACHE_SIZE = 10;
    /**
     * Both flags start false, so the no-content view counts a source as empty until it reports
     * data; they are written from callbacks and read in displayViewStates.
     */
    protected AtomicBoolean mHasAnnouncements = new AtomicBoolean();
    protected AtomicBoolean mHasEvents = new AtomicBoolean();
    // ArrayLists
    protected ArrayList<Object> mAnnouncementsDataSet = new ArrayList<>();
    // RecyclerViews
    protected RecyclerView mAnnouncementsRecyclerView;

    // Adapters
    protected SupportersClubAnnouncementsRecyclerAdapter mAnnouncementsAdapter;

    protected SupportersClubClubDetailsViewModel mViewModel;
    /**
     * Routes taps on strip items: the id -1 sentinel opens the full announcements list, any other
     * announcement opens its detail screen.
     */
    SupportersClubAnnouncementsRecyclerAdapter.ClickListener mAnnouncementsClickListener = new SupportersClubAnnouncementsRecyclerAdapter.ClickListener() {
        @Override
        public void onClick(Announcement announcement) {
            DLog.d(TAG, "onClick: ");
            if (announcement == null) {
                return;
            }

            // The id -1 entry is the sentinel added by renderData or handleAnnouncementCreated,
            // not a server announcement.
            if (announcement.id != -1) {
                startAnnouncementDetailActivity(announcement);
            } else {
                startAnnouncementListActivity();
            }
        }

        @Override
        public void onMenuClick(Announcement announcement) {
            DLog.d(TAG, "onMenuClick: " + announcement);
            SupportersClubClubDetailsFragment.this.onMoreMenuSelected(announcement);
        }
    };
    protected PreCachingLayoutManager mAnnouncementsRecyclerViewManager;
    private Group mGroup;
    /**
     * Shared repository instance used for the announcements request.
     */
    private ClubSupportersRepository mRepo = ClubSupportersRepository.getInstance();
    private UpcomingEventsView mUpcomingEventsView;

    private AppCompatImageView mMembersOnlyImageView;
    private TextView mMembersOnlyTextView;
    private ConstraintLayout mMemberContentContainer;
    private ConstraintLayout mMemberNoContentContainer;
    private NoContentView mNoContentView;

    /**
     * A single bottom sheet instance is reused for every announcement; onMoreMenuSelected sets the
     * target announcement before each show.
     */
    private SupportersClubAnnouncementOptionsBottomSheet mBottomSheet;

    public SupportersClubClubDetailsFragment() {
    }

    public static SupportersClubClubDetailsFragment newInstance() {
        return new SupportersClubClubDetailsFragment();
    }

    /**
     * Serializes the group with the shared Gson instance so it survives in the arguments bundle;
     * the no-argument variant sets no arguments, so its group has to come through setGroup.
     */
    public static SupportersClubClubDetailsFragment newInstance(Group group) {

        Bundle args = new Bundle();

        final Gson gson = Dalrador.mGson;
        args.putString(KEY_GROUP, gson.toJson(group));


        SupportersClubClubDetailsFragment fragment = new SupportersClubClubDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the group stored by setGroup is kept across configuration
        // changes and read back in onResume and deleteAnnouncement.
        mViewModel = new ViewModelProvider(this).get(SupportersClubClubDetailsViewModel.class);
    }

    /**
     * Synchronized because it is reached from the events callback and from the announcement paths.
     * For members it shows the member container and shows the no-content view only when both flags
     * are false; for example events false and announcements true hides it. Non-members get the
     * members-only image and text, and the flags are not consulted.
     */
    protected synchronized void displayViewStates() {
        // this method ensures that we only show the no content view if there is no data, otherwise it is hidden.
        // race conditions since there are asynchronous calls.
        DLog.d(TAG, "displayViewStates: ");
        DLog.d(TAG, "displayViewStates: mHasEvents: " + mHasEvents.get());
        DLog.d(TAG, "displayViewStates: mHasAnnouncements: " + mHasAnnouncements.get());
        if (PermissionsHelper.isGroupMember(mGroup)) {
            setIsMember();
            if (!mHasEvents.get() && !mHasAnnouncements.get()) {
                mNoContentView.setVisibility(View.VISIBLE);
            } else {
                mNoContentView.setVisibility(View.GONE);
            }
        } else {
            setIsNonMember();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supporters_club_activity, container, false);


        mNoContentView = view.findViewById(R.id.supporters_club_activity_fragment_no_content_view);

        // set up announcements recycler view
        mAnnouncementsRecyclerView = view.findViewById(R.id.supporters_club_activity_fragment_recycler_view);
        // Horizontal orientation turns the announcements list into a side-scrolling strip.
        mAnnouncementsRecyclerViewManager = new PreCachingLayoutManager(this.getContext());
        mAnnouncementsRecyclerViewManager.setOrientation(RecyclerView.HORIZONTAL);
        mAnnouncementsRecyclerView.setLayoutManager(mAnnouncementsRecyclerViewManager);
        mAnnouncementsRecyclerView.setItemViewCacheSize(RECYCLER_CACHE_SIZE);

        Drawable drawable = getResources().getDrawable(R.drawable.img_empty_landscape);

        // Empty-state copy shown when a member's group has neither events nor announcements; the
        // third argument is passed as null.
        mNoContentView.setData("No Recent Activity", "There are no upcoming events or announcements.", null, drawable);
        mNoContentView.setImageTint(R.color.neutral_500);
        mNoContentView.setShouldFillViewport(false);
        // set up upcoming events
        mUpcomingEventsView = view.findViewById(R.id.supporters_club_activity_fragment_upcoming_events_view);
        // The events view reports whether it found data; isNoData true stores false in mHasEvents,
        // and the empty state is re-evaluated right away.
        mUpcomingEventsView.setNoDataCallback(new UpcomingEventsView.NoDataCallback() {
            @Override
            public void noData(boolean isNoData) {
                DLog.d(TAG, "mUpcomingEventsView: noData: ");
                mHasEvents.set(!isNoData);
                displayViewStates();
            }
        });

        mMembersOnlyImageView = view.findViewById(R.id.supporters_club_activity_fragment_members_only_image_view);
        mMembersOnlyTextView = view.findViewById(R.id.supporters_club_activity_fragment_members_only_text_view);
        mMemberContentContainer = view.findViewById(R.id.supporters_club_activity_fragment_is_member_display_container);
        mMemberNoContentContainer = view.findViewById(R.id.supporters_club_club_activity_list_admin_no_content_layout);

        // bottom sheet is used for editing and deleting.
        mBottomSheet = SupportersClubAnnouncementOptionsBottomSheet.newInstance();
        // Edit opens the creation activity prefilled with the announcement and dismisses the sheet
        // only when a context is available. Delete first asks for confirmation, and only on
        // confirm deletes the announcement and dismisses the sheet.
        SupportersClubAnnouncementOptionsBottomSheet.SelectedCallbackListener selectedCallbackListener = new SupportersClubAnnouncementOptionsBottomSheet.SelectedCallbackListener() {
            @Override
            public void onEditAnnouncementClick(Announcement announcement) {
                DLog.d(TAG, "onEditAnnouncementClick: " + announcement);
                if (getContext() != null) {
                    Intent intent = SupportersClubAnnouncementCreationActivity.newIntent(getContext(), mGroup, announcement);
                    startActivityForResult(intent, REQUEST_EDIT_ANNOUNCEMENT);
                    mBottomSheet.dismiss();
                }
            }

            @Override
            public void onDeleteAnnouncementClick(Announcement announcement) {
                DLog.d(TAG, "onDeleteAnnouncementClick: " + announcement);
                AlertDialogsHelper.createDeleteAnnouncementAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteAnnouncement(announcement);
                        mBottomSheet.dismiss();
                    }
                });
            }
        };
        mBottomSheet.setSelectedCallbackListener(selectedCallbackListener);

        if (getLifecycleActivity() != null) {
            // Observed against the activity lifecycle; the observer only logs changes and does not
            // update mGroup.
            mViewModel.getGroup().observe(getLifecycleActivity(), new Observer<Group>() {
                @Override
                public void onChanged(Group group) {
                    DLog.d(TAG, "getGroup: onChanged: " + group);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onStart, so a non-null view model value replaces the group parsed from
        // the arguments.
        Group group = mViewModel.getGroup().getValue();
        if (group != null) {
            mGroup = group;
        }
    }

    /**
     * Fixed to the first page with a limit of four announcements.
     */
    private Map<String, Object> getBaseAnnouncementRequestParams() {
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("limit", 4);
        paramsMap.put("page", 1);

        return paramsMap;
    }

    /**
     * Returns without a request when no group is set yet. On success the body is parsed into
     * AnnouncementsResponse and passed to renderData. On failure the server body is reported under
     * "server_error" and visibility is recomputed, so the empty state can still appear.
     */
    public void getAnnouncementsData() {
        DLog.d(TAG, "getAnnouncementsData: ");
        if (mGroup == null) {
            return;
        }
        // only the first page of at most four announcements is requested; no pagination here.
        Map<String, Object> paramsMap = getBaseAnnouncementRequestParams();

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                DLog.d(TAG, "getAnnouncementsData onSuccess: ");
                AnnouncementsResponse announcementsResponse = Dalrador.mGson.fromJson(responseBody, AnnouncementsResponse.class);
                renderData(announcementsResponse);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                DLog.e("getAnnouncementsData error: " + responseBody);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", responseBody);
                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club announcements"), extra);
                handleAnnouncementVisibility();
            }

            @Override
            protected void onFailureCompletion() {
            }
        };
        mRepo.getGroupAnnouncements(mGroup.id, paramsMap, responseHandler);
    }

    /**
     * Resolves the group id in order: mGroup, then the view model's group, otherwise -1. For
     * example, with mGroup null and an empty view model the id is -1 and no request is sent. The
     * resolved group is captured in finalGroup for the success callback.
     */
    protected void deleteAnnouncement(Announcement announcement) {
        Group group = mGroup;
        int mGroupId;
        if (mGroup == null) {
            if (mViewModel == null || mViewModel.getGroup() == null || mViewModel.getGroup().getValue() == null) {
                group = null;
                mGroupId = -1;
            } else {
                group = mViewModel.getGroup().getValue();
                mGroupId = mViewModel.getGroup().getValue().id;
            }
        } else {
            mGroupId = mGroup.id;
        }

        if (mGroupId == -1) {
            return;
        }
        // The delete endpoint is built from the group id and announcement id and sent as a POST
        // with no parameters.
        String url = Endpoints.Companion.deleteGroupAnnouncement(mGroupId, announcement.id);
        Group finalGroup = group;
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                DLog.d(TAG, "onSuccess: " + statusCode);
                DLog.logLongResponse(responseBody, TAG);
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeAnnouncementDeleteSuccessnackbar(getContext(), mAnnouncementsRecyclerView);
                }
                // Only a successful response removes the announcement locally; the failure path
                // shows a snackbar and leaves the list unchanged.
                handleAnnouncementDeleted(finalGroup, announcement);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {
                DLog.d(TAG, "onFailure: " + statusCode);
                DLog.logLongResponse(responseBody, TAG);
                if (getContext() != null) {
                    SupportersClubSnackbarUtils.makeAnnouncementDeleteErrorOccurredSnackbar(getContext(), mAnnouncementsRecyclerView);
                }
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }

    /**
     * Shows the shared bottom sheet for this announcement only while the fragment is attached to
     * an activity; the tag combines both TAG values.
     */
    private void onMoreMenuSelected(Announcement announcement) {
        DLog.d(TAG, "onMoreMenuSelected: " + announcement);

        if (getLifecycleActivity() != null) {
            mBottomSheet.setAnnouncement(announcement);
            mBottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), TAG + SupportersClubAnnouncementOptionsBottomSheet.TAG);
        }
    }

    @Override
    public void initialize() {
        // Only marks the fragment as initialized; data loading is driven by onStart and setGroup.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__club_details_fragment__default_window_title;
    }

    /**
     * Hides the whole member container; the announcements and events content lives inside it.
     */
    public void setIsNonMember() {
        DLog.d(TAG, "setIsNonMember: ");
        mMemberContentContainer.setVisibility(View.GONE);
        mMembersOnlyImageView.setVisibility(View.VISIBLE);
        mMembersOnlyTextView.setVisibility(View.VISIBLE);
    }

    public void setIsMember() {
        DLog.d(TAG, "setIsMember: ");
        mMemberContentContainer.setVisibility(View.VISIBLE);
        mMembersOnlyImageView.setVisibility(View.GONE);
        mMembersOnlyTextView.setVisibility(View.GONE);
    }

    /**
     * Unlike setIsNonMember, this leaves the member container alone and hides only the events
     * view.
     */
    public void setNonMember() {
        mMembersOnlyImageView.setVisibility(View.VISIBLE);
        mMembersOnlyTextView.setVisibility(View.VISIBLE);
        mUpcomingEventsView.setVisibility(View.GONE);
        mUpcomingEventsView.setVisibility(View.GONE);
    }

    public void setMember() {
        mMembersOnlyImageView.setVisibility(View.GONE);
        mMembersOnlyTextView.setVisibility(View.GONE);
        mUpcomingEventsView.setVisibility(View.VISIBLE);
        mUpcomingEventsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-parses the group from the arguments on every start, replacing mGroup; onResume may
        // then replace it again with the view model's group.
        if (getArguments() != null) {

            final Gson gson = Dalrador.mGson;
            String arg = getArguments().getString(KEY_GROUP);
            if (arg != null) {
                mGroup = gson.fromJson(arg, Group.class);
            }
        }

        if (mGroup != null) {
            // Loads upcoming events for the parsed group; announcements are requested only through
            // setGroup.
            renderData(mGroup);
        }
    }

    /**
     * Ignores a null response or an empty data array. On the first non-empty response the sentinel
     * is appended, then the items are inserted at index 0 ahead of it; for example, an empty set
     * plus three items gives [a1, a2, a3, sentinel]. Later responses are inserted ahead of the
     * existing entries, and no second sentinel is added. Any exception is logged and swallowed.
     */
    public void renderData(AnnouncementsResponse announcementsResponse) {

        DLog.d(TAG, "renderData: ");
        if (announcementsResponse == null) {
            return;
        }

        try {
            if (announcementsResponse.data != null && announcementsResponse.data.length > 0) {
                ArrayList<Object> list = new ArrayList<>();
                Collections.addAll(list, announcementsResponse.data);

                if (mAnnouncementsDataSet.size() == 0) {
                    Announcement announcement = new Announcement();
                    announcement.id = -1;

                    mAnnouncementsDataSet.add(announcement);
                }

                mAnnouncementsDataSet.addAll(0, list);
                mAnnouncementsAdapter.notifyDataSetChanged();
                handleAnnouncementVisibility();
            }


        } catch (Exception e) {
            Log.e(TAG, "renderData: " + e.getMessage());
        }
    }

    private void startAnnouncementDetailActivity(Announcement announcement) {
        DLog.d(TAG, "startAnnouncementDetailActivity: " + mGroup);

        if (getLifecycleActivity() != null) {
            Intent intent = SupportersClubAnnouncementDetailsActivity.newIntent(getContext(), mGroup, announcement);
            startActivity(intent);
        }
    }

    /**
     * Start an activity to display a list of announcements in a list view format
     */
    private void startAnnouncementListActivity() {
        DLog.d(TAG, "startAnnouncementListActivity: ");
        if (getContext() != null) {
            Intent intent = SupportersClubAnnouncementsListActivity.newIntent(getContext(), mGroup);
            getLifecycleActivity().startActivity(intent);
        }
    }

    /**
     * Hands the events view the id of the passed group and the group held in mGroup, then triggers
     * its fetch, whose result reaches mHasEvents through the no-data callback.
     */
    public void renderData(Group group) {
        mUpcomingEventsView.setGroup(group.id);
        mUpcomingEventsView.setGroup(mGroup);
        mUpcomingEventsView.getData();
    }

    /**
     * Set the group for this fragment and send the data to the views to perform their actions.
     */
    @Override
    public void setGroup(Group group) {
        DLog.d(TAG, "setGroup: " + group);

        // The view model is updated first so onResume picks up this group. A new adapter is then
        // built over the same data set list, and visibility is computed before the fetch, so the
        // strip stays hidden until announcements arrive.
        mViewModel.setGroup(group);
        mGroup = group;
        renderData(group);
        mAnnouncementsAdapter = new SupportersClubAnnouncementsRecyclerAdapter(mAnnouncementsDataSet, mAnnouncementsClickListener, mGroup, true);

        mAnnouncementsRecyclerView.setAdapter(mAnnouncementsAdapter);
        mAnnouncementsAdapter.notifyDataSetChanged();
        handleAnnouncementVisibility();
        getAnnouncementsData();
    }

    /**
     * Adds a newly created announcement to the front of the local announcements list.
     */
    @Override
    public void handleAnnouncementCreated(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementCreated: " + announcement);
        // Ignored until setGroup has created the adapter.
        if (mAnnouncementsDataSet != null && mAnnouncementsAdapter != null) {
            mAnnouncementsDataSet.add(0, announcement);

            // A size of 1 after insertion means the list was empty, so the sentinel is appended
            // after the new announcement to give [new, sentinel].
            if (mAnnouncementsDataSet.size() == 1) {
                Announcement a = new Announcement();
                a.id = -1;
                mAnnouncementsDataSet.add(a);
            }

            mAnnouncementsAdapter.notifyDataSetChanged();
            // Scrolls back to the start so the new announcement, at position 0, is visible.
            mAnnouncementsRecyclerView.smoothScrollToPosition(0);
            handleAnnouncementVisibility();
        }
    }

    protected void handleAnnouncementVisibility() {
        // Fewer than two entries count as no announcements, because announcements are added
        // together with the trailing sentinel; one announcement plus the sentinel has size 2 and
        // is shown.
        if (mAnnouncementsDataSet.size() == 0 || mAnnouncementsDataSet.size() == 1) {
            mHasAnnouncements.set(false);
            mAnnouncementsRecyclerView.setVisibility(View.GONE);
            Log.d(TAG, "handleAnnouncementVisibility: gone");
        } else {
            mHasAnnouncements.set(true);
            mAnnouncementsRecyclerView.setVisibility(View.VISIBLE);
            Log.d(TAG, "handleAnnouncementVisibility: visible");
        }

        // Recomputes the empty state because mHasAnnouncements may have just changed.
        displayViewStates();
    }

    /**
     * When localized deleted is emitted and posted to the recycler view. We will adjust the size of the data appropriately
     */
    @Override
    public void handleAnnouncementDeleted(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementDeleted: " + announcement);
        if (mAnnouncementsDataSet != null && mAnnouncementsAdapter != null) {
            // Removal relies on Announcement.equals to find the entry.
            mAnnouncementsDataSet.remove(announcement);

            // A single remaining entry is the sentinel, so it is dropped too; for example [a1,
            // sentinel] minus a1 becomes an empty list.
            if (mAnnouncementsDataSet.size() == 1) {
                mAnnouncementsDataSet.remove(0);
            }
            mAnnouncementsAdapter.notifyDataSetChanged();
            handleAnnouncementVisibility();
        }
    }

    @Override
    public void handleAnnouncementEdited(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementEdited: " + announcement);
        if (mAnnouncementsDataSet != null && mAnnouncementsAdapter != null) {
            // Locates the entry with Announcement.equals and replaces it in place, then refreshes
            // only that row rather than the whole list.
            int index = mAnnouncementsDataSet.indexOf(announcement);
            if (index != -1) {
                mAnnouncementsDataSet.set(index, announcement);
            }
            mAnnouncementsAdapter.notifyItemChanged(index);
        }
    }
}
