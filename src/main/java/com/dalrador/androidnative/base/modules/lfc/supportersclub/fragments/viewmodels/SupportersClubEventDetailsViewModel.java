/*
 * Turns an Event and its Group into LiveData values that an event details screen observes: text,
 * image URL, View visibility codes, map coordinates, and loader and error state. setData stores
 * the pair and renders at once. refresh and getEventDetails fetch fresh JSON through the shared
 * repository, parse it with the app's Gson instance and render again. renderClub picks each
 * section's visibility from which fields are present, and for events with a location it calls
 * updateGoogleMapData to fill latitude, longitude and place name. getEventDetails reads the stored
 * event and group ids, so setData must run first.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.SingleLiveEvent;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class SupportersClubEventDetailsViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubEventDetailsViewModel";

    /**
     * OnStart clears this on its first call; no other code here reads it.
     */
    protected boolean mFirstStart = true;

    /**
     * Replaced by the parsed response on each successful fetch; getEventDetails reads its id and
     * updateGoogleMapData reads its location.
     */
    protected Event mEvent;

    protected Group mGroup;

    protected MutableLiveData<String> mHeaderImageLocation = new MutableLiveData<>();
    protected MutableLiveData<String> mDateText = new MutableLiveData<>();
    protected MutableLiveData<String> mTitleText = new MutableLiveData<>();
    protected MutableLiveData<String> mDetailsText = new MutableLiveData<>();
    protected MutableLiveData<String> mLocationText = new MutableLiveData<>();
    /**
     * Posted false at the start of every fetch, so the pull-to-refresh spinner stops as soon as a
     * request begins.
     */
    protected MutableLiveData<Boolean> mIsSwipeRefreshDisplayed = new MutableLiveData<>();
    /**
     * Written with setValue in onFailure, unlike most fields here, which use postValue.
     */
    protected SingleLiveEvent<String> mLoadErrorText = new SingleLiveEvent<>();
    /**
     * Visibility fields hold android.view.View constants, VISIBLE or GONE, ready to pass to
     * setVisibility.
     */
    protected MutableLiveData<Integer> mHeaderVisibility = new MutableLiveData<>();
    protected MutableLiveData<Integer> mDetailsVisibility = new MutableLiveData<>();
    protected MutableLiveData<Integer> mLocationVisibility = new MutableLiveData<>();
    protected MutableLiveData<Integer> mCheckInButtonVisibility = new MutableLiveData<>();
    protected MutableLiveData<Boolean> mLoadingVisibility = new MutableLiveData<>();

    protected ClubSupportersRepository mRepo;

    /**
     * Coordinates and place name are written with setValue in updateGoogleMapData, while the
     * container visibility is posted.
     */
    private MutableLiveData<Integer> mMapFragmentContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Double> mLocationLat = new MutableLiveData<>();
    private MutableLiveData<Double> mLocationLong = new MutableLiveData<>();
    private MutableLiveData<String> mLocationName = new MutableLiveData<>();

    /**
     * Uses the repository singleton, so all instances of this view model share one repository.
     */
    public SupportersClubEventDetailsViewModel() {
        mRepo = ClubSupportersRepository.getInstance();
    }

    public void OnStart()
    {
        if (mFirstStart) {
            mFirstStart = false;
        }
    }

    /**
     * Both arguments must be non-null: renderClub dereferences the event at once, and
     * getEventDetails later reads both ids. The fields are stored before rendering because
     * updateGoogleMapData reads mEvent, not the argument.
     */
    public void setData(Group group, Event event) {
        mGroup = group;
        mEvent = event;

        // Update the UI.
        renderClub(event);
    }

    /**
     * Posted values reach observers later, on the main thread. When a section's data is missing it
     * gets GONE, but its text LiveData keeps the old value. Date and title have no visibility
     * field, so if either is missing after a refresh, the previous text stays.
     */
    protected void renderClub(Event eventModel) {
        Integer headerImageVisibility;
        Integer detailsVisibility;
        Integer locationVisibility;

        // The mobile thumbnail URL may itself be null when thumbnails exist, and the header is
        // still made VISIBLE in that case.
        if (eventModel.image != null
                && eventModel.image.images != null
                && eventModel.image.images.thumbnails != null)
        {
            headerImageVisibility = View.VISIBLE;
            mHeaderVisibility.postValue(headerImageVisibility);
            mHeaderImageLocation.postValue(eventModel.image.images.thumbnails.mobile);
        }
        else {
            headerImageVisibility = View.GONE;
            mHeaderVisibility.postValue(headerImageVisibility);
        }

        if (eventModel.datetime != null) {
            final String date = TimestampUtils.getEventDate(null, eventModel.datetime.getStartDatetime(), eventModel.isAllDay);

            mDateText.postValue(date);
        }

        if (eventModel.title != null) {
            mTitleText.postValue(eventModel.title);
        }

        // A non-null description must carry non-null plain text, or isEmpty throws. An empty
        // string hides the details section.
        if (eventModel.description != null && !eventModel.description.plain.isEmpty()) {
            mDetailsText.postValue(eventModel.description.plain);

            detailsVisibility = View.VISIBLE;
            mDetailsVisibility.postValue(detailsVisibility);
        }
        else {
            detailsVisibility = View.GONE;
            mDetailsVisibility.postValue(detailsVisibility);
        }

        // An empty address hides the location row, the same as null.
        if (eventModel.address != null && !eventModel.address.equals("")) {
            mLocationText.postValue(eventModel.address);

            locationVisibility = View.VISIBLE;
            mLocationVisibility.postValue(locationVisibility);
        }
        else {
            locationVisibility = View.GONE;
            mLocationVisibility.postValue(locationVisibility);
        }

        // The container is posted VISIBLE first, and updateGoogleMapData may then post GONE when
        // coordinates are missing. The later post wins, so the map stays hidden.
        if (eventModel.location != null) {
            // Show the map.
            mMapFragmentContainerVisibility.postValue(View.VISIBLE);

            // Update the map's location data.
            updateGoogleMapData();
        }
        else {
            mMapFragmentContainerVisibility.postValue(View.GONE);
        }
    }

    public LiveData<Double> getLocationLat() {
        return mLocationLat;
    }

    public LiveData<Double> getLocationLong() {
        return mLocationLong;
    }

    public LiveData<String> getLocationName() {
        return mLocationName;
    }

    public LiveData<Integer> getMapFragmentContainerVisibility() {
        return mMapFragmentContainerVisibility;
    }

    public void openGoogleMapsToLocation() {}

    /**
     * Refetches using the ids of the event and group stored now.
     */
    public void refresh() {
        getEventDetails();
    }

    /**
     * Shows the loader before the request. The loader is hidden again in onSuccess or in
     * onFailureCompletion.
     */
    public void getEventDetails() {
        mLoadingVisibility.postValue(true);
        mIsSwipeRefreshDisplayed.postValue(false);

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess(int statusCode, Headers headers, final String response)
            {
                // Save the latest Event data.
                mEvent = Dalrador.mGson.fromJson(response, Event.class);

                // Update the UI.
                renderClub(mEvent);

                // Hide the main activity loader.
                mLoadingVisibility.postValue(false);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, final String response) {
                DLog.e("There was an error loading the Event Details: " + response);

                // Uses setValue, so this callback must run on the main thread.
                mLoadErrorText.setValue(mRepo.getString(R.string.supporters_club__event_details__get_details_error_message));

                // The raw response body goes into the report data, while the exception carries
                // only the status code, for example "statusCode: 500".
                final HashMap<String, String> data = new HashMap<>();
                data.put("errorResponse", response);

                // Report the error.
                RavenUtils.reportError(new Exception("statusCode: " + statusCode), data);
            }

            @Override
            protected void onFailureCompletion() {
                // Hide the main activity loader.
                mLoadingVisibility.postValue(false);
            }
        };

        // Call the repo to get the Event's details.
        mRepo.getClubEventDetails(mEvent.id, mGroup.id, responseHandler);
    }

    /**
     * lat and lng arrive as strings: "53.43" parses to 53.43, while "abc" throws
     * NumberFormatException, which is logged. A failed parse leaves the earlier coordinates in
     * place, so a refresh with bad values keeps the old ones. The method returns early when no
     * event is stored.
     */
    private void updateGoogleMapData()
    {
        if (mEvent == null) { return; }

        try {
            if (mEvent.location != null
                    && mEvent.location.google != null
                    && mEvent.location.google.place != null
                    && mEvent.location.google.place.data != null
                    && mEvent.location.google.place.data.geometry != null
                    && mEvent.location.google.place.data.geometry.location != null)
            {
                mLocationLat.setValue(Double.parseDouble(mEvent.location.google.place.data.geometry.location.lat));
                mLocationLong.setValue(Double.parseDouble(mEvent.location.google.place.data.geometry.location.lng));
            }
        } catch (NullPointerException ex) {
            DLog.e("NullPointerException parsing lat/lon. using default.");
        } catch (NumberFormatException ex2) {
            DLog.e("NumberFormatException parsing lat/lon. using default.");
        }

        // Hide the map if there is no lat or long.
        if (mLocationLat.getValue() == null || mLocationLong.getValue() == null) {
            mMapFragmentContainerVisibility.postValue(View.GONE);
        }

        // A null name leaves the previously set place name in place.
        if (mEvent.locationName != null) {
            mLocationName.setValue(mEvent.locationName);
        }
    }

    public LiveData<String> getHeaderImageLocation() {
        return mHeaderImageLocation;
    }

    public LiveData<String> getDateText() {
        return mDateText;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getDetailsText() {
        return mDetailsText;
    }

    public LiveData<String> getLocationText() {
        return mLocationText;
    }

    public LiveData<Boolean> getIsSwipeRefreshDisplayed() {
        return mIsSwipeRefreshDisplayed;
    }

    public LiveData<String> getLoadErrorText() {
        return mLoadErrorText;
    }

    public LiveData<Integer> getHeaderVisibility() {
        return mHeaderVisibility;
    }

    public LiveData<Integer> getDetailsVisibility() {
        return mDetailsVisibility;
    }

    public LiveData<Integer> getLocationVisibility() {
        return mLocationVisibility;
    }

    public LiveData<Integer> getCheckInButtonVisibility() {
        return mCheckInButtonVisibility;
    }

    public LiveData<Boolean> getLoadingShown() {
        return mLoadingVisibility;
    }
}
