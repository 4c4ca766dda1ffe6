/*
 * Backs an event details screen. It loads one event through an EventsRepository, splits the parsed
 * Event into many separate LiveData values (texts, visibilities, button states) for the view to
 * observe, and sends the attend, unattend, invitation and share requests. init must run first to
 * store the repository and ids. getEventDetails then fetches the event; its success path stores
 * the Event in mData, spreads it out through setData, and may start the related-streams and
 * related-events requests. The helper methods read the current Event back from mData, so it must
 * be stored before they run, and each request's callbacks forward to protected methods that
 * subclasses can override.
 */
package com.dalrador.androidnative.events.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.models.responses.EventStreamsResponse;
import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.RequestErrorResponse;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.SingleLiveEvent;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.enums.EventDetailsState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.Headers;

/**
 * Screen state lives in protected LiveData fields exposed through LiveData-typed getters, so
 * observers can read values but not set them. setValue writes are synchronous and must happen on
 * the main thread. postValue writes are queued to the main thread, and each field delivers only
 * the latest value queued before dispatch.
 */
public class EventDetailsActivityViewModel extends ViewModel {

    public static final String TAG = "EventDetailsActivityViewModel";

    /**
     * Holds the current event. setData and the action success handlers update it, and every helper
     * method reads it back through getValue.
     */
    protected MutableLiveData<Event> mData = new MutableLiveData<>();
    public LiveData<Event> getEvent() {
        return mData;
    }
    /**
     * Replaces the event without running setData, so the derived texts, visibilities and button
     * states keep their earlier values.
     */
    public void setEvent(Event event) {
        mData.setValue(event);
    }

    /**
     * Stores the repository and request parameters once; a non-null mRepo marks the view model as
     * initialized. Later calls keep the first ids and only hide a details error that is currently
     * stored.
     */
    public void init (EventsRepository repo, int eventId, int groupId, boolean isCommunity) {
        //If initialized, hide the error that prompts the user to reload the request but don't reinitialize
        if (mRepo != null) {
            // Flips showError on the stored error object and reposts it so observers are notified
            // again; if no error was ever posted, there is nothing to hide.
            RequestErrorResponse getEventDetailsErrorVisibility = mShouldShowGetEventDetailsError.getValue();
            if (getEventDetailsErrorVisibility != null) {
                getEventDetailsErrorVisibility.showError = false;
                mShouldShowGetEventDetailsError.postValue(getEventDetailsErrorVisibility);
            }
            return;
        }
        // A null repo leaves mRepo null, so the next init call is treated as the first one.
        // getEventDetails and the action methods dereference mRepo, so they need a non-null
        // repository.
        mEventId = eventId;
        mGroupId = groupId;
        mIsCommunity = isCommunity;
        mRepo = repo;
    }

    /**
     * mEventId, mGroupId and mIsCommunity all go to getEventDetails; the attend, unattend and
     * invitation requests pass only mGroupId.
     */
    protected int mEventId;
    protected int mGroupId;
    protected boolean mIsCommunity;

    /**********************************************************************
     *  Repository Gateway
     **********************************************************************/
    protected EventsRepository mRepo;

    /**********************************************************************
     * Event Info
     **********************************************************************/
    protected void setData(Event eventToSet) {
        // A null event changes nothing. mData is written with setValue first so that
        // determineButtonState, setVisibilityAndHost, setAttendingAndShareString and
        // updateGoogleMapData, which all read mData.getValue(), see this event rather than the
        // previous one.
        if (eventToSet != null) {
            mData.setValue(eventToSet);
            //Header Image
            if (eventToSet.image != null && eventToSet.image.images != null && eventToSet.image.images.thumbnails != null) {
                // The header is shown only when the whole image, images, thumbnails chain is
                // present, and the view receives the mobile thumbnail value.
                mHeaderImageContainerVisibility.postValue(View.VISIBLE);
                mHeaderImage.postValue(eventToSet.image.images.thumbnails.mobile);
            } else {
                mHeaderImageContainerVisibility.postValue(View.GONE);
            }

            //Button
            determineButtonState();

            //DateText
            if (eventToSet.datetime != null) mDateText.postValue(TimestampUtils.getEventDate(null,
                    eventToSet.datetime.getStartDatetime(), eventToSet.isAllDay));

            //TitleText
            if (eventToSet.title != null) mTitleText.postValue( eventToSet.title );

            //EventDescription
            if (eventToSet.description != null && eventToSet.description.plain != null && (!eventToSet.description.plain.isEmpty())) {
                // Only non-empty plain text shows the description; an empty string hides it just
                // as null does, and mEventDescription keeps its old text while hidden.
                mEventDescription.postValue(eventToSet.description.plain);
                mEventDescriptionVisibility.postValue(View.VISIBLE);
            } else {
                mEventDescriptionVisibility.postValue(View.GONE);
            }

            // Visibility and housekeeping
            setVisibilityAndHost();
            setAttendingAndShareString();

            //Address
            if (eventToSet.address != null && (!eventToSet.address.equals(""))) {
                // An empty or null address hides the container, and the previous text stays in
                // mAddressText.
                mAddressText.postValue(eventToSet.address);
                mAddressContainerVisibility.postValue(View.VISIBLE);
            } else {
                mAddressContainerVisibility.postValue(View.GONE);
            }

            //Map
            if (eventToSet.location != null) {
                // The container is shown first, synchronously; updateGoogleMapData then sets it
                // to GONE synchronously when coordinates are missing, so that value is kept.
                mMapFragmentContainerVisibility.setValue(View.VISIBLE);
                updateGoogleMapData();
            } else {
                // Without a location the map is hidden, and the coordinates and location name from
                // earlier calls are left as they were.
                mMapFragmentContainerVisibility.postValue(View.GONE);
            }

            //Share Button
            if (eventToSet.isPublic) {
                // Follows isPublic only. The value is a Boolean rather than a View visibility
                // constant, so the view maps it itself.
                mShareButtonVisibility.postValue(true);
            } else {
                mShareButtonVisibility.postValue(false);
            }

            //Tagged Groups
            if (eventToSet.taggedGroups != null && eventToSet.taggedGroups.count > 0) {
                // Tagged groups use setValue, so observers get them during this call. The section
                // needs count above zero, and mTaggedGroups is not cleared when the section is
                // hidden.
                mTaggedGroupsVisibility.setValue(View.VISIBLE);
                mTaggedGroups.setValue(eventToSet.taggedGroups.data);
            } else {
                mTaggedGroupsVisibility.setValue(View.GONE);
            }
        }
    }

    /**********************************************************************
     * LiveData
     **********************************************************************/
    //Global setting:
    protected MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }
    /**
     * Synchronous setter; it must be called on the main thread because it uses setValue.
     */
    public void setIsLoading(boolean isLoading) {
        mIsLoading.setValue(isLoading);
    }
    /**
     * Posted as false at the start of each details request; nothing in this class posts true.
     */
    protected MutableLiveData<Boolean> mIsSwipeRefreshDisplayed = new MutableLiveData<>();
    public LiveData<Boolean> getIsSwipeRefreshDisplayed() {
        return mIsSwipeRefreshDisplayed;
    }
    /**
     * Carries the details error message resource and a showError flag. onEventDetailsFailure posts
     * a new one with showError true, and init reposts the stored one with showError false.
     */
    protected MutableLiveData<RequestErrorResponse> mShouldShowGetEventDetailsError = new MutableLiveData<>();
    public LiveData<RequestErrorResponse> getShouldShowGetEventDetailsError() {
        return mShouldShowGetEventDetailsError;
    }

    //Event Info:
    protected MutableLiveData<String> mHeaderImage = new MutableLiveData<>();
    public LiveData<String> getHeaderImage() {
        return mHeaderImage;
    }
    /**
     * Filled from TimestampUtils.getEventDate using the start datetime and isAllDay; left
     * unchanged when the event has no datetime.
     */
    protected MutableLiveData<String> mDateText = new MutableLiveData<>();
    public LiveData<String> getDateText() {
        return mDateText;
    }
    /**
     * Left unchanged when the event's title is null.
     */
    protected MutableLiveData<String> mTitleText = new MutableLiveData<>();
    public LiveData<String> getTitleText() {
        return mTitleText;
    }
    protected MutableLiveData<String> mEventDescription = new MutableLiveData<>();
    public LiveData<String> getEventDescription() {
        return mEventDescription;
    }
    protected MutableLiveData<String> mAddressText = new MutableLiveData<>();
    public LiveData<String> getAddressText() {
        return mAddressText;
    }
    /**
     * Latitude and longitude are written only by updateGoogleMapData and are never reset to null,
     * so once set they hold the last parsed coordinates.
     */
    protected MutableLiveData<Double> mLocationLat = new MutableLiveData<>();
    public LiveData<Double> getLocationLat() {
        return mLocationLat;
    }
    protected MutableLiveData<Double> mLocationLong = new MutableLiveData<>();
    public LiveData<Double> getLocationLong() {
        return mLocationLong;
    }
    protected MutableLiveData<String> mLocationName = new MutableLiveData<>();
    public LiveData<String> getLocationName() {
        return mLocationName;
    }
    /**
     * Only the DATE_PASSED and UNASSOCIATED states write this. The other states leave the previous
     * value because they hide the attend button.
     */
    protected MutableLiveData<Boolean> mAttendButtonEnabled = new MutableLiveData<>();
    public LiveData<Boolean> getAttendButtonEnabled() {
        return mAttendButtonEnabled;
    }
    protected MutableLiveData<Integer> mAttendingCount = new MutableLiveData<>();
    public LiveData<Integer> getAttendingCount() {
        return mAttendingCount;
    }

    //Event Info Visibility
    protected MutableLiveData<Integer> mHeaderImageContainerVisibility = new MutableLiveData<>();
    /**
     * Visibility fields hold View.VISIBLE or View.GONE, so the view can pass them straight to
     * setVisibility.
     */
    public LiveData<Integer> getHeaderImageContainerVisibility() {
        return mHeaderImageContainerVisibility;
    }
    protected MutableLiveData<Integer> mEventDescriptionVisibility = new MutableLiveData<>();
    public LiveData<Integer> getEventDescriptionVisibility() {
        return mEventDescriptionVisibility;
    }
    protected MutableLiveData<Integer> mAddressContainerVisibility = new MutableLiveData<>();
    public LiveData<Integer> getAddressContainerVisibility() {
        return mAddressContainerVisibility;
    }
    protected MutableLiveData<Integer> mMapFragmentContainerVisibility = new MutableLiveData<>();
    public LiveData<Integer> getMapFragmentContainerVisibility() {
        return mMapFragmentContainerVisibility;
    }
    protected MutableLiveData<Boolean> mShareButtonVisibility = new MutableLiveData<>();
    public LiveData<Boolean> getShareButtonVisibility() {
        return mShareButtonVisibility;
    }

    //Associated UI Buttons Visibility
    protected MutableLiveData<Integer> mAttendStatesButtonContainerVisibility = new MutableLiveData<>();
    /**
     * The button visibilities are written together by setUItoState for each EventDetailsState;
     * that method decides which buttons each state shows.
     */
    public LiveData<Integer> getAttendStatesButtonContainerVisibility() {
        return mAttendStatesButtonContainerVisibility;
    }
    protected MutableLiveData<Integer> mAttendButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getAttendButtonVisibility() {
        return mAttendButtonVisibility;
    }
    protected MutableLiveData<Integer> mAcceptInviteButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getAcceptInviteButtonVisibility() {
        return mAcceptInviteButtonVisibility;
    }
    protected MutableLiveData<Integer> mDeclineInviteButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getDeclineInviteButtonVisibility() {
        return mDeclineInviteButtonVisibility;
    }
    protected MutableLiveData<Integer> mAttendingButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getAttendingButtonVisibility() {
        return mAttendingButtonVisibility;
    }
    protected MutableLiveData<Integer> mEditButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getEditButtonVisibility() {
        return mEditButtonVisibility;
    }
    protected MutableLiveData<Integer> mInviteButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getInviteButtonVisibility() {
        return mInviteButtonVisibility;
    }
    protected MutableLiveData<Integer> mOptionsButtonVisibility = new MutableLiveData<>();
    public LiveData<Integer> getOptionsButtonVisibility() {
        return mOptionsButtonVisibility;
    }

    //Host name and visibility
    protected MutableLiveData<Boolean> mEventPrivacy = new MutableLiveData<>();
    /**
     * Carries event.isPublic, posted by setVisibilityAndHost.
     */
    public LiveData<Boolean> getEventPrivacy() {
        return mEventPrivacy;
    }
    protected MutableLiveData<String> mHostName = new MutableLiveData<>();
    public LiveData<String> getHostName() {
        return mHostName;
    }

    //Various UI states
    protected MutableLiveData<EventDetailsState> mUIState = new MutableLiveData<>();
    /**
     * The last EventDetailsState chosen by determineButtonState or set directly by an action
     * success handler.
     */
    public LiveData<EventDetailsState> getUIState() {
        return mUIState;
    }

    //Related Streams Section
    protected MutableLiveData<List<Stream>> mRelatedStreams = new MutableLiveData<>();
    /**
     * Set only when the related-streams request returns at least one stream; the section's
     * visibility is driven separately.
     */
    public LiveData<List<Stream>> getRelatedStreams() {
        return mRelatedStreams;
    }
    /**
     * VISIBLE only after a non-empty related-streams response. GONE on an empty response, after a
     * failure, or when the event has no streams.
     */
    protected MutableLiveData<Integer> mRelatedStreamsSectionVisibility = new MutableLiveData<>();
    public LiveData<Integer> getRelatedStreamsSectionVisibility() {
        return mRelatedStreamsSectionVisibility;
    }

    //Related Events Section
    protected MutableLiveData<List<Event>> mRelatedEvents = new MutableLiveData<>();
    /**
     * May begin with the parent event, followed by the events the related-events request returned.
     */
    public LiveData<List<Event>> getRelatedEvents() {
        return mRelatedEvents;
    }
    /**
     * VISIBLE when the list has the parent or any returned event. GONE for author or group events,
     * empty results, failures, or events with neither sub-events nor a parent.
     */
    protected MutableLiveData<Integer> mRelatedEventsSectionVisibility = new MutableLiveData<>();
    public LiveData<Integer> getRelatedEventsSectionVisibility() {
        return mRelatedEventsSectionVisibility;
    }

    //Tagged Groups Section
    protected MutableLiveData<List<Group>> mTaggedGroups = new MutableLiveData<>();
    public LiveData<List<Group>> getTaggedGroups() {
        return mTaggedGroups;
    }
    protected MutableLiveData<Integer> mTaggedGroupsVisibility = new MutableLiveData<>();
    public LiveData<Integer> getTaggedGroupsVisibility() {
        return mTaggedGroupsVisibility;
    }

    /**********************************************************************
     * API Requests
     **********************************************************************/
    //Get Event Details
    public void getEventDetails() {
        // Posts loading as true and hides swipe refresh before the request. Success clears loading
        // in onEventDetailsSuccess, and failure clears it in onEventDetailsFailureCompletion.
        // Throws NullPointerException if init has not stored a repository.
        DLog.d(TAG, "getEventDetails: ");
        mIsLoading.postValue(true);
        mIsSwipeRefreshDisplayed.postValue(false);
        // Each callback only forwards to a protected method, so a subclass can change one outcome
        // without rewriting the request.
        mRepo.getEventDetails(mEventId, mGroupId, mIsCommunity, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onEventDetailsSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onEventDetailsFailure(statusCode, headers, responseString);
            }

            // Forwards failure completion; its handler is where loading is cleared after a failed
            // request.
            @Override
            protected void onFailureCompletion() {
                onEventDetailsFailureCompletion();
            }
        });
    }
    /**
     * Must run on the main thread, since setValue throws elsewhere. The response is parsed twice:
     * the local event decides the related sections, while setData stores its own instance in
     * mData, which loadRelatedStreams and loadRelatedEvents then read.
     */
    protected void onEventDetailsSuccess(int statusCode, Headers headers, String responseString) {
        DLog.d(TAG, "onEventDetailsSuccess: ");
        //HANDLE SUCCESS
        Event event = Dalrador.mGson.fromJson(responseString, Event.class);
        mData.setValue(event);
        setData(Dalrador.mGson.fromJson(responseString, Event.class));

        //HANDLE Related Streams
        if (event != null && event.streams != null && event.streams.count > 0) {
            // Asks for at most three related streams. An event without streams hides the section
            // at once and sends no request.
            loadRelatedStreams(3);
        } else {
            mRelatedStreamsSectionVisibility.setValue(View.GONE);
        }

        //HANDLE Related Events
        if (event != null && ((event.subEvents != null && event.subEvents.count > 0) || event.parentEvent != null)) {
            // Requested when the event has sub-events or a parent. loadRelatedEvents may still
            // hide the section without a request when the event has an author or a group.
            loadRelatedEvents();
        } else {
            mRelatedEventsSectionVisibility.setValue(View.GONE);
        }

        // Loading is cleared once the related requests have been started, not when they finish;
        // their results arrive later through their own handlers.
        mIsLoading.setValue(false);
    }
    /**
     * Posts a fresh error object with showError true so the view can show the message. Loading is
     * cleared separately in onEventDetailsFailureCompletion.
     */
    protected void onEventDetailsFailure(int statusCode, Headers headers, String errorResponse) {
        DLog.e("There was an error loading the Event Details: " + errorResponse);
        RequestErrorResponse getEventDetailsErrorVisibility = new RequestErrorResponse(R.string.events__event_details__get_details_error_message, true);
        mShouldShowGetEventDetailsError.postValue(getEventDetailsErrorVisibility);
        reportErrorForGetEventDetailsRequest(errorResponse);
    }
    /**
     * Uses postValue, so unlike the success handler it can run off the main thread.
     */
    protected void onEventDetailsFailureCompletion() {
        mIsLoading.postValue(false);
    }

    //Get Related Streams
    public void loadRelatedStreams(final int limit) {
        // Reads the event stored by setData. With no event, no request is made and the section
        // visibility is left unchanged; limit is passed straight to the repository.
        final Event event = mData.getValue();
        if (event != null) {
            mRepo.getRelatedStreams(event, limit, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String responseString) {
                    // The response array is copied into a new list for observers. An empty array
                    // hides the section and keeps any earlier streams in mRelatedStreams.
                    List<Stream> relatedStreams = new ArrayList<>();
                    Collections.addAll(relatedStreams, Dalrador.mGson.fromJson(responseString, EventStreamsResponse.class).getStreams());

                    if (relatedStreams.size() > 0) {
                        mRelatedStreams.setValue(relatedStreams);
                        mRelatedStreamsSectionVisibility.setValue(View.VISIBLE);
                    } else {
                        mRelatedStreamsSectionVisibility.setValue(View.GONE);
                    }

                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                    // Failures are logged and reported with the raw server body under
                    // server_error. Hiding the section is left to onFailureCompletion.
                    DLog.e("There was an error loading the related streams: " + errorResponse);
                    HashMap<String, String> additionalData = new HashMap<>();
                    additionalData.put("server_error", errorResponse);
                    RavenUtils.reportError(new Exception("There was an error loading the related Streams"), additionalData);
                }

                @Override
                protected void onFailureCompletion() {
                    // Hides the related-streams section once a failure has been handled.
                    mRelatedStreamsSectionVisibility.setValue(View.GONE);
                }
            });
        }

    }

    //Related Events Call
    public void loadRelatedEvents() {
        // Events with an author or a group get no related-events request and the section is
        // hidden; only the remaining events reach the repository.
        final Event event = mData.getValue();
        if (event != null) {
            if(event.author != null || event.group != null){
                mRelatedEventsSectionVisibility.setValue(View.GONE);
                return;
            }
            // The parent event is put in front of the returned events, so the limit drops to two.
            // Example: with a parent and two returned events the list is parent, first, second
            // (three entries); without a parent, the limit of three covers all entries.
            int limit = 3;
            if(event.parentEvent != null) limit = 2;
            mRepo.getRelatedEvents(event, limit, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String responseString) {
                    List<Event> relatedEvents = new ArrayList<>();
                    // event is the local captured before the request, so the parent comes from the
                    // event as it was when the request started, even if mData has changed since.
                    if(event.parentEvent != null) relatedEvents.add(event.parentEvent);
                    EventsResponse  eventsResponse = Dalrador.mGson.fromJson(responseString, EventsResponse.class);
                    // A null or empty response still leaves the parent in the list. The section is
                    // hidden only when there is neither a parent nor any returned event.
                    if(eventsResponse != null && eventsResponse.data != null && eventsResponse.data.length > 0){
                        Collections.addAll(relatedEvents, eventsResponse.data);
                    }

                    if (relatedEvents.size() > 0) {
                        mRelatedEvents.setValue(relatedEvents);
                        mRelatedEventsSectionVisibility.setValue(View.VISIBLE);
                    } else {
                        mRelatedEventsSectionVisibility.setValue(View.GONE);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                    DLog.e("There was an error loading the related events: " + errorResponse);
                    HashMap<String, String> additionalData = new HashMap<>();
                    additionalData.put("server_error", errorResponse);
                    RavenUtils.reportError(new Exception("There was an error loading the related Events"), additionalData);
                }

                @Override
                protected void onFailureCompletion() {
                    mRelatedEventsSectionVisibility.setValue(View.GONE);
                }
            });
        }

    }

    //Error Reporting
    protected void reportErrorForGetEventDetailsRequest(String errorResponse) {
        // Sends the raw error body under server_error with a fixed message, which tells details
        // failures apart from related-stream and related-event failures.
        HashMap<String, String> additionalData = new HashMap<>();
        additionalData.put("server_error", errorResponse);
        RavenUtils.reportError(new Exception("There was an error loading the Event Details"), additionalData);
    }

    /**********************************************************************
     * UI States, Event Info helpers, Google Maps
     **********************************************************************/
    protected void determineButtonState() {
        // Picks one EventDetailsState for the stored event and applies it through setUItoState;
        // with no event stored, nothing changes.
        Event event = mData.getValue();
        if(event == null) return;

        Date startDatetime = null;
        Date now = new Date();
        now.setTime(System.currentTimeMillis());

        if (event.datetime != null && event.datetime.start != null && event.datetime.start.utcFormatted != null) {
            try {
                // The start is parsed as UTC with an English locale, so the numeric fields parse
                // the same way whatever the device locale. parse(String) reads from the start of
                // the text and ignores anything after the seconds.
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );
                sdf.setTimeZone( TimeZone.getTimeZone( "UTC" ));
                startDatetime = sdf.parse(event.datetime.start.utcFormatted);
            } catch (ParseException e) {
                // A parse failure is printed and otherwise ignored. startDatetime stays null, so a
                // state is still chosen but never DATE_PASSED.
                e.printStackTrace();
            }
        }

        // States are checked in order: host, attending, invited, past start, unassociated.
        // Example: an invited user whose event has already started still gets INVITED, because the
        // invitation check comes before the date check.
        if (event.isHost) {
            //HOST State
            setUItoState(EventDetailsState.HOST);
        } else {
            if (event.attendees != null && event.attendees.membershipAttends) {
                //ATTENDING
                setUItoState(EventDetailsState.ATTENDING);
            } else {
                // An invitation id of -1 counts as no invitation, the same as a null invitation.
                if (event.invitation != null && event.invitation.id != -1) {
                    //INVITED
                    setUItoState(EventDetailsState.INVITED);
                } else if (startDatetime != null && startDatetime.before(now)) {
                    //DATE PASSED
                    setUItoState(EventDetailsState.DATE_PASSED);
                } else {
                    //UNASSOCIATED
                    setUItoState(EventDetailsState.UNASSOCIATED);
                }
            }
        }
    }
    protected void setUItoState(EventDetailsState state) {
        // Every write here uses postValue, so this can be called from any thread. Values reach
        // observers later on the main thread, and each field delivers only its last posted value.
        mUIState.postValue(state);
        switch (state) {
        // Hosts see no attend controls. The invite button depends on canInvite, and the options
        // button is shown.
        case HOST:
            mAttendStatesButtonContainerVisibility.postValue(View.GONE);
            mAttendButtonVisibility.postValue(View.GONE);
            mAcceptInviteButtonVisibility.postValue(View.GONE);
            mDeclineInviteButtonVisibility.postValue(View.GONE);
            mAttendingButtonVisibility.postValue(View.GONE);
            mEditButtonVisibility.postValue(View.GONE);
            // The invite button reads canInvite from the stored event; without an event it stays
            // hidden.
            Event event = mData.getValue();
            if (event != null && event.canInvite) {
                mInviteButtonVisibility.postValue(View.VISIBLE);
            } else {
                mInviteButtonVisibility.postValue(View.GONE);
            }
            mOptionsButtonVisibility.postValue(View.VISIBLE);
            break;
        // Invited users get accept and decline buttons inside the attend-states container, with
        // invite hidden.
        case INVITED:
            mAttendStatesButtonContainerVisibility.postValue(View.VISIBLE);
            mAttendButtonVisibility.postValue(View.GONE);
            mAcceptInviteButtonVisibility.postValue(View.VISIBLE);
            mDeclineInviteButtonVisibility.postValue(View.VISIBLE);
            mAttendingButtonVisibility.postValue(View.GONE);
            mEditButtonVisibility.postValue(View.GONE);
            mInviteButtonVisibility.postValue(View.GONE);
            mOptionsButtonVisibility.postValue(View.VISIBLE);
            break;
        case ATTENDING:
            mAttendStatesButtonContainerVisibility.postValue(View.VISIBLE);
            mAttendButtonVisibility.postValue(View.GONE);
            mAcceptInviteButtonVisibility.postValue(View.GONE);
            mDeclineInviteButtonVisibility.postValue(View.GONE);
            mAttendingButtonVisibility.postValue(View.VISIBLE);
            mEditButtonVisibility.postValue(View.GONE);
            Event event1 = mData.getValue();
            if (event1 != null && event1.canInvite) {
                mInviteButtonVisibility.postValue(View.VISIBLE);
            } else {
                mInviteButtonVisibility.postValue(View.GONE);
            }
            mOptionsButtonVisibility.postValue(View.VISIBLE);
            break;
        // A past event still shows the attend button, but disabled.
        case DATE_PASSED:
            mAttendStatesButtonContainerVisibility.postValue(View.VISIBLE);
            mAttendButtonVisibility.postValue(View.VISIBLE);
            mAttendButtonEnabled.postValue(false);
            mAcceptInviteButtonVisibility.postValue(View.GONE);
            mDeclineInviteButtonVisibility.postValue(View.GONE);
            mAttendingButtonVisibility.postValue(View.GONE);
            mEditButtonVisibility.postValue(View.GONE);
            mInviteButtonVisibility.postValue(View.GONE);
            mOptionsButtonVisibility.postValue(View.VISIBLE);
            break;
        // default also covers any EventDetailsState constant not listed above.
        case UNASSOCIATED:
        default:
            mAttendStatesButtonContainerVisibility.postValue(View.VISIBLE);

            Event event2 = mData.getValue();
            // When invitationOptions equals "I", the attend button is shown but disabled; any
            // other value shows it enabled.
            if (event2 != null && event2.invitationOptions.equals("I")) {
                mAttendButtonVisibility.postValue(View.VISIBLE);
                mAttendButtonEnabled.postValue(false);
            } else {
                mAttendStatesButtonContainerVisibility.postValue(View.VISIBLE);
                mAttendButtonVisibility.postValue(View.VISIBLE);
                mAttendButtonEnabled.postValue(true);
            }
            mAcceptInviteButtonVisibility.postValue(View.GONE);
            mDeclineInviteButtonVisibility.postValue(View.GONE);
            mAttendingButtonVisibility.postValue(View.GONE);
            mEditButtonVisibility.postValue(View.GONE);
            mInviteButtonVisibility.postValue(View.GONE);
            //Todo: Determine if editable to set "Edit Button". For now we show options by default.
            mOptionsButtonVisibility.postValue(View.VISIBLE);
            break;
        }
    }
    /**
     * A missing author or display name leaves the previous host name in place rather than clearing
     * it.
     */
    protected void setVisibilityAndHost() {
        Event event = mData.getValue();
        if(event == null) return;

        // Privacy
        mEventPrivacy.postValue(event.isPublic);

        // Host Name
        if (event.author != null && event.author.displayName != null) {
            mHostName.postValue(event.author.displayName);
        }
    }
    /**
     * Posts only the attendee count. Without attendees, the previous count stays.
     */
    protected void setAttendingAndShareString() {
        Event event = mData.getValue();
        if(event == null) return;

        if (event.attendees != null) {
            mAttendingCount.postValue(event.attendees.count);
        }
    }
    /**
     * Takes coordinates from the nested place geometry, whose lat and lng are strings parsed with
     * Double.parseDouble. Both setValue calls require the main thread.
     */
    protected void updateGoogleMapData() {
        Event event = mData.getValue();
        if(event == null) return;

        try {
            if (event.location != null) {
                if (event.location.google != null && event.location.google.place != null
                        && event.location.google.place.data != null && event.location.google.place.data.geometry != null
                        && event.location.google.place.data.geometry.location != null) {

                    mLocationLat.setValue(Double.parseDouble(event.location.google.place.data.geometry.location.lat));
                    mLocationLong.setValue(Double.parseDouble(event.location.google.place.data.geometry.location.lng));
                }
            }
        } catch (NullPointerException e) {
            // Double.parseDouble throws NullPointerException for a null string and
            // NumberFormatException for text such as "abc"; either is logged and the earlier
            // values stay. If lat parses but lng fails, mLocationLat has already been updated.
            DLog.e("NullPointerException parsing lat/lon. using default.");
        } catch (NumberFormatException e) {
            DLog.e("NumberFormatException parsing lat/lon. using default.");
        }

        // The check reads the LiveData values, not this call's parse result, so coordinates left
        // from an earlier call keep the map visible.
        if (mLocationLat.getValue() == null || mLocationLong.getValue() == null) {
            mMapFragmentContainerVisibility.setValue(View.GONE);
        }

        //location name
        if (event.locationName != null) {
            // A null location name leaves the previous one in place.
            mLocationName.setValue(event.locationName);
        }
    }

    /**********************************************************************
     * User Interaction
     **********************************************************************/
    //Attend Event
    public void attendEvent() {
        // requireNonNull throws NullPointerException when no event is stored. The attend, accept,
        // unattend, decline and share actions therefore work only after a successful details load
        // or setEvent.
        mRepo.attendEvent(Objects.requireNonNull(mData.getValue()), mGroupId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onAttendEventSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onAttendEventFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onAttendEventFailureCompletion();
            }
        });
    }
    /**
     * Switches to ATTENDING directly instead of rerunning determineButtonState, then sets
     * membershipAttends on the stored event. If attendees is null, the event is not reposted.
     */
    protected void onAttendEventSuccess(int statusCode, Headers headers, String responseString) {
        setUItoState(EventDetailsState.ATTENDING);
        Event event = mData.getValue();
        if (event != null && event.attendees != null) {
            event.attendees.membershipAttends = true;
            // The event was changed in place, so getValue already returns it; the repost is what
            // notifies getEvent observers.
            mData.postValue(event);
        }
    }
    protected void onAttendEventFailure(int statusCode, Headers headers, String responseString) {
        // Hands the raw server response to the view as a one-shot error; because of setValue, this
        // handler must run on the main thread.
        mOnAttendEventError.setValue(responseString);
    }
    /**
     * Empty hook for subclasses. The attend flow does no cleanup after a failure.
     */
    protected void onAttendEventFailureCompletion() {

    }

    //Accept Event Invitation
    public void acceptEventInvitation() {
        mRepo.acceptEventInvite(Objects.requireNonNull(mData.getValue()), mGroupId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onAcceptEventInvitationSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onAcceptEventInvitationFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onAcceptEventInvitationFailureCompletion();
            }
        });
    }
    /**
     * Accepting an invitation leads to the same result as attending: the ATTENDING buttons and
     * membershipAttends set to true.
     */
    protected void onAcceptEventInvitationSuccess(int statusCode, Headers headers, String responseString) {
        setUItoState(EventDetailsState.ATTENDING);
        Event event = mData.getValue();
        if (event != null && event.attendees != null) {
            event.attendees.membershipAttends = true;
            mData.postValue(event);
        }
    }
    protected void onAcceptEventInvitationFailure(int statusCode, Headers headers, String responseString) {
        mOnAcceptInvitationError.setValue(responseString);
    }
    protected void onAcceptEventInvitationFailureCompletion() {

    }

    //Unattend Event
    public void unattendEvent() {
        mRepo.unattendEvent(Objects.requireNonNull(mData.getValue()), mGroupId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onUnattendEventSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onUnattendEventFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onUnattendEventFailureCompletion();
            }
        });
    }
    /**
     * Goes to UNASSOCIATED without checking the start date. A past event therefore shows the
     * attend button enabled or disabled per invitationOptions, not the DATE_PASSED layout.
     */
    protected void onUnattendEventSuccess(int statusCode, Headers headers, String responseString) {
        setUItoState(EventDetailsState.UNASSOCIATED);
        Event event = mData.getValue();
        if (event != null && event.attendees != null) {
            event.attendees.membershipAttends = false;
            mData.postValue(event);
        }
    }
    protected void onUnattendEventFailure(int statusCode, Headers headers, String responseString) {
        mOnUnattendEventError.setValue(responseString);
    }
    protected void onUnattendEventFailureCompletion() {

    }

    //Decline Event Invitation
    public void declineEventInvitation() {
        mRepo.declineEventInvite(Objects.requireNonNull(mData.getValue()), mGroupId, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onDeclineEventInvitationSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onDeclineEventInvitationFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onDeclineEventInvitationFailureCompletion();
            }
        });
    }
    /**
     * Declining also lands in UNASSOCIATED, so the accept and decline buttons disappear and the
     * attend button appears.
     */
    protected void onDeclineEventInvitationSuccess(int statusCode, Headers headers, String responseString) {
        setUItoState(EventDetailsState.UNASSOCIATED);
        Event event = mData.getValue();
        if (event != null && event.attendees != null) {
            event.attendees.membershipAttends = false;
            mData.postValue(event);
        }
    }
    protected void onDeclineEventInvitationFailure(int statusCode, Headers headers, String responseString) {
        mOnDeclineInvitationError.setValue(responseString);
    }
    protected void onDeclineEventInvitationFailureCompletion() {

    }

    //Share Event
    public void shareEvent() {
        // Only the stored event is sent. The group id and community flag are not part of the share
        // request.
        mRepo.shareEvent(Objects.requireNonNull(mData.getValue()), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                onShareEventSuccess(statusCode, headers, responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                onShareEventFailure(statusCode, headers, responseString);
            }

            @Override
            protected void onFailureCompletion() {
                onShareEventFailureCompletion();
            }
        });
    }
    protected void onShareEventSuccess(int statusCode, Headers headers, String responseString) {
        // Signals success with no payload; the view reacts through onShareEventSuccess().
        mOnShareEventSuccess.call();
    }
    protected void onShareEventFailure(int statusCode, Headers headers, String responseString) {
        // The share error is raised with call() rather than with the server response, unlike the
        // other action errors, which pass responseString.
        mOnShareEventError.call();
    }
    protected void onShareEventFailureCompletion() {

    }

    /**********************************************************************
     * Single Events
     **********************************************************************/
    //Share Event Error
    protected SingleLiveEvent<String> mOnShareEventError = new SingleLiveEvent<>();
    /**
     * One-shot fields are exposed as LiveData, so only this class can fire them.
     */
    public LiveData<String> onShareEventError() {
        return mOnShareEventError;
    }

    //Share Event Success
    protected SingleLiveEvent<Void> mOnShareEventSuccess = new SingleLiveEvent<>();
    public LiveData<Void> onShareEventSuccess() {
        return mOnShareEventSuccess;
    }

    //Attend Event Error
    protected SingleLiveEvent<String> mOnAttendEventError = new SingleLiveEvent<>();
    public LiveData<String> onAttendEventError() {
        return mOnAttendEventError;
    }

    //Unattend Event Error
    protected SingleLiveEvent<String> mOnUnattendEventError = new SingleLiveEvent<>();
    public LiveData<String> onUnattendEventError() {
        return mOnUnattendEventError;
    }

    //Accept Invite Error
    protected SingleLiveEvent<String> mOnAcceptInvitationError = new SingleLiveEvent<>();
    public LiveData<String> onAcceptInvitationError() {
        return mOnAcceptInvitationError;
    }

    //Decline Invite Error
    protected SingleLiveEvent<String> mOnDeclineInvitationError = new SingleLiveEvent<>();
    public LiveData<String> onDeclineInvitationError() {
        return mOnDeclineInvitationError;
    }

    //onGetRelatedEventsError
    protected SingleLiveEvent<Void> mHandleGetRelatedEventsError = new SingleLiveEvent<>();
    public LiveData<Void> onGetRelatedEventsError() {
        return mHandleGetRelatedEventsError;
    }
}
