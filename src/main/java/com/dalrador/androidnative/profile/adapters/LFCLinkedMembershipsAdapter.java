/*
 * Lists LFCLinkedMembership items, each shown in an LFCLinkedMembershipView wrapped by
 * LFCLinkedMembershipViewHolder. Every view type creates the same holder. The selection listener
 * is handed to a holder each time it is bound, so a listener set with setRowClickListener reaches
 * rows bound after that call.
 */
package com.dalrador.androidnative.profile.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.profile.interfaces.LFCLinkedMembershipSelectedListener;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;
import com.dalrador.androidnative.profile.viewholders.LFCLinkedMembershipViewHolder;
import com.dalrador.androidnative.profile.views.LFCLinkedMembershipView;

import java.util.List;

public class LFCLinkedMembershipsAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
	private List<LFCLinkedMembership> mDataset;
	private LFCLinkedMembershipSelectedListener mLinkedMembershipCardViewBottomSheetListener;
	/**
	 * Returned for every non-null item; onCreateViewHolder ignores viewType, so the number only
	 * separates these rows from null ones.
	 */
	private static int LINKED_MEMBERSHIP_VIEW_TYPE = 2;

	public LFCLinkedMembershipsAdapter(List<LFCLinkedMembership> dataset)
	{
		this.mDataset = dataset;
	}
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// One holder type for all rows, whatever viewType says.
		return new LFCLinkedMembershipViewHolder(new LFCLinkedMembershipView(parent.getContext()));
		
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		// True for every non-null element of the typed list, so only null entries skip binding.
		if (mDataset.get(position) instanceof LFCLinkedMembership) {

			LFCLinkedMembership lfcLinkedMembership = (LFCLinkedMembership) mDataset.get(position);
			LFCLinkedMembershipViewHolder lfcLinkedMembershipViewHolder = (LFCLinkedMembershipViewHolder) holder;
			lfcLinkedMembershipViewHolder.setData(lfcLinkedMembership);
			// The listener is re-passed on every bind, so a recycled holder always carries the
			// current field value, which may be null before setRowClickListener is called.
			lfcLinkedMembershipViewHolder.setListener(mLinkedMembershipCardViewBottomSheetListener);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if (mDataset.get(position) instanceof LFCLinkedMembership) {

			return LINKED_MEMBERSHIP_VIEW_TYPE;
		}

		// Only null elements reach this; the base RecyclerView.Adapter returns 0.
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount()
	{
		return mDataset.size();
	}
	
	public void setRowClickListener(LFCLinkedMembershipSelectedListener listener)
	{
		mLinkedMembershipCardViewBottomSheetListener = listener;
	}

}
