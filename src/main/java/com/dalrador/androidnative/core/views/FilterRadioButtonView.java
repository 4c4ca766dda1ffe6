/*
 * Inflates a name label and radio button into this row, and makes the whole row the click target.
 * A tap checks the button and passes the row's Filter to the listener, while setChecked changes
 * the button without notifying anyone. setFilter must be given a non-null filter, because it reads
 * displayName.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Filter;

/**
 * Row with a filter's name and a radio button. A tap checks it and reports the filter; clearing
 * the other rows is left to the owner, since a RadioGroup only manages plain RadioButtons.
 */
public class FilterRadioButtonView extends LinearLayout {

    private TextView mFilterText;
    private AppCompatRadioButton mRadioButton;
    private Filter mFilter;
    private FilterSelectedListener mFilterSelectedListener;

    public FilterRadioButtonView(Context context) {
        super(context);
        initView();
    }

    public FilterRadioButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterRadioButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this layout, so the label and button become its children and findViewById
        // can find them.
        inflate(getContext(), R.layout.filter_radio_button_view, this);

        mFilterText = findViewById(R.id.filter_radio_button_view_text);
        mRadioButton = findViewById(R.id.filter_radio_button_view_radio_button);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the checked row reports it again, so the owner can close its picker.
                setChecked(true);
                // Taps before setFilter or setFilterSelectedListener only check the button and
                // report nothing.
                if (mFilterSelectedListener != null && mFilter != null) {
                    mFilterSelectedListener.onFilterSelected(mFilter);
                }
            }
        });
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
        mFilterText.setText(filter.displayName);
    }

    public Filter getFilter() {
        return mFilter;
    }

    public void setFilterSelectedListener(FilterSelectedListener listener) {
        mFilterSelectedListener = listener;
    }

    /**
     * Changes the radio state only; the listener hears of user taps alone.
     */
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }
}
