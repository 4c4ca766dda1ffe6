/*
 * Inflates a placeholder screen with a background image and an optional header logo, both
 * configured from XML attributes. Each constructor inflates the layout first. The two constructors
 * that take attributes then read them, because reading them needs the child views that inflation
 * looks up.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;

public class SubscriptionRequiredView extends FrameLayout {

    private ScalingBackgroundImageView mBackgroundImageView;
    private AppCompatImageView mHeaderLogoImage;

    /**
     * Without attributes no background image is loaded, and the logo keeps whatever visibility the
     * layout gives it.
     */
    public SubscriptionRequiredView(Context context) {
        super(context);
        initView();
    }

    public SubscriptionRequiredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttrs(attrs);
    }

    public SubscriptionRequiredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.SubscriptionRequiredView);
        if (typedArray == null) {
            return;
        }

        try {
            // When the attribute is absent, the grey placeholder colour id is loaded instead; a
            // zero id skips the Glide load entirely.
            int backgroundImageId = typedArray.getResourceId(R.styleable.SubscriptionRequiredView_subRequired_backgroundImage,
                    R.color.placeholder_grey);
            // The logo is shown unless the attribute is explicitly set to false.
            boolean showHeaderLogo = typedArray.getBoolean(R.styleable.SubscriptionRequiredView_subRequired_showLogo, true);

            if (backgroundImageId > 0) {
                GlideApp.with(getContext()).load(backgroundImageId)
                        .error(R.color.placeholder_grey)
                        .into(mBackgroundImageView);
            }

            if (showHeaderLogo) {
                mHeaderLogoImage.setVisibility(View.VISIBLE);
            } else {
                mHeaderLogoImage.setVisibility(View.GONE);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if the Glide call throws.
            typedArray.recycle();
        }
    }

    private void initView() {
        // Must run before initAttrs, which uses both fields assigned here.
        inflate(getContext(), R.layout.subscription_required_view, this);
        mHeaderLogoImage = findViewById(R.id.subscription_required_header_logo_image);
        mBackgroundImageView = findViewById(R.id.subscription_required_background_image);
    }
}
