/*
 * Shows a group's MembershipLocation items as rows in a RecyclerView. Each row is a
 * LocationRowView wrapped in LocationRowViewViewHolder. The holder remembers its current location
 * so the row's argument-free click callbacks can report which location was tapped. Taps pass from
 * the row view to the holder's callbacks and then to the adapter's Callbacks. The adapter stores
 * the group and pushes it into each holder before setData.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.LocationRowView;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class SupportersClubLocationsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface Callbacks {
		void onClick(MembershipLocation membershipLocation);

		void onMenuClick(MembershipLocation membershipLocation);
	}

	/**
	 * LOCATION has ordinal 0, the only view type this adapter produces.
	 */
	private enum ItemTypes {
		LOCATION
	}

	private List<Object> mDataset;
	private Callbacks mCallbacks;
	private Group mGroup;

	public SupportersClubLocationsRecyclerAdapter(ArrayList<Object> locations, Group group, Callbacks callbacks) {
		mDataset = locations;
		mGroup = group;
		mCallbacks = callbacks;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Because LOCATION falls through to default, this always builds a location row.
		ItemTypes supportedTypes = ItemTypes.values()[viewType];

		switch (supportedTypes) {
			case LOCATION:
			default: {
				LocationRowView myView = new LocationRowView(parent.getContext());
				// The holder captures mGroup at creation time; onBindViewHolder refreshes it on
				// each bind.
				LocationRowViewViewHolder viewHolder = new LocationRowViewViewHolder(myView, mGroup);
				viewHolder.setCallbacks(new LocationRowViewViewHolder.Callbacks() {
					@Override
					public void onClick(MembershipLocation membershipLocation) {
						// If the adapter has no callbacks, taps are dropped.
						if (mCallbacks != null) {
							mCallbacks.onClick(membershipLocation);
						}
					}

					@Override
					public void onMenuClick(MembershipLocation membershipLocation) {
						if (mCallbacks != null) {
							mCallbacks.onMenuClick(membershipLocation);
						}
					}
				});
				return viewHolder;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DLog.d("onBindViewHolder:");
		// The type is recomputed from the item at this position rather than read from the holder.
		ItemTypes item = ItemTypes.values()[getItemViewType(position)];

		switch (item) {
			case LOCATION:
				MembershipLocation club = (MembershipLocation) mDataset.get(position);
				LocationRowViewViewHolder locationRowViewViewHolder = (LocationRowViewViewHolder) holder;
				// Assigned before setData, because setData hands the holder's group to the row
				// view.
				locationRowViewViewHolder.mGroup = mGroup;
				locationRowViewViewHolder.setData(club);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (mDataset.get(position) instanceof MembershipLocation) {
			return ItemTypes.LOCATION.ordinal();
		}
		return -1;
	}

	/**
	 * Rows bound after this call get the new group.
	 */
	public void setGroup(Group group) {
		mGroup = group;
	}

	public static class LocationRowViewViewHolder extends RecyclerView.ViewHolder {
		private LocationRowView mLocationRowView;
		/**
		 * The last bound location; clicks report this field, so a recycled row reports the item it
		 * currently shows.
		 */
		private MembershipLocation mMembershipLocation;
		private Group mGroup;
		private Callbacks mCallbacks;

		LocationRowViewViewHolder(View itemView, Group group) {
			super(itemView);
			mGroup = group;
			mLocationRowView = (LocationRowView) itemView;
		}

		public interface Callbacks {
			void onClick(MembershipLocation membershipLocation);

			void onMenuClick(MembershipLocation membershipLocation);
		}

		public void setData(MembershipLocation membershipLocation) {
			mMembershipLocation = membershipLocation;
			mLocationRowView.setData(mGroup, membershipLocation);
		}

		public void setCallbacks(Callbacks callbacks) {
			mCallbacks = callbacks;
			// The row's callbacks read mCallbacks and mMembershipLocation when the tap happens,
			// not when they are registered, so later binds are respected.
			mLocationRowView.setCallbacks(new LocationRowView.Callbacks() {
				@Override
				public void onClick() {
					if (mCallbacks != null) {
						mCallbacks.onClick(mMembershipLocation);
					}
				}

				@Override
				public void onMenuClick() {
					if (mCallbacks != null) {
						mCallbacks.onMenuClick(mMembershipLocation);
					}
				}
			});
		}
	}
}
