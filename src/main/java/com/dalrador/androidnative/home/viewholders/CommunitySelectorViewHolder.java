package com.dalrador.androidnative.home.viewholders;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.home.views.CommunitySelectorView;

/**
 * The item view must be a CommunitySelectorView, or the constructor throws ClassCastException.
 */
public class CommunitySelectorViewHolder extends BaseViewHolder {
  private CommunitySelectorView mCommunitySelectorView;

  public CommunitySelectorViewHolder(@NonNull View itemView) {
    super(itemView);
    mCommunitySelectorView = (CommunitySelectorView) itemView;
  }

  /**
   * Set the community data for the view
   *
   * @param data The data for the view
   * @throws ClassCastException If the passed in data object is not a Community object
   */
  @Override
  public void setData(Object data) throws ClassCastException {
    try {
      mCommunitySelectorView.setData((Community) data);
    } catch (ClassCastException e) {
      RavenUtils.reportError(e, null);
    }
  }
}
