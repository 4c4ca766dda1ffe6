/*
 * Base for table row views. It keeps a row click listener and position, and supplies shared
 * helpers for header and selection text styles, numeric checks, character insertion and rank
 * formatting. Subclasses inflate their own layouts and call these helpers while binding data.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.profile.R;

import java.util.Locale;

public abstract class PGTableRowViewBase extends FrameLayout {

    /**
     * Stored by setRowClickListener for subclasses to report on tap; this class never reads them
     * itself.
     */
    protected RowClickListener mRowClickListener ;
    protected int mRowPosition ;

    public interface RowClickListener {
        public void onRowClicked(int rowPosition) ;
    }

    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    public PGTableRowViewBase(Context context) {
        super(context);
    }

    public PGTableRowViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGTableRowViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGTableRowViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Header cells get the primary colour, the default typeface in bold, and all caps.
     */
    protected void setHeaderColumnStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.primary_500));
        ViewPumpUtils.setDefaultTypefaceForView(textView, Typeface.BOLD);
        textView.setAllCaps(true);
    }

    protected void setSelectedTextStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.primary_500));
    }

    protected void setNonSelectedTextStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.neutral_900));
    }

    /**
     * position must lie between 0 and str.length(), or substring throws
     * StringIndexOutOfBoundsException.
     */
    public String addChar(String str, char ch, int position) {
        return str.substring(0, position) + ch + str.substring(position);
    }

    /**
     * Inserts ch one place after the start of the first match of identifier, so with a
     * one-character identifier ch follows it: "Tied 3" with " " gives "Tied \n3". If identifier is
     * absent, indexOf returns -1 and ch goes at the front.
     */
    public String addChar(String str, String identifier, char ch) {
        return addChar(str, ch, str.indexOf(identifier) + 1);
    }

    public void setRowClickListener(RowClickListener rowClickListener, int rowPosition) {
        mRowClickListener = rowClickListener ;
        mRowPosition = rowPosition ;
    }

    /**
     * Null becomes "", a whole-number rank is padded to three digits ("7" to "007"), and one with
     * a space gets a line break after its first space. A decimal rank such as "4.5" is shown as given.
     */
    protected String getFormattedRankString(String rank) {
        if(rank != null) {
            if(isNumeric(rank) && !rank.contains(".")) {
                // A negative whole number keeps its sign inside the width ("-5" gives "-05"), and
                // one beyond int range makes Integer.valueOf throw NumberFormatException.
                rank = String.format(Locale.getDefault(), "%03d", Integer.valueOf(rank));
            } else {
                if(rank.contains(" ")) {
                    rank = addChar(rank, " ", '\n') ;
                }
            }
        } else {
            rank = "";
        }
        return rank;
    }

}
