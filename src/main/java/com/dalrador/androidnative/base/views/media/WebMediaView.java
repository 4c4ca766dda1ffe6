package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.WebMedia;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.views.MediaView;

/**
 * Shows a link preview with thumbnail, title and description; tapping it opens the URL in a
 * browser.
 */
public class WebMediaView extends MediaView {

    //region Class Members

    private WebMedia mData;

    private ImageView mThumbnailImage;
    private TextView mTitleLabel;
    private TextView mDescriptionLabel;

    //endregion

    //region Constructors

    public WebMediaView(Context context) {
        super(context);

        initView();
    }

    public WebMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WebMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    //endregion

    //region Initialisation

    /**
     * Initialise the UI elements and perform any necessary configuration.
     */
    private void initView() {
        inflate(getContext(), R.layout.web_media_view, this);
        // A 1 dp inset on every side, converted to pixels by density, keeps the content inside the
        // rounded border.
        setPadding((int) (Dalrador.mDensity * 1f), (int) (Dalrador.mDensity * 1f),
                (int) (Dalrador.mDensity * 1f), (int) (Dalrador.mDensity * 1f));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_border, null));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setData are ignored; a null or bad url is passed on to the
                // activity lookup as it is.
                if (mData != null) {
                    // On click, open this WebMedia object's URL in the user's browser.
                    getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(mData.url)));

                }
            }
        });

        mThumbnailImage = findViewById(R.id.web_thumbnail);
        mTitleLabel = findViewById(R.id.web_title);
        mDescriptionLabel = findViewById(R.id.web_description);
    }

    //endregion

    //region Data Loading

    /**
     * Provides a WebMedia to this View for display. Must be called after instantiation for anything to
     * functionally show.
     */
    @SuppressWarnings("unused")
    public void setData(WebMedia data) {
        if (data != null) {
            // Set the WebMedia object and load metadata.
            mData = data;

            if (mData.getSrcImage() != null) {
                GlideApp.with(getContext())
                        .load(data.getSrcImage())
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .into(mThumbnailImage);

            } else {
                // A later WebMedia that has an image will not show this hidden thumbnail again.
                mThumbnailImage.setVisibility(GONE);
            }

            if (mData.title != null) {
                mTitleLabel.setText(mData.title);

            } else {
                // A label hidden here stays GONE for any later data that sets its text.
                mTitleLabel.setVisibility(GONE);
            }

            if (mData.description != null) {
                mDescriptionLabel.setText(mData.description);

            } else {
                mDescriptionLabel.setVisibility(GONE);
            }
        }
    }

    //endregion

    //region Implemented Abstract Methods

    /**
     * WebMediaView does not support the addition of the click listener after the constructor is
     * utilized, so this method does nothing.
     */
    @Override
    public void enableClickListener() {
        // Do nothing.
    }

    /**
     * WebMediaView does not support the use of MediaStyle, so this method does nothing.
     */
    @Override
    public void enableMediaStyle() {
        // Do nothing.
    }

    //endregion
}
