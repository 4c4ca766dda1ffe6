/*
 * A multi-select picker for the device's images and videos. onCreate reads the options, builds the
 * views, then loads albums at once or asks for read permissions and loads them in
 * onRequestPermissionsResult. loadAlbums fills mAlbums and the spinner; choosing an album calls
 * loadAlbumContent, which swaps in a new grid adapter and empties mSelectedMedia. Item taps
 * reported by that adapter go to onMediaItemClicked, which keeps mSelectedMedia in step. The Done
 * text returns the picks with RESULT_OK; leaving any other way sets no result here.
 */
package com.dalrador.androidnative.core.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.MediaGalleryRecyclerAdapter;
import com.dalrador.androidnative.core.adapters.MediaGallerySpinnerAdapter;
import com.dalrador.androidnative.core.classes.MediaAlbum;
import com.dalrador.androidnative.core.interfaces.MediaGalleryItemClickListener;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images and/or videos from the device. The albums are offered in the toolbar spinner, led
 * by one that holds every item; the chosen items go back to the caller as a JSON array of
 * CursorMediaContent in the "data" extra, in the order they were picked.
 */
public class MediaGalleryActivity extends BaseDalradorActivity {

    // region Statics

    private static final String KEY_IMAGE_VISIBLE = "image_visible";
    private static final String KEY_VIDEO_VISIBLE = "video_visible";
    private static final String KEY_MAX_SELECTED_ITEMS = "max_selected_items";

    /**
     * Matched in onRequestPermissionsResult so that other permission results are ignored.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int GRID_SPAN_COUNT = 3;

    // endregion Statics

    // region Vars

    private boolean mIsImageVisible;
    /**
     * These fields copy the intent extras once in onCreate and are reused for every album query.
     */
    private boolean mIsVideoVisible;
    private int mMaxSelectedItems;

    private Spinner mAlbumSpinner;
    private RecyclerView mRecyclerView;
    private TextView mNoContentText;
    private MediaGalleryRecyclerAdapter mAdapter;

    /**
     * Spinner positions index straight into this list, so it must hold the same albums in the same
     * order as the spinner's adapter.
     */
    private final ArrayList<MediaAlbum> mAlbums = new ArrayList<>();
    /**
     * Picks for the current album only, in tap order; it is emptied whenever another album is
     * loaded.
     */
    private final ArrayList<CursorMediaContent> mSelectedMedia = new ArrayList<>();

    // endregion Vars

    // region Constructors

    /**
     * A maximum of 0 or less lets any number of items be picked.
     */
    public static Intent newIntent(Context context, boolean isImageVisible, boolean isVideoVisible, int maxSelectedItems) {
        Intent intent = new Intent(context, MediaGalleryActivity.class);
        intent.putExtra(KEY_IMAGE_VISIBLE, isImageVisible);
        intent.putExtra(KEY_VIDEO_VISIBLE, isVideoVisible);
        intent.putExtra(KEY_MAX_SELECTED_ITEMS, maxSelectedItems);
        return intent;
    }

    /**
     * The permissions that reading the device's images and videos needs on this Android version.
     */
    static String[] getReadPermissions(boolean isImageVisible, boolean isVideoVisible) {
        // On API 33 and up, each visible media type needs its own permission; older versions need
        // the single storage permission. Example: images only on API 33 gives just
        // READ_MEDIA_IMAGES, while neither type gives an empty array, which hasPermissions counts
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<String> permissions = new ArrayList<>();
            if (isImageVisible) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (isVideoVisible) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            return permissions.toArray(new String[0]);
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    // endregion Constructors

    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar_media_gallery_activity);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The album spinner takes the title's place.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Missing extras fall back to showing both media types with no limit on picks.
        mIsImageVisible = getIntent().getBooleanExtra(KEY_IMAGE_VISIBLE, true);
        mIsVideoVisible = getIntent().getBooleanExtra(KEY_VIDEO_VISIBLE, true);
        mMaxSelectedItems = getIntent().getIntExtra(KEY_MAX_SELECTED_ITEMS, 0);

        // Views are found before the permission check because loadAlbums and the denial branch
        // both use the spinner and the no-content text.
        initViews();

        String[] permissions = getReadPermissions(mIsImageVisible, mIsVideoVisible);
        if (hasPermissions(permissions)) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        // Still null if no album was ever loaded, for example when permission was refused.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // Starts false for an empty result array, so a cancelled request counts as a denial.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                loadAlbums();
            } else {
                Toast.makeText(this, R.string.media_gallery_activity__permission_error_message, Toast.LENGTH_SHORT).show();
                // Nothing gets loaded on denial; only the message and the no-content text appear.
                mNoContentText.setVisibility(View.VISIBLE);
            }
        }
    }

    // endregion Life Cycle

    // region Inits

    private void initViews() {
        mAlbumSpinner = findViewById(R.id.media_gallery_activity_album_spinner);
        mRecyclerView = findViewById(R.id.media_gallery_activity_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        mNoContentText = findViewById(R.id.media_gallery_activity_no_content_text);

        TextView doneText = findViewById(R.id.media_gallery_activity_done_text);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelectedMedia();
            }
        });

        mAlbumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into mAlbums.
                loadAlbumContent(mAlbums.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // endregion Inits

    // region Media

    /**
     * The leading album has no id and stands for every item; its cover is the newest item.
     */
    private void loadAlbums() {
        ArrayList<CursorMediaContent> allContent = MediaUtils.getAllAlbumContent(this, mIsImageVisible, mIsVideoVisible);

        mAlbums.clear();
        // With no content at all, not even the per-album entries are added, so an empty device
        // ends with an empty spinner that is then hidden.
        if (!allContent.isEmpty()) {
            mAlbums.add(new MediaAlbum(null, allContent.get(0).uri.toString(),
                    getString(R.string.media_gallery_activity__all_media_album), allContent.size()));
            mAlbums.addAll(MediaUtils.getGalleryAlbums(this, mIsImageVisible, mIsVideoVisible));
        }

        // The adapter is set even when the list is empty, so the spinner drops any entries from an
        // earlier load.
        mAlbumSpinner.setAdapter(new MediaGallerySpinnerAdapter(this, R.layout.media_gallery_spinner_title, mAlbums));

        if (mAlbums.isEmpty()) {
            mAlbumSpinner.setVisibility(View.GONE);
            mNoContentText.setVisibility(View.VISIBLE);
        } else {
            mAlbumSpinner.setVisibility(View.VISIBLE);
            mNoContentText.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter restarts the selection count, so the picks made in the previous album are
     * dropped along with it.
     */
    private void loadAlbumContent(MediaAlbum album) {
        ArrayList<CursorMediaContent> content;
        // A null id marks the all-media album that loadAlbums puts first, so it reloads every item
        // instead of querying one album.
        if (album.getId() == null) {
            content = MediaUtils.getAllAlbumContent(this, mIsImageVisible, mIsVideoVisible);
        } else {
            content = MediaUtils.getCursorMediaContent(this, mIsImageVisible, mIsVideoVisible, album.getId());
        }

        // The old picks are dropped before the adapter is replaced, and the old adapter is
        // destroyed so it releases what it holds.
        mSelectedMedia.clear();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        mAdapter = new MediaGalleryRecyclerAdapter(content);
        // The limit is passed only when it is positive, so 0 or less leaves the adapter's default.
        if (mMaxSelectedItems > 0) {
            mAdapter.setMaxSelectedItems(mMaxSelectedItems);
        }
        mAdapter.setListener(new MediaGalleryItemClickListener() {
            @Override
            public void onItemClicked(CursorMediaContent item) {
                onMediaItemClicked(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The adapter reports an item at the limit as selected during this call and unselects it
     * afterwards, so a full selection means the tap was refused.
     */
    private void onMediaItemClicked(CursorMediaContent item) {
        if (item.isSelected) {
            // Example: with a maximum of 2 and two items already picked, a third tap finds size 2
            // >= 2, so a toast is shown and nothing is added.
            if (mMaxSelectedItems > 0 && mSelectedMedia.size() >= mMaxSelectedItems) {
                Toast.makeText(this,
                        getResources().getQuantityString(R.plurals.media_gallery_activity__max_selected_items_message,
                                mMaxSelectedItems, mMaxSelectedItems),
                        Toast.LENGTH_SHORT).show();
            } else if (!mSelectedMedia.contains(item)) {
                mSelectedMedia.add(item);
            }
        } else {
            // Removing an item that was never added does nothing.
            mSelectedMedia.remove(item);
        }
    }

    private void finishWithSelectedMedia() {
        Intent intent = new Intent();
        // Gson keeps the list order, so the caller receives the items in pick order; an empty
        // selection gives an empty JSON array.
        intent.putExtra("data", Dalrador.mGson.toJson(mSelectedMedia));
        setResult(RESULT_OK, intent);
        finish();
    }

    // endregion Media

    // region Helper Methods

    private boolean hasPermissions(String[] permissions) {
        // Returns false at the first permission not yet granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // endregion Helper Methods
}
