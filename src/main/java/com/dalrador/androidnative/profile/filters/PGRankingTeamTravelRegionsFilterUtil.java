/*
 * Supplies a shared list of travel-team region filter options for team rankings. It holds a blank
 * entry followed by ten regions, each with a localized label and a fixed short code. The list is
 * built once, in the private constructor, on the first call to getInstance or
 * getInstanceForTesting. Both calls then return the same object, because they share one volatile
 * static field guarded by mutex.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingTeamTravelRegionsFilterUtil extends PGFilterBase
{
    /**
     * Stays null until the first factory call and is assigned only inside the synchronized block.
     */
    protected volatile static PGRankingTeamTravelRegionsFilterUtil instance = null;
    protected final static Object mutex = new Object();
    /**
     * Holds the Context passed to the constructor, either the app Context or the one given to
     * getInstanceForTesting.
     */
    protected final Context mContext;

    private PGRankingTeamTravelRegionsFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // The blank option comes before all regions, and its label and value are the same resource
        // string.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
        // Labels come from resources, but the codes are fixed literals, so translating a title
        // never changes its code; the codes mix abbreviations such as "SE" with words such as
        // "Coastal" and are passed exactly as written, case included.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__SE_title), "SE"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__Coastal_title), "Coastal"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__MA_title), "MA"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__NE_title), "NE"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__MW_title), "MW"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__OHV_title), "OHV"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__South_title), "South"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__West_title), "West"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__NW_title), "NW"));
        // Tenth and last region; with the blank entry, the list holds eleven options.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__region_filter__MoW_title), "MoW"));
    }

    public static PGRankingTeamTravelRegionsFilterUtil getInstance()
    {
        PGRankingTeamTravelRegionsFilterUtil instance = PGRankingTeamTravelRegionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingTeamTravelRegionsFilterUtil.instance;
                // This second check, under the lock, stops two threads that both saw null from
                // each building an instance.
                if (instance == null)
                {
                    instance = new PGRankingTeamTravelRegionsFilterUtil(Dalrador.getAppContext());
                    PGRankingTeamTravelRegionsFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Uses pContext only when no instance exists yet; once either factory has run, this returns
     * the existing list.
     */
    public static PGRankingTeamTravelRegionsFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingTeamTravelRegionsFilterUtil instance = PGRankingTeamTravelRegionsFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingTeamTravelRegionsFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingTeamTravelRegionsFilterUtil(pContext);
                    PGRankingTeamTravelRegionsFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
