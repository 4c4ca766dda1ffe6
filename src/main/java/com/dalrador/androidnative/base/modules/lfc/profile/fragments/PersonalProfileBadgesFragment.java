/*
 * Shows one fixed badge with its title and loads no data. onCreateView builds the badge from
 * resource ids and turns its title on. initialize only marks the fragment ready, and getTitle
 * gives the string resource used as its title.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.views.BadgeView;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Badge;

public class PersonalProfileBadgesFragment extends BaseDalradorFragment {

    public static PersonalProfileBadgesFragment newInstance() {
        PersonalProfileBadgesFragment fragment = new PersonalProfileBadgesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_profile_badges, container, false);

        BadgeView badgeView = v.findViewById(R.id.personal_profile_badge_fragment_badge_view);
        // The badge is built from three resource ids (title string, drawable, colour), so it looks
        // the same for every user.
        badgeView.setData(new Badge(getString(R.string.lfc_badges__lfc_membership_title), R.drawable.lfc_lite_badge, R.color.deprecated_red_500));
        badgeView.setShowTitle(true);

        return v;
    }

    @Override
    public void initialize() {
        // Nothing is fetched, so marking the fragment initialized is all the base class needs
        // here.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.lfc_public_profile__badges_title;
    }
}
