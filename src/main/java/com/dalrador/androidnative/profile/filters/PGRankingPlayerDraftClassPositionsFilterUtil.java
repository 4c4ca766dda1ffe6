/*
 * Supplies the position choices for draft-class player rankings: a blank entry followed by
 * fourteen positions, each shown and queried by the same localized string. The list matches the
 * college positions list except for one extra entry, BHP. The private constructor fills it once,
 * and a double-checked-locking singleton with its own static instance and mutex hands the same
 * object to every caller. getInstance takes the context from Dalrador, getInstanceForTesting takes
 * it as an argument, and whichever is called first decides which context builds the list.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerDraftClassPositionsFilterUtil extends PGFilterBase {

    protected static volatile PGRankingPlayerDraftClassPositionsFilterUtil instance;
    protected static final Object mutex = new Object();

    protected final Context mContext;

    private PGRankingPlayerDraftClassPositionsFilterUtil(Context appContext) {
        mContext = appContext;

        // The blank choice goes first so it is always at index 0.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        // The display string doubles as the query value, so a change to any of these resources
        // also changes the parameter sent for that position.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title)));
        // BHP is the one entry this list has beyond the college positions list. It sits between 3B
        // and C, so every later position is one index higher here: C is at index 5 in this list
        // but at index 4 in the college list.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__BHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__BHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__IF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__IF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__INF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__INF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__P_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__P_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__SS_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__SS_title)));
        // After this line the list holds 15 entries: the blank plus 14 positions.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title)));

    }

    /**
     * Reads the volatile field once on the fast path and locks only when it is null; the second
     * check inside the lock stops two racing threads from each building a list.
     */
    public static PGRankingPlayerDraftClassPositionsFilterUtil getInstance() {
        PGRankingPlayerDraftClassPositionsFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerDraftClassPositionsFilterUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * Shares the instance with getInstance, so appContext takes effect only when this is the first
     * call of either accessor.
     */
    public static PGRankingPlayerDraftClassPositionsFilterUtil getInstanceForTesting(Context appContext) {
        PGRankingPlayerDraftClassPositionsFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerDraftClassPositionsFilterUtil(appContext);
                }
            }
        }
        return result;
    }
}
