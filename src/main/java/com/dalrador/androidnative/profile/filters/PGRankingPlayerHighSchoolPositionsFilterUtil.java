/*
 * Provides a shared list of eight position filter options for high-school player rankings: a blank
 * entry followed by RHP, LHP, C, 1B, 3B, MIF and OF. Every entry passes one string resource as
 * both its label and its value. The value a selection yields is therefore whatever that resource
 * holds in the current locale. The list is built once, lazily, by whichever factory method runs
 * first.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerHighSchoolPositionsFilterUtil extends PGFilterBase
{
    /**
     * Null until the first factory call, written only inside the synchronized block and never
     * reset, so the list stays fixed for the process.
     */
    protected volatile static PGRankingPlayerHighSchoolPositionsFilterUtil instance = null;
    protected final static Object mutex = new Object();
    protected final Context mContext;

    private PGRankingPlayerHighSchoolPositionsFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // The blank option is added before any position.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
        // Label and value read the same resource, so editing or translating the RHP title also
        // changes the value this entry yields; the same holds for every position below.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__RHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__LHP_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__C_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__1B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__3B_title)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__MIF_title)));
        // Last of the seven positions; this set omits titles such as 2B, SS and UT that
        // PGRankingPlayerPositionsFilterUtil offers.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title), mContext.getResources().getString(R.string.pg__rankings__position_filter__OF_title)));
    }

    public static PGRankingPlayerHighSchoolPositionsFilterUtil getInstance()
    {
        PGRankingPlayerHighSchoolPositionsFilterUtil instance = PGRankingPlayerHighSchoolPositionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Re-read under mutex so a thread that lost the race returns the instance the
                // winner stored instead of building a second one.
                instance = PGRankingPlayerHighSchoolPositionsFilterUtil.instance;
                if (instance == null)
                {
                    // Uses the application Context from Dalrador, so the labels resolve against
                    // app-wide resources.
                    instance = new PGRankingPlayerHighSchoolPositionsFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerHighSchoolPositionsFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Shares the instance field with getInstance, so the pContext given here is used only if this
     * is the first call of either method.
     */
    public static PGRankingPlayerHighSchoolPositionsFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerHighSchoolPositionsFilterUtil instance = PGRankingPlayerHighSchoolPositionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerHighSchoolPositionsFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerHighSchoolPositionsFilterUtil(pContext);
                    PGRankingPlayerHighSchoolPositionsFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
