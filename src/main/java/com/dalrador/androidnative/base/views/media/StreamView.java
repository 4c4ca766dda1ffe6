package com.dalrador.androidnative.base.views.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.StreamUtils;
import com.dalrador.androidnative.base.util.contentoptions.StreamContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.StreamContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.MediaView;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;

/**
 * Shows a Stream card with thumbnail, title, author, time and live status; taps only open the
 * stream once enableClickListener is called.
 */
public class StreamView extends MediaView {

    //region Class Members

    private Stream mStream;

    private ImageView mThumbnailImage;
    private TextView mTitleLabel;
    private TextView mAuthorDisplayNameLabel;
    private TextView mTimestampLabel;
    private ContentOptionsCompoundIcon mContentOptions;
    private View mLiveIndicatorIcon;
    private TextView mLiveStatusText;

    //endregion

    //region Constructors

    public StreamView(Context context) {
        super(context);

        initView();
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    //endregion

    //region Initialisation

    /**
     * Initialise the UI elements and perform any necessary configuration.
     */
    private void initView() {
        inflate(getContext(), R.layout.stream_view_large, this);
        // The layout supplies its own backgrounds, so this view's own background is transparent.
        setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));

        mThumbnailImage = findViewById(R.id.stream_view_thumbnail);
        mTitleLabel = findViewById(R.id.stream_view_title);
        mAuthorDisplayNameLabel = findViewById(R.id.stream_view_author_display_name);
        mTimestampLabel = findViewById(R.id.stream_view_timestamp);
        mContentOptions = findViewById(R.id.stream_view_content_options);
        mLiveIndicatorIcon = findViewById(R.id.stream_view_live_indicator);
        mLiveStatusText = findViewById(R.id.stream_view_live_text);

        initViewListeners();
    }


    //endregion

    //region Listeners

    /**
     * Initialise the relevant click and touch listeners on the relevant UI elements.
     */
    private void initViewListeners() {
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream != null) {
                    final HashMap<String, Object> params = new HashMap<>();
                    // The Stream is serialised to JSON here, when tapped, so the options dialog
                    // sees the current data rather than a copy made at setData time.
                    params.put("content", Dalrador.mGson.toJson(mStream));

                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(v.getContext());
                    // Content options need a FragmentManager, which only an AppCompatActivity
                    // found from the context can provide.
                    if (activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment =
                                ContentOptionsDialogFragment.newInstance();

                        // The options view is built only once the dialog says it has finished
                        // initialising, because addView needs the fragment ready.
                        newFragment.setOnFragmentInitializationCompleteListener(
                                new FragmentInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete() {
                                        StreamContentOptionsView contentOptionsView =
                                                new StreamContentOptionsView(newFragment, params);

                                        newFragment.addView(contentOptionsView);
                                    }
                                });

                        // The dialog is shown with the tag "dialog".
                        newFragment.show(ft, "dialog");

                    } else {
                        // No activity means the dialog cannot be shown, so the failure is reported
                        // instead of silently ignored.
                        RavenUtils.reportError(new Exception(
                                "An error occurred trying to open StreamView content options dialog"), null);
                    }
                }
            }
        });
    }

    //endregion

    //region Data Loading

    /**
     * Provides a Stream to this View for display. Null is ignored.
     */
    public void setData(Stream stream) {
        if (stream != null) {
            // Set the stream to display.
            mStream = stream;

            // Set the ContentOptionsCompoundIcon data.
            mContentOptions.setData(mStream);

            // Show the ContentOptionsCompoundIcon if there are any relevant content options for this Stream.
            if (StreamContentOptionsUtils.getContentOptions(stream).size() > 0) {
                // The icon is hidden when there are no options, so tapping it never opens an empty
                // dialog.
                mContentOptions.setVisibility(VISIBLE);
            } else {
                mContentOptions.setVisibility(GONE);
            }

            // Load the Stream's large cropped thumbnail into mThumbnailImage if it has one.
            if (stream.getLargeCroppedThumbnail() != null) {
                // A missing thumbnail leaves whatever image was loaded before, because this view
                // may be reused.
                GlideApp.with(getContext())
                        .load(stream.getLargeCroppedThumbnail())
                        .priority(Priority.HIGH)
                        .placeholder(R.color.placeholder_grey)
                        .into(mThumbnailImage);
            }

            if (mStream.title != null) {
                mTitleLabel.setText(mStream.title);
                mTitleLabel.setVisibility(VISIBLE);
            } else {
                // A view hidden here is made visible again by a later Stream that has a
                // title.
                mTitleLabel.setVisibility(GONE);
            }

            if (mStream.getAuthorDisplayName() != null) {
                mAuthorDisplayNameLabel.setText(mStream.getAuthorDisplayName());
                mAuthorDisplayNameLabel.setVisibility(VISIBLE);
            } else {
                // The same applies here: a later Stream with an author will show this label
                // again.
                mAuthorDisplayNameLabel.setVisibility(GONE);
            }

            if (mStream.getTimestamp() != null) {
                // The same applies here: a later Stream with a timestamp will show this label
                // again.
                mTimestampLabel.setText(TimestampUtils.getMonthDayTimeString(getContext(), mStream.getTimestamp()));
                mTimestampLabel.setVisibility(VISIBLE);
            } else {
                mTimestampLabel.setVisibility(GONE);
            }

            if (mStream.isOnline) {
                mLiveIndicatorIcon.setVisibility(VISIBLE);
                mLiveStatusText.setText(getResources().getString(R.string.streams__streams_list__streaming_now));

            } else {
                mLiveIndicatorIcon.setVisibility(GONE);
                mLiveStatusText.setText(getResources().getString(R.string.streams__broadcaster__status_recorded));
            }
        }
    }

    //endregion

    //region Implemented Abstract Methods

    @Override
    public void enableClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this StreamView is clicked, first check if the user needs to update their subscription
                // to see content at this level.
                if (Dalrador.isCommunityRoleUpgradeRequired()) {
                    // The user needs to update their subscription. Begin the SubscriptionRequiredActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The activity is named by a string, so a rename is not caught at compile
                    // time.
                    intent.setComponent(
                            new ComponentName(getContext(),
                                    "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));

                    getContext().startActivity(intent);

                } else {
                    // Open the StreamViewerActivity with this StreamView's Stream.
                    StreamUtils.openStreamViewerActivity(getContext(), mStream);
                }
            }
        });
    }

    /**
     * StreamView does not support the use of MediaStyle, so this method does nothing.
     */
    @Override
    public void enableMediaStyle() {
        // Do nothing.
    }

    //endregion
}
