/*
 * Turns a duration, given in milliseconds or in seconds, into a zero-padded clock string by
 * splitting it into hours, minutes and seconds with TimeUnit.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScheduledStreamsUtils
{
    public static final String TAG = "ScheduledStreamsUtils";

    public static String getVideoRuntime(long millis) {
        // The limit is half a day, 43,200,000 ms. Anything longer is reported through RavenUtils
        // and returns null, so callers get null instead of a string, while exactly 12 hours still
        // formats.
        if (millis > TimeUnit.DAYS.toMillis(1) / 2) {
            RavenUtils.reportError(new Exception("Duration was over 20hr, some kind of error."), null);
            return null;
        } else {
            ArrayList<Object> duration = new ArrayList<>();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            // Each unit starts as the whole total, and subtracting the whole larger units leaves
            // the remainder. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, then 5 s and
            // 2 min, which formats as "01:02:05".
            if (minutes > 0)
                seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
            if (hours > 0)
                minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));

            // Inserting at index 0 reverses the order, leaving hours, minutes and seconds to match
            // the three format slots.
            duration.add(0, seconds);
            duration.add(0, minutes);
            duration.add(0, hours);

            return String.format(Locale.getDefault(), "%02d:%02d:%02d", duration.toArray());
        }
    }

    public static String getVideoRuntimeFromSeconds(long seconds)
    {
        ArrayList<Object> duration = new ArrayList<>();

        long secondsLabel = TimeUnit.SECONDS.toSeconds(seconds);
        long minutesLabel = TimeUnit.SECONDS.toMinutes(seconds);
        long hoursLabel = TimeUnit.SECONDS.toHours(seconds);
        if (minutesLabel > 0)
            secondsLabel = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds));
        if (hoursLabel > 0)
            minutesLabel = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds));

        duration.add(0, secondsLabel);
        duration.add(0, minutesLabel);

        // Hours appear only when nonzero: 125 s gives "02:05", while 3725 s gives "01:02:05".
        if (hoursLabel > 0)
        {
            duration.add(0, hoursLabel);
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", duration.toArray());
        }

        return String.format(Locale.getDefault(), "%02d:%02d", duration.toArray());
    }
}
