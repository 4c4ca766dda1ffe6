/*
 * Builds one SpecialEvents entry from fixed literal values, returning a new object on each call.
 * PGProfileSectionsBuilder places one such entry in its specialEvents array.
 */
package com.dalrador.androidnative.profile.tests

import com.dalrador.androidnative.core.models.Membership.PerfectGameProfile
import com.dalrador.androidnative.core.testing.BaseMockDataBuilder

class PGProfileSpecialEventsBuilder:BaseMockDataBuilder() {
    fun build(): PerfectGameProfile.Sections.SpecialEvents {
        return PerfectGameProfile.Sections.SpecialEvents().apply {
            eventLinkUrl=""
            eventName="Special Event Name"
        }
    }
}
