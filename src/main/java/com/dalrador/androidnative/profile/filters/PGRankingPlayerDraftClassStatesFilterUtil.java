/*
 * Builds a single shared list of state filter options for draft-class player rankings: a blank
 * entry, then one entry per PGStates constant pairing that state's localized label with its state
 * code. The list is filled once, in the private constructor, when getInstance or
 * getInstanceForTesting is first called. Both methods share one static field, so whichever runs
 * first fixes the Context used to resolve the labels.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.profile.R;

public class PGRankingPlayerDraftClassStatesFilterUtil extends PGFilterBase
{
    /**
     * Volatile, so a thread that skips the lock still sees a fully built instance once another
     * thread has published it.
     */
    protected volatile static PGRankingPlayerDraftClassStatesFilterUtil instance = null;
    protected final static Object mutex = new Object();
    protected final Context mContext;

    private PGRankingPlayerDraftClassStatesFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // The blank option goes first, and its label and value are the same resource string.
        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        // Walks PGStates in enum declaration order, so reordering the constants reorders these
        // options.
        for (PGStates state : PGStates.values())
        {
            String displayName = mContext.getString(state.getStringResId());
            mList.add(new Filter(displayName, state.getStateCode()));
        }
    }

    public static PGRankingPlayerDraftClassStatesFilterUtil getInstance()
    {
        PGRankingPlayerDraftClassStatesFilterUtil instance = PGRankingPlayerDraftClassStatesFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Read again under the lock because another thread may have built the instance
                // between the unlocked check and acquiring mutex.
                instance = PGRankingPlayerDraftClassStatesFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerDraftClassStatesFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerDraftClassStatesFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Like getInstance but with a caller-supplied Context; if an instance already exists, pContext
     * is ignored and the existing list is returned.
     */
    public static PGRankingPlayerDraftClassStatesFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerDraftClassStatesFilterUtil instance = PGRankingPlayerDraftClassStatesFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerDraftClassStatesFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerDraftClassStatesFilterUtil(pContext);
                    PGRankingPlayerDraftClassStatesFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
