/*
 * Maps each raffle campaign to a fixed integer code; fromInt scans all values and returns null
 * when no campaign has the code.
 */
package com.dalrador.androidnative.drundstore.utils;

public enum RaffleCampaignIds {
    WOOWOOWORLD_MILK_MONDAY(1),
    WOOWOOWORLD_MOTORCYCLE_MADNESS(2),
    WOOWOOWORLD_DRONE_DAYS(3),
    ;

    private final int key;

    RaffleCampaignIds(int key) {
        this.key = key;
    }

    public static RaffleCampaignIds fromInt(int key) {
        for (RaffleCampaignIds val : RaffleCampaignIds.values()) {
            if (val.key == key) {
                return val;
            }
        }
        return null;
    }

    public int getCode() {
        return key;
    }
}
