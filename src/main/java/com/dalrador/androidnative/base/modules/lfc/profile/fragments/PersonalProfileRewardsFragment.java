/*
 * Inflates a rewards menu and attaches click handlers to its rows. The buy-points and shopping
 * rows both open the store screen through NavUtils.Store, and the earn-points row starts
 * PointsMainActivity. No data is loaded. initialize only flags the fragment as ready, and getTitle
 * supplies the title string resource.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.activities.PointsMainActivity;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.ListItemView;

public class PersonalProfileRewardsFragment extends BaseDalradorFragment {

    public static PersonalProfileRewardsFragment newInstance() {
        PersonalProfileRewardsFragment fragment = new PersonalProfileRewardsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_profile_rewards, container, false);

        ListItemView mBuyPoints = v.findViewById(R.id.personal_profile_rewards_fragment_buy_points_row);
        mBuyPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only difference from the shopping row is the extra true argument, so both
                // rows lead to the same store launcher.
                NavUtils.Store.launchStoreActivity(v.getContext(), true);
            }
        });

        ListItemView mEarnPoints = v.findViewById(R.id.personal_profile_rewards_fragment_earn_points_row);
        mEarnPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent comes from PointsMainActivity.newIntent, built with the clicked
                // view's context so it works wherever this fragment is hosted.
                startActivity(PointsMainActivity.newIntent(v.getContext()));
            }
        });

        ListItemView mShopping = v.findViewById(R.id.personal_profile_rewards_fragment_shopping_row);
        mShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.Store.launchStoreActivity(v.getContext());
            }
        });

        ListItemView mPromotions = v.findViewById(R.id.personal_profile_rewards_fragment_promotions_row);
        mPromotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }

    @Override
    public void initialize() {
        // Nothing needs fetching, so setting the flag completes initialization.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.lfc_public_profile__rewards_title;
    }
}
