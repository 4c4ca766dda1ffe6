/*
 * Holds one lazily built, process-wide list of draft-class type options: a blank entry, then the
 * codes "College" and "HS", each with a localized label. getInstance builds it from the app
 * Context, and getInstanceForTesting builds it from a given Context. Both fill the same static
 * field, so only the first call's Context counts.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerDraftClassTypeFilterUtil extends PGFilterBase
{
    protected volatile static PGRankingPlayerDraftClassTypeFilterUtil instance = null;
    /**
     * Lock for the slow path of both factory methods; the class object itself is not used as the
     * lock.
     */
    protected final static Object mutex = new Object();
    protected final Context mContext;

    private PGRankingPlayerDraftClassTypeFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // The blank entry uses one resource string as both label and value, while the entries
        // below use fixed literal values that stay the same under translation.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__college_or_high_school_filter__college_title), "College"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__college_or_high_school_filter__high_school_title), "HS"));
    }

    public static PGRankingPlayerDraftClassTypeFilterUtil getInstance()
    {
        // Reads the volatile field once into a local, so the common already-built path costs a
        // single volatile read.
        PGRankingPlayerDraftClassTypeFilterUtil instance = PGRankingPlayerDraftClassTypeFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Checked again inside the lock so that two threads racing past the first null
                // check cannot both construct an instance.
                instance = PGRankingPlayerDraftClassTypeFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerDraftClassTypeFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerDraftClassTypeFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    public static PGRankingPlayerDraftClassTypeFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerDraftClassTypeFilterUtil instance = PGRankingPlayerDraftClassTypeFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerDraftClassTypeFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerDraftClassTypeFilterUtil(pContext);
                    PGRankingPlayerDraftClassTypeFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
