/*
 * Shows one membership as a row with a name, an avatar and an invite button, and keeps the row's
 * state in a GroupInvitationsRowViewModel. The constructor inflates the layout, wires the click
 * handlers and then builds the view model. When the context resolves to an AppCompatActivity, the
 * view model's name, avatar and toggle LiveData drive the widgets. Callers feed the row through
 * setData, setGroup and setInvited. An invite goes through the view model, which reports back
 * through callbacks that either show a toast or broadcast the invited membership locally as JSON.
 */
package com.dalrador.androidnative.core.views.groups;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewmodels.GroupInvitationsRowViewModel;
import com.dalrador.androidnative.core.views.CustomQueryTextButton;

public class GroupInvitationsRowView extends RelativeLayout {
    private GroupInvitationsRowViewModel mViewModel;
    private Membership mMembership;
    /**
     * Starts false and is sent to the view model with the membership on every setData call, so
     * changing it only has an effect once data is pushed again.
     */
    private boolean mIsInvited = false;

    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private CustomQueryTextButton mInviteButton;


    public GroupInvitationsRowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // why the findViewById calls below can find them.
        View root = inflate(getContext(), R.layout.group_invitations_row_view, this);
        mDisplayNameTextView = root.findViewById(R.id.group_invitations_row_display_name);
        mAvatarImageView = root.findViewById(R.id.group_invitations_row_avatar);
        mInviteButton = root.findViewById(R.id.group_invitations_row_content_button);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMembership is null until setData or handleMemberInvited assigns it, so a tap
                // before then passes null to openProfile.
                BrandUtils.openProfile(getContext(), mMembership);
            }
        });


        mInviteButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                // Runs only from the button's initial state; the switch to the toggled state comes
                // from the isButtonToggled observer, not from here.
                mViewModel.invite();
            }
        });

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new GroupInvitationsRowViewModel();
        mViewModel.setCallbacks(new GroupInvitationsRowViewModel.GroupInvitationRowViewCallback() {
            @Override
            public void makeToast(int messageId) {
                Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleMemberInvited(Membership membership) {
                // Replaces the stored membership with the one the view model hands back, so later
                // profile taps and setInvited calls use the updated copy.
                mMembership = membership;
                if (getContext() != null) {
                    Intent intent = new Intent("com.dalrador.group.member.invited");
                    // The membership is serialized with the shared Gson instance under the extra
                    // key "data"; receivers on the same action must parse it back from JSON.
                    intent.putExtra("data", Dalrador.mGson.toJson(mMembership));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });

        // Observers are tied to the activity's lifecycle; if no AppCompatActivity is found, none
        // are registered and the name, avatar and button state never update, although invite still
        // reaches the view model.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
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
                    // A null URL leaves whatever image is already shown.
                    if (url != null) {
                        try {
                            GlideApp.with(getContext())
                                    .load(url)
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .into(mAvatarImageView);
                        }
                        catch (NullPointerException e) {
                            // A NullPointerException during the load is only logged, and the image
                            // view keeps its current content.
                            DLog.e("Post did not exist, skipping avatar retrieval");
                        }
                    }
                }
            });

            mViewModel.getIsButtonToggled().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isToggled) {
                    if (isToggled) {
                        mInviteButton.setToggledState();
                    } else {
                        mInviteButton.setInitialState();
                    }
                }
            });
        }
    }



    public void setData(Membership membership) {
        // A null membership is ignored, so the row keeps its previous data and the view model is
        // not called.
        if (membership == null) {
            return;
        }
        mMembership = membership;

        if (mViewModel != null) {
            mViewModel.setData(membership, mIsInvited);
        }
    }

    public void setGroup(Group group) {
        if (mViewModel != null) {
            mViewModel.setGroup(group);
        }
    }

    public void setInvited(boolean invited) {
        // Re-sends the current membership with the new flag. If setData has not supplied a
        // membership yet, setData returns early, and the flag is only stored until the next
        // setData call.
        mIsInvited = invited;
        setData(mMembership);
    }
}
