/*
 * Fetches the member's club in two requests and keeps it in mSupportersClub, which both the view
 * and the leave action read. getSupportersClub asks for the current member's profile, and getGroup
 * loads that group only when the profile names a last joined group. Either path ends in
 * showSupportersClub, which stores the club (or null for none), passes it to the view and hides
 * the overlay loader. Leaving posts to the group's leave endpoint and, on success, shows the empty
 * state.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.YourSupportersClubView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Shows the member's supporters club (the last group they joined) in a YourSupportersClubView,
 * with a way to find a club when there is none and to leave the one there is.
 */
public class ManageSupportersClubActivity extends BaseDalradorActivity {

    private YourSupportersClubView mYourSupportersClubView;
    private OverlayLoader mOverlayLoader;
    /**
     * The club currently shown, or null when there is none or it has not loaded yet.
     * leaveSupportersClub does nothing while this is null.
     */
    private Group mSupportersClub;

    public static Intent newIntent(Context context) {
        return new Intent(context, ManageSupportersClubActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_supporters_club);

        Toolbar toolbar = findViewById(R.id.toolbar_manage_supporters_club_activity);
        setSupportActionBar(toolbar);

        mOverlayLoader = findViewById(R.id.manage_supporters_club_overlay_loader);
        mYourSupportersClubView = findViewById(R.id.manage_supporters_club_your_supporters_club_view);
        // Confirming the view's leave dialog is the only route into leaveSupportersClub.
        mYourSupportersClubView.setLeaveSupportersClubDialogCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                leaveSupportersClub();
            }
        });
    }

    /**
     * Reloads on every resume, so a club joined from the search screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportersClub();
    }

    private void getSupportersClub() {
        // The loader stays visible across both requests. It is hidden by showSupportersClub, or by
        // a failing request's onFailureCompletion.
        mOverlayLoader.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("view", "profile");
        Request.get(this, Endpoints.Companion.getProfile(Dalrador.getMembershipId()), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                Membership membership = Dalrador.mGson.fromJson(response, Membership.class);
                // An id that is null, zero or negative means there is no club, so the second
                // request is skipped. E.g. 42 loads group 42, while 0 shows the empty state
                // straight away.
                if (membership.lastGroupJoinedId != null && membership.lastGroupJoinedId >= 1) {
                    getGroup(membership.lastGroupJoinedId);
                } else {
                    showSupportersClub(null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(ManageSupportersClubActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    private void getGroup(int groupId) {
        Request.get(this, Endpoints.Companion.getGroupDetails(groupId), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                showSupportersClub(Dalrador.mGson.fromJson(response, Group.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // A failing group request leaves the previously shown club, and mSupportersClub,
                // unchanged.
                Toast.makeText(ManageSupportersClubActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    private void showSupportersClub(Group supportersClub) {
        mSupportersClub = supportersClub;
        mYourSupportersClubView.setSupportersClub(supportersClub);
        mOverlayLoader.hide();
    }

    private void leaveSupportersClub() {
        if (mSupportersClub == null) {
            return;
        }

        mOverlayLoader.show();
        // Uses the id of the club on screen, so leaving targets whatever the last load returned.
        Request.post(this, Endpoints.Companion.leaveGroup(mSupportersClub.id), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The club is cleared locally once the leave request succeeds, without fetching
                // the profile again.
                showSupportersClub(null);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(ManageSupportersClubActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }
}
