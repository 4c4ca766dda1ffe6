/*
 * Builds the options dialog for a profile avatar, with rows to view the avatar or to replace it.
 * The constructor parses a Membership from the "content" JSON parameter, asks
 * ProfileAvatarContentOptionsUtils which options apply, and adds one row per option. Viewing opens
 * ImageDetailActivity directly. Updating is handed back to the caller through an
 * ActivityResultCallbackListener, which must be set with setActivityResultCallbackListener before
 * the row is tapped.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.ActivityResultCallbackListener;
import com.dalrador.androidnative.base.util.contentoptions.ProfileAvatarContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileAvatarContentOptionsView extends ContentOptionsView {
    private ContentOptionsDialogFragment mFragment;

    private HashMap<String, Object> mParams;
    /**
     * Membership parsed from the content entry; it is null when that entry is absent and is passed
     * as is to the options utility.
     */
    private Membership mData;

    /**
     * Set after construction; while it is still null, tapping the update row only dismisses the
     * dialog.
     */
    private ActivityResultCallbackListener mActivityResultCallbackListener;

    public ProfileAvatarContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        // Stored before initView because initView reads the content entry from it.
        mParams = params;

        initView(fragment);
    }

    public ProfileAvatarContentOptionsView(@NonNull Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;

        if (mParams != null && mParams.containsKey("content")) {
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Membership.class);
        }

        createOptionViews();
    }

    private void createOptionViews() {
        ArrayList<ProfileAvatarContentOptionsUtils.ProfileAvatarContentOptions> options = ProfileAvatarContentOptionsUtils.getContentOptions(mData);
        for (ProfileAvatarContentOptionsUtils.ProfileAvatarContentOptions option : options) {
            switch(option) {
                case EDIT:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getContext().getString(R.string.action_update_avatar));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUpdateAvatarActivity();
                            }
                        });
                    }});
                    break;
                case VIEW:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getContext().getString(R.string.action_view_avatar));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openViewAvatarActivity();
                            }
                        });
                    }});
                    break;
            }
        }
    }

    private void openViewAvatarActivity() {
        // Passes getOriginalAvatar to the image viewer and starts it from this view's context, not
        // from an activity reference.
        getContext().startActivity(ImageDetailActivity.newIntent(getContext(), mData.getOriginalAvatar()));

        mFragment.dismiss();
    }

    private void openUpdateAvatarActivity() {
        if (mActivityResultCallbackListener != null) {
            // This view does not pick the photo itself; it passes the
            // SELECT_PROFILE_PHOTO_AND_CROP request code to the listener and leaves the launch to
            // it.
            mActivityResultCallbackListener.onItemTriggerForActivityResult(RequestCodes.SELECT_PROFILE_PHOTO_AND_CROP);
        }
        mFragment.dismiss();
    }

    public void setActivityResultCallbackListener(ActivityResultCallbackListener listener) {
        mActivityResultCallbackListener = listener;
    }
}
