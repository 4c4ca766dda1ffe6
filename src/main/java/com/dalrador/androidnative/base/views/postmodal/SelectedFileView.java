/*
 * Thumbnail tile for a selected attachment, backed by either a DriveFile or a bare URI, and
 * inflated from the same layout as SelectedMediaView. Either setter makes Glide load a
 * centre-cropped image at high priority into the thumbnail, showing a grey placeholder and
 * cross-fading in over 200 ms. Tapping the remove area only forwards notifyViewRemoved to the
 * listener, leaving the owner to detach the view and update its own data.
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
import com.dalrador.androidnative.core.models.DriveFile;

public class SelectedFileView extends FrameLayout {
    private PostModalMediaListener mListener;
    private FrameLayout mRemoveLayout;
    private ImageView mThumbnail;
    private ImageView mTypeIcon;

    /**
     * The constructor's context, used for inflation; the Glide calls use getContext() instead.
     */
    private Context mContext;
    private DriveFile mDriveFile;
    private Uri mUri;

    public SelectedFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectedFileView(Context context) {
        super(context);
        initView(context);
    }

    public SelectedFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.post_modal_selected_media_view, this);

        mRemoveLayout = findViewById(R.id.post_modal_selected_media_remove_view);
        mRemoveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a remove tap does nothing.
                if (mListener != null) {
                    mListener.notifyViewRemoved();
                }
            }
        });

        mThumbnail = findViewById(R.id.post_modal_selected_media_thumbnail);
        mTypeIcon = findViewById(R.id.post_modal_mime_type_icon);
    }

    public DriveFile getData() {
        return mDriveFile;
    }

    /**
     * driveFile must be non-null because getContentUri is called on it right away.
     */
    public void setData(DriveFile driveFile) {
        mDriveFile = driveFile;

        // When the content URI is null, no load starts and the thumbnail keeps whatever it already
        // shows.
        if (mDriveFile.getContentUri() != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.placeholder_grey)
                    .priority(Priority.HIGH);

            Glide.with(getContext())
                    .load(mDriveFile.getContentUri())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(mThumbnail);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * A null URI is still stored, but nothing is loaded and the current image stays.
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
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setRemovedListener(PostModalMediaListener listener) {
        mListener = listener;
    }
}
