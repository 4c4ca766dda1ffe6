/*
 * Loads popular groups through ExploreRepository and exposes them as LiveData, along with
 * visibility flags for the section, its content container and a loader, for a view to observe. The
 * owner must call init with a repository before fetchData. fetchData shows the loader, clears the
 * list and starts the request. On success the JSON body is parsed with Gson and handed to
 * renderData. The failure callbacks report the server error and hide the section and the loader.
 */
package com.dalrador.androidnative.explore.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.models.responses.GroupsResponse
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.explore.repositories.ExploreRepository
import okhttp3.Headers

class FeaturedGroupsViewModel : ViewModel() {
    /**
     * Set only by init; calling fetchData before init throws UninitializedPropertyAccessException.
     */
    lateinit var repo: ExploreRepository

    var data: MutableLiveData<List<Group>> = MutableLiveData()
    var selfVisibility: MutableLiveData<Int> = MutableLiveData(View.VISIBLE)
    var contentContainerVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)
    var loaderVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)

    fun init(repo: ExploreRepository) {
        this.repo = repo
    }

    /**
     * This method and its callbacks all write LiveData with setValue, which must run on the main
     * thread, so the handler has to deliver its callbacks there.
     */
    fun fetchData() {
        selfVisibility.value = View.VISIBLE
        loaderVisibility.value = View.VISIBLE
        data.value = emptyList()

        // Query parameters passed as-is to getExploreGroups: sort by "popular" with a limit of 5.
        val map: HashMap<String, Any> = hashMapOf(
            "sort" to "popular",
            "limit" to 5
        )

        repo.getExploreGroups(map, object : CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val groupsResponse = Dalrador.mGson.fromJson(response, GroupsResponse::class.java)
                renderData(groupsResponse)
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                val args: HashMap<String, String> = hashMapOf(
                    "server_error" to errorResponse
                )
                RavenUtils.reportError(
                    Exception("There was an error loading the featured groups."),
                    args
                )
            }

            // Hides the whole section, not just the loader, so a failed load leaves no empty block
            // behind.
            override fun onFailureCompletion() {
                selfVisibility.value = View.GONE
                loaderVisibility.value = View.GONE
            }
        })
    }

    /**
     * Copies the response's data into a new list, so a null data field becomes an empty list.
     * selfVisibility is not touched here, so an empty result still shows the content container
     * with no groups in it.
     */
    fun renderData(groupsResponse: GroupsResponse) {
        val groups: MutableList<Group> = mutableListOf()
        groupsResponse.data?.forEach { group ->
            groups.add(group)
        }

        data.value = groups.toList()
        contentContainerVisibility.value = View.VISIBLE
        loaderVisibility.value = View.GONE
    }
}
