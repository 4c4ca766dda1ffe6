/*
 * Shows support contacts for the app's community, taken from the first community in a support-info
 * response fetched with the app id. onCreate reads the launch flag that picks between the header
 * and message texts, wires the click handlers, and then starts the request under an overlay
 * loader. On success the email and phone rows are filled in or hidden. The screen closes with a
 * toast when neither contact value exists, and it also closes after any failed request. The click
 * handlers read mEmailAddress and mPhoneNumber when clicked, so they use whatever values setData
 * stored last.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;

import okhttp3.Headers;

public class SupportActivity extends BaseDalradorActivity {

    /**
     * The extra's key is "open_registration", but its value decides whether the
     * registration-disabled texts are shown.
     */
    private static final String KEY_SHOW_REGISTRATION_DISABLED_TEXT = "open_registration";
    private boolean mShowRegistrationDisabledText = false;
    private TextView mForgotPasswordText;
    private TextView mRequestMembershipHeaderText;
    private TextView mRequestMembershipExplanationText;
    private TextView mCommunityNameHeaderText;
    private TextView mSupportEmailAddressText;
    private LinearLayout mSupportEmailView;
    private TextView mSupportPhoneNumberText;
    private LinearLayout mSupportPhoneNumberView;
    private OverlayLoader mOverlayLoader;
    /**
     * These stay empty until setData stores values, so a tap before then sends an empty address or
     * number.
     */
    private String mPhoneNumber = "";
    private String mEmailAddress = "";

    public static Intent newIntent(Context context, boolean showRegistrationDisabledText) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra(KEY_SHOW_REGISTRATION_DISABLED_TEXT, showRegistrationDisabledText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_support_activity));
        mShowRegistrationDisabledText = getIntent().getBooleanExtra(KEY_SHOW_REGISTRATION_DISABLED_TEXT, false);
        initViews();
        getData();
    }

    private void initViews() {
        mRequestMembershipHeaderText = findViewById(R.id.support_request_membership_header_text);
        mRequestMembershipExplanationText = findViewById(R.id.support_request_membership_description_text);

        // When true, the screen explains that open registration is unavailable. Otherwise it shows
        // the generic support header and message.
        if (mShowRegistrationDisabledText) {
            mRequestMembershipHeaderText.setText(getResources().getString(R.string.support_request_membership_header));
            mRequestMembershipExplanationText.setText(getResources().getString(
                R.string.support_request_membership_open_registration_disabled_message));
        } else {
            mRequestMembershipHeaderText.setText(getResources().getString(R.string.support_generic_header));
            mRequestMembershipExplanationText.setText(getResources().getString(R.string.support_generic_message));
        }

        mCommunityNameHeaderText = findViewById(R.id.support_community_name_header);

        // One listener serves both the address text and its row container, so a tap on either one
        // opens an email chooser addressed to the current address.
        View.OnClickListener supportEmailListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {mEmailAddress});
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        };

        mSupportEmailAddressText = findViewById(R.id.support_email_address_text);
        mSupportEmailAddressText.setOnClickListener(supportEmailListener);

        mSupportEmailView = findViewById(R.id.support_email_address_container);
        mSupportEmailView.setOnClickListener(supportEmailListener);

        View.OnClickListener supportPhoneNumberListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer with the number and places no call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mPhoneNumber));
                startActivity(callIntent);
            }
        };

        mSupportPhoneNumberText = findViewById(R.id.support_phone_number_text);
        mSupportPhoneNumberView = findViewById(R.id.support_phone_number_container);
        mSupportPhoneNumberText.setOnClickListener(supportPhoneNumberListener);
        mSupportPhoneNumberView.setOnClickListener(supportPhoneNumberListener);

        mForgotPasswordText =  findViewById(R.id.support_forgot_password_text);
        mForgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.forgot_password_url)));
                startActivity(forgotPasswordIntent);
            }
        });

        mOverlayLoader = findViewById(R.id.support_overlay_loader);
    }

    private void getData() {
        mOverlayLoader.show();
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("app_id", ModuleUtils.getAppId(this));
        Request.get(this, Endpoints.Companion.getSupportInfo(), requestParams, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String rawJsonResponse) {
                // A null or empty body skips setData entirely, so the screen keeps its defaults
                // and stays open.
                if (rawJsonResponse != null && !rawJsonResponse.isEmpty()) {
                    Community[] communities = Dalrador.mGson.fromJson(rawJsonResponse, Community[].class);
                    setData(communities);
                }
                // The loader is hidden only on success. The failure path finishes the activity
                // instead.
                mOverlayLoader.hide();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String rawJsonResponse) {
                DLog.e("onFailure for getSupportInfo: " + rawJsonResponse);
                Toast.makeText(SupportActivity.this, R.string.get_support_info_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> customParams = new HashMap<>();
                customParams.put("server_error", rawJsonResponse);
                // The raw failure body goes into the report together with a fixed message.
                RavenUtils.reportError(new Exception("There was an error getting the support info"), customParams);
            }

            @Override
            protected void onFailureCompletion() {
                // The support screen closes after any failed request.
                finish();
            }
        });
    }

    private void setData(Community[] communities) {
        // Only the first community is used, and any others are ignored.
        if (communities.length > 0 && communities[0] != null) {
            Community community = communities[0];
            mCommunityNameHeaderText.setText(communities[0].name);
            // Each contact row shows only when its value is non-empty and is hidden otherwise. For
            // example, an empty email with a phone number hides the email row and shows the phone
            // number.
            if (community.support != null) {
                if (community.support.email != null && !community.support.email.isEmpty()) {
                    mEmailAddress = community.support.email;
                    mSupportEmailAddressText.setText(community.support.email);
                } else {
                    mSupportEmailView.setVisibility(View.GONE);
                }

                if (community.support.phoneNumber != null && !community.support.phoneNumber.isEmpty()) {
                    mPhoneNumber = community.support.phoneNumber;
                    mSupportPhoneNumberText.setText(community.support.phoneNumber);
                } else {
                    mSupportPhoneNumberView.setVisibility(View.GONE);
                }
            }
        }


        // The screen closes with a toast when there is no community, no support object, or neither
        // an email nor a phone number. One non-empty contact keeps the screen open.
        if (communities.length == 0 || communities[0] == null || communities[0].support == null ||
            ((communities[0].support.email == null || communities[0].support.email.isEmpty())
                && (communities[0].support.phoneNumber == null || communities[0].support.phoneNumber.isEmpty()))) {
            Toast.makeText(SupportActivity.this,
                R.string.support_no_support_info_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
