/*
 * Shows a location's name and address. When the screen is started with a Checkin, the location's
 * JSON travels in the intent and is drawn at once in onCreate. In every case getData then fetches
 * getLocationDetails for the "id" extra and redraws with the result, so fetched values overwrite
 * the ones passed in. A failed fetch shows a toast and leaves whatever was already drawn.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.models.Location;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import okhttp3.Headers;

/**
 * The place of a check-in. Its callers (a check-in row, a post, a notification) pass the
 * location's id as "id", so the place's details are fetched by that id.
 */
public class CheckinDetailActivity extends BaseDalradorActivity {

	/**
	 * Holds the location's id, not the check-in's.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_GROUP_ID = "group_id";
	private static final String KEY_DATA = "data";

	private TextView mLocationNameText;
	private TextView mLocationAddressText;

	private int mLocationId;

	/**
	 * The check-in's place is shown at once, before its details arrive.
	 */
	public static Intent newIntent(Context context, Checkin checkin) {
		Intent intent = new Intent(context, CheckinDetailActivity.class);
		// A null check-in, or one without a location, gives an intent with no extras, so
		// mLocationId stays -1.
		if (checkin != null && checkin.location != null) {
			intent.putExtra(KEY_ID, checkin.location.id);
			intent.putExtra(KEY_DATA, Dalrador.mGson.toJson(checkin.location));
		}
		return intent;
	}

	public static Intent newIntent(Context context, int locationId, int groupId) {
		Intent intent = new Intent(context, CheckinDetailActivity.class);
		intent.putExtra(KEY_ID, locationId);
		intent.putExtra(KEY_GROUP_ID, groupId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_detail);

		Toolbar toolbar = findViewById(R.id.toolbar_checkin_detail_activity);
		setSupportActionBar(toolbar);

		mLocationNameText = findViewById(R.id.checkin_detail_location_name_text);
		mLocationAddressText = findViewById(R.id.checkin_detail_location_address_text);

		// -1 when no "id" extra was given.
		mLocationId = getIntent().getIntExtra(KEY_ID, -1);
		if (getIntent().hasExtra(KEY_DATA)) {
			// Drawn before the request so the screen is not blank while the request runs.
			setData(Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_DATA), Location.class));
		}

		getData();
	}

	private void getData() {
		Request.get(this, Endpoints.Companion.getLocationDetails(mLocationId), null, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				setData(Dalrador.mGson.fromJson(response, Location.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				Toast.makeText(CheckinDetailActivity.this, R.string.get_location_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFailureCompletion() {
			}
		});
	}

	/**
	 * A missing name or address hides its line.
	 */
	private void setData(Location location) {
		String name = location.getLocationName();
		mLocationNameText.setText(name);
		// GONE collapses the line so a missing name takes no space; the address line below follows
		// the same rule.
		mLocationNameText.setVisibility(name != null ? View.VISIBLE : View.GONE);

		String address = location.getLocationAddress();
		mLocationAddressText.setText(address);
		mLocationAddressText.setVisibility(address != null ? View.VISIBLE : View.GONE);
	}
}
