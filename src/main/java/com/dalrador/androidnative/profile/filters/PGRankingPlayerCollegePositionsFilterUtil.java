/*
 * Supplies the position choices for college player rankings: a blank entry followed by thirteen
 * positions, each shown and queried by the same localized string. The private constructor fills
 * the list once, and the instance is reused through a double-checked-locking singleton whose
 * instance and mutex are this class's own static fields, not shared with the other filter utils.
 * getInstance takes its context from Dalrador, while getInstanceForTesting takes one as an
 * argument; whichever is called first decides which context builds the list.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerCollegePositionsFilterUtil extends PGFilterBase {

    protected static volatile PGRankingPlayerCollegePositionsFilterUtil instance;
    protected static final Object mutex = new Object();

    protected final Context mContext;

    private PGRankingPlayerCollegePositionsFilterUtil(Context appContext) {
        mContext = appContext;

        // Added first so the blank choice is always at index 0.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        // Because the query value is the display string, editing or translating any of these
        // resources also changes the parameter sent for that position. The call order sets the
        // order shown: 1B, 2B, 3B, C, IF, INF, LHP, MIF, OF, P, RHP, SS, UT.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__IF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__IF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__INF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__INF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__P_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__P_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__SS_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__SS_title)));
        // After this line the list holds 14 entries: the blank plus 13 positions.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title)));

    }

    /**
     * The fast path reads the volatile field once into result and locks only when it is null; the
     * check inside the lock means two threads racing here still build just one list.
     */
    public static PGRankingPlayerCollegePositionsFilterUtil getInstance() {
        PGRankingPlayerCollegePositionsFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerCollegePositionsFilterUtil(Dalrador.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * Same locking as getInstance; appContext is used only when no instance exists yet and is
     * ignored otherwise.
     */
    public static PGRankingPlayerCollegePositionsFilterUtil getInstanceForTesting(Context appContext) {
        PGRankingPlayerCollegePositionsFilterUtil result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingPlayerCollegePositionsFilterUtil(appContext);
                }
            }
        }
        return result;
    }
}
