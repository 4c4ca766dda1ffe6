/*
 * Builds, once per instance, a list of graduation years from 2002 up to four years past the
 * current calendar year, newest first, and serves it through a lazily created singleton. Each year
 * string is used as both display and query value.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;

import java.util.Calendar;

public class PGGradYearSelectorItemUtil extends PGFilterBase {

    protected static volatile PGGradYearSelectorItemUtil instance;
    protected static final Object mutex = new Object();

    protected final Context mContext;

    private PGGradYearSelectorItemUtil(Context appContext) {
        mContext = appContext;

        int minYear = 2002;
        // Read only once, in the constructor, so the range does not move forward while this
        // instance lives.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int maxYear = currentYear + 4;

        // Inserted at the front so the newest year comes first
        for (int i = minYear; i <= maxYear; i++) {
            // Example: if the current year is Y, the loop adds 2002 through Y+4, each at index 0,
            // so the list reads Y+4, Y+3, down to 2002, with Y-1997 entries in total.
            mList.add(0, new Filter(String.valueOf(i), String.valueOf(i)));
        }
    }

    public static PGGradYearSelectorItemUtil getInstance() {
        PGGradYearSelectorItemUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGGradYearSelectorItemUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * Returns the existing instance unchanged when there is one, so appContext matters only on the
     * first call.
     */
    public static PGGradYearSelectorItemUtil getInstanceForTesting(Context appContext) {
        PGGradYearSelectorItemUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGGradYearSelectorItemUtil(appContext);
                }
            }
        }
        return result;
    }

}
