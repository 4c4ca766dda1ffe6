/*
 * Lists Group and Community choices with section headers and footers, and marks one choice as
 * checked. A selected group id of -1 checks the Community rows; any other value checks the group
 * whose id equals it. getItemViewType maps each item's class to a SupportedTypes ordinal, which
 * onCreateViewHolder maps back to a holder. onBindViewHolder casts holders by the same class
 * tests. Taps on group and community rows report their position to the RowClickListener.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsCommunityViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsFooterViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsGroupViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsHeaderViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamCommunityRowView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamGroupRowView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsFooterView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsHeaderView;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduledStreamsStreamInRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	private static final String TAG = ScheduledStreamsStreamInRecyclerAdapter.class.getSimpleName();

	public enum SupportedTypes {
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_GROUP,
		ITEM_TYPE_COMMUNITY,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	/**
	 * Mixed list of RecyclerSectionHeader, RecyclerFooter, Group and Community items, held by
	 * reference from the caller.
	 */
	private final ArrayList<Object> mDataset;
	private RowClickListener mOnClickListener;
	/**
	 * -1 stands for no group selected, which checks every Community row instead.
	 */
	private int mSelectedGroupId = -1;

	public ScheduledStreamsStreamInRecyclerAdapter(
			final ArrayList<Object> myDataset,
			RowClickListener onClickListener
	) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
	}

	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		BaseViewHolder holder;
		// Ordinals come from getItemViewType; ITEM_TYPE_UNKNOWN and unlisted constants fall to the
		// group holder.
		switch (SupportedTypes.values()[viewType]) {
			case ITEM_TYPE_COMMUNITY:
				holder = new ScheduledStreamsCommunityViewHolder(new ScheduledStreamCommunityRowView(parent.getContext()));
				break;

			case ITEM_TYPE_HEADER:
				holder = new ScheduledStreamsHeaderViewHolder(new ScheduledStreamsHeaderView(parent.getContext()));
				break;

			case ITEM_TYPE_FOOTER:
				holder = new ScheduledStreamsFooterViewHolder(new ScheduledStreamsFooterView(parent.getContext()));
				break;

			case ITEM_TYPE_GROUP:
			default:
				holder = new ScheduledStreamsGroupViewHolder(new ScheduledStreamGroupRowView(parent.getContext()));
				break;
		}

		return holder;

	}

	@Override
	public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
		if(mDataset.get(position) instanceof RecyclerSectionHeader){
			holder.setData(((RecyclerSectionHeader) mDataset.get(position)).getText());
		}
		else if(mDataset.get(position) instanceof RecyclerFooter){
			holder.setData(((RecyclerFooter) mDataset.get(position)).getText());
		}
		else if(mDataset.get(position) instanceof Group){
			// Each group row is set checked or unchecked explicitly, so a recycled holder is reset
			// either way. Example: with mSelectedGroupId 7, a group with id 7 is checked and one
			// with id 3 is not.
			if(((Group) mDataset.get(position)).id == mSelectedGroupId){
				((ScheduledStreamsGroupViewHolder) holder).setIsChecked();
			}
			else{
				((ScheduledStreamsGroupViewHolder) holder).setUnChecked();
			}
			holder.setData(mDataset.get(position));
			// Only group and community rows get a click listener; the lambda captures the position
			// at bind time.
			holder.itemView.setOnClickListener(v -> mOnClickListener.onClick(position));
		}
		else if(mDataset.get(position) instanceof Community){
			// With the default -1, community rows show checked and every group unchecked; after
			// setSelectedGroupId(7), community rows show unchecked.
			if(mSelectedGroupId == -1){
				((ScheduledStreamsCommunityViewHolder) holder).setIsChecked();
			}
			else{
				((ScheduledStreamsCommunityViewHolder) holder).setUnChecked();
			}
			holder.setData(mDataset.get(position));
			holder.itemView.setOnClickListener(v -> mOnClickListener.onClick(position));
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * Class tests run Group, Community, RecyclerFooter, RecyclerSectionHeader. An unmatched item
	 * is reported through RavenUtils under position_value and yields ITEM_TYPE_UNKNOWN, which is
	 * drawn as a group row but left unbound.
	 */
	@Override
	public int getItemViewType(int i) {
		// Getting the type of item
		if (mDataset.get(i) instanceof Group) {
			return SupportedTypes.ITEM_TYPE_GROUP.ordinal();
		}
		else if(mDataset.get(i) instanceof Community){
			return SupportedTypes.ITEM_TYPE_COMMUNITY.ordinal();
		}
		else if(mDataset.get(i) instanceof RecyclerFooter){
			return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
		}
		else if (mDataset.get(i) instanceof RecyclerSectionHeader){
			return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
		}

		// Reaching here means the object returned is a type not facilitated for on the adapter
		Exception exception = new Exception("Unknown Type Returned to " + TAG + " for display");


		HashMap<String, String> data = new HashMap<>();
		data.put("position_value", "" + mDataset.get(i));
		RavenUtils.reportError(exception, data);

		return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
	}

	/**
	 * Sets the selection only; rows already bound keep their check state until the caller notifies
	 * the adapter and they are rebound.
	 */
	public void setSelectedGroupId(int groupId) {
		this.mSelectedGroupId = groupId;
	}

	public interface RowClickListener {
		void onClick(int position);
	}
}
