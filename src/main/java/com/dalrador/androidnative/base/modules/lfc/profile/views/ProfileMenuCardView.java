/*
 * Shows one profile menu entry as a card whose background color, title, subtitle, text color, icon
 * and icon tint all come from a ProfileMenuCardViewViewModel. Each constructor inflates the
 * layout, binds the child views, builds the view model over the ProfileRepository instance and
 * then subscribes to its LiveData, with the enclosing AppCompatActivity as lifecycle owner.
 * setData and setSubtitleText only forward to the view model; the views change when it publishes
 * new values.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;
import com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels.ProfileMenuCardViewViewModel;
import com.dalrador.androidnative.core.models.ProfileMenuItem;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;

public class ProfileMenuCardView extends FrameLayout
{

    private CardView mCardView;
    private ProfileMenuCardViewViewModel mViewModel;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private AppCompatImageView mIconImageView;

    public ProfileMenuCardView(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public ProfileMenuCardView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ProfileMenuCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Child views must be bound before initObservers, because LiveData can deliver a held value
     * during observe while the activity is started, and the callbacks write straight into those
     * fields.
     */
    private void initView()
    {
        // Passing this as root attaches the layout's views as children of this frame.
        inflate(getContext(), R.layout.personal_profile_menu_card_view, this);
        mCardView = findViewById(R.id.personal_profile_menu_card_view_card_view);
        mTitleTextView = findViewById(R.id.personal_profile_menu_card_view_title_text_view);
        mSubtitleTextView = findViewById(R.id.personal_profile_menu_card_view_subtitle_text_view);
        mIconImageView = findViewById(R.id.personal_profile_menu_card_view_icon_image_view);

        initViewModel();
        initObservers();
    }

    private void initObservers()
    {
        // Observers follow the activity's lifecycle, so they are removed when the activity is
        // destroyed, not when this view is detached.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null)
        {
            // Without an activity the view model still exists, but nothing reaches the views and
            // the card keeps its inflated defaults.
            return;
        }
        mViewModel.getCardViewColor().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                // The emitted value is a color resource id, which is resolved here to the actual
                // color.
                mCardView.setCardBackgroundColor(getResources().getColor(integer));
            }
        });

        mViewModel.getTitleTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mTitleTextView.setText(s);
            }
        });

        mViewModel.getSubtitleTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mSubtitleTextView.setText(s);
            }
        });

        mViewModel.getTextColor().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                // A single text color is applied to both the subtitle and the title.
                mSubtitleTextView.setTextColor(getResources().getColor(integer));
                mTitleTextView.setTextColor(getResources().getColor(integer));
            }
        });

        mViewModel.getIconColor().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                // SRC_IN keeps the icon's alpha shape and fills it with the resolved color, so any
                // drawable is tinted flat.
                mIconImageView.setColorFilter(new PorterDuffColorFilter(getResources().getColor(integer), PorterDuff.Mode.SRC_IN));
            }
        });

        mViewModel.getIconResId().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                DLog.i("Setting imageView with drawable: " + integer);
                mIconImageView.setImageDrawable(getResources().getDrawable(integer));
            }
        });
    }

    /**
     * The view model is a plain object made per card rather than taken from a ViewModelProvider,
     * so it lives only as long as this view instance.
     */
    private void initViewModel()
    {
        ProfileRepository repository = ProfileRepository.getInstance();
        mViewModel = new ProfileMenuCardViewViewModel();
        mViewModel.init(repository);
    }

    /**
     * This only forwards; the card changes when the view model emits, and only if observers were
     * attached.
     */
    public void setData(ProfileMenuItem profileMenuItem)
    {
        mViewModel.setData(profileMenuItem);
    }

    public void setSubtitleText(CharSequence subtitleText)
    {
        mViewModel.setSubtitleText(subtitleText);
    }

}
