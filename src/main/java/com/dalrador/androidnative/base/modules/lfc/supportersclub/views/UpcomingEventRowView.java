/*
 * Shows one upcoming event as a row of title, location and date-time, and opens the event details
 * screen when tapped. Construction inflates the row, creates an UpcomingEventRowViewViewModel on
 * the shared ClubSupportersRepository, and subscribes to its LiveData against the hosting
 * AppCompatActivity, a step that also installs the click listener. setData keeps the Group and
 * Event for the click and passes only the event to the view model, which produces the displayed
 * text, colour and location visibility.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubEventDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.UpcomingEventRowViewViewModel;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;

/**
 * A row view that presents an event title, location and date and time, and when clicked will take the user to the
 * {@link com.dalrador.androidnative.core.models.Event} event details page
 */
public class UpcomingEventRowView extends FrameLayout {
    private UpcomingEventRowViewViewModel mViewModel;
    private TextView mDateAndTimeTextView;
    private TextView mEventTitleTextView;
    private TextView mLocationTextView;
    /**
     * Kept for the click intent along with mGroup; the view model receives the event, but the
     * group never reaches it.
     */
    private Event mEvent;
    private Group mGroup;

    public UpcomingEventRowView(Context context) {
        super(context);

        initViews();
    }

    public UpcomingEventRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public UpcomingEventRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Init row views
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_supporters_club_upcoming_event_row, this);
        mDateAndTimeTextView = view.findViewById(R.id.supporters_club_upcoming_event_row_view_date_and_time_text_view);
        mEventTitleTextView = view.findViewById(R.id.supporters_club_upcoming_event_row_view_event_title_text_view);
        mLocationTextView = view.findViewById(R.id.supporters_club_upcoming_event_row_view_location_text_view);

        // Init the viewModel and the observers
        initViewModel();
        // initObservers reads mViewModel, so it has to follow initViewModel.
        initObservers();

        onFinishInflate();
    }

    /**
     * Init the views livedata observers
     */
    private void initObservers() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an AppCompatActivity the row gets neither observers nor a click listener, so it
        // stays blank and does not respond to taps.
        if (null == activity) return;

        // Set the on click handler and opens {@link SupportersClubEventDetailsActivity} if the event module is loaded
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setData has supplied an event, or while the event module is not
                // loaded, is ignored.
                if (mEvent != null && ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.EVENT)) {
                    getContext().startActivity(SupportersClubEventDetailsActivity.newIntent(getContext(), mGroup, mEvent));
                }
            }
        });

        mViewModel.getDateStringTextViewColor().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer colorResId) {
                if (mDateAndTimeTextView != null) {
                    // The LiveData carries a colour resource id, which is resolved to an actual
                    // colour here.
                    mDateAndTimeTextView.setTextColor(getResources().getColor(colorResId));
                }
            }
        });

        mViewModel.getLocationTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String location) {
                if (mLocationTextView != null) {
                    mLocationTextView.setText(location);
                }
            }
        });

        // Location text and its visibility come from separate LiveData, so an update to one leaves
        // the other unchanged.
        mViewModel.getLocationTextViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mLocationTextView.setVisibility(visibility);
            }
        });

        mViewModel.getEventTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                if (mEventTitleTextView != null) {
                    mEventTitleTextView.setText(event);
                }
            }
        });

        mViewModel.getDateStringTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String date) {
                if (mDateAndTimeTextView != null) {
                    mDateAndTimeTextView.setText(date);
                }
            }
        });
    }

    private void initViewModel() {
        ClubSupportersRepository repository = ClubSupportersRepository.getInstance();
        mViewModel = new UpcomingEventRowViewViewModel();
        mViewModel.init(repository);
    }

    /**
     * Set the view data
     *
     * @param group Group object
     * @param event Event object
     */
    public void setData(Group group, Event event) {
        // Group and event are stored before the view model update, so they are already in place
        // for clicks once the text appears.
        mEvent = event;
        mGroup = group;
        mViewModel.setData(event);
    }
}
