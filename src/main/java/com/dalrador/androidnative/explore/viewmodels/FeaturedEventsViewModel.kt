/*
 * Loads the three most popular explore events for a featured section. It exposes the result along
 * with View visibility values for the section, its content and its loader. fetchData shows the
 * section and the loader and requests the events through the repository. On success the JSON is
 * parsed with Dalrador.mGson and handed to renderData. On failure the error is reported and
 * onFailureCompletion hides the whole section. init must run first because repo is lateinit.
 */
package com.dalrador.androidnative.explore.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.explore.models.ExploreEventsResponse
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import okhttp3.Headers

class FeaturedEventsViewModel: ViewModel() {

    var data = MutableLiveData<ExploreEventsResponse>()
    lateinit var repo: ExploreRepository
    /**
     * The section starts visible with its content and loader hidden, until fetchData or renderData
     * changes them.
     */
    var selfVisibility = MutableLiveData<Int>(View.VISIBLE)
    var contentContainerVisibility = MutableLiveData<Int>(View.GONE)
    var loaderVisibility = MutableLiveData<Int>(View.GONE)

    fun init(repo: ExploreRepository) {
        this.repo = repo
    }

    fun fetchData() {
        selfVisibility.value = View.VISIBLE
        loaderVisibility.value = View.VISIBLE
        // toMutableMap builds a new map, so adding sort and limit leaves the repository's base
        // params unchanged.
        val params = repo.getBaseRequestParams().toMutableMap()

        params["sort"] = "popular"
        params["limit"] = 3

        repo.getExploreEvents(params, object: CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                // fromJson throws on malformed JSON, and in that case renderData is not reached.
                val dataResponse = Dalrador.mGson.fromJson(response, ExploreEventsResponse::class.java)
                renderData(dataResponse)
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                val reportData = HashMap<String, String>()
                reportData["server_error"] = errorResponse
                RavenUtils.reportError(Exception("There was an error loading the featured events."), reportData)
            }

            override fun onFailureCompletion() {
                selfVisibility.value = View.GONE
                loaderVisibility.value = View.GONE
            }
        })
    }

    /**
     * Shows the content and hides the loader but leaves selfVisibility unchanged, so the section
     * must already be visible, as fetchData makes it.
     */
    fun renderData(eventsResponse: ExploreEventsResponse) {
        data.value = eventsResponse
        contentContainerVisibility.value = View.VISIBLE
        loaderVisibility.value = View.GONE
    }
}
