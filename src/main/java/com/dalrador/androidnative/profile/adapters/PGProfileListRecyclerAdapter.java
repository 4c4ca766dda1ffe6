/*
 * Adapter for profile lists that mix events, streams, stream clips, "see all" and "no more
 * content" rows, and section headers and footers. getItemViewType maps each item's class to a
 * SupportedTypes ordinal, onCreateViewHolder builds the matching view and holder, and
 * onBindViewHolder passes the item to the holder's setData. One constructor sets up the event and
 * see-all listeners and the other the stream listener; whatever is not set stays null, and those
 * rows get no click callback. Null and unrecognized items are reported through RavenUtils and
 * shown with a footer holder.
 */
package com.dalrador.androidnative.profile.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.DrundpressStreamView;
import com.dalrador.androidnative.base.views.EventView;
import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.base.views.SeeAllButtonView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;
import com.dalrador.androidnative.events.viewholders.EventSelectViewHolder;

import java.util.HashMap;
import java.util.List;

public class PGProfileListRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
	private static final String TAG = PGProfileListRecyclerAdapter.class.getSimpleName();
	private List<Object> mDataset;

	// Click listeners
	protected DrundpressStreamView.ClickListener mStreamClickListener;
	/**
	 * Null when the stream constructor is used, in which case event taps do nothing.
	 */
	private EventClickListener mClickListener = null;
	/**
	 * Null when the stream constructor is used, so "see all" buttons are then created without a
	 * click listener.
	 */
	private SeeAllEventsClickListener mSeeAllEventsClickListener = null;

	/**
	 * Ordinals serve as view-type ints, from ITEM_TYPE_EVENT = 0 to ITEM_TYPE_UNKNOWN = 7; Stream
	 * and StreamClip items both use ITEM_TYPE_STREAM.
	 */
	public enum SupportedTypes {
		ITEM_TYPE_EVENT,
		ITEM_TYPE_STREAM,
		ITEM_TYPE_SEE_ALL_BUTTON,
		ITEM_TYPE_NO_MORE_CONTENT,
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	public PGProfileListRecyclerAdapter(List<Object> dataset, EventClickListener listener, SeeAllEventsClickListener seeAllEventsClickListener)
	{
		this.mClickListener = listener;
		this.mSeeAllEventsClickListener = seeAllEventsClickListener;
		this.mDataset = dataset;
	}

	public PGProfileListRecyclerAdapter(List<Object> dataset, DrundpressStreamView.ClickListener streamViewListener)
	{
		this.mDataset = dataset;
		this.mStreamClickListener = streamViewListener;
	}

	/**
	 * Holders created while this field was null keep a null listener, because onCreateViewHolder
	 * decides at creation time whether to wrap one. Already wrapped holders read the field on each
	 * tap, so they pick up the new listener.
	 */
	public void setDrundpressStreamViewClickListener(DrundpressStreamView.ClickListener listener)
	{
		this.mStreamClickListener = listener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType must lie in 0 to 7; getItemViewType only returns values in that range.
		switch (SupportedTypes.values()[viewType]) {
			case ITEM_TYPE_EVENT:
				// Reads mClickListener at tap time and ignores the tap while it is null.
				EventSelectViewHolder.EventClickListener eventClickListener = new EventSelectViewHolder.EventClickListener()
				{
					@Override
					public void onClick(Event event)
					{
						if (mClickListener != null) {
							mClickListener.onClick(event);
						}
					}
				};

				return new EventSelectViewHolder(new EventView(parent.getContext()), eventClickListener);

			case ITEM_TYPE_STREAM:

				DrundpressStreamView streamView = new DrundpressStreamView(parent.getContext(), true);

				// Stream item
				DrundpressStreamView.ClickListener streamClickListener = mStreamClickListener != null ? new DrundpressStreamView.ClickListener()
				{
					@Override
					public void onClick(Stream stream)
					{
						DLog.d(TAG, "onClick: stream.stream.id: " + stream.id);
						if (mStreamClickListener != null) {
							mStreamClickListener.onClick(stream);
						}
					}
					
					@Override
					public void onClick( StreamClip streamClip )
					{
						DLog.d(TAG, "onClick: stream.stream.id: " + streamClip.mp4_file);
						if (mStreamClickListener != null) {
							mStreamClickListener.onClick(streamClip);
						}
					}
					
					@Override
					public void onAuthorClick(Membership membership)
					{
						if (mStreamClickListener != null) {
							mStreamClickListener.onAuthorClick(membership);
						}
					}
				} : null;

				return new DrundpressStreamView.ViewHolder(streamView, streamClickListener);

			case ITEM_TYPE_SEE_ALL_BUTTON:
				// Stays null without a see-all listener, so the button is shown but does nothing
				// when tapped.
				SeeAllButtonView.ClickListener seeAllButtonClickListener = null;

				if (mSeeAllEventsClickListener != null) {
					seeAllButtonClickListener = new SeeAllButtonView.ClickListener()
					{
						@Override
						public void onClick()
						{
							if (mSeeAllEventsClickListener != null) {
								mSeeAllEventsClickListener.onClick();
							}
						}
					};
				}

				SeeAllButtonView seeAllButtonView = new SeeAllButtonView(parent.getContext());

				return new SeeAllButtonView.SeeAllButtonViewHolder(seeAllButtonView, seeAllButtonClickListener);

			case ITEM_TYPE_NO_MORE_CONTENT:
				NoMoreContentView noMoreContentView = new NoMoreContentView(parent.getContext());
				return new NoMoreContentView.SeeAllButtonViewHolder(noMoreContentView);
			case ITEM_TYPE_HEADER:
				DefaultListSectionHeaderView headerView = new DefaultListSectionHeaderView(parent.getContext());
				return new DefaultListSectionHeaderViewHolder(headerView);
			// ITEM_TYPE_FOOTER, ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN all create a footer
			// holder here.
			default:
				DefaultListSectionFooterView footerView = new DefaultListSectionFooterView(parent.getContext());
				return new DefaultListSectionFooterViewHolder(footerView);

		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{

		// Each branch passes the item unchanged; null or unrecognized items match none of them and
		// are left unbound.
		if (mDataset.get(position) instanceof Event) {
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof Stream) {
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof StreamClip) {
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
			holder.setData(mDataset.get(position));
		}
		else if (mDataset.get(position) instanceof SeeAllButtonView.SeeAllButtonText) {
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
		// Logged on every call; getClass is only called once the entry is known to be non-null.
		if (mDataset.get(position) == null) {
			DLog.d(TAG, "getItemViewType: was null.");
		}
		else {
			DLog.d(TAG, "getItemViewType: " + mDataset.get(position).getClass().toString());
		}

		// The checks run in order and the first match wins; for example a Stream returns ordinal
		// 1, and so does a StreamClip.
		if (mDataset.get(position) instanceof Event) {
			return SupportedTypes.ITEM_TYPE_EVENT.ordinal();
		}

		if (mDataset.get(position) instanceof Stream) {
			return SupportedTypes.ITEM_TYPE_STREAM.ordinal();
		}
		
		if (mDataset.get(position) instanceof StreamClip) {
			return SupportedTypes.ITEM_TYPE_STREAM.ordinal();
		}

		if (mDataset.get(position) instanceof NoMoreContentView.NoMoreContentText) {
			return SupportedTypes.ITEM_TYPE_NO_MORE_CONTENT.ordinal();
		}

		if (mDataset.get(position) instanceof SeeAllButtonView.SeeAllButtonText) {
			return SupportedTypes.ITEM_TYPE_SEE_ALL_BUTTON.ordinal();
		}
		if (mDataset.get(position) instanceof DefaultListSectionFooter) {
			return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
		}
		if (mDataset.get(position) instanceof DefaultListSectionHeader) {
			return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
		}
		else {
			// A null entry is reported and mapped to ITEM_TYPE_NO_CONTENT (ordinal 6), which
			// creates a footer holder.
			if (mDataset.get(position) == null) {
				Exception e = new Exception("Null Type Returned to " + TAG + " for display");
				HashMap<String, String> tags = new HashMap<>();
				// Concatenation gives the text "null" here, so the tag map never holds a null
				// value.
				tags.put("position_value", mDataset.get(position) + "");
				RavenUtils.reportError(e, tags);
				return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
			}
		}
		// Reached only for non-null objects of an unsupported class; they are reported and mapped
		// to ITEM_TYPE_UNKNOWN (ordinal 7).
		Exception e = new Exception("Unknown Type Returned to " + TAG + " for display");
		HashMap<String, String> tags = new HashMap<>();
		tags.put("position_value", mDataset.get(position) + "");
		RavenUtils.reportError(e, tags);
		
		return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
	}

	/**
	 * Receives the event from a tapped event row.
	 */
	public interface EventClickListener
	{
		void onClick(Event event);
	}

	/**
	 * Called with no arguments when a "see all" button is tapped.
	 */
	public interface SeeAllEventsClickListener
	{
		void onClick();
	}

}
