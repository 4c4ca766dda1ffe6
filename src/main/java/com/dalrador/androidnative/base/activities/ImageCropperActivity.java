/*
 * Loads the image at the given Uri downsampled and, once in onCreate, cuts out the centred region
 * that matches the requested aspect ratio. That cropped bitmap is kept in a field until the Done
 * menu item writes it out. If the image cannot be read, or the ratio is zero or less, the activity
 * shows an error toast and closes with no result set.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ImageUtils;

import java.io.FileNotFoundException;

/**
 * Crops an image to an aspect ratio (width divided by height, 1.0 for avatars) around its centre
 * and shows the result. Done saves it to a temporary file and returns that file's Uri as a
 * parcelable under "data".
 */
public class ImageCropperActivity extends BaseDalradorActivity {

    private static final String KEY_URI = "uri";
    private static final String KEY_ASPECT_RATIO = "aspect_ratio";
    /**
     * Large images are decoded downsampled, keeping both sides at least this many pixels.
     */
    private static final int MIN_DECODED_SIZE = 1080;

    private Bitmap mCroppedBitmap;

    public static Intent newIntent(Context context, Uri uri, float aspectRatio) {
        Intent intent = new Intent(context, ImageCropperActivity.class);
        intent.putExtra(KEY_URI, uri);
        intent.putExtra(KEY_ASPECT_RATIO, aspectRatio);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);

        Toolbar toolbar = findViewById(R.id.toolbar_image_cropper_activity);
        setSupportActionBar(toolbar);

        Uri uri = getIntent().getParcelableExtra(KEY_URI);
        // A missing ratio extra means 1.0, which gives a square crop.
        float aspectRatio = getIntent().getFloatExtra(KEY_ASPECT_RATIO, 1.0f);

        Bitmap bitmap = null;
        try {
            bitmap = uri != null ? ImageUtils.decodeBitmap(this, uri, MIN_DECODED_SIZE) : null;
        } catch (FileNotFoundException e) {
            DLog.e("Could not open the image to crop: " + e.getMessage());
        }
        if (bitmap == null || aspectRatio <= 0) {
            Toast.makeText(this, R.string.error_cropping_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mCroppedBitmap = cropToAspectRatio(bitmap, aspectRatio);
        ImageView imageView = findViewById(R.id.image_cropper_image);
        imageView.setImageBitmap(mCroppedBitmap);
    }

    /**
     * The largest centred part of the bitmap with the given width to height ratio, e.g. a 400x300
     * image at 1.0 gives its middle 300x300.
     */
    private static Bitmap cropToAspectRatio(Bitmap bitmap, float aspectRatio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // An image wider than the target ratio keeps its full height and is narrowed; any other
        // image keeps its full width and is shortened. E.g. 300x400 at 16/9 (about 1.78): 0.75 is
        // not greater, so cropHeight = round(300 / 1.78) = 169 and the top offset is (400 - 169) /
        // 2 = 115.
        if ((float) width / height > aspectRatio) {
            // Math.max keeps each side at least one pixel, so createBitmap never gets a zero size
            // from a very thin image or an extreme ratio.
            cropWidth = Math.max(1, Math.round(height * aspectRatio));
        } else {
            cropHeight = Math.max(1, Math.round(width / aspectRatio));
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_cropper_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Uri croppedUri = ImageUtils.saveBitmapAsTempFile(this, mCroppedBitmap);
            // If saving fails, the activity stays open with no result, and the menu item is still
            // reported as handled.
            if (croppedUri != null) {
                Intent result = new Intent();
                result.putExtra("data", croppedUri);
                setResult(RESULT_OK, result);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
