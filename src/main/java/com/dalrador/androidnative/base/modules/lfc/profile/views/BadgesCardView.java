/*
 * Card showing a badge name and icon, fed by a BadgeCardViewViewModel built around the shared
 * ProfileRepository. Construction inflates the layout, looks up both views, creates and
 * initializes the view model, then subscribes to its name and image LiveData with the enclosing
 * AppCompatActivity as lifecycle owner. No method here passes data in from outside, so the card
 * shows only what the view model publishes after init.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;
import com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels.BadgeCardViewViewModel;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;

public class BadgesCardView extends FrameLayout {

    private TextView mBadgeNameTextView;
    private ImageView mBadgeIconImageView;

    private BadgeCardViewViewModel mViewModel;

    public BadgesCardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BadgesCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BadgesCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lfc__profile__badge_card_view, this);

        mBadgeIconImageView = findViewById(R.id.profile__badge_card_view__badge_icon_image_view);
        mBadgeNameTextView = findViewById(R.id.profile__badge_card_view__badge_name_text_view);

        // The view model must exist before initObservers runs, because the observers are attached
        // to its LiveData getters.
        initViewModel();
        initObservers();
    }

    private void initObservers() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an AppCompatActivity in the context chain, no observers are attached and the
        // card keeps the layout's default content.
        if (activity == null)
            return;

        mViewModel.getBadgeNameTextString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String badgeNameTextString) {
                mBadgeNameTextView.setText(badgeNameTextString);
            }
        });

        mViewModel.getBadgeImage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String imageUrl) {
                // A NullPointerException during the load is logged and that update is skipped
                // instead of crashing the host screen.
                try {
                    // Priority.HIGH asks Glide to run this load ahead of normal-priority requests.
                    GlideApp.with(getContext())
                            .load(imageUrl)
                            .priority(Priority.HIGH)
                            .into(mBadgeIconImageView);
                } catch (NullPointerException e) {
                    DLog.e("Skipping image retrieval");
                }
            }
        });
    }

    private void initViewModel() {
        mViewModel = new BadgeCardViewViewModel();
        mViewModel.init(ProfileRepository.getInstance());
    }
}
