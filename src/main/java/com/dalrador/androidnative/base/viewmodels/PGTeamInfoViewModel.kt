/*
 * Turns a team profile into display strings and View visibility flags, held in LiveData for a
 * bound layout to observe. setData handles six fields the same way. A non-blank value is shown as
 * it is and made VISIBLE. A null value gets the localized not-available text and is made VISIBLE.
 * A blank value gets that text too, but its visibility keeps whatever value it had before. After
 * this, checkPermissions reads the app-wide membership and may override those visibilities, so its
 * results win. The two ranking fields also have separate text and paywall flags that only
 * checkPermissions sets.
 */
package com.dalrador.androidnative.base.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.PGTeamProfile

class PGTeamInfoViewModel : ViewModel() {

    /**
     * Text holders stay unset, so observers see null, until setData runs. After that each one
     * holds either the profile's string or the not-available text.
     */
    var nationalRankingText = MutableLiveData<String>()
    var regionalRankingText = MutableLiveData<String>()
    var regionalRegionText = MutableLiveData<String>()
    var organizationNameText = MutableLiveData<String>()
    var membershipYearText = MutableLiveData<String>()
    var ageDivisionText = MutableLiveData<String>()
    /**
     * These hold View.VISIBLE, View.INVISIBLE or View.GONE as Int. The text and paywall flags get
     * a value only when checkPermissions finds permissions. The other flags can also stay unset,
     * for example when a field was blank on every setData call.
     */
    var nationalRankingSectionVisibility = MutableLiveData<Int>()
    var nationalRankingTextVisibility = MutableLiveData<Int>()
    var nationalRankingPaywallVisibility = MutableLiveData<Int>()
    var regionalRankingSectionVisibility = MutableLiveData<Int>()
    var regionalRankingTextVisibility = MutableLiveData<Int>()
    var regionalRankingPaywallVisibility = MutableLiveData<Int>()
    var regionalRegionTextVisibility = MutableLiveData<Int>()
    var organizationNameVisibility = MutableLiveData<Int>()
    var membershipYearVisibility = MutableLiveData<Int>()
    var ageDivisionVisibility = MutableLiveData<Int>()

    /**
     * The body is empty, so calling this changes no state.
     */
    fun init() {

    }

    /**
     * Uses the value setter, so it must run on the main thread. A later call overwrites the text
     * fields, but a field that is now blank keeps the visibility left by the earlier call.
     */
    fun setData(teamProfile: PGTeamProfile) {

        // Load national ranking
        if (teamProfile.nationalRank != null) {

            // A value such as "12" is shown verbatim. A value of only spaces, such as "  ", counts
            // as blank and takes the else branch.
            if (teamProfile.nationalRank!!.isNotBlank()) {
                nationalRankingText.value = teamProfile.nationalRank
                nationalRankingSectionVisibility.value = View.VISIBLE

            } else {
                // Blank national rank
                nationalRankingText.value = getNotAvailableText()
                // Section visibility left unchanged
            }

        } else {
            // Null national rank
            nationalRankingSectionVisibility.value = View.VISIBLE
            // Null and blank are handled differently here. Null forces the section visible, while
            // blank leaves the section's visibility untouched.
            nationalRankingText.value = getNotAvailableText()
        }

        // Load regional ranking
        if (teamProfile.regionalRank != null) {

            if (teamProfile.regionalRank!!.isNotBlank()) {
                regionalRankingText.value = teamProfile.regionalRank
                regionalRankingSectionVisibility.value = View.VISIBLE

            } else {
                // Blank regional rank
                regionalRankingText.value = getNotAvailableText()
                // Section visibility left unchanged
            }

        } else {
            // Null regional rank
            regionalRankingSectionVisibility.value = View.VISIBLE
            regionalRankingText.value = getNotAvailableText()
        }

        // Load region
        if (teamProfile.region != null) {

            if (teamProfile.region!!.isNotBlank()) {
                regionalRegionText.value = teamProfile.region
                regionalRegionTextVisibility.value = View.VISIBLE

            } else {
                // Blank region name
                regionalRegionText.value = getNotAvailableText()
                // Visibility left unchanged
            }

        } else {
            // Null region
            regionalRegionTextVisibility.value = View.VISIBLE
            regionalRegionText.value = getNotAvailableText()
        }

        // Load organizationName
        if (teamProfile.organizationName != null) {

            if (teamProfile.organizationName!!.isNotBlank()) {
                organizationNameText.value = teamProfile.organizationName
                organizationNameVisibility.value = View.VISIBLE

            } else {
                // Blank organizationName
                organizationNameText.value = getNotAvailableText()
                // Visibility left unchanged
            }

        } else {
            // Null organizationName
            organizationNameVisibility.value = View.VISIBLE
            organizationNameText.value = getNotAvailableText()
        }

        // Load membershipYear
        if (teamProfile.membershipYear != null) {

            if (teamProfile.membershipYear!!.isNotBlank()) {
                membershipYearText.value = teamProfile.membershipYear
                membershipYearVisibility.value = View.VISIBLE

            } else {
                // Blank membershipYear
                membershipYearText.value = getNotAvailableText()
                // Visibility left unchanged
            }

        } else {
            // Null membershipYear
            membershipYearVisibility.value = View.VISIBLE
            membershipYearText.value = getNotAvailableText()
        }

        // Load division
        if (teamProfile.division != null) {

            if (teamProfile.division!!.isNotBlank()) {
                ageDivisionText.value = teamProfile.division
                ageDivisionVisibility.value = View.VISIBLE

            } else {
                // Blank division
                ageDivisionText.value = getNotAvailableText()
                // Visibility left unchanged
            }

        } else {
            // Null division
            ageDivisionVisibility.value = View.VISIBLE
            ageDivisionText.value = getNotAvailableText()
        }

        // This must come after the assignments above because it overwrites them. For example, a
        // region set VISIBLE above ends INVISIBLE when read access to the region is not granted.
        checkPermissions()
    }

    // Hides or paywalls the fields the current membership may not read
    private fun checkPermissions() {
        // The membership is read fresh on each call. If the membership or its permissions are
        // null, no override happens, and the ranking text and paywall flags never get a value.
        val dalradorMembership = Dalrador.membership

        if (dalradorMembership != null) {
            if (dalradorMembership.permissions != null) {
                val permissions = dalradorMembership.permissions

                if (permissions != null) {

                    // The comparison with true treats a null flag as not granted. Null or false
                    // shows the paywall and hides the rank with INVISIBLE, so the rank keeps its
                    // layout space.
                    if (permissions.readPgTeamNationalRank == true) {
                        nationalRankingPaywallVisibility.value = View.INVISIBLE
                        nationalRankingTextVisibility.value = View.VISIBLE
                    } else {
                        nationalRankingPaywallVisibility.value = View.VISIBLE
                        nationalRankingTextVisibility.value = View.INVISIBLE
                    }

                    if (permissions.readPgTeamRegion == true) {
                        // do nothing - same as default
                    } else {
                        // The region is hidden with INVISIBLE, so its space stays reserved.
                        // Organization, membership year and division use GONE below, which removes
                        // them from the layout.
                        regionalRegionTextVisibility.value = View.INVISIBLE
                    }

                    // Same rule as the national rank: only an explicit true hides the paywall and
                    // shows the regional rank.
                    if (permissions.readPgTeamRegionalRank == true) {
                        regionalRankingPaywallVisibility.value = View.INVISIBLE
                        regionalRankingTextVisibility.value = View.VISIBLE
                    } else {
                        regionalRankingPaywallVisibility.value = View.VISIBLE
                        regionalRankingTextVisibility.value = View.INVISIBLE
                    }

                    if (permissions.readPgTeamStats == true) {
                        // nothing to update
                    } else {
                        // nothing to update
                    }

                    if (permissions.readPgTeamStats == true) {
                        // nothing to update
                    } else {
                        // nothing to update
                    }

                    if (permissions.readPgTeamOrganizationName == true) {
                        // do nothing - same as default
                    } else {
                        // A null or false flag collapses the organization row, even when setData
                        // just made it VISIBLE with a real name.
                        organizationNameVisibility.value = View.GONE
                    }

                    if (permissions.readPgTeamMembershipYear == true) {
                        // do nothing - same as default
                    } else {
                        membershipYearVisibility.value = View.GONE
                    }

                    if (permissions.readPgTeamDivision == true) {
                        // do nothing - same as default
                    } else {
                        ageDivisionVisibility.value = View.GONE
                    }
                }
            }
        }


    }

    /**
     * Looks up the string through the application context's resources on each call, so the result
     * follows that context's current locale. Every fallback in setData uses it.
     */
    fun getNotAvailableText(): String {
        return Dalrador.appContext.resources.getString(R.string.common__not_available_abbreviation)
    }
}
