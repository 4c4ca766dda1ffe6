/*
 * Shows one event as a clickable card whose texts, images and child visibilities all come from
 * LiveData in a view model created for this view. Every observer is registered once in initView
 * against a private LifecycleOwner. onAttachedToWindow and onDetachedFromWindow move that owner
 * between STARTED and CREATED, so updates reach the child views only while the view is attached,
 * and the latest values are delivered again on each reattach. setData hands an event to the view
 * model, and the data observer copies it into mEvent, which the click handlers use to open the
 * event details screen.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.repositories.EventsRepository;
import com.dalrador.androidnative.base.viewmodels.EventViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.MediaView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Objects;

public class EventView extends MediaView {

    /**
     * Optional listener stored by setClickListener; the wrapper from enableClickListener calls it
     * in place of opening event details.
     */
    private View.OnClickListener mClickListener;

    /**
     * Last event delivered by the view model's data LiveData rather than the setData argument
     * itself, so it stays null until that observer first runs while the view is attached.
     */
    private Event mEvent;

    private EventViewViewModel mEventViewViewModel;

    /**
     * Lifecycle for the LiveData observers below. The registry begins in INITIALIZED, and LiveData
     * counts an observer as active only from STARTED upward, so nothing reaches the child views
     * before the first attach. The state is never moved to DESTROYED here, so the observers stay
     * registered for the life of this view.
     */
    private final LifecycleOwner mLifecycleOwner = new LifecycleOwner() {
        private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return mLifecycleRegistry;
        }
    };

    /**
     * Target of the latest featured image request, kept so that request can be cleared before the
     * next load starts.
     */
    private SimpleTarget<Drawable> mFeaturedImageTarget;

    private AppCompatImageView mMoreChevron;
    private RoundedImageView mThumbnailImageView;
    private ImageView mFeaturedEventImageView;
    private RatioRelativeLayout mFeaturedEventImageContainer;
    private TextView mEventTitleTextView;
    private TextView mEventAddressTextView;
    private TextView mEventDateTimeTextView;

    public EventView(Context context) {
        super(context);
        initView();
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.event_view, this);

        // Default click behaviour. setClickListener and enableClickListener replace it, because a
        // view holds one OnClickListener at a time.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEvent != null) {
                    NavUtils.Events.launchEventDetailsActivity(getContext(), mEvent);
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

        // Observers are bound to this view's attachment to a window; this still throws if
        // the view is built from a context that does not lead to an AppCompatActivity.
        AppCompatActivity activity = Objects.requireNonNull(ContextUtils.findAppCompatActivity(getContext()));

        EventsRepository eventsRepository = EventsRepository.getInstance();
        // A plain instance owned by this view, not one obtained from a ViewModelProvider, so each
        // EventView keeps separate state.
        mEventViewViewModel = new EventViewViewModel();
        mEventViewViewModel.init(eventsRepository);

        // Each observer is added once. When the owner becomes STARTED, LiveData sends it the
        // current value, so a setData call made while the view is detached still shows after
        // attach.
        mEventViewViewModel.getData().observe(mLifecycleOwner, new Observer<Event>() {
            @Override
            public void onChanged(Event data) {
                mEvent = data;
            }
        });

        mEventViewViewModel.getEventDateTimeText().observe(mLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String dateTimeText) {
                mEventDateTimeTextView.setText(dateTimeText);
            }
        });
        mEventViewViewModel.getEventTitleText().observe(mLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String titleText) {
                mEventTitleTextView.setText(titleText);
            }
        });
        mEventViewViewModel.getEventAddressText().observe(mLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String addressText) {
                mEventAddressTextView.setText(addressText);
            }
        });
        mEventViewViewModel.getThumbnailImage().observe(mLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String thumbnailImageUrl) {
                GlideApp.with(getContext()).load(thumbnailImageUrl).into(mThumbnailImageView);
            }
        });
        mEventViewViewModel.getFeaturedImage().observe(mLifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String featuredImageUrl) {
                // Clearing the earlier target cancels an unfinished load so it cannot land after a
                // newer one. Glide then calls onLoadCleared on that target, which resets the image
                // view.
                if (mFeaturedImageTarget != null) {
                    GlideApp.with(mFeaturedEventImageView.getContext()).clear(mFeaturedImageTarget);
                }
                // A SimpleTarget made without a size asks Glide for the image at its original
                // size, not at the size of the image view.
                mFeaturedImageTarget = GlideApp.with(mFeaturedEventImageView.getContext()).load(featuredImageUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mFeaturedEventImageView.setImageDrawable(resource);
                            }

                            // Glide calls this when the request is cleared. Swapping in the
                            // placeholder, which can be null, stops the view from holding a
                            // drawable that Glide may reuse.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                mFeaturedEventImageView.setImageDrawable(placeholder);
                            }
                        });
            }
        });

        // These Integer values are unboxed for setVisibility, so a null posted to any visibility
        // LiveData would throw a NullPointerException.
        mEventViewViewModel.getThumbnailImageViewVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mThumbnailImageView.setVisibility(visibility);
            }
        });
        mEventViewViewModel.getFeaturedEventImageContainerVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mFeaturedEventImageContainer.setVisibility(visibility);
            }
        });
        mEventViewViewModel.getEventTitleViewVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mEventTitleTextView.setVisibility(visibility);
            }
        });
        mEventViewViewModel.getEventAddressViewVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mEventAddressTextView.setVisibility(visibility);
            }
        });
        mEventViewViewModel.getEventDateTimeTextViewVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mEventDateTimeTextView.setVisibility(visibility);
            }
        });
        mEventViewViewModel.getEventMoreChevronVisibility().observe(mLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mMoreChevron.setVisibility(visibility);
            }
        });
    }

    /**
     * Only forwards to the view model. The child views change through the observers, at once if
     * the view is attached, otherwise on the next attach.
     */
    public void setData(Event event) {
        mEventViewViewModel.setData(event);
    }

    /**
     * Moving the owner to STARTED after super activates the observers, which then receive the
     * latest values.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((LifecycleRegistry) mLifecycleOwner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
    }

    /**
     * Dropping to CREATED before super deactivates the observers without removing them. A view
     * that is detached and later reattached, as in a recycled list, therefore picks up updates
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        ((LifecycleRegistry) mLifecycleOwner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        super.onDetachedFromWindow();
    }

    /**
     * Sets full-width, wrap-content LinearLayout params, one density-scaled pixel of padding on
     * each side and a rounded border. The padding is truncated: with Dalrador.mDensity at 2.75,
     * (int) (1 * 2.75) gives 2 px.
     */
    @Override
    public void enableMediaStyle() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        this.setClickable(true);

        this.setPadding((int) (1 * Dalrador.mDensity),
                (int) (1 * Dalrador.mDensity),
                (int) (1 * Dalrador.mDensity),
                (int) (1 * Dalrador.mDensity));

        Drawable border = ResourcesCompat.getDrawable(getResources(),
                R.drawable.rounded_border,
                null);

        this.setBackground(border);
    }

    /**
     * Replaces whatever listener is installed, including the default one from initView. It also
     * stores the listener so that a later enableClickListener call still delegates to it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
        setOnClickListener(mClickListener);
    }

    /**
     * The chevron is shown or hidden through the view model, whose visibility LiveData is observed
     * in initView, so the change appears once the view is attached.
     */
    public void setShowMoreChevron(boolean shouldShow) {
        if (mEventViewViewModel != null) {
            mEventViewViewModel.setShowMoreChevron(shouldShow);
        }
    }

    /**
     * Installs a wrapper in which a listener from setClickListener takes priority. Without one,
     * the wrapper opens event details, and it does nothing while mEvent is null. A later
     * setClickListener call replaces this wrapper.
     */
    @Override
    public void enableClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick(view);
                } else if (mEvent != null) {
                    NavUtils.Events.launchEventDetailsActivity(getContext(), mEvent);
                }
            }
        });
    }
}
