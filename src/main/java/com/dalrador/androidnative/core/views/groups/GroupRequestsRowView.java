/*
 * Shows a request to join a group as a row with a name, an avatar, and accept and decline buttons,
 * driven by a GroupRequestsRowViewModel. Data enters through setData, which goes to the view
 * model. The membership then comes back through the view model's membership LiveData into
 * mMembership. setGroup keeps the group locally and does not pass it on. Both button handlers need
 * the view model, the membership and the group before they pass the group id and membership id to
 * the view model. The visibility and toggled state of each button are set by view model observers,
 * which are bound only when an AppCompatActivity is found.
 */
package com.dalrador.androidnative.core.views.groups;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewmodels.GroupRequestsRowViewModel;
import com.dalrador.androidnative.core.views.CustomQueryTextButton;

public class GroupRequestsRowView extends RelativeLayout {
    private GroupRequestsRowViewModel mViewModel;
    /**
     * Set only by setGroup and never given to the view model; its id is passed on each accept or
     * decline call instead.
     */
    private Group mGroup;
    /**
     * Written only by the membership observer, so when no AppCompatActivity is found it stays
     * null: accept and decline do nothing, and profile taps pass null.
     */
    private Membership mMembership;

    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private CustomQueryTextButton mDeclineButton;
    private CustomQueryTextButton mAcceptButton;
    private LinearLayout mButtonContainer;

    public GroupRequestsRowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.group_requests_row_view, this);
        mDisplayNameTextView = root.findViewById(R.id.group_requests_row_display_name);
        mAvatarImageView = root.findViewById(R.id.group_requests_row_avatar);
        mAcceptButton = root.findViewById(R.id.group_requests_row_accept_button);
        mDeclineButton = root.findViewById(R.id.group_requests_row_decline_button);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandUtils.openProfile(getContext(), mMembership);
            }
        });

        mAcceptButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                // If any of the three is still null the tap is dropped silently; for example,
                // tapping accept before setGroup has been called sends nothing.
                if (mViewModel != null && mMembership != null && mGroup != null) {
                    mViewModel.acceptRequest(mGroup.id, mMembership.id);
                }

            }
        });

        mDeclineButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                if (mViewModel != null && mMembership != null && mGroup != null) {
                    mViewModel.declineRequest(mGroup.id, mMembership.id);
                }

            }
        });

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new GroupRequestsRowViewModel();
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            // Mirrors the view model's membership into the field that the click handlers and the
            // row tap read.
            mViewModel.getMembership().observe(activity, new Observer<Membership>() {
                @Override
                public void onChanged(Membership membership) {
                    mMembership = membership;
                }
            });

            // Observed like the other rows: the name goes into the text view.
            mViewModel.getName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mDisplayNameTextView.setText(name);
                }
            });

            mViewModel.getAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    if (url != null) {
                        try {
                            // Low priority lets other Glide loads go first; the default avatar is
                            // shown while loading and on error.
                            GlideApp.with(getContext())
                                    .load(url)
                                    .priority(Priority.LOW)
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .into(mAvatarImageView);
                        }
                        catch (NullPointerException e) {
                            // A NullPointerException during the load is only logged, and the
                            // previous image stays in place.
                            DLog.e("Post did not exist, skipping avatar retrieval");
                        }
                    }
                }
            });

            mViewModel.getAcceptButtonVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    // The Integer is unboxed and used as a View visibility constant, so the view
                    // model decides whether each button shows.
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
                public void onChanged(Boolean isToggled) {
                    // Each button follows its own toggle LiveData, so accept and decline can be in
                    // different states at the same time.
                    if (isToggled) {
                        mAcceptButton.setToggledState();
                    } else {
                        mAcceptButton.setInitialState();
                    }
                }
            });

            mViewModel.getDeclineButtonToggled().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isToggled) {
                    if (isToggled) {
                        mDeclineButton.setToggledState();
                    } else {
                        mDeclineButton.setInitialState();
                    }
                }
            });

        }
    }

    public void setData(Membership membership) {
        if (mViewModel != null) {
            // Only forwards; mMembership changes later, when the membership LiveData emits.
            mViewModel.setData(membership);
        }
    }

    public void setGroup(Group group) {
        // Kept only in this view; any earlier group is replaced, and the new group's id is used by
        // the next accept or decline tap.
        mGroup = group;
    }

}
