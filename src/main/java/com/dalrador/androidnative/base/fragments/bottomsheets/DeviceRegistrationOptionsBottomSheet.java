/*
 * Shows a bottom sheet with two tappable rows and turns a tap on either into a call on a
 * caller-supplied listener, passing the device stored earlier. Callers create it with newInstance,
 * then set the device and listener through the setters. The click handlers read those fields only
 * at tap time, so the setters may run before or after the view is built.
 */
package com.dalrador.androidnative.base.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Device;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DeviceRegistrationOptionsBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "DeviceRegistrationOptionsBottomSheet";

    /**
     * Implemented by the host. Each method receives whatever device was last set, which is null if
     * setDevice was never called.
     */
    public interface CallbackListener {
        void onDeviceDetails(Device device);
        void onRemoveDevice(Device device);
    }

    protected CallbackListener mCallback;
    protected Device mDevice;

    protected LinearLayout mDeviceDetailsRowContainer;
    protected LinearLayout mRemoveDeviceRowContainer;


    public DeviceRegistrationOptionsBottomSheet() {

    }

    public static DeviceRegistrationOptionsBottomSheet newInstance() {
        return new DeviceRegistrationOptionsBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_device_registration_options, container, false);

        mDeviceDetailsRowContainer = (LinearLayout) view.findViewById(R.id.device_registration_options_bottom_sheet_details_member_row);
        mRemoveDeviceRowContainer = (LinearLayout) view.findViewById(R.id.device_registration_options_bottom_sheet_remove_member_row);

        // Each row is wired only if the inflated layout contains that id, so a layout missing one
        // of the rows still works for the other.
        if(mDeviceDetailsRowContainer != null) {
            mDeviceDetailsRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the tap is ignored rather than failing.
                    if(mCallback != null) {
                        mCallback.onDeviceDetails(mDevice);
                    }
                }
            });
        }

        if(mRemoveDeviceRowContainer != null) {
            mRemoveDeviceRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCallback != null) {
                        mCallback.onRemoveDevice(mDevice);
                    }
                }
            });
        }

        return view;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        mCallback = callbackListener;
    }

}
