/*
 * Serves DFT data calls through one shared repository, built lazily from the application context
 * by getInstance with double-checked locking on mutex. Each public call quietly stops when the
 * handler is null. Otherwise it either answers at once through handler.onBaseSuccess, with a
 * Gson-serialized mock body, status 200, empty headers and "mockURL", or passes an endpoint and
 * the parameters to requestGet. The two setters put their flag into the parameter map first. The
 * companion also builds a preset confirm dialog.
 */
package com.dalrador.androidnative.base.modules.dfts.repositories

import android.content.Context
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.tests.MockDFTFactory
import com.dalrador.androidnative.base.modules.dfts.tests.MockDFTHistoryFactory
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.repositories.BaseRepository
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder
import okhttp3.Headers

class DFTRepository private constructor(
    context: Context
) : BaseRepository() {

    init {
        mContext = context
    }

    companion object {
        val TAG = "DFTRepository"

        /**
         * Volatile, so a thread that skips the lock still sees the instance written under it.
         */
        @Volatile
        private var instance: DFTRepository? = null
        private val mutex = Any()

        /**
         * The fast path reads instance without locking. Only when it is null does the caller lock
         * mutex and check again, so concurrent first calls create a single repository.
         */
        fun getInstance(): DFTRepository = instance ?: synchronized(mutex) {
            instance ?: run {
                val application = Dalrador.getAppContext()
                val instanceX = DFTRepository(application)
                instance = instanceX
                instanceX
            }
        }

        /**
         * The non-null assertion throws NullPointerException when context is null. Returns a
         * builder with a positive confirm button, no cancel button and a close icon, which the
         * caller finishes and shows.
         */
        protected fun makePositiveConfirmAlertDialog(context: Context?): CustomAlertDialogBuilder {
            return CustomAlertDialogBuilder(context!!)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(false)
                .setTitleTextColor(R.color.neutral_800)
                .setConfirmButtonBackgroundColor(R.color.deprecated_green_500)
                .displayCloseIcon(true)
        }
    }

    /**
     * In stand-alone mode the ten mock DFTs from MockDFTFactory are serialized and delivered
     * before this method returns. Otherwise requestParams go unchanged to the personal DFT
     * endpoint for membershipId.
     */
    fun getPersonalDFTs(membershipId: Int, requestParams: Map<String, Any>?, handler: CustomHttpResponseHandler?) {
        handler ?: return
        if (isStandAloneTesting()) {
            val response = MockDFTFactory.getSimpleResponse()
            val responseString = Dalrador.mGson.toJson(response)
            handler.onBaseSuccess(mContext, 200, Headers.Builder().build(), responseString, "mockURL")
            return
        }
        requestGet(Endpoints.getPersonalDFTs(membershipId), requestParams, handler)
    }


    /**
     * Reports a result only in stand-alone mode, where fifteen mock history entries are serialized
     * and delivered synchronously. The history factory singleton is created from mContext on first
     * use.
     */
    fun getDFTHistory(requestParams: Map<String, Any>?, handler: CustomHttpResponseHandler?) {
        handler ?: return
        if (isStandAloneTesting()) {
            val response = MockDFTHistoryFactory.getInstance(mContext).getSimpleResponse()
            val responseString = Dalrador.mGson.toJson(response)
            handler.onBaseSuccess(mContext, 200, Headers.Builder().build(), responseString, "mockURL")
        }
    }

    fun setDFTOpenPrivateTradeOrOffers(
        requestParams: MutableMap<String, Any>?,
        handler: CustomHttpResponseHandler?,
        idOfDFT: Int,
        openForPrivateOffersAndTrades: Boolean
    ) {
        handler ?: return
        // The flag is written into the caller's map, or into a fresh HashMap when the map is
        // null, and that map is the one sent with the request.
        var paramsToSend = requestParams
        // When the flag is false the parameters are sent exactly as given, including null, and no
        // key is removed.
        if (openForPrivateOffersAndTrades) {
            val mapToUse: MutableMap<String, Any> = requestParams ?: HashMap()
            mapToUse["open_for_offers_and_trades"] = "on"
            paramsToSend = mapToUse
        }
        if (isStandAloneTesting()) {
            // Gson encodes the empty string as a JSON string literal, so the handler gets a body
            // of two quote marks rather than an object.
            val responseString = Dalrador.mGson.toJson("")
            handler.onBaseSuccess(mContext, 200, Headers.Builder().build(), responseString, "mockURL")
            return
        }

        val endPoint = Endpoints.getDFT(idOfDFT)
        requestGet(endPoint, paramsToSend, handler)
    }

    fun setDFTShowOnProfile(
        requestParams: MutableMap<String, Any>?,
        handler: CustomHttpResponseHandler?,
        idOfDFT: Int,
        showOnProfile: Boolean
    ) {
        handler ?: return
        // Both branches write the flag, as "on" or "false", into the caller's map or, when the map
        // is null, into a fresh HashMap that is sent instead.
        val mapToUse: MutableMap<String, Any> = requestParams ?: HashMap()
        if (showOnProfile) {
            mapToUse["show_on_profile"] = "on"
        } else {
            mapToUse["show_on_profile"] = "false"
        }
        if (isStandAloneTesting()) {
            val postResponse = MockDFTFactory.getSimpleResponse()
            val responseString = Dalrador.mGson.toJson(postResponse)
            handler.onBaseSuccess(mContext, 200, Headers.Builder().build(), responseString, "mockURL")
            return
        }

        val endPoint = Endpoints.postDFT(idOfDFT)
        requestGet(endPoint, mapToUse, handler)
    }

    /**
     * Exposes the context the singleton was built with.
     */
    val context: Context
        get() = mContext

    // Always serves mock responses instead of calling the API
    private fun isStandAloneTesting(): Boolean {
        return true
    }
}
