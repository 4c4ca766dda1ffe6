/*
 * Shows a pending group invitation as a row with a name, an avatar and a cancel button, all driven
 * by a GroupPendingInvitationViewModel. The view keeps no copy of the membership; the row tap and
 * the cancel action read state from the view model. The constructor inflates the layout and wires
 * the listeners, then creates the view model. Observers on the name, avatar and toggle LiveData
 * are bound only when the context resolves to an AppCompatActivity. Callers push the membership
 * and group in through setData and setGroup.
 */
package com.dalrador.androidnative.core.views.groups;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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
import com.dalrador.androidnative.core.viewmodels.GroupPendingInvitationViewModel;
import com.dalrador.androidnative.core.views.CustomQueryTextButton;

public class GroupPendingInvitationRowView extends RelativeLayout {
    private GroupPendingInvitationViewModel mViewModel;

    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private TextView mCancelledMessage;
    private CustomQueryTextButton mCancelButton;


    public GroupPendingInvitationRowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.group_pending_invitation_row_view, this);
        mDisplayNameTextView = root.findViewById(R.id.group_pending_invitations_row_display_name);
        mAvatarImageView = root.findViewById(R.id.group_pending_invitations_row_avatar);
        mCancelButton = root.findViewById(R.id.group_pending_invitations_row_content_button);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the view model's membership LiveData value directly, so this works without
                // an observer; before setData supplies a membership the value is null and the tap
                // does nothing.
                if (mViewModel.getMembership().getValue() != null) {
                    BrandUtils.openProfile(getContext(), mViewModel.getMembership().getValue());
                }
            }
        });


        mCancelButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                // Fires only from the button's initial state; the toggled look is applied later by
                // the isButtonToggled observer.
                mViewModel.cancelInvite();
            }
        });

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new GroupPendingInvitationViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an AppCompatActivity no observers are attached, so the widgets stay as inflated
        // even though setData and cancelInvite still reach the view model.
        if (activity != null) {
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
                            // Avatars are requested at low priority so Glide can serve
                            // higher-priority loads first; the default avatar covers both loading
                            // and failure.
                            GlideApp.with(getContext())
                                    .load(url)
                                    .priority(Priority.LOW)
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .into(mAvatarImageView);
                        }
                        catch (NullPointerException e) {
                            // A NullPointerException thrown while starting the load is logged and
                            // the current image is kept.
                            DLog.e("Post did not exist, skipping avatar retrieval");
                        }
                    }
                }
            });

            mViewModel.getIsButtonToggled().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isToggled) {
                    // The Boolean is unboxed here; true shows the toggled state, false returns the
                    // button to its initial state.
                    if (isToggled) {
                        mCancelButton.setToggledState();
                    } else {
                        mCancelButton.setInitialState();
                    }
                }
            });

        }
    }


    /**
     * No null check on this path: the membership, null included, goes straight to the view model.
     */
    public void setData(Membership membership) {
        if (mViewModel != null) {
            mViewModel.setData(membership);
        }
    }

    public void setGroup(Group group) {
        if (mViewModel != null) {
            mViewModel.setGroup(group);
        }
    }
}
