package com.dalrador.androidnative.base.viewmodels

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.util.contentoptions.AlbumContentOptionsUtils
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.Album
import com.dalrador.androidnative.core.request.GlideApp

/**
 * View model for an Album
 */
class AlbumViewModel{

    /**
     * Each field is observed by the bound layout; setting a value updates the view.
     */
    var titleText : MutableLiveData<String> = MutableLiveData()
    var itemCountText : MutableLiveData<String> = MutableLiveData()
    /**
     * URL to the thumbnail image.
     */
    var thumbnailImage : MutableLiveData<String> = MutableLiveData()
    var contentOptionsVisibility : MutableLiveData<Int> = MutableLiveData()
    var titleTextVisibility : MutableLiveData<Int> = MutableLiveData()


    fun init() {
    }

    /**
     * Sets data for the view
     */
    fun setData(album: Album?) {
        // A null album leaves every field at its previous value.
        if (album != null) {
            // The options button shows only when at least one content option exists for the album.
            if (AlbumContentOptionsUtils.getContentOptions(album).size > 0) {
                contentOptionsVisibility.value = View.VISIBLE
            } else {
                contentOptionsVisibility.value= View.GONE
            }

            // A null or empty name hides the title but keeps the previous titleText value.
            if (album.name != null && album.name!!.length > 0) {
                titleText.value = album.name
                titleTextVisibility.value = View.VISIBLE
            }
            else
            {
                titleTextVisibility.value = View.GONE
            }
            // Plural wording is chosen from total, e.g. 1 item versus 5 items, per the current
            // locale.
            itemCountText.value = getAlbumItemCountText(album.total)

            // publish the medium thumbnail URL for the view to load
            val thumbnails = album.thumbnails
            // Without a medium thumbnail the previous URL stays, so a recycled view may show an
            // old image.
            if (thumbnails != null) {
                val url = thumbnails.medium
                if (url != null) {
                    thumbnailImage.value = url
                }
            }

        }
    }

    /**
     * Adjusts the album item count text according to the given total.
     * @param total The total number of items in the album.
     * @return a qualified text count for the album items
     */
    fun getAlbumItemCountText(total:Int) : String {
        // Total is passed twice: once to pick the plural form, once to fill the format argument.
        return Dalrador.getAppContext().resources.getQuantityString(R.plurals.album_item_count, total, total)
    }

    companion object {
        /**
         * Binding adapter used to set the src for an imageView
         * @param view the image view to load into
         * @param url the url of the image
         */
        @BindingAdapter("android:src")
        @JvmStatic
         fun loadImage(view: AppCompatImageView, url:String?) {
            // Null or empty URLs skip loading, leaving whatever the view already shows.
            if(!(url.isNullOrEmpty())){
            GlideApp.with(view.context)
                    .load(url)
                    .priority(Priority.HIGH)
                    .placeholder(R.color.placeholder_grey)
                    .into(view)}
        }
    }
}
