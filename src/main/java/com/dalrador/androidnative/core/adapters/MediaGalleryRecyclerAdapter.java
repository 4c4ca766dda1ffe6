/*
 * Shows gallery items in a RecyclerView and tracks multi-selection with an optional cap. The
 * selected count, the cap and the listener are static, so all instances share them. Constructing
 * an adapter resets the count to 0 and the cap to -1, while setMaxSelectedItems, setListener and
 * onDestroy change the shared values. Each holder keeps its item, toggles isSelected on tap,
 * redraws its view and notifies the listener; a long press opens a preview of that single item.
 */
package com.dalrador.androidnative.core.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.activities.MediaGalleryPreviewActivity;
import com.dalrador.androidnative.core.interfaces.MediaGalleryItemClickListener;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.MediaGalleryAlbumItemView;

import java.util.ArrayList;
import java.util.List;

public class MediaGalleryRecyclerAdapter
    extends RecyclerView.Adapter<MediaGalleryRecyclerAdapter.ViewHolder> {
  private List<CursorMediaContent> mDataset;

  /**
   * Static so the static ViewHolder class can reach it; onDestroy clears it so the listener is no
   * longer held.
   */
  private static MediaGalleryItemClickListener mListener;
  private static int mSelectedItems = 0;
  /**
   * The constructor sets -1 as the default, and the click logic tests it only for equality with
   * the count.
   */
  private static int mMaxSelectedItems = -1;

  public static class ViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnLongClickListener {
    private MediaGalleryAlbumItemView mMediaGalleryAlbumItemView;
    private CursorMediaContent mCursorMediaContent;

    public ViewHolder(View itemView) {
      super(itemView);
      mMediaGalleryAlbumItemView = (MediaGalleryAlbumItemView) itemView;
      mMediaGalleryAlbumItemView.setOnClickListener(this);
      mMediaGalleryAlbumItemView.setOnLongClickListener(this);
    }

    public void setData(CursorMediaContent cursorMediaContent) {
      mCursorMediaContent = cursorMediaContent;
    }

    @Override public void onClick(View view) {
      if (view instanceof MediaGalleryAlbumItemView) {
        // Deselecting lowers the shared count but leaves other items' selectionIndex as it was.
        // For example, selecting A (1) then B (2) and then deselecting A leaves B at 2, and the
        // next pick also gets 2.
        if (mCursorMediaContent.isSelected) {
          mCursorMediaContent.isSelected = false;
          ((MediaGalleryAlbumItemView) view).setData(mCursorMediaContent);
          mSelectedItems--;
          if (mListener != null) {
            mListener.onItemClicked(mCursorMediaContent);
          }
        } else {
          // At the cap the listener is told the item is selected and the flag is then reverted, so
          // the caller learns of the rejected tap while the item stays unselected. With a cap of 3
          // and three items selected, a fourth tap takes only this path.
          if (mSelectedItems == mMaxSelectedItems && mListener != null) {
            mCursorMediaContent.isSelected = true;
            mListener.onItemClicked(mCursorMediaContent);
            mCursorMediaContent.isSelected = false;
          }
          // Below the cap the count rises first and then becomes the item's selectionIndex, so the
          // first pick gets 1.
          if (mSelectedItems != mMaxSelectedItems) {
            mSelectedItems++;
            mCursorMediaContent.isSelected = true;
            mCursorMediaContent.selectionIndex = mSelectedItems;
            ((MediaGalleryAlbumItemView) view).setData(mCursorMediaContent);
            if (mListener != null) {
              mListener.onItemClicked(mCursorMediaContent);
            }
          }
        }
      }
    }

    @Override public boolean onLongClick(View view) {
      // The preview activity receives a one-item list holding only this holder's data.
      ArrayList<CursorMediaContent> dataSet = new ArrayList<>();
      dataSet.add(mCursorMediaContent);
      view.getContext().startActivity(MediaGalleryPreviewActivity.newIntent(view.getContext(), dataSet));
      // Returning true consumes the long click once the preview has been started.
      return true;
    }
  }

  public void setListener(MediaGalleryItemClickListener listener) {
    mListener = listener;
  }

  public void setMaxSelectedItems(int maxselected) {
    mMaxSelectedItems = maxselected;
  }

  public MediaGalleryRecyclerAdapter(List<CursorMediaContent> mediaGalleryItemList) {
    // Resetting here matters because the static values would otherwise carry over from an earlier
    // adapter.
    mSelectedItems = 0;
    mMaxSelectedItems = -1;
    mDataset = mediaGalleryItemList;
  }

  @Override public MediaGalleryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    MediaGalleryAlbumItemView itemView = new MediaGalleryAlbumItemView(parent.getContext());
    itemView.setLayoutParams(
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    DLog.i("Created ViewHolder");
    return new ViewHolder(itemView);
  }

  @Override public void onBindViewHolder(MediaGalleryRecyclerAdapter.ViewHolder holder,
      int position) {
    DLog.i("Binded data for viewholder at position: " + position);
    CursorMediaContent data = mDataset.get(position);
    // The holder's data must be set so that a tap changes this item, and the view is drawn from
    // the same object so its selection state shows.
    holder.setData(data);
    holder.mMediaGalleryAlbumItemView.setData(data);
  }

  @Override public int getItemCount() {
    return mDataset.size();
  }

  public void onDestroy() {
    mListener = null;
  }
}
