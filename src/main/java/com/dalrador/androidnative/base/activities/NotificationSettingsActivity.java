/*
 * Shows and edits the user's notification settings, with one flow for members and one for
 * anonymous devices (membership id -1, identified by device UUID). onCreate binds the views and
 * then getData fetches the settings; renderNotificationSettings turns the response into section
 * views, filters out keys the partner brand does not support, and sets the two master toggles. Any
 * change, from a master toggle or from a section edited in NotificationSettingsSectionActivity and
 * returned through onActivityResult, goes through updateNotificationSettings. That method posts
 * the settings collected from the section views and also hands them to the comms layer.
 * mUpdatingSettings is set while a post is in flight, so a returning section edit does not start a
 * second post.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.enums.LfcSupportedNotifications;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.PushTypes;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.NotificationSection;
import com.dalrador.androidnative.core.models.NotificationSetting;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.NotificationSectionView;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsActivity extends BaseDalradorActivity {

    private LinearLayout mNotificationViewsContainer;
    private OverlayLoader mOverlayLoader;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * True from the start of updateNotificationSettings until its success or failure-completion
     * callback; onActivityResult checks it before starting another post.
     */
    private boolean mUpdatingSettings = false;

    private TextView mToggleAllEmailLabel;
    private SwitchCompat mToggleAllEmailToggle;
    private SwitchCompat mToggleAllPushToggle;

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notification_settings_activity);
        setSupportActionBar(toolbar);
        initViews();
        getData();
    }

    private void initViews() {
        mOverlayLoader = (OverlayLoader) findViewById(R.id.notification_settings_overlay_loader);
        this.mNotificationViewsContainer = (LinearLayout) findViewById(R.id.notification_settings_view_container);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.notification_settings_coordinator_layout);
        mToggleAllEmailLabel = (TextView) findViewById(R.id.notification_settings_activity_label_all_email);
        mToggleAllEmailToggle = (SwitchCompat) findViewById(R.id.notification_settings_activity_all_email_toggle);
        mToggleAllPushToggle = (SwitchCompat) findViewById(R.id.notification_settings_activity_all_push_toggle);

        // Anonymous users get no email controls and, at first, no section list; addCustomSettings
        // may make the container visible again later.
        if (Dalrador.getMembershipId() == -1) {
            mToggleAllEmailLabel.setVisibility(View.GONE);
            mToggleAllEmailToggle.setVisibility(View.GONE);
            mNotificationViewsContainer.setVisibility(View.GONE);
        }

        // An OnClickListener only fires on user taps, so the programmatic setChecked calls in
        // renderNotificationSettings and onActivityResult do not trigger a post.
        mToggleAllEmailToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new master state is copied into every section view first, because
                // updateNotificationSettings reads its payload back from those views.
                setAllEmailSettings(mToggleAllEmailToggle.isChecked());
                updateNotificationSettings();
            }
        });

        mToggleAllPushToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllPushSettings(mToggleAllPushToggle.isChecked());
                updateNotificationSettings();
            }
        });
    }

    /**
     * Members fetch from the member endpoint with no extra params; anonymous devices use the
     * anonymous endpoint and send their UUID. The overlay loader stays up until the response is
     * rendered or the request fails.
     */
    private void getData() {
        mOverlayLoader.show();
        final String url;
        HashMap<String, Object> params = new HashMap<>();
        if (Dalrador.getMembershipId() != -1) {
            url = Endpoints.Companion.getNotificationSettings();
        } else {
            url = Endpoints.Companion.getAnonymousNotificationSettings();
            params.put("uuid", Dalrador.getDeviceUUID());
        }

        Request.get(this, url, params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        renderNotificationSettings(response);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String response) {
                        DLog.e("Could not retrieve notification settings.");
                        DLog.e(response);
                        // Rendering is still run on failure so that custom settings from the comms
                        // layer appear and the delayed loader hide runs; an empty string makes
                        // both JSON parses in renderNotificationSettings throw, leaving the
                        // toggles at their layout defaults.
                        renderNotificationSettings("");
                        // Brands where BrandUtils.isLiverpool is true get no error toast here;
                        // they only see the log output.
                        if (!BrandUtils.isLiverpool(NotificationSettingsActivity.this)) {
                            Toast.makeText(NotificationSettingsActivity.this, R.string.error_get_notification_settings, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mOverlayLoader.hide();
                    }
                }
        );

    }

    /**
     * Builds the POST body. For members it merges each NotificationSectionView's own backend map,
     * and a key repeated in a later section overwrites the earlier one. For anonymous devices it
     * sends only the master push state, as "on" when checked and an empty string otherwise.
     */
    private Map<String, Object> getNotificationSettingsForBackend() {
        Map<String, Object> notificationSettings = new HashMap<>();
        if (Dalrador.getMembershipId() != -1) {
            int numberOfChildren = mNotificationViewsContainer.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView) {
                    notificationSettings.putAll(((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).getDataForBackend());
                }
            }
        } else {
            notificationSettings.put("anonymous_notification_setting", (mToggleAllPushToggle.isChecked()) ? "on" : "");
        }
        return notificationSettings;
    }

    /**
     * Builds the model map given to the comms layer and scanned by onActivityResult. Anonymous
     * devices always get a synthetic entry from the push master toggle, with email left null.
     * Their section entries are added only when the brand supports the custom push type.
     */
    private Map<String, NotificationSetting> getNotificationSettings() {
        Map<String, NotificationSetting> notificationSettings = new HashMap<>();
        if (Dalrador.getMembershipId() != -1) {
            int numberOfChildren = mNotificationViewsContainer.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView) {
                    notificationSettings.putAll(((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).getNotificationSection().notificationSettings);
                }
            }
        } else {
            notificationSettings.put(
                    "anonymous_notification_setting",
                    new NotificationSetting(
                            Boolean.valueOf(mToggleAllPushToggle.isChecked()),
                            null,
                            "Anonymous all push notifications toggle"
                    )
            );
            // Returns early with just the anonymous entry, so section views are never read for
            // brands without custom pushes.
            if (!isSupportedByPartner(PushTypes.custom.toString())) {
                return notificationSettings;
            }
            int numberOfChildren = mNotificationViewsContainer.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView) {
                    notificationSettings.putAll(((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).getNotificationSection().notificationSettings);
                }
            }
        }
        return notificationSettings;

    }

    /**
     * The comms layer supplies extra NotificationSectionViews. They are appended after any
     * server-rendered sections, and the container is only unhidden when the list is non-empty.
     * Null entries in the list are skipped.
     */
    private void addCustomSettings() {
        if (Dalrador.getCommsLayer() != null) {
            ArrayList<NotificationSectionView> customNotificationSettings = Dalrador.getCommsLayer().getCustomNotificationSettings(this);
            if (customNotificationSettings.size() > 0) {
                mNotificationViewsContainer.setVisibility(View.VISIBLE);
            }
            for (final NotificationSectionView customSettingView : customNotificationSettings) {
                if (customSettingView != null) {
                    mNotificationViewsContainer.addView(customSettingView);
                }
            }
        }
    }

    /**
     * Expects a JSON array of section objects, each holding a "title" key plus one object per
     * setting key. Unsupported keys are removed through the iterator, so the NotificationSection
     * built from the section leaves them out. A section left with zero supported keys gets no
     * view.
     */
    private void renderNotificationSettings(String jsonString) {
        try {
            JSONArray notificationSettings = new JSONArray(jsonString);
            int sectionCount = notificationSettings.length();
            for (int i = 0; i < sectionCount; i++) {
                JSONObject section = notificationSettings.getJSONObject(i);
                Iterator<String> sectionElementsIterator = section.keys();
                int supportedNotificationSettings = 0;
                while (sectionElementsIterator.hasNext()) {
                    String sectionElement = sectionElementsIterator.next();
                    if (!sectionElement.equals("title")) {
                        // The setting is parsed before the support check, so an unsupported key
                        // must still hold valid setting JSON.
                        NotificationSetting notificationSetting = Dalrador.mGson.fromJson(section.get(sectionElement).toString(), NotificationSetting.class);
                        if (!isSupportedByPartner(sectionElement)) {
                            sectionElementsIterator.remove();
                        } else {
                            supportedNotificationSettings++;
                            // A master toggle is only ever unchecked here, never checked. Example:
                            // settings with push true, push null and push false leave all-push
                            // unchecked, while all three push true leave it at its layout default.
                            if (notificationSetting.email != null && !notificationSetting.email) {
                                mToggleAllEmailToggle.setChecked(false);
                            }
                            if (notificationSetting.push != null && !notificationSetting.push) {
                                mToggleAllPushToggle.setChecked(false);
                            }
                        }
                    }
                }
                if (supportedNotificationSettings > 0) {
                    NotificationSectionView notificationSectionView = new NotificationSectionView(this);
                    notificationSectionView.setData(new NotificationSection(section));
                    this.mNotificationViewsContainer.addView(notificationSectionView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // A body that is not an array, such as an object, falls back to reading the anonymous
            // boolean into the push master toggle.
            try {
                final JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject.has("anonymous_notification_settings")) {
                    mToggleAllPushToggle.setChecked(jsonObject.getBoolean("anonymous_notification_settings"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Custom settings are added after the server sections, and after both the success and
        // failure paths.
        if (isSupportedByPartner(PushTypes.custom.toString())) {
            addCustomSettings();
        }

        // The Handler binds to the main looper because this runs in a UI callback. The loader is
        // hidden 150 ms later, after the views just added have had a chance to lay out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOverlayLoader.hide();
            }
        }, 150);

    }

    /**
     * Picks the member or anonymous update endpoint and copies the backend map, adding the device
     * UUID for anonymous devices. On success it shows a success snackbar. The comms layer call at
     * the end runs right after the request is sent, without waiting for the server result.
     */
    private void updateNotificationSettings() {
        mUpdatingSettings = true;
        mOverlayLoader.show();
        String url;
        if (Dalrador.getMembershipId() != -1) {
            url = Endpoints.Companion.updateNotificationSettings();
        } else {
            url = Endpoints.Companion.updateAnonymousNotificationSettings();
        }
        Map<String, Object> params = new HashMap<>(getNotificationSettingsForBackend());
        if (Dalrador.getMembershipId() == -1) {
            params.put("uuid", Dalrador.getDeviceUUID());
        }
        Request.post(this, url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mUpdatingSettings = false;
                new CustomSnackbarBuilder(NotificationSettingsActivity.this, mCoordinatorLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                        .setMessage(R.string.snackbar_update_notification_settings)
                        .create()
                        .show();
                mOverlayLoader.hide();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("Could not update notification settings.");
                DLog.e(response);

                if (!BrandUtils.isLiverpool(NotificationSettingsActivity.this)) {
                    new CustomSnackbarBuilder(NotificationSettingsActivity.this, mCoordinatorLayout)
                            .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                            .setMessage(R.string.error_update_notification_settings)
                            .create()
                            .show();
                }
            }

            @Override
            protected void onFailureCompletion() {
                // The busy flag is cleared here as well as in onSuccess, so a failed post does not
                // block later section edits from posting.
                mUpdatingSettings = false;
                mOverlayLoader.hide();
            }
        });
        if (Dalrador.getCommsLayer() != null) {
            Dalrador.getCommsLayer().setNotificationSettings(this, getNotificationSettings());
        }
    }

    private void setAllEmailSettings(boolean bool) {
        int numberOfChildren = mNotificationViewsContainer.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView) {
                ((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).setAllEmail(bool);
            }
        }
    }

    private void setAllPushSettings(boolean bool) {
        int numberOfChildren = mNotificationViewsContainer.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView) {
                ((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).setAllPush(bool);
            }
        }
    }

    private boolean isSupportedByPartner(String key) {
        if (BrandUtils.isLiverpool(this)) {
            return LfcSupportedNotifications.isNotificationSupported(key);
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && RequestCodes.fromInt(requestCode) == RequestCodes.EDIT_NOTIFICATION_SETTINGS
                && data != null) {
            NotificationSection updatedNotificationSection = Dalrador.mGson.fromJson(data.getStringExtra("data"), NotificationSection.class);
            int numberOfChildren = mNotificationViewsContainer.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                if (mNotificationViewsContainer.getChildAt(i) instanceof NotificationSectionView
                        && ((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).getNotificationSection().title.equals(updatedNotificationSection.title)) {
                    // The post runs only when the section actually changed; an unchanged return
                    // just logs.
                    if (!((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).getNotificationSection().equals(updatedNotificationSection)) {
                        ((NotificationSectionView) mNotificationViewsContainer.getChildAt(i)).setData(updatedNotificationSection);
                        if (!mUpdatingSettings) {
                            mUpdatingSettings = true;
                            updateNotificationSettings();
                        }
                        // The master toggles are recomputed from every setting for members. A
                        // single explicit false turns a toggle off, and null values are ignored.
                        // Example: push values true, null and false give all-push unchecked, while
                        // true and null give all-push checked.
                        if (Dalrador.getMembershipId() != -1) {
                            boolean hasPushEnabledSettings = true;
                            boolean hasEmailEnabledSettings = true;
                            for (Map.Entry<String, NotificationSetting> notificationsSetting : getNotificationSettings().entrySet()) {
                                if (notificationsSetting.getValue().push != null && !notificationsSetting.getValue().push) {
                                    hasPushEnabledSettings = false;
                                }
                                if (notificationsSetting.getValue().email != null && !notificationsSetting.getValue().email) {
                                    hasEmailEnabledSettings = false;
                                }
                            }
                            mToggleAllPushToggle.setChecked(hasPushEnabledSettings);
                            mToggleAllEmailToggle.setChecked(hasEmailEnabledSettings);
                        }
                    } else {
                        DLog.d("Notification Settings are the same");
                    }
                    break;
                }
            }
        }
    }
}
