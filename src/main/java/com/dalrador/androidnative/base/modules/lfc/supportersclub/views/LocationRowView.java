/*
 * Shows a supporters-club location row whose text and check-in visibility come from a
 * LocationRowViewViewModel instead of being set directly. Construction inflates the layout,
 * forwards clicks to Callbacks, builds the view model around the shared ClubSupportersRepository,
 * and subscribes to its LiveData with the hosting AppCompatActivity as the lifecycle owner.
 * Callers pass a MembershipLocation to setData and then call getData, which fetches at once if the
 * view is attached or waits for onAttachedToWindow. The cover photo arrives through a view-model
 * callback rather than LiveData.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.LocationRowViewViewModel;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocationRowView extends ConstraintLayout {

    private LocationRowViewViewModel mViewModel;
    /**
     * Set by getData so that a fetch requested before attachment happens on attach. It is never
     * cleared, so each later re-attach triggers another fetch.
     */
    private boolean isDataGettable;

    private TextView mLocationNameTextView;
    private TextView mLocationAddressTextView;
    private TextView mCheckInValueTextView;
    private RoundedImageView mCoverPhotoImageView;
    /**
     * A ConstraintLayout Group, so one setVisibility call applies to every view it references.
     */
    private Group mCheckinGroup;

    private AppCompatImageView mMoreImageView;

    public LocationRowView(Context context) {
        super(context);
        isDataGettable = false;
        initViews();
    }

    public LocationRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isDataGettable = false;
        initViews();
    }

    public LocationRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isDataGettable = false;
        initViews();
    }

    private void initViews() {
        View v = inflate(getContext(), R.layout.view_supporters_club_location_row, this);
        mCoverPhotoImageView = (RoundedImageView) v.findViewById(R.id.supporters_club__location_row_view__cover_photo_image_view);
        mLocationNameTextView = (TextView) v.findViewById(R.id.supporters_club__location_row_view__location_name_text_view);
        mLocationAddressTextView = (TextView) v.findViewById(R.id.supporters_club__location_row_view__location_address_text_view);
        mCheckInValueTextView = (TextView) v.findViewById(R.id.supporters_club__location_row_view__check_in_value_text_view);

        mCheckinGroup = (Group) v.findViewById(R.id.supporters_club__location_row_view__check_in_group);
        // The check-in group starts hidden until the visibility observer below changes it.
        mCheckinGroup.setVisibility(GONE);

        mMoreImageView = (AppCompatImageView) v.findViewById(R.id.supporters_club__location_row_view__more_image_view);

        // Underline the location address
        mLocationAddressTextView.setPaintFlags(mLocationAddressTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (mMoreImageView != null) {
            // mCallbacks is read when the click happens, so listeners wired here reach callbacks
            // registered later through setCallbacks.
            mMoreImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbacks != null) {
                        mCallbacks.onMenuClick();
                    }
                }
            });
        }
		
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onClick();
                }
            }
        });

        // Order matters: initObservers dereferences mViewModel, so initViewModel must run first.
        initViewModel();
        initObservers();
        onFinishInflate();
    }

    /**
     * Sets up the observers that will inform the view when it's time to update the view fields
     */
    private void initObservers() {
        // Observers need a LifecycleOwner. If the context does not resolve to an
        // AppCompatActivity, none are registered, and the text fields and check-in group never
        // receive view-model values.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null) {
            return;
        }

        // Observers are bound to the activity's lifecycle, not the view's, so they stay active for
        // as long as the activity does, even while this row is detached.
        mViewModel.getCheckInValueTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String checkInValue) {
                if (mCheckInValueTextView != null) {
                    mCheckInValueTextView.setText(checkInValue);
                }
            }
        });

        mViewModel.getLocationNameTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String locationName) {
                if (mLocationNameTextView != null) {
                    mLocationNameTextView.setText(locationName);
                }
            }
        });

        mViewModel.getLocationAddressTextViewString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String locationAddress) {
                if (mLocationAddressTextView != null) {
                    mLocationAddressTextView.setText(locationAddress);
                }
            }
        });

        // The check-in visibility value is applied to the check-in group.
        mViewModel.getCheckInValueVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                // A null Integer is ignored and the current visibility is kept; the group stays
                // GONE from initViews until the first non-null value arrives.
                if (mCheckinGroup != null && visibility != null) {
                    mCheckinGroup.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Sets up mViewModel with the appropriate ViewModelCallback
     */
    private void initViewModel() {
        // A singleton, so the view model of every row receives the same repository instance.
        ClubSupportersRepository repo = ClubSupportersRepository.getInstance();
        LocationRowViewViewModel.ViewCallback viewCallback = new LocationRowViewViewModel.ViewCallback() {
            @Override
            public void setLocationCoverPhotoImage(String imageUrl) {
                // The grey placeholder colour fills the image while loading and when the load
                // fails.
                GlideApp.with(getContext()).load(imageUrl).placeholder(R.color.placeholder_grey).error(R.color.placeholder_grey).into(mCoverPhotoImageView);
            }
        };
        // Created with new rather than from a ViewModelProvider, so its lifetime follows this view
        // object, not a lifecycle scope.
        mViewModel = new LocationRowViewViewModel();
        mViewModel.init(repo, viewCallback);
    }

    private boolean isGroupAdmin(com.dalrador.androidnative.core.models.Group group) {
        return group != null && group.membership != null && group.membership.isAdmin;
    }

    public void setData(com.dalrador.androidnative.core.models.Group parentGroup, MembershipLocation locationInfo) {
        // Example: a parent group whose membership.isAdmin is true shows the more icon; a null
        // group or null membership hides it.
        if (isGroupAdmin(parentGroup)) {
            mMoreImageView.setVisibility(VISIBLE);
        } else {
            mMoreImageView.setVisibility(GONE);
        }
        // Only passes the location to the view model; the fetch is triggered separately by
        // getData.
        mViewModel.setData(locationInfo);
    }

    /**
     * Fetches the data now if attached to a window, otherwise once it gets attached
     */
    public void getData() {
        isDataGettable = true;
        // When not yet attached, only the flag is set, and onAttachedToWindow repeats this call
        // later.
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

    /**
     * Callbacks that relay LocationRowView events back to its owner
     */
    public interface Callbacks {
        void onClick();
        void onMenuClick();
    }
    /**
     * Null until setCallbacks is called, so earlier clicks are dropped.
     */
    private Callbacks mCallbacks;

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }
}
