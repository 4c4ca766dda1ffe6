/*
 * Turns a loaded Membership into LiveData that a profile screen binds to. Each field gets a text
 * value and a visibility value, and each section gets a section visibility and a paywall
 * visibility. setMembership copies every present profile field into its text and sets visibility
 * from presence, using formatAddress to build the address line. It then calls
 * setPermissionPaywallState, which reads the app-wide membership's permissions, hides denied rows
 * and chooses paywalls, so permission results override the data pass. Flags in PGProfileTests can
 * replace the id, the profile data and the permissions for testing.
 */
package com.dalrador.androidnative.profile.viewmodels

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.DalradorMembership
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.profile.repositories.HomeRepository
import com.dalrador.androidnative.profile.tests.PGProfileTests

/**
 * No method resets these fields, so a value from an earlier setMembership call stays in place
 * wherever a later call skips that field or section.
 */
class PGPlayerInfoContactViewModel: ViewModel() {

    companion object {
        val TAG = "PGPlayerInfoContactViewModel"
    }

    /**
     * Set by init; only the first repository passed in is kept.
     */
    var repo: HomeRepository? = null

    /**
     * Holds the last Membership given to setMembership; membershipId is updated both here and by
     * setMembershipId.
     */
    var membership = MutableLiveData<Membership?>()
    var membershipId: MutableLiveData<Int?> = MutableLiveData<Int?>()

    /**
     * Academic texts start as "-" and are overwritten only by non-empty values, so a missing score
     * keeps showing "-".
     */
    var gpaText: MutableLiveData<String> = MutableLiveData<String>("-")
    var satText: MutableLiveData<String> = MutableLiveData<String>("-")
    var actText: MutableLiveData<String> = MutableLiveData<String>("-")

    /**
     * Each academic score has a text and paywall visibility pair; once permissions are read,
     * setPermissionPaywallState sets both, so exactly one of the two is VISIBLE.
     */
    var gpaTextVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.VISIBLE)
    var gpaPaywallVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)


    var satTextVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.VISIBLE)
    var satPaywallVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)

    var actTextVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.VISIBLE)
    var actPaywallVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)

    /**
     * Hidden until a profile with academics arrives; nothing here sets it back to GONE.
     */
    var academicsSectionVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Contact texts start empty and their rows start GONE; a row is shown only when its value is
     * present and the permission check does not hide it.
     */
    var fullAddressText: MutableLiveData<String> = MutableLiveData<String>("")
    var mobilePhoneText: MutableLiveData<String> = MutableLiveData<String>("")
    var homePhoneText: MutableLiveData<String> = MutableLiveData<String>("")
    var emailText: MutableLiveData<String> = MutableLiveData<String>("")

    var fullAddressVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var mobilePhoneVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var homePhoneVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var emailVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)

    /**
     * The section is shown when contactInfo exists, while its paywall is decided separately from
     * permissions.
     */
    var contactInfoSectionVisibility = MutableLiveData<Int>(View.GONE)
    var contactInfoSectionPaywallVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Each team has its own name row, section and paywall, so summer and fall can be shown or
     * locked independently.
     */
    var summerTeamNameText = MutableLiveData<String>("")
    var summerTeamNameVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var summerTeamSectionVisibility = MutableLiveData<Int>(View.GONE)
    var summerTeamSectionPaywallVisibility = MutableLiveData<Int>(View.GONE)

    var fallTeamNameText = MutableLiveData<String>("")
    var fallTeamNameVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var fallTeamSectionVisibility = MutableLiveData<Int>(View.GONE)
    var fallTeamSectionPaywallVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Coach rows follow the same present-then-permitted pattern as contact rows.
     */
    var coachNameText = MutableLiveData<String>("")
    var coachPhoneText = MutableLiveData<String>("")
    var coachEmailText = MutableLiveData<String>("")

    var coachNameVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var coachPhoneVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var coachEmailVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.GONE)
    var coachSectionVisibility = MutableLiveData<Int>(View.GONE)
    var coachSectionPaywallVisibility = MutableLiveData<Int>(View.GONE)

    /**
     * Additional-info texts default to "N/A" and their rows start VISIBLE; only a denied
     * permission hides them.
     */
    var playerDOBText = MutableLiveData<String>("N/A")
    var playerOtherSportsText = MutableLiveData<String>("N/A")
    var playerGlassesContactsText = MutableLiveData<String>("N/A")
    var playerFatherNameText = MutableLiveData<String>("N/A")
    var playerFatherHistoryText = MutableLiveData<String>("N/A")
    var playerFatherCollegeText = MutableLiveData<String>("N/A")
    var playerMotherNameText = MutableLiveData<String>("N/A")
    var playerMotherHistoryText = MutableLiveData<String>("N/A")
    var playerMotherCollegeText = MutableLiveData<String>("N/A")

    var playerDOBVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerOtherSportsVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerGlassesContactsVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerFatherNameVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerFatherHistoryVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerFatherCollegeVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerMotherNameVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerMotherHistoryVisibility = MutableLiveData<Int>(View.VISIBLE)
    var playerMotherCollegeVisibility = MutableLiveData<Int>(View.VISIBLE)
    /**
     * The additional-info block has a paywall flag but no section visibility of its own.
     */
    var additionalInfoSectionPaywallVisibility = MutableLiveData<Int>(View.GONE)


    /**
     * Calling this again with a different repository has no effect, because the first non-null
     * repository is kept.
     */
    fun init(repository: HomeRepository) {
        if (this.repo != null) return
        this.repo = repository
    }

    /**
     * Publishes the id that the screen should load; a null id is published as null.
     */
    fun setMembershipId(membershipId: Int?) {

        // Inject membership for testing
        if (PGProfileTests.isUseTestMembershipIdEnabled) {
            // With the test flag on, the stored test id replaces the argument entirely, and the
            // argument is ignored.
            this.membershipId.value = PGProfileTests.getTestMembershipId()

            return
        }

        this.membershipId.value = membershipId
    }

    /**
     * Fills every section from one membership and then applies permissions. Sections whose data is
     * missing are skipped rather than cleared.
     */
    fun setMembership(membership: Membership) {

        // Inject mock profile stats for testing
        if (PGProfileTests.isInjectMockPlayerInfoEnabled) {
            // This writes into the caller's Membership object, so the mock profile is also visible
            // to anyone else holding it.
            membership.perfectGameProfile = PGProfileTests.mockProfileStats
        }

        this.membership.value = membership
        // Keeps membershipId consistent with the membership just set, even if setMembershipId
        // published a different value earlier.
        membershipId.value = membership.id

        // Set Academics
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.playerInfo != null
            && membership.perfectGameProfile?.playerInfo?.academics != null)
        {

            // The null checks above make the later info!! dereferences hold.
            val info = membership.perfectGameProfile?.playerInfo?.academics

            // The section is shown whenever academics exist, even if all three scores are empty
            // and stay "-".
            academicsSectionVisibility.value = View.VISIBLE

            if (!info!!.gpa.isNullOrEmpty())
                gpaText.value = info!!.gpa

            if (!info!!.sat.isNullOrEmpty())
                satText.value = info!!.sat

            if (!info!!.act.isNullOrEmpty())
                actText.value = info!!.act

        }

        // Player Info: Contact Info Section
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.playerInfo != null
            && membership.perfectGameProfile?.playerInfo?.contactInfo != null)
        {
            // The section is shown once contactInfo exists; each row below then decides its own
            // visibility.
            contactInfoSectionVisibility.value = View.VISIBLE

            val info = membership.perfectGameProfile?.playerInfo?.contactInfo

            // 1) Set address text
            val address = formatAddress(info!!)
            // An empty result means every address part was null or empty, so the row is hidden
            // instead of showing a blank line.
            if (address.length > 0)
            {
                fullAddressText.value = address
                fullAddressVisibility.value = View.VISIBLE
            }
            else
            {
                fullAddressVisibility.value = View.GONE
            }

            // 2) Set mobile phone text
            if (!info!!.cellPhone.isNullOrEmpty())
            {
                // Each contact row is shown only for a non-empty value; otherwise it is set to
                // GONE, clearing any earlier VISIBLE.
                mobilePhoneText.value = info!!.cellPhone
                mobilePhoneVisibility.value = View.VISIBLE
            }
            else
            {
                mobilePhoneVisibility.value = View.GONE
            }

            // 3) Set home phone text
            if (!info!!.homePhone.isNullOrEmpty())
            {
                homePhoneText.value = info!!.homePhone
                homePhoneVisibility.value = View.VISIBLE
            }
            else
            {
                homePhoneVisibility.value = View.GONE
            }

            // 4) Set email text
            if (!info!!.email.isNullOrEmpty())
            {
                emailText.value = info!!.email
                emailVisibility.value = View.VISIBLE
            }
            else
            {
                emailVisibility.value = View.GONE
            }

        }

        // Player Info: Teams Section
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.playerInfo != null
            && membership.perfectGameProfile?.playerInfo?.teamInfo != null)
        {
            // There is no team-wide section flag; each team's section visibility follows whether
            // that team's name is present.
            val info = membership.perfectGameProfile?.playerInfo?.teamInfo

            // 1) Set summer team title
            if (!info!!.summerTeam.isNullOrEmpty())
            {
                summerTeamNameText.value = info!!.summerTeam

                summerTeamNameVisibility.value = View.VISIBLE
                // The section is shown together with the name, so a team with no name hides its
                // whole section.
                summerTeamSectionVisibility.value = View.VISIBLE
            }
            else
            {
                summerTeamNameVisibility.value = View.GONE
                summerTeamSectionVisibility.value = View.GONE
            }

            // 2) Set fall team title
            if (!info!!.fallTeam.isNullOrEmpty())
            {
                // Same rule as the summer team: a non-empty name shows the row and section, and an
                // empty one hides both.
                fallTeamNameText.value = info!!.fallTeam

                fallTeamNameVisibility.value = View.VISIBLE
                fallTeamSectionVisibility.value = View.VISIBLE
            }
            else
            {
                fallTeamNameVisibility.value = View.GONE
                fallTeamSectionVisibility.value = View.GONE
            }
        }

        // Player Info: Coach Info Section
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.playerInfo != null
            && membership.perfectGameProfile?.playerInfo?.teamInfo != null
            && membership.perfectGameProfile?.playerInfo?.teamInfo?.coachInfo != null)
        {
            // coachInfo sits under teamInfo, so without teamInfo this block is skipped and coach
            // values from earlier calls remain.
            val info = membership.perfectGameProfile?.playerInfo?.teamInfo?.coachInfo

            // The coach section is shown whenever coachInfo exists, even if all three coach rows
            // end up hidden.
            coachSectionVisibility.value = View.VISIBLE

            // 1) Set coach name text
            if (!info!!.name.isNullOrEmpty())
            {
                coachNameText.value = info!!.name
                coachNameVisibility.value = View.VISIBLE
            }
            else
            {
                coachNameVisibility.value = View.GONE
            }

            // 2) Set coach phone text
            if (!info!!.phone.isNullOrEmpty())
            {
                coachPhoneText.value = info!!.phone
                coachPhoneVisibility.value = View.VISIBLE
            }
            else
            {
                coachPhoneVisibility.value = View.GONE
            }

            // 3) Set coach email text
            if (!info!!.email.isNullOrEmpty())
            {
                coachEmailText.value = info!!.email
                coachEmailVisibility.value = View.VISIBLE
            }
            else
            {
                coachEmailVisibility.value = View.GONE
            }

        }

        // Player Info Additional: Player Info
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.playerInfo != null
            && membership.perfectGameProfile?.playerInfo?.dateOfBirth != null)
        {

            // Only null is checked here, so an empty dateOfBirth replaces "N/A" with an empty
            // string.
            playerDOBText.value = membership.perfectGameProfile?.playerInfo?.dateOfBirth

        }

        // Player Info Additional: Other Sports
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.otherSports != null)
        {

            // As with date of birth, any non-null value, including an empty one, replaces the
            // "N/A" default.
            playerOtherSportsText.value = membership.perfectGameProfile?.otherSports

        }

        // Player Info Additional: Has glasses or contacts
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.hasGlassesContacts != null)
        {

            playerGlassesContactsText.value = membership.perfectGameProfile?.hasGlassesContacts

        }

        // Player Info Additional: Family
        if (membership.perfectGameProfile != null
            && membership.perfectGameProfile?.family != null)
        {
            // For each family field, a non-empty value overwrites its "N/A" default, and an empty
            // one leaves the previous text.
            val family = membership.perfectGameProfile?.family

            // 1) Father Name
            if (!family!!.dad.isNullOrEmpty())
            {
                playerFatherNameText.value = family!!.dad
            }

            // 2) Father Athletic History
            if (!family!!.athleticHistoryDad.isNullOrEmpty())
            {
                playerFatherHistoryText.value = family!!.athleticHistoryDad
            }

            // 3) Father College
            if (!family!!.collegeDad.isNullOrEmpty())
            {
                playerFatherCollegeText.value = family!!.collegeDad
            }

            // 4) Mother Name
            if (!family!!.mom.isNullOrEmpty())
            {
                playerMotherNameText.value = family!!.mom
            }

            // 5) Mother Athletic History
            if (!family!!.athleticHistoryMom.isNullOrEmpty())
            {
                playerMotherHistoryText.value = family!!.athleticHistoryMom
            }

            // 6) Mother College
            if (!family!!.collegeMom.isNullOrEmpty())
            {
                playerMotherCollegeText.value = family!!.collegeMom
            }

        }

        // This must run last: the blocks above set rows VISIBLE from data, and the permission pass
        // then hides the denied ones. Running it first would let the data pass show them again.
        setPermissionPaywallState()

    }

    /**
     * Permissions come from the app-wide Dalrador membership, not from the profile being shown. A
     * section paywall appears only when every permission in its group is denied. When at least one
     * is granted, the paywall is hidden, and each denied field is hidden on its own row below.
     */
    private fun setPermissionPaywallState() {

        // With the test flag on, this membership is passed through setMockPGPermissions, and the
        // result is used in its place.
        val initialMembership = Dalrador.getMembership()

        // Mock permissions for testing
        val membership: DalradorMembership? = if (PGProfileTests.isInjectMockPlayerInfoEnabled) {
            PGProfileTests.setMockPGPermissions(initialMembership)
        } else {
            initialMembership
        }

        // With no membership or no permissions, every paywall keeps its earlier value (GONE at
        // first), and rows keep the visibility the data pass gave them.
        if (membership?.permissions == null)
            return

        val permissions = membership.permissions

        // Example: only readPGStatsEmail granted makes this condition false, so the contact
        // paywall is GONE. The per-row checks below then hide the address, mobile and home phone
        // rows while email keeps its data-driven visibility. readPGStatsAddress_2 counts toward
        // this group, but the address row checks only readPGStatsAddress.
        if (
            !permissions!!.readPGStatsAddress && !permissions.readPGStatsAddress_2 &&
            !permissions.readPGStatsHomePhone && !permissions.readPGStatsCellPhone &&
            !permissions.readPGStatsEmail
        ) {
            contactInfoSectionPaywallVisibility.value = View.VISIBLE
        } else {
            contactInfoSectionPaywallVisibility.value = View.GONE
        }

        // Each team paywall depends on a single permission, unlike the grouped contact, coach and
        // additional sections.
        if (permissions.readPGStatsSummerTeam) {
            summerTeamSectionPaywallVisibility.value = View.GONE
        } else {
            summerTeamSectionPaywallVisibility.value = View.VISIBLE
        }

        if (permissions.readPGStatsFallTeam) {
            fallTeamSectionPaywallVisibility.value = View.GONE
        } else {
            fallTeamSectionPaywallVisibility.value = View.VISIBLE
        }

        // The coach paywall shows only when all three coach permissions are denied.
        if (
            !permissions.readPGStatsCoachName && !permissions.readPGStatsCoachPhone &&
            !permissions.readPGStatsCoachEmail
        ) {
            coachSectionPaywallVisibility.value = View.VISIBLE
        } else {
            coachSectionPaywallVisibility.value = View.GONE
        }

        // The group includes both occupation permissions, which have no row in this class. So if
        // only an occupation permission is granted, the paywall is GONE while all nine additional
        // rows are set to GONE below.
        if (
            !permissions.readPGStatsDateOfBirth && !permissions.readPGStatsOtherSports &&
            !permissions.readPGStatsHasGlassesOrContacts && !permissions.readPGStatsFamilyDad &&
            !permissions.readPGStatsFamilyAthleticHistoryDad && !permissions.readPGStatsFamilyCollegeDad &&
            !permissions.readPGStatsFamilyOccupationDad && !permissions.readPGStatsFamilyMom &&
            !permissions.readPGStatsFamilyAthleticHistoryMom && !permissions.readPGStatsFamilyCollegeMom &&
            !permissions.readPGStatsFamilyOccupationMom
        ) {
            additionalInfoSectionPaywallVisibility.value = View.VISIBLE
        } else {
            additionalInfoSectionPaywallVisibility.value = View.GONE
        }

        // Player Contact Info Paywall
        if (!permissions.readPGStatsAddress) fullAddressVisibility.value = View.GONE
        // These per-row checks only ever set GONE. A granted permission leaves the data pass's
        // choice, so an empty but permitted field stays hidden.
        if (!permissions.readPGStatsCellPhone) mobilePhoneVisibility.value = View.GONE
        if (!permissions.readPGStatsHomePhone) homePhoneVisibility.value = View.GONE
        if (!permissions.readPGStatsEmail) emailVisibility.value = View.GONE

        // Team Info Paywall
        if (!permissions.readPGStatsSummerTeam) summerTeamNameVisibility.value = View.GONE
        if (!permissions.readPGStatsFallTeam) fallTeamNameVisibility.value = View.GONE

        // Coach Info Paywall
        if (!permissions.readPGStatsCoachName) coachNameVisibility.value = View.GONE
        if (!permissions.readPGStatsCoachPhone) coachPhoneVisibility.value = View.GONE
        if (!permissions.readPGStatsCoachEmail) coachEmailVisibility.value = View.GONE

        // Additional Info Paywall
        if (!permissions.readPGStatsDateOfBirth) playerDOBVisibility.value = View.GONE
        if (!permissions.readPGStatsOtherSports) playerOtherSportsVisibility.value = View.GONE
        if (!permissions.readPGStatsHasGlassesOrContacts) playerGlassesContactsVisibility.value = View.GONE
        // Additional-info rows are never set back to VISIBLE anywhere, so once hidden by a denial
        // they stay GONE for the life of this ViewModel.
        if (!permissions.readPGStatsFamilyDad) playerFatherNameVisibility.value = View.GONE
        if (!permissions.readPGStatsFamilyAthleticHistoryDad) playerFatherHistoryVisibility.value = View.GONE
        if (!permissions.readPGStatsFamilyCollegeDad) playerFatherCollegeVisibility.value = View.GONE
        if (!permissions.readPGStatsFamilyMom) playerMotherNameVisibility.value = View.GONE
        if (!permissions.readPGStatsFamilyAthleticHistoryMom) playerMotherHistoryVisibility.value = View.GONE
        if (!permissions.readPGStatsFamilyCollegeMom) playerMotherCollegeVisibility.value = View.GONE

        // Academics Permission
        if (permissions.readPGStatsAcademicsGPA) {
            // Unlike the other rows, academics set both visibilities in each branch, so granting a
            // permission later shows the score again.
            gpaTextVisibility.value = View.VISIBLE
            gpaPaywallVisibility.value = View.GONE
        } else {
            gpaTextVisibility.value = View.GONE
            gpaPaywallVisibility.value = View.VISIBLE
        }

        if (permissions.readPGStatsAcademicsSAT) {
            satTextVisibility.value = View.VISIBLE
            satPaywallVisibility.value = View.GONE
        } else {
            satTextVisibility.value = View.GONE
            satPaywallVisibility.value = View.VISIBLE
        }

        if (permissions.readPGStatsAcademicsACT) {
            actTextVisibility.value = View.VISIBLE
            actPaywallVisibility.value = View.GONE
        } else {
            actTextVisibility.value = View.GONE
            actPaywallVisibility.value = View.VISIBLE
        }

    }

    /**
     * Joins the non-empty parts in the order address, address2, city, state, zip, country,
     * separated by ", ". Example: parts "X", null, "Y", "", "Z", null give "X, Y, Z". All parts
     * null or empty give "".
     */
    fun formatAddress(contactInfo: Membership.PerfectGameProfile.PlayerInfo.ContactInfo) : String {

        var sb: StringBuilder = StringBuilder()

        if (!contactInfo.address.isNullOrEmpty()) {
            sb.append(contactInfo.address)
        }

        if (!contactInfo.address2.isNullOrEmpty()) {
            // The separator is added only after something has been written, so the result never
            // starts with ", " even when earlier parts are missing.
            if (sb.length > 0) sb.append(", ")
            sb.append(contactInfo.address2)
        }

        if (!contactInfo.city.isNullOrEmpty()) {
            if (sb.length > 0) sb.append(", ")
            sb.append(contactInfo.city)
        }

        if (!contactInfo.state.isNullOrEmpty()) {
            if (sb.length > 0) sb.append(", ")
            sb.append(contactInfo.state)
        }

        if (!contactInfo.zip.isNullOrEmpty()) {
            if (sb.length > 0) sb.append(", ")
            sb.append(contactInfo.zip)
        }

        if (!contactInfo.country.isNullOrEmpty()) {
            if (sb.length > 0) sb.append(", ")
            sb.append(contactInfo.country)
        }

        // setMembership relies on the empty-string case to hide the address row.
        return sb.toString()
    }

}
