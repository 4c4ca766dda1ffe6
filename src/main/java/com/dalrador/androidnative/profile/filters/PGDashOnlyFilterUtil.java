/*
 * Holds a filter list whose only entry is the blank option, built once inside a lazily created
 * singleton. Both accessors share the volatile instance and the mutex, so whichever runs first
 * decides which context builds the list, and every later call returns that same object.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGDashOnlyFilterUtil extends PGFilterBase {

    protected static volatile PGDashOnlyFilterUtil instance;
    protected static final Object mutex = new Object();

    protected final Context mContext;

    private PGDashOnlyFilterUtil(Context appContext) {
        mContext = appContext;

        // Display text and query value are the same blank-option string, so picking it sends that
        // string back as the parameter.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
    }

    public static PGDashOnlyFilterUtil getInstance() {
        PGDashOnlyFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGDashOnlyFilterUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * Uses the same instance as getInstance, so appContext is used only when no instance exists
     * yet and is ignored otherwise.
     */
    public static PGDashOnlyFilterUtil getInstanceForTesting(Context appContext) {
        PGDashOnlyFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGDashOnlyFilterUtil(appContext);
                }
            }
        }
        return result;
    }

}
