/*
 * One row of the community switcher: it shows a membership's community name and location, and
 * switches the app to that community when tapped. initView inflates the layout, sets the click
 * handler and subscribes the text views to a CommunityViewViewModel. setData stores the membership
 * for the click handler and passes it to the view model, which then updates the observed text. A
 * tap fetches the community's profile, makes it the current membership, and restarts the home
 * activity.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;

import okhttp3.Headers;

public class CommunityView extends FrameLayout {

  private TextView mDisplayNameText;
  private TextView mLocationText;

  private CommunityViewViewModel mViewModel;

  /**
   * Set only by setData; a tap before setData does nothing.
   */
  private DalradorMembership mAccountMembership;

  public CommunityView(Context context) {
    super(context);
    // All three constructors finish with the same initView, so a view built from XML or in code is
    // set up the same way.
    initView();
  }

  public CommunityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public CommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflates the row layout into this FrameLayout as its child, so the findViewById calls below
    // look inside it.
    inflate(getContext(), R.layout.community_view, this);

    mDisplayNameText = findViewById(R.id.community_view_display_name_text);
    mLocationText = findViewById(R.id.community_view_location_text);

    setBackground(ResourcesCompat.getDrawable(getResources(),
        R.drawable.list_view_white_row_background_selector, null));

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mAccountMembership != null) {
          String url;

          // The profile URL is built from the tapped membership's community id.
          url = Endpoints.Companion.getProfile(mAccountMembership.getCommunityId());

          Request.get(getContext(), url, null,
              new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString) {
                  DalradorMembership membership;

                  membership = Dalrador.mGson.fromJson(responseString, DalradorMembership.class);
                  // A body that parses to null is treated as an error: it is logged with the raw
                  // response and a toast is shown, and the membership is left unchanged.
                  if (membership != null) {
                    // on success set new membership
                    Dalrador.setMembership(membership);

                    // and restart home base activity
                    Dalrador.restartHomeActivityForMembershipChange();
                  } else {
                    DLog.e("There was an error applying the profile data.");
                    DLog.e(responseString);
                    Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT)
                        .show();
                  }
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String responseString) {
                  DLog.e("There was an error retrieving the profile data.");
                  DLog.e(responseString);
                  Toast.makeText(getContext(), R.string.common__generic_error, Toast.LENGTH_SHORT)
                      .show();
                }

                // Intentionally empty; onFailure has already logged the error and shown a toast.
                @Override
                protected void onFailureCompletion() {

                }
              });
        }
      }
    });

    // A plain instance owned by this view, created directly rather than taken from a
    // ViewModelProvider.
    mViewModel = new CommunityViewViewModel();
    AppCompatActivity activity;

    // The observers need a lifecycle owner; if no AppCompatActivity is found, none are registered
    // and the text views never update from setData.
    activity = ContextUtils.findAppCompatActivity(getContext());

    if (activity != null) {
      mViewModel.getDisplayName().observe(activity, new Observer<String>() {
        @Override
        public void onChanged(String text) {
          mDisplayNameText.setText(text);
        }
      });

      mViewModel.getLocation().observe(activity, new Observer<String>() {
        @Override
        public void onChanged(String text) {
          mLocationText.setText(text);
        }
      });

      mViewModel.getLocationVisibility().observe(activity, new Observer<Integer>() {
        @Override
        public void onChanged(Integer visibility) {
          mLocationText.setVisibility(visibility);
        }
      });
    }
  }

  public void setData(DalradorMembership membership) {
    mAccountMembership = membership;
    mViewModel.setData(membership);
  }
}
