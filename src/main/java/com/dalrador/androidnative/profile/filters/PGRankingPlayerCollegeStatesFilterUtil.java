/*
 * Lists the state filters for college player rankings: a blank entry, then every PGStates code in
 * declaration order, with the two-letter code as both display text and query value. The list is
 * built once and held in a lazily created singleton.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerCollegeStatesFilterUtil extends PGFilterBase {

    protected static volatile PGRankingPlayerCollegeStatesFilterUtil instance;
    protected static final Object mutex = new Object();

    protected final Context mContext;

    private PGRankingPlayerCollegeStatesFilterUtil(Context appContext) {
        mContext = appContext;

        // The blank entry is always at index 0, with its string as both display and value.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        // Unlike the home-state list, no resource is looked up for each state, so these entries
        // are not localized. With 63 constants the list totals 64 entries.
        for (PGStates st : PGStates.values()) {
            mList.add(new Filter(st.getStateCode(), st.getStateCode()));
        }

    }

    public static PGRankingPlayerCollegeStatesFilterUtil getInstance() {
        PGRankingPlayerCollegeStatesFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerCollegeStatesFilterUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * appContext is used only when no instance exists yet; otherwise the existing one is returned
     * as it is.
     */
    public static PGRankingPlayerCollegeStatesFilterUtil getInstanceForTesting(Context appContext) {
        PGRankingPlayerCollegeStatesFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerCollegeStatesFilterUtil(appContext);
                }
            }
        }
        return result;
    }
}
