/*
 * Five fixed states for event details, with ordinals 0 to 4 in declared order.
 */
package com.dalrador.androidnative.events.enums

enum class EventDetailsState {
    UNASSOCIATED,
    INVITED,
    ATTENDING,
    HOST,
    DATE_PASSED
}
