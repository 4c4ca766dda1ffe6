/*
 * Fetches popular pages as Membership entries through ExploreRepository and publishes them as
 * LiveData, together with visibility flags for the section, a scroll view and a loader. The
 * repository must be given through init before fetchData is called. A successful reply is parsed
 * by Gson into a DirectoryResponse and passed to renderData, which hides the section when the list
 * is empty. A failed reply is reported and the section is hidden.
 */
package com.dalrador.androidnative.explore.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.models.responses.DirectoryResponse
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import okhttp3.Headers

class FeaturedPagesViewModel : ViewModel() {
    /**
     * Only init sets this; fetchData before init throws UninitializedPropertyAccessException.
     */
    lateinit var repo: ExploreRepository

    var data: MutableLiveData<List<Membership>> = MutableLiveData()

    var selfVisibility: MutableLiveData<Int> = MutableLiveData(View.VISIBLE)
    var scrollViewVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)
    var loaderVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)

    fun init(repo: ExploreRepository) {
        this.repo = repo
    }

    /**
     * data is not cleared here, so observers keep the previous list until renderData replaces it.
     * All LiveData writes use setValue and need the main thread.
     */
    fun fetchData() {
        selfVisibility.value = View.VISIBLE
        loaderVisibility.value = View.VISIBLE

        // Request parameters for getExplorePages: "popular" sort, limit 15.
        val map: HashMap<String, Any> = hashMapOf(
            "sort" to "popular",
            "limit" to 15
        )

        repo.getExplorePages(map, object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val directoryResponse =
                    Dalrador.mGson.fromJson(response, DirectoryResponse::class.java)
                renderData(directoryResponse)
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                val args: HashMap<String, String> = hashMapOf(
                    "server_error" to errorResponse
                )
                RavenUtils.reportError(
                    Exception("There was an error loading the featured pages."),
                    args
                )
            }

            // Hides both the section and the loader after a failure.
            override fun onFailureCompletion() {
                selfVisibility.value = View.GONE
                loaderVisibility.value = View.GONE
            }
        })
    }

    /**
     * Null data yields an empty list. With three entries, data gets those three and the section
     * stays visible; with none, data becomes [] and selfVisibility becomes GONE. The scroll view
     * is set VISIBLE either way.
     */
    fun renderData(directoryResponse: DirectoryResponse) {
        val pages: MutableList<Membership> = mutableListOf()
        directoryResponse.data?.forEach { item ->
            pages.add(item)
        }

        data.value = pages.toList()

        if(pages.isEmpty()) {
            selfVisibility.value = View.GONE
        }

        scrollViewVisibility.value = View.VISIBLE
        loaderVisibility.value = View.GONE
    }
}
