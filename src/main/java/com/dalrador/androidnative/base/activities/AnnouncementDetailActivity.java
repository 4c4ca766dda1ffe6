/*
 * Shows one announcement, fetched from the group or community endpoint depending on group_id, and
 * closes when a matching delete is reported. The delete receiver is registered in onCreate before
 * the fetch starts and unregistered in onDestroy. A "com.dalrador.announcement.deleted" broadcast
 * whose announcement id equals mAnnouncementId finishes the screen.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.AnnouncementView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import okhttp3.Headers;

/**
 * One announcement, opened by NavUtils and push notifications with the extras "id" and
 * "group_id" (-1 for a community announcement). It closes when the announcement is deleted.
 */
public class AnnouncementDetailActivity extends BaseDalradorActivity {

	private AnnouncementView mAnnouncementView;
	/**
	 * -1 when the "id" extra is absent; the same value builds the endpoint and is compared against
	 * deleted ids.
	 */
	private int mAnnouncementId;
	/**
	 * -1 selects the community endpoint in getData; any other value is taken as a group id.
	 */
	private int mGroupId;

	private BroadcastReceiver mAnnouncementDeletedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_detail);

		Toolbar toolbar = findViewById(R.id.toolbar_announcement_detail_activity);
		setSupportActionBar(toolbar);

		mAnnouncementView = findViewById(R.id.announcement_detail_announcement_view);

		mAnnouncementId = getIntent().getIntExtra("id", -1);
		mGroupId = getIntent().getIntExtra("group_id", -1);

		mAnnouncementDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "data" extra is parsed as an Announcement and only its id is compared, so
				// deletes of other announcements are ignored.
				if (Dalrador.mGson.fromJson(intent.getStringExtra("data"), Announcement.class).id == mAnnouncementId) {
					finish();
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mAnnouncementDeletedReceiver, new IntentFilter("com.dalrador.announcement.deleted"));

		getData();
	}

	private void getData() {
		// Example: group_id 7 and id 42 request getGroupAnnouncement(7, 42), while a missing
		// group_id requests getCommunityAnnouncement(42).
		String endpoint = mGroupId != -1
				? Endpoints.Companion.getGroupAnnouncement(mGroupId, mAnnouncementId)
				: Endpoints.Companion.getCommunityAnnouncement(mAnnouncementId);

		Request.get(this, endpoint, null, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				mAnnouncementView.setData(Dalrador.mGson.fromJson(response, Announcement.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				// The view is left as it was and no retry is made; only the toast reports the
				// failure.
				Toast.makeText(AnnouncementDetailActivity.this, R.string.announcement_detail_activity__load_error_message, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same receiver instance registered in onCreate, so it no longer gets
		// broadcasts after the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAnnouncementDeletedReceiver);
	}
}
