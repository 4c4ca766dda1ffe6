/*
 * Shows the featured video of a playlist as a tappable row: a thumbnail with play, starting-soon
 * and dimming overlays, a title, a two-line expandable description, and a length and date line.
 * All display state comes from a PlaylistMainVideoViewModel that belongs to this view. Callers
 * push an AlbumContent and current-video flags into that model. Observers registered against the
 * hosting AppCompatActivity then copy each emitted value into the matching child view. A tap
 * either opens PlaylistVideoViewerActivity or forwards the album id to the inherited click
 * listener, depending on the inherited mIsScheduled flag and the model's active state.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.PlaylistVideoViewerActivity;
import com.dalrador.androidnative.home.viewmodels.PlaylistMainVideoViewModel;

public class PlaylistMainVideoView extends BasePlaylistVideoView {

    /**
     * Created in initViewModel for this view alone; it is the only source of the overlay, text and
     * visibility values shown here.
     */
    private PlaylistMainVideoViewModel mViewModel;

    private LinearLayout mStartingSoonOverlay;
    private TextView mStartingSoonOverlayText;
    private AppCompatImageView mPlayIconOverlayImageView;
    private ScalingBackgroundImageView mVideoThumbnailImageView;
    private AppCompatTextView mTitleTextView;
    private ExpandableLinkifiedTextView mDescriptionTextView;
    private AppCompatTextView mVideoLengthTextView;
    private TextView mVideoInfoDivider;
    private AppCompatTextView mVideoDateTextView;
    private FrameLayout mVideoThumbnailBlackOverlayView;

    /**
     * Last content passed to setData, read only for its id in startVideo; while it is still null,
     * an unscheduled tap does nothing.
     */
    private AlbumContent mAlbumContent;

    public PlaylistMainVideoView(Context context) {
        super(context);
        initView();
    }

    public PlaylistMainVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so every findViewById below searches the inflated
        // children and must come after this call.
        inflate(getContext(), R.layout.playlist_main_video_view, this);

        mStartingSoonOverlay = findViewById(R.id.playlist_main_video_starting_soon_overlay);
        mStartingSoonOverlayText = findViewById(R.id.playlist_main_video_starting_soon_overlay_text);
        mPlayIconOverlayImageView = findViewById(R.id.playlist_main_video_play_overlay);
        mVideoThumbnailImageView = findViewById(R.id.playlist_main_video_thumbnail);
        mTitleTextView = findViewById(R.id.playlist_main_video_title_text);
        mDescriptionTextView = findViewById(R.id.playlist_main_video_description_text);
        // The description is limited to two lines before it is expanded.
        mDescriptionTextView.setMaxLines(2);
        mVideoLengthTextView = findViewById(R.id.playlist_main_video_length_text);
        mVideoInfoDivider = findViewById(R.id.playlist_main_video_info_divider);
        mVideoDateTextView = findViewById(R.id.playlist_main_video_date_text);
        mVideoThumbnailBlackOverlayView = findViewById(R.id.playlist_main_video_thumbnail_black_overlay);

        // Shows the neutral color until the model emits a URL, and permanently if no observers get
        // registered.
        mVideoThumbnailImageView.setImageResource(R.color.neutral_50);

        // Set background drawable
        setBackground(ResourcesCompat.getDrawable(getResources(), com.dalrador.androidnative.base.R.drawable.list_view_white_row_background_selector, null));

        // The whole row is the tap target; startVideo decides what, if anything, happens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });

        // Runs last because the observers it registers write into the child-view fields looked up
        // above.
        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new PlaylistMainVideoViewModel();

        // Observers need a lifecycle owner; if the context does not lead to an AppCompatActivity,
        // none are registered and model changes never reach the child views.
        AppCompatActivity compatActivity = ContextUtils.findAppCompatActivity(getContext());
        if (compatActivity != null) {
            // Each observer is tied to the activity's lifecycle, so values are delivered only
            // while the activity is active and stop when it is destroyed.
            mViewModel.getStartingSoonOverlayVisibility().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer visibility) {
                    mStartingSoonOverlay.setVisibility(visibility);
                }
            });
            mViewModel.getStartingSoonOverlayText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String overlayText) {
                    mStartingSoonOverlayText.setText(overlayText);
                }
            });
            mViewModel.getPlayIconVisibility().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    mPlayIconOverlayImageView.setVisibility(integer);
                }
            });
            mViewModel.getVideoThumbnail().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String thumbnailUrl) {
                    // A failed load falls back to the same neutral color set in initView.
                    GlideApp.with(getContext()).load(thumbnailUrl).error(R.color.neutral_50).into(mVideoThumbnailImageView);
                }
            });
            mViewModel.getTitleText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String title) {
                    mTitleTextView.setText(title);
                }
            });
            mViewModel.getDescriptionText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String description) {
                    // Null or empty text hides the view; for example "" gives GONE, while any
                    // non-empty string is set and shown. getDescriptionTextVisibility below also
                    // sets this view's visibility, so whichever emits last decides.
                    if (description != null && !description.equals("")) {
                        mDescriptionTextView.setExpandableText(description);
                        mDescriptionTextView.setVisibility(View.VISIBLE);
                    } else {
                        mDescriptionTextView.setVisibility(View.GONE);
                    }
                }
            });
            mViewModel.getVideoLengthText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String lengthText) {
                    mVideoLengthTextView.setText(lengthText);
                }
            });
            mViewModel.getDateText().observe(compatActivity, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String dateText) {
                    // Only the divider is toggled here; for null or empty date text, the date
                    // view's text is left unchanged and the divider between length and date is
                    // hidden.
                    if (dateText != null && !dateText.equals("")) {
                        mVideoDateTextView.setText(dateText);
                        mVideoInfoDivider.setVisibility(View.VISIBLE);
                    } else {
                        mVideoInfoDivider.setVisibility(View.GONE);
                    }
                }
            });
            mViewModel.getDescriptionTextVisibility().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    mDescriptionTextView.setVisibility(integer);
                }
            });
            mViewModel.getVideoThumbnailBlackOverlayVisibility().observe(compatActivity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    mVideoThumbnailBlackOverlayView.setVisibility(integer);
                }
            });
        }

    }

    /**
     * Keeps the content for tap handling and hands it to the model, whose emitted values reach the
     * views through the observers.
     */
    public void setData(@NonNull AlbumContent albumContent) {
        mAlbumContent = albumContent;
        mViewModel.setData(albumContent);
    }

    /**
     * isPlayerClickEnabled is passed through unchanged; the view model decides which overlays and
     * visibilities follow from it.
     */
    public void setIsCurrentVideo(boolean isCurrentVideo, boolean isPlayerClickEnabled) {
        mViewModel.setIsCurrentVideo(isCurrentVideo, isPlayerClickEnabled);
    }

    private void startVideo() {
        // Scheduled and active opens the viewer. Not scheduled forwards the id with true, but only
        // when a listener is set and setData has run. Scheduled but inactive ignores the tap; for
        // example, mIsScheduled true with getIsActive false does nothing.
        if (mIsScheduled && mViewModel.getIsActive()) {
            // Start playlist video viewer activity
            Context context = getContext();
            // Started from this view's context; newIntent receives false and no album id.
            context.startActivity(PlaylistVideoViewerActivity.newIntent(context, false));
        } else if (!mIsScheduled && mClickListener != null && mAlbumContent != null) {
            mClickListener.onClicked(mAlbumContent.getId(), true);
        }
    }

    /**
     * Only delegates; the model decides what list-view presentation changes follow.
     */
    public void enableListViewProperties() {
        mViewModel.enableListViewProperties();
    }
}
