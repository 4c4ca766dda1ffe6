package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class FileSizeHelper {

    /***
     * Returns the human readable file size of a given number of bytes using SI params.
     */
    public static String humanReadableByteCountSI(long bytes) {
        return humanReadableByteCountSI(bytes, "%.1f %cB");
    }


    /***
     * Returns the human readable file size of a given number of bytes using SI params.
     */
    public static String humanReadableByteCountSI(long bytes, String format) {
        // Values strictly between -1000 and 1000 are returned as plain bytes, with no decimal and
        // without the format.
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The 999_950 threshold prevents rounding from printing "1000.0 k"; for example, 999_950
        // bytes shows as "1.0 MB".
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        // The last divide-by-1000 happens here as a double so one decimal survives; for example,
        // 1_500_000 bytes gives "1.5 MB".
        return String.format(format, bytes / 1000.0, ci.current());
    }

    /***
     * Returns the human readable file size of a given number of bytes using binary params.
     */
    public static String humanReadableByteCountBin(long bytes) {
        return humanReadableByteCountBin(bytes, "%.1f %ciB", false);
    }

    /***
     * Returns the human readable file size of a given number of bytes using binary params.
     */
    public static String humanReadableByteCountBin(long bytes, String format) {
        return humanReadableByteCountBin(bytes, format, false);
    }

    /***
     * Returns the human readable file size of a given number of bytes using binary params.
     * When removeDecimals is set, the value is passed to the format as an int.
     */
    public static String humanReadableByteCountBin(long bytes, String format, boolean removeDecimals) {
        // Math.abs(Long.MIN_VALUE) is negative, so that value is mapped to Long.MAX_VALUE.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Shifts the constant so each unit step switches just before the value would round up to
        // "1024.0"; at most five shifts follow the prefixes K to E.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The sign is restored after shifting the absolute value, so negative sizes keep their
        // sign.
        value *= Long.signum(bytes);
        if (!removeDecimals) {
            return String.format(format, value / 1024.0, ci.current());
        } else {
            // Truncates toward zero rather than rounding; for example, 1.9 KiB becomes 1.
            return String.format(format, (int) (value / 1024.0), ci.current());
        }
    }
}
