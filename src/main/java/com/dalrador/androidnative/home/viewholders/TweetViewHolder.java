package com.dalrador.androidnative.home.viewholders;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.base.models.content.twitter.Tweet;
import com.dalrador.androidnative.base.views.TweetView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * Interface for a RecyclerView to display a Tweet. This also manages the Tweet's click listener.
 */
public class TweetViewHolder extends BaseViewHolder {
  private TweetView mTweetView;

  public TweetViewHolder(@NonNull View itemView) {
    super(itemView);
    this.mTweetView = (TweetView) itemView;
    mTweetView.enableClickListener();
  }

  /**
   * Passing true leaves the Tweet's click listener off; the one-argument constructor always
   * enables it.
   */
  public TweetViewHolder(@NonNull View itemView, boolean disableClickListener) {
    super(itemView);
    this.mTweetView = (TweetView) itemView;
    if (!disableClickListener) mTweetView.enableClickListener();
  }

  /**
   * Set the Tweet data for the view
   *
   * @param data The data for the view
   * @throws ClassCastException If the passed in data object is not a Tweet object
   */
  @Override
  public void setData(Object data) throws ClassCastException {
    try {
      mTweetView.setData((Tweet) data);
    } catch (ClassCastException e) {
      RavenUtils.reportError(e, null);
    }
  }
}
