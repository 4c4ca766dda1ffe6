/*
 * Reads e-mail rows from the device's contacts provider once READ_CONTACTS is granted, shows them
 * as a list with tick boxes, and returns the ticked addresses. onCreate either loads at once or
 * asks for the permission; onRequestPermissionsResult then loads the list or closes the screen.
 * Rows report each tick through onItemToggled, which keeps mSelectedEmails up to date, and the
 * done action returns that list to the caller.
 */
package com.dalrador.androidnative.base.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.DeviceEmailContactListRecyclerAdapter;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DeviceEmailContact;

import java.util.ArrayList;

/**
 * Lists the e-mail addresses in the device's contacts so the member can pick people to invite.
 * The picked addresses go back to the caller as a string list under "data".
 */
public class DeviceContactsListActivity extends BaseDalradorActivity {

    private static final int REQUEST_PERMISSION_CONTACTS = 1;

    private ArrayList<DeviceEmailContact> mDataset;
    /**
     * Addresses the member has ticked, in the order they were ticked, with no duplicates.
     */
    private ArrayList<String> mSelectedEmails;
    private DeviceEmailContactListRecyclerAdapter mAdapter;
    private RecyclerLayout mRecyclerLayout;

    public static Intent newIntent(Context context) {
        return new Intent(context, DeviceContactsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contacts_list);

        Toolbar toolbar = findViewById(R.id.toolbar_device_contacts_list_activity);
        setSupportActionBar(toolbar);

        mDataset = new ArrayList<>();
        mSelectedEmails = new ArrayList<>();
        mAdapter = new DeviceEmailContactListRecyclerAdapter(mDataset);

        mRecyclerLayout = findViewById(R.id.device_contacts_list_recycler_layout);
        // Scroll monitoring is turned off because a single query loads every contact, so there are
        // no further pages.
        mRecyclerLayout.setShouldMonitorScrollEvents(false);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_CONTACTS);
        }
    }

    /**
     * One row per e-mail address, ordered by the contact's name; a contact with two addresses
     * gets two rows.
     */
    private void loadContacts() {
        // Cleared first, so a second call replaces the list instead of doubling it.
        mDataset.clear();
        String[] projection = {
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Email.ADDRESS
        };
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " ASC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is the address and column 0 the display name, following the order
                    // of the projection.
                    String address = cursor.getString(1);
                    if (address != null && !address.isEmpty()) {
                        // A row for an address that is already ticked comes back ticked. The last
                        // argument is the row's position: the third row kept gets 2. Blank
                        // addresses are skipped and take up no position.
                        mDataset.add(new DeviceEmailContact(cursor.getString(0), address, mSelectedEmails.contains(address), mDataset.size()));
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mRecyclerLayout.hideLoader();
        if (mDataset.isEmpty()) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }
    }

    /**
     * Called by a row after its contact was ticked or unticked.
     */
    public void onItemToggled(DeviceEmailContact contact) {
        if (contact.isSelected()) {
            // The contains check stops an address shared by two contacts from being added twice
            // when both rows are ticked. Unticking either row removes it.
            if (!mSelectedEmails.contains(contact.getEmail())) {
                mSelectedEmails.add(contact.getEmail());
            }
        } else {
            mSelectedEmails.remove(contact.getEmail());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_contacts_list_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Intent result = new Intent();
            result.putStringArrayListExtra("data", mSelectedEmails);
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CONTACTS) {
            // An empty results array counts as a denial, just like a refusal: a toast is shown and
            // the screen closes without setting a result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, R.string.device_contacts__permission_error, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
