/*
 * Lists forum discussions through data binding: each row inflates forum_discussion_view and gets
 * its own ForumDiscussionViewViewModel, while all rows share the fragment view model and callbacks
 * held by the adapter. Callbacks are copied into a row's view model only when that row is created,
 * so setForumDiscussionCallbacks must be called before rows exist for them to be wired. The
 * fragment view model is instead read on every bind, so a later setViewModel reaches a row when it
 * is next bound.
 */
package com.dalrador.androidnative.forums.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.databinding.ForumDiscussionViewBinding;
import com.dalrador.androidnative.forums.util.ForumDiscussionColorUtils;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionViewViewModel;
import com.dalrador.androidnative.forums.viewmodels.ForumDiscussionsFragmentViewModel;

import java.util.List;

public class ForumDiscussionsListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public class ForumDiscussionViewHolder extends RecyclerView.ViewHolder {
        private ForumDiscussionViewViewModel mDiscussionViewModel;
        private ForumDiscussionViewBinding mBinding;

        public ForumDiscussionViewHolder(ForumDiscussionViewBinding binding) {
            super(binding.getRoot()); mBinding = binding;
        }

        /**
         * The row view model gets the discussion first, then the binding receives both view models
         * and the discussion; executePendingBindings applies them immediately instead of on the
         * next frame, so a recycled row does not keep showing its previous discussion.
         */
        public void bind(ForumDiscussion discussion) {
            mDiscussionViewModel.setData(discussion);
            // mViewModel is the enclosing adapter's field, read at bind time.
            mBinding.setViewModel(mViewModel);
            mBinding.setDiscussionViewModel(mDiscussionViewModel);
            mBinding.setDiscussion(discussion);
            mBinding.executePendingBindings();
        }

        public void setViewModel(ForumDiscussionViewViewModel viewModel) {
            mDiscussionViewModel = viewModel;
        }
    }

    /**
     * The caller's list itself, not a copy; getItemCount reads its current size.
     */
    private List<ForumDiscussion> mDataset;
    private ForumDiscussionColorUtils mColorUtils;
    private ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks mCallbacks;
    private ForumDiscussionsFragmentViewModel mViewModel;

    public ForumDiscussionsListRecyclerAdapter(List<ForumDiscussion> dataset, ForumDiscussionColorUtils colorUtils) {
        mDataset = dataset;
        mColorUtils = colorUtils;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView adds the row view itself.
        ForumDiscussionViewBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.forum_discussion_view, parent, false);
        ForumDiscussionViewViewModel vm = new ForumDiscussionViewViewModel(parent.getContext());
        // Rows created before the callbacks are set keep view models without them.
        if (mCallbacks != null) vm.setForumDiscussionCallbacks(mCallbacks);
        ForumDiscussionViewHolder vh = new ForumDiscussionViewHolder(binding);
        vh.setViewModel(vm);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ForumDiscussion discussion = mDataset.get(position);
        ForumDiscussionViewHolder vh = (ForumDiscussionViewHolder) viewHolder;
        vh.bind(discussion);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setForumDiscussionCallbacks(ForumDiscussionViewViewModel.ForumDiscussionViewCallbacks forumDiscussionViewCallbacks) {
        mCallbacks = forumDiscussionViewCallbacks;
    }

    public void setViewModel(ForumDiscussionsFragmentViewModel viewModel) {
        mViewModel = viewModel;
    }
}
