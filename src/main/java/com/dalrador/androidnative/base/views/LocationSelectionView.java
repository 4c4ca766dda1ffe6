/*
 * Handles the location part of the post composer as two panes that take turns: a prompt to pick a
 * location, and a card showing the chosen place with a remove action. Tapping the prompt asks the
 * hosting PostModalActivity to check location permissions. The chosen place comes back later
 * through setSelectedLocation, which stores it and switches to the card. Remove clears the choice,
 * switches back and tells the data-changed listener.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.interfaces.PostModalSelectedDataChangedListener;
import com.dalrador.androidnative.core.models.Location;

public class LocationSelectionView extends FrameLayout {

    private FrameLayout mSelectLocationView;
    private LinearLayout mSelectedLocationView;
    private TextView mSelectedLocationNameText, mSelectedLocationAddressText,
            mSelectedLocationRemoveText;
    private Location.Google.Place.Data mSelectedLocation;
    private PostModalSelectedDataChangedListener mListener;

    public LocationSelectionView(Context context) {
        super(context);
        initView();
    }

    public LocationSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocationSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.post_modal_location_selection_view, this);

        //Select view
        mSelectLocationView = findViewById(R.id.post_modal_location_selection_select_view);
        mSelectLocationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check can only be reached when the view's context is a
                // PostModalActivity; in any other host the tap does nothing.
                if(getContext() instanceof PostModalActivity){
                    ((PostModalActivity) getContext()).checkPermissionsForLocation();
                }
            }
        });

        //Selected view
        mSelectedLocationView = findViewById(R.id.post_modal_location_selection_selected_view);
        mSelectedLocationNameText = findViewById(R.id.post_modal_location_selection_name_text);
        mSelectedLocationAddressText = findViewById(R.id.post_modal_location_selection_address_text);
        mSelectedLocationRemoveText = findViewById(R.id.post_modal_location_selection_remove_text);
        // Remove clears the stored choice and returns to the prompt, so getSelectedLocation
        // returns null afterwards.
        mSelectedLocationRemoveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedLocation = null;
                showLocationSelector();
            }
        });

        // Starts on the prompt pane. No listener can have been set yet, so building the view sends
        // no allDataRemoved call.
        showLocationSelector();
    }

    public Location.Google.Place.Data getSelectedLocation(){
        return mSelectedLocation;
    }

    /**
     * The argument must be non-null, because its name is read straight away. The name is shown
     * through the post_location_header format string with the name as its argument. A missing name
     * or address hides that line. Selecting a place does not notify the listener; only removal
     * does.
     */
    public void setSelectedLocation(Location.Google.Place.Data selectedLocation){
        mSelectedLocation = selectedLocation;
        if(mSelectedLocation.getName() != null){
            mSelectedLocationNameText.setText(String.format(getResources()
                    .getString(R.string.post_location_header), selectedLocation.getName()));
            mSelectedLocationNameText.setVisibility(VISIBLE);
        }
        else{
            mSelectedLocationNameText.setVisibility(GONE);
        }
        if(mSelectedLocation.getAddress() != null){
            mSelectedLocationAddressText.setText(mSelectedLocation.getAddress());
            mSelectedLocationAddressText.setVisibility(VISIBLE);
        }
        else{
            mSelectedLocationAddressText.setVisibility(GONE);
        }
        showSelectedLocationView();
    }

    public void setDataChangedListener(PostModalSelectedDataChangedListener listener){
        mListener = listener;
    }

    private void showSelectedLocationView(){
        mSelectLocationView.setVisibility(GONE);
        mSelectedLocationView.setVisibility(VISIBLE);
    }

    /**
     * Both construction and removal use this. Whenever a listener is set, each call reports
     * allDataRemoved, so the listener hears about every removal.
     */
    private void showLocationSelector(){
        mSelectLocationView.setVisibility(VISIBLE);
        mSelectedLocationView.setVisibility(GONE);
        if(mListener != null){
            mListener.allDataRemoved();
        }
    }
}
