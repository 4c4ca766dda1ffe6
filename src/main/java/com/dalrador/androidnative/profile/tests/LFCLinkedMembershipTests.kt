package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.SelectorItem
import com.dalrador.androidnative.profile.models.LFCLinkedMembership
import kotlin.jvm.JvmStatic

/**
 * This utility class is for testing purposes only, for providing mock data to support
 * specific test scenarios.
 */
class LFCLinkedMembershipTests {

    companion object {

        private const val injectMockMembershipListData = false
        const val isInjectMockMembershipListDataEnabled = false
        const val isMockMembershipListDataSuccess = false

        private const val mockCreateMembership = false
        const val isMockCreateMembershipEnabled = false
        const val isMockCreateMembershipSuccess = true

        /**
         * This method is for testing purposes only, for providing mock data to support
         * specific test scenarios.
         */
        @JvmStatic
        val mockMembershipList: Array<LFCLinkedMembership?>
            get() {
                // The array type allows nulls, but every one of the four slots is filled before it
                // is returned.
                val list = arrayOfNulls<LFCLinkedMembership>(4)
                for (i in 0..3) {
                    val network = "Test network $i"
                    val friendlyName = "Friendly Name $i"

                    val membership = LFCLinkedMembership()
                    membership.network = network
                    membership.name = friendlyName

                    val data = LFCLinkedMembership.Data()
                    // Each membership and its Data share the same network and name, so tests can
                    // compare the two levels directly.
                    data.id = i
                    data.network = network
                    data.name = friendlyName
                    data.externalId = "myemailaddress$i@gmail.com"
                    // Even indices (0 and 2) can be unlinked and odd ones (1 and 3) cannot, so
                    // both states always appear.
                    data.canUnlink = i % 2 == 0

                    membership.data = data

                    list[i] = membership
                }

                return list
            }

        /**
         * This method is for testing purposes only, for providing mock data to support
         * specific test scenarios.
         */
        @JvmStatic
        val mockMembershipTypes: Array<SelectorItem?>
            get() {
                // Five items whose codes are the index as text, "0" through "4", with matching
                // names "Item 0" to "Item 4".
                val list = arrayOfNulls<SelectorItem>(5)
                for (i in 0..4) {
                    val selectorItem = SelectorItem()
                    selectorItem.code = "" + i
                    selectorItem.name = "Item $i"

                    list[i] = selectorItem
                }

                return list
            }

    }

}
