/*
 * Holds the three scope choices for travel-team rankings, national, states and regions, as a
 * shared, lazily built list. Unlike the other filter lists here, it has no blank option, so the
 * national choice is the first entry. Whichever factory method runs first builds the list, and
 * every later call returns it unchanged.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingTeamTravelStateOrRegionFilterUtil extends PGFilterBase
{
    /**
     * Volatile so the unlocked first read in the factory methods sees a fully constructed
     * instance.
     */
    protected volatile static PGRankingTeamTravelStateOrRegionFilterUtil instance = null;
    protected final static Object mutex = new Object();
    protected final Context mContext;

    private PGRankingTeamTravelStateOrRegionFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // No blank entry precedes this one, so national is first; the codes are fixed lowercase
        // literals that do not change with the localized labels.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__state_or_region_filter__national_title), "national"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__state_or_region_filter__states_title), "states"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__state_or_region_filter__regions_title), "regions"));
    }

    public static PGRankingTeamTravelStateOrRegionFilterUtil getInstance()
    {
        PGRankingTeamTravelStateOrRegionFilterUtil instance = PGRankingTeamTravelStateOrRegionFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Read again under mutex so a thread that waited on the lock returns the instance
                // another thread just stored.
                instance = PGRankingTeamTravelStateOrRegionFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingTeamTravelStateOrRegionFilterUtil(Dalrador.getAppContext());
                    PGRankingTeamTravelStateOrRegionFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Same double-checked path as getInstance, but it builds from pContext; if an instance already
     * exists, pContext is not used.
     */
    public static PGRankingTeamTravelStateOrRegionFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingTeamTravelStateOrRegionFilterUtil instance = PGRankingTeamTravelStateOrRegionFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingTeamTravelStateOrRegionFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingTeamTravelStateOrRegionFilterUtil(pContext);
                    PGRankingTeamTravelStateOrRegionFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
