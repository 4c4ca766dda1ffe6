package com.dalrador.androidnative.base.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;

/**
 * Shown in place of content when the acting membership must upgrade its subscription; callers
 * start it by its class name, without extras.
 */
public class SubscriptionRequiredActivity extends BaseDalradorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_required);

        Toolbar toolbar = findViewById(R.id.toolbar_subscription_required_activity);
        setSupportActionBar(toolbar);
    }
}
