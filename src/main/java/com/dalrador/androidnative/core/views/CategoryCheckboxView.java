/*
 * Inflates a name label and an AppCompatCheckBox, and keeps the Category it shows so callers can
 * read it back together with its checked state. The checked state lives only in the checkbox;
 * setChecked and isChecked pass straight through to it. Every constructor runs initView, so the
 * views and the row click listener exist before any setter is called.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Category;

/**
 * Row with a category's name and a checkbox; a tap anywhere on the row toggles the box.
 */
public class CategoryCheckboxView extends LinearLayout {

    private TextView mNameText;
    private AppCompatCheckBox mCheckBox;
    private Category mCategory;

    public CategoryCheckboxView(Context context) {
        super(context);
        initView();
    }

    public CategoryCheckboxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryCheckboxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.category_checkbox_view, this);

        mNameText = findViewById(R.id.category_checkbox_view_name_text);
        mCheckBox = findViewById(R.id.category_checkbox_view_checkbox);

        // A tap on the row itself toggles the box, while the checkbox still handles taps that land
        // on it directly.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.toggle();
            }
        });
    }

    public void setCategory(Category category) {
        mCategory = category;
        // Needs a non-null category, since its name field is read; only the name is shown.
        mNameText.setText(category.name);
    }

    public Category getCategory() {
        // Null until setCategory is called.
        return mCategory;
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }
}
