package com.dalrador.androidnative.base.modules.lfc.profile.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PointsActivityListFragment;
import com.dalrador.androidnative.base.modules.lfc.profile.views.PointsActivityView;
import com.dalrador.androidnative.core.models.PointsActivity;

import java.util.List;

/**
 * Adapter over a caller-owned list; it keeps the reference rather than a copy, so callers must
 * call a notify method after changing that list.
 */
public class PointsActivityListRecyclerAdapter extends RecyclerView.Adapter<PointsActivityListFragment.PointsActivityViewHolder> {

    private List<PointsActivity> mDataset;
    protected boolean mShowPointsChange;

    public PointsActivityListRecyclerAdapter(List<PointsActivity> data) {
        mDataset = data;
    }

    /**
     * mShowPointsChange is stored here but onCreateViewHolder always passes true, so this flag
     * does not reach the view holder.
     */
    public PointsActivityListRecyclerAdapter(List<PointsActivity> data, boolean showPointsChange) {
        mDataset = data;
        mShowPointsChange = showPointsChange;
    }

    @Override
    public PointsActivityListFragment.PointsActivityViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType) {
        PointsActivityView v = new PointsActivityView(parent.getContext());

        // The second argument makes every row show its points amount, whichever constructor built
        // the adapter.
        PointsActivityListFragment.PointsActivityViewHolder vh = new PointsActivityListFragment.PointsActivityViewHolder(v, true);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PointsActivityListFragment.PointsActivityViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.setData(mDataset.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list is read on every layout pass, so a null list passed to a constructor fails
        // here.
        return mDataset.size();
    }
}
