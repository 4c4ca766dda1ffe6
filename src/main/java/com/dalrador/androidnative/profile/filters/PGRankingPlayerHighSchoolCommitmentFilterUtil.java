/*
 * Supplies a single shared instance of the commitment filter choices for high-school player
 * rankings: a blank entry, then Committed and Uncommitted, with the codes "True" and "False". The
 * list is filled once in the private constructor. After that, both factory methods return the same
 * object without rebuilding it.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerHighSchoolCommitmentFilterUtil extends PGFilterBase
{
    protected volatile static PGRankingPlayerHighSchoolCommitmentFilterUtil instance = null;
    protected final static Object mutex = new Object();
    /**
     * The Context captured at construction is kept for the life of the singleton, and only the
     * constructor reads it here.
     */
    protected final Context mContext;

    private PGRankingPlayerHighSchoolCommitmentFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));
        // The codes are the capitalized strings "True" and "False", not booleans, and they do not
        // change with the localized labels.
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__commitment_filter__committed_title), "True"));
        mList.add(new Filter(mContext.getResources().getString(R.string.pg__rankings__commitment_filter__uncommitted_title), "False"));
    }

    public static PGRankingPlayerHighSchoolCommitmentFilterUtil getInstance()
    {
        PGRankingPlayerHighSchoolCommitmentFilterUtil instance = PGRankingPlayerHighSchoolCommitmentFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerHighSchoolCommitmentFilterUtil.instance;
                if (instance == null)
                {
                    // Built only when both the unlocked read and the locked read saw null, so at
                    // most one instance is created.
                    instance = new PGRankingPlayerHighSchoolCommitmentFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerHighSchoolCommitmentFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance and builds it from pContext only if none exists yet; a test that
     * needs a particular Context must call this before anything calls getInstance.
     */
    public static PGRankingPlayerHighSchoolCommitmentFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerHighSchoolCommitmentFilterUtil instance = PGRankingPlayerHighSchoolCommitmentFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerHighSchoolCommitmentFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerHighSchoolCommitmentFilterUtil(pContext);
                    PGRankingPlayerHighSchoolCommitmentFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
