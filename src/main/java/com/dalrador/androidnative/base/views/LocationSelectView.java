/*
 * Renders one place from a location list as a clickable row with name, address and a checkmark,
 * and reports the tapped place to a CheckinLocationSelectedListener. setData stores the place and
 * shows its clicked flag as a background colour plus a visible checkmark. The click handler hands
 * back that same stored object, so the listener gets exactly what was last bound.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.CheckinLocationSelectedListener;
import com.dalrador.androidnative.core.models.Location;

public class LocationSelectView extends LinearLayout {

    private FrameLayout mParentContainer;
    private TextView mLocationAddressText, mLocationNameText;
    private AppCompatImageView mCheckmark;
    private Location.Google.Place.Data mData;


    private CheckinLocationSelectedListener mCheckinLocationSelectedListener;

    public LocationSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public LocationSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public LocationSelectView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The attribute set is never read; this only forwards to initView so the constructors that
     * take attributes share setup with the plain one.
     */
    private void initAttrs(Context context, AttributeSet attrs){
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.location_select_view, this);
        setOrientation(VERTICAL);
        setBackground(getResources().getDrawable(R.drawable.list_view_white_row_background_selector));
        // mData stays null until setData gets a non-null place, so a tap before that passes null
        // to the listener.
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mCheckinLocationSelectedListener != null){
                    mCheckinLocationSelectedListener.onItemClicked(mData);
                }
            }
        });
        mLocationNameText = findViewById(R.id.location_name_text);
        mLocationAddressText = findViewById(R.id.location_address_text);
        mParentContainer = findViewById(R.id.location_parent_container);
        mCheckmark = findViewById(R.id.location_check_image);
    }

    /**
     * A null place changes nothing. Because rows are reused, each branch sets both states
     * outright: a clicked place gets the neutral background and a visible checkmark, any other
     * place gets white and a GONE checkmark. A missing name or address hides its text view, so no
     * old text is left behind.
     */
    public void setData(Location.Google.Place.Data data){
        if(data != null){
            mData = data;
            if(data.isClicked()){
                mParentContainer.setBackgroundColor(getResources().getColor(R.color.neutral_50));
                mCheckmark.setVisibility(VISIBLE);
            }
            else if(!data.isClicked()){
                mParentContainer.setBackgroundColor(getResources().getColor(R.color.white));
                mCheckmark.setVisibility(GONE);
            }
            if(data.getName() != null){
                mLocationNameText.setText(data.getName());
                mLocationNameText.setVisibility(VISIBLE);
            }
            else{
                mLocationNameText.setVisibility(GONE);
            }
            if(data.getAddress() != null){
                mLocationAddressText.setText(data.getAddress());
                mLocationAddressText.setVisibility(VISIBLE);
            }
            else{
                mLocationAddressText.setVisibility(GONE);
            }
        }
    }

    public void setCheckinLocationSelectedListener(CheckinLocationSelectedListener listener){
        mCheckinLocationSelectedListener = listener;
    }
}
