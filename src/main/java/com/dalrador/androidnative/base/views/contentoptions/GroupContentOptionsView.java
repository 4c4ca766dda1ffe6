/*
 * Builds the options for a group in a content options dialog: one entry to update the avatar and
 * one to update the cover photo. Each entry asks the activity-result listener to start the
 * matching pick-and-crop flow, then dismisses the owning dialog fragment. With the fragment
 * constructor, the "content" param, when present, is parsed from JSON into a Membership before the
 * entries are built. The listener is supplied later through its setter, and each click reads
 * whatever listener is set at that moment.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.content.Context;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.ActivityResultCallbackListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;

/**
 * Group content options view
 */
public class GroupContentOptionsView extends ContentOptionsView {

    /**
     * Activity results callback listener
     */
    private ActivityResultCallbackListener mActivityResultCallbackListener;

    /**
     * Params
     */
    private HashMap<String, Object> mParams;

    /**
     * Data
     */
    private Membership mData;

    /**
     * Options dialog fragment
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Constructor
     */
    public GroupContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        // The fragment's context is read first, so the fragment must already be attached. Params
        // are stored before initView because initView reads them.
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * Constructor
     */
    public GroupContentOptionsView(Context context) {
        // This path skips initView, so no fragment is stored and no option entries are added.
        super(context);
    }

    /**
     * Initialize the view
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // A null map or a missing key leaves mData null. The value is cast to String, so any other
        // type stored under "content" throws ClassCastException.
        if (mParams != null && mParams.containsKey("content")) {
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Membership.class);
        }
        createOptionViews();
    }

    /**
     * Creates all the options at runtime
     */
    private void createOptionViews() {

        // Update avatar
        ContentOptionView updateAvatarView = new ContentOptionView(getContext());
        updateAvatarView.setTitle(getResources().getString(R.string.action_update_avatar));
        // Each tap forwards a distinct request code, here the profile photo one, so the result
        // handler can tell avatar from cover.
        updateAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the entry be tapped before a listener is set. In that case
                // nothing is triggered, but the dialog is still dismissed.
                if (mActivityResultCallbackListener != null)
                    mActivityResultCallbackListener.onItemTriggerForActivityResult(RequestCodes.SELECT_PROFILE_PHOTO_AND_CROP);
                // Dismissal uses the fragment kept by initView, so it relies on the fragment
                // constructor having run.
                mFragment.dismiss();
            }
        });
        addView(updateAvatarView);

        // Update cover photo
        ContentOptionView updateCoverPhotoView = new ContentOptionView(getContext());
        updateCoverPhotoView.setTitle(getResources().getString(R.string.action_update_cover_photo));
        // Follows the avatar entry but sends the cover-photo request code. It is added second, so
        // it appears below the avatar entry.
        updateCoverPhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivityResultCallbackListener != null)
                    mActivityResultCallbackListener.onItemTriggerForActivityResult(RequestCodes.SELECT_COVER_PHOTO_AND_CROP);
                mFragment.dismiss();
            }
        });
        addView(updateCoverPhotoView);
    }

    /**
     * Sets the {@link ActivityResultCallbackListener}
     */
    public void setActivityResultCallbackListener(ActivityResultCallbackListener activityResultCallbackListener) {
        mActivityResultCallbackListener = activityResultCallbackListener;
    }
}
