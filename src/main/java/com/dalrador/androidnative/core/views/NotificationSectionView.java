/*
 * Row view that shows one notification section's title and, when tapped, opens that section's
 * settings screen for a result from the hosting AppCompatActivity. setData must be called before a
 * tap, getDataForBackend or either setAll method, since all of them read the stored section.
 * getDataForBackend turns the section's non-custom settings into form-style flags ready to send.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.NotificationSection;
import com.dalrador.androidnative.core.models.NotificationSetting;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.NavUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationSectionView extends RelativeLayout {

    private TextView mLabel;

    private NotificationSection mNotificationSection;

    public NotificationSectionView(Context context) {
        super(context);
        initView();
    }

    public NotificationSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.notification_section_view, this);
        mLabel = findViewById(R.id.notification_section_label);

        // When no AppCompatActivity can be found from the context the tap does nothing; otherwise
        // the result comes back to that activity under the EDIT_NOTIFICATION_SETTINGS request
        // code.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                if (activity != null) {
                    activity.startActivityForResult(
                            NavUtils.Base.getNotificationSettingsSectionActivityIntent(getContext(), mNotificationSection),
                            RequestCodes.EDIT_NOTIFICATION_SETTINGS.getCode()
                    );
                }
            }
        });
    }

    /**
     * Stores the reference to the section rather than a copy, so getNotificationSection returns
     * the same object the caller passed in.
     */
    public void setData(NotificationSection notificationSection) {
        mNotificationSection = notificationSection;
        mLabel.setText(mNotificationSection.title);
    }

    public NotificationSection getNotificationSection() {
        return mNotificationSection;
    }

    /**
     * Only enabled channels produce keys; false or null flags and custom settings are left out
     * entirely. For example, an entry keyed "likes" with email true and push false gives just
     * {"email_on_likes": "on"}.
     */
    public Map<String, Object> getDataForBackend() {
        Map<String, Object> data = new HashMap<>();

        for (Map.Entry<String, NotificationSetting> entry : mNotificationSection.notificationSettings.entrySet()) {
            if (!entry.getValue().isCustom()) {
                if (entry.getValue().email != null && entry.getValue().email) {
                    data.put("email_on_" + entry.getKey(), "on");
                }
                if (entry.getValue().push != null && entry.getValue().push) {
                    data.put("push_on_" + entry.getKey(), "on");
                }
            }
        }

        return data;
    }

    /**
     * Delegates to the stored section and throws NullPointerException if setData was never called.
     */
    public void setAllPush(boolean push) {
        mNotificationSection.setAllPush(push);
    }

    public void setAllEmail(boolean email) {
        mNotificationSection.setAllEmail(email);
    }
}
