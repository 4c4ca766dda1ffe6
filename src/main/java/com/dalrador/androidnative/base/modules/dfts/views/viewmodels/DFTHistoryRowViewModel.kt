/*
 * Turns one DFTHistory into the values a history row displays: name, formatted date, cost, type
 * and mobile thumbnail URL, each in its own LiveData. setData overwrites every field, while each
 * single setter changes one field. It is a plain class, not an androidx ViewModel, and each
 * DFTHistoryRowView creates its own instance.
 */
package com.dalrador.androidnative.base.modules.dfts.views.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalrador.androidnative.base.modules.dfts.repositories.DFTRepository
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.util.TimestampUtils

class DFTHistoryRowViewModel {
    /**
     * Used only to supply a Context when formatting the date.
     */
    private var mDFTRepository: DFTRepository? = DFTRepository.getInstance()

    private val mDFTHistory: MutableLiveData<DFTHistory> = MutableLiveData()
    private val mName: MutableLiveData<String> = MutableLiveData()
    private val mDate: MutableLiveData<String> = MutableLiveData()
    private val mCost: MutableLiveData<String> = MutableLiveData()
    private val mType: MutableLiveData<String> = MutableLiveData()
    private val mThumbnailURL: MutableLiveData<String> = MutableLiveData()

    //----------------------------------------------
    // Getters
    //----------------------------------------------

    fun getDFTHistory(): LiveData<DFTHistory> = mDFTHistory
    fun getName(): LiveData<String> = mName
    fun getDate(): LiveData<String> = mDate
    fun getCost(): LiveData<String> = mCost
    fun getType(): LiveData<String> = mType
    fun getThumbnailURL(): LiveData<String> = mThumbnailURL

    //----------------------------------------------
    // Setters
    //----------------------------------------------

    fun setDftHistory(dftHistory: DFTHistory) { mDFTHistory.value = dftHistory }
    /**
     * Each setter assigns value directly, so calls must come from the main thread.
     */
    fun setName(name: String?) { mName.value = name }
    fun setDate(date: String) { mDate.value = date }
    fun setCost(cost: String?) { mCost.value = cost }
    fun setType(type: String?) { mType.value = type }
    fun setThumbnailURL(thumbnailURL: String?) { mThumbnailURL.value = thumbnailURL }

    //----------------------------------------------
    // Public
    //----------------------------------------------

    fun setData(dftHistory: DFTHistory) {
        // Every field below is assigned for each item, so a recycled row does not keep a stale
        // date or thumbnail from the previous item.
        this.mDFTHistory.value = dftHistory

        mType.value = dftHistory.type

        // Set the date text
        this.mDate.value = null
        // A date is shown only when both created and its inner created are present; otherwise the
        // null set above remains.
        dftHistory.created?.let { created ->
            created.created?.let { date ->
                this.mDate.value =
                    this.mDFTRepository?.let {
                        // When the repository is null, let yields null, and the date stays empty.
                        TimestampUtils.getDFTActionDate(it.context, date.utcFormatted)
                    }
            }
        }

        // Cost and name are always assigned, including null, like date and thumbnail.
        mCost.value = dftHistory.cost
        mName.value = dftHistory.name

        mThumbnailURL.value = null
        dftHistory.thumbnails?.let { thumbnail ->
            thumbnail.mobile?.let {
                mThumbnailURL.value = it
            }
        }
    }

}
