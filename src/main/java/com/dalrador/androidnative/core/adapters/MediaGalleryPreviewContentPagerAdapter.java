/*
 * Pages through CursorMediaContent items in a ViewPager, building one MediaGalleryPreviewView per
 * page. instantiateItem creates the view, adds it to the container and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package com.dalrador.androidnative.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.views.MediaGalleryPreviewView;

import java.util.List;

public class MediaGalleryPreviewContentPagerAdapter extends PagerAdapter {
  private List<CursorMediaContent> mDataset;
  private Context mContext;

  public MediaGalleryPreviewContentPagerAdapter(Context context, List<CursorMediaContent> dataset) {
    mDataset = dataset;
    mContext = context;
  }

  @Override public MediaGalleryPreviewView instantiateItem(ViewGroup container, int position) {
    MediaGalleryPreviewView mediaGalleryPreviewView =
        new MediaGalleryPreviewView(container.getContext());
    // Tags the page with its position so the view can be matched back to its index.
    mediaGalleryPreviewView.setTag(position);

    // A null entry still produces an empty preview page, which keeps the page count equal to the
    // list size.
    if (mDataset.get(position) != null) {
      mediaGalleryPreviewView.setData(mDataset.get(position));
    }
    container.addView(mediaGalleryPreviewView);
    return mediaGalleryPreviewView;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public int getCount() {
    return mDataset.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Every page reports the same title string, whatever its position.
   */
  @Override public CharSequence getPageTitle(int position) {
    return mContext.getString(R.string.albums__album_content__detail_title);
  }
}
