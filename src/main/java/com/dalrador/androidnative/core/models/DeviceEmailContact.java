/*
 * Mutable row model for an email contact in a selectable list, keeping the display name, address,
 * selected flag and position.
 */
package com.dalrador.androidnative.core.models;

public class DeviceEmailContact {
    private String mDisplayName;
    private String mEmail;
    private boolean mSelected;
    private int mPosition;

    public DeviceEmailContact() {}

    public DeviceEmailContact(String displayName, String address, boolean selected, int position) {
        mDisplayName = displayName;
        mEmail = address;
        mSelected = selected;
        mPosition = position;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Overwrites all four fields at once, so one instance can be reused for another contact
     * instead of building a new object.
     */
    public void setData(String displayName, String address, boolean selected, int position) {
        mDisplayName = displayName;
        mEmail = address;
        mSelected = selected;
        mPosition = position;
    }

    /**
     * Flips the selection, so true becomes false, and a second call restores it.
     */
    public void toggleSelected() {
        mSelected = !mSelected;
    }
}
