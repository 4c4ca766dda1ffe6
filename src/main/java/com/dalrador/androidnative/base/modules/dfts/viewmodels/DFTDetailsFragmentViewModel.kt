/*
 * Backs a DFT details screen by turning one DFT model into LiveData values (texts, images, section
 * visibilities and a color resource id) that a data-bound layout observes. Assigning mDFTid runs
 * getDFT, which shows the overlay loader, builds a DFT, hands it to setDFT and then hides the
 * loader. setDFT stores the model first, then fills the info section, the transaction history
 * preview and the listing containers. Every update goes through LiveData.value, so all of these
 * calls must run on the main thread. The companion binding adapter loads image URLs from the
 * layout's android:src attribute with Glide.
 */
package com.dalrador.androidnative.base.modules.dfts.viewmodels

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.tests.DFTMockDataTests
import com.dalrador.androidnative.base.modules.dfts.tests.MockDFTHistoryFactory
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.TimestampUtils

class DFTDetailsFragmentViewModel: ViewModel() {
    var cardFrontImage = MutableLiveData<String>()
    var cardBackImage = MutableLiveData<String>()

    //Title section
    var titleText = MutableLiveData<String>()
    var titleVisibility = MutableLiveData<Int>()

    //Series section
    var seriesText = MutableLiveData<String>()
    var seriesVisibility = MutableLiveData<Int>()

    //Issue date section
    var issueDateText = MutableLiveData<String>()
    var issueDateVisibility = MutableLiveData<Int>()

    //Serial section
    var serialText = MutableLiveData<String>()
    var serialVisibility = MutableLiveData<Int>()

    //Rarity section
    var rarityRowVisibility = MutableLiveData<Int>()
    var rarityContainerColor = MutableLiveData<Int>()
    var rarityText = MutableLiveData<String>()

    //Progress
    var overlayLoaderVisibility = MutableLiveData(View.VISIBLE)

    //Transaction History Section
    var transactionHistorySectionVisibility = MutableLiveData(View.GONE)
    var seeAllHistoryButtonVisibility = MutableLiveData(View.GONE)
    var transactionHistoryList = MutableLiveData<ArrayList<DFTHistory>>()

    //Listing Section
    var createListingContainerVisibility = MutableLiveData(View.VISIBLE)
    var manageListingContainerVisibility = MutableLiveData(View.GONE)
    var currentlyListedNotificationVisibility = MutableLiveData(View.GONE)

    // Setting the id reloads the DFT
    var mDFTid: Int? = null
        set(value) {
            field = value
            getDFT()
        }
    /**
     * Holds the DFT that initInfoSection reads, so it must be assigned before any of the section
     * init methods run.
     */
    var mDFT = MutableLiveData<DFT>()

    fun setDFT(dft: DFT) {
        // Set before the init calls below, because initInfoSection reads mDFT.value rather than
        // taking the DFT as a parameter.
        mDFT.value = dft

        initInfoSection()
        initTransactionHistorySection()

        // A listing id of -1 counts as not listed and shows the create-listing container; any
        // other id shows the manage container and the notification.
        dft.currentListingId?.let {
            setIsListingActive(it != -1)
        } ?: let {
            setIsListingActive(true)
        }
    }

    private fun getDFT() {
        // Populated from mock data
        overlayLoaderVisibility.value = View.VISIBLE

        // The loader is shown before setDFT and hidden after it, so it stays visible only while
        // this synchronous population runs.
        val mockDFT = DFTMockDataTests.getMockDFT()
        mockDFT.series = "The First Series"
        mockDFT.serialNumber = "11/100"
        mockDFT.showOnProfile = "true"
        mockDFT.openToOffersOrTrades = false
        setDFT(mockDFT)

        overlayLoaderVisibility.value = View.GONE
    }

    private fun initInfoSection() {
        mDFT.value?.let { dft ->
            cardFrontImage.value = Dalrador.getMembership()?.membershipAvatar
            cardBackImage.value = Dalrador.getMembership()?.communityAvatar

            //Title section
            dft.name.let {
                // Each text section follows the same rule: a null or blank value hides its row and
                // leaves the old text in place, and anything else sets the text and shows the row.
                if(it.isNullOrBlank()) {
                    titleVisibility.value = View.GONE
                } else {
                   titleText.value = dft.name
                    titleVisibility.value = View.VISIBLE
                }
            }

            //Issue date section
            dft.created?.created?.utcFormatted.let {
                if(it.isNullOrBlank()) {
                    issueDateVisibility.value = View.GONE
                } else {
                    // The raw UTC string is passed to TimestampUtils together with the pattern it
                    // is written in, and only the formatted result is exposed.
                    issueDateText.value = TimestampUtils.getFormattedString(dft.created?.created?.utcFormatted, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                    issueDateVisibility.value = View.VISIBLE
                }
            }

            //Series section
            dft.series.let {
                if(it.isNullOrBlank()) {
                    seriesVisibility.value = View.GONE
                } else {
                    seriesText.value = dft.series
                    seriesVisibility.value = View.VISIBLE
                }
            }

            //Serial section
            dft.serialNumber.let {
                if(it.isNullOrBlank()) {
                    serialVisibility.value = View.GONE
                } else {
                    serialText.value = dft.serialNumber
                    serialVisibility.value = View.VISIBLE
                }
            }


            //Rarity section
            dft.rarity?.let { rarity ->
                when(rarity) {
                    "c" -> {
                        rarityText.value = Dalrador.getAppContext().getString(R.string.dft__details__fragment_rarity_common)
                        // This holds a color resource id, not a resolved ARGB value, so the
                        // binding side has to resolve it.
                        rarityContainerColor.value = R.color.primary_300
                        rarityRowVisibility.value = View.VISIBLE
                        // These returns leave initInfoSection entirely, so the GONE assignment
                        // below runs only when rarity is null or is none of "c", "r" or "ur".
                        return
                    }

                    "r" -> {
                        rarityText.value = Dalrador.getAppContext().getString(R.string.dft__details__fragment_rarity_rare)
                        rarityContainerColor.value = R.color.primary_700
                        rarityRowVisibility.value = View.VISIBLE
                        return
                    }

                    "ur" -> {
                        rarityText.value = Dalrador.getAppContext().getString(R.string.dft__details__fragment_rarity_ultra_rare)
                        rarityContainerColor.value = R.color.primary_500
                        rarityRowVisibility.value = View.VISIBLE
                        return
                    }

                }
            }

            // Reached only when no known rarity code matched, for example for a rarity of "x" or
            // null.
            rarityRowVisibility.value = View.GONE



        }
    }

    private fun initTransactionHistorySection() {
        // History is loaded from mock data
        val transactionHistoryListMock = MockDFTHistoryFactory.getInstance(Dalrador.getAppContext()).getSimpleResponse()?.data?.toList()
        // If the response or its data is null, none of the history values are touched and the
        // section keeps its default GONE.
        transactionHistoryListMock?.let { transactionHistoryList ->
            if(transactionHistoryList.isEmpty()) {
                transactionHistorySectionVisibility.value = View.GONE
                overlayLoaderVisibility.value = View.GONE
                return
            }

            transactionHistorySectionVisibility.value = View.VISIBLE

            // The preview holds at most three entries: with 5 entries endIndex is 3 and the
            // see-all button shows, while with 2 entries endIndex is 2 and the button stays
            // hidden.
            if(transactionHistoryList.size > 3) {
                seeAllHistoryButtonVisibility.value = View.VISIBLE
            } else {
                seeAllHistoryButtonVisibility.value = View.GONE
            }

            val startIndex = 0
            val endIndex = if(transactionHistoryList.size > 3) 3 else transactionHistoryList.size
            // The subList view is copied into a new ArrayList, so the LiveData does not hold a
            // view backed by the source list.
            this.transactionHistoryList.value = ArrayList(transactionHistoryList.subList(startIndex, endIndex))

            overlayLoaderVisibility.value = View.GONE
        }
    }

    fun setShowOnProfileSetting(showOnProfile: Boolean) {
    }

    fun setAcceptOffersSetting(acceptOffers: Boolean) {
    }

    /**
     * The two states are mutually exclusive: exactly one of the create and manage containers is
     * visible, and the notification follows the manage container.
     */
    fun setIsListingActive(isListingActive: Boolean) {
        if(isListingActive) {
            createListingContainerVisibility.value = View.GONE
            manageListingContainerVisibility.value = View.VISIBLE
            currentlyListedNotificationVisibility.value = View.VISIBLE
        } else {
            manageListingContainerVisibility.value = View.GONE
            createListingContainerVisibility.value = View.VISIBLE
            currentlyListedNotificationVisibility.value = View.GONE
        }
    }

    companion object {
        /**
         * Data binding calls this for android:src on an AppCompatImageView whenever a String is
         * bound, such as cardFrontImage.
         */
        @BindingAdapter("android:src")
        @JvmStatic
        fun loadImage(view: AppCompatImageView, url: String?) {
            // A null or empty URL skips the load, so the view keeps whatever drawable it already
            // showed.
            if (!url.isNullOrEmpty()) {
                // The default avatar is shown while the image loads and again if the load fails.
                GlideApp.with(view.context)
                    .load(url)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(view)
            }
        }

    }
}
