/*
 * Lets a component be told whether the players or teams tab is active.
 */
package com.dalrador.androidnative.profile.interfaces;

public interface ActiveTabInterface {
    enum ACTIVE_TAB {
        PLAYERS,
        TEAMS
    }

    void setActiveTab(ACTIVE_TAB activeTab);
}
