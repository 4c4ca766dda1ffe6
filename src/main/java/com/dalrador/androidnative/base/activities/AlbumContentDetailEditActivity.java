/*
 * Receives the ids and the current description as newIntent extras, keeps the ids in fields and
 * prefills the text box. Tapping the save item trims the text, picks one of three endpoints from
 * the group and author ids, and posts it while an overlay loader covers the screen. On success the
 * activity finishes with the new text. On failure it shows a toast, hides the loader and stays
 * open for another try.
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

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Edits the description of one album content. A saved description goes back to the caller as
 * the "data" extra of a RESULT_OK result.
 */
public class AlbumContentDetailEditActivity extends BaseDalradorActivity {

	private static final String KEY_GROUP_ID = "group_id";
	/**
	 * Extra keys differ from the field names: the album id travels as parent_id and the content id
	 * as id.
	 */
	private static final String KEY_ALBUM_ID = "parent_id";
	private static final String KEY_CONTENT_ID = "id";
	private static final String KEY_AUTHOR_ID = "author_id";
	/**
	 * The same "data" key carries the description in and the saved one back out in the result.
	 */
	private static final String KEY_DESCRIPTION = "data";

	private int mGroupId;
	private int mAlbumId;
	private int mContentId;
	private int mAuthorId;

	private EditText mDescriptionEditText;
	private OverlayLoader mOverlayLoader;

	/**
	 * A group id of -1 means no group; an author id of -1 marks a community album.
	 */
	public static Intent newIntent(Context context, int groupId, int albumId, int contentId, int authorId, String description) {
		Intent intent = new Intent(context, AlbumContentDetailEditActivity.class);
		intent.putExtra(KEY_GROUP_ID, groupId);
		intent.putExtra(KEY_ALBUM_ID, albumId);
		intent.putExtra(KEY_CONTENT_ID, contentId);
		intent.putExtra(KEY_AUTHOR_ID, authorId);
		intent.putExtra(KEY_DESCRIPTION, description);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_content_detail_edit);

		Toolbar toolbar = findViewById(R.id.toolbar_album_content_detail_edit_activity);
		setSupportActionBar(toolbar);

		// Missing group and author extras default to -1, which saveDescription reads as no group
		// and no author.
		mGroupId = getIntent().getIntExtra(KEY_GROUP_ID, -1);
		mAlbumId = getIntent().getIntExtra(KEY_ALBUM_ID, -1);
		mContentId = getIntent().getIntExtra(KEY_CONTENT_ID, -1);
		mAuthorId = getIntent().getIntExtra(KEY_AUTHOR_ID, -1);

		mDescriptionEditText = findViewById(R.id.album_content_detail_edit_description_edit_text);
		// getStringExtra gives null when no description was passed, and setText(null) shows an
		// empty box.
		mDescriptionEditText.setText(getIntent().getStringExtra(KEY_DESCRIPTION));
		mOverlayLoader = findViewById(R.id.album_content_detail_edit_overlay_loader);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_album_content_detail_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_album_content_detail_edit_save_item) {
			saveDescription();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An empty description is allowed: it clears the description.
	 */
	private void saveDescription() {
		// Trimming means whitespace-only text is saved as an empty description, and the result
		// carries the same trimmed text that was sent.
		final String description = mDescriptionEditText.getText().toString().trim();

		// Same order as the album endpoints elsewhere: group first, then a member's album, else
		// the community's.
		String endpoint;
		// The group takes priority: a group id of 5 together with an author id of 9 still uses the
		// group endpoint.
		if (mGroupId != -1) {
			endpoint = Endpoints.Companion.editGroupAlbumDetailContentDescription(mGroupId, mAlbumId, mContentId);
		} else if (mAuthorId != -1) {
			endpoint = Endpoints.Companion.editAlbumDetailContentDescription(mAlbumId, mContentId);
		} else {
			endpoint = Endpoints.Companion.editCommunityAlbumDetailContentDescription(mAlbumId, mContentId);
		}

		Map<String, Object> params = new HashMap<>();
		// An empty string is sent as the value rather than leaving the field out.
		params.put("description", description);

		// Shown before the request; only the failure path hides it, because success finishes the
		// activity.
		mOverlayLoader.show();
		Request.post(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// The result carries the trimmed text that was posted, not the raw input.
				Intent result = new Intent();
				result.putExtra(KEY_DESCRIPTION, description);
				setResult(RESULT_OK, result);
				finish();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				Toast.makeText(AlbumContentDetailEditActivity.this, R.string.album_content_detail_edit_activity__save_error_message, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
				// Hides the loader after a failed save, leaving the typed text in place for
				// another try.
				mOverlayLoader.hide();
			}
		});
	}
}
