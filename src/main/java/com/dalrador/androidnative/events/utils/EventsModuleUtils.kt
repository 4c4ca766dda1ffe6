/*
 * Supplies a MediaViewHelperInterface that turns a PostMedia holding an Event into a filled
 * EventView, which it returns as a MediaView.
 */
package com.dalrador.androidnative.events.utils

import android.content.Context
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.interfaces.MediaViewHelperInterface
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.views.MediaView

object EventsModuleUtils {

    @JvmStatic
    val eventMediaViewHelper: MediaViewHelperInterface
        get() = MediaViewHelperInterface { context: Context, data: PostMedia ->
            val event = data as Event
            val eventView = EventView(context)
            eventView.setData(event)
            eventView as MediaView
        }



}
