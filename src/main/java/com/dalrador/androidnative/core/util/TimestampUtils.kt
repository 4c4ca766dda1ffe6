/*
 * Turns server timestamps, epoch values and durations into display strings and epoch milliseconds
 * for events, playlists, store listings and articles. Most string inputs are
 * "yyyy-MM-dd'T'HH:mm:ss" values read as UTC by getEpochTime or getFormattedString, and most
 * formatters build on those two. getEpochTime falls back to the current time and
 * getFormattedString to an empty string, so a bad input still yields a plausible value rather than
 * an error. Each call creates its own SimpleDateFormat, so no formatter state is shared between
 * calls or threads.
 */
package com.dalrador.androidnative.core.util

import android.content.Context
import android.text.format.DateUtils
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimestampUtils private constructor() {

    /**
     * Together with the private constructor, this stops any instance from being made, so callers
     * can only use the companion members.
     */
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {

    const val CLIPS_DATE_FORMAT = "d/MM/yy • H:mm a z"
    /**
     * The 'Z' is a quoted literal, not a zone pattern, so every formatter using this pattern must
     * have its time zone set to UTC explicitly.
     */
    const val UTC_FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * Shared by getScheduledMonthDayTimeString and both getMonthDayTimeString overloads, so those
     * three produce the same abbreviated month, date and time layout.
     */
    private const val mMonthDayTimeFlags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME

    @JvmStatic
    fun getRelativeTimestamp(timestamp: Long): CharSequence {
        // The timestamp is in seconds and is scaled to milliseconds. MINUTE_IN_MILLIS sets the
        // finest unit shown, so differences below a minute are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
    }

    @JvmStatic
    fun getEventDate(context: Context?, datetime: String, isAllDay: Boolean): String {
        // fallback to the app context if a context wasn't provided
        val validContext = context ?: Dalrador.getAppContext()

        // The all-day variant leaves out FORMAT_SHOW_TIME, because an all-day event has no
        // meaningful start time. The date is then wrapped in the all-day resource format below.
        val flags = if (isAllDay) DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    else DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
        val formattedDateString = DateUtils.formatDateTime(validContext, getEpochTime(datetime), flags)

        return if (isAllDay) {
            String.format(validContext.getString(R.string.events__event_details__date_all_day_format), formattedDateString)
        } else {
            formattedDateString
        }
    }

    @JvmStatic
    fun getDFTActionDate(context: Context, startDateTime: String): String {
        val flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_DATE
        return DateUtils.formatDateTime(context, getEpochTime(startDateTime), flags)
    }

    @JvmStatic
    fun getEventViewStartDate(context: Context?, startDateTime: String, endDateTime: String?): String {
        // fallback to the app context if a context wasn't provided
        val validContext = context ?: Dalrador.getAppContext()

        // The start time is parsed as UTC, while DateUtils renders it in the device's time zone.
        val epochTime = getEpochTime(startDateTime)
        val flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE
        val formattedDateString = DateUtils.formatDateTime(validContext, epochTime, flags)


        // With no end time the plain start date is returned. With one, both instants are compared
        // in the device's local calendar.
        if (endDateTime != null) {
            val endEpochTime = getEpochTime(endDateTime)
            val eventDate = Calendar.getInstance()
            eventDate.timeInMillis = epochTime
            val eventEndDate = Calendar.getInstance()
            eventEndDate.timeInMillis = endEpochTime

            // if the year and day of the year do not match, that means the event is a multiday event and we should
            // append starts before the date
            if (eventEndDate.get(Calendar.YEAR) != eventDate.get(Calendar.YEAR)
                    || eventEndDate.get(Calendar.DAY_OF_YEAR) != eventDate.get(Calendar.DAY_OF_YEAR)) {
                // If the event starts late one day and ends early the next morning, the day of
                // year differs, so the text is wrapped in the "starts" format.
                return String.format(validContext.getString(R.string.events__event__starts_format), formattedDateString)
            }
        }

        return formattedDateString
    }

    fun getShortMonth(datetime: String): String {
        return getFormattedString(datetime, "MMM")
    }

    fun getDay(datetime: String): String {
        return getFormattedString(datetime, "d")

    }

    @JvmStatic
    fun getScheduledMonthDayTimeString(context: Context, datetime: String, timezone: String): String {
        // The scheduled time is first shifted by getScheduledEpochTime, so that DateUtils shows
        // the wall-clock time written in the scheduled zone.
        return DateUtils.formatDateTime(context, getScheduledEpochTime(datetime, timezone), mMonthDayTimeFlags)
    }

    @JvmStatic
    fun getMonthDayTimeString(context: Context, datetime: String): String {
        return getMonthDayTimeString(context, getEpochTime(datetime))
    }

    @JvmStatic
    fun getMonthDayTimeString(context: Context, epochs: Long): String {
        return DateUtils.formatDateTime(context, epochs, mMonthDayTimeFlags)
    }

    @JvmStatic
    fun getMonthDayYearString(context: Context, calendar: Calendar): String {
        val flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        // The calendar's instant is formatted in the device zone, not in the calendar's own zone.
        return DateUtils.formatDateTime(context, calendar.timeInMillis, flags)
    }

    @JvmStatic
    fun getFormattedString(timeString: String?, format: String): String {
        return getFormattedString(timeString, format, Locale.US)
    }

    @JvmStatic
    fun getFormattedString(timeString: String?, format: String, targetLocale: Locale = Locale.US): String {
        // A null or unparseable input returns "" rather than throwing. Callers such as
        // getRaffleEndString rely on this empty result.
        if (timeString != null) {
            // The source pattern has no fractional seconds or zone part. DateFormat.parse(String)
            // ignores trailing text, so a value such as "...T10:00:00Z" still parses and its
            // suffix is ignored.
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val parsed = sourceFormat.parse(timeString)

                if (parsed != null) {
                    val destFormat = SimpleDateFormat(format, targetLocale)
                    // The input is read as UTC and written in the device zone. For example,
                    // "…T23:30:00" becomes the next day at 01:30 on a UTC+2 device.
                    destFormat.timeZone = TimeZone.getDefault()
                    return destFormat.format(parsed)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return ""
    }

    @JvmStatic
    fun getCalendarFromBirthday(birthday: String): Calendar? {
        val calendar = Calendar.getInstance()
        // The birthday string must hold only the date part. It is parsed as UTC midnight, and the
        // returned Calendar keeps the device's default zone.
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val parsed = sourceFormat.parse(birthday)
            if (parsed != null) {
                calendar.time = parsed
                return calendar
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getScheduledEpochTime(datetime: String, timezone: String): Long {
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // The datetime is read as wall-clock time in the named zone. Java's TimeZone.getTimeZone
        // falls back to GMT for an unknown ID.
        sourceFormat.timeZone = TimeZone.getTimeZone(timezone)
        try {
            val parsed = sourceFormat.parse(datetime)
            if (parsed != null) {
                // Calendar is in local timezone
                val cal = Calendar.getInstance()
                cal.time = parsed

                //add offset to translate the parsed time from the scheduled timezone to the current local timezone
                val delta = TimeZone.getTimeZone(timezone).getOffset(parsed.time) - TimeZone.getDefault().getOffset(parsed.time)
                cal.add(Calendar.MILLISECOND, delta)
                return cal.time.time
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A failed parse returns the current time instead of signalling an error.
        return Date().time
    }

    @JvmStatic
    fun getEpochTime(datetime: String): Long {
        // Every string input in this class that names no zone goes through here as UTC.
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val parsed = parser.parse(datetime)
            if (parsed != null) {
                return parsed.time
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // A parse failure or a null-related exception falls back to "now". For this reason,
        // isTimeInPast and getYear on bad input act as if the time were the current moment.
        return Date().time
    }

    @JvmStatic
    fun getDateTimeISO8601(dateTimeInISO8601: String): Date? {
        try {
            val dateFormat = SimpleDateFormat(UTC_FORMAT_ISO_8601, Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // The parse succeeds only when the input ends in a literal Z. Any exception is passed
            // to RavenUtils.reportError with the input string, and the method returns null.
            return dateFormat.parse(dateTimeInISO8601)
        } catch (ex: Exception) {
            val map: HashMap<String, String> = HashMap()
            map.put("dateTimeInISO8601", dateTimeInISO8601)
            RavenUtils.reportError(ex, map)
            return null
        }
    }

    @JvmStatic
    fun getUtcFormatIso8601String(date: Date): String =
        with(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")) {
            timeZone = TimeZone.getTimeZone("UTC")
            format(date)
        }

    @JvmStatic
    fun formatDateTimeInMS(dateTimeInMS: Long, outputFormat: String, locale: Locale): String? {
        try {
            val d = Date(dateTimeInMS)
            // The formatter keeps the device's default zone, so the same millisecond value can
            // print differently on devices in different zones.
            val formatter = SimpleDateFormat(outputFormat, locale)
            return formatter.format(d)

        } catch (ex: Exception) {
            val map: HashMap<String, String> = HashMap()
            map.put("dateTimeInMS", dateTimeInMS.toString())
            RavenUtils.reportError(ex, map)
            return null
        }
    }

    @JvmStatic
    fun formatDateTimeISO8601(dateTimeInISO8601: String, outputFormat: String, locale: Locale): String? {
        try {
            val d = TimestampUtils.getDateTimeISO8601(dateTimeInISO8601)
            val formatter = SimpleDateFormat(outputFormat, locale)
            // A null date here means getDateTimeISO8601 has already reported the failure, so it is
            // not reported again.
            return if (d != null) formatter.format(d) else null

        } catch (ex: Exception) {
            val map: HashMap<String, String> = HashMap()
            map.put("dateTimeInISO8601", dateTimeInISO8601)
            RavenUtils.reportError(ex, map)
            return null
        }
    }

    @JvmStatic
    fun getNearestHour(datetime: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = datetime
        // Clearing minutes, seconds and milliseconds and then adding an hour moves to the start of
        // the next hour. For example, 10:20 gives 11:00, and exactly 10:00:00 also gives 11:00.
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.HOUR, 1)
        return cal.time
    }

    @JvmStatic
    fun getReadableTimezone(timezone: TimeZone): String {
        // rawOffset excludes daylight saving. toHours truncates toward zero, and the minutes part
        // is the absolute remainder. For example, +19,800,000 ms gives hours 5 and minutes 30.
        val hours = TimeUnit.MILLISECONDS.toHours(timezone.rawOffset.toLong())
        val minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(timezone.rawOffset.toLong()) - TimeUnit.HOURS.toMinutes(hours))
        // Only positive hours get an explicit plus sign, because negative values already print
        // their own minus. So -3h becomes "(GMT -3:00) …" and a zero offset becomes "(GMT 0:00)
        // …".
        if (hours > 0) {
            return String.format(Locale.US, "(GMT +%d:%02d) %s", hours, minutes, timezone.id)
        } else {
            return String.format(Locale.US, "(GMT %d:%02d) %s", hours, minutes, timezone.id)
        }
    }

    @JvmStatic
    fun getFormattedTwitterTimestamp(createdAt: String): String? {
        // The source pattern matches values like "Wed Mar 4 10:00:00 +0000 …" with a numeric zone.
        // Because it uses the default locale, English day and month names may fail to parse on
        // other locales, and the result is then null.
        val sourceFormat = SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.getDefault())
        sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val parsed = sourceFormat.parse(createdAt)
            if (parsed != null) {
                val destFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
                return destFormat.format(parsed)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getFormattedOrderViewTimestamp(datetime: String): String {
        return TimestampUtils.getFormattedString(datetime, "dd MMMM yyyy");
    }

    @JvmStatic
    fun formatVideoLengthFromSeconds(incomingSeconds: Long): String {
        // Zero or negative input gives "00:00". Hours appear only when non-zero and are padded
        // below 10, so 3725 gives "01:02:05" and 65 gives "01:05".
        return if (incomingSeconds > 0) {
            val stringBuilder = StringBuilder()
            val hours = incomingSeconds / 3600
            val minutes = (incomingSeconds % 3600) / 60
            val seconds = incomingSeconds % 60

            if (hours > 0) {
                if (hours < 10) {
                    stringBuilder.append("0")
                }

                stringBuilder.append(hours)
                stringBuilder.append(":")
            }

            if (minutes < 10) {
                stringBuilder.append("0")
            }

            stringBuilder.append(minutes)
            stringBuilder.append(":")

            if (seconds < 10) {
                stringBuilder.append("0")
            }

            stringBuilder.append(seconds)

            stringBuilder.toString()
        } else {
            "00:00"
        }
    }

    fun getMainPlaylistVideoDate(context: Context, datetime: String): String {
        val flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR
        return String.format(context.getString(R.string.playlist_date_posted_text), DateUtils.formatDateTime(context, getEpochTime(datetime), flags))
    }

    @JvmStatic
    fun getMainPlaylistVideoPlayTime(context: Context, datetime: String): String {
        return String.format(context.getString(R.string.playlist__playlist_live_on_placeholder), getFormattedString(datetime, "MMM d, h:mm a"))
    }

    @JvmStatic
    fun getDrundpressStreamVideoDate(datetime: String): String {
        return TimestampUtils.getFormattedString(datetime, "h:mma MMM d yyyy")
    }

    @JvmStatic
    fun getPGHighlightDrundpressStreamClipVideoDate(datetime: String): String {
        return TimestampUtils.getFormattedString(datetime, "h:mm a • MMM d yyyy")
    }

    @JvmStatic
    fun getTimeUntilPlaylistVideoStartsFromSeconds(context: Context, secondsUntilVideoStarts: Int): String {
        val formattedTime: String
        // The unit is chosen by strict thresholds. 90000 seconds gives 1 day, 86400 gives 24
        // hours, and 3600 falls to minutes as 3600/60+1 = 61. Below an hour, the minute count is
        // rounded up by adding one, so 30 seconds shows as 1 minute.
        formattedTime = when {
            secondsUntilVideoStarts > 86400 -> context.resources.getQuantityString(R.plurals.common_days, secondsUntilVideoStarts / 86400, secondsUntilVideoStarts / 86400)
            secondsUntilVideoStarts > 3600 -> context.resources.getQuantityString(R.plurals.common_hours, secondsUntilVideoStarts / 3600, secondsUntilVideoStarts / 3600)
            else -> context.resources.getQuantityString(R.plurals.common_minutes, secondsUntilVideoStarts / 60 + 1, secondsUntilVideoStarts / 60 + 1)
        }

        return String.format(context.getString(R.string.playlist__playlist_live_in_placeholder), formattedTime)
    }

    @JvmStatic
    fun getArticlePostedTime(datetime: String): String {
        // Locale.US yields "AM"/"PM", which are lowercased here, so "3:05 PM" style output becomes
        // "3:05pm".
        return getFormattedString(datetime, "MMMM dd, yyyy, h:mma")
                .replace("AM", "am")
                .replace("PM", "pm")
    }

    fun getStoreItemEndsInText(context: Context, endTime: Long): String {
        return String.format(context.getString(R.string.store__listing__auction_ends), getFormattedTimeUntilString(context, endTime))
    }

    @JvmStatic
    fun getStoreItemExpiresInText(context: Context, endDate: String): String {
        // endDate is a UTC string converted to epoch milliseconds before the countdown is
        // computed.
        return String.format(context.getString(R.string.store__listing__expires_in_placeholder), getFormattedTimeUntilString(context, getEpochTime(endDate)))
    }

    @JvmStatic
    fun getYear(datetime: String): String {
        val calendar = Calendar.getInstance()
        // The year is read in the device zone, so a UTC value late on the last day of a year can
        // report the next year on devices east of UTC.
        calendar.timeInMillis = getEpochTime(datetime)
        return calendar.get(Calendar.YEAR).toString()
    }

    @JvmStatic
    fun getFormattedTimeUntilString(context: Context, epochTime: Long): String {
        // When diffTime is zero or negative, no branch runs and an empty string is returned.
        val diffTime = epochTime - System.currentTimeMillis()
        var endTimeText = ""

        if (diffTime > DateUtils.DAY_IN_MILLIS) {
            // Example: 95,400,000 ms (26.5 h) gives 1 day. The remainder of 9,000,000 ms gives 2
            // hours, and the leftover 1,800,000 ms gives 30 minutes. Each part is added only when
            // it is above zero.
            val numberOfDays = Math.floor((diffTime.toFloat() / DateUtils.DAY_IN_MILLIS).toDouble()).toInt()
            if (numberOfDays > 0) {
                endTimeText += String.format(context.getString(R.string.common__days_shorthand), numberOfDays.toString()) + " "
            }
        }

        if (diffTime > DateUtils.HOUR_IN_MILLIS) {
            val numberOfHours = Math.floor(((diffTime % DateUtils.DAY_IN_MILLIS).toFloat() / DateUtils.HOUR_IN_MILLIS).toDouble()).toInt()
            if (numberOfHours > 0) {
                endTimeText += String.format(context.getString(R.string.common__hour_shorthand), numberOfHours.toString()) + " "
            }
        }

        if (diffTime > DateUtils.MINUTE_IN_MILLIS) {
            val numberOfMinutes = Math.floor((((diffTime % DateUtils.DAY_IN_MILLIS) % DateUtils.HOUR_IN_MILLIS).toFloat() / DateUtils.MINUTE_IN_MILLIS).toDouble()).toInt()
            if (numberOfMinutes > 0) {
                endTimeText += String.format(context.getString(R.string.common__minutes_shorthand), numberOfMinutes.toString())
            }
        }

        return endTimeText
    }

    @JvmStatic
    fun getRaffleEndString(context: Context, raffleEnd: String, brandSingleton: BrandUtilsSingleton): String {
        // Both branches use the same placeholder but fill it differently. One gives an ordinal day
        // followed by a month; the other gives a pattern like "Mar. 5".
        return if (brandSingleton.isLiverpool()) {
            val monthEnd = TimestampUtils.getFormattedString(raffleEnd, "MMM")
            val dayNumber = TimestampUtils.getFormattedString(raffleEnd, "d").toIntOrNull()
            // An unparseable date makes getFormattedString return "". toIntOrNull then gives null,
            // and the ordinal falls back to an empty string.
            val dayEnd = if (dayNumber != null) NumberUtils.getOrdinalRanking(dayNumber) else ""
            String.format(context.getString(R.string.store__featured_raffles__raffle_end_placeholder), String.format("%1\$s %2\$s", dayEnd, monthEnd))
        } else {
            String.format(context.getString(R.string.store__featured_raffles__raffle_end_placeholder), TimestampUtils.getFormattedString(raffleEnd, "MMM'.' d"))
        }
    }

    @JvmStatic
    fun isTimeInPast(time: String): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = TimestampUtils.getEpochTime(time)

        val now = Calendar.getInstance()
        now.time = Date()
        // after() is strict, so a time equal to now counts as not in the past.
        return now.after(calendar)
    }
    }
}
