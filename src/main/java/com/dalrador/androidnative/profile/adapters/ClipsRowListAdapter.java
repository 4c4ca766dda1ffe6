/*
 * Recycler adapter for a mixed list of StreamClip rows, section headers and section footers.
 * getItemViewType maps each item's class to a SupportedTypes ordinal, onCreateViewHolder turns
 * that ordinal back into a view holder, and onBindViewHolder passes the item to the holder's
 * setData. Clip rows forward row taps and "more" taps to the two listeners given at construction.
 * Null items and items of other classes are reported through RavenUtils, get the NO_CONTENT or
 * UNKNOWN type, and are shown with a footer holder.
 */
package com.dalrador.androidnative.profile.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;
import com.dalrador.androidnative.profile.viewmodels.ClipsRowViewHolder;
import com.dalrador.androidnative.profile.views.ClipsRowView;

import java.util.HashMap;
import java.util.List;

public class ClipsRowListAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
	public static final String TAG = ClipsRowListAdapter.class.getSimpleName();
	/**
	 * Holds the caller's list itself, since the constructor only assigns the reference; elements
	 * may be StreamClip, DefaultListSectionHeader, DefaultListSectionFooter or anything else.
	 */
	private List<Object> mDataset;

	private MoreClickListener mMoreClickListener;
	private RowClickListener mRowClickListener;

	/**
	 * getItemViewType returns these ordinals and onCreateViewHolder indexes values() with them, so
	 * each view-type int maps back to one constant, e.g. 1 to ITEM_TYPE_HEADER.
	 */
	public enum SupportedTypes
	{
		ITEM_TYPE_STREAM_CLIP,
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	public ClipsRowListAdapter(List<Object> dataset, RowClickListener rowClickListener, MoreClickListener moreClickListener)
	{
		mMoreClickListener = moreClickListener;
		mRowClickListener = rowClickListener;
		mDataset = dataset;
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// A view type outside 0 to 4 would throw ArrayIndexOutOfBoundsException; getItemViewType
		// only ever returns values in that range.
		switch (SupportedTypes.values()[viewType]) {
			case ITEM_TYPE_STREAM_CLIP:
				// Both callbacks read the listener fields at tap time and do nothing when the
				// listener given at construction was null.
				ClipsRowViewHolder.MoreClick moreClick = new ClipsRowViewHolder.MoreClick()
				{
					@Override
					public void onClick(StreamClip data)
					{
						if (mMoreClickListener != null) {
							mMoreClickListener.onClick(data);
						}
					}
				};
				
				ClipsRowViewHolder.RowClick rowClick = new ClipsRowViewHolder.RowClick()
				{
					@Override
					public void onClick(StreamClip data)
					{
						if (mRowClickListener != null) {
							mRowClickListener.onClick(data);
						}
					}
				};
				
				ClipsRowView rowView = new ClipsRowView( parent.getContext() );
				return new ClipsRowViewHolder(rowView, moreClick, rowClick);

			case ITEM_TYPE_HEADER:
				DefaultListSectionHeaderView headerView = new DefaultListSectionHeaderView(parent.getContext());
				return new DefaultListSectionHeaderViewHolder(headerView);
			// ITEM_TYPE_FOOTER, ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN all land here, so null
			// or unrecognized items get a footer view.
			default:
				DefaultListSectionFooterView footerView = new DefaultListSectionFooterView(parent.getContext());
				return new DefaultListSectionFooterViewHolder(footerView);

		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		// Null or unrecognized items match none of the branches, so their footer holder is never
		// given data.
		if (mDataset.get(position) instanceof StreamClip) {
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
	public int getItemCount()
	{
		return this.mDataset.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// StreamClip is tested first, then footer, then header; the first match decides the type.
		if (mDataset.get(position) instanceof StreamClip) {
			return SupportedTypes.ITEM_TYPE_STREAM_CLIP.ordinal();
		}
		else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
			return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
		}
		else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
			return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
		}
		else {
			// Reached only for items outside the three known classes; this splits null entries
			// from objects of some other class.
			if (mDataset.get(position) == null) {
				Exception e = new Exception("Null Type Returned to " + TAG + " for display");
				HashMap<String, String> tags = new HashMap<>();
				// String concatenation turns a null entry into the text "null", so the tag always
				// has a value.
				tags.put("position_value", mDataset.get(position) + "");
				RavenUtils.reportError(e, tags);
				
				return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
			}
		}

		// Reached only for non-null objects of an unsupported class; they are reported and given
		// ITEM_TYPE_UNKNOWN (ordinal 4).
		Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
		HashMap<String, String> tags = new HashMap<>();
		tags.put("position_value", mDataset.get(position) + "");
		RavenUtils.reportError(e, tags);
		

		return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
	}
	

	
	/**
	 * Receives the clip whose "more" control was tapped.
	 */
	public interface MoreClickListener
	{
		void onClick(StreamClip clip);
	}
	
	/**
	 * Receives the clip whose row was tapped.
	 */
	public interface RowClickListener
	{
		void onClick(StreamClip clip);
	}
}
