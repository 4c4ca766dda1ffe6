package com.dalrador.androidnative.events.models

import com.dalrador.androidnative.core.models.Event

/**
 * Row model for the event a select list is built around, so the adapter can show it apart from
 * the plain event rows listed under it.
 */
class MainEvent(val event: Event?)
