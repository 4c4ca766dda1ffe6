/*
 * Shows one community in a selection list, binding its display name, location and location
 * visibility to CommunitySelectorViewViewModel LiveData. The observers are registered once in
 * initView against the activity found from the context and are never removed here, so they last as
 * long as that activity. On tap the stored community is serialized with Gson and sent as a local
 * broadcast, and the screen then closes if the context itself is an AppCompatActivity. setData
 * must run before a tap for the broadcast to carry a community.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.viewmodels.CommunitySelectorViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.home.R;

public class CommunitySelectorView extends FrameLayout {
    /**
     * Set by every setData call, including null ones. Only the click handler reads it.
     */
    private Community mCommunity;

    private TextView mDisplayNameText;
    private TextView mLocationText;

    /**
     * Public, so outside code can reach the view model directly.
     */
    public CommunitySelectorViewViewModel mViewModel;

    public CommunitySelectorView(Context context) {
        super(context);

        initView();
    }

    public CommunitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CommunitySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.community_selector_view, this);

        setBackground(getResources().getDrawable(R.drawable.list_view_white_row_background_selector));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers must register for this exact action string and read the JSON from the
                // "data" extra. The broadcast is sent even when no community has been set.
                Intent intent = new Intent("com.dalrador.community.selected");
                intent.putExtra("data", Dalrador.mGson.toJson(mCommunity));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // This checks the context directly, not through findAppCompatActivity. If the
                // context is wrapped, the broadcast still goes out but the screen stays open.
                if (getContext() != null) {
                    if (getContext() instanceof AppCompatActivity) {
                        ((AppCompatActivity)getContext()).finish();
                    }
                }
            }
        });

        mDisplayNameText = findViewById(R.id.community_selector_display_name_text);
        mLocationText = findViewById(R.id.community_selector_location_text);

        mViewModel = new CommunitySelectorViewViewModel();

        // If no AppCompatActivity is found, no observers are registered and the texts are never
        // filled.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(this.getContext());
        if (activity != null) {
            mViewModel.getDisplayName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String displayName) {
                    mDisplayNameText.setText(displayName);
                }
            });

            mViewModel.getLocation().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String location) {
                    mLocationText.setText(location);
                }
            });

            mViewModel.getLocationVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mLocationText.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * A null community clears the click payload but is not passed to the view model, so the old
     * name and location stay on screen.
     */
    public void setData(Community community) {
        this.mCommunity = community;

        if (community != null) {
            mViewModel.setData(community);
        }
    }
}
