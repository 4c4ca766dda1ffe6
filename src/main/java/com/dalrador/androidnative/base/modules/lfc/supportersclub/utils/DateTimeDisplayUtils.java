/*
 * Holds the announcement and event date patterns and formats epoch milliseconds with the event
 * pattern, using TimestampUtils and the default locale at call time.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.utils;

import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Locale;

public class DateTimeDisplayUtils {

    public static final String LFC_ANNOUNCEMENT_DATE_FORMAT = "dd, MMM, yyyy \u2022 Ha z";

    public static final String LFC_EVENT_DATE_FORMAT = "EEE, dd MMMM yyyy";

    public static String getEventDateFormat(long ms) {
        return TimestampUtils.formatDateTimeInMS(ms, LFC_EVENT_DATE_FORMAT, Locale.getDefault());
    }
}
