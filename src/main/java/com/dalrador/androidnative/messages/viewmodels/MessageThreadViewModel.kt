/*
 * Turns one message thread into observable display values for a data-bound layout. setData fills
 * the LiveData fields from the thread, and the companion binding adapter loads whatever URL the
 * layout binds to android:src. Visibility fields hold View constants, so layouts can assign them
 * directly. Fields are only overwritten, so a reused instance keeps earlier values wherever
 * setData skips a field.
 */
package com.dalrador.androidnative.messages.viewmodels

import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.util.contentoptions.MessageThreadContentOptionsUtils
import com.dalrador.androidnative.core.models.MessageThread
import com.dalrador.androidnative.core.request.GlideApp

class MessageThreadViewModel {

    var messageThread = MutableLiveData<MessageThread>()
    var contentOptionsVisibility = MutableLiveData<Int>()
    var participantAvatar = MutableLiveData<String>()
    var participantsText = MutableLiveData<String>()
    var previewText = MutableLiveData<String>()
    var timestampText = MutableLiveData<CharSequence>()

    /**
     * A null thread is ignored entirely, leaving every field as it was. Assigning .value on
     * MutableLiveData must happen on the main thread.
     */
    fun setData(data: MessageThread?) {
        data?.let { mt ->
            messageThread.value = mt
            // contentOptions
            val contentOptions = MessageThreadContentOptionsUtils.getContentOptions(mt)
            if (contentOptions.isNotEmpty()) {
                contentOptionsVisibility.value = View.VISIBLE
            }
            else {
                contentOptionsVisibility.value = View.GONE
            }
            // participants
            val participants = StringBuilder()
            // Display names are joined with ", " and no trailing separator, so [Ann, Bo, Cy] gives
            // "Ann, Bo, Cy". A null or empty list leaves participantsText as "" and
            // participantAvatar untouched.
            mt.participants?.let {
                if (it.isNotEmpty()) {
                    for (i in 0..it.size-1) {
                        if (i == it.size-1) {
                            participants.append(it[i].displayName)
                        }
                        else {
                            participants.append(it[i].displayName).append(", ")
                        }
                    }
                    // Only the first participant's avatar is used; when it has none,
                    // participantAvatar is cleared.
                    participantAvatar.value = it[0].avatar?.small
                }
            }
            // timestamp
            timestampText.value = DateUtils.getRelativeTimeSpanString(mt.latest, System.currentTimeMillis() + 100, DateUtils.MINUTE_IN_MILLIS)
            participantsText.value = participants.toString()
            previewText.value = mt.preview
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:src")
        fun loadImage(view: AppCompatImageView, url: String?) {
            // A null or empty URL returns without loading, so the view keeps its current drawable.
            // Otherwise Glide loads at high priority and shows the default avatar both while
            // loading and on failure.
            url?.let { avatar ->
                if (avatar.isNotEmpty()) {
                    GlideApp.with(view.context).load(avatar)
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(view)
                }
            }
        }
    }

}
