/*
 * Lets the user pick a place from a server list, either places near the device or places matching
 * a typed query, and hands the picked item back to the caller as JSON. getData loads nearby places
 * once mLocation is known. Without a location it first asks for permission or a fused location
 * fix, and those paths call getData again once mLocation is set. searchLocations loads query
 * results from the same endpoint. Both share mDataset, mLocation and mPaginatorToken: renderData
 * appends each page and stores the token that onNextPage and later requests send back as "page".
 * Typing and refresh reset the token and list before fetching again.
 */
package com.dalrador.androidnative.base.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.LocationsListRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.LocationsListItemClickListener;
import com.dalrador.androidnative.base.models.responses.LocationsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Location;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class LocationSelectActivity extends RecyclerDalradorActivity {
  /**
   * Request code sent with the permission request; onRequestPermissionsResult acts only on results
   * carrying this code.
   */
  private static final int REQUEST_PERMISSION_LOCATION = 0;
  /**
   * Text shorter than this is never searched. A single character only resets the token and leaves
   * the list as it is, and only an empty field reloads nearby places.
   */
  private static final int MIN_SEARCH_LENGTH = 2;

  /**
   * The list the adapter was built with; it is cleared and appended in place, and each change is
   * followed by notifyDataSetChanged.
   */
  private ArrayList<Location.Google.Place.Data> mDataset;
  /**
   * Stays null until the fused client delivers a fix; no request is sent while it is null.
   */
  private android.location.Location mLocation;
  /**
   * Token for the next page, taken from the last response; null means the next request asks for
   * the first page.
   */
  private String mPaginatorToken;
  private EditText mLocationSelectEditText;

  private FusedLocationProviderClient mFusedLocationClient;
  private LocationCallback mLocationCallback;

  public static Intent newIntent(Context context) {
    return new Intent(context, LocationSelectActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_location_select);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar_location_select_activity));
    registerMembershipChangedListener(new Dalrador.MembershipChangedListener() {
      @Override
      public void onMembershipChanged() {

      }
    });

    mDataset = new ArrayList<>();
    mAdapter = new LocationsListRecyclerAdapter(mDataset);
    ((LocationsListRecyclerAdapter)mAdapter).setListener(new LocationsListItemClickListener() {
      @Override
      public void onItemClicked(Location.Google.Place.Data item) {
        // The caller receives RESULT_OK with the picked item serialized by the shared Gson under
        // the key "data".
        Intent intent = new Intent();
        intent.putExtra("data", Dalrador.mGson.toJson(item));

        setResult(RESULT_OK, intent);
        finish();
      }
    });

    // Each delivered fix is stored and removes this callback, so the periodic updates stop once a
    // fix has loaded data.
    mLocationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        for (android.location.Location location : locationResult.getLocations()) {
          mLocation = location;
          mFusedLocationClient.removeLocationUpdates(mLocationCallback);
          getData();
        }
      }
    };

    // The callback, the client and the views (initViews) must all exist before the getData call
    // below, because getData may start location updates and its response handler reads the search
    // field.
    mFusedLocationClient =
        LocationServices.getFusedLocationProviderClient(this);

    initViews();
    finishViewInit();

    // On a first launch mLocation is null, so this starts the permission and location path rather
    // than a network request.
    getData();
  }

  protected void initViews() {
    mRecyclerLayout = (RecyclerLayout) findViewById(R.id.location_recycler_layout);
    mRecyclerView = mRecyclerLayout.getRecyclerView();
    PreCachingLayoutManager layoutManager =
        (PreCachingLayoutManager)mRecyclerLayout.getRecyclerViewManager();
    layoutManager.setExtraLayoutSpace(0);

    // Draws a one-pixel anti-aliased divider between rows, including one after the last row.
    Paint dividerPaint = new Paint();
    dividerPaint.setStrokeWidth(1f);
    dividerPaint.setColor(getResources().getColor(R.color.neutral_50));
    dividerPaint.setAntiAlias(true);
    mRecyclerView.addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(this)
        .paint(dividerPaint)
        .showLastDivider()
        .build());

    mLocationSelectEditText = (EditText) findViewById(R.id.location_select_search_edit_text);
    mLocationSelectEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Any edit drops the token so the next request starts at page one. For example, "c" only
        // resets it, "ca" clears the list and searches, and "" clears the list and reloads nearby
        // places.
        mPaginatorToken = null;
        if (s.toString().length() >= MIN_SEARCH_LENGTH) {
          mDataset.clear();
          mAdapter.notifyDataSetChanged();
          searchLocations(s.toString());
        } else if (s.toString().length() == 0) {
          mDataset.clear();
          mAdapter.notifyDataSetChanged();
          getData();
        }
      }
    });
  }

  @Override
  protected void finishViewInit() {
    super.finishViewInit();

  }

  @Override
  protected void getData() {
    super.getData();

    // The location path calls getData again once mLocation is set, so this return does not lose
    // the load.
    if (mLocation == null) {
      checkPermissionAndGetFusedLocation();
      return;
    }

    Map<String, Object> params = new HashMap<>();
    params.put("latitude", Double.toString(mLocation.getLatitude()));
    params.put("longitude", Double.toString(mLocation.getLongitude()));

    // "page" is sent only after a response returned a token, so the first request has no page
    // parameter.
    if (mPaginatorToken != null) {
      params.put("page", mPaginatorToken);
    }

    final String endpoint = getResources().getString(R.string.search_locations);
    Request.get(
        LocationSelectActivity.this,
        endpoint,
        params,
        new CustomHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Headers headers, String response) {
            // Ignore nearby results once a search has been typed into the field
            if (mLocationSelectEditText.getText().length() < MIN_SEARCH_LENGTH) {
              LocationsResponse locationResponse = Dalrador.mGson.fromJson(response, LocationsResponse.class);
              renderData(locationResponse);
            }
          }

          @Override
          public void onFailure(int statusCode, Headers headers, String response) {
            // Failures are handed to the base class with the endpoint and a localized message.
            onGetDataFailure(
                endpoint,
                statusCode,
                response,
                getResources().getString(R.string.get_location_error));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        }
    );
  }

  private void searchLocations(String search) {
    // This calls the base class getData, not the override above, so a search never starts the
    // nearby fetch.
    super.getData();

    // Unlike getData, a search with no location does nothing and does not start a location lookup.
    if (mLocation == null) {
      return;
    }

    Map<String, Object> params = new HashMap<>();
    params.put("latitude", Double.toString(mLocation.getLatitude()));
    params.put("longitude", Double.toString(mLocation.getLongitude()));
    // The only difference from the nearby request is the "q" query parameter.
    params.put("q", search);

    if (mPaginatorToken != null) {
      params.put("page", mPaginatorToken);
    }

    final String endpoint = getResources().getString(R.string.search_locations);
    Request.get(
        LocationSelectActivity.this,
        endpoint,
        params,
        new CustomHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Headers headers, String response) {
            // Ignore results for a query that no longer matches the search field
            if (search.equals(mLocationSelectEditText.getText().toString())) {
              LocationsResponse locationResponse = Dalrador.mGson.fromJson(response, LocationsResponse.class);
              renderData(locationResponse);
            }
          }

          @Override
          public void onFailure(int statusCode, Headers headers, String response) {
            onGetDataFailure(
                endpoint,
                statusCode,
                response,
                getResources().getString(R.string.get_location_error));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        }
    );
  }

  protected void renderData(LocationsResponse locationsResponse) {
    // Results are appended, not replaced, so callers clear mDataset before a new query. An empty
    // page leaves the list as it is but still updates the pagination state.
    if (locationsResponse.data.length != 0) {
      Collections.addAll(mDataset, locationsResponse.data);
      mAdapter.notifyDataSetChanged();
    }

    // A non-null token marks more pages to come and is stored. Otherwise pagination is marked
    // ended and the stored token is left unchanged.
    if (locationsResponse.paginator != null && locationsResponse.paginator.token != null) {
      mPaginatorToken = locationsResponse.paginator.token;
      mRecyclerLayout.setPaginationEnded(false);
    } else {
      mRecyclerLayout.setPaginationEnded(true);
    }

    // Both loading indicators are cleared after every successful response, whether or not it added
    // rows.
    mRecyclerLayout.setLoadingData(false);
    mRecyclerLayout.hideLoader();
  }

  @Override
  public void onNextPage() {
    // After one second, this picks the request from the field text at that moment. For example,
    // "ca" runs a search for "ca", while "c" or "" loads the next nearby page.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mLocationSelectEditText.getText().length() >= MIN_SEARCH_LENGTH) {
          searchLocations(mLocationSelectEditText.getText().toString());
        } else {
          getData();
        }
      }
    }, 1000);
  }

  @Override
  public void refresh() {
    super.refresh();
    // Clearing the list and token here makes the reload below start again from page one.
    mDataset.clear();
    mAdapter.notifyDataSetChanged();
    mPaginatorToken = null;
    // Clearing a non-empty field lets the text watcher reload the list.
    if (mLocationSelectEditText.getText().length() != 0) {
      mLocationSelectEditText.setText("");
    } else {
      // An empty field fires no text change event, so the reload is started directly.
      getData();
    }
  }

  private void checkPermissionAndGetFusedLocation() {
    // A request is made only when neither permission is granted; either coarse or fine alone
    // allows the lookup.
    if (
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
          &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
      requestPermissionsForLocation();
    } else {
      // Asks for high-accuracy updates every 1000 ms and also reads the last known location.
      // Whichever returns a fix first sets mLocation, stops the updates and loads data.
      LocationRequest locationRequest = new LocationRequest()
          .setInterval(1000)
          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);

      mFusedLocationClient.getLastLocation()
          .addOnSuccessListener(this, new OnSuccessListener<android.location.Location>() {
            @Override
            public void onSuccess(android.location.Location location) {
              // With no cached location the result is null, and the periodic updates keep running
              // until they deliver a fix.
              if (location != null) {
                mLocation = location;
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                getData();
              }
            }
          });
    }

  }

  private void requestPermissionsForLocation() {
    // Below API level 23 no runtime request is made, so this callback never fires and no data is
    // loaded.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(
          new String[]{
              Manifest.permission.ACCESS_COARSE_LOCATION,
              Manifest.permission.ACCESS_FINE_LOCATION
          },
          REQUEST_PERMISSION_LOCATION
      );
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == REQUEST_PERMISSION_LOCATION) {
      // The array lists coarse then fine, in the order requested. Granting either one retries
      // getData, which now passes the permission check. An array with fewer than two entries falls
      // through to the dialog.
      if (grantResults.length > 1 &&
          (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
              grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
        getData();
      } else {
        DLog.w("User does not have sufficient permissions to access device location.");
        // When permission is refused, the dialog's only button opens this app's page in the system
        // settings.
        new AlertDialog.Builder(this)
            .setTitle(R.string.permission_device_location_title)
            .setMessage(R.string.permission_device_location_message)
            .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opens settings in a new task that stays out of the history and the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
              }
            })
            .create()
            .show();
      }
    }
  }
}
