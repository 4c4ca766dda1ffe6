/*
 * Single-method callback passing the int position of a selected stream marker.
 */
package com.dalrador.androidnative.base.interfaces;

public interface OnStreamMarkerSelectedListener {
    void onStreamMarkerSelected(int position);
}
