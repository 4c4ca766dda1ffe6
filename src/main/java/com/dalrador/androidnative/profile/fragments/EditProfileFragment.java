/*
 * Shows the edit-profile layout and can load a membership's largest avatar into the rounded
 * profile image with Glide. Glide loads it at high priority, and the default avatar serves as both
 * the placeholder and the error image.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.profile.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditProfileFragment extends BaseDalradorFragment {

    public static final String TAG = EditProfileFragment.class.getSimpleName();
    protected RoundedImageView mProfileImageView;

    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        return fragment;
    }

    @Override
    public void initialize() {
        boolean first = !mIsInitialized;
        mIsInitialized = true;

    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    /**
     * data must not be null, since getLargestAvatar is called on it directly. GlideApp.with(this)
     * binds the load to this fragment's lifecycle.
     */
    protected void setProfileImage(Membership data) {
        GlideApp.with(this)
                .load(data.getLargestAvatar())
                .priority(Priority.HIGH)
                .placeholder(com.dalrador.androidnative.base.R.drawable.default_avatar)
                .error(com.dalrador.androidnative.base.R.drawable.default_avatar)
                .into(mProfileImageView);
    }

}
