/*
 * Membership extended with a statistic count and score reference, both plain ints that start at 0
 * and are set through setters rather than read from JSON.
 */
package com.dalrador.androidnative.core.models;

public class LeaderboardMembership extends Membership {

    private int mStatisticCount;
    private int mScoreRef;

    public int getStatisticCount () {
        return this.mStatisticCount;
    }

    public void setStatisticCount (int count) {
        this.mStatisticCount = count;
    }

    public int getStatisticScoreRef () {
        return this.mScoreRef;
    }

    public void setStatisticScoreRef (int scoreRef) {
        this.mScoreRef = scoreRef;
    }
}
