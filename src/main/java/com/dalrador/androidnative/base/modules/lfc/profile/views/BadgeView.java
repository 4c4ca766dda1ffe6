/*
 * Custom layout showing one badge image with an optional title, driven by a private
 * BadgeViewModel. Each constructor inflates the layout, finds the image and title views, and wires
 * LiveData observers to the enclosing AppCompatActivity so posted values update the views. setData
 * and setShowTitle store their arguments and forward them to the view model. Without a resolvable
 * activity, the values still reach the view model but nothing is shown.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.viewmodels.BadgeViewModel;
import com.dalrador.androidnative.core.models.Badge;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class BadgeView extends LinearLayout {
    private RoundedImageView mImageView;
    private TextView mTitleTextView;

    private BadgeViewModel mViewModel;

    /**
     * Defaults to false, and initViewModel posts that value, so the title starts hidden until
     * setShowTitle(true) is called.
     */
    private boolean mShowTitle;
    private Badge mBadge;

    public BadgeView(Context context) {
        super(context);
        initView(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.badge_view, this);

        mImageView = findViewById(R.id.badge_view_image);
        mTitleTextView = findViewById(R.id.badge_view_title);

        initViewModel();
    }

    /**
     * The observers are tied to the activity's lifecycle, not the view's, so they receive values
     * only while that activity is started.
     */
    private void initViewModel() {
        mViewModel = new BadgeViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getImage().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String image) {
                    // Both image observers load into the same view, so whichever image stream
                    // posted last decides the picture.
                    GlideApp.with(getContext()).load(image).into(mImageView);
                }
            });

            mViewModel.getImageResId().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer imageResId) {
                    GlideApp.with(getContext()).load(imageResId).into(mImageView);
                }
            });

            mViewModel.getImageOutlineColorResId().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer imageOutlineColorResId) {
                    // The value is a colour resource id, resolved here to a colour int before it
                    // is set as the border.
                    mImageView.setBorderColor(getResources().getColor(imageOutlineColorResId));
                }
            });

            mViewModel.getTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String title) {
                    mTitleTextView.setText(title);
                }
            });

            mViewModel.getTitleVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mTitleTextView.setVisibility(visibility);
                }
            });
        }

        // When run from a constructor, mBadge is still null and mShowTitle still false, so only
        // the hidden-title state is posted.
        if (mBadge != null)
            mViewModel.setData(mBadge);
        mViewModel.setTitleVisibility(mShowTitle);
    }

    public void setData(Badge badge) {
        mBadge = badge;
        // The null check covers calls made before initView has created the view model; the badge
        // is kept in mBadge either way.
        if (mViewModel != null)
            mViewModel.setData(badge);
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        // The flag is stored first so it is available even when no view model exists yet.
        if (mViewModel != null)
            mViewModel.setTitleVisibility(showTitle);
    }
}
