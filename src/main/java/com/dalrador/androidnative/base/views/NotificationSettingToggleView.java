/*
 * Presents one notification setting as a header, a sub-header, a title and separate push and email
 * switches, with all displayed state held in a NotificationSettingToggleViewModel. initView
 * inflates the layout, creates the view model, and registers observers that copy each LiveData
 * value onto the matching widget, using the hosting AppCompatActivity as lifecycle owner. When the
 * user flips a switch, data flows the other way: the checked listener writes the new state into
 * the view model and then notifies the optional OnToggleChangeListener. Public setters and setData
 * only write to the view model, so the widgets change through the observers, and
 * getNotificationSetting reads the result back from the view model.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.NotificationSettingToggleViewModel;
import com.dalrador.androidnative.core.models.NotificationSetting;
import com.dalrador.androidnative.core.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationSettingToggleView extends RelativeLayout {

    /**
     * Created by this view in initView, so each view instance holds its own separate state.
     */
    private NotificationSettingToggleViewModel mViewModel;

    private TextView mHeaderText, mSubHeaderText, mTitleText;
    private FrameLayout mPushToggleContainer, mEmailToggleContainer;
    private SwitchCompat mPushToggle, mEmailToggle;

    /**
     * Optional. It stays null until setOnToggleListener is called, and both switch callbacks check
     * it before use.
     */
    private OnToggleChangeListener mOnToggleListener;

    public interface OnToggleChangeListener {
        void onPushToggleChanged(boolean enabled);
        void onEmailToggleChanged(boolean enabled);
    }

    public NotificationSettingToggleView(Context context) {
        super(context);
        initView();
    }

    public NotificationSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationSettingToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.notification_setting_toggle_view, this);

        mHeaderText = findViewById(R.id.notification_setting_toggle_header_text);
        mSubHeaderText = findViewById(R.id.notification_setting_toggle_sub_header_text);
        mTitleText = findViewById(R.id.notification_setting_toggle_title_text);
        mPushToggleContainer = findViewById(R.id.notification_setting_toggle_header_push_container);
        mPushToggle = findViewById(R.id.notification_setting_toggle_push_toggle);
        mEmailToggleContainer = findViewById(R.id.notification_setting_toggle_header_email_container);
        mEmailToggle = findViewById(R.id.notification_setting_toggle_email_toggle);

        mViewModel = new NotificationSettingToggleViewModel();

        // Observers need a lifecycle owner. When the context does not lead to an
        // AppCompatActivity, none are registered, and view model updates, including those from
        // setData and the public setters, never reach the widgets.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        if (activity != null) {
            mViewModel.getHeaderText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mHeaderText.setText(text);
                }
            });

            mViewModel.getSubHeaderText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mSubHeaderText.setText(text);
                }
            });

            // One visibility value drives both header lines, so they always show or hide together.
            mViewModel.getHeaderVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mHeaderText.setVisibility(visibility);
                    mSubHeaderText.setVisibility(visibility);
                }
            });

            mViewModel.getTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mTitleText.setText(text);
                }
            });

            mViewModel.getTitleVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mTitleText.setVisibility(visibility);
                }
            });

            mViewModel.getPushToggleState().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean checked) {
                    mPushToggle.setChecked(checked);
                }
            });

            mViewModel.getPushToggleVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPushToggle.setVisibility(visibility);
                }
            });

            mViewModel.getPushToggleContainerVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mPushToggleContainer.setVisibility(visibility);
                }
            });

            mViewModel.getEmailToggleState().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean checked) {
                    mEmailToggle.setChecked(checked);
                }
            });

            mViewModel.getEmailToggleVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mEmailToggle.setVisibility(visibility);
                }
            });

            mViewModel.getEmailToggleContainerVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mEmailToggleContainer.setVisibility(visibility);
                }
            });

            // Lets the view model show or hide this whole view, not only its children.
            mViewModel.getViewVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    NotificationSettingToggleView.this.setVisibility(visibility);
                }
            });


        }

        // Registered whether or not an activity was found, so user changes still reach the view
        // model and the external listener even when no observers exist.
        mPushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the value first and then notifies, so the external listener runs after
                // the view model already holds the new value.
                mViewModel.setPushToggleState(isChecked);
                if (mOnToggleListener != null) {
                    mOnToggleListener.onPushToggleChanged(isChecked);
                }
            }
        });

        mEmailToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mViewModel.setEmailToggleState(isChecked);
                if (mOnToggleListener != null) {
                    mOnToggleListener.onEmailToggleChanged(isChecked);
                }
            }
        });
    }

    /**
     * Forwards to the view model. The widgets update only through the observers registered in
     * initView.
     */
    public void setData(String key, NotificationSetting notificationSetting) {
        mViewModel.setData(key, notificationSetting);
    }

    public void setOnToggleListener(OnToggleChangeListener listener) {
        mOnToggleListener = listener;
    }

    /**
     * The programmatic setters write to the view model alone and never call setChecked or
     * setVisibility themselves. They show on screen only once an observer delivers the new value.
     */
    public void setPushToggleState(boolean isChecked) {
        mViewModel.setPushToggleState(isChecked);
    }

    public void setPushToggleContainerVisibility(Integer visibility) {
        mViewModel.setPushToggleContainerVisibility(visibility);
    }

    public void setEmailToggleState(boolean isChecked) {
        mViewModel.setEmailToggleState(isChecked);
    }

    public void setEmailToggleContainerVisibility(Integer visibility) {
        mViewModel.setEmailToggleContainerVisibility(visibility);
    }

    /**
     * Builds a new one-entry map on each call from the view model's key and setting. The result
     * reflects the view model's state rather than reading the widgets directly.
     */
    public Map<String, NotificationSetting> getNotificationSetting() {
        Map<String, NotificationSetting> settingMap = new HashMap<>();
        settingMap.put(mViewModel.getKey(), mViewModel.getNotificationSetting());
        return settingMap;

    }
}
