/*
 * Shows one regular entry of a playlist: a rounded thumbnail, an up-next overlay, a dimming
 * overlay whose color the model picks, a title and a length label. Callers push an AlbumContent
 * and the up-next flag into a PlaylistVideoViewModel owned by this view. Observers registered
 * against the hosting AppCompatActivity copy each emitted value into the child views. A tap
 * forwards the album id to the inherited click listener unless the inherited mIsScheduled flag is
 * set.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.viewmodels.PlaylistVideoViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public class PlaylistVideoView extends BasePlaylistVideoView {

    private PlaylistVideoViewModel mViewModel;

    private TextView mUpNextOverlayTextView;
    private RoundedImageView mVideoThumbnailImageView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mVideoLengthTextView;
    private FrameLayout mVideoThumbnailBlackOverlayView;

    /**
     * Set by setData and read for its id in startVideo, so setData must run before a tap reaches
     * an attached listener.
     */
    private AlbumContent mAlbumContent;

    public PlaylistVideoView(Context context) {
        super(context);
        initView();
    }

    public PlaylistVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates into this view, so the lookups below must follow it.
        inflate(getContext(), R.layout.playlist_video_view, this);

        mUpNextOverlayTextView = (TextView) findViewById(R.id.playlist_video_up_next_overlay);
        mVideoThumbnailImageView = findViewById(R.id.playlist_video_thumbnail);
        mTitleTextView = findViewById(R.id.playlist_video_title_text);
        mVideoLengthTextView = (AppCompatTextView) findViewById(R.id.playlist_video_length_text);
        mVideoThumbnailBlackOverlayView = (FrameLayout) findViewById(R.id.playlist_video_thumbnail_black_overlay);

        // Neutral color until the model emits a thumbnail URL.
        mVideoThumbnailImageView.setImageResource(R.color.neutral_50);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new PlaylistVideoViewModel();

        // Without an AppCompatActivity in the context, no observers are registered and the row
        // keeps its initial neutral thumbnail.
        AppCompatActivity compatActivity = ContextUtils.findAppCompatActivity(getContext());
        if (compatActivity != null) {
            mViewModel.getUpNextOverlayVisibility().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer visibility) {
                    mUpNextOverlayTextView.setVisibility(visibility);
                }
            });
            mViewModel.getVideoThumbnail().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String thumbnailUrl) {
                    // The neutral color is shown while the image loads and again if loading fails,
                    // matching the initial image set in initView.
                    GlideApp.with(getContext()).load(thumbnailUrl).error(R.color.neutral_50).placeholder(R.color.neutral_50).into(mVideoThumbnailImageView);
                }
            });
            mViewModel.getTitleText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String title) {
                    mTitleTextView.setText(title);
                }
            });
            mViewModel.getVideoLengthText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String lengthText) {
                    mVideoLengthTextView.setText(lengthText);
                }
            });
            mViewModel.getVideoThumbnailBlackOverlayColorRef().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer colorRef) {
                    // The model emits a color resource id, not a color value, so it is resolved
                    // through this view's resources before being applied.
                    mVideoThumbnailBlackOverlayView.setBackgroundColor(getResources().getColor(colorRef));
                }
            });
        }
    }

    private void startVideo() {
        // Scheduled rows ignore taps; otherwise the id is passed with true to the listener, if one
        // is set.
        if (!mIsScheduled && mClickListener != null) {
            mClickListener.onClicked(mAlbumContent.getId(), true);
        }
    }

    public void setData(@NonNull AlbumContent albumContent) {
        mAlbumContent = albumContent;
        mViewModel.setData(albumContent);
    }

    /**
     * Only updates the model; any visible change arrives through the observers registered above.
     */
    public void setIsNext(boolean isNext) {
        mViewModel.setIsNext(isNext);
    }
}
