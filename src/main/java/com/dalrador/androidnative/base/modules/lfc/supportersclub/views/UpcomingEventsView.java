/*
 * Shows a group's upcoming events as a vertical list of row views inside an inflated layout, or
 * hides itself when there are none. Each constructor inflates the layout, builds a view model on
 * the repository singleton with a callback that toggles the progress spinner, and then observes
 * the view model's event list with the hosting AppCompatActivity as the lifecycle owner. Callers
 * pass the group id with setGroup(int) and then call getData, which fetches only once the view is
 * attached to a window. setGroup(Group) separately supplies the Group object that each row
 * receives.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.UpcomingEventsViewViewModel;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.ContextUtils;

import java.util.ArrayList;

public class UpcomingEventsView extends ConstraintLayout implements SetGroupInterface {
    public static final String TAG = UpcomingEventsView.class.getSimpleName();

    private LinearLayout mEventsList;
    private ProgressBar mProgressBar;
    private UpcomingEventsViewViewModel mViewModel;
    /**
     * Set by getData so that onAttachedToWindow can run a fetch that was requested while detached.
     * It is never reset, so every later attach fetches again.
     */
    private boolean isDataGettable = false;

    /**
     * Passed to each row when rows are built, so setGroup(Group) must run before the dataset
     * changes for rows to receive it.
     */
    private Group mGroup;

    protected NoDataCallback mCallback;

    /**
     * This interface callback will return true if there's not data from the event
     */
    public interface NoDataCallback {
        public void noData(boolean state);
    }

    public UpcomingEventsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UpcomingEventsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpcomingEventsView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as parent, so the two lookups below find children
        // inside this view.
        View _view = inflate(getContext(), R.layout.view_supporters_club_upcoming_events, this);

        mEventsList = _view.findViewById(R.id.fragment_lfc_supporters_club_activity_club_events_container);
        mProgressBar = _view.findViewById(R.id.fragment_lfc_supporters_club_activity_club_events_progress_spinner);

        // The view model must exist before initObservers runs, because the observer reads its
        // dataset.
        initViewModel();
        initObservers();

        onFinishInflate();
    }

    private void initViewModel() {
        ClubSupportersRepository _repository = ClubSupportersRepository.getInstance();
        UpcomingEventsViewViewModel.ViewCallback _viewCallback = new UpcomingEventsViewViewModel.ViewCallback() {
            @Override
            public void hideLoader() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void showLoader() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
        };

        mViewModel = new UpcomingEventsViewViewModel();
        mViewModel.init(_repository, _viewCallback);
    }

    private void initObservers() {
        AppCompatActivity _activity = ContextUtils.findAppCompatActivity(getContext());

        // With no AppCompatActivity there is no lifecycle owner, so no observer is registered and
        // this view never shows events.
        if (_activity == null) {
            return;
        }

        mViewModel.getDataset().observe(_activity, new Observer<ArrayList<Event>>() {
            @Override
            public void onChanged(ArrayList<Event> events) {
                // A null list or a missing container is ignored, which leaves the current rows and
                // visibility unchanged.
                if (events == null || mEventsList == null) {
                    return;
                }

                // An empty list reports noData(true) and hides the whole view with GONE, so it
                // takes no layout space.
                if (events.size() == 0) {
                    if (mCallback != null) {
                        mCallback.noData(true);
                    }

                    setVisibility(View.GONE);
                    return;
                }

                if (mCallback != null) {
                    mCallback.noData(false);
                }

                setVisibility(View.VISIBLE);

                // Rows are rebuilt on every change. Three events produce three new row views that
                // replace whatever was shown before.
                mEventsList.removeAllViews();
                Context _context = getContext();
                if (events.size() > 0) {
                    for (Event event : events) {
                        UpcomingEventRowView _upEvRowView = new UpcomingEventRowView(_context);
                        // Each row is added to the container before it receives the stored group
                        // and its event.
                        mEventsList.addView(_upEvRowView);
                        _upEvRowView.setData(mGroup, event);
                    }
                } else {
                    UpcomingEventsNoContentView _upcomingEventsNoContentView = new UpcomingEventsNoContentView(_context);
                    mEventsList.addView(_upcomingEventsNoContentView);
                }
            }
        });
    }

    /**
     * Only forwards the id to the view model, and returns this so a caller can chain getData.
     */
    public UpcomingEventsView setGroup(int groupId) {
        mViewModel.setGroupId(groupId);
        return this;
    }

    public void getData() {
        isDataGettable = true;
        // While detached, the fetch waits for onAttachedToWindow, which calls this again.
        if (isAttachedToWindow()) {
            mViewModel.getData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isDataGettable) {
            getData();
        }
    }

    @Override
    public void setGroup(Group group) {
        mGroup = group;
    }

    public void setNoDataCallback(NoDataCallback callback) {
        mCallback = callback;
    }
}
