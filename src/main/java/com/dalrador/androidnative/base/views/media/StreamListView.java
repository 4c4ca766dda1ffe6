package com.dalrador.androidnative.base.views.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.StreamUtils;
import com.dalrador.androidnative.base.viewmodels.StreamListViewModel;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;

/**
 * View that displays a list row of a given Stream's information: its video thumbnail, title and video length.
 *
 * Clicking on a StreamListView opens the Stream viewer.
 */
public class StreamListView extends LinearLayout {

    //region Class Members

    private StreamListViewModel mViewModel;

    /**
     * Its Glide request is sized from this view's measured width, used for both width and height.
     */
    private ScalingBackgroundImageView mVideoThumbnailImageView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mLengthTextView;

    //endregion

    //region Constructors

    public StreamListView(Context context) {
        super(context);

        initView();
    }

    public StreamListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    //endregion

    //region Initialisation

    /**
     * Initialise the UI elements and perform any necessary configuration.
     */
    private void initView() {
        inflate(getContext(), R.layout.stream_list_view, this);

        mVideoThumbnailImageView = findViewById(R.id.stream_list_view_thumbnail);
        mTitleTextView = findViewById(R.id.stream_list_view_title_text);
        mLengthTextView = findViewById(R.id.stream_list_view_length_text);
        setBackground(ResourcesCompat.getDrawable(
                getResources(), R.drawable.list_view_white_row_background_selector, null));

        // Set an OnClickListener on this view that opens the StreamViewerActivity when this view is clicked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until setData has supplied a non-null Stream to the ViewModel.
                if (mViewModel.getData().getValue() != null) {
                    StreamUtils.openStreamViewerActivity(getContext(), mViewModel.getData().getValue());
                }
            }
        });

        // Runs last so that every observer below finds its target view already bound.
        initViewModel();
    }

    //endregion

    //region ViewModel
    private void initViewModel() {
        // Created even when no activity is found, so setData and the click handler can always use
        // it.
        mViewModel = new StreamListViewModel();

        AppCompatActivity lifecycleOwner = ContextUtils.findAppCompatActivity(getContext());
        // With no AppCompatActivity there is no lifecycle to observe with, so the row stays empty
        // although the click still works.
        if (lifecycleOwner != null) {
            // When the Stream's video thumbnail URL is updated, load the thumbnail into the
            // mVideoThumbnailImageView.
            mViewModel.getVideoThumbnail().observe(lifecycleOwner,
                    new Observer<String>() {
                        @Override
                        public void onChanged(String thumbnailUrl) {
                            // The measured width is 0 if this runs before layout, which makes the
                            // override size 0x0.
                            GlideApp.with(getContext())
                                    .load(thumbnailUrl)
                                    .override(mVideoThumbnailImageView.getMeasuredWidth(),
                                            mVideoThumbnailImageView.getMeasuredWidth())
                                    .placeholder(R.color.neutral_50)
                                    .error(R.color.neutral_50)
                                    .into(mVideoThumbnailImageView);
                        }
                    });

            // When the Stream's localized title text is updated, set mTitleTextView's text with the updated
            // title text.
            mViewModel.getTitleText()
                    .observe(lifecycleOwner, new Observer<String>() {
                        @Override
                        public void onChanged(String titleText) {
                            mTitleTextView.setText(titleText);
                        }
                    });

            // When the Stream's localized video length text is updated, set mLengthTextView's text with the
            // updated video length text.
            mViewModel.getVideoLengthText()
                    .observe(lifecycleOwner, new Observer<String>() {
                        @Override
                        public void onChanged(String videoLengthText) {
                            mLengthTextView.setText(videoLengthText);
                        }
                    });
        }
    }

    //endregion

    //region Displaying Data

    /**
     * Provides a Stream to this view's ViewModel for display.
     */
    public void setData(Stream stream) {
        mViewModel.setData(stream);
    }

    //endregion
}
