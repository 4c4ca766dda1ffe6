/*
 * Contract for a banner's text, where setText returns the banner for chaining.
 */
package com.dalrador.androidnative.events.temp.interfaces

interface RecyclerSectionBannerInterface {

    fun getText(): String

    fun setText(text: String): RecyclerSectionBannerInterface

}
