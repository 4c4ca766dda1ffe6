/*
 * Adds a fragment to an activity's container and runs the fragment's initialize step only after
 * its view exists.
 */
package com.dalrador.androidnative.core.util;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;

public class FragmentUtils {

    private FragmentUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }

    public static void initFragment(AppCompatActivity activity, BaseDalradorFragment fragment, int containerId) {

        // The listener is registered before the transaction is committed, so it is in place when
        // the fragment reports its view created; the class simple name becomes the fragment tag.
        fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                fragment.initialize();
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, fragment.getClass().getSimpleName()).commit();
    }
}
