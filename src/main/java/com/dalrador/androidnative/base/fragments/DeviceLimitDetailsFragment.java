/*
 * Shows the name and IP address of one device. `newInstance` stores the device as JSON in the
 * arguments under "data", and `onCreate` parses it back into `mDevice`; with no arguments it
 * reports an error and finishes the host activity. `onCreateView` looks up both text views.
 * Whichever of `initialize` or `onStart` runs first then fills them, once, guarded by
 * `mIsInitialized`. A null device makes `setData` finish the activity instead.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Device;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

public class DeviceLimitDetailsFragment extends BaseDalradorFragment {

    public static final String TAG = "DeviceLimitDetailsFragment";

    public DeviceLimitDetailsFragment() {
    }

    public static DeviceLimitDetailsFragment newInstance(Device device) {
        DeviceLimitDetailsFragment fragment = new DeviceLimitDetailsFragment();
        Bundle args = new Bundle();
        // The device is serialized to a JSON string to fit in the Bundle, and the key "data" must
        // match the one read in `onCreate`.
        args.putString("data", Dalrador.mGson.toJson(device));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These views are assigned in `onCreateView`, so `setData` can only run after the view exists.
     */
    protected AppCompatTextView mDeviceName;
    protected AppCompatTextView mIpAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_device_limit_details, container, false);

        mDeviceName = (AppCompatTextView) rootView.findViewById(R.id.fragment_device_limit_details_device_name);
        mIpAddress = (AppCompatTextView) rootView.findViewById(R.id.fragment_device_limit_details_device_ip_address);

        return rootView;
    }

    protected Device mDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the "data" key is absent, `mDevice` ends up null and the later `setData` call
            // finishes the activity.
            mDevice = Dalrador.mGson.fromJson(getArguments().getString("data"), Device.class);
        } else {
            RavenUtils.reportError(new Exception(TAG + " launched with no Device passed in."), null);
            getLifecycleActivity().finish();
        }
    }

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize: ");
        // This path also needs an attached activity; otherwise `onStart` does the first fill
        // instead.
        if (!mIsInitialized && getLifecycleActivity() != null) {
            setData(mDevice);
            mIsInitialized = true;
        }
    }

    @Override
    public void onStart() {
        DLog.d(TAG, "onStart: ");
        super.onStart();
        if (!mIsInitialized) {
            DLog.d(TAG, "onStart: not yet initialized.");
            setData(mDevice);
            mIsInitialized = true;
        }
    }

    public void setData(Device data) {
        DLog.d(TAG, "setData: " + data);
        // A null device closes the host activity rather than showing empty fields.
        if (data == null) {
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().finish();
            }
            return;
        }
        mDeviceName.setText(data.deviceName);
        mIpAddress.setText(data.ipAddress);
    }

    @Override
    public int getTitle() {
        return R.string.profile__device_limit__details__window_title;
    }
}
