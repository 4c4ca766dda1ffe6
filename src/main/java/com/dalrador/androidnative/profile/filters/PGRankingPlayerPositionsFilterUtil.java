/*
 * Offers a shared list of fifteen position filter options for player rankings: a blank entry
 * followed by fourteen position titles, from 1B through UT. Each position entry passes the same
 * string resource as label and value, so the values produced depend on that resource text in the
 * current locale. getInstance builds the list on first use from the app Context, and
 * getInstanceForTesting does the same from a supplied Context. Both publish into one static field,
 * using a volatile read and mutex.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerPositionsFilterUtil extends PGFilterBase
{
    /**
     * Volatile, together with the double-checked locking below, so a reader that skips the lock
     * never sees a partly constructed instance.
     */
    protected volatile static PGRankingPlayerPositionsFilterUtil instance = null;
    protected final static Object mutex = new Object();
    /**
     * The Context used to resolve every label and value; it is set once here and held for the life
     * of the singleton.
     */
    protected final Context mContext;

    /**
     * Private, so only the two factory methods below can build the list, and their locking allows
     * just one instance per process.
     */
    private PGRankingPlayerPositionsFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // The blank entry comes first, with identical label and value taken from the default blank
        // resource.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
        // Positions are added in the alphabetical order of their resource names: 1B, 2B, 3B, BHP,
        // C, IF, INF, LHP, MIF, OF, P, RHP, SS, UT.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__2B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title)));
        // As with every entry here, label and value come from the same resource, so changing a
        // title's text changes the value that position yields.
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
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__UT_title)));
    }

    public static PGRankingPlayerPositionsFilterUtil getInstance()
    {
        // One volatile read into a local keeps the already-built path cheap and ensures the value
        // checked is the value returned.
        PGRankingPlayerPositionsFilterUtil instance = PGRankingPlayerPositionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Checked again under the lock because another thread may have finished
                // construction while this one waited on mutex.
                instance = PGRankingPlayerPositionsFilterUtil.instance;
                if (instance == null)
                {
                    // The app-wide Context from Dalrador is used here, so no caller-provided
                    // Context is needed in normal use.
                    instance = new PGRankingPlayerPositionsFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerPositionsFilterUtil.instance = instance;
                }
            }
        }
        // Every call after the first returns this same object, so changes made to its list are
        // seen by all callers.
        return instance;
    }

    /**
     * The testing factory shares the instance field with getInstance, so pContext takes effect
     * only if no instance exists yet.
     */
    public static PGRankingPlayerPositionsFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerPositionsFilterUtil instance = PGRankingPlayerPositionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerPositionsFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerPositionsFilterUtil(pContext);
                    PGRankingPlayerPositionsFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
