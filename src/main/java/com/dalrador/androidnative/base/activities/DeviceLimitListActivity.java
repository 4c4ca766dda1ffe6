/*
 * Lists the member's registered devices under a header and lets the member remove one. getData
 * requests a page from DeviceLimitRepository. On the first non-empty page it puts the shared
 * header in front, then appends the devices and takes the total from the paginator; updateHeader
 * then rewrites the header text. Tapping a row opens a details fragment. The more icon opens a
 * bottom sheet, which leads either to details or to a confirm dialog and then removeDevice.
 * removeDevice deletes the device on the server and drops its row locally, without a reload.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.DeviceLimitRowListAdapter;
import com.dalrador.androidnative.base.fragments.DeviceLimitDetailsFragment;
import com.dalrador.androidnative.base.fragments.bottomsheets.DeviceRegistrationOptionsBottomSheet;
import com.dalrador.androidnative.base.util.DeviceManagementAlertDialogsHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Device;
import com.dalrador.androidnative.core.models.responses.DeviceResponse;
import com.dalrador.androidnative.core.repositories.DeviceLimitRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * The devices registered to the signed-in member, under a header counting them against the
 * community's device limit. A row opens the device's details; its more icon offers details and
 * removal.
 */
public class DeviceLimitListActivity extends RecyclerDalradorActivity {

    public static final String TAG = "DeviceLimitListActivity";

    /**
     * Mixed rows: the header at index 0 whenever any device is shown, then Device objects.
     */
    private List<Object> mDataset;
    /**
     * A single header instance is reused. updateHeader changes its text in place and never inserts
     * a new row.
     */
    private DefaultListSectionHeader mHeader;
    /**
     * The total from the server's paginator, not the number of rows loaded, so the header also
     * counts devices that have not been paged in yet.
     */
    private int mDeviceCount;
    private OverlayLoader mOverlayLoader;

    public static Intent newIntent(Context context) {
        return new Intent(context, DeviceLimitListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_limit_list);

        Toolbar toolbar = findViewById(R.id.toolbar_device_limit_list_activity);
        setSupportActionBar(toolbar);

        mOverlayLoader = findViewById(R.id.device_limit_list_overlay_loader);

        mDataset = new ArrayList<>();
        mHeader = new DefaultListSectionHeader();
        mAdapter = new DeviceLimitRowListAdapter(mDataset, new DeviceLimitRowListAdapter.ClickListener() {
            @Override
            public void onRowClick(Device device) {
                showDeviceDetails(device);
            }

            @Override
            public void onMoreClick(Device device) {
                showDeviceOptions(device);
            }
        });

        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.device_limit_list_recycler_layout);
        finishViewInit();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();

        DeviceLimitRepository.getInstance().getDevices(getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DeviceResponse deviceResponse = Dalrador.mGson.fromJson(response, DeviceResponse.class);
                // The header is added only once, in front of the first devices. An empty page adds
                // nothing, so a member with no devices gets no header row.
                if (deviceResponse.data != null && !deviceResponse.data.isEmpty()) {
                    if (mDataset.isEmpty()) {
                        mDataset.add(mHeader);
                    }
                    mDataset.addAll(deviceResponse.data);
                }
                // Without a paginator, the previous count is kept.
                if (deviceResponse.paginator != null) {
                    mDeviceCount = deviceResponse.paginator.count;
                }
                updateHeader();
                finishRenderData(deviceResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                onGetDataFailure(DeviceLimitRepository.TAG, statusCode, response, getString(R.string.device_limit__list__get_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * "2 of 3 devices registered" when the community sets a limit, otherwise a plain title.
     */
    private void updateHeader() {
        DalradorMembership membership = Dalrador.getMembership();
        Integer limit = membership != null && membership.community != null ? membership.community.deviceLimitPerMembership : null;
        // A null limit, or a limit of 0 or less, counts as no limit. Example: count 2 and limit 3
        // fill the two arguments of the with-limit string, while count 2 and limit 0 give the
        // plain title.
        if (limit != null && limit > 0) {
            mHeader.setText(getString(R.string.device_limit__list__header_with_limit, mDeviceCount, limit));
        } else {
            mHeader.setText(getString(R.string.device_limit__list__header));
        }
        // Notifies the whole list because the header's text changed inside a row that already
        // exists.
        mAdapter.notifyDataSetChanged();
    }

    private void showDeviceDetails(Device device) {
        if (device == null) {
            return;
        }
        // Uses replace plus a back stack entry, so Back closes the details and returns to the
        // list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_limit_list_details_container, DeviceLimitDetailsFragment.newInstance(device), DeviceLimitDetailsFragment.TAG)
                .addToBackStack(DeviceLimitDetailsFragment.TAG)
                .commit();
    }

    private void showDeviceOptions(Device device) {
        final DeviceRegistrationOptionsBottomSheet bottomSheet = DeviceRegistrationOptionsBottomSheet.newInstance();
        bottomSheet.setDevice(device);
        bottomSheet.setCallbackListener(new DeviceRegistrationOptionsBottomSheet.CallbackListener() {
            @Override
            public void onDeviceDetails(Device device) {
                bottomSheet.dismiss();
                showDeviceDetails(device);
            }

            @Override
            public void onRemoveDevice(Device device) {
                bottomSheet.dismiss();
                confirmRemoveDevice(device);
            }
        });
        bottomSheet.show(getSupportFragmentManager(), DeviceRegistrationOptionsBottomSheet.TAG);
    }

    private void confirmRemoveDevice(final Device device) {
        if (device == null) {
            return;
        }
        DeviceManagementAlertDialogsHelper.createConfirmDeleteDeviceDialog(this, null, new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                removeDevice(device);
            }
        }).show();
    }

    private void removeDevice(final Device device) {
        // The overlay covers the screen during the call. It is hidden on success, or when a
        // failure completes.
        mOverlayLoader.show();
        DeviceLimitRepository.getInstance().removeDeviceById(null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mOverlayLoader.hide();
                // Rows are matched by id, and only the first match is removed. The header is never
                // matched because it is not a Device.
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i) instanceof Device && ((Device) mDataset.get(i)).id == device.id) {
                        mDataset.remove(i);
                        break;
                    }
                }
                // Floored at 0, so the count never goes below zero.
                mDeviceCount = Math.max(0, mDeviceCount - 1);
                // A size of 1 means only the header is left; for example, the member's only device
                // was just removed. In that case the list is emptied and the empty view is shown.
                if (mDataset.size() == 1) {
                    mDataset.clear();
                    mRecyclerLayout.showNoContentView();
                }
                updateHeader();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e(TAG, "onFailure for removeDevice: " + response);
                Toast.makeText(DeviceLimitListActivity.this, R.string.device_limit__list__remove_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        }, device.id);
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Cleared before reloading, so the header is added again with the first page.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
