/*
 * Supplies a ViewPager with one AlbumContentView per AlbumContent item, building each page on
 * demand and adding it to the pager's container. The page view itself is the key object the pager
 * tracks, so isViewFromObject compares identity and destroyItem removes that same view.
 * getItemPosition looks up a page's data in the current list so that pages whose content was
 * removed are dropped when the adapter is notified.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalrador.androidnative.base.views.AlbumContentView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

import java.util.List;

public class AlbumContentPagerAdapter extends PagerAdapter {

    private List<AlbumContent> mDataset;

    public AlbumContentPagerAdapter(List<AlbumContent> dataset) {
        mDataset = dataset;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        AlbumContentView albumContentImageCarouselView = new AlbumContentView(parent.getContext());
        // The tag records the position the page was built for.
        albumContentImageCarouselView.setTag(position);
        AlbumContent albumContent = mDataset.get(position);
        if (albumContent != null) {
            // GIFs are shown only when an original URL exists, and other types need an extra-large
            // thumbnail; a page that fails its check is still added to the pager, just without
            // data.
            if (MimeTypeUtils.isGif(albumContent.mimetype) && albumContent.urls != null && albumContent.urls.original != null) {
                albumContentImageCarouselView.setData(albumContent);
            }
            else {
                if (albumContent.getXlargeThumbnail() != null)
                    albumContentImageCarouselView.setData(albumContent);
            }
        }
        else {
            DLog.i("Couldnt set data because image URL did not exist for position " + position);
            DLog.i(Dalrador.mGson.toJson(albumContent));
        }
        parent.addView(albumContentImageCarouselView);
        return albumContentImageCarouselView;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity match is what pairs them.
        return view == object;
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The lookup relies on AlbumContent's equals: a view whose data is gone returns
        // POSITION_NONE so the pager destroys it, while found data reports its current index.
        AlbumContentView view = (AlbumContentView) object;
        if (mDataset.indexOf(view.getData()) != -1) {
            return mDataset.indexOf(view.getData());
        }
        else {
            return POSITION_NONE;
        }
    }
}
