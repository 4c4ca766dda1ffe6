/*
 * Profile card for a single album showing its name, a pluralized item count and a thumbnail, plus
 * an options icon. setData caches the album, fills the views and hands the album to the options
 * icon. Tapping the icon serializes the cached album to JSON and shows a content options dialog,
 * adding an album options view once the dialog reports it is initialized.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.contentoptions.AlbumContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;

public class ProfileAlbumView extends FrameLayout {

    /**
     * Set only by setData with a non-null album; the options click reads it.
     */
    private Album mAlbum;

    private TextView                    mHeaderText;
    private TextView                    mDescriptionText;
    private ImageView                   mThumbnailImage;
    private ContentOptionsCompoundIcon  mContentOptions;

    public ProfileAlbumView(Context context)
            { super(context); initView(); }

    public ProfileAlbumView(Context context, AttributeSet attrs)
            { super(context, attrs); initView(); }

    public ProfileAlbumView(Context context, AttributeSet attrs, int defStyleAttr)
            { super(context, attrs, defStyleAttr); initView(); }

    //----------------------------------------------------------------
    // Init
    //----------------------------------------------------------------

    private void initView() {
        inflate(getContext(), R.layout.profile_album_view, this);

        mHeaderText         = (TextView) findViewById(R.id.profile_album_view_header_text);
        mDescriptionText    = (TextView) findViewById(R.id.profile_album_view_description_text);
        mThumbnailImage     = (ImageView) findViewById(R.id.profile_album_view_thumbnail);

        mContentOptions = (ContentOptionsCompoundIcon) findViewById(R.id.profile_album_view_content_options_icon);
        mContentOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any album has been set do nothing.
                if(mAlbum != null) {

                    // The dialog receives a JSON copy taken at tap time under the "content" key.
                    HashMap params = new HashMap<>();
                    params.put("content", Dalrador.mGson.toJson(mAlbum));

                    // Resolves the activity from the tapped icon's context; if that fails, the
                    // error is reported and no dialog is shown.
                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(v.getContext());
                    if(activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();

                        // Adding the options view waits until the fragment reports that its
                        // initialization is complete.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                AlbumContentOptionsView contentOptionsView = new AlbumContentOptionsView(newFragment, params);
                                newFragment.addView(contentOptionsView);
                            }
                        });

                        newFragment.show(ft, "dialog");
                    } else {
                        RavenUtils.reportError(new Exception("An error occurred trying to open ProfileAlbumView content options dialog"), null);
                    }
                }
            }
        });
    }

    //----------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------

    public void setData(Album album) {
        // A null album is ignored, and the previously shown album stays on screen.
        if(album != null) {

            mAlbum = album;
            mContentOptions.setData(album);

            mHeaderText.setText(album.name);

            // total both chooses the plural form and fills the count placeholder, so with English
            // rules 1 uses the one form and 0 or 5 use the other form.
            mDescriptionText.setText(
                    getResources().getQuantityString(
                            R.plurals.profile_album_view_album_content_count,
                            album.total,
                            album.total)
            );

            // Without a usable large URL the thumbnail is cleared, so a recycled view does not
            // keep the old image.
            if(album.thumbnails != null &&
                    album.thumbnails.large != null &&
                    !album.thumbnails.large.isEmpty()) {
                // Glide loads asynchronously into the thumbnail, replacing whatever request was
                // bound to it before.
                GlideApp.with(getContext()).load(album.thumbnails.large).into(mThumbnailImage);
            } else {
                GlideApp.with(getContext()).clear(mThumbnailImage);
                mThumbnailImage.setImageDrawable(null);
            }
        }
    }
}
