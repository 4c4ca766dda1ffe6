/*
 * Builds the home-state picker list: a blank entry first, then one entry per PGStates constant in
 * declaration order, shown by its localized name and queried by its two-letter code. The list is
 * filled once in the constructor and shared through a double-checked-locking singleton.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGHomeStateSelectorItemUtil extends PGFilterBase {

    private static volatile PGHomeStateSelectorItemUtil instance;
    private static final Object mutex = new Object();

    private final Context mContext;

    private PGHomeStateSelectorItemUtil(Context appContext) {
        mContext = appContext;

        // The blank entry sits at index 0 and uses the same string for display and value.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        for (PGStates st : PGStates.values()) {
            // Resolved once at construction from the enum's resource id, so the names stay in the
            // language in use when the instance was built.
            String display = mContext.getString(st.getStringResId());
            String value = st.getStateCode();
            // With the 63 PGStates constants, the finished list holds 64 entries.
            mList.add(new Filter(display, value));
        }
    }

    public static PGHomeStateSelectorItemUtil getInstance() {
        PGHomeStateSelectorItemUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGHomeStateSelectorItemUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    public static PGHomeStateSelectorItemUtil getInstanceForTesting(Context appContext) {
        PGHomeStateSelectorItemUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGHomeStateSelectorItemUtil(appContext);
                }
            }
        }
        return result;
    }

}
