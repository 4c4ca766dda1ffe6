/*
 * Renders a stream or a stream clip as a card with a thumbnail, an optional play button, a length
 * overlay, a title, a description, an author and a date. Both setData overloads hand the item to a
 * DrundpressStreamViewModel. Observers registered against the hosting activity then push each
 * derived value into its child view. Clicks read the current item back from the view model and go
 * to a ClickListener. The nested ViewHolder wraps the view for list use, keeps its own copy of the
 * bound item and forwards clicks with that copy instead.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.DrundpressStreamViewModel;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;

public class DrundpressStreamView extends LinearLayout {
    protected static final String TAG = "DrundpressStreamView";

    protected ClickListener mClickListener;

    private ScalingBackgroundImageView mVideoThumbnailImageView;
    private FrameLayout mPlayButtonFrameLayout;
    private TextView mVideoLengthOverlayTextView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mDescriptionTextView;
    private AppCompatTextView mAuthorTextView;
    private AppCompatTextView mDatePostedTextView;

    private DrundpressStreamViewModel mViewModel;

    /**
     * Read once during initView to show or hide the play button; changing it afterwards has no
     * effect on the layout.
     */
    protected boolean mDisplayPlayButton = false;

    public DrundpressStreamView(Context context) {
        super(context);
        initView();
    }

    public DrundpressStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The flag is stored before initView runs because initView reads it. The other constructors
     * leave it false, so the play button is hidden.
     */
    public DrundpressStreamView(Context context, boolean displayPlayButton) {
        super(context);
        mDisplayPlayButton = displayPlayButton;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.drundpress_stream_view, this);

        mVideoLengthOverlayTextView = findViewById(R.id.drundpress_stream_video_length_overlay);
        mVideoThumbnailImageView = findViewById(R.id.drundpress_stream_thumbnail);
        mPlayButtonFrameLayout = findViewById(R.id.drundpress_stream_play_button);
        // The null check lets layouts without a play button frame inflate without failing.
        if (mPlayButtonFrameLayout != null) {
            if (mDisplayPlayButton) {
                mPlayButtonFrameLayout.setVisibility(VISIBLE);
            } else {
                mPlayButtonFrameLayout.setVisibility(GONE);
            }
        }

        mTitleTextView = findViewById(R.id.drundpress_stream_title_text);
        mDescriptionTextView = findViewById(R.id.drundpress_stream_description_text);
        mAuthorTextView = findViewById(R.id.drundpress_stream_author_text);
        mDatePostedTextView = findViewById(R.id.drundpress_stream_date_posted_text);

        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        // Runs last, so the view model's observers find every child view already looked up.
        initViewModel();
    }

    /**
     * Passing null removes the row click handler, while a non-null listener installs both the row
     * handler and the author handler. A later null does not remove the author handler, but that
     * handler checks the field and then does nothing.
     */
    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;

        if (mClickListener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // Stream data and clip data are checked separately, so if the view model
                        // holds both, one tap raises both callbacks, the stream first.
                        if (mViewModel != null && mViewModel.getData() != null && mViewModel.getData().getValue() != null) {
                            mClickListener.onClick(mViewModel.getData().getValue());
                        }
                        if (mViewModel != null && mViewModel.getClipsData() != null && mViewModel.getClipsData().getValue() != null) {
                            mClickListener.onClick(mViewModel.getClipsData().getValue());
                        }
                    }
                }
            });

            mAuthorTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // Raised only when the current stream has an author; otherwise a tap on
                        // the author text does nothing.
                        if (mViewModel != null && mViewModel.getData() != null && mViewModel.getData().getValue() != null && mViewModel.getData().getValue().author != null) {
                            mClickListener.onAuthorClick(mViewModel.getData().getValue().author);
                        }
                    }
                }
            });
        }
    }

    private void initViewModel() {
        mViewModel = new DrundpressStreamViewModel();

        // Without an AppCompatActivity no observers are attached, so setData updates the view
        // model but the card stays blank.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getVideoThumbnail().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String videoThumbnailUrl) {
                    // The thumbnail is requested at the view's measured width in both dimensions,
                    // which gives a square target. The neutral colour fills in while loading and
                    // on error.
                    GlideApp.with(getContext())
                            .load(videoThumbnailUrl)
                            .override(mVideoThumbnailImageView.getMeasuredWidth(), mVideoThumbnailImageView.getMeasuredWidth())
                            .placeholder(R.color.neutral_50)
                            .error(R.color.neutral_50)
                            .into(mVideoThumbnailImageView);
                }
            });

            mViewModel.getVideoLengthText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String videoLengthText) {
                    mVideoLengthOverlayTextView.setText(videoLengthText);
                }
            });

            mViewModel.getTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String titleText) {
                    mTitleTextView.setText(titleText);
                }
            });

            mViewModel.getDescriptionText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String descriptionText) {
                    // An empty description hides the text, while a non-empty value is only
                    // written. Its visibility is otherwise controlled by the separate visibility
                    // LiveData below. Null would throw.
                    if (descriptionText.equals("")) {
                        mDescriptionTextView.setVisibility(GONE);
                    } else {
                        mDescriptionTextView.setText(descriptionText);
                    }
                }
            });

            mViewModel.getAuthorText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String authorText) {
                    // Empty hides it and a non-empty value shows it again. Null would throw.
                    if (authorText.equals("")) {
                        mAuthorTextView.setVisibility(GONE);
                    } else {
                        mAuthorTextView.setVisibility(VISIBLE);
                        mAuthorTextView.setText(authorText);
                    }
                }
            });

            mViewModel.getDateText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String dateText) {
                    mDatePostedTextView.setText(dateText);
                }
            });

            // The integer goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or
            // GONE.
            mViewModel.getDescriptionTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer descriptionTextVisibility) {
                    Log.d(TAG, "getDescriptionTextVisibility: onChanged: " + descriptionTextVisibility);
                    mDescriptionTextView.setVisibility(descriptionTextVisibility);
                }
            });
        }
    }

    /**
     * Both overloads only feed the view model; what appears on screen comes back through the
     * observers.
     */
    public void setData(Stream data) {
        mViewModel.setData(data);
    }

    public void setData(StreamClip data) {
        mViewModel.setData(data);
    }

    /**
     * Wraps a DrundpressStreamView for list binding. Any other view type leaves mStreamView null
     * and installs no click handling.
     */
    public static class ViewHolder extends BaseViewHolder {
        protected DrundpressStreamView mStreamView;
        protected Stream mStream;
        protected StreamClip mStreamClip;

        protected ClickListener mClickListener;

        public ViewHolder(View view, ClickListener clickListener) {
            super(view);
            if (view instanceof DrundpressStreamView) {
                mStreamView = (DrundpressStreamView)view;
                mClickListener = clickListener;

                if (mClickListener != null) {
                    // The wrapper ignores the values the view passes in and reports the holder's
                    // own mStream or mStreamClip, which setData keeps current.
                    mStreamView.setClickListener(new ClickListener() {
                        @Override
                        public void onClick(Stream stream) {
                            if (mClickListener != null) {
                                mClickListener.onClick(mStream);
                            }
                        }

                        @Override
                        public void onClick(StreamClip streamClip) {
                            if (mClickListener != null) {
                                mClickListener.onClick(mStreamClip);
                            }
                        }

                        @Override
                        public void onAuthorClick(Membership membership) {
                            // Author clicks use the holder's stored stream, so they fire only
                            // after a Stream with an author has been bound.
                            if (mClickListener != null && mStream != null && mStream.author != null) {
                                mClickListener.onAuthorClick(mStream.author);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            if (data instanceof Stream) {
                DLog.d("setData: Stream: " + data);
                mStream = (Stream)data;
                mStreamView.setData(mStream);
            }
            if (data instanceof StreamClip) {
                DLog.d("setData: StreamClip: " + data);
                mStreamClip = (StreamClip)data;
                mStreamView.setData(mStreamClip);
            }
        }
    }

    /**
     * onClick is overloaded by item type, and onAuthorClick carries the membership shown as the
     * author.
     */
    public interface ClickListener {
        void onClick(Stream stream);
        void onClick(StreamClip streamClip);
        void onAuthorClick(Membership membership);
    }
}
