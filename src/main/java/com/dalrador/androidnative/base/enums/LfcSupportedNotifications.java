/*
 * Lists the notification push types this code accepts, each keyed by a PushTypes value's string,
 * and lets callers test a raw type string against them.
 */
package com.dalrador.androidnative.base.enums;

import com.dalrador.androidnative.core.enums.PushTypes;

/**
 * Defines the supported notification types
 */
public enum LfcSupportedNotifications {
    /**
     * The key follows whatever PushTypes.custom.toString() returns.
     */
    CUSTOM(PushTypes.custom.toString());

    private final String mString;

    private LfcSupportedNotifications(String string) {
        mString = string;
    }

    @Override
    public String toString() {
        return mString;
    }

    public static LfcSupportedNotifications fromString(String string) {
        for (LfcSupportedNotifications notifications : LfcSupportedNotifications.values()) {
            if (notifications.mString.equals(string)) {
                return notifications;
            }
        }

        return null;
    }

    /**
     * True only when fromString finds a constant, so null or unknown strings give false.
     */
    public static boolean isNotificationSupported(String string) {
        return fromString(string) != null;
    }
}
