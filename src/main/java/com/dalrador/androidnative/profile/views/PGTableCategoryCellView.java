/*
 * Inflates the category-cell layout into a LinearLayout and exposes setText to fill its single
 * text view. PGTableView uses it for the first column of every body row. Each constructor goes
 * through initAttrs to initView, so the text view is found before any setText call.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.profile.R;

public class PGTableCategoryCellView extends LinearLayout {

    private static final String TAG = "PGTableCategoryCellView" ;

    protected AppCompatTextView mTextView;

    public PGTableCategoryCellView(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public PGTableCategoryCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public PGTableCategoryCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    public PGTableCategoryCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Protected hook that only forwards to initView. A subclass override of either method runs
     * inside the superclass constructor, before the subclass's own field initialisers.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(getContext(), R.layout.pg_view_table_category_cell, this);
        mTextView = (AppCompatTextView) findViewById(R.id.pg_table_category_cell_text_view) ;
    }

    /**
     * Returns this so calls can be chained. mTextView is assigned in initView, so this works right
     * after construction.
     */
    public PGTableCategoryCellView setText(String text) {
        mTextView.setText(text);
        return this ;
    }
}
