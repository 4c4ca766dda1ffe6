/*
 * Produces mock DFT history pages with random ids, images, costs, names and past creation times.
 * The factory comes from its companion, a SingletonHolder that builds it from a Context.
 * getSimpleResponse fills the one-page shell from getEmptyResponse with entries from the nested
 * DFTHistoryBuilder. Each builder takes a context because build asks MockDataFactory for a past
 * date through it. Ids come from a counter shared by all history builders.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import android.content.Context
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator
import com.dalrador.androidnative.core.repositories.BaseRepositoryKotlin
import com.dalrador.androidnative.core.util.SingletonHolder
import kotlin.jvm.JvmStatic

class MockDFTHistoryFactory private constructor(context: Context) : BaseRepositoryKotlin(context) {


    public companion object : SingletonHolder<MockDFTHistoryFactory, Context>({ MockDFTHistoryFactory(it) }) {
        @JvmStatic
        fun getThumbnails(): DFTHistory.Thumbnails {
            return DFTHistory.Thumbnails().apply {
                large = MockDataFactory.getRandomImage()
                medium = large
                mobile = large
            }
        }
    }

    fun getSimpleResponse(): DFTHistory.Response? {
        val data = java.util.ArrayList<DFTHistory>()
        var i = 0
        // i is raised before the check i <= 14, so fifteen entries are built.
        do {
            ++i
            data.add(
                DFTHistoryBuilder(mContext).addId().addThumbnails().addCost(MockDataFactory.getRandomCost()).build()
                    .also {
                        // build already assigns a random name, and this replaces it with a second
                        // random name.
                        it.name = MockDataFactory.getRandomName()
                    }
            )
        } while (i <= 14)
        return getEmptyResponse().also { it.data = data.toTypedArray() }
    }

    fun getEmptyResponse(): DFTHistory.Response {
        return DFTHistory.Response().apply {
            paginator = BidirectionalPaginator().apply {
                this.pageNumber = 1
                this.numPages = 1
            }
        }
    }

    class DFTHistoryBuilder(context: Context) : BaseRepositoryKotlin(context) {
        companion object {
            /**
             * Shared by every history builder and never reset, so ids keep counting up across
             * calls. It is separate from the DFT builder's counter.
             */
            var i = 0
        }

        private var id: Int = 0
        private var name: String? = null
        private var cost: String? = null
        private var thumbnails: DFTHistory.Thumbnails? = null

        fun addThumbnails(): DFTHistoryBuilder {
            thumbnails = getThumbnails()
            return this
        }

        fun addThumbnails(thumbnails: DFTHistory.Thumbnails?): DFTHistoryBuilder {
            this.thumbnails = thumbnails
            return this
        }

        fun addId(): DFTHistoryBuilder {
            id = ++i
            return this

        }

        fun addId(id: Int): DFTHistoryBuilder {
            this.id = id
            return this
        }

        fun addCost(cost: String): DFTHistoryBuilder {
            this.cost = cost
            return this
        }

        /**
         * The name and creation time are random on every call, so two builds from one builder
         * differ. Thumbnails are set only when not null.
         */
        fun build(): DFTHistory {
            val result = DFTHistory()
            result.created = (MockDataFactory.getInstance(mContext).makeSomeDateTimeInPast())
            result.name = MockDataFactory.getRandomName()
            result.id = id
            result.cost = cost
            thumbnails?.let { result.thumbnails = it }
            return result
        }
    }
}
