/*
 * Turns a mixed list of Announcement, DefaultListSectionHeader and DefaultListSectionFooter
 * objects into RecyclerView rows. getItemViewType maps each item's class to a SupportedTypes
 * ordinal, and onCreateViewHolder maps that ordinal back to a view: announcement cards, header
 * views, or footer views for every other type. Taps on a card go from its view holder through an
 * inner listener to the ClickListener passed to the constructor. The group goes to each
 * announcement holder when it is created and again on every bind, so a setGroup call reaches rows
 * bound after it.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.viewholders.SupportersClubAnnouncementViewHolder;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.ClubAnnouncementCardView;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportersClubAnnouncementsRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {


	/**
	 * The ordinals are the view-type ints, so reordering these constants changes the mapping both
	 * ways.
	 */
	public enum SupportedTypes {
		ITEM_TYPE_ANNOUNCEMENT,
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	public static final String TAG = "SupportersClubAnnouncementsRecyclerAdapter";

	private List<Object> mDataset;
	private ClickListener mClickListener;
	private Group mGroup;
	/**
	 * When true, each announcement card is switched to carousel mode as it is created.
	 */
	protected boolean mIsHorizontal = false;


	public SupportersClubAnnouncementsRecyclerAdapter(List<Object> cardItemDataSet, ClickListener clickListener, Group group) {
		mClickListener = clickListener;
		mDataset = cardItemDataSet;
		mGroup = group;
	}

	public SupportersClubAnnouncementsRecyclerAdapter(List<Object> cardItemDataSet, ClickListener clickListener, Group group, boolean isHorizontal) {
		mClickListener = clickListener;
		mDataset = cardItemDataSet;
		mGroup = group;
		mIsHorizontal = isHorizontal;
	}


	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


		// viewType always comes from getItemViewType as an ordinal of this enum, so the index
		// stays in range.
		SupportedTypes supportedViewType = SupportedTypes.values()[viewType];

		switch (supportedViewType) {


			case ITEM_TYPE_HEADER: {
				DefaultListSectionHeaderView myView = new DefaultListSectionHeaderView(parent.getContext());
				return new DefaultListSectionHeaderViewHolder(myView);
			}
			// FOOTER, NO_CONTENT and UNKNOWN all land here and get a footer view. The order of
			// case labels in a switch does not affect matching.
			default: {
				DefaultListSectionFooterView myView = new DefaultListSectionFooterView(parent.getContext());
				return new DefaultListSectionFooterViewHolder(myView);
			}
			case ITEM_TYPE_ANNOUNCEMENT: {
				ClubAnnouncementCardView myView = new ClubAnnouncementCardView(parent.getContext());

				if (mIsHorizontal) {
					myView.enableCarouselMode();
				}

				SupportersClubAnnouncementViewHolder.ClickListener clickListener = new SupportersClubAnnouncementViewHolder.ClickListener() {
					@Override
					public void onClick(Announcement announcement) {
						// With no listener, taps are dropped.
						if (mClickListener != null) {
							mClickListener.onClick(announcement);
						}
					}

					@Override
					public void onClickMenu(Announcement announcement) {
						if (mClickListener != null) {
							mClickListener.onMenuClick(announcement);
						}
					}
				};

				return new SupportersClubAnnouncementViewHolder(myView, clickListener, mGroup);
			}
		}

	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {

		// Null and unknown items match no branch, so their footer holder is left unbound.
		if (mDataset.get(position) instanceof Announcement) {
			SupportersClubAnnouncementViewHolder cardHolder = (SupportersClubAnnouncementViewHolder) holder;
			// The group is refreshed on each bind because a recycled holder may predate the last
			// setGroup call.
			cardHolder.setGroup(mGroup);
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
			holder.setData(mDataset.get(position));
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {

		if (mDataset.get(position) instanceof Announcement) {
			return SupportedTypes.ITEM_TYPE_ANNOUNCEMENT.ordinal();
		}
		else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
			return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
		}
		else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
			return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
		}
		else if (mDataset.get(position) == null) {
			Exception ex = new Exception("Null Type Returned to " + TAG + " for display");
			Map<String, String> customData = new HashMap<String, String>();
			// String concatenation turns null into "null" and any other object into its toString
			// for the report.
			customData.put("position_value", mDataset.get(position) + "");
			// Reports the unexpected item through RavenUtils without throwing; the row still
			// renders as a footer.
			RavenUtils.reportError(ex, customData);
			return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
		}
		else {
			Exception ex = new Exception("Unknown Type Returned to " + TAG + " for display");
			Map<String, String> customData = new HashMap<String, String>();
			customData.put("position_value", mDataset.get(position) + "");
			RavenUtils.reportError(ex, customData);
			return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
		}
	}

	public void setGroup(Group group) {
		mGroup = group;

	}


	/**
	 * onClick fires for a tap on an announcement card, and onMenuClick for its menu.
	 */
	public interface ClickListener {
		void onClick(Announcement announcement);

		void onMenuClick(Announcement announcement);

	}


}
