package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.StreamsSearchFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.CustomSearchBar;

/**
 * Streams of the community, of one group or of one event, searchable by the bar above the list.
 */
public class StreamsSearchActivity extends BaseDalradorActivity {

    private static final String KEY_GROUP = "group";
    private static final String KEY_EVENT = "event";

    public static Intent newIntent(Context context) {
        return new Intent(context, StreamsSearchActivity.class);
    }

    public static Intent newIntent(Context context, Group group) {
        Intent intent = new Intent(context, StreamsSearchActivity.class);
        intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        return intent;
    }

    public static Intent newIntent(Context context, Event event) {
        Intent intent = new Intent(context, StreamsSearchActivity.class);
        intent.putExtra(KEY_EVENT, Dalrador.mGson.toJson(event));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streams_search);

        StreamsSearchFragment existing = (StreamsSearchFragment) getSupportFragmentManager()
                .findFragmentByTag(StreamsSearchFragment.TAG);
        StreamsSearchFragment fragment;
        if (existing != null) {
            fragment = existing;
        } else if (getIntent().hasExtra(KEY_GROUP)) {
            Group group = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
            fragment = StreamsSearchFragment.newInstance(group, true);
        } else {
            fragment = StreamsSearchFragment.newInstance();
        }

        if (getIntent().hasExtra(KEY_EVENT)) {
            fragment.setEvent(Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_EVENT), Event.class));
        }

        Toolbar toolbar = findViewById(R.id.toolbar_streams_search_activity);
        toolbar.setTitle(fragment.getTitle());
        setSupportActionBar(toolbar);

        // The fragment loads as soon as its view exists, so the bar must be set before the commit.
        CustomSearchBar searchBar = findViewById(R.id.streams_search_activity_search_bar);
        fragment.setSearchBar(searchBar);

        if (existing == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.streams_search_activity_fragment_container, fragment, StreamsSearchFragment.TAG)
                    .commit();
        }
    }
}
