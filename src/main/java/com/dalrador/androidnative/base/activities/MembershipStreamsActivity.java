/*
 * Hosts the layout's MembershipStreamsFragment for one member's streams. onCreate reads the member
 * id from the intent, hands it to the fragment with setMembershipId, and posts initialize to run
 * 100 ms later on a Handler of the current thread, so the id is always set before the list is
 * populated. Nothing is set up when the layout has no such fragment.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.MembershipStreamsFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;

/**
 * Activity to show a member's streams
 */
public class MembershipStreamsActivity extends BaseDalradorActivity {

    private static final String KEY_MEMBER_ID = "member";

    /**
     * onCreate reads the id back under KEY_MEMBER_ID.
     */
    public static Intent newIntent(Context context, int memberId) {
        Intent intent = new Intent(context, MembershipStreamsActivity.class);
        intent.putExtra(KEY_MEMBER_ID, memberId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_streams);

        //Set up toolbar
        Toolbar tb = findViewById(R.id.toolbar_membership_streams);
        setSupportActionBar(tb);

        // -1 is passed on when the intent carries no member extra.
        int membershipId = -1;
        if (getIntent().hasExtra(KEY_MEMBER_ID)) {
            membershipId = getIntent().getIntExtra(KEY_MEMBER_ID, -1);
        }

        FragmentManager fm = getSupportFragmentManager();
        final MembershipStreamsFragment fragment = (MembershipStreamsFragment) fm.findFragmentById(R.id.membership_streams_fragment);

        // Both the id and the delayed initialize are skipped when no fragment with this id is
        // found.
        if (fragment != null) {
            fragment.setMembershipId(membershipId);

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Populate the streams list
                    fragment.initialize();
                }
            }, 100);
        }
    }
}
