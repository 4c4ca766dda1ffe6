/*
 * Builds a shared state filter list for high-school player rankings. It starts with a blank
 * option, then the entries from LocaleUtils.getStateList(), then fixed Puerto Rico and Canada
 * entries. Each state entry takes its label and code straight from a SelectorItem's name and code
 * fields, without resource lookup. Construction runs once, in whichever factory method is called
 * first.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.profile.R;

import java.util.List;

public class PGRankingPlayerHighSchoolStatesFilterUtil extends PGFilterBase
{
    protected volatile static PGRankingPlayerHighSchoolStatesFilterUtil instance = null;
    protected final static Object mutex = new Object();
    protected final Context mContext;

    private PGRankingPlayerHighSchoolStatesFilterUtil(Context pContext)
    {
        super();
        mContext = pContext;

        // Fetched before the blank entry is added but appended after it, so the blank option stays
        // first.
        List<SelectorItem> states = LocaleUtils.getStateList();

        mList.add(new Filter(mContext.getResources().getString(R.string.default__blank_option), mContext.getResources().getString(R.string.default__blank_option)));

        for (SelectorItem state : states)
        {
            // Each SelectorItem's name becomes the label and its code becomes the value,
            // unchanged.
            mList.add(new Filter(state.name,state.code));
        }

        // Appended after the state list with hard-coded, unlocalized labels, so these two always
        // come last; if getStateList returns an empty list, the options are blank, Puerto Rico,
        // Canada.
        mList.add(new Filter("Puerto Rico","PR"));
        mList.add(new Filter("Canada","CAN"));
    }

    public static PGRankingPlayerHighSchoolStatesFilterUtil getInstance()
    {
        PGRankingPlayerHighSchoolStatesFilterUtil instance = PGRankingPlayerHighSchoolStatesFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                // Second read under the lock prevents a duplicate instance when two threads pass
                // the first null check together.
                instance = PGRankingPlayerHighSchoolStatesFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerHighSchoolStatesFilterUtil(Dalrador.getAppContext());
                    PGRankingPlayerHighSchoolStatesFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Builds from pContext only when no instance exists yet; otherwise it returns the existing
     * list and ignores pContext.
     */
    public static PGRankingPlayerHighSchoolStatesFilterUtil getInstanceForTesting(Context pContext)
    {
        PGRankingPlayerHighSchoolStatesFilterUtil instance = PGRankingPlayerHighSchoolStatesFilterUtil.instance;
        if (instance == null)
        {
            synchronized (mutex)
            {
                instance = PGRankingPlayerHighSchoolStatesFilterUtil.instance;
                if (instance == null)
                {
                    instance = new PGRankingPlayerHighSchoolStatesFilterUtil(pContext);
                    PGRankingPlayerHighSchoolStatesFilterUtil.instance = instance;
                }
            }
        }
        return instance;
    }
}
