/*
 * Formats one upcoming event for a list row: the date text, the title, and the address with its
 * visibility, each exposed as LiveData. init takes the repository once, and setData copies fields
 * from the Event while skipping any that are missing.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class UpcomingEventRowViewViewModel extends ViewModel {

    public static final String TAG = UpcomingEventRowViewViewModel.class.getSimpleName();

    private MutableLiveData<String> mDateStringTextViewString = new MutableLiveData<>();
    private MutableLiveData<Integer> mDateStringTextViewColor = new MutableLiveData<>();
    private MutableLiveData<String> mEventTextViewString = new MutableLiveData<>();
    private MutableLiveData<String> mLocationTextViewString = new MutableLiveData<>();
    private MutableLiveData<Integer> mLocationTextViewVisibility = new MutableLiveData<>();
    private ClubSupportersRepository mRepo;
    private Event mEvent;

    public LiveData<Integer> getLocationTextViewVisibility() { return mLocationTextViewVisibility; }

    public LiveData<String> getDateStringTextViewString() { return mDateStringTextViewString; }

    public LiveData<Integer> getDateStringTextViewColor() { return mDateStringTextViewColor; }

    public LiveData<String> getEventTextViewString() { return mEventTextViewString; }

    public LiveData<String> getLocationTextViewString() { return mLocationTextViewString; }


    /**
     * Only the first repository is kept; later calls return early.
     */
    public void init(final ClubSupportersRepository repository){
        if (mRepo != null)
            return;

        mRepo = repository;
    }

    /**
     * A null event is ignored. Uses setValue, so call it on the main thread. Fields the event
     * lacks keep their previous values, which matters when one view model is fed several events.
     */
    public void setData(Event event){
        if ( event == null)
            return;

        mEvent = event;
        if ( event.datetime != null && event.datetime.getStartDatetime() != null) {
            // Passes the start datetime and the all-day flag to TimestampUtils, which builds the
            // displayed date string.
            String eventDate = TimestampUtils.getEventDate(null, event.datetime.getStartDatetime(), event.isAllDay);
            mDateStringTextViewString.setValue( eventDate );
        }

        if ( event.title != null)
            mEventTextViewString.setValue(event.title);

        // A null or empty address hides the location text. Any non-empty address is shown, even
        // one made only of spaces, because only equality with "" is checked.
        if ( event.address != null && !event.address.equals("")) {
            mLocationTextViewString.setValue(event.address);
            final Integer isVisible = 0;
            mLocationTextViewVisibility.setValue(isVisible);
        }
        else{
            final Integer hideVisibility = 8;
            mLocationTextViewVisibility.setValue(hideVisibility);
        }
    }
}
