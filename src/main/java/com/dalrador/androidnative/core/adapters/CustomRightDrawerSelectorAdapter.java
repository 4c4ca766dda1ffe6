/*
 * Turns a list of SelectorItem entries into SimpleSelectorRow rows and marks each row whose code
 * equals the stored selected code. Selection is held as a code string, not a position, so
 * setSelectedItem rebinds every row and getSelectedItemPosition finds the index by scanning. The
 * listener must be set before rows are created, because each row receives it only once, in
 * onCreateViewHolder.
 */
package com.dalrador.androidnative.core.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.SimpleSelectorRowCallbackListener;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.SimpleSelectorRowViewHolder;
import com.dalrador.androidnative.core.views.SimpleSelectorRow;

import java.util.List;

public class CustomRightDrawerSelectorAdapter
    extends RecyclerView.Adapter<SimpleSelectorRowViewHolder> {
  private List<SelectorItem> mDataset;
  /**
   * Code of the selected item; while it is null every row binds as unselected.
   */
  private String selectedItemCode;
  private SimpleSelectorRowCallbackListener mListener;

  public CustomRightDrawerSelectorAdapter(List<SelectorItem> mDataset) {
    this.mDataset = mDataset;
  }

  @Override
  public SimpleSelectorRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    SimpleSelectorRow itemView = new SimpleSelectorRow(parent.getContext());
    // Rows keep the listener they were given here, so a later setItemSelectedListener call reaches
    // only rows created after it.
    itemView.setItemSelectedListener(mListener);
    return new SimpleSelectorRowViewHolder(itemView);
  }

  @Override public void onBindViewHolder(SimpleSelectorRowViewHolder holder, int position) {
    DLog.i(Dalrador.mGson.toJson(mDataset.get(position)));
    holder.setData(mDataset.get(position));
    // equals is called on the item's code, so a null selectedItemCode simply yields false.
    if (mDataset.get(position).code.equals(selectedItemCode)) {
      holder.setIsSelected(true);
    } else {
      holder.setIsSelected(false);
    }
  }

  @Override public int getItemCount() {
    return mDataset.size();
  }

  public void setSelectedItem(String selectedItemCode) {
    this.selectedItemCode = selectedItemCode;
    // A full rebind is needed because both the previously selected row and the new one must
    // redraw.
    notifyDataSetChanged();
  }

  public int getSelectedItemPosition() {
    if(selectedItemCode == null || mDataset == null) {
      return -1;
    }
    // Returns the first matching index, so duplicate codes resolve to the earliest one; -1 means
    // no match.
    for (int i=0; i<mDataset.size(); i++) {
      if (selectedItemCode.equals(mDataset.get(i).code)) {
        return i;
      }
    }
    return -1;
  }

  public void  setItemSelectedListener(SimpleSelectorRowCallbackListener listener) {
    this.mListener = listener;
  }
}
