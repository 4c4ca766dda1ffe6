/*
 * Shows a group's Membership items as rows in a RecyclerView. Each row is a ClubMembershipRowView
 * inside MemberRowViewViewHolder. The holder keeps the bound membership so the row's argument-free
 * taps report the right member. Taps travel from the row view to the holder's listener and then to
 * the adapter's CallbackListener. The adapter stores the group, also settable through
 * SetGroupInterface, and pushes it into each holder before every setData.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.ClubMembershipRowView;
import com.dalrador.androidnative.core.interfaces.SetGroupInterface;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class SupportersClubMembersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SetGroupInterface {
	public static final String TAG = "SupportersClubMembersRecyclerAdapter";

	public interface CallbackListener {
		void onClick(Membership membership);

		void onMenuClick(Membership membership);
	}

	/**
	 * MEMBERSHIP has ordinal 0, the only view type this adapter produces.
	 */
	private enum ItemTypes {
		MEMBERSHIP
	}

	private List<Object> mDataset;
	private CallbackListener mlistener;
	private Group mGroup;


	public SupportersClubMembersRecyclerAdapter(ArrayList<Object> members, Group group, CallbackListener listener) {
		mDataset = members;
		mGroup = group;
		mlistener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// MEMBERSHIP falls through to default, so every view type builds a membership row.
		ItemTypes supportedTypes = ItemTypes.values()[viewType];

		switch (supportedTypes) {
			case MEMBERSHIP:
			default: {
				ClubMembershipRowView myView = new ClubMembershipRowView(parent.getContext());
				MemberRowViewViewHolder.CallbackListener listener = new MemberRowViewViewHolder.CallbackListener() {
					@Override
					public void onClick(Membership membership) {
						// If the adapter has no listener, taps are dropped.
						if (mlistener != null) {
							mlistener.onClick(membership);
						}
					}

					@Override
					public void onMenuClick(Membership membership) {
						if (mlistener != null) {
							mlistener.onMenuClick(membership);
						}
					}
				};
				// The holder takes the current group at creation and again at each bind.
				return new MemberRowViewViewHolder(myView, listener, mGroup);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DLog.d("onBindViewHolder:");
		// The type is recomputed from the item at this position rather than read from the holder.
		ItemTypes item = ItemTypes.values()[getItemViewType(position)];

		switch (item) {
			case MEMBERSHIP:
				Membership membership = (Membership) mDataset.get(position);
				MemberRowViewViewHolder memberRowViewViewHolder = (MemberRowViewViewHolder) holder;
				// Assigned before setData, because setData hands the holder's group to the row
				// view.
				memberRowViewViewHolder.mGroup = mGroup;
				memberRowViewViewHolder.setData(membership);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (mDataset.get(position) instanceof Membership) {
			return ItemTypes.MEMBERSHIP.ordinal();
		}
		return -1;
	}

	/**
	 * Rows bound after this call get the new group.
	 */
	public void setGroup(Group group) {
		mGroup = group;
	}


	public static class MemberRowViewViewHolder extends RecyclerView.ViewHolder {

		public interface CallbackListener {
			void onClick(Membership membership);

			void onMenuClick(Membership membership);
		}

		private ClubMembershipRowView mMemberRowView;
		/**
		 * The last bound membership; taps report this field, so a recycled row reports its current
		 * member.
		 */
		private Membership mMembership;
		private CallbackListener mListener;
		private Group mGroup;

		MemberRowViewViewHolder(View itemView, CallbackListener listener, Group group) {
			super(itemView);
			mListener = listener;
			mGroup = group;
			mMemberRowView = (ClubMembershipRowView) itemView;
			// Registered once per holder. The listener reads mListener and mMembership at tap
			// time, so it follows whatever the latest bind set.
			mMemberRowView.setCustomClickListener(
				new ClubMembershipRowView.CustomClickListener() {
					@Override
					public void OnClick() {
						if (mListener != null) {
							mListener.onClick(mMembership);
						}
					}

					@Override
					public void OnMenuClick() {
						if (mListener != null) {
							mListener.onMenuClick(mMembership);
						}
					}
				}
			);
		}

		public void setData(Membership membership) {
			mMembership = membership;
			mMemberRowView.setData(mGroup, membership);
		}
	}
}
