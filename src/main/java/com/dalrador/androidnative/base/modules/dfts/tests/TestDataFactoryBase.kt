/*
 * Base for test data factories. It holds the application context and offers one shared instance
 * through a SingletonHolder built on its protected constructor. The companion also keeps a tag and
 * a JSON media type.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import android.content.Context

import com.dalrador.androidnative.core.interfaces.ResourceAccessInterface
import com.dalrador.androidnative.core.repositories.BaseRepository
import com.dalrador.androidnative.core.util.SingletonHolder

import okhttp3.MediaType.Companion.toMediaTypeOrNull

open class TestDataFactoryBase protected constructor(context: Context) : ResourceAccessInterface {

    /**
     * Only the application context is stored, so a passed-in Activity is not kept alive by this
     * object.
     */
    var mContext: Context = context.applicationContext

    companion object : SingletonHolder<TestDataFactoryBase, Context>(::TestDataFactoryBase) {
        protected val TAG = BaseRepository::class.java.simpleName
        /**
         * toMediaTypeOrNull returns null when parsing fails, so MEDIA_JSON has the nullable type
         * MediaType?.
         */
        protected val MEDIA_JSON = "application/json".toMediaTypeOrNull()
    } // end companion

}
