/*
 * Formats offer captions: converts a Unix timestamp to a Date, turns it into a remaining-weeks or
 * expiry label, and greys that label after the main text in a Spannable. Colour and string
 * resources come from the shared PointsRepository held in a static field, which is set when the
 * class loads.
 */
package com.dalrador.androidnative.base.modules.lfc.points.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;

import java.util.Date;

public class CustomTextHighlighter {

    protected static PointsRepository mRepo = PointsRepository.getInstance();

    public static Spannable getHighlightedOfferText(String mainText, long unixSeconds) {

        Date date = getDateFromUnixSeconds(unixSeconds);
        String offerTimeString = determineOfferTimeString(date);

        String textToDisplay = mainText + " " + offerTimeString;

        // creates a Spannable with the given text
        Spannable spannable = new SpannableString(textToDisplay);

        // The span starts at the separating space, e.g. "Offer" plus " Expired" greys indices 5 to
        // 13 of the 13-character text; SPAN_EXCLUSIVE_INCLUSIVE lets text later appended at the
        // end take the grey too.
        int textPosition = mainText.length();
        int grey = mRepo.getColor(R.color.neutral_500);

        // set ForegroundColorSpan
        spannable.setSpan(new ForegroundColorSpan(grey), textPosition, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    public static Date getDateFromUnixSeconds(long unixSeconds) {
        // Seconds are scaled to the milliseconds Date expects, e.g. 90 becomes 90000.
        Date date = new Date(unixSeconds * 1000L);
        return date;
    }

    public static Date getDateFromUnixMsSeconds(long unixMilliSeconds) {
        Date date = new Date(unixMilliSeconds);
        return date;
    }

    public static String determineOfferTimeString(Date date) {
        String remainingTime;

        // Any future date yields the number of remaining weeks, rounded up; past dates read
        // "Expired".
        long remainingMs = date.getTime() - System.currentTimeMillis();
        if (remainingMs > 0) {
            long weekMs = 7L * 24 * 60 * 60 * 1000;
            // Ceiling division: 8 days left gives (8 days + 7 days - 1 ms) / 7 days = 2 weeks, and
            // exactly 7 days gives 1.
            int weeks = (int) ((remainingMs + weekMs - 1) / weekMs);
            remainingTime = mRepo.getString(R.string.points__offers_list_view__expires_in_x_weeks, weeks);
        } else {
            remainingTime = "Expired";
        }

        return remainingTime;
    }
}
