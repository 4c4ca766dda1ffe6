/*
 * A list-row widget that shows a group category's name and passes taps to a view model. Each
 * constructor inflates the layout, sets a click listener and then creates the view model. setData
 * writes the name directly and also hands the category to the view model, which holds the listener
 * set through setCategorySelectedListener.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.CategorySelectedListener;
import com.dalrador.androidnative.base.viewmodels.CategoryViewViewModel;
import com.dalrador.androidnative.core.models.GroupCategory;
import com.dalrador.androidnative.core.util.ContextUtils;

public class CategoryView extends LinearLayout {

    private TextView mCategoryName;
    private CategoryViewViewModel mViewModel;

    public CategoryView(Context context) {
        super(context);

        initView();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * The name observer is tied to the enclosing activity's lifecycle. If the context does not
     * resolve to an AppCompatActivity, no observer is registered, and the title changes only
     * through setData.
     */
    private void initViewModel() {
        mViewModel = new CategoryViewViewModel();

        AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());

        if (appCompatActivity != null) {
            mViewModel.getCategoryName().observe(appCompatActivity, new Observer<String>() {
                @Override
                public void onChanged(String categoryName) {
                    mCategoryName.setText(categoryName);
                }
            });
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.category_view, this);
        mCategoryName = findViewById(R.id.category_view_title);

        // mViewModel is read when the row is tapped, not when the listener is set, so it is fine
        // that initViewModel runs only at the end of initView.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.categorySelected();
            }
        });

        initViewModel();
    }

    /**
     * Sets the text at once instead of waiting for LiveData, so the name shows even when no
     * activity observes it; groupCategory must not be null.
     */
    public void setData(GroupCategory groupCategory) {
        mCategoryName.setText(groupCategory.name);

        mViewModel.setData(groupCategory);
    }

    public void setCategorySelectedListener(CategorySelectedListener listener) {
        mViewModel.setCategorySelectedListener(listener);
    }
}
