/*
 * Shows a single featured item under a header. setData rebuilds the container from an array of
 * FeaturedContent, builds a view for the first post, poll, stream or event it meets, and then
 * stops. Items of other types are reported through RavenUtils and skipped. The header text is
 * chosen by type only when the array holds exactly one item.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.MediaFactory;
import com.dalrador.androidnative.core.views.MediaView;

public class FeaturedContentView extends LinearLayout {

    private TextView mHeaderLabel;
    /**
     * Public so callers can reach the item container directly; setData empties it on each call.
     */
    public LinearLayout mPostViewContainer;

    public FeaturedContentView(Context context) {
        super(context);
        initView();
    }

    public FeaturedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeaturedContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.featured_content_view, this);

        setOrientation(LinearLayout.VERTICAL);

        mPostViewContainer = findViewById(R.id.featured_content_post_container);

        mHeaderLabel = findViewById(R.id.feed_featured_content_header_text);
    }

    public void setData(FeaturedContent[] contentArray) {
        // Clears views from any earlier call. A null array throws at the length check below, while
        // an empty one leaves the container empty and the header unchanged.
        mPostViewContainer.removeAllViews();
        for (int i = 0; i < contentArray.length; i++) {
            FeaturedContent featuredContent = contentArray[i];

            // A divider goes in before every item after the first, even one whose type is then
            // skipped. For [unsupported, Poll], the first pass reports an error and the second
            // adds a divider and then the PollView, so the divider comes first.
            if (i != 0) {
                View divider = new View(getContext());
                // LayoutParams here resolves to LinearLayout.LayoutParams, and its WRAP_CONTENT
                // height is replaced by the post_divider_height dimension.
                ViewGroup.LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                dividerParams.height = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.post_divider_height);
                divider.setLayoutParams(dividerParams);

                mPostViewContainer.addView(divider);
            }
            // Every supported branch ends in break, so at most one item view is added per call.
            if (contentArray[i] instanceof Post) {
                PostView postView = new PostView(getContext());
                postView.setData((Post) featuredContent);
                postView.enableClickListener();
                mPostViewContainer.addView(postView);
                break;
            } else if (featuredContent instanceof Poll) {
                PollView pollView = new PollView(getContext());
                pollView.setData((Poll) featuredContent, false);
                mPostViewContainer.addView(pollView);
                break;
            } else if (featuredContent instanceof Stream) {
                StreamView streamView = new StreamView(getContext());
                streamView.setData((Stream) featuredContent);
                streamView.enableClickListener();
                mPostViewContainer.addView(streamView);
                break;
            } else if (!(featuredContent instanceof Event)) {
                RavenUtils.reportError(new Exception("Received unsupported FeaturedContent in " +
                        "FeaturedContentView with type: " + featuredContent.getContentType()), null);
                continue;
            }

            // MediaFactory may return a view that is not an EventView; then nothing is added, but
            // the loop still stops.
            MediaView eventMediaView =
                    MediaFactory.createMediaView(getContext(), (Event) featuredContent);
            if (eventMediaView instanceof EventView) {
                ((EventView) eventMediaView).setData((Event) featuredContent);
                eventMediaView.enableClickListener();
                mPostViewContainer.addView(eventMediaView);
            }
            break;
        }

        // With two or more items, the header keeps its earlier or layout text, even though only
        // one item is shown.
        if (contentArray.length == 1) {
            if (contentArray[0] instanceof Post) {
                mHeaderLabel.setText(getResources().getString(R.string.featured_content_header_post));
            } else if (contentArray[0] instanceof Poll) {
                mHeaderLabel.setText(getResources().getString(R.string.featured_content_header_poll));
            } else if (contentArray[0] instanceof Stream) {
                mHeaderLabel.setText(getResources().getString(R.string.featured_content_header_stream));
            } else if (contentArray[0] instanceof Event) {
                mHeaderLabel.setText(getResources().getString(R.string.featured_content_header_event));
            }
        }
    }
}
