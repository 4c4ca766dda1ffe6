/*
 * Models a poll post that Gson fills from JSON, using the SerializedName keys, and that acts as
 * featured, feed, content-options and media content. The @JvmField properties appear to Java as
 * plain fields. Datetime, votes and choices are private and reached only through explicit getters
 * and setters. The interface overrides read these same fields: contentType backs both
 * getContentType and getMediaType, and id backs getFeaturedContentId.
 */
package com.dalrador.androidnative.core.models

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent
import com.dalrador.androidnative.core.interfaces.FeedContent
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.google.gson.annotations.SerializedName

/**
 * The interface is written with its full path, so the bare name FeaturedContent resolves to the
 * other type used for the featuredContent field.
 */
class Poll : com.dalrador.androidnative.core.interfaces.FeaturedContent, FeedContent, ContentOptionsContent, PostMedia {

    @JvmField
    var id: Int = 0
    @JvmField
    var question: String? = null
    @JvmField
    var group: Group? = null
    @JvmField
    var author: Membership? = null

    private var datetime: Datetime? = null
    private var votes: Votes? = null
    private var choices: List<PollChoice>? = null

    @SerializedName("parentId")
    @JvmField
    var parentId: Int = 0

    @SerializedName("posted_by_community")
    var postedByCommunity: Boolean = false

    @SerializedName("membership_voted")
    @JvmField
    var membershipVoted: Boolean = false

    @SerializedName("featured_content")
    @JvmField
    var featuredContent: FeaturedContent? = null

    @SerializedName("content_type")
    @JvmField
    var contentType: String? = null

    @JvmField
    var timestamp: Long = 0
    override var isPerformingContentOptionsAction = false

    fun getDatetime(): Datetime? {
        return datetime
    }

    fun setDatetime(datetime: Datetime?) {
        this.datetime = datetime
    }

    fun getVotes(): Votes? {
        return votes
    }

    fun setVotes(votes: Votes?) {
        this.votes = votes
    }

    fun getChoices(): List<PollChoice>? {
        return choices
    }

    fun setChoices(choices: List<PollChoice>?) {
        this.choices = choices
    }

    /**
     * Throws NullPointerException if contentType was never set, whereas getMediaType returns the
     * same value as nullable.
     */
    override fun getContentType(): String {
        return contentType!!
    }

    override fun getTimestamp(): Long {
        return timestamp
    }

    override fun getFeaturedContentId(): Int {
        return id
    }

    /**
     * Throws NullPointerException when no featured_content was supplied.
     */
    override fun getFeaturedContent(): FeaturedContent {
        return featuredContent!!
    }

    override fun getMediaType(): String? {
        return contentType
    }

    /**
     * Being inner, each Votes is bound to an enclosing Poll instance.
     */
    inner class Votes {
        var count: Int = 0
    }
}
