/*
 * Binds an array of Post objects to the WhatYouMissedView that serves as this holder's item view.
 * The constructor casts the item view, so the holder must be created with that view type.
 */
package com.dalrador.androidnative.home.viewholders;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.home.views.WhatYouMissedView;

public class WhatYouMissedViewHolder extends BaseViewHolder {
  private WhatYouMissedView mView;

  public WhatYouMissedViewHolder(@NonNull View itemView) {
    super(itemView);
    this.mView = (WhatYouMissedView) itemView;
  }

  @Override
  public void setData(Object data) throws ClassCastException {
    try {
      // A wrong data type is reported through RavenUtils instead of being thrown, and the view is
      // not updated.
      mView.setData((Post[]) data);
    } catch (ClassCastException e) {
      RavenUtils.reportError(e, null);
    }
  }
}
