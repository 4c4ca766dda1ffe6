/*
 * Abstract Fragment base that writes a debug log line for each lifecycle callback and then hands
 * on to the default behaviour. Each line is tagged with the canonical name of the runtime
 * subclass, so the log shows which concrete fragment moved through which stage.
 */
package com.dalrador.androidnative.core.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class LifeCycleLoggingFragment extends Fragment {

    /**
     * Set per instance from the runtime class's simple name. The lifecycle logs below use the
     * canonical name instead, which includes the package.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * A package-private constructor means only classes in this package can extend this class
     * directly.
     */
    LifeCycleLoggingFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        // Logging comes before the super call, so each stage's line appears before whatever the
        // framework does for it.
        Log.d(getClass().getCanonicalName(), "LifeCycle: onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onCreateView");
        // Returns the default Fragment result; subclasses override this to supply a real view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(getClass().getCanonicalName(), "LifeCycle: onDetach");
        super.onDetach();
    }

    /**
     * The activity this fragment is attached to, or null while it is detached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
