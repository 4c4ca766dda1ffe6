/*
 * Inflates its layout into itself at construction and keeps references to a title field and two
 * labels, a display-name label and a stream-target label. Taps on the camera toggle, options and
 * go-live controls are forwarded to a callbacks object set later with setListener; taps that
 * arrive before one is set are ignored. updateStreamTargetViews fills the labels from a
 * StreamTargetUtils, and getTitle reads back the entered title.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.StreamBroadcastDescriptionOverlayCallbacks;
import com.dalrador.androidnative.core.layout.NoEnterAutoCompleteTextView;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.util.StreamTargetUtils;

public class StreamBroadcastDescriptionOverlay extends FrameLayout {
    private RelativeLayout mGoLiveLayout;
    private TextView mDescriptionDisplayName;
    private TextView mDescriptionStreamTarget;
    private NoEnterAutoCompleteTextView mTitleField;
    /**
     * Null until setListener is called; every click handler checks it, so early taps are dropped
     * rather than queued.
     */
    private StreamBroadcastDescriptionOverlayCallbacks mListener;

    public StreamBroadcastDescriptionOverlay(Context context) {
        super(context);
        initView(context);
    }

    public StreamBroadcastDescriptionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StreamBroadcastDescriptionOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors call this, so every view reference is assigned before any public
     * setter can run. inflate attaches the layout to this overlay, so the findViewById lookups
     * search its own children, and each cast must match the type declared in the layout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.broadcast_description_overlay, this);

        mGoLiveLayout = (RelativeLayout) findViewById(R.id.broadcast_description_layout);
        mDescriptionDisplayName = (TextView) findViewById(R.id.broadcast_description_display_name);
        mDescriptionStreamTarget = (TextView) findViewById(R.id.broadcast_description_stream_target);
        mTitleField = (NoEnterAutoCompleteTextView) findViewById(R.id.broadcast_description_field);
        RelativeLayout goLiveButton = (RelativeLayout) findViewById(R.id.broadcast_go_live_button);

        CustomFrameLayout toggleCameraLayout = (CustomFrameLayout) findViewById(R.id.broadcast_description_toggle_camera_layout);
        CustomFrameLayout optionsLayout = (CustomFrameLayout) findViewById(R.id.broadcast_description_options_layout);

        toggleCameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.toggleCamera();
                }
            }
        });

        optionsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.launchStreamOptionsActivity();
                }

            }
        });

        // The go-live control reports through updateDefaultSettings; what happens after that is up
        // to the listener.
        goLiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.updateDefaultSettings();
                }
            }
        });
    }

    public void setDisplayName(String displayName) {
        mDescriptionDisplayName.setText(displayName);
    }
    /**
     * Pads the outer description layout found as mGoLiveLayout, not the go-live button view
     * itself.
     */
    public void setButtonPadding(int left, int top, int right, int bottom) {
        mGoLiveLayout.setPadding(left, top, right, bottom);
    }

    public void setListener(StreamBroadcastDescriptionOverlayCallbacks listener) {
        mListener = listener;
    }


    /**
     * Leading and trailing whitespace is removed, so a title of only spaces comes back as an empty
     * string.
     */
    public String getTitle() {
        return mTitleField.getText().toString().trim();
    }

    public void setTitle(String title) {
        mTitleField.setText(title);
    }

    public void updateStreamTargetViews(StreamTargetUtils utils) {
        mDescriptionDisplayName.setText(utils.getDisplayName());
        // Stream targets 1 and 2 show no group or community line
        if (utils.getStreamTarget() == 1 || utils.getStreamTarget() == 2) {
            mDescriptionStreamTarget.setVisibility(View.GONE);
        } else {
            // A group name takes precedence; the community name from the current membership is
            // used only when there is no group.
            if (utils.getGroup() != null) {
                mDescriptionStreamTarget.setText(utils.getGroup().displayName);
            } else {
                DalradorMembership currentMembership = Dalrador.getMembership();
                // With no membership the label keeps whatever text it had before, yet it is still
                // made visible below. For example, target 3 with no group and a membership shows
                // that membership's community name.
                if (currentMembership != null) {
                    mDescriptionStreamTarget.setText(currentMembership.getCommunityDisplayName());
                }
            }
            mDescriptionStreamTarget.setVisibility(View.VISIBLE);
        }
    }
}
