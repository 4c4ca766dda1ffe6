/*
 * Pages through gallery items at full size. It decodes the list that newIntent wrote as Gson JSON
 * and hands it to a pager adapter, which builds the pages. A missing extra or a JSON null gives an
 * empty pager.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.MediaGalleryPreviewContentPagerAdapter;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Full-size preview of gallery items, one page per item: images can be zoomed, videos open the
 * video viewer.
 */
public class MediaGalleryPreviewActivity extends BaseDalradorActivity {

    private static final String KEY_CONTENT = "content";

    /**
     * The items travel as a Gson JSON string.
     */
    public static Intent newIntent(Context context, ArrayList<CursorMediaContent> content) {
        Intent intent = new Intent(context, MediaGalleryPreviewActivity.class);
        intent.putExtra(KEY_CONTENT, Dalrador.mGson.toJson(content));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery_preview);
        Toolbar toolbar = findViewById(R.id.toolbar_media_gallery_preview_activity);
        setSupportActionBar(toolbar);

        ArrayList<CursorMediaContent> content = null;
        if (getIntent().hasExtra(KEY_CONTENT)) {
            // The TypeToken keeps the element type, which is erased at runtime; without it Gson
            // could not build CursorMediaContent objects.
            Type type = new TypeToken<ArrayList<CursorMediaContent>>() {
            }.getType();
            content = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_CONTENT), type);
        }
        // Covers both a missing extra and JSON that parses to null, so the adapter never gets a
        // null list.
        if (content == null) {
            content = new ArrayList<>();
        }

        MediaGalleryPreviewContentPagerAdapter adapter = new MediaGalleryPreviewContentPagerAdapter(this, content);
        ViewPager viewPager = findViewById(R.id.media_gallery_preview_activity_view_pager);
        viewPager.setAdapter(adapter);

        // The title is set once, from the first page; no page-change listener is registered here,
        // so it does not follow swipes.
        if (adapter.getCount() > 0) {
            setTitle(adapter.getPageTitle(0));
        }
    }
}
