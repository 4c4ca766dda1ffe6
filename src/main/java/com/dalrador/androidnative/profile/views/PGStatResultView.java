/*
 * Shows a stat result in up to four text lines: row 1, which is always visible, plus optional
 * row1pt2, row 2 and row 3 lines. setStatResults takes a StatResults holder and shows each
 * optional line only when its string is non-null. Every constructor runs initAttrs, which only
 * forwards to initViews to inflate the layout and find the four text views.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.profile.R;

public class PGStatResultView extends CustomConstraintLayout {

    protected AppCompatTextView row1TextView ;
    protected AppCompatTextView row1Pt2TextView ;
    protected AppCompatTextView row2TextView ;
    protected AppCompatTextView row3TextView ;

    public PGStatResultView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public PGStatResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public PGStatResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        initViews(context, attrs, defStyleAttr);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.pg_view_stat_result, this);

        row1TextView = (AppCompatTextView) findViewById(R.id.pg_view_stat_result_row_1) ;
        row1Pt2TextView = (AppCompatTextView) findViewById(R.id.pg_view_stat_result_row_1_pt_2) ;
        row2TextView = (AppCompatTextView) findViewById(R.id.pg_view_stat_result_row_2) ;
        row3TextView = (AppCompatTextView) findViewById(R.id.pg_view_stat_result_row_3) ;
    }

    /**
     * Hides every optional line and centres row 1 before applying the new values, so a reused view
     * keeps nothing from an earlier call. statResults must be non-null, and an empty string still
     * counts as present and makes its line visible.
     */
    public PGStatResultView setStatResults(StatResults statResults) {

        row2TextView.setVisibility(View.GONE);
        row1Pt2TextView.setVisibility(View.GONE);
        row3TextView.setVisibility(View.GONE);

        row1TextView.setGravity(Gravity.CENTER);

        row1TextView.setText(statResults.row1);
        row1Pt2TextView.setText(statResults.row1pt2);
        row2TextView.setText(statResults.row2);
        row3TextView.setText(statResults.row3);

        if(statResults.row2 != null) {
            row2TextView.setVisibility(View.VISIBLE);
        }
        if(statResults.row1pt2 != null) {
            row1Pt2TextView.setVisibility(VISIBLE);
            // When row1pt2 is present, row 1 switches from centre to end gravity; otherwise it
            // stays centred.
            row1TextView.setGravity(Gravity.END);
        }
        if(statResults.row3 != null) {
            row3TextView.setVisibility(View.VISIBLE);
        }

        return this ;
    }

    /**
     * Plain mutable holder. A null field hides its line, except row1, whose view setStatResults
     * never hides.
     */
    public static class StatResults {
        public String row1 ;
        public String row1pt2 ;
        public String row2 ;
        public String row3 ;

        public StatResults() {

        }

        public StatResults(String row1, String row1pt2, String row2, String row3) {
            this.row1 = row1;
            this.row1pt2 = row1pt2;
            this.row2 = row2;
            this.row3 = row3;
        }
    }
}
