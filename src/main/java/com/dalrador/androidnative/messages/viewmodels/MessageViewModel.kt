/*
 * Maps one Message onto the LiveData fields a data-bound message layout observes. setData derives
 * visibility for content options, media, text, author name and avatar, plus a relative timestamp
 * and a MessageMode. The companion adapter loads any image URL bound to android:src. Ownership is
 * decided by comparing with Dalrador.getMembershipId() twice: through authorId for the mode, and
 * through author.id for avatar and name visibility. Several value fields are written only on some
 * branches, so a reused instance keeps their earlier contents.
 */
package com.dalrador.androidnative.messages.viewmodels

import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.util.contentoptions.MessageContentOptionsUtils
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.models.Message
import com.dalrador.androidnative.core.request.GlideApp

class MessageViewModel {

    var message = MutableLiveData<Message>()
    var messageText = MutableLiveData<String>()
    var media = MutableLiveData<Array<PostMedia>>()
    var messageAvatar = MutableLiveData<String>()
    var participant = MutableLiveData<String>()
    var timestamp = MutableLiveData<CharSequence>()
    var mediaContainerVisibility = MutableLiveData<Int>()
    var messageTextVisibility = MutableLiveData<Int>()
    var messageAvatarVisibility = MutableLiveData<Int>()
    var participantTextVisibility = MutableLiveData<Int>()
    var contentOptionsVisibility = MutableLiveData<Int>()
    var messageMode = MutableLiveData<MessageMode>()

    /**
     * Four layouts from two yes/no choices: whether the current member wrote the message, and
     * whether its first media item exists.
     */
    enum class MessageMode {
        PersonalMedia, PersonalNoMedia, NormalMedia, NormalNoMedia
    }

    fun setData(data: Message) {
        message.value = data
        // contentOptions
        val isContentOptions = MessageContentOptionsUtils.getContentOptions(data).isNotEmpty()
        if (isContentOptions) {
            contentOptionsVisibility.value = View.VISIBLE
        }
        else {
            contentOptionsVisibility.value = View.GONE
        }
        // media
        if (data.hasMedia() && data.getMedia(0) != null) {
            mediaContainerVisibility.value = View.VISIBLE
            media.value = data.media
        }
        else {
            mediaContainerVisibility.value = View.GONE
        }
        // layout profile
        messageMode.value =
            if (data.authorId == Dalrador.getMembershipId()) {
                if (data.hasMedia() && data.getMedia(0) != null) MessageMode.PersonalMedia else MessageMode.PersonalNoMedia
            }
            else {
                if (data.hasMedia() && data.getMedia(0) != null) MessageMode.NormalMedia else MessageMode.NormalNoMedia
            }
        // message
        var messagePass = false
        data.text?.plain?.let {
            if (it.isNotEmpty()) {
                messageText.value = it
                messagePass = true
                messageTextVisibility.value = View.VISIBLE
            }
        }
        if (!messagePass) {
            messageTextVisibility.value = View.GONE
        }
        // participant
        var participantPass = false
        // Once an author exists, the name is shown by default. The avatar is made VISIBLE only
        // when a small avatar URL is present; otherwise its visibility stays as before.
        data.author?.let { m ->
            participant.value = m.displayName
            participantTextVisibility.value = View.VISIBLE
            participantPass = true
            var avatarPass = false
            data.author?.avatar?.small?.let {
                messageAvatar.value = it
                avatarPass = true
            }
            // own messages show neither avatar nor author name
            if (data.author != null && data.author!!.id == Dalrador.getMembershipId()) {
                messageAvatarVisibility.value = View.GONE
                participantTextVisibility.value = View.GONE
            }
            else {
                if (avatarPass) messageAvatarVisibility.value = View.VISIBLE
            }
        }
        // Without an author, both the name and avatar are hidden; participant and messageAvatar
        // keep their old values.
        if (!participantPass) {
            participantTextVisibility.value = View.GONE
            messageAvatarVisibility.value = View.GONE
        }
        // timestamp
        timestamp.value = DateUtils.getRelativeTimeSpanString(data.timestamp, System.currentTimeMillis() + 100, DateUtils.MINUTE_IN_MILLIS)
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:src")
        fun loadImage(view: AppCompatImageView, url: String?) {
            // Same behaviour as the thread adapter: null or empty URLs leave the view alone, and
            // placeholder and error both use the default avatar.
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
