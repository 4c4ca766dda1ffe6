/*
 * Converts an Event into LiveData for an event card: which image to show, the date-time text,
 * title and address, each paired with a visibility of View.VISIBLE or View.GONE. setData chooses
 * between a featured image container and a plain thumbnail by the event's featured flag and posts
 * every value with postValue, so observers receive them later on the main thread. The more chevron
 * is separate: setData never touches it, and setShowMoreChevron sets it with setValue. An
 * EventsRepository can be attached once through init.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class EventViewViewModel extends ViewModel {

    private EventsRepository mEventsRepository;
    private MutableLiveData<Event> mData;
    private MutableLiveData<String> mEventDateTimeText;
    private MutableLiveData<String> mEventTitleText;
    private MutableLiveData<String> mEventAddressText;
    private MutableLiveData<String> mThumbnailImage;
    private MutableLiveData<String> mFeaturedImage;
    private MutableLiveData<Integer> mThumbnailImageViewVisibility;
    private MutableLiveData<Integer> mFeaturedEventImageContainerVisibility;
    private MutableLiveData<Integer> mEventDateTimeTextViewVisibility;
    private MutableLiveData<Integer> mEventTitleViewVisibility;
    private MutableLiveData<Integer> mEventAddressViewVisibility;
    private MutableLiveData<Integer> mEventMoreChevronVisibility;

    public EventViewViewModel() {
        mData = new MutableLiveData<>();
        mEventDateTimeText = new MutableLiveData<>();
        mEventTitleText = new MutableLiveData<>();
        mEventAddressText = new MutableLiveData<>();
        mThumbnailImage = new MutableLiveData<>();
        mFeaturedImage = new MutableLiveData<>();
        mThumbnailImageViewVisibility = new MutableLiveData<>();
        mFeaturedEventImageContainerVisibility = new MutableLiveData<>();
        mEventDateTimeTextViewVisibility = new MutableLiveData<>();
        mEventTitleViewVisibility = new MutableLiveData<>();
        mEventAddressViewVisibility = new MutableLiveData<>();
        mEventMoreChevronVisibility = new MutableLiveData<>();
    }

    /**
     * Only the first call takes effect; later calls return early, so the repository from the first
     * call stays in place.
     */
    public void init(@NonNull EventsRepository eventsRepository) {
        if (this.mEventsRepository != null) {
            return;
        }
        mEventsRepository = eventsRepository;
    }

    public LiveData<Event> getData() {
        return mData;
    }

    /**
     * Does nothing for null input. At most one of the two image views ends up visible: the
     * featured branch hides the plain thumbnail and the other branch hides the featured container.
     */
    public void setData(Event event) {
        if(event != null) {
            mData.postValue(event);

            // Featured events show the mobile thumbnail in the featured container; when it is null
            // the container is hidden too, and no image shows at all.
            if (event.isFeatured) {
                mThumbnailImageViewVisibility.postValue(View.GONE);

                if (event.getMobileThumbnail() != null) {
                    mFeaturedImage.postValue(event.getMobileThumbnail());
                    mFeaturedEventImageContainerVisibility.postValue(View.VISIBLE);
                } else
                    mFeaturedEventImageContainerVisibility.postValue(View.GONE);
            } else {
                mFeaturedEventImageContainerVisibility.postValue(View.GONE);

                if(event.getThumbnailImage() != null) {
                    // A NullPointerException while posting is logged and skips the visibility
                    // update, so the thumbnail view keeps its previous visibility.
                    try {
                        mThumbnailImage.postValue(event.getThumbnailImage());
                        mThumbnailImageViewVisibility.postValue(View.VISIBLE);
                    } catch (NullPointerException e) {
                        DLog.e("Error loading Event thumbnail");
                    }
                } else {
                    mThumbnailImageViewVisibility.postValue(View.GONE);
                }
            }

            // Text is shown only when both datetime and its start are present; formatting then
            // uses the event's start and end getters.
            if(event.datetime != null && event.datetime.start != null) {
                mEventDateTimeText.postValue(getEventViewStartTime(event));
                mEventDateTimeTextViewVisibility.postValue(View.VISIBLE);
            } else
                mEventDateTimeTextViewVisibility.postValue(View.GONE);

            // Null and empty titles both hide the title view without posting new text.
            if(event.title != null && !event.title.isEmpty()) {
                mEventTitleText.postValue(event.title);
                mEventTitleViewVisibility.postValue(View.VISIBLE);
            } else
                mEventTitleViewVisibility.postValue(View.GONE);

            if(event.address != null && !event.address.equals("")) {
                mEventAddressText.postValue(event.address);
                mEventAddressViewVisibility.postValue(View.VISIBLE);
            } else
                mEventAddressViewVisibility.postValue(View.GONE);
        }
    }

    /**
     * Formats through TimestampUtils with null as the first argument, followed by the event's
     * start and end datetimes.
     */
    private String getEventViewStartTime (Event event) {
        return TimestampUtils.getEventViewStartDate(null, event.getStartDatetime(), event.getEndDatetime());
    }

    public LiveData<String> getEventDateTimeText() {
        return mEventDateTimeText;
    }

    public LiveData<String> getEventTitleText() {
        return mEventTitleText;
    }

    public LiveData<String> getEventAddressText() {
        return mEventAddressText;
    }

    public LiveData<String> getThumbnailImage() {
        return mThumbnailImage;
    }

    public LiveData<String> getFeaturedImage() {
        return mFeaturedImage;
    }

    public LiveData<Integer> getThumbnailImageViewVisibility() {
        return mThumbnailImageViewVisibility;
    }

    public LiveData<Integer> getFeaturedEventImageContainerVisibility() {
        return mFeaturedEventImageContainerVisibility;
    }

    public LiveData<Integer> getEventTitleViewVisibility() {
        return mEventTitleViewVisibility;
    }

    public LiveData<Integer> getEventMoreChevronVisibility() {
        return mEventMoreChevronVisibility;
    }

    public LiveData<Integer> getEventAddressViewVisibility() {
        return mEventAddressViewVisibility;
    }

    public LiveData<Integer> getEventDateTimeTextViewVisibility() { return mEventDateTimeTextViewVisibility; }

    /**
     * Uses setValue, so it must be called on the main thread and observers see the change at once,
     * unlike the posted values from setData. Example: true gives View.VISIBLE, false gives
     * View.GONE.
     */
    public void setShowMoreChevron(boolean show) {
        mEventMoreChevronVisibility.setValue(show ? View.VISIBLE : View.GONE);
    }
}
