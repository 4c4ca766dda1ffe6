/*
 * Shows the details of one event and the actions a user can take on it. onCreate resolves the
 * event id, group id and community flag from the intent, then hands them to
 * EventDetailsActivityViewModel. It then binds observers whose LiveData values fill the views, the
 * embedded map, the related-content sections and the toolbar menu. Menu items exist only after
 * onCreateOptionsMenu, so their observers skip null items, and each new event calls
 * invalidateOptionsMenu so the menu is rebuilt from the current LiveData values. Most actions go
 * through the view model, but deletion posts its own request, sends a local broadcast on success
 * and closes the screen.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.base.views.EventView;
import com.dalrador.androidnative.base.views.media.StreamListView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.StatActionTypes;
import com.dalrador.androidnative.core.enums.StatContentTypes;
import com.dalrador.androidnative.core.fragments.MemberActionRowFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.RequestErrorResponse;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.StatUtils;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.enums.EventDetailsState;
import com.dalrador.androidnative.events.util.EventAlertDialogs;
import com.dalrador.androidnative.events.viewmodels.EventDetailsActivityViewModel;
import com.dalrador.androidnative.events.views.TaggedGroupView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

public class EventDetailsActivity extends BaseDalradorActivity {
    /**
     * Set only by handleIntentExtras and passed to the view model, the stats call and the
     * attendees list. It keeps the int default of 0 if the intent carries neither a "data" nor an
     * "id" extra.
     */
    private int mEventId;
    private EventDetailsActivityViewModel mViewModel;
    /**
     * -1 stands for no group. It keeps that value when the passed event has no group or the
     * id-based intent has no "group_id" extra.
     */
    private int mGroupId = -1;
    /**
     * True for an event passed without an author, or when the "is_community" extra says so.
     * Otherwise it defaults to false.
     */
    private boolean mIsCommunity = false;
    private GoogleMap mGoogleMap;
    /**
     * mLocationLat, mLocationLong and mLocationName cache separate LiveData values.
     * updateGoogleMapData draws only once all three and mGoogleMap are non-null, so whichever of
     * them arrives last triggers the drawing.
     */
    private Double mLocationLat;
    private Double mLocationLong;
    private String mLocationName;
    /**
     * Cached from the address LiveData and used as the query text of the geo URI in
     * openGoogleMapsToLocation.
     */
    private String mEventAddress;
    /**
     * Boxed so that null means the privacy value has not arrived yet.
     * updateVisibilityAndHostedByLabel does nothing until it is set.
     */
    private Boolean mIsPublicEvent;
    private String mHostName;
    /**
     * Latest event from the view model, or null until the first emission. onOptionsItemSelected
     * ignores every item while this is null, so the menu handlers below can dereference it.
     */
    private Event mEvent;

    private FrameLayout mHeaderImageViewContainer;
    private ImageView mHeaderImageView;
    private TextView mDateTextView;
    private TextView mTitleTextView;
    private TextView mDescriptionHeaderTextView;
    private ExpandableLinkifiedTextView mDescriptionTextView;
    private TextView mVisibilityAndHostTextView;
    private RelativeLayout mAddressContainer;
    private TextView mAddressTextView;
    private RelativeLayout mVisibilityAndHostContainer;
    private RelativeLayout mMapFragmentWrapperRelativeLayout;
    private OverlayLoader mOverlayLoader;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mRelatedStreamsSection;
    private LinearLayout mRelatedStreamsContainer;
    private AppCompatTextView mRelatedStreamsSeeAllText;
    private LinearLayout mRelatedEventsSection;
    private LinearLayout mRelatedEventsContainer;
    private AppCompatTextView mRelatedEventsSeeAllText;
    private FlexboxLayout mTaggedGroupsContainer;

    /**
     * Menu item fields are null until onCreateOptionsMenu runs. That is why every observer that
     * touches one checks it for null first.
     */
    private MenuItem mAttendMenuItem;
    private MenuItem mAcceptdMenuItem;
    private MenuItem mDeclineMenuItem;
    private MenuItem mUnattendMenuItem;
    private MenuItem mShareMenuItem;
    private MenuItem mViewAttendeesMenuItem;
    private MenuItem mFlagContentMenuItem;
    private MenuItem mDeleteMenuItem;
    private MenuItem mEditMenuItem;
    private MenuItem mInviteMenuItem;

    /**
     * Serializes the whole event to JSON under "data". handleIntentExtras reads back only its id,
     * group and author.
     */
    public static Intent newIntent(Context packageContext, Event event) {
        DLog.v("EventDetailsActivity: newIntent(Context context, Event event):");
        Intent in = new Intent(packageContext, EventDetailsActivity.class);
        String data = Dalrador.mGson.toJson(event);
        in.putExtra("data", data);
        return in;
    }

    /**
     * Passes the identifiers as separate extras. If an intent carried both forms,
     * handleIntentExtras would use "data" and ignore these.
     */
    public static Intent newIntent(Context packageContext, int eventId, int groupId, boolean isCommunity) {
        DLog.v(" : Context context, int eventId, int groupId, boolean isCommunity):");
        DLog.v("EventDetailsActivity: eventId: " + eventId + ", groupId: " + groupId + " isCommunity: " + isCommunity);

        Intent in = new Intent(packageContext, EventDetailsActivity.class);
        in.putExtra("id", eventId);
        in.putExtra("group_id", groupId);
        in.putExtra("is_community", isCommunity);

        return in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before the observers touch them, and the ids must be
        // read from the intent before init receives them. Observers are bound before
        // getEventDetails is asked to load.
        super.onCreate(savedInstanceState);
        initViews();
        handleIntentExtras();
        EventsRepository repository = EventsRepository.getInstance();
        // ViewModelProvider gives back the same view model instance for this activity across
        // configuration changes, so LiveData values survive rotation.
        mViewModel = new ViewModelProvider(this).get(EventDetailsActivityViewModel.class);
        mViewModel.init(repository, mEventId, mGroupId, mIsCommunity);
        bindViewModelObservers();
        mViewModel.getEventDetails();
        // Records the open with the ids resolved above, so it relies on handleIntentExtras having
        // run.
        StatUtils.trackStat(this, StatContentTypes.EVENT, StatActionTypes.OPEN, mEventId, mGroupId);
    }

    private void handleIntentExtras() {
        // The serialized event takes precedence. The id-based extras are read only when there is
        // no "data" extra.
        if(getIntent().hasExtra("data")) {
            String data = getIntent().getStringExtra("data");
            Event event = Dalrador.mGson.fromJson(data, Event.class);
            mEventId = event.id;
            if (event.group != null) {
                mGroupId = event.group.id;
            }
            // An event with no author is treated as a community event. The same null author also
            // makes onClickHostedByRegion do nothing.
            if(event.author == null) {
                mIsCommunity = true;
            }
        } else if(getIntent().hasExtra("id")) {
            // The -1 default applies only if the "id" extra exists but cannot be read as an int,
            // because the branch has already checked hasExtra.
            mEventId = getIntent().getIntExtra("id", -1);
            if (getIntent().hasExtra("group_id")) {
                mGroupId = getIntent().getIntExtra("group_id", -1);
            }
            if (getIntent().hasExtra("is_community")) {
                mIsCommunity = getIntent().getBooleanExtra("is_community", false);
            }
        }
    }

    public void initViews() {
        // Must run before any findViewById call below, since those ids resolve against this
        // layout.
        setContentView(R.layout.activity_event_details);

        Toolbar toolbar = findViewById(R.id.toolbar_event_details_activity);
        setSupportActionBar(toolbar);

        mHeaderImageViewContainer = findViewById(R.id.event_details_header_image_container);
        mHeaderImageView = findViewById(R.id.event_details_header_image);
        mDateTextView = findViewById(R.id.event_details_date_text);
        mTitleTextView = findViewById(R.id.event_details_title);
        mDescriptionHeaderTextView = findViewById(R.id.event_details_event_details_label);
        mDescriptionTextView = findViewById(R.id.event_details_description_text);
        // Collapses long descriptions to six lines, with see-more and see-less labels from
        // resources shown on their own line.
        mDescriptionTextView.setMaxLines(6);
        mDescriptionTextView.setBoldSeeMoreText(false);
        mDescriptionTextView.setEllipsizedSeeMoreText(getResources().getString(R.string.events__event_details__see_more_details_text));
        mDescriptionTextView.setEllipsizedSeeLessText(getResources().getString(R.string.events__event_details__see_less_details_text));
        mDescriptionTextView.setSeeMoreOnNewLine(true);
        mVisibilityAndHostTextView = findViewById(R.id.event_details_visibility_and_host_text);
        mAddressContainer = findViewById(R.id.event_details_address_container);
        mAddressTextView = findViewById(R.id.event_details_address_text);
        // Tapping the address opens an external maps app. This does nothing until latitude and
        // longitude have both arrived.
        mAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoogleMapsToLocation();
            }
        });
        mVisibilityAndHostContainer = findViewById(R.id.event_details_visibility_and_host_container);
        mOverlayLoader = findViewById(R.id.event_details_overlay_loader);
        mSwipeRefreshLayout = findViewById(R.id.event_details_swipe_refresh_layout);
        // Colours the pull-to-refresh spinner. Whether it keeps spinning is driven by the view
        // model through the isSwipeRefreshDisplayed observer, not here.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.event_details_google_map);
        if (mapFragment != null) {
            // Fallback height of 250 density-independent pixels. It is replaced by half of
            // nine-sixteenths of the screen width when a WindowManager is available. For example,
            // a screen 1080 px wide gives 1080 × 0.5625 = 607.5, cast to 607 px.
            int height = (int) (250 * Dalrador.mDensity);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                height = (int) (displayMetrics.widthPixels * 0.5625); // Maintaining 16:9 ratio
            }
            // The fragment's view can still be null at this point. In that case the map keeps the
            // height set in its layout.
            if (mapFragment.getView() != null) {
                ViewGroup.LayoutParams layoutParams = mapFragment.getView().getLayoutParams();
                layoutParams.height = height;
                mapFragment.getView().setLayoutParams(layoutParams);
            }
            // The map loads asynchronously. Location data may already be cached when it becomes
            // ready, so the callback stores the map and tries to draw straight away.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    updateGoogleMapData();
                }
            });
        }
        mMapFragmentWrapperRelativeLayout = findViewById(R.id.event_details_activity_location_relative_layout);
        mRelatedStreamsSection = findViewById(R.id.event_details_activity_related_streams_section);
        mRelatedStreamsContainer = findViewById(R.id.event_details_activity_related_streams_container);
        mRelatedStreamsSeeAllText = findViewById(R.id.events_details_activity_related_streams_see_all_text);
        // Both "see all" links pass the current mEvent to the next screen.
        mRelatedStreamsSeeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StreamsSearchActivity.newIntent(EventDetailsActivity.this, mEvent));
            }
        });
        mRelatedEventsSection = findViewById(R.id.event_details_activity_related_events_section);
        mRelatedEventsContainer = findViewById(R.id.event_details_activity_related_events_container);
        mRelatedEventsSeeAllText = findViewById(R.id.events_details_activity_related_events_see_all_text);
        mRelatedEventsSeeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RelatedEventsListActivity.newIntent(EventDetailsActivity.this, mEvent));
            }
        });
        mTaggedGroupsContainer = findViewById(R.id.event_details_tagged_groups_layout);

        initClickListeners();
    }

    private void initClickListeners() {
        // Tapping the visibility-and-host row opens the author's profile when there is one.
        mVisibilityAndHostContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHostedByRegion();
            }
        });
    }

    private void bindViewModelObservers() {
        // All observers are bound with this activity as the lifecycle owner, so LiveData delivers
        // values only while the activity is started and drops the observers when it is destroyed.
        mViewModel.getEvent().observe(this, new Observer<Event>() {
            @Override
            public void onChanged(Event event) {
                Log.d(TAG, "onChanged: event changed: ");
                mEvent = event;
                // Forces onCreateOptionsMenu to run again so that menu visibility is recomputed
                // with the new event, including the delete permission that reads mEvent directly.
                invalidateOptionsMenu();
            }
        });
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Shows or hides the full-screen overlay loader. This is separate from the
                // swipe-refresh spinner below.
                if (aBoolean) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });
        mViewModel.getIsSwipeRefreshDisplayed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mSwipeRefreshLayout.setRefreshing(aBoolean);
            }
        });
        mViewModel.getShouldShowGetEventDetailsError().observe(this, new Observer<RequestErrorResponse>() {
            @Override
            public void onChanged(RequestErrorResponse requestErrorResponse) {
                // The view model decides whether an error is worth showing. Only responses with
                // showError set produce a toast, using their stringRef.
                if (requestErrorResponse.showError) {
                    Toast.makeText(EventDetailsActivity.this, requestErrorResponse.stringRef, Toast.LENGTH_LONG).show();
                }
            }
        });
        mViewModel.getHeaderImage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Glide loads the header image asynchronously and ties the request to this
                // activity's lifecycle.
                Glide.with(EventDetailsActivity.this)
                        .load(url)
                        .into(mHeaderImageView);
            }
        });
        mViewModel.getDateText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String dateText) {
                mDateTextView.setText(dateText);
            }
        });
        mViewModel.getTitleText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String titleText) {
                mTitleTextView.setText(titleText);
            }
        });
        mViewModel.getEventDescription().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String description) {
                mDescriptionTextView.setExpandableText(description);
            }
        });
        mViewModel.getAddressText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String addressText) {
                // The address is cached as well as displayed, because the geo intent needs it
                // later as its search query.
                mEventAddress = addressText;
                mAddressTextView.setText(addressText);
            }
        });
        mViewModel.getLocationLat().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double locationLat) {
                // Each of latitude, longitude and location name triggers a redraw attempt.
                // updateGoogleMapData ignores the attempt until all three are present.
                mLocationLat = locationLat;
                updateGoogleMapData();
            }
        });
        mViewModel.getLocationLong().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double locationLong) {
                mLocationLong = locationLong;
                updateGoogleMapData();
            }
        });
        mViewModel.getAttendButtonEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Both this observer and the attend-visibility observer set the same item, so the
                // last emission wins. onCreateOptionsMenu combines the two values with AND when
                // the menu is rebuilt.
                if (mAttendMenuItem != null) mAttendMenuItem.setVisible(aBoolean);
            }
        });
        // The attending count is observed but not shown on this screen.
        mViewModel.getAttendingCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
            }
        });
        mViewModel.getHeaderImageContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mHeaderImageViewContainer.setVisibility(visibility);
            }
        });
        mViewModel.getEventDescriptionVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mDescriptionTextView.setVisibility(visibility);
                mDescriptionHeaderTextView.setVisibility(visibility);
            }
        });
        mViewModel.getAddressContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mAddressContainer.setVisibility(visibility);
            }
        });
        mViewModel.getMapFragmentContainerVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMapFragmentWrapperRelativeLayout.setVisibility(visibility);
            }
        });
        mViewModel.getShareButtonVisibility().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visibility) {
                if (mShareMenuItem != null) mShareMenuItem.setVisible(visibility);
            }
        });
        mViewModel.getAttendButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                // Only View.VISIBLE shows the item. INVISIBLE, GONE and null all hide it, through
                // getViewVisibility.
                if (mAttendMenuItem != null) mAttendMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        mViewModel.getAcceptInviteButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mAcceptdMenuItem != null) mAcceptdMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        mViewModel.getDeclineInviteButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mDeclineMenuItem != null) mDeclineMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        mViewModel.getAttendingButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mUnattendMenuItem != null) mUnattendMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        mViewModel.getEditButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mEditMenuItem != null) mEditMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        mViewModel.getInviteButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                if (mInviteMenuItem != null) mInviteMenuItem.setVisible(getViewVisibility(visibility));
            }
        });
        // The options-button visibility is observed without any effect here.
        mViewModel.getOptionsButtonVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
            }
        });
        mViewModel.getLocationName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String locationName) {
                mLocationName = locationName;
                updateGoogleMapData();
            }
        });
        mViewModel.getEventPrivacy().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPublicEvent) {
                // Privacy and host name feed the same label, so a change to either rebuilds it.
                mIsPublicEvent = isPublicEvent;
                updateVisibilityAndHostedByLabel();
            }
        });
        mViewModel.getHostName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String hostName) {
                mHostName = hostName;
                updateVisibilityAndHostedByLabel();
            }
        });

        mViewModel.getRelatedStreams().observe(this, new Observer<List<Stream>>() {
            @Override
            public void onChanged(List<Stream> streams) {
                // The container is cleared before the list is added back, so repeated emissions do
                // not stack duplicate rows. A null list leaves the container empty.
                mRelatedStreamsContainer.removeAllViews();
                if (streams != null) {
                    for (Stream stream : streams) {
                        StreamListView streamListView = new StreamListView(EventDetailsActivity.this);
                        streamListView.setData(stream);
                        mRelatedStreamsContainer.addView(streamListView);
                    }
                }
            }
        });
        mViewModel.getRelatedStreamsSectionVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mRelatedStreamsSection.setVisibility(visibility);
            }
        });
        mViewModel.getRelatedEvents().observe(this, new Observer<List<Event>>() {
            @Override
            public void onChanged(List<Event> events) {
                // Same clear-then-rebuild pattern as the streams. Null or empty lists leave the
                // container empty, and section visibility comes from its own LiveData.
                mRelatedEventsContainer.removeAllViews();
                if (events != null && events.size() > 0) {
                    for (Event event : events) {
                        EventView eventView = new EventView(EventDetailsActivity.this);
                        eventView.setData(event);
                        mRelatedEventsContainer.addView(eventView);
                    }
                }
            }
        });
        mViewModel.getRelatedEventsSectionVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mRelatedEventsSection.setVisibility(visibility);
            }
        });

        mViewModel.getTaggedGroups().observe(this, new Observer<List<Group>>() {
            @Override
            public void onChanged(List<Group> groups) {
                // Rebuilds one TaggedGroupView per tagged group inside the flexbox, which wraps
                // the views across lines.
                mTaggedGroupsContainer.removeAllViews();
                for (Group group : groups) {
                    TaggedGroupView taggedGroupView = new TaggedGroupView(EventDetailsActivity.this);
                    taggedGroupView.setData(group);
                    mTaggedGroupsContainer.addView(taggedGroupView);
                }
            }
        });
        mViewModel.getTaggedGroupsVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mTaggedGroupsContainer.setVisibility(visibility);
            }
        });

        mViewModel.onAcceptInvitationError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // Each action error is logged with the view model's message, and the user sees a
                // fixed resource string rather than the raw error.
                DLog.e("Failed to accept invitation: " + error);
                final Toast toast = Toast.makeText(EventDetailsActivity.this, R.string.events__event_details__accept_invite_error_message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
        mViewModel.onAttendEventError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                DLog.e("Failed to attend Event: " + error);
                final Toast toast = Toast.makeText(EventDetailsActivity.this, R.string.events__event_details__attend_event_error_message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
        mViewModel.onDeclineInvitationError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                DLog.e("Failed to decline invitation: " + error);
                final Toast toast = Toast.makeText(EventDetailsActivity.this, R.string.events__event_details__decline_invite_error_message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
        mViewModel.onShareEventError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // Share failures are also reported through RavenUtils, with the server message
                // attached as metadata under "server_error".
                final Toast toast = Toast.makeText(EventDetailsActivity.this, getResources().getString(R.string.events__event__share_error_message), Toast.LENGTH_LONG);
                toast.show();
                DLog.e("There was an error sharing the event: " + error);
                HashMap<String, String> metaData = new HashMap<>();
                metaData.put("server_error", error);
                RavenUtils.reportError(new Exception("There was an error sharing the event"), metaData);
            }
        });
        mViewModel.onUnattendEventError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                DLog.e("Failed to unattend Event: " + error);
                final Toast toast = Toast.makeText(EventDetailsActivity.this, R.string.events__event_details__unattend_event_error_message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
        mViewModel.onGetRelatedEventsError().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Void-typed LiveData works as a signal only. The value carries nothing, and the
                // emission itself is the event.
                final Toast toast = Toast.makeText(EventDetailsActivity.this, R.string.events__event_details__get_related_events_error_message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        mViewModel.onShareEventSuccess().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                final Toast toast = Toast.makeText(EventDetailsActivity.this, getResources().getString(R.string.events__event__share_success_message__mobile), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private void updateVisibilityAndHostedByLabel() {
        // Returns until privacy has arrived, so a host name that comes first produces no label.
        // The label is built once the privacy value follows.
        if (mIsPublicEvent == null) {
            return;
        }
        String visibilityText;
        if (mIsPublicEvent) {
            visibilityText = getResources().getString(R.string.events__event_details__privacy_public_event);
        } else {
            visibilityText = getResources().getString(R.string.events__event_details__privacy_private_event);
        }
        if (mHostName != null) {
            // The host phrase is nested inside the visibility format. The first occurrence of the
            // host name in the final text is then found and bolded. For example, a host name of
            // length 5 found at index 20 gives a bold span from 20 to 25.
            String hostedByText = String.format(getResources().getString(R.string.events__event_details__hosted_by_format), mHostName);
            String fullText = String.format(getResources().getString(R.string.events__event_details__visibility_hosted_by_format), visibilityText, hostedByText);
            Spannable spannablePlainTextContent = new SpannableString(fullText);
            spannablePlainTextContent.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    fullText.indexOf(mHostName),
                    fullText.indexOf(mHostName) + mHostName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // SPANNABLE buffer type keeps the bold span attached to the displayed text.
            mVisibilityAndHostTextView.setText(spannablePlainTextContent, TextView.BufferType.SPANNABLE);
        } else {
            // Without a host, only the plain visibility text is shown, with no styling.
            mVisibilityAndHostTextView.setText(visibilityText);
        }
    }

    private void refresh() {
        // Pull-to-refresh reloads the details through the same call onCreate uses, and also calls
        // getRelatedEvents on the view model.
        mViewModel.getEventDetails();
        mViewModel.getRelatedEvents();
    }

    private void updateGoogleMapData() {
        // All four values must be present. Missing any one of them means nothing is drawn until a
        // later call completes the set.
        if (mGoogleMap != null && mLocationLat != null && mLocationLong != null && mLocationName != null) {
            LatLng latLngLocation = new LatLng(mLocationLat, mLocationLong);

            MarkerOptions markerOptions = new MarkerOptions()
                    .visible(true)
                    .position(latLngLocation);
            markerOptions.title(mLocationName);


            // The info window is opened at once, so the location name shows without a tap.
            mGoogleMap.addMarker(markerOptions).showInfoWindow();

            // Zoom 16 centres the camera closely on the venue.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngLocation, 16.0f));

            // Scroll gestures are disabled so the embedded map stays on the venue. Map and marker
            // taps below hand off to the external maps app instead.
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);

            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    openGoogleMapsToLocation();
                }
            });

            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the marker click, so the map's default marker
                    // behaviour does not run in addition to opening the external app.
                    openGoogleMapsToLocation();
                    return true;
                }
            });

        }
    }

    private void openGoogleMapsToLocation() {
        // Needs only the coordinates, not the map. For example, 51.5 and -0.12 with address "1
        // Main St" give "geo:51.5,-0.12?q=1%20Main%20St", because Uri.encode escapes the space.
        if (mLocationLat != null && mLocationLong != null) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:" + mLocationLat + "," + mLocationLong + "?q=" + Uri.encode(mEventAddress))
            );
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // If the invite fragment tagged "InviteTAG" is showing, back closes that fragment.
        // Otherwise the default back handling leaves the screen.
        MemberActionRowFragment inviteMemberFragment = (MemberActionRowFragment) getSupportFragmentManager().findFragmentByTag("InviteTAG");
        if (inviteMemberFragment != null && inviteMemberFragment.isVisible()) {
            inviteMemberFragment.closeFragment();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickInviteButton() {
        DLog.v(TAG + ": onClickInviteButton:");
        // Relies on mEvent being non-null, which the menu handler guarantees before calling this.
        startActivity(EventInviteCreateActivity.newIntent(this, mEvent.group, mEvent));
    }

    public void onClickShareButton() {
        DLog.v(TAG + ": onClickShareButton:");

        // Anonymous users are shown a registration prompt instead of the share flow.
        if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(this, getResources().getString(R.string.anonymous_alert_dialog_message_share_event));
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.events__event__share_button_title))
                    .setMessage(getResources().getString(R.string.events__event__share_confirmation_message))
                    .setPositiveButton(getResources().getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sharing runs only after confirmation. Its result comes back through
                            // the onShareEventSuccess and onShareEventError observers.
                            mViewModel.shareEvent();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Button colours are set in the show listener because the dialog's buttons are not
            // available to getButton until the dialog is shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setTextColor(getResources().getColor(R.color.primary_500));
                    Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    cancelButton.setTextColor(getResources().getColor(R.color.neutral_300));
                }
            });
            alertDialog.show();
        }
    }

    public void openEventAttendeesActivity() {
        DLog.v(TAG + ": openEventAttendeesActivity: ");
        // Opens the membership list in attendees mode for this event, scoped by the group id
        // resolved from the intent.
        startActivity(MembershipListActivity.newIntent(this, mEvent.id, MembershipActivityTypes.ATTENDEES, mGroupId));

    }

    public void onClickHostedByRegion() {
        DLog.v(TAG + ": onClickHostedByRegion: ");
        // Events without an author, which are treated as community events, have no profile to
        // open, so the tap is ignored.
        if (mEvent != null && mEvent.author != null) {
            BrandUtils.openProfile(this, mEvent.author);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This runs at first display and again after every invalidateOptionsMenu. Each time it
        // re-fetches the items and recomputes visibility from the view model's current values.
        getMenuInflater().inflate(R.menu.menu_event_details_activity, menu);
        mAttendMenuItem = menu.findItem(R.id.menu_event_details_activity_attend_menu_item);
        mAcceptdMenuItem = menu.findItem(R.id.menu_event_details_activity_accept_menu_item);
        mDeclineMenuItem = menu.findItem(R.id.menu_event_details_activity_decline_menu_item);
        mUnattendMenuItem = menu.findItem(R.id.menu_event_details_activity_unattend_menu_item);
        mShareMenuItem = menu.findItem(R.id.menu_event_details_activity_share_menu_item);
        mViewAttendeesMenuItem = menu.findItem(R.id.menu_event_details_activity_view_attendees_menu_item);
        mFlagContentMenuItem = menu.findItem(R.id.menu_event_details_activity_flag_content_menu_item);
        mDeleteMenuItem = menu.findItem(R.id.menu_event_details_activity_delete_menu_item);
        mEditMenuItem = menu.findItem(R.id.menu_event_details_activity_edit_menu_item);
        mInviteMenuItem = menu.findItem(R.id.menu_event_details_activity_invite_menu_item);

        // Attend shows only when the view model marks it both visible and enabled. A missing value
        // on either side hides it.
        setMenuItemVisibility(mAttendMenuItem, canUserAttendEvent());
        setMenuItemVisibility(mAcceptdMenuItem, canUserAcceptEvent());
        setMenuItemVisibility(mUnattendMenuItem, canUserUnattendEvent());
        setMenuItemVisibility(mShareMenuItem, canUserShareEvent());
        // View attendees is always shown.
        setMenuItemVisibility(mViewAttendeesMenuItem, canUserViewAttendeesEvent());
        setMenuItemVisibility(mFlagContentMenuItem, canUserFlagContentEvent());
        // Delete stays hidden until mEvent has loaded, and is then decided by PermissionUtils for
        // the event and its group.
        setMenuItemVisibility(mDeleteMenuItem, canDeleteEvent());
        setMenuItemVisibility(mDeclineMenuItem, canDeclineEvent());
        setMenuItemVisibility(mEditMenuItem, canEditEvent());
        setMenuItemVisibility(mInviteMenuItem, canInviteToEvent());

        return super.onCreateOptionsMenu(menu);
    }

    private void setMenuItemVisibility(MenuItem menuItem, boolean canUserDoAction) {
        if (canUserDoAction) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }


    /**
     * Maps a View visibility constant to a boolean: only View.VISIBLE gives true, and null gives
     * false.
     */
    private boolean getViewVisibility(Integer visibility) {
        return visibility != null && visibility == View.VISIBLE;
    }

    /**
     * The Boolean overload treats null as false, so a LiveData that has not emitted yet hides its
     * item.
     */
    private boolean getViewVisibility(Boolean visibility) {
        return visibility != null ? visibility : false;
    }

    private boolean canUserAttendEvent() {
        return getViewVisibility(mViewModel.getAttendButtonVisibility().getValue())
                && getViewVisibility(mViewModel.getAttendButtonEnabled().getValue());
    }

    private boolean canUserAcceptEvent() {
        return getViewVisibility(mViewModel.getAcceptInviteButtonVisibility().getValue());
    }

    private boolean canUserUnattendEvent() {
        return getViewVisibility(mViewModel.getAttendingButtonVisibility().getValue());
    }

    private boolean canUserShareEvent() {
        return getViewVisibility(mViewModel.getShareButtonVisibility().getValue());
    }

    private boolean canUserViewAttendeesEvent() {
        return getViewVisibility(true);
    }

    private boolean canUserFlagContentEvent() {
        return PermissionUtils.canFlagContent();
    }

    private boolean canDeleteEvent() {
        if (mEvent == null) {
            return false;
        }
        return PermissionUtils.canDeleteEvent(mEvent, mEvent.group);
    }

    private boolean canDeclineEvent() {
        return getViewVisibility(mViewModel.getDeclineInviteButtonVisibility().getValue());
    }

    private boolean canEditEvent() {
        return getViewVisibility(mViewModel.getEditButtonVisibility().getValue());
    }

    private boolean canInviteToEvent() {
        return getViewVisibility(mViewModel.getInviteButtonVisibility().getValue());
    }

    /**
     * Every action is ignored until the event has loaded. Each item id is checked in its own if
     * statement, and the method always ends by returning the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item != null && mViewModel != null && mEvent != null) {
            if (item.getItemId() == R.id.menu_event_details_activity_attend_menu_item) {
                // Attending is refused with a toast when the event has ended or needs an
                // invitation ("I"). Only otherwise is attendEvent sent to the view model.
                if (mViewModel.getUIState() != null && mViewModel.getUIState().getValue() == EventDetailsState.DATE_PASSED) {
                    final Toast toast = Toast.makeText(EventDetailsActivity.this, getResources().getString(R.string.events__event__event_ended_error_message), Toast.LENGTH_LONG);
                    toast.show();
                } else if (mEvent.invitationOptions.equals("I")) {
                    final Toast toast = Toast.makeText(EventDetailsActivity.this, getResources().getString(R.string.events__event__attend_invitation_required_error_message), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    mViewModel.attendEvent();
                }
            }
            if (item.getItemId() == R.id.menu_event_details_activity_unattend_menu_item) {
                mViewModel.unattendEvent();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_share_menu_item) {
                onClickShareButton();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_view_attendees_menu_item) {
                openEventAttendeesActivity();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_accept_menu_item) {
                mViewModel.acceptEventInvitation();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_decline_menu_item) {
                mViewModel.declineEventInvitation();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_delete_menu_item) {
                // Deletion asks for confirmation first. deleteEvent runs only from the dialog
                // callback.
                EventAlertDialogs.Companion.showDeleteEventDialog(this, new EventAlertDialogs.DeleteEventCallback() {
                    @Override
                    public void onDeleteEventConfirmed() {
                        deleteEvent(mEvent);
                    }
                });
            }
            if (item.getItemId() == R.id.menu_event_details_activity_edit_menu_item) {
            }
            if (item.getItemId() == R.id.menu_event_details_activity_invite_menu_item) {
                onClickInviteButton();
            }
            if (item.getItemId() == R.id.menu_event_details_activity_flag_content_menu_item) {
                EventAlertDialogs.Companion.showReportEventDialog(this, new EventAlertDialogs.ReportEventCallback() {
                    @Override
                    public void onReportEventConfirmed() {
                        // The performing flag is raised before the report request starts. Both the
                        // success and failure callbacks clear it again.
                        mEvent.setPerformingContentOptionsAction(true);
                        ContentOptionsUtils.reportContent(EventDetailsActivity.this, ReportContent.EVENT, mEvent.id, mEvent.group, new ReportContentListener() {
                            @Override
                            public void onSuccess() {
                                mEvent.setPerformingContentOptionsAction(false);
                                Toast.makeText(EventDetailsActivity.this, com.dalrador.androidnative.base.R.string.content_options_event_reported_toast, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure() {
                                mEvent.setPerformingContentOptionsAction(false);
                                Toast.makeText(EventDetailsActivity.this, com.dalrador.androidnative.base.R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The performing flag is raised on mEvent, while the request is built from mData, which is the
     * same object when called from the delete callback.
     */
    private void deleteEvent(Event mData) {
        mEvent.setPerformingContentOptionsAction(true);

        if (mData != null) {
            String url;
            // Group events use the group-scoped delete endpoint. Events without a group use the
            // plain one.
            if (mData.group != null) {
                url = Endpoints.Companion.deleteGroupEvent(mData.group.id, mData.id);
            } else {
                url = Endpoints.Companion.deleteEvent(mData.id);
            }
            // Posts with no body. The response callbacks use this activity as their context for
            // toasts and the broadcast.
            Request.post(EventDetailsActivity.this, url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                    Toast.makeText(
                            EventDetailsActivity.this,
                            com.dalrador.androidnative.base.R.string.events__event__delete_success_message__mobile,
                            Toast.LENGTH_SHORT
                    ).show();
                    // On success, a local "com.dalrador.event.deleted" broadcast carries the event
                    // JSON so other screens can drop it.
                    if (EventDetailsActivity.this != null) {
                        Intent intent = new Intent("com.dalrador.event.deleted");
                        intent.putExtra("data", Dalrador.mGson.toJson(mData));
                        LocalBroadcastManager.getInstance(EventDetailsActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String responseBody) {
                    Toast.makeText(
                            EventDetailsActivity.this,
                            com.dalrador.androidnative.base.R.string.events__event__delete_button_title,
                            Toast.LENGTH_SHORT
                    ).show();

                    // The failure toast is followed by a report through RavenUtils, with the
                    // response body attached under "server_error".
                    HashMap<String, String> metaData = new HashMap<>();
                    metaData.put("server_error", responseBody);
                    RavenUtils.reportError(new Exception("There was an error deleting the event."), metaData);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the performing flag raised at the start of deleteEvent, from the
                    // failure-completion callback.
                    mEvent.setPerformingContentOptionsAction(false);
                }
            });
            // The screen closes right after the request is sent, without waiting for the result,
            // which arrives later through the callbacks above.
            finish();
        }
    }
}
