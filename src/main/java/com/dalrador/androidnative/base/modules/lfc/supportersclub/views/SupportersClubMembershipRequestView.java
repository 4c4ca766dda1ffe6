/*
 * Shows one pending membership request as a row with the requester's name and avatar, plus accept
 * and decline buttons. The constructor inflates the row, wires the clicks and creates a
 * SupportersClubMembershipRequestViewModel, whose LiveData, observed against the hosting
 * AppCompatActivity, fills the name, avatar, button visibility and toggle state and supplies the
 * Membership used by the clicks. Callers pass the Membership through setData and the owning Group
 * through setGroup; accept and decline do nothing until both are present.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.SupportersClubMembershipRequestViewModel;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomQueryTextButton;

/**
 * A row of a membership request for a user, with buttons to accept or decline the request
 */
public class SupportersClubMembershipRequestView extends RelativeLayout {

    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private CustomQueryTextButton mAcceptButton;
    private CustomQueryTextButton mDeclineButton;

    private SupportersClubMembershipRequestViewModel mViewModel;

    /**
     * Filled only by the view model's membership LiveData, not by setData directly, so it stays
     * null if no AppCompatActivity was found.
     */
    private Membership mMembership;
    /**
     * Needed by accept and decline; the caller must set it through setGroup before those clicks
     * take effect.
     */
    private Group mGroup;
    private LinearLayout mButtonContainer;

    public SupportersClubMembershipRequestView(Context context) {
        super(context);
        initView();
    }

    /**
     * Initialise the view
     */
    private void initView() {
        inflate(getContext(), R.layout.view_supporters_club_membership_request_row, this);
        mDisplayNameTextView = this.findViewById(R.id.supporters_club_membership_request_row_display_name);
        mAvatarImageView = this.findViewById(R.id.supporters_club_membership_request_row_avatar);
        mAcceptButton = this.findViewById(R.id.supporters_club_membership_request_row_accept_button);
        mDeclineButton = this.findViewById(R.id.supporters_club_membership_request_row_decline_button);

        // Tapping anywhere on the row opens the requester's profile with the membership last
        // delivered by the view model.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandUtils.openProfile(getContext(), mMembership);
            }
        });
        // Only the initial-state click is handled here; the button's toggled look is driven by the
        // view model's toggled LiveData further down.
        mAcceptButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                if (mViewModel != null && null != mMembership && null != mGroup) {
                    mViewModel.acceptRequest(mGroup, mMembership);
                }
            }
        });
        mDeclineButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                if (mViewModel != null && null != mMembership && null != mGroup) {
                    mViewModel.declineRequest(mGroup, mMembership);
                }
            }
        });
        initViewModel();
    }

    /**
     * Initialise the ViewModel and the observables
     */
    private void initViewModel() {
        mViewModel = new SupportersClubMembershipRequestViewModel();
        // All observers need an AppCompatActivity; without one the view model is still created,
        // but the row shows no data and the buttons stay inert because mMembership remains null.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getMembership().observe(activity, new Observer<Membership>() {
                @Override
                public void onChanged(Membership membership) {
                    mMembership = membership;
                }
            });
            mViewModel.getName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mDisplayNameTextView.setText(name);
                }
            });
            mViewModel.getAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String avatar) {
                    // A null avatar leaves the image view as it was; a failing load falls back to
                    // the default avatar drawable.
                    if (avatar != null) {
                        try {
                            GlideApp.with(getContext()).load(avatar).priority(Priority.LOW)
                                    .placeholder(com.dalrador.androidnative.core.R.drawable.default_avatar)
                                    .error(com.dalrador.androidnative.core.R.drawable.default_avatar).into(mAvatarImageView);
                        } catch (NullPointerException e) {
                            // Post did not exist!
                            DLog.e("Post did not exist, skipping avatar retrieval");
                        }

                    }
                }
            });
            mViewModel.getAcceptButtonVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAcceptButton.setVisibility(visibility);
                }
            });
            mViewModel.getDeclineButtonVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mDeclineButton.setVisibility(visibility);
                }
            });
            mViewModel.getAcceptButtonToggled().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean toggled) {
                    // The Boolean is unboxed here, so a null value from the view model would
                    // throw.
                    if (toggled) {
                        mAcceptButton.setToggledState();
                    } else {
                        mAcceptButton.setInitialState();
                    }
                }
            });
            mViewModel.getDeclineButtonToggled().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean toggled) {
                    if (toggled) {
                        mDeclineButton.setToggledState();
                    } else {
                        mDeclineButton.setInitialState();
                    }
                }
            });
        }
    }

    /**
     * Set the view data
     *
     * @param membership {@link Membership}
     */
    public void setData(Membership membership) {
        // The row is filled only through the view model; the observers above copy its output into
        // the views and into mMembership.
        if (mViewModel != null) {
            mViewModel.setData(membership);
        }
    }

    /**
     * Set the {@link Group} reference
     *
     * @param group {@link Group}
     */
    public void setGroup(Group group) {
        mGroup = group;
    }
}
