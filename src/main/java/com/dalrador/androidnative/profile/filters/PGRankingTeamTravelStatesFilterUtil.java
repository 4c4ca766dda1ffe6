/*
 * Builds one shared list of travel-state filters: a blank entry first, then each state from
 * LocaleUtils.getStateList in the order returned, then Puerto Rico and Canada at the end. The
 * instance is created lazily by double-checked locking on the volatile instance field and the
 * mutex. getInstance uses the application context, while getInstanceForTesting takes a caller's
 * context. Whichever factory runs first fixes the instance, and the other then returns it
 * unchanged.
 */
package com.dalrador.androidnative.profile.filters;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.profile.R;

import java.util.List;

public class PGRankingTeamTravelStatesFilterUtil extends PGFilterBase {

    /**
     * Volatile, so a thread that reads instance outside the lock sees a fully built object once
     * another thread has published it.
     */
    protected static volatile PGRankingTeamTravelStatesFilterUtil instance;
    protected static final Object mutex = new Object();
    protected final Context mContext;

    private PGRankingTeamTravelStatesFilterUtil(Context context) {
        mContext = context;

        List<SelectorItem> stateList = LocaleUtils.getStateList();

        // Index 0 is the blank option, with the same localized string used for both arguments, so
        // it sits ahead of every state.
        mList.add(new Filter(context.getResources().getString(R.string.default__blank_option),
                context.getResources().getString(R.string.default__blank_option)));
        for (SelectorItem state : stateList) {
            mList.add(new Filter(state.name, state.code));
        }
        // These two are added after the state list with fixed English names and codes rather than
        // localized strings.
        mList.add(new Filter("Puerto Rico", "PR"));
        mList.add(new Filter("Canada", "CAN"));
    }

    public static PGRankingTeamTravelStatesFilterUtil getInstance() {
        PGRankingTeamTravelStatesFilterUtil result = instance;

        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building a list.
                    instance = result = new PGRankingTeamTravelStatesFilterUtil(Dalrador.getAppContext());
                }
            }
        }

        return result;
    }

    /**
     * The context is used only when no instance exists yet; if getInstance ran first, this returns
     * that instance and the context is ignored.
     */
    public static PGRankingTeamTravelStatesFilterUtil getInstanceForTesting(Context context) {
        PGRankingTeamTravelStatesFilterUtil result = instance;

        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new PGRankingTeamTravelStatesFilterUtil(context);
                }
            }
        }

        return result;
    }
}
