/*
 * Shows stream categories as checkable option rows and reports taps by adapter position. The
 * adapter holds a selected category name and passes it to each holder before binding. The holder
 * checks its row when that name equals the bound category's name. Taps go to the RowClickListener
 * with the row's position.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsCategoryOption;
import com.dalrador.androidnative.core.models.StreamCategory;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;

public class ScheduledStreamsCategoryRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private static final String TAG = ScheduledStreamsRecyclerViewListAdapter.class.getSimpleName();
	public enum SupportedTypes {
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_STREAM_CATEGORY,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	/**
	 * Held by reference to the caller's list, so getItemCount and binding see whatever the list
	 * contains when they run.
	 */
	private final ArrayList<Object> mDataset;
	private RowClickListener mOnClickListener;
	/**
	 * Name of the selected category; null until setSelectedText is called, and a null name matches
	 * no row.
	 */
	private String mSelectedText;





	public ScheduledStreamsCategoryRecyclerViewAdapter(
			final ArrayList<Object> myDataset,
			RowClickListener onClickListener
	){
		mDataset = myDataset;
		mOnClickListener = onClickListener;
	}

	@NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final BaseViewHolder holder;
		ScheduledStreamsCategoryOption baseView = new ScheduledStreamsCategoryOption(parent.getContext());

		// No getItemViewType override exists here, so RecyclerView's default type 0 arrives. That
		// is ITEM_TYPE_HEADER, which falls to the default branch, so every row gets a category
		// holder.
		switch (SupportedTypes.values()[viewType]) {
			case ITEM_TYPE_STREAM_CATEGORY:
			default:
				holder = new ScheduledStreamsCategoryViewHolder(
						baseView);

				((ScheduledStreamsCategoryViewHolder) holder).setSelectedText(mSelectedText);
				break;
		}

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
		// Set an ON_CLICK Listener for the holder view
		holder.itemView.setOnClickListener(v -> mOnClickListener.onClick(position));

		// The selected name is handed over before setData because setData compares against it.
		// Items that are not StreamCategory still get a click listener but no data.
		if(mDataset.get(position) instanceof StreamCategory){
			if(holder instanceof ScheduledStreamsCategoryViewHolder){
				((ScheduledStreamsCategoryViewHolder) holder).setSelectedText(mSelectedText);
			}
			holder.setData(mDataset.get(position));
		}
    }

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * Takes effect only for rows bound after the call; the adapter issues no notify itself.
	 */
	public void setSelectedText(String selectedText) {
		this.mSelectedText = selectedText;
	}

	public static class ScheduledStreamsCategoryViewHolder extends BaseViewHolder{

		private ScheduledStreamsCategoryOption mScheduledStreamsView;

		private String mSelectedText = "";
		/**
		 * Constructors
		 **/
		public ScheduledStreamsCategoryViewHolder(@androidx.annotation.NonNull final View view){
			super(view);
			setScheduledStreamsCategoryView(view);
		}

		public void setSelectedText(String selectedText){
			mSelectedText = selectedText;
		}

		private void setScheduledStreamsCategoryView(final View view) {
			mScheduledStreamsView = (ScheduledStreamsCategoryOption) view;
		}

		@Override
		public void setData(final Object object) throws ClassCastException {
			if(object instanceof StreamCategory){
				StreamCategory streamCategory = (StreamCategory) object;
				mScheduledStreamsView.setData(streamCategory);

				// Example: selected text "Music" and category name "Music" call setChecked; any
				// other name, or a null selected text, makes no checked call.
				if(mSelectedText != null && mSelectedText.equals(streamCategory.name)){
					mScheduledStreamsView.setChecked();
				}
			}
		}

	}

	public interface RowClickListener {
		void onClick(int position);
	}
}
