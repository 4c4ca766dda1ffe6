/*
 * Shows a list of GroupCategory items in a RecyclerView, each drawn by a CategoryView that reports
 * selection through a CategorySelectedListener. The listener is handed to each view only when that
 * view is created, so setCategorySelectedListener needs to be called before the list first lays
 * out. Views built earlier keep whatever listener they had, possibly null. The holder forwards
 * each bound category to its view.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.CategorySelectedListener;
import com.dalrador.androidnative.base.views.CategoryView;
import com.dalrador.androidnative.core.models.GroupCategory;

import java.util.List;

public class CategorySelectRecyclerAdapter extends RecyclerView.Adapter<CategorySelectRecyclerAdapter.GroupCategoryViewHolder> {

    private List<GroupCategory> mDataset;
    private CategorySelectedListener mCategorySelectedListener;

    public CategorySelectRecyclerAdapter(List<GroupCategory> dataSet) {
        mDataset = dataSet;
    }

    @Override
    public CategorySelectRecyclerAdapter.GroupCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryView categoryView = new CategoryView(parent.getContext());
        categoryView.setCategorySelectedListener(mCategorySelectedListener);
        return new CategorySelectRecyclerAdapter.GroupCategoryViewHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(CategorySelectRecyclerAdapter.GroupCategoryViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * This affects only views created after the call; rows that already exist are not updated.
     */
    public void setCategorySelectedListener(CategorySelectedListener categorySelectedListener) {
        mCategorySelectedListener = categorySelectedListener;
    }

    /**
     * View holder to wrap around {@link CategoryView}
     */
    public class GroupCategoryViewHolder extends RecyclerView.ViewHolder {

        private CategoryView mCategoryView;

        private GroupCategoryViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever passes a CategoryView.
            mCategoryView = (CategoryView) itemView;
        }

        public void setData(GroupCategory category) {
            mCategoryView.setData(category);
        }
    }
}
