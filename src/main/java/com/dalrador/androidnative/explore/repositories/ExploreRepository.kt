/*
 * Sends the explore screen's network calls through the GET and POST helpers of
 * BaseRepositoryKotlin, and each reply goes to the caller's CustomHttpResponseHandler. The five
 * list fetches each pair a fixed Endpoints address with query params from the caller. The follow
 * and unfollow calls post null params to whatever endpoint the caller builds. Because the
 * constructor is private, all code shares one instance obtained through the companion.
 */
package com.dalrador.androidnative.explore.repositories

import android.content.Context

import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.repositories.BaseRepositoryKotlin
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.util.SingletonHolder

class ExploreRepository private constructor(context: Context) : BaseRepositoryKotlin(context){

    /**
     * The caller picks the target through the endpoint string, and this method adds no parameters
     * of its own.
     */
    fun follow(endpoint: String, responseHandler: CustomHttpResponseHandler) {
        requestPost(endpoint, null, responseHandler)
    }

    fun unfollow(endpoint: String, responseHandler: CustomHttpResponseHandler) {
        requestPost(endpoint, null, responseHandler)
    }


    fun getExploreEvents(params: Map<String, Any>, responseHandler: CustomHttpResponseHandler){
        requestGet(Endpoints.exploreEvents, params, responseHandler)
    }

    fun getExploreGroups(params: Map<String, Any>, responseHandler: CustomHttpResponseHandler) {
        requestGet(Endpoints.exploreGroups, params, responseHandler)
    }

    fun getExploreMedia(params: Map<String, Any>, responseHandler: CustomHttpResponseHandler) {
        requestGet(Endpoints.exploreMedia, params, responseHandler)
    }

    fun getExplorePages(params: Map<String, Any>, responseHandler: CustomHttpResponseHandler) {
        requestGet(Endpoints.explorePages, params, responseHandler)
    }

    fun getExploreMembers(params: Map<String, Any>, responseHandler: CustomHttpResponseHandler) {
        requestGet(Endpoints.exploreMembers, params, responseHandler)
    }

    /**
     * SingletonHolder receives the private constructor reference, and it is the only route by
     * which other code gets an instance.
     */
    companion object : SingletonHolder<ExploreRepository, Context>(::ExploreRepository)
}
