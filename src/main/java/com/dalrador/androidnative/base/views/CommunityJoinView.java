/*
 * Shows a community's name and location with a join button, mirroring a view model's LiveData into
 * the child views. setData stores the community and passes it to the view model. A tap on join
 * swaps the button for a progress bar at once and calls join. After that, the view model's
 * visibility values decide which of the button, the joined text and the progress bar are shown.
 * Observers are registered only when the context resolves to an AppCompatActivity. They last as
 * long as that activity. Only a Context constructor exists, so LayoutInflater cannot build this
 * view from XML.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.CommunityJoinViewModel;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.util.ContextUtils;

public class CommunityJoinView extends LinearLayout {
    private TextView mCommunityTitle;
    private TextView mCommunityLocationText;
    private AppCompatButton mJoinButton;
    private TextView mJoinedText;
    private ProgressBar mJoinProgressBar;
    private CommunityJoinViewModel mViewModel;
    private Community mCommunity;

    public CommunityJoinView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.community_join_view, this);

        mCommunityTitle = findViewById(R.id.community_join_title);
        mCommunityLocationText = findViewById(R.id.community_join_location_text);
        mJoinButton = findViewById(R.id.community_join_join_button);
        mJoinedText = findViewById(R.id.community_join_joined_text);
        mJoinProgressBar = findViewById(R.id.community_join_join_progress_bar);

        // The progress bar shows and the button hides before join is called, for immediate
        // feedback; any later values from the visibility observers override these settings.
        mJoinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mJoinProgressBar.setVisibility(VISIBLE);
                mJoinButton.setVisibility(GONE);
                mViewModel.join();
            }
        });

        mViewModel = new CommunityJoinViewModel();

        AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());

        if (appCompatActivity != null) {
            // Keeps mCommunity in step with the view model's community, which the joined observer
            // below writes into.
            mViewModel.getCommunity().observe(appCompatActivity, new Observer<Community>() {
                @Override
                public void onChanged(Community community) {
                    mCommunity = community;
                }
            });

            mViewModel.getCommunityName().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mCommunityTitle.setText(name);
                }
            });

            mViewModel.getCommunityLocation().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String location) {
                    mCommunityLocationText.setText(location);
                }
            });

            mViewModel.getCommunityLocationVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCommunityLocationText.setVisibility(visibility);
                }
            });

            // Writes the joined flag into the stored community object. mCommunity must already be
            // set by setData or by the community observer when this fires.
            mViewModel.getIsJoined().observe(appCompatActivity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isJoined) {
                    mCommunity.hasJoinedDiscoverableCommunity = isJoined;
                }
            });

            mViewModel.getJoinButtonVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mJoinButton.setVisibility(visibility);
                }
            });

            mViewModel.getJoinButtonJoinedTextVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mJoinedText.setVisibility(visibility);
                }
            });

            mViewModel.getJoinButtonProgressVisibility().observe(appCompatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mJoinProgressBar.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Stores the community here as well as in the view model, so mCommunity is set even when no
     * activity is observing.
     */
    public void setData(Community community) {
        mCommunity = community;
        mViewModel.setData(community);
    }
}
