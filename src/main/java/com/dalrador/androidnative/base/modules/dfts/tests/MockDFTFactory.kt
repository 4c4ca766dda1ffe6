/*
 * Produces mock DFT lists and single DFTs with random names and images from MockDataFactory.
 * getSimpleResponse fills the one-page shell from getEmptyResponse with items made by the nested
 * DFTBuilder, whose ids come from a counter shared by every builder.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator

object MockDFTFactory {

    @JvmStatic
    fun getSimpleResponse(): DFT.Response {
        val data = java.util.ArrayList<DFT>()
        var i = 0
        // i is raised before the check i <= 9, so the body runs for i = 1 through 10 and the list
        // holds ten DFTs.
        do {
            ++i
            data.add(
                DFTBuilder().addName().addId().addThumbnails().build()
            )
        } while (i <= 9)
        return getEmptyResponse().also { it.data = data.toTypedArray() }
    }

    @JvmStatic
    fun getEmptyResponse(): DFT.Response {
        return DFT.Response().apply {
            paginator = BidirectionalPaginator().apply {
                this.pageNumber = 1
                this.numPages = 1
            }
        }
    }

    @JvmStatic
    fun getDFT(): DFT {
        val result = DFT()
        result.name = MockDataFactory.getRandomName()
        return addThumbnails(result)
    }

    fun addThumbnails(dft: DFT) = dft.apply {
        this.thumbnails = getThumbnails()
    }

    /**
     * One random image fills large, medium and mobile.
     */
    fun getThumbnails(): DFT.Thumbnails {
        return DFT.Thumbnails().apply {
            large = MockDataFactory.getRandomImage()
            medium = large
            mobile = large
        }
    }

    class DFTBuilder {
        companion object {
            /**
             * Shared by all builders and never reset, so ids keep rising. With no other addId
             * calls in between, a second getSimpleResponse yields ids 11 to 20.
             */
            var i = 0
        }

        private var id: Int = 0
        private var name: String? = null
        private var thumbnails: DFT.Thumbnails? = null

        fun addThumbnails(): DFTBuilder {
            thumbnails = getThumbnails()
            return this
        }

        fun addThumbnails(thumbnails: DFT.Thumbnails?): DFTBuilder {
            this.thumbnails = thumbnails
            return this
        }

        fun addId(): DFTBuilder {
            id = ++i
            return this

        }

        fun addId(id: Int): DFTBuilder {
            this.id = id
            return this
        }

        fun addName(): DFTBuilder {
            name = MockDataFactory.getRandomName()
            return this
        }

        fun build(): DFT {
            val result = DFT()
            result.name = name
            result.id = id
            // When thumbnails is null, the DFT keeps its own default instead of being set to null.
            thumbnails?.let { result.thumbnails = it }
            return result
        }
    }

}
