/*
 * Shows a network's icon that can switch between an active and an inactive look, with a schedule
 * badge on top. Callers first register the two images with setDrawables, then switch state through
 * setPostingEnabled, setEnabled or setDisabled. Each switch swaps the image, sets the alpha, and
 * hides or restores the badge. isPostingEnabled reports the last state set.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class NetworkScheduleView extends FrameLayout {

    private static final float ALPHA_DISABLED = 0.8f;
    private static final float ALPHA_ENABLED = 1.0f;

    private RoundedImageView mNetworkIcon, mScheduleIcon;
    private FrameLayout mScheduleIconContainer;
    private String mActiveDrawableString = "", mInactiveDrawableString = "";
    /**
     * -1 and the empty strings mean no image is registered. When a resource id is set, it takes
     * priority over a string in setEnabled and setDisabled.
     */
    private int mActiveDrawableRes = -1, mInactiveDrawableRes = -1;
    private boolean mPostingEnabled = false, mIsScheduled = false;

    public NetworkScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NetworkScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NetworkScheduleView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.network_schedule_view, this);

        mNetworkIcon = findViewById(R.id.network_icon);
        mScheduleIcon = findViewById(R.id.schedule_icon);
        mScheduleIconContainer = findViewById(R.id.schedule_icon_container);
        // The schedule icon is tinted once here with the primary colour using SRC_IN, which keeps
        // the icon's shape and replaces its colours.
        mScheduleIcon.setColorFilter(ResourcesCompat.getColor(getResources(),
                R.color.primary_500, null), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void setDrawables(String activeDrawableString, String inactiveDrawableString){
        mActiveDrawableString = activeDrawableString;
        mInactiveDrawableString = inactiveDrawableString;
    }

    public void setDrawables(int activeDrawableRes, int inactiveDrawableRes){
        mActiveDrawableRes = activeDrawableRes;
        mInactiveDrawableRes = inactiveDrawableRes;
    }

    public void setScheduled(boolean isScheduled){
        mIsScheduled = isScheduled;
        // Takes effect at once whatever the posting state, so call order matters:
        // setScheduled(true) after setDisabled shows the badge on a dimmed icon, and a later
        // setDisabled hides it again.
        if(mIsScheduled){
            mScheduleIconContainer.setVisibility(VISIBLE);
        }
        else{
            mScheduleIconContainer.setVisibility(GONE);
        }
    }

    public void setEnabled() {
        mPostingEnabled = true;
        mNetworkIcon.setAlpha(ALPHA_ENABLED);
        // The badge is brought back only when scheduled. It is not hidden here otherwise, so this
        // relies on setScheduled(false) having hidden it already.
        if(mIsScheduled){
            mScheduleIconContainer.setVisibility(VISIBLE);
        }
        if(mActiveDrawableRes != -1){
            mNetworkIcon.setImageResource(mActiveDrawableRes);
        }
        else if(!mActiveDrawableString.isEmpty()){
            GlideApp.with(getContext())
                    .load(mActiveDrawableString)
                    .into(mNetworkIcon);
        }
    }

    public void setDisabled() {
        mPostingEnabled = false;
        // Disabling always hides the badge, but mIsScheduled is kept, so a later setEnabled shows
        // it again.
        mNetworkIcon.setAlpha(ALPHA_DISABLED);
        mScheduleIconContainer.setVisibility(GONE);
        if(mInactiveDrawableRes != -1){
            mNetworkIcon.setImageResource(mInactiveDrawableRes);
        }
        else if(!mInactiveDrawableString.isEmpty()){
            GlideApp.with(getContext())
                    .load(mInactiveDrawableString)
                    .into(mNetworkIcon);
        }
    }

    public boolean isPostingEnabled() {
        return mPostingEnabled;
    }

    public void setPostingEnabled(boolean postingEnabled) {
        mPostingEnabled = postingEnabled;
        if(postingEnabled){
            setEnabled();
        }
        else{
            setDisabled();
        }
    }
}
