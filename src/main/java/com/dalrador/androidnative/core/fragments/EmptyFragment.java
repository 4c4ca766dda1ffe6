/*
 * Minimal concrete fragment: it inflates a fixed layout with no data or listeners, marks itself
 * initialized at once, and supplies a fixed title resource.
 */
package com.dalrador.androidnative.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.R;

public class EmptyFragment extends BaseDalradorFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initialize() {
        // Only sets the flag; finishViewInit() is never called, so isViewCreated() stays false and
        // no view-created listener is notified.
        mIsInitialized = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streams, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getTitle() {
        return R.string.title_empty_fragment;
    }
}
