/*
 * Lists a member's albums and streams in one RecyclerView: Album elements get an album row and
 * every other element is treated as a stream row. Tapping an album row opens that album's detail
 * screen. Tapping a stream row opens the streams screen for the membership given to the
 * constructor. During binding each holder stores the value its click handler needs, while its view
 * separately receives the data it displays.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.base.views.ProfileAlbumView;
import com.dalrador.androidnative.base.views.ProfileStreamView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;

import java.util.List;

public class ProfileAlbumsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any element that is not an Album must be a Stream, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private List<Object> mDataset;
    /**
     * One membership for the whole adapter: every stream row is bound with it and opens its id on
     * tap.
     */
    private Membership mMembership;

    private static final int ITEM_TYPE_ALBUM = 0;
    private static final int ITEM_TYPE_STREAM = 1;

    public ProfileAlbumsRecyclerAdapter(Membership membership, List<Object> dataset) {
        mDataset = dataset;
        mMembership = membership;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_ALBUM) {

            return new ProfileAlbumViewHolder(new ProfileAlbumView(parent.getContext()));
        } else {

            return new ProfileStreamViewHolder(new ProfileStreamView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the element, so the casts below rely on the same instanceof
        // rule that chose the holder class.
        int type = getItemViewType(position);

        if (type == ITEM_TYPE_ALBUM) {

            Album album = (Album) mDataset.get(position);

            ProfileAlbumViewHolder profileAlbumViewHolder = (ProfileAlbumViewHolder) holder;

            // The holder keeps the album for its click handler while the view gets it for display,
            // so both calls are needed for a row to both show and open the right album.
            profileAlbumViewHolder.setData(album);
            profileAlbumViewHolder.mProfileAlbumView.setData(album);
        } else if (type == ITEM_TYPE_STREAM) {

            Stream stream = (Stream) mDataset.get(position);

            ProfileStreamViewHolder profileStreamViewHolder = (ProfileStreamViewHolder) holder;

            profileStreamViewHolder.setData(mMembership);
            profileStreamViewHolder.mProfileStreamView.setData(mMembership, stream);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only Album is tested; anything else, null included, falls to the stream type.
        if (mDataset.get(position) instanceof Album) {
            return ITEM_TYPE_ALBUM;
        } else {
            return ITEM_TYPE_STREAM;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Inner class whose view is registered as its own click listener at construction; onClick
     * opens the album most recently passed to setData.
     */
    public class ProfileAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ProfileAlbumView mProfileAlbumView;
        private Album mAlbum;

        public ProfileAlbumViewHolder(View v) {
            super(v);
            mProfileAlbumView = (ProfileAlbumView) v;
            mProfileAlbumView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            v.getContext().startActivity(AlbumDetailActivity.newIntent(v.getContext(), mAlbum));
        }

        public void setData(Album album) {
            mAlbum = album;
        }
    }

    /**
     * Stores only the membership, so a tap opens the same membership's streams whichever stream
     * row was tapped.
     */
    public class ProfileStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ProfileStreamView mProfileStreamView;
        private Membership mMembership;

        public ProfileStreamViewHolder(View v) {
            super(v);
            mProfileStreamView = (ProfileStreamView) v;
            mProfileStreamView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            v.getContext().startActivity(MembershipStreamsActivity.newIntent(v.getContext(), mMembership.id));
        }

        public void setData(Membership membership) {
            mMembership = membership;
        }
    }
}
