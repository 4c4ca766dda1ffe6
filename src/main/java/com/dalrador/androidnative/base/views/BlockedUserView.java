/*
 * Shows a blocked user's display name and avatar from BlockedUserViewViewModel LiveData, with a
 * button that asks the view model to remove the user. The view model is given a repository and a
 * callback. Through that callback it can show an unblock confirmation dialog, toasts and
 * snackbars, and report a removed index back to BlockedUsersActivity. Confirming the dialog calls
 * removeUser. setData forwards a Membership to the view model, which updates the name and avatar
 * through the observers.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.BlockedUsersActivity;
import com.dalrador.androidnative.base.repositories.BlockedUserViewRepository;
import com.dalrador.androidnative.base.viewmodels.BlockedUserViewViewModel;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

public class BlockedUserView extends FrameLayout {
    /**
     * Assigned only when an AppCompatActivity is found from the context; setData and the remove
     * button use it directly, so the view must be hosted in one.
     */
    private BlockedUserViewViewModel mViewModel;

    private TextView mDisplayNameText;
    private RoundedImageView mAvatar;

    public BlockedUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BlockedUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlockedUserView(Context context) {
        super(context);
        initView();
    }

    private void initViewModel() {
        // Built before the activity check; it is passed to the view model only when an activity
        // exists.
        BlockedUserViewViewModel.BlockedUserViewCallback callback = new BlockedUserViewViewModel.BlockedUserViewCallback() {
            @Override
            public void showRemoveUserConfirmationDialog() {
                // Only the confirm action calls removeUser; dismissing the dialog leaves the user
                // blocked.
                new CustomAlertDialogBuilder(getContext())
                        .setTitleText(R.string.profile__unblock_user_confirmation_title)
                        .setMessageText(R.string.profile__unblock_user_confirmation_message)
                        .setConfirmText(R.string.profile__unblock_user_button_title)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                mViewModel.removeUser();
                            }
                        }).create()
                        .show();
            }

            @Override
            public void onUserRemoved(int index) {
                // The index is forwarded only when the host is BlockedUsersActivity; in any other
                // activity the removal is not reported.
                AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                if (activity != null && activity instanceof BlockedUsersActivity) {
                    BlockedUsersActivity blockedUsersActivity = (BlockedUsersActivity) activity;
                    blockedUsersActivity.onUserRemoved(index);
                }
            }

            @Override
            public void makeToast(int messageId, int duration) {
                Toast.makeText(getContext(), messageId, duration).show();
            }

            @Override
            public void createSnackbar(int messageId, CustomSnackbarBuilder.SnackbarTypes snackbarType) {
                // The snackbar is anchored to this row view.
                new CustomSnackbarBuilder(getContext(), BlockedUserView.this)
                        .setSnackbarType(snackbarType)
                        .setMessage(messageId)
                        .create()
                        .show();
            }
        };
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel = new BlockedUserViewViewModel();
            // The repository comes from getInstance with the application, and the callback above
            // lets the view model reach this view's UI.
            mViewModel.init(BlockedUserViewRepository.getInstance(activity.getApplication()), callback);

            mViewModel.getDisplayNameText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String displayNameText) {
                    mDisplayNameText.setText(displayNameText);
                }
            });
            mViewModel.getAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String avatar) {
                    // A null URL starts no load, so the image view keeps whatever it showed
                    // before.
                    if (avatar != null) {
                        GlideApp.with(getContext()).load(avatar)
                                .placeholder(R.color.placeholder_grey)
                                .into(mAvatar);
                    }
                }
            });
        }

    }

    private void initView() {
        inflate(getContext(), R.layout.blocked_user_view, this);

        mDisplayNameText = findViewById(R.id.block_user_display_name_text);
        mAvatar = findViewById(R.id.blocked_user_avatar);
        // The button is only needed for its click listener, so it is kept in a local variable
        // rather than a field.
        AppCompatButton mRemoveButton = findViewById(R.id.blocked_user_remove_button);
        mRemoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.removeButtonOnClickHelper();
            }
        });
        // Called after the views are found because the observers write to the name text and
        // avatar.
        initViewModel();
    }

    public void setData(Membership item) {
        // The row updates through the observers once the view model processes the Membership, not
        // directly here.
        mViewModel.setData(item);
    }
}
