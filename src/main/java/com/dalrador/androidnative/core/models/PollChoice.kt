/*
 * Holds one poll answer's id, text and vote results. The @JvmField properties become public Java
 * fields, so Java code reads choice.votes.count directly. id is private with only a getter, and
 * nothing in this class assigns it after its initial 0.
 */
package com.dalrador.androidnative.core.models

/**
 * One answer of a [Poll], with its vote results for the current member.
 */
class PollChoice {

    private var id: Int = 0

    @JvmField
    var text: String? = null

    @JvmField
    var votes: Votes? = null

    fun getId(): Int {
        return id
    }

    /**
     * Vote results of one choice; percentage runs from 0 to 100 and voted tells whether the
     * member picked this choice.
     */
    class Votes {
        @JvmField
        var count: Int = 0
        @JvmField
        var percentage: Float = 0f
        @JvmField
        var voted: Boolean = false
    }
}
