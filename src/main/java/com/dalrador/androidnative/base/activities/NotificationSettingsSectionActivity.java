/*
 * Edits the settings of one notification section, passed in as Gson JSON under the "data" extra.
 * Each setting gets a NotificationSettingToggleView row. The push and email columns, and the
 * shared header, are shown or hidden based on which channels the section's settings define.
 * Leaving by back or the home button returns RESULT_OK with a new section built from the rows
 * under the original title. NotificationSettingsActivity uses that title to find and replace its
 * matching section.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.views.NotificationSettingToggleView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.NotificationSection;
import com.dalrador.androidnative.core.models.NotificationSetting;

import java.util.HashMap;
import java.util.Map;

public class NotificationSettingsSectionActivity extends BaseDalradorActivity {

    private NotificationSection mNotificationSection;
    private LinearLayout mNotificationsContainer;
    private LinearLayout mHeaderContainer;
    private FrameLayout mHeaderPushContainer;
    private FrameLayout mHeaderEmailContainer;

    /**
     * The section goes through Gson JSON in the "data" extra, and onCreate reads it back with the
     * same key.
     */
    public static Intent newIntent(Context context, NotificationSection notificationSection) {
        final Intent intent = new Intent(context, NotificationSettingsSectionActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(notificationSection));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_settings_section);

        mHeaderContainer = (LinearLayout) findViewById(R.id.notification_settings_section_header_container);
        mHeaderPushContainer = (FrameLayout) findViewById(R.id.notification_settings_section_header_push_container);
        mHeaderEmailContainer = (FrameLayout) findViewById(R.id.notification_settings_section_header_email_container);

        mNotificationsContainer = (LinearLayout) findViewById(R.id.notification_settings_section_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notification_settings_section);
        // Without the extra no rows are rendered and mNotificationSection stays null.
        if (getIntent().hasExtra("data")) {
            mNotificationSection = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), NotificationSection.class);
            toolbar.setTitle(mNotificationSection.title);
            renderNotificationSettingToggles();
        }
        setSupportActionBar(toolbar);
    }

    /**
     * A column is visible when at least one setting has a non-null value for that channel. The
     * header appears only when both columns do. Example: settings a (push true, email null) and b
     * (push false, email null) show the push column and hide the email column and the header.
     */
    private void renderNotificationSettingToggles() {
        boolean pushTestCaseReached = false;
        boolean emailTestCaseReached = false;
        for (Map.Entry<String, NotificationSetting> notificationSettingEntry : mNotificationSection.notificationSettings.entrySet()) {
            NotificationSetting notificationSetting = notificationSettingEntry.getValue();
            if (notificationSetting.push != null) {
                pushTestCaseReached = true;
            }
            if (notificationSetting.email != null) {
                emailTestCaseReached = true;
            }
            addNotificationSetting(notificationSettingEntry.getKey(), notificationSetting);
        }
        setHeaderVisibility((pushTestCaseReached && emailTestCaseReached) ? View.VISIBLE : View.GONE);
        setPushColVisibility(pushTestCaseReached ? View.VISIBLE : View.GONE);
        setEmailColVisibility(emailTestCaseReached ? View.VISIBLE : View.GONE);
    }

    private void addNotificationSetting(String identifier, NotificationSetting notificationSetting) {
        NotificationSettingToggleView notificationSettingToggleView = new NotificationSettingToggleView(this);
        notificationSettingToggleView.setData(identifier, notificationSetting);
        mNotificationsContainer.addView(notificationSettingToggleView);
    }

    /**
     * Merges each row's map into one; a key repeated in a later row overwrites the earlier one.
     */
    private Map<String, Object> getNotificationSettings() {
        Map<String, Object> notificationSettings = new HashMap<>();
        int numberOfChildren = mNotificationsContainer.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            if (mNotificationsContainer.getChildAt(i) instanceof NotificationSettingToggleView) {
                notificationSettings.putAll(((NotificationSettingToggleView) mNotificationsContainer.getChildAt(i)).getNotificationSetting());
            }
        }
        return notificationSettings;
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        NotificationSection notificationSection = new NotificationSection(getNotificationSettings(), mNotificationSection.title);
        intent.putExtra("data", Dalrador.mGson.toJson(notificationSection));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same path as back, so edits are returned either way.
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setHeaderVisibility(Integer visibility) {
        mHeaderContainer.setVisibility(visibility);
        mHeaderPushContainer.setVisibility(visibility);
        mHeaderEmailContainer.setVisibility(visibility);
    }

    private void setPushColVisibility(Integer visibility) {
        int numberOfChildren = mNotificationsContainer.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            if (mNotificationsContainer.getChildAt(i) instanceof NotificationSettingToggleView) {
                ((NotificationSettingToggleView) mNotificationsContainer.getChildAt(i)).setPushToggleContainerVisibility(visibility);
            }
        }
    }

    private void setEmailColVisibility(Integer visibility) {
        int numberOfChildren = mNotificationsContainer.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            if (mNotificationsContainer.getChildAt(i) instanceof NotificationSettingToggleView) {
                ((NotificationSettingToggleView) mNotificationsContainer.getChildAt(i)).setEmailToggleContainerVisibility(visibility);
            }
        }
    }
}
