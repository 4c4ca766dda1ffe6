/*
 * Lists scheduled streams together with section headers, footers and rows for WorkManager jobs,
 * each drawn by its own view holder. getItemViewType maps each item's class to a SupportedTypes
 * ordinal, and onCreateViewHolder turns that ordinal back into a holder. onBindViewHolder then
 * casts the holder by the item's class, so these three methods must agree. Row option taps on
 * streams, and close, remove and retry taps on job rows, go to callbacks given to the constructor,
 * along with the position or WorkInfo.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamNotificationViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsFooterViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsHeaderViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.viewholders.ScheduledStreamsViewHolder;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamNotificationView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsFooterView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsHeaderView;
import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsView;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduledStreamsRecyclerViewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private static final String TAG = ScheduledStreamsRecyclerViewListAdapter.class.getSimpleName();
	public enum SupportedTypes {
		ITEM_TYPE_HEADER,
		ITEM_TYPE_FOOTER,
		ITEM_TYPE_STREAM,
		ITEM_TYPE_UPLOAD_WORKER,
		ITEM_TYPE_NO_CONTENT,
		ITEM_TYPE_UNKNOWN
	}

	/**
	 * These three may be null; the bound click handlers skip a null callback.
	 */
	private final WorkInfoCloseClick mWorkInfoCloseClick;
	private final WorkInfoRemoveClick mWorkInfoRemoveClick;
	private final WorkInfoRetryClick mWorkInfoRetryClick;

	public interface RowOptionsClick {
		void onClick(Stream stream, int position);
	}

	public interface WorkInfoCloseClick {
		void onClick(WorkInfo workInfo);
	}

	public interface WorkInfoRemoveClick {
		void onClick(WorkInfo workInfo);
	}

	public interface WorkInfoRetryClick {
		void onClick(WorkInfo workInfo);
	}
	/**
	 * Mixed list of RecyclerSectionHeader, RecyclerFooter, Stream and WorkInfo items, held by
	 * reference from the caller.
	 */
	private final ArrayList<Object> mDataset;
	private final RowOptionsClick mRowOptionsClick;

	// Provide a suitable constructor (depends on the kind of dataset)
	public ScheduledStreamsRecyclerViewListAdapter(
			final ArrayList<Object> myDataset,
			RowOptionsClick rowOptionsClick,
			WorkInfoCloseClick workInfoCloseClick,
			WorkInfoRemoveClick workInfoRemoveClick,
			WorkInfoRetryClick workInfoRetryClick
	) {
		mDataset = myDataset;
		mRowOptionsClick = rowOptionsClick;
		mWorkInfoCloseClick = workInfoCloseClick;
		mWorkInfoRemoveClick = workInfoRemoveClick;
		mWorkInfoRetryClick = workInfoRetryClick;
	}

	// Create new views (invoked by the layout manager)
	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		BaseViewHolder holder;

		// The ordinal from getItemViewType indexes values() back to its constant, e.g. a WorkInfo
		// item gives ordinal 3, ITEM_TYPE_UPLOAD_WORKER. ITEM_TYPE_UNKNOWN and any unlisted
		// constant reach the default branch and get a stream holder.
		switch (SupportedTypes.values()[viewType]) {
			case ITEM_TYPE_HEADER:
				holder = new ScheduledStreamsHeaderViewHolder(new ScheduledStreamsHeaderView(parent.getContext()));
				break;

			case ITEM_TYPE_FOOTER:
				holder = new ScheduledStreamsFooterViewHolder(new ScheduledStreamsFooterView(parent.getContext()));
				break;

			case ITEM_TYPE_UPLOAD_WORKER:
				holder = new ScheduledStreamNotificationViewHolder(new ScheduledStreamNotificationView(parent.getContext()));
				break;

			case ITEM_TYPE_STREAM:
			default:
				holder = new ScheduledStreamsViewHolder(new ScheduledStreamsView(parent.getContext()));
				break;
		}

		return holder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int i) {
		// Each branch tests the item's class the way getItemViewType does, so the casts below meet
		// the holder type onCreateViewHolder built for it. Headers and footers bind only their
		// text string, not the model object.
		if(mDataset.get(i) instanceof RecyclerSectionHeader){
			holder.setData(((RecyclerSectionHeader) mDataset.get(i)).getText());
		}
		else if(mDataset.get(i) instanceof RecyclerFooter){
			holder.setData(((RecyclerFooter) mDataset.get(i)).getText());
		}
		else if(mDataset.get(i) instanceof Stream){
			((ScheduledStreamsViewHolder) holder).setRowOptionsSelected(new ScheduledStreamsViewHolder.RowOptionsSelected() {
				@Override
				public void onClick(Stream stream) {
					mRowOptionsClick.onClick(stream, i);
				}
			});

			// The listener is attached before setData and captures the bound position i, so
			// RowOptionsClick receives the index as it was at bind time.
			holder.setData((Stream) mDataset.get(i));
		}
		else if(mDataset.get(i) instanceof WorkInfo){
			((ScheduledStreamNotificationViewHolder) holder).setOnNotificationRowCloseClick(new ScheduledStreamNotificationViewHolder.OnNotificationRowCLoseClick() {
				@Override
				public void onClick(WorkInfo workInfo) {
					if(mWorkInfoCloseClick != null){
						mWorkInfoCloseClick.onClick(workInfo);
					}
				}
			});

			((ScheduledStreamNotificationViewHolder) holder).setOnNotificationRowRemoveClick(new ScheduledStreamNotificationViewHolder.OnNotificationRowRemoveClick() {
				@Override
				public void onClick(WorkInfo workInfo) {
					if(mWorkInfoRemoveClick != null){
						mWorkInfoRemoveClick.onClick(workInfo);
					}
				}
			});

			((ScheduledStreamNotificationViewHolder) holder).setOnNotificationRowRetryClick(new ScheduledStreamNotificationViewHolder.OnNotificationRowRetryClick() {
				@Override
				public void onClick(WorkInfo workInfo) {
					if(mWorkInfoRetryClick != null){
						mWorkInfoRetryClick.onClick(workInfo);
					}
				}
			});

			// The three job-row handlers are set before setData, each forwarding the WorkInfo the
			// holder passes back.
			holder.setData((WorkInfo) mDataset.get(i));
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * Classes are tested in the order Stream, WorkInfo, RecyclerFooter, RecyclerSectionHeader, and
	 * the first match decides the type.
	 */
	@Override
	public int getItemViewType(int position) {
		// Getting the type of item
		if (mDataset.get(position) instanceof Stream) {
			return SupportedTypes.ITEM_TYPE_STREAM.ordinal();
		}
		else if(mDataset.get(position) instanceof WorkInfo){
			return SupportedTypes.ITEM_TYPE_UPLOAD_WORKER.ordinal();

		}
		else if(mDataset.get(position) instanceof RecyclerFooter){
			return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();

		}
		else if (mDataset.get(position) instanceof RecyclerSectionHeader){
			return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
		}

		// Reaching here means the object returned is a type not facilitated for on the adapter
		Exception exception = new Exception("Unknown Type Returned to " + TAG + " for display");


		// For any other class, including a null entry, the error is reported through RavenUtils
		// with the item's string form under position_value. ITEM_TYPE_UNKNOWN is then returned;
		// onCreateViewHolder draws it as a stream row while onBindViewHolder binds nothing to it.
		HashMap<String, String> data = new HashMap<>();
		data.put("position_value", "" + mDataset.get(position));
		RavenUtils.reportError(exception, data);

		return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
	}
}
