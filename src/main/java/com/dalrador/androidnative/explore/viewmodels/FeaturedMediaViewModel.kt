/*
 * Fetches popular media items through ExploreRepository and exposes them to a view as LiveData,
 * together with visibility flags for the section, a RecyclerView and a loader. init must supply
 * the repository before fetchData runs. fetchData clears the list, shows the loader and sends the
 * request. On success the Gson-parsed ExploreMediaResponse goes to renderData, which publishes the
 * items and hides the section if there are none. On failure the server error is reported and the
 * section is hidden.
 */
package com.dalrador.androidnative.explore.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.explore.models.ExploreMediaResponse
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import okhttp3.Headers

class FeaturedMediaViewModel : ViewModel() {
    /**
     * Assigned only in init; an earlier fetchData throws UninitializedPropertyAccessException.
     */
    lateinit var repo: ExploreRepository

    var data: MutableLiveData<List<PostMedia>> = MutableLiveData()
    var selfVisibility: MutableLiveData<Int> = MutableLiveData(View.VISIBLE)
    var recyclerViewVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)
    var loaderVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)

    fun init(repo: ExploreRepository) {
        this.repo = repo
    }

    fun fetchData() {
        // Clearing first means observers see an empty list while the request is still in flight.
        data.value = emptyList()
        selfVisibility.value = View.VISIBLE
        loaderVisibility.value = View.VISIBLE

        // Parameters handed to getExploreMedia: "popular" sort, limit 9.
        val map: HashMap<String, Any> = hashMapOf(
            "sort" to "popular",
            "limit" to 9
        )

        repo.getExploreMedia(map, object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val mediaResponse =
                    Dalrador.mGson.fromJson(response, ExploreMediaResponse::class.java)
                renderData(mediaResponse)
            }

            // Sends the raw error body under "server_error" so the report carries the server's
            // reply.
            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                val args: HashMap<String, String> = hashMapOf(
                    "server_error" to errorResponse
                )
                RavenUtils.reportError(
                    Exception("There was an error loading the featured media."),
                    args
                )
            }

            // Hides the entire section as well as the loader.
            override fun onFailureCompletion() {
                selfVisibility.value = View.GONE
                loaderVisibility.value = View.GONE
            }
        })
    }

    /**
     * Copies the items into a fresh list, so a null data field gives an empty one. For example,
     * with data = null, data becomes [] and selfVisibility goes to GONE. The RecyclerView flag is
     * still set to VISIBLE while the section itself stays gone.
     */
    fun renderData(mediaResponse: ExploreMediaResponse) {
        val media: MutableList<PostMedia> = mutableListOf()
        mediaResponse.data?.forEach { item ->
            media.add(item)
        }

        data.value = media.toList()

        if(media.isEmpty()) {
            selfVisibility.value = View.GONE
        }

        recyclerViewVisibility.value = View.VISIBLE
        loaderVisibility.value = View.GONE
    }
}
