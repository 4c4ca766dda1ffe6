/*
 * Displays one device as a clickable row with a type icon, a name and a "more" icon. setData
 * accepts any object but renders only Device instances. It chooses the icon from the device type
 * and hides the more icon on the row for this device. Row taps and more-icon taps both go to a
 * single ClickListener, which can be set or replaced at any time because the listeners read the
 * field at click time. Fields and render methods are protected, so subclasses can change how each
 * part is drawn.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Device;
import com.dalrador.androidnative.core.util.DLog;

public class DeviceRowView extends ConstraintLayout {
    public static final String TAG = "DeviceRowView";

    protected ClickListener mClickListener;

    protected AppCompatImageView mDeviceIcon;
    protected AppCompatTextView mDeviceName;
    protected AppCompatImageView mMoreIcon;

    public DeviceRowView(@NonNull Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public DeviceRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public DeviceRowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Public hook that only delegates to initView. The attribute set and default style are passed
     * along but not read here.
     */
    public void initAttrs(Context context, AttributeSet attrSet, int attrDefault) {
        initView(context, attrSet, attrDefault);
    }

    public void initView(Context context, AttributeSet attrSet, int attrDefault) {
        inflate(getContext(), R.layout.view_device_row, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DLog.d(TAG, "onClick: row");

                if (mClickListener != null) {
                    DLog.d(TAG, "onClick: mClickListener non null");
                    mClickListener.onRowClick();
                }
            }
        });

        mDeviceIcon = findViewById(R.id.view_device_row_device_icon);
        mDeviceName = findViewById(R.id.view_device_row_device_name);
        mMoreIcon = findViewById(R.id.view_device_row_more_icon);

        // The more icon is looked up by id, so a layout without it simply gets no more-click
        // handling here.
        if (mMoreIcon != null) {
            mMoreIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DLog.d(TAG, "onClick: mMoreIcon");
                    if (mClickListener != null) {
                        DLog.d(TAG, "onClick: mClickListener non null");
                        mClickListener.onMoreClick();
                    }
                }
            });
        }
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Anything that is not a Device, including null, leaves the row showing whatever it last
     * rendered.
     */
    public void setData(Object object) {
        Device device = null;

        if (object instanceof Device) {
            device = (Device)object;
        }

        if (device != null)
            renderData(device);
    }

    /**
     * Draws the icon first, then the name; each step reads only the device's own fields.
     */
    protected void renderData(Device device) {
        if (device == null)
            return;

        renderDeviceIcon(device);
        renderDeviceName(device);
    }

    protected void renderDeviceName(final Device device) {
        mDeviceName.setText(device.deviceName);
    }

    /**
     * Compares the device uuid with the one for the running app. A null uuid counts as another
     * device, so its more icon is shown.
     */
    protected void renderDeviceIcon(final Device device) {
        // The current device cannot be managed from its own row
        if (device.uuid != null && device.uuid.equals(Dalrador.getDeviceUUID())) {
            mMoreIcon.setVisibility(View.GONE);
        } else {
            mMoreIcon.setVisibility(View.VISIBLE);
        }

        // Only the exact type "web" gets the monitor icon. Any other value, including null, falls
        // through to the phone icon.
        if (device.type != null && device.type.equals("web")) {
            mDeviceIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.monitor_o_24dp,
                            getContext().getTheme()
                    )
            );
        } else {
            mDeviceIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.phone_mobile_o_24dp,
                            getContext().getTheme()
                    )
            );
        }
    }

    /**
     * onRowClick fires for taps on the row body, and onMoreClick for taps on the more icon.
     */
    public interface ClickListener {
        void onRowClick();
        void onMoreClick();
    }
}
