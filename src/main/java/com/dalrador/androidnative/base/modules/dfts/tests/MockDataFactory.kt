/*
 * Supplies random display values for mock data: a name, an image URL and a price string, each
 * picked at random from a fixed array. It can also build a Datetime whose created field holds a
 * fixed past UTC timestamp. The constructor is private, so the only instance comes from the
 * companion's SingletonHolder, which is given the constructor reference. The random pickers are
 * static and need no instance.
 */
package com.dalrador.androidnative.base.modules.dfts.tests

import android.content.Context

import com.dalrador.androidnative.core.models.Datetime
import com.dalrador.androidnative.core.models.UtcDatetime
import com.dalrador.androidnative.core.repositories.BaseRepositoryKotlin
import com.dalrador.androidnative.core.util.SingletonHolder

import java.util.Random

/**
 * The Context is passed on to BaseRepositoryKotlin. This class keeps no fields of its own.
 */
open class MockDataFactory private constructor(context: Context) : BaseRepositoryKotlin(context) {

    /**
     * Returns a new Datetime on each call. Its created value has the same instant in two forms:
     * the raw UTC string and a formatted ISO-style string.
     */
    fun makeSomeDateTimeInPast(): Datetime {
        val t = Datetime()
        t.created = UtcDatetime()
        // The non-null assertions hold because created was assigned on the line before.
        t.created!!.utc = "2019-03-25 17:03:02.115693+00:00"
        t.created!!.utcFormatted = "2019-03-25T17:03:02Z"
        return t
    }

    companion object : SingletonHolder<MockDataFactory, Context>(::MockDataFactory) {

        @JvmStatic
        fun getRandomName(): String {
            // The array has exactly 30 entries and the modulus is 30. Adding or removing names
            // means changing that constant too. For example, a random value of 45 gives 45 % 30 =
            // 15, the sixteenth name. Several entries are very long strings.
            return arrayOf("Ada Fenwick", "Bree Halvorsen long long long long long long long long long Name",
                    "Cora WhitlowlooooooooooooooooooooooooooongNaaaaaaaaaaaaaaaaaaaame",
                    "DinaloooooooooooooooooooooooooooooooooooooooooooooooooooooooongName Marlowe", "Elsie Tamura",
                    "Fern Oakridge", "Gwen Ashby", "Hana Pruitt", "Ivo Brandt", "Jules Carrow",
                    "Kira Delmont", "Lena Voss", "Mira Quill", "Nora Pell",
                    "OttoloooooooooooooooooooooooooooooooooooooooooooooooooooooooongName Renfrew", "Pia Sorrel",
                    "Quinn Talbot", "Rhea Underhill", "Sela Vantreese",
                    "Tova WestmereloooooooooooooooooooooooooooooooooooooooooooooooooooooooongName",
                    "Uma Yarborough", "Vida Zeller",
                    "WrenloooooooooooooooooooooooooooooooooooooooooooooooooooooooongName Abernay", "Xena Birchall",
                    "Yara Colquitt", "Zane Dunmore", "Alba Everleigh",
                    "Bea FarnsworthloooooooooooooooooooooooooooooooooooooooooooooooooooooooongName", "Cal Grisham",
                    "Dex Hollins")[Math.abs(Random().nextInt()) % 30]
        }

        @JvmStatic
        fun getRandomImage(): String {
            // The modulus 7 matches the seven URLs in this array.
            return arrayOf("https://images.example/DogeCard.jpg",
                    "https://i.imgur.com/WvYvzSq.jpeg", "https://i.imgur.com/x2b5vxT.jpeg",
                    "https://i.imgur.com/fpv78KG.jpeg", "https://i.imgur.com/T0EIdO6.jpeg",
                    "https://i.imgur.com/e40wyGa.jpeg", "https://i.imgur.com/TWfjQG1.png")[Math.abs(Random().nextInt()) % 7]
        }

        @JvmStatic
        fun getRandomCost(): String {
            // The modulus 5 matches the five price strings. The prices are returned as formatted
            // text, not as numbers.
            return arrayOf("$100", "$90", "$24.99", "$99.99", "$0.99")[Math.abs(Random().nextInt()) % 5]
        }
    } // end companion

}
