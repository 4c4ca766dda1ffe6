/*
 * Composes a titled announcement and posts it when the toolbar's post item is tapped. onCreate
 * reads the optional group from the intent. The menu item runs validation, and only when both
 * fields pass are the trimmed title and message posted to the endpoint picked from mGroup. On
 * success the raw server response goes out as a local "com.dalrador.announcement.created"
 * broadcast, a toast confirms the post, and the screen closes. On failure a toast is shown and the
 * overlay loader is hidden, leaving the form as it was.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.AnnouncementCreateUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.OverlayLoader;

import okhttp3.Headers;

/**
 * Writes an announcement (a broadcast) to the community, or to a group when one is given. The
 * created announcement is broadcast locally so the lists showing announcements add it.
 */
public class AnnouncementCreateActivity extends BaseDalradorActivity {

	/**
	 * Extra key under which newIntent stores the group as JSON and onCreate reads it back.
	 */
	private static final String KEY_GROUP = "group";

	/**
	 * Null for a community announcement; getCreateEndpoint receives it to choose where the post is
	 * sent.
	 */
	private Group mGroup;

	private EditText mTitleEditText;
	private EditText mMessageEditText;
	private OverlayLoader mOverlayLoader;

	/**
	 * A null group leaves the extra out, so onCreate keeps mGroup null and the community endpoint
	 * is used.
	 */
	public static Intent newIntent(Context context, Group group) {
		Intent intent = new Intent(context, AnnouncementCreateActivity.class);
		if (group != null) {
			intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_create);

		Toolbar toolbar = findViewById(R.id.toolbar_announcement_create_activity);
		setSupportActionBar(toolbar);

		if (getIntent().hasExtra(KEY_GROUP)) {
			mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
		}

		mTitleEditText = findViewById(R.id.announcement_create_title_edit_text);
		mMessageEditText = findViewById(R.id.announcement_create_message_edit_text);
		mOverlayLoader = findViewById(R.id.announcement_create_overlay_loader);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_announcement_create, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_announcement_create_post_item) {
			validateAndCreateAnnouncement();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The title is checked first; a blank field gets the matching error and nothing is sent.
	 */
	private void validateAndCreateAnnouncement() {
		// The untrimmed text goes to the validators; trim is applied only to the values sent in
		// the request.
		String title = mTitleEditText.getText().toString();
		String message = mMessageEditText.getText().toString();

		if (!AnnouncementCreateUtils.isTitleValid(title)) {
			mTitleEditText.setError(getString(R.string.announcement_create_activity__title_required));
			return;
		}
		if (!AnnouncementCreateUtils.isMessageValid(message)) {
			mMessageEditText.setError(getString(R.string.announcement_create_activity__message_required));
			return;
		}

		// The loader covers the form while the request runs; only the failure completion hides it,
		// because on success the activity finishes instead.
		mOverlayLoader.show();
		Request.post(this, AnnouncementCreateUtils.getCreateEndpoint(mGroup),
				AnnouncementCreateUtils.createRequestParamsMap(title.trim(), message.trim()), new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// Receivers parse the announcement from the raw response under "data".
				Intent intent = new Intent("com.dalrador.announcement.created");
				intent.putExtra("data", response);
				LocalBroadcastManager.getInstance(AnnouncementCreateActivity.this).sendBroadcast(intent);

				Toast.makeText(AnnouncementCreateActivity.this, R.string.announcement_create_activity__posted_message, Toast.LENGTH_SHORT).show();
				// The composer closes only after the broadcast has gone out and the toast is
				// shown.
				finish();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				// The typed title and message stay in their fields, so the member can post again
				// once the loader is hidden.
				Toast.makeText(AnnouncementCreateActivity.this, R.string.announcement_create_activity__error_message, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
				mOverlayLoader.hide();
			}
		});
	}
}
