/*
 * Shows one remote image full screen with pinch zoom, loaded by Glide into a PhotoView. A progress
 * loader stays visible until the load finishes either way, and both the failure path and a missing
 * URL end in the same toast. The close icon just finishes the screen.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Full-screen, zoomable view of one image loaded from its URL.
 */
public class ImageDetailActivity extends BaseDalradorActivity {

    private static final String KEY_IMAGE_URL = "image_url";

    /**
     * Hidden once the load ends, whether it succeeded or failed.
     */
    private ProgressBar mLoader;

    public static Intent newIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_detail);

        mLoader = findViewById(R.id.image_detail_activity_loader);

        ImageView closeIcon = findViewById(R.id.image_detail_activity_close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PhotoView photoView = findViewById(R.id.image_detail_activity_photo_view);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        // A null or empty URL never reaches Glide; the method returns early and the loader is
        // hidden with an error toast.
        if (imageUrl == null || imageUrl.isEmpty()) {
            showLoadError();
            return;
        }

        GlideApp.with(this)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        DLog.e("Failed to load image: " + model);
                        showLoadError();
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mLoader.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the PhotoView itself;
                        // only the loader is handled here.
                        return false;
                    }
                })
                .into(photoView);
    }

    /**
     * Shared by the missing-URL path and Glide's failure callback.
     */
    private void showLoadError() {
        mLoader.setVisibility(View.GONE);
        Toast.makeText(this, R.string.image_detail_activity__load_error_message, Toast.LENGTH_SHORT).show();
    }
}
