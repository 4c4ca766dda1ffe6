/*
 * Displays a list of PostMedia items in a RecyclerView, one ExploreMediaView per item.
 */
package com.dalrador.androidnative.explore.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.explore.viewholders.FeaturedMediaViewHolder
import com.dalrador.androidnative.explore.views.ExploreMediaView

class FeaturedMediaRecyclerAdapter() : RecyclerView.Adapter<FeaturedMediaViewHolder>() {

    /**
     * Assigning a list refreshes every row through notifyDataSetChanged. The list is not copied,
     * so changing it in place shows nothing until the adapter is notified.
     */
    var dataset: List<PostMedia> = emptyList()
        set(list) {
            field = list
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FeaturedMediaViewHolder {
        return FeaturedMediaViewHolder(ExploreMediaView(viewGroup.context))
    }

    override fun onBindViewHolder(featuredMediaViewHolder: FeaturedMediaViewHolder, position: Int) {
        featuredMediaViewHolder.setData(dataset[position])
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

}
