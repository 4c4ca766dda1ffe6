/*
 * Holds mutable footer text behind the banner interface; setText overwrites it in place and
 * returns the same instance, so calls can be chained.
 */
package com.dalrador.androidnative.events.temp.models

import com.dalrador.androidnative.events.temp.interfaces.RecyclerSectionBannerInterface

class DefaultListSectionFooter(private var text: String): RecyclerSectionBannerInterface {

    override fun getText(): String {
        return this.text
    }

    override fun setText(text: String): RecyclerSectionBannerInterface {
        this.text = text
        return this
    }

}
