/*
 * Registration step where the user picks a community. Tapping the field opens
 * CommunitySelectorActivity; the choice comes back as a local broadcast carrying the community as
 * JSON, which sets mSelectedCommunity, shows its name and revalidates the field. The Next button
 * runs validateData and, when a community is chosen and the host is a RegistrationActivity, calls
 * onCommunityValidated. setCommunity lets the host preselect a community, and getData hands the
 * current choice back.
 */
package com.dalrador.androidnative.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.CommunitySelectorActivity;
import com.dalrador.androidnative.home.activities.RegistrationActivity;

public class RegistrationChooseCommunityFragment extends BaseDalradorFragment {
    private TextView mChooseCommunityHeaderText;

    private TextView mChosenCommunityText;

    private AppCompatImageView mChooseCommunityIcon;
    private FrameLayout mChooseCommunityFieldBackground;
    private FrameLayout mChooseCommunitySelectableLayout;

    private TextView mChooseCommunityErrorText;

    /**
     * The value validation checks; set by the broadcast receiver or setCommunity and returned by
     * getData.
     */
    private Community mSelectedCommunity;

    private CustomButtonView mNextButton;

    /**
     * Registered once per fragment instance and unregistered in onDestroy; the null check in
     * initBroadcastReceivers prevents a second registration when the view is recreated.
     */
    private BroadcastReceiver mCommunitySelectedReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_page_choose_community, container, false);

        mChooseCommunityHeaderText = rootView.findViewById(R.id.registration_form_choose_community_header_text);
        mChosenCommunityText = rootView.findViewById(R.id.registration_form_choose_community_text);
        mChooseCommunityIcon = rootView.findViewById(R.id.registration_form_choose_community_icon);
        mChooseCommunityFieldBackground = rootView.findViewById(R.id.registration_form_choose_community_container);
        mChooseCommunitySelectableLayout = rootView.findViewById(R.id.registration_form_choose_community_selectable_background);
        mChooseCommunityErrorText = rootView.findViewById(R.id.registration_form_choose_community_error_text);
        mNextButton = rootView.findViewById(R.id.registration_form_choose_community_next_button);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateData()) {
                    // Moving on is left to the host, and only a RegistrationActivity host is told;
                    // with any other host Next just updates the field's validation state.
                    if (getLifecycleActivity() != null && getLifecycleActivity() instanceof RegistrationActivity) {
                        RegistrationActivity activity = (RegistrationActivity) getLifecycleActivity();
                        activity.onCommunityValidated();
                    }
                }
            }
        });

        mChooseCommunitySelectableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CommunitySelectorActivity.newIntent(getContext()));
            }
        });

        initBroadcastReceivers();

        return rootView;
    }

    @Override
    public void initialize() {
        // Nothing to set up beyond the flag, since onCreateView wires the whole view.
        if (!this.mIsInitialized) {
            this.mIsInitialized = true;
        }
    }

    @Override
    public int getTitle() {
        return R.string.registration_title_choose_community_fragment;
    }

    @Override
    public void onDestroy() {
        if (getContext() != null) {
            if (mCommunitySelectedReceiver != null) {
                // Unregisters through the same LocalBroadcastManager instance used for
                // registration.
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommunitySelectedReceiver);
            }
        }

        super.onDestroy();
    }

    private void initBroadcastReceivers() {
        // Registration needs a context, so a call before attach leaves the receiver unset.
        if (getContext() == null || mCommunitySelectedReceiver != null) {
            return;
        }

        mCommunitySelectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The community arrives as JSON in the "data" extra. The sender's action must
                // match "com.dalrador.community.selected".
                mSelectedCommunity = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Community.class);

                // When the extra is missing Gson returns null, so mSelectedCommunity becomes null
                // while the displayed name and field state stay as they were.
                if (mSelectedCommunity != null) {
                    mChosenCommunityText.setText(mSelectedCommunity.name);

                    validateData();
                }
            }
        };

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCommunitySelectedReceiver, new IntentFilter("com.dalrador.community.selected"));
    }

    /**
     * Returns true only when a community is selected and styles the field to match: neutral text
     * and icon with the inactive background when set; error text, error icon color and error
     * background when not. Called from Next and after each broadcast.
     */
    public boolean validateData() {
        if (mSelectedCommunity != null) {
            mChosenCommunityText.setTextColor(getResources().getColor(R.color.neutral_800));
            mChooseCommunityErrorText.setVisibility(View.GONE);

            mChooseCommunityIcon.setColorFilter(getResources().getColor(R.color.neutral_500), PorterDuff.Mode.SRC_IN);
            mChooseCommunityFieldBackground.setBackground(getResources().getDrawable(R.drawable.registration_form_field_inactive_background));
        } else {
            mChooseCommunityErrorText.setVisibility(View.VISIBLE);

            mChooseCommunityIcon.setColorFilter(getResources().getColor(R.color.error_500), PorterDuff.Mode.SRC_IN);
            mChooseCommunityFieldBackground.setBackground(getResources().getDrawable(R.drawable.registration_form_field_error_background));

            return false;
        }

        return true;
    }

    /**
     * Unlike validateData, a non-null community gets the active background rather than the
     * inactive one; null keeps any previous selection but shows the error state.
     */
    public void setCommunity(Community community) {
        if (community != null) {
            mSelectedCommunity = community;

            mChosenCommunityText.setText(mSelectedCommunity.name);

            mChosenCommunityText.setTextColor(getResources().getColor(R.color.neutral_800));
            mChooseCommunityErrorText.setVisibility(View.GONE);

            mChooseCommunityIcon.setColorFilter(getResources().getColor(R.color.neutral_500), PorterDuff.Mode.SRC_IN);
            mChooseCommunityFieldBackground.setBackground(getResources().getDrawable(R.drawable.registration_form_field_active_background));
        } else {
            mChooseCommunityErrorText.setVisibility(View.VISIBLE);

            mChooseCommunityIcon.setColorFilter(getResources().getColor(R.color.error_500), PorterDuff.Mode.SRC_IN);
            mChooseCommunityFieldBackground.setBackground(getResources().getDrawable(R.drawable.registration_form_field_error_background));
        }
    }

    /**
     * Returns the selected community, or null if none has been chosen.
     */
    public Community getData() {
        return mSelectedCommunity;
    }
}
