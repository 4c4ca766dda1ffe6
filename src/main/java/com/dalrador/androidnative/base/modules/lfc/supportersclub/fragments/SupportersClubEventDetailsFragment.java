/*
 * Shows the details of one supporters club event. The group and event arrive as JSON in the
 * fragment arguments, are rebuilt in onCreate and handed to the view model, which then drives the
 * screen through LiveData that onCreateView observes and copies onto text, visibility and loading
 * views. Latitude, longitude and location name come from separate LiveData and are cached in
 * fields; a marker is drawn only once all three and the asynchronously delivered GoogleMap are
 * present. Taps on the address text go to the view model, while taps on the map or marker launch a
 * geo intent built from the cached coordinates. Check-in shows a confirmation dialog and, on
 * confirm, greys the button out and removes its click listener.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubEventDetailsViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SupportersClubEventDetailsFragment extends BaseDalradorFragment{

    /**
     * Used as the log tag when a check-in is confirmed.
     */
    public static final String TAG = "SupportersClubEventDetailsFragment";

    /**
     * mGroup and mEvent are rebuilt from the arguments in onCreate. They stay null if the
     * arguments or their keys are absent, and are passed to the view model either way.
     */
    private Group mGroup;
    private Event mEvent;
    private String mEventAddress;

    private FrameLayout mHeaderImageViewContainer;
    private ImageView mHeaderImageView;
    private TextView mTitleTextView;
    private TextView mDateTextView;
    private TextView mDescriptionHeaderTextView;
    private AppCompatImageView mLocationIconImageView;
    private ExpandableLinkifiedTextView mDescriptionTextView;
    private RelativeLayout mMapFragmentWrapperRelativeLayout;
    private RelativeLayout mAddressContainer;
    private TextView mAddressTextView;

    private FlexboxLayout mTaggedGroupsContainer;

    private LinearLayout mRelatedEventsSection;
    private LinearLayout mRelatedEventsContainer;
    private AppCompatTextView mRelatedEventsSeeAllText;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected SupportersClubEventDetailsViewModel mViewModel;
    private GoogleMap mGoogleMap;
    private OverlayLoader mOverlayLoader;

    private CustomFrameLayout mCheckinFrame;
    private TextView mCheckInText;


    private String mHostName;
    private Boolean mIsPrivateEvent;
    /**
     * These hold the latest location values emitted by the view model. They are null until the
     * first emission. Both the map marker and the geo intent wait on them.
     */
    private Double mLocationLat;
    private Double mLocationLong;
    private String mLocationName;

    private boolean mFirstStart = true;

    public SupportersClubEventDetailsFragment() {
        //Required empty public constructor
    }

    /**
     * This is the method that should be used to create a new instance of this class.
     * @param group
     * @param event
     * @return SupportersClubEventDetailsFragment
     */
    public static SupportersClubEventDetailsFragment newInstance(Group group, Event event) {
        // The keys "group" and "data" must match the ones onCreate reads, or the objects come back
        // null. Passing them as JSON strings in the arguments Bundle lets them survive fragment
        // recreation.
        SupportersClubEventDetailsFragment fragment = new SupportersClubEventDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(group));
        bundle.putString("data", Dalrador.mGson.toJson(event));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is a lifecycle method.
     * It is called in order to do initial creation of the fragment.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both objects stay null, and the view model receives nulls.
        if (getArguments() != null) {
            String group = getArguments().getString("group");
            if(group != null) {
                mGroup = Dalrador.mGson.fromJson(group, Group.class);
            }
            String event = getArguments().getString("data");
            if(event != null) {
                mEvent = Dalrador.mGson.fromJson(event, Event.class);
            }
        }
        // A ViewModelProvider scoped to this fragment returns the same view model after a
        // configuration change. setData still runs on every onCreate, re-passing the objects just
        // restored from the arguments.
        mViewModel = new ViewModelProvider(this).get(SupportersClubEventDetailsViewModel.class);
        mViewModel.setData(mGroup, mEvent);
    }

    /**
     * This is a lifecycle method.
     * It is called when the Fragment has been associated with the Activity.
     * @param context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Called to make checkin attempt.
     */
    protected void attemptCheckIn(){
        // setToCheckedIn runs only from the confirm callback. Dismissing the dialog leaves the
        // button active.
        AlertDialogsHelper.createMemberCheckedInAlertDialog(getContext(), 100, new CustomAlertDialogBuilder.ConfirmCallback(){
            @Override
            public void onConfirm(){
                setToCheckedIn();
                DLog.d(TAG, "onConfirm: checked in.");
            }
        });
    }

    /**
     * Called to set checked in state of view.
     */
    protected void setToCheckedIn(){
        // This needs onCreateView to have run first, since mCheckInText and mCheckinFrame are
        // assigned there. Clearing the click listener stops a second check-in attempt from the
        // same view.
        mCheckInText.setText(R.string.supporters_club__event_details_fragment__checked_in_button_label);
        mCheckInText.setTextColor(getResources().getColor(R.color.neutral_300));
        mCheckinFrame.setBackgroundColorResId(R.color.neutral_100);
        mCheckinFrame.setOnClickListener(null);
    }

    /**
     * This is a lifecycle method.
     * This is where the UI view is created.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_supporters_club_event_details, container, false);

        mHeaderImageViewContainer = view.findViewById(R.id.supporters_club_event_details_header_image_container);
        mHeaderImageView = view.findViewById(R.id.supporters_club_event_details_header_image);
        mDateTextView = (TextView) view.findViewById(R.id.supporters_club_event_details_date_text);
        mTitleTextView = (TextView) view.findViewById(R.id.supporters_club_event_details_title);
        mDescriptionHeaderTextView = (TextView) view.findViewById(R.id.supporters_club_event_details_event_details_label);

        mLocationIconImageView = (AppCompatImageView) view.findViewById(R.id.supporters_club_event_details_address_icon);
        mDescriptionTextView = (ExpandableLinkifiedTextView) view.findViewById(R.id.supporters_club_event_details_description_text);
        // The description collapses to six lines, with the see-more and see-less labels placed on
        // their own line.
        mDescriptionTextView.setMaxLines(6);
        mDescriptionTextView.setBoldSeeMoreText(false);
        mDescriptionTextView.setEllipsizedSeeMoreText(getResources().getString(R.string.events__event_details__see_more_details_text));
        mDescriptionTextView.setEllipsizedSeeLessText(getResources().getString(R.string.events__event_details__see_less_details_text));
        mDescriptionTextView.setSeeMoreOnNewLine(true);

        mCheckinFrame = (CustomFrameLayout) view.findViewById(R.id.supporters_club_event_details_check_in_button_layout);
        mCheckInText = view.findViewById(R.id.supporters_club_event_check_in_button_text);
        // The button starts hidden. The check-in visibility LiveData observed below decides when
        // it appears.
        mCheckinFrame.setVisibility(View.GONE);

        mCheckinFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptCheckIn();
            }
        });

        mAddressTextView = (TextView) view.findViewById(R.id.supporters_club_event_details_address_text);
        // Address taps are delegated to the view model, while map and marker taps use this
        // fragment's own openGoogleMapsToLocation.
        mAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mViewModel != null) {
                    mViewModel.openGoogleMapsToLocation();
                }
            }
        });

        mOverlayLoader = view.findViewById(R.id.supporters_club_event_details_overlay_loader);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.supporters_club_event_details_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
        // A pull gesture only asks the view model to reload. The observers below then push any new
        // values to the views.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mViewModel != null) {
                    mViewModel.refresh();
                }
            }
        });

        getLifecycleActivity();
        mMapFragmentWrapperRelativeLayout = view.findViewById(R.id.supporters_club_event_details_activity_location_relative_layout);

        // The child fragment manager is used because the map fragment is declared inside this
        // fragment's layout. If it is not found, no map callback is registered, mGoogleMap stays
        // null and updateGoogleMapData never draws.
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.supporters_club_event_details_google_map);

        if (map != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getLifecycleActivity().getSystemService(Context.WINDOW_SERVICE);
            // The fallback height is 250 dp scaled by density, for example 750 px at density 3.0.
            // When a WindowManager is available, the height becomes 0.5625 of the screen width, a
            // 16:9 box: a 1080 px wide screen gives 607.5, truncated to 607.
            int height = (int)(Dalrador.mDensity * 250);
            if(wm != null) {
                wm.getDefaultDisplay().getMetrics(displaymetrics);
                height = (int) (displaymetrics.widthPixels * 0.5625);
            }

            // Get the view
            if(map.getView() != null) {
                ViewGroup.LayoutParams params = map.getView().getLayoutParams();
                // Set the height of the frame so the GoogleMap would display normally.
                params.height = height;
                // Set the layout parameters to the view
                map.getView().setLayoutParams(params);
            }
            // The map arrives later. By then the location LiveData may already have emitted, so
            // calling updateGoogleMapData here draws the marker whichever of the two comes last.
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    updateGoogleMapData();
                }
            }
            );
        }
        initClickListeners();

        // Bind data to fragment viewmodel
        mViewModel.getTitleText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                mTitleTextView.setText(string);
            }
        });
        mViewModel.getHeaderImageLocation().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                // Glide needs a context, so the load is skipped while the fragment is detached. A
                // grey colour fills the image while loading and on error.
                if(getContext() != null) {
                    GlideApp.with(getContext())
                            .load(string)
                            .priority(Priority.LOW)
                            .placeholder(R.color.placeholder_grey)
                            .error(R.color.placeholder_grey)
                            .into(mHeaderImageView);
                }
            }
        });
        mViewModel.getDateText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                mDateTextView.setText(string);
            }
        });
        mViewModel.getDetailsText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                mDescriptionTextView.setText(string);
            }
        });
        mViewModel.getLocationText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                mAddressTextView.setText(string);
            }
        });
        mViewModel.getIsSwipeRefreshDisplayed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean string) {
            }
        });
        // The emitted string is not read. Any emission shows the same event-details error
        // snackbar, anchored on the title view.
        mViewModel.getLoadErrorText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String string) {
                SupportersClubSnackbarUtils.makeEventDetailsErrorSnackbar(getContext(),
                        mTitleTextView);
            }
        });
        // Each visibility Integer is passed straight to setVisibility, so it must be one of the
        // View visibility constants.
        mViewModel.getHeaderVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mHeaderImageViewContainer.setVisibility(integer);
            }
        });
        mViewModel.getDetailsVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mDescriptionTextView.setVisibility(integer);
            }
        });
        // The address text and its icon are always shown or hidden together.
        mViewModel.getLocationVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mAddressTextView.setVisibility(integer);
                mLocationIconImageView.setVisibility(integer);
            }
        });
        mViewModel.getCheckInButtonVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) { mCheckinFrame.setVisibility(integer); }
        });
        mViewModel.getLoadingShown().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showLoadingAnimation) {
                // The Boolean is auto-unboxed here, so a null emission would throw a
                // NullPointerException.
                if (showLoadingAnimation) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });
        // Latitude, longitude and name are separate LiveData. Each observer stores its value and
        // retries drawing, and the marker appears only after the last missing one arrives.
        mViewModel.getLocationLat().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double lat) {
                mLocationLat = lat;
                updateGoogleMapData();
            }
        });
        mViewModel.getLocationLong().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double lon) {
                mLocationLong = lon;
                updateGoogleMapData();
            }
        });
        // The map container's visibility is controlled separately from the address text's
        // visibility.
        mViewModel.getMapFragmentContainerVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mMapFragmentWrapperRelativeLayout.setVisibility(integer);
            }
        });
        mViewModel.getLocationName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String locName) {
                mLocationName = locName;
                updateGoogleMapData();
            }
        });

        return view;
    }

    /**
     * Updates the google map display on the page.
     */
    private void updateGoogleMapData() {
        // Any null among the four values makes this call do nothing. A later observer or the map
        // callback will call it again.
        if (mGoogleMap != null && mLocationLat != null && mLocationLong != null && mLocationName != null) {
            LatLng latLng = new LatLng(mLocationLat, mLocationLong);
            MarkerOptions markerOptions = new MarkerOptions()
                    .visible(true)
                    .position(latLng);
            markerOptions.title(mLocationName);
            mGoogleMap.addMarker(markerOptions).showInfoWindow();
            // Zoom 16 frames the area around the pin. With scroll gestures off, the map stays
            // centred on the marker.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(@NonNull LatLng latLng) {
                    openGoogleMapsToLocation();
                }
            });
            // Returning true consumes the marker click, so the map's default marker handling is
            // skipped in favour of opening the external maps app.
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(@NonNull Marker marker) {
                    openGoogleMapsToLocation();
                    return true;
                }
            });
        }
    }

    /**
     * Opens event map location in google maps app
     */
    private void openGoogleMapsToLocation() {
        // Only the coordinates are required here; the location name is not. For example, latitude
        // 53.43 and longitude -2.96 give "geo:53.43,-2.96", using Double's string form.
        if (mLocationLat!= null && mLocationLong != null) {
            // The query part encodes mEventAddress, which nothing in this class assigns, so it
            // stays null unless set elsewhere; the query is then left out and the coordinates
            // alone decide the pin.
            Uri gmmIntentUri = Uri.parse("geo:" + mLocationLat + "," + mLocationLong + (mEventAddress != null ? "?q=" + Uri.encode(mEventAddress) : ""));
            // ACTION_VIEW with a geo URI lets any installed app that handles geo URIs open the
            // location.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);
        }
    }

    /**
     * This is a lifecycle method.
     * It is called as the Fragment becomes visible.

     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the view model's OnStart
        // is called on every return, not only the first time.
        if(mViewModel != null) {
            mViewModel.OnStart();
        }
    }

    /**
     * This is the primary initialization of the fragment UI
     */
    @Override
    public void initialize() {
        // Only the base class's initialized flag is set here. All view setup happens in
        // onCreateView.
        mIsInitialized = true;
    }

    /**
     * @return the window title for this FragmentActivity
     */
    @Override
    public int getTitle() {
        // The window title is a string resource id, not text.
        return R.string.supporters_club__event_details_fragment__default_window_title;
    }

    private void initClickListeners() {
    }
}
