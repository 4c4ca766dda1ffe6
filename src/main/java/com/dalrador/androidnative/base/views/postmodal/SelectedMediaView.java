/*
 * Thumbnail tile for one selected gallery item (CursorMediaContent) or camera capture (URI), used
 * by the camera and gallery selectors. Either setter starts a high-priority Glide load that
 * centre-crops into the thumbnail, shows a grey placeholder and cross-fades in over 200 ms. A tap
 * on the remove area only calls the listener's notifyViewRemoved. The owning selector then removes
 * the view and its data, finding that data through getData or getUri.
 */
package com.dalrador.androidnative.base.views.postmodal;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.PostModalMediaListener;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

public class SelectedMediaView extends FrameLayout {
    private PostModalMediaListener mListener;
    private FrameLayout mRemoveLayout;
    private ImageView mThumbnail;
    private ImageView mTypeIcon;

    /**
     * The shown owners set only one of these per tile: gallery items go through setData and camera
     * captures through setUri.
     */
    private CursorMediaContent mCursorMediaContent;
    private Uri mUri;

    public SelectedMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectedMediaView(Context context) {
        super(context);
        initView();
    }

    public SelectedMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.post_modal_selected_media_view, this);

        mRemoveLayout = findViewById(R.id.post_modal_selected_media_remove_view);
        mRemoveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if (mListener != null) {
                    mListener.notifyViewRemoved();
                }
            }
        });
        mThumbnail = findViewById(R.id.post_modal_selected_media_thumbnail);
        mTypeIcon = findViewById(R.id.post_modal_mime_type_icon);
    }

    public CursorMediaContent getData() {
        return mCursorMediaContent;
    }

    /**
     * cursorMediaContent must be non-null, since its mimeType is read at once.
     */
    public void setData(CursorMediaContent cursorMediaContent) {
        mCursorMediaContent = cursorMediaContent;

        // Video shows the type icon, while image and GIF hide it; a type that matches none of the
        // three leaves the icon's visibility as it was.
        if (MimeTypeUtils.isVideo(mCursorMediaContent.mimeType)) {
            mTypeIcon.setVisibility(View.VISIBLE);
        } else if (MimeTypeUtils.isImage(mCursorMediaContent.mimeType)) {
            mTypeIcon.setVisibility(View.GONE);
        } else if (MimeTypeUtils.isGif(mCursorMediaContent.mimeType)) {
            mTypeIcon.setVisibility(View.GONE);
        }

        // A null uri skips loading, leaving whatever the thumbnail already shows.
        if (mCursorMediaContent.uri != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.placeholder_grey)
                    .priority(Priority.HIGH);

            Glide.with(getContext())
                    .load(mCursorMediaContent.uri)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(mThumbnail);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Same load as in setData but from a raw URI; a null URI is stored and nothing is loaded.
     */
    public void setUri(Uri uri) {
        mUri = uri;

        if (mUri != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.placeholder_grey)
                    .priority(Priority.HIGH);

            Glide.with(getContext())
                    .load(mUri)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(mThumbnail);
        }
    }

    /**
     * Holds one listener; a new call replaces the old one.
     */
    public void setRemovedListener(PostModalMediaListener listener) {
        mListener = listener;
    }
}
