/*
 * Holds one group category and, when it is selected, reports it to an optional listener and posts
 * its name for display. setData must have supplied a non-null category before categorySelected,
 * which reads the name whether or not a listener is set.
 */
package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.interfaces.CategorySelectedListener;
import com.dalrador.androidnative.core.models.GroupCategory;

public class CategoryViewViewModel extends ViewModel
{
    private MutableLiveData<String> mCategoryName = new MutableLiveData<>();

    private GroupCategory mCategory;
    private CategorySelectedListener mCategorySelectedListener;

    public void setData(GroupCategory category)
    {
        mCategory = category;
    }

    public void setCategorySelectedListener(CategorySelectedListener listener)
    {
        mCategorySelectedListener = listener;
    }

    /**
     * The listener is skipped when unset, but the name is posted on every selection.
     */
    public void categorySelected()
    {
        if (mCategorySelectedListener != null)
        {
            mCategorySelectedListener.onCategorySelected(mCategory);
        }

        mCategoryName.postValue(mCategory.name);
    }

    public LiveData<String> getCategoryName()
    {
        return mCategoryName;
    }
}
