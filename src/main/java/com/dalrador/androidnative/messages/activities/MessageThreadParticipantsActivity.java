/*
 * Lists the members of a message thread, passed in as a JSON array of memberships, as rows in a
 * vertical container; tapping a row opens that member's profile. onCreate decodes the extra, finds
 * the container and then builds every row once.
 */
package com.dalrador.androidnative.messages.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.messages.R;

import java.util.ArrayList;
import java.util.Collections;

public class MessageThreadParticipantsActivity extends BaseDalradorActivity {
    private LinearLayout mMembershipViewContainer;
    private ArrayList<Membership> mMemberships;

    /**
     * Memberships travel as a JSON array string under "data" and are decoded back to Membership[]
     * in onCreate.
     */
    public static Intent newIntent(Context context, Membership[] memberships) {
        Intent intent = new Intent(context, MessageThreadParticipantsActivity.class);

        intent.putExtra("data", Dalrador.mGson.toJson(memberships));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_thread_participants);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_message_thread_participants_activity));

        mMemberships = new ArrayList<>();
        if (getIntent().hasExtra("data")) {
            // Without the extra the list stays empty and renderData draws nothing.
            Collections.addAll(mMemberships, Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership[].class));
        }

        initViews();
        renderData();
    }

    private void initViews() {
        mMembershipViewContainer = (LinearLayout) findViewById(R.id.message_thread_participants_container);
    }

    private void renderData() {
        if (mMemberships == null || mMemberships.size() <= 0) {
            return;
        }

        // Clears old rows first so a second call rebuilds the list rather than appending
        // duplicates.
        mMembershipViewContainer.removeAllViews();
        for(final Membership membership : mMemberships) {
            DirectoryRowView membershipRowView = new DirectoryRowView(this);
            membershipRowView.setData(membership);
            // The listener captures this row's membership, which the loop variable being final
            // allows.
            membershipRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandUtils.openProfile(v.getContext(), membership);
                }
            });

            mMembershipViewContainer.addView(membershipRowView);
        }
    }
}
