/*
 * Binds a list of DriveFile entries to DriveFileView rows. An optional group and a community flag
 * come from the constructor. Binding stamps the group onto each file, and the inner holder passes
 * the flag to the view.
 */
package com.dalrador.androidnative.core.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.DriveFileView;

import java.util.List;

public class DriveRecyclerAdapter extends RecyclerView.Adapter<DriveRecyclerAdapter.DriveViewHolder> {
  private List<DriveFile> mDataset;
  private Group mGroup;
  private boolean mIsCommunity;

  /**
   * Non-static so that setData can read the enclosing adapter's mIsCommunity.
   */
  public class DriveViewHolder extends RecyclerView.ViewHolder {
    private DriveFileView mDriveFileView;
    private DriveViewHolder(View itemView) {
      super(itemView);
      mDriveFileView = (DriveFileView) itemView;
    }
    public void setData(DriveFile data) {
      mDriveFileView.setData(data, mIsCommunity);
    }
  }
  public DriveRecyclerAdapter(List<DriveFile> dataSet, Group group, boolean isCommunity) {
    mDataset = dataSet;
    mGroup = group;
    mIsCommunity = isCommunity;
  }
  @Override
  public DriveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    DriveFileView itemView = new DriveFileView(parent.getContext());
    return new DriveViewHolder(itemView);
  }
  @Override
  public void onBindViewHolder(DriveViewHolder holder, int position) {
    DriveFile driveFile = mDataset.get(position);
    // Sets the group on the dataset objects themselves, so the change stays on those DriveFile
    // instances; a null group leaves each file's own group untouched.
    if (mGroup != null) {
        driveFile.group = mGroup;
    }
    holder.setData(driveFile);
  }
  @Override public int getItemCount() {
    return mDataset.size();
  }
}
