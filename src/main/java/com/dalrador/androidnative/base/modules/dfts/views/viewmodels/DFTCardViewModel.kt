/*
 * Holds a DFT for a card together with its name as display text and its mobile thumbnail as image
 * URL, each exposed as read-only LiveData. setDft fills all three at once, while the setters
 * change the text or the URL alone.
 */
package com.dalrador.androidnative.base.modules.dfts.views.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrador.androidnative.core.models.DFT

class DFTCardViewModel : ViewModel() {
    private val mDFT: MutableLiveData<DFT> = MutableLiveData()
    private val mText: MutableLiveData<String> = MutableLiveData()
    private val mImageURL: MutableLiveData<String> = MutableLiveData()

    fun getImageURL(): LiveData<String> { return mImageURL }
    /**
     * These setters assign value directly, which LiveData permits only on the main thread.
     */
    fun setImageURL(text: String?) { mImageURL.value = text }

    fun getText(): LiveData<String> { return mText }
    fun setText(text: String?) { mText.value = text }

    fun getDft(): LiveData<DFT> { return mDFT }
    /**
     * The image URL is cleared first and then replaced when thumbnails exist, so a DFT without
     * them has no URL.
     */
    fun setDft(dft: DFT) {
        mDFT.value = dft
        mText.value = dft.name
        mImageURL.value = null
        dft.thumbnails?.let { thumbnails ->
            mImageURL.value = thumbnails.mobile
        }
    }
}
