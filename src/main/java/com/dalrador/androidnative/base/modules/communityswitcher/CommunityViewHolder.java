/*
 * Adapter view holder that forwards each bound item to the CommunityView that serves as its item
 * view.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import android.view.View;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class CommunityViewHolder extends BaseViewHolder {

  private CommunityView mView;

  public CommunityViewHolder(View itemView) {
    super(itemView);

    // The item view must be a CommunityView; any other view fails this cast in the constructor,
    // which nothing catches.
    mView = (CommunityView) itemView;
  }

  @Override
  public void setData(Object data) throws ClassCastException {
    try {
      // A data item that is not a DalradorMembership is reported instead of thrown, and the row
      // keeps showing its previous data.
      mView.setData((DalradorMembership) data);

    } catch (ClassCastException e) {
      RavenUtils.reportError(e, null);
    }

  }
}
