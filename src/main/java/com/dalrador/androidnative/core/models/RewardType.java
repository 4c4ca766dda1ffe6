/*
 * Maps short server codes to reward kinds, with EXCEPTION as the catch-all for unknown codes. A
 * static map built once from values() lets fromCode look up a code after upper-casing it.
 */
package com.dalrador.androidnative.core.models;

import java.util.HashMap;
import java.util.Locale;

public enum RewardType {
    CHECKIN("C"),
    JOIN_GROUP("JG"),
    PURCHASE_LISTING("PL"),
    CREATE_POST("CP"),
    CREATE_EVENT("CE"),
    CREATE_REPOST("CR"),
    CREATE_COMMENT("CC"),
    CREATE_MENTION("CM"),
    CREATE_POST_PHOTO("PP"),
    CREATE_POST_VIDEO("PV"),
    CREATE_POST_LOCATION("CL"),
    CREATE_STREAM("CS"),
    OUTGOING("O"),
    EXCEPTION("EX");
    public final String code;

    private static final HashMap<String, RewardType> mMap = new HashMap<>(RewardType.values().length);

    static {
        for (RewardType q : RewardType.values()) {
            mMap.put(q.code, q);
        }
    }

    RewardType(String code) {
        this.code = code;
    }

    public static RewardType fromCode(String code) {

        // Locale.ENGLISH keeps the case change independent of the device locale. For example, "jg"
        // becomes "JG", which maps to JOIN_GROUP, while "zz" falls through to EXCEPTION. A null
        // code throws NullPointerException.
        String q = code.toUpperCase(Locale.ENGLISH);

        if(mMap.containsKey(q))
            return mMap.get(q);
        else
            return EXCEPTION;
    }
}
