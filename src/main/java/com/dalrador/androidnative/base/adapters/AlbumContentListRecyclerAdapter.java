/*
 * Shows an album detail screen as one RecyclerView whose dataset holds an Album header entry,
 * album content entries, and possibly a NoContentModel placeholder. getItemViewType picks each row
 * type from the entry's class, onCreateViewHolder builds the matching view, and onBindViewHolder
 * passes the entry to its holder. Content rows also receive their adapter position as a page
 * number and, when the first entry is an Album, that album, so the header is expected at index 0.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.AlbumContentViewHolder;
import com.dalrador.androidnative.base.views.AlbumContentListView;
import com.dalrador.androidnative.base.views.AlbumDetailHeaderView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.NoContentViewHolder;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.ArrayList;

public class AlbumContentListRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Album entries map to the header, NoContentModel entries to the placeholder, and any other
     * entry to album content.
     */
    private static int ITEM_TYPE_HEADER = 0;
    private static int ITEM_TYPE_ALBUM_CONTENT = 1;
    private static int ITEM_TYPE_NO_CONTENT = 2;

    private ArrayList<Object> mDataset;

    /**
     * Only the list is kept; content rows take their album from the dataset's first entry instead
     * of from this parameter.
     */
    public AlbumContentListRecyclerAdapter(Album album, ArrayList<Object> albumContentList) {
        this.mDataset = albumContentList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Content views fill the parent's width, wrap their height and lay out vertically.
        if (viewType == ITEM_TYPE_ALBUM_CONTENT) {
            AlbumContentListView albumContentListView = new AlbumContentListView(parent.getContext());
            albumContentListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            albumContentListView.setOrientationMode(LinearLayout.VERTICAL);
            return new AlbumContentViewHolder(albumContentListView);
        }
        else if (viewType == ITEM_TYPE_NO_CONTENT) {
            return new NoContentViewHolder(new NoContentView(parent.getContext()));
        }
        else {
            // The header is the fallback for any type code other than content and no-content.
            return new AlbumDetailHeaderViewHolder(new AlbumDetailHeaderView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mDataset.get(position));

        if (holder instanceof AlbumContentViewHolder) {
            AlbumContentViewHolder albumContentViewHolder = (AlbumContentViewHolder)holder;
            // The page is the raw adapter position, so with the header at index 0 the first
            // content entry gets page 1.
            albumContentViewHolder.setPage(position);
            // When index 0 is not an Album, setAlbum is skipped and the holder gets only its own
            // entry.
            if (mDataset.get(0) instanceof Album) {
                albumContentViewHolder.setAlbum((Album)mDataset.get(0));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof Album) {
            return ITEM_TYPE_HEADER;
        }
        else if (mDataset.get(position) instanceof NoContentModel) {
            return ITEM_TYPE_NO_CONTENT;
        }
        else {
            return ITEM_TYPE_ALBUM_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * View holder to wrap around {@link AlbumDetailHeaderView}
     */
    private static class AlbumDetailHeaderViewHolder extends BaseViewHolder {
        private AlbumDetailHeaderView mView;

        private AlbumDetailHeaderViewHolder(View itemView) {
            super(itemView);
            mView = (AlbumDetailHeaderView) itemView;
        }

        /**
         * An entry that is not an Album is reported through RavenUtils.reportError, and the view
         * keeps its previous data instead of letting the exception escape the bind.
         */
        @Override
        public void setData(Object object) throws ClassCastException {
            try {
                Album album = (Album)object;
                mView.setData(album);
            }
            catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }
}
