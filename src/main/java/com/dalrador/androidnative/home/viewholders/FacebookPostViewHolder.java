package com.dalrador.androidnative.home.viewholders;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.views.FacebookPostView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * Interface for a RecyclerView to display a Facebook post. This also manages the post's click listener.
 */
public class FacebookPostViewHolder extends BaseViewHolder {
  private FacebookPostView mFacebookPostView;

  /**
   * By default the post view's click listener is enabled.
   */
  public FacebookPostViewHolder(@NonNull View itemView) {
    super(itemView);
    mFacebookPostView = (FacebookPostView) itemView;
    mFacebookPostView.enableClickListener();
  }

  /**
   * Passing true leaves the click listener off, for places where the post should not react to
   * taps.
   */
  public FacebookPostViewHolder(@NonNull View itemView, boolean disableClickListener) {
    super(itemView);
    mFacebookPostView = (FacebookPostView) itemView;
    if (!disableClickListener) mFacebookPostView.enableClickListener();
  }

  /**
   * Set the Facebook post data for the view
   *
   * @param data The data for the view
   * @throws ClassCastException If the passed in data object is not a FacebookPost object
   */
  @Override
  public void setData(Object data) throws ClassCastException {
    try {
      mFacebookPostView.setData((FacebookPost) data);
    } catch (ClassCastException e) {
      RavenUtils.reportError(e, null);
    }
  }
}
