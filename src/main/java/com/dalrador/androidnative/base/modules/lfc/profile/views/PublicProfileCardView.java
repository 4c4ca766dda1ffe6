/*
 * Shows a member's public profile card, with avatar, display name, member-since text, location and
 * supporters club, plus buttons to close it, message the member or open the full profile. During
 * construction the layout is inflated, click handlers are wired, and a PublicProfileCardViewModel
 * is created and observed through the enclosing AppCompatActivity. The view model decides the
 * texts and visibilities, and this class only copies them into views. Data arrives afterwards
 * through setMembership, setSupportersClub and setIsFullProfileMode, each of which stores the
 * value and forwards it to the view model. Each button that leaves the card reports back through
 * PublicProfileCardViewCallback.onDismiss so the host can remove it.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels.PublicProfileCardViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class PublicProfileCardView extends CardView
{

    private CardView mParentCardView;
    private ImageView mCloseIcon;
    private RoundedImageView mLogoImageView;
    /**
     * Package-private and possibly null, so every click path checks it before calling onDismiss.
     */
    PublicProfileCardViewCallback mCallback;
    /**
     * Kept here as well because the click handlers read it at click time, so the most recently set
     * membership is the one messaged or opened.
     */
    private Membership mMembership;
    private Group mSupportersClub;
    private FrameLayout mMessageButton;
    private TextView mSeeFullProfileButton;
    private PublicProfileCardViewModel mViewModel;
    /**
     * Stays false until setIsFullProfileMode is called.
     */
    private boolean mIsFullProfileMode;
    private RoundedImageView mProfileAvatarImageView;
    private TextView mDisplayNameTextView;
    private TextView mMemberSinceTextView;
    private TextView mLocationTextView;
    private TextView mSupporterClubTextView;

    public PublicProfileCardView(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    public PublicProfileCardView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public PublicProfileCardView(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.public_profile_card_view, this);
        mParentCardView = findViewById(R.id.public_profile_parent_card_view);
        mCloseIcon = findViewById(R.id.public_profile_close_image_view);
        mLogoImageView = findViewById(R.id.public_profile_logo_rounded_image_view);
        mProfileAvatarImageView = findViewById(R.id.public_profile_avatar_rounded_image_view);
        mDisplayNameTextView = findViewById(R.id.public_profile_display_name_text_view);
        mMemberSinceTextView = findViewById(R.id.public_profile_member_since_text_view);
        mLocationTextView = findViewById(R.id.public_profile_location_text_view);
        mSupporterClubTextView = findViewById(R.id.public_profile_supporter_club_text_view);
        mMessageButton = findViewById(R.id.public_profile_message_button_frame_layout);
        mSeeFullProfileButton = findViewById(R.id.public_profile_see_full_profile_text_view);
        // Closing only asks the host to dismiss; the card does not hide itself.
        mCloseIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                {
                    mCallback.onDismiss();
                }
            }
        });
        mMessageButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Messaging needs both the messages module to be loaded and the permission check
                // to pass; otherwise the tap does nothing and the card stays.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.MESSAGES))
                {
                    if (PermissionUtils.canMessage())
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The membership travels as a JSON string under the "data" extra,
                        // serialized with the shared Gson instance; Gson turns a null membership
                        // into the text null.
                        intent.putExtra("data", Dalrador.mGson.toJson(mMembership));
                        // The target activity is addressed by class name within this app's
                        // context, so this class holds no direct reference to it.
                        intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.messages.activities.MessageThreadCreateActivity"));
                        getContext().startActivity(intent);
                        // Dismiss runs only after the activity start has been requested.
                        if (mCallback != null)
                        {
                            mCallback.onDismiss();
                        }
                    }
                }
            }
        });

        mSeeFullProfileButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The card is dismissed after openPublicProfile returns.
                BrandUtils.openPublicProfile(getContext(), mMembership);
                if (mCallback != null)
                {
                    mCallback.onDismiss();
                }
            }
        });
        // Runs last, so the views and click handlers exist before any observer can fire.
        initViewModel();

    }

    private void initViewModel()
    {
        // The callback lets the view model resolve string resources through this view's Resources.
        mViewModel = new PublicProfileCardViewModel(new PublicProfileCardViewModel.ViewCallback()
        {
            @Override
            public String getString(@StringRes int id)
            {
                return getResources().getString(id);
            }
        });
        // This runs from the constructor, so mMembership is still null and mIsFullProfileMode is
        // false here; real data arrives later through the setters.
        mViewModel.init(mMembership, mIsFullProfileMode);

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null)
        {
            // In full profile mode the close icon and the see-full-profile button are hidden;
            // otherwise both are shown.
            mViewModel.getIsFullProfileMode().observe(activity, new Observer<Boolean>()
            {
                @Override
                public void onChanged(Boolean aBoolean)
                {
                    if (aBoolean)
                    {
                        mCloseIcon.setVisibility(GONE);
                        mSeeFullProfileButton.setVisibility(GONE);
                    }
                    else
                    {
                        mCloseIcon.setVisibility(VISIBLE);
                        mSeeFullProfileButton.setVisibility(VISIBLE);
                    }
                }
            });

            // Each visibility integer goes straight to setVisibility, so it has to be one of
            // View's visibility constants.
            mViewModel.getMemberSinceTextVisibility().observe(activity, new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer integer)
                {
                    mMemberSinceTextView.setVisibility(integer);
                }
            });

            mViewModel.getLocationTextVisibility().observe(activity, new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer integer)
                {
                    mLocationTextView.setVisibility(integer);
                }
            });

            mViewModel.getSupporterClubsTextVisibility().observe(activity, new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer integer)
                {
                    mSupporterClubTextView.setVisibility(integer);
                }
            });

            mViewModel.getAvatar().observe(activity, new Observer<String>()
            {
                @Override
                public void onChanged(String s)
                {
                    // Glide loads the avatar string into the rounded image view; each new emission
                    // starts a new load into the same target.
                    GlideApp.with(getContext())
                            .load(s)
                            .into(mProfileAvatarImageView);
                }
            });

            mViewModel.getDisplayNameText().observe(activity, new Observer<String>()
            {
                @Override
                public void onChanged(String s)
                {
                    mDisplayNameTextView.setText(s);
                }
            });

            mViewModel.getMemberSinceText().observe(activity, new Observer<String>()
            {
                @Override
                public void onChanged(String s)
                {
                    mMemberSinceTextView.setText(s);
                }
            });

            mViewModel.getLocationText().observe(activity, new Observer<String>()
            {
                @Override
                public void onChanged(String s)
                {
                    mLocationTextView.setText(s);
                }
            });

            mViewModel.getSupporterClubsText().observe(activity, new Observer<String>()
            {
                @Override
                public void onChanged(String s)
                {
                    mSupporterClubTextView.setText(s);
                }
            });

            mViewModel.getMessageButtonVisibility().observe(activity, new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer integer)
                {
                    mMessageButton.setVisibility(integer);
                }
            });
        }
    }

    public void setIsFullProfileMode(boolean isFullProfileMode)
    {
        mIsFullProfileMode = isFullProfileMode;
        // mViewModel is assigned during construction, so once the constructor returns the new
        // value is forwarded at once.
        if (mViewModel != null)
        {
            mViewModel.setIsFullProfileMode(mIsFullProfileMode);
        }
    }

    public void setMembership(Membership membership)
    {
        // Storing the field as well keeps the click handlers in step with what the view model
        // displays.
        mMembership = membership;
        if (mViewModel != null)
        {
            mViewModel.setMembership(mMembership);
        }
    }

    public void setSupportersClub(Group supportersClub)
    {
        mSupportersClub = supportersClub;
        if (mViewModel != null)
        {
            mViewModel.setSupportersClub(mSupportersClub);
        }
    }

    public void setCallback(PublicProfileCardViewCallback callback)
    {
        mCallback = callback;
    }

    /**
     * Implemented by the host to remove the card; it is called after close, after a message thread
     * is started and after the full profile is opened.
     */
    public interface PublicProfileCardViewCallback
    {
        void onDismiss();
    }

}
