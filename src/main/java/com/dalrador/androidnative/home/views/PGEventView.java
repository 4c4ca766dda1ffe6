/*
 * Renders an Event as a card showing title, address, date and time, a thumbnail or featured image,
 * and an optional chevron, each driven by a LiveData in EventViewViewModel. initView inflates the
 * layout, finds the children, initializes the view model with the EventsRepository singleton and
 * starts observing against the hosting AppCompatActivity. setData forwards to the view model, and
 * the view reads the current event back from the view model's data LiveData instead of storing the
 * argument. mObserving records whether observers are registered, so that detach removes them and
 * the next attach adds them once. A tap opens the event details screen by default.
 * setClickListener replaces that handler, and enableClickListener installs one that prefers the
 * custom listener and falls back to the details screen.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.base.viewmodels.EventViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.MediaView;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Objects;

public class PGEventView extends MediaView {
    /**
     * Set only by the data observer, so it follows setData once the LiveData dispatches. It stays
     * null while observers are removed.
     */
    private Event mEvent;

    private RoundedImageView mThumbnailImageView;
    private RatioRelativeLayout mFeaturedEventImageContainer;
    private ImageView mFeaturedEventImageView;
    private TextView mEventTitleTextView;
    private TextView mEventAddressTextView;
    private TextView mEventDateTimeTextView;
    private AppCompatImageView mMoreChevron;

    /**
     * Kept so the handler from enableClickListener can delegate to it.
     */
    @Nullable private View.OnClickListener mClickListener;
    @NonNull private EventViewViewModel mEventViewViewModel;
    /**
     * True between observeViewModel and removeViewModelObservers. It guards against registering
     * twice and removing twice.
     */
    private boolean mObserving;

    public PGEventView(Context context) {
        super(context);

        initView();
    }

    public PGEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PGEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * The PostMedia entry point ignores anything that is not an Event. A caller whose static type
     * is Event goes straight to the more specific overload.
     */
    public void setData(PostMedia data) {
        if (data instanceof Event) {
            setData((Event) data);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.event_view, this);

        // Default click behaviour. setClickListener or enableClickListener replaces it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    getContext().startActivity(EventDetailsActivity.newIntent(getContext(), mEvent));
                }
            }
        });

        mEventDateTimeTextView = findViewById(R.id.event_view_date_text);
        mEventTitleTextView = findViewById(R.id.event_view_title);
        mEventAddressTextView = findViewById(R.id.event_view_address);
        mThumbnailImageView = findViewById(R.id.event_view_thumbnail_image);
        mFeaturedEventImageContainer = findViewById(R.id.event_view_featured_image_container);
        mFeaturedEventImageView = findViewById(R.id.event_view_featured_image);
        mMoreChevron = findViewById(R.id.event_view_more_chevron);

        // requireNonNull throws if the context chain holds no AppCompatActivity, so this view can
        // only be built inside one.
        AppCompatActivity activity = Objects.requireNonNull(ContextUtils.findAppCompatActivity(this.getContext()));

        EventsRepository eventsRepository = EventsRepository.getInstance();

        mEventViewViewModel = new EventViewViewModel();
        mEventViewViewModel.init(eventsRepository);

        observeViewModel(activity);
    }

    private void observeViewModel(AppCompatActivity activity) {
        // The flag is set before any observer is added, matching removeViewModelObservers, which
        // clears it first.
        mObserving = true;

        mEventViewViewModel.getData().observe(activity, new Observer<Event>() {
            @Override
            public void onChanged(Event event) {
                // Keeps the latest event for the click handlers, which need the Event object
                // itself.
                mEvent = event;
            }
        });

        mEventViewViewModel.getEventDateTimeText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mEventDateTimeTextView.setText(s);
            }
        });

        mEventViewViewModel.getEventTitleText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mEventTitleTextView.setText(s);
            }
        });

        mEventViewViewModel.getEventAddressText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mEventAddressTextView.setText(s);
            }
        });

        mEventViewViewModel.getThumbnailImage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The thumbnail loads straight into its view, with no placeholder or error image.
                GlideApp.with(getContext())
                        .load(s)
                        .into(mThumbnailImageView);
            }
        });

        mEventViewViewModel.getFeaturedImage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A SimpleTarget is used, so the drawable is applied by hand when it is ready.
                // There is no placeholder or error image, so if a load fails the previous image
                // stays.
                GlideApp.with(mFeaturedEventImageView.getContext())
                        .load(s)
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mFeaturedEventImageView.setImageDrawable(resource);
                    }
                });
            }
        });

        mEventViewViewModel.getThumbnailImageViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                mThumbnailImageView.setVisibility(i);
            }
        });

        mEventViewViewModel.getFeaturedEventImageContainerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                mFeaturedEventImageContainer.setVisibility(i);
            }
        });

        mEventViewViewModel.getEventTitleViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                mEventTitleTextView.setVisibility(i);
            }
        });

        mEventViewViewModel.getEventAddressViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                    mEventAddressTextView.setVisibility(i);
            }
        });

        mEventViewViewModel.getEventDateTimeTextViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                mEventDateTimeTextView.setVisibility(i);
            }
        });

        mEventViewViewModel.getEventMoreChevronVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                mMoreChevron.setVisibility(i);
            }
        });
    }

    /**
     * The event is passed on unchecked, null included, and the view model decides what a null
     * means.
     */
    public void setData(Event event) {
        mEventViewViewModel.setData(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already observed, so the flag is still true on the first attach and this
        // only re-binds after a detach.
        if (!mObserving) {
            observeViewModel(Objects.requireNonNull(ContextUtils.findAppCompatActivity(getContext())));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This throws the same way initView does if no AppCompatActivity can be found from the
        // context.
        if (mObserving) {
            removeViewModelObservers(Objects.requireNonNull(ContextUtils.findAppCompatActivity(getContext())));
        }
    }

    private void removeViewModelObservers(AppCompatActivity activity) {
        // removeObservers(activity) drops every observer that activity owns on each of these
        // LiveData.
        mObserving = false;
        mEventViewViewModel.getData().removeObservers(activity);
        mEventViewViewModel.getEventDateTimeText().removeObservers(activity);
        mEventViewViewModel.getEventTitleText().removeObservers(activity);
        mEventViewViewModel.getEventAddressText().removeObservers(activity);
        mEventViewViewModel.getThumbnailImage().removeObservers(activity);
        mEventViewViewModel.getFeaturedImage().removeObservers(activity);
        mEventViewViewModel.getThumbnailImageViewVisibility().removeObservers(activity);
        mEventViewViewModel.getFeaturedEventImageContainerVisibility().removeObservers(activity);
        mEventViewViewModel.getEventTitleViewVisibility().removeObservers(activity);
        mEventViewViewModel.getEventAddressViewVisibility().removeObservers(activity);
        mEventViewViewModel.getEventDateTimeTextViewVisibility().removeObservers(activity);
        mEventViewViewModel.getEventMoreChevronVisibility().removeObservers(activity);
    }

    @Override
    public void enableMediaStyle() {
        // Forces full width and wrapped height in LinearLayout params, so the card stretches
        // across its parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);
        // Adds 1 dp of padding on each side, truncated to whole pixels. For example, a density of
        // 2.0 gives 2 px, and a density of 1.5 gives 1 px.
        setPadding((int)(1.0f * Dalrador.mDensity), (int)(1.0f * Dalrador.mDensity), (int)(1.0f * Dalrador.mDensity), (int)(1.0f * Dalrador.mDensity));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_border, null));
    }

    public void setClickListener(@Nullable View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
        // Installs the listener directly and drops the default details handler. Passing null
        // leaves taps with no action at all.
        setOnClickListener(onClickListener);
    }

    public void setShowMoreChevron(boolean showMoreChevron) {
        // Only forwarded to the view model. The chevron changes on screen only through the
        // observed more-chevron visibility LiveData.
        if (mEventViewViewModel != null) {
            mEventViewViewModel.setShowMoreChevron(showMoreChevron);
        }
    }

    @Override
    public void enableClickListener() {
        // Unlike setClickListener, this handler opens the event details screen when no custom
        // listener is set and an event has arrived.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                } else if (mEvent != null) {
                    getContext().startActivity(EventDetailsActivity.newIntent(getContext(), mEvent));
                }
            }
        });
    }
}
