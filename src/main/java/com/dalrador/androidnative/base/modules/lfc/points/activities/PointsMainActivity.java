package com.dalrador.androidnative.base.modules.lfc.points.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.fragments.PointsMainFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.RavenUtils;

public class PointsMainActivity extends BaseDalradorActivity {


    public static final String TAG = "PointsMainActivity";

    /**
     * Used for when we made the activity with the membership gotten from the Dalrador singleton.
     */
    public static Intent newIntent(Context mParentActivity) {
        Intent i = new Intent(mParentActivity, PointsMainActivity.class);
        // The membership is serialized to JSON under "data" so onCreate can rebuild it with the
        // same Gson instance instead of reading the singleton again.
        i.putExtra("data", Dalrador.mGson.toJson(Dalrador.getMembership().membership));
        return i;
    }

    protected int mMembershipId = -1;
    private Membership mMembership = null;


    protected PointsMainFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lfc_activity_points_main);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.points_main_activity_toolbar);
        setSupportActionBar(toolbar);

        // .. Get the membership from the data dictionary
        String data = getIntent().getStringExtra("data");
        // A "data" extra takes priority; without it the membership falls back to whatever the
        // Dalrador singleton holds at creation time.
        if (data != null) {
            mMembership = Dalrador.mGson.fromJson(data, Membership.class);
        } else {
            mMembership = Dalrador.getMembership().membership;
        }

        // When the Membership && Membership ID == -1, we have an issue and need to shutdown.
        if (mMembership == null && mMembershipId == -1) {
            RavenUtils.reportError(new Exception("Membership && membershipId not provided"), null);
            Toast.makeText(this, "Error. Please try again later.", Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate, so the fragment below is still created and
            // added with a null membership.
            finish();
        }

        FragmentManager fm = getSupportFragmentManager();
        mFragment = (PointsMainFragment) fm.findFragmentByTag(TAG + PointsMainFragment.TAG);
        if (mFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            mFragment = PointsMainFragment.newInstance(mMembership);
            // The tag combines both TAG values so the fragment can be found later by name through the
            // fragment manager.
            ft.add(R.id.points_main_activity_fragment_relative_layout, mFragment, TAG + PointsMainFragment.TAG);
            ft.commit();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returning true claims the up navigation as handled without finishing or navigating
        // anywhere.
        return true;
    }
}
