/*
 * Provides repository plumbing shared by subclasses. GET and POST calls go through Request with
 * the stored application context. Pagination parameter maps are built and filled with defaults. A
 * canned HTTP 200 response wrapping a serialized paginated result can be fed straight into a
 * CustomHttpResponseHandler without any network call. The companion extends SingletonHolder with a
 * reference to the protected constructor, and the constructor's single step keeps only the
 * application context.
 */
package com.dalrador.androidnative.core.repositories

import android.content.Context
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.interfaces.ResourceAccessInterface
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.util.SingletonHolder
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

open class BaseRepositoryKotlin protected constructor(context: Context) : ResourceAccessInterface {

    var mContext: Context

    init {
        // Keeps the application-wide context instead of the caller's, so a repository that
        // outlives an Activity does not hold that Activity.
        mContext = context.applicationContext
    }

    /**
     * companion object which like a static variable
     */
    companion object : SingletonHolder<BaseRepositoryKotlin, Context>(::BaseRepositoryKotlin) {
        protected val TAG = "BaseRepository"

        /**
         * toMediaTypeOrNull yields null rather than throwing if the string cannot be parsed, hence
         * the nullable type.
         */
        protected val MEDIA_JSON: MediaType? = "application/json".toMediaTypeOrNull()
    }

    protected fun requestPost(url: String, params: Map<String, Any>?, responseHandler: CustomHttpResponseHandler) {
        Request.post(mContext, url, params, responseHandler)
    }

    protected fun requestGet(url: String, params: Map<String, Any>?, responseHandler: CustomHttpResponseHandler) {
        Request.get(mContext, url, params, responseHandler)
    }

    /**
     * Adds each key only when its argument is non-null, so (2, null) gives {"page"=2} and no
     * arguments give an empty map; a fresh map is returned each call.
     */
    fun getBaseRequestParams(currentPage: Int? = null, loadLimit: Int? = null): Map<String, Any> {
        val params = hashMapOf<String, Any>()
        currentPage?.run { params["page"] = this }
        loadLimit?.run { params["limit"] = this }
        return params
    }

    protected fun stubResponseSuccess(responseHandler: CustomHttpResponseHandler, paginatedResponse: BasePaginatedResponse?) {
        val request = okhttp3.Request.Builder()
                .url("https://www.mockhost.example/test/android/")
                .build()

        // The body is the Gson JSON of paginatedResponse, so a null argument serializes to the
        // JSON literal null rather than failing.
        val response = Response.Builder()
                .body(ResponseBody.create(MEDIA_JSON, Dalrador.mGson.toJson(paginatedResponse)))
                .request(request)
                .protocol(Protocol.HTTP_2)
                .code(200)
                .message("message")
                .build()

        var responseStr: String? = null
        // If reading the body throws IOException, responseStr stays null and the handler is still
        // called with it.
        try {
            responseStr = response.body?.string()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Hands the handler the same arguments a real reply would carry: code 200, the builder's
        // empty headers and the request URL.
        responseHandler.onBaseSuccess(mContext, response.code, response.headers, responseStr, response.request.url.toString())
    }

    /**
     * A null input produces a new map with limit 20 and page 1. Otherwise the caller's own map is
     * mutated and returned, with only missing keys filled; {"page"=3} becomes {"page"=3,
     * "limit"=20}. Values already present are not checked for type or range.
     */
    protected fun getValidatedPaginatedRequestParams(requestParams: MutableMap<String, Any>?): MutableMap<String, Any> {
        val responseParams: MutableMap<String, Any> = hashMapOf()

        //assign some sensible pagination defaults
        val defaultPage = 1
        val defaultLoadLimit = 20

        val validatedParams: MutableMap<String, Any>?
        if (requestParams == null) {
            responseParams["limit"] = defaultLoadLimit
            responseParams["page"] = defaultPage
            validatedParams = responseParams
        } else {
            validatedParams = requestParams
            if (!validatedParams.containsKey("limit")) {
                validatedParams["limit"] = defaultLoadLimit
            }
            if (!validatedParams.containsKey("page")) {
                validatedParams["page"] = defaultPage
            }
        }
        return validatedParams
    }

}
