/*
 * Keeps one canned DFT as a JSON string and parses it into a model on request, next to two fixed
 * mock-data switches.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.DFT
import kotlin.jvm.JvmStatic

class DFTMockDataTests {

    companion object {
        /**
         * All three thumbnail sizes point at one image URL, and the JSON has no id field.
         */
        private const val getMockDFTRawData = "{\n" +
                "    \"name\": \"Sample Limited Edition DFT Card\",\n" +
                "    \"description\": \"S002\",\n" +
                "    \"rarity\": \"ur\",\n" +
                "    \"thumbnails\": {\n" +
                "        \"large\": \"https://images.example/DogeCard.jpg\",\n" +
                "        \"medium\": \"https://images.example/DogeCard.jpg\",\n" +
                "        \"mobile\": \"https://images.example/DogeCard.jpg\"\n" +
                "    }\n" +
                "}"

        private const val injectMockData = true

        @JvmField
        val isInjectMockDataEnabled = false

        @JvmStatic
        fun getMockDFT(): DFT {
            val dft = Dalrador.mGson.fromJson(
                getMockDFTRawData,
                DFT::class.java
            )
            return dft
        }
    }

}
