/*
 * Abstract base for a sectioned RecyclerView list that mixes header, footer and other objects in
 * one List<Object>. getItemViewType maps each object to the ordinal of a SupportedTypes value.
 * onCreateViewHolder turns that ordinal back into the enum to choose a view, and onBindViewHolder
 * hands header and footer objects to the holder.
 */
package com.dalrador.androidnative.core.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExampleSectionalListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  /**
   * The simple class name, inserted into the error messages reported from getItemViewType.
   */
  public static final String TAG = ExampleSectionalListAdapter.class.getSimpleName();

  /**
   * View types reach RecyclerView as these ordinals, so reordering the constants changes the
   * integers that onCreateViewHolder's values() lookup decodes.
   */
  public enum SupportedTypes {
    ITEM_TYPE_TARGET_1,
    ITEM_TYPE_HEADER,
    ITEM_TYPE_FOOTER,
    ITEM_TYPE_NO_CONTENT,
    ITEM_TYPE_UNKNOWN
  }

  private List<Object> mDataset;

  public interface ClickListener {
    void onClick(Object data);
  }

  private ClickListener mClickListener;

  // Provide a suitable constructor (depends on the kind of dataset)
  public ExampleSectionalListAdapter(List<Object> myDataset, ClickListener clickListener) {
    mClickListener = clickListener;
    mDataset = myDataset;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    switch (SupportedTypes.values()[viewType]) {
      // A header ordinal builds a section header view.
      case ITEM_TYPE_HEADER:
        DefaultListSectionHeaderView headerView =
            new DefaultListSectionHeaderView(parent.getContext());
        return new DefaultListSectionHeaderViewHolder(headerView);
      // Default and FOOTER share one branch, so every type other than header, including
      // ITEM_TYPE_TARGET_1, is built as a footer view.
      default:
      case ITEM_TYPE_FOOTER:
        DefaultListSectionFooterView footerView =
            new DefaultListSectionFooterView(parent.getContext());
        return new DefaultListSectionFooterViewHolder(footerView);
    }
  }

  // Bind data to each view
  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    if (mDataset.get(position) instanceof Object) {

      // Only header and footer objects are passed to setData; any other object leaves the holder
      // showing what it was created or last bound with.
      if (mDataset.get(position) instanceof DefaultListSectionHeader) {
        holder.setData(mDataset.get(position));
      } else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
        holder.setData(mDataset.get(position));
      }
    }
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Here you can implement your own logic to assign the type accordingly to the position.
    if (mDataset.get(position) instanceof DefaultListSectionFooter) {
      // Footer and header are tested before the general Object check so that these objects get
      // their own types; for example, a DefaultListSectionHeader returns 1 (ITEM_TYPE_HEADER's
      // ordinal) while a plain String returns 0.
      return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
    }
    if (mDataset.get(position) instanceof DefaultListSectionHeader) {
      return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
    }
    if (mDataset.get(position) instanceof Object) {
      return SupportedTypes.ITEM_TYPE_TARGET_1.ordinal();
    }
    if (mDataset.get(position) == null) {
      Exception nullValueError =
          new Exception("Null Type Returned to " + TAG + " for display");
      Map<String, String> details = new HashMap<>();
      details.put("position_value", mDataset.get(position) + "");
      RavenUtils.reportError(nullValueError, details);
      return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
    }
    Exception unknownValueError =
        new Exception("Unknown Type Returned to " + TAG + " for display");
    Map<String, String> details = new HashMap<>();
    details.put("position_value", mDataset.get(position) + "");
    RavenUtils.reportError(unknownValueError, details);
    return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
  }
}
