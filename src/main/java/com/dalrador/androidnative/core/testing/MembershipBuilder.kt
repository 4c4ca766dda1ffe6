/*
 * Accumulates membership fields through chained setters that return the builder, starting from id
 * 0 and fixed default names. setRandomData replaces all three fields, and build copies them into a
 * new Membership, deriving the display name and email address from the names.
 */
package com.dalrador.androidnative.core.testing

import com.dalrador.androidnative.core.models.Membership
import java.util.Locale
import kotlin.random.Random

/**
 * Builder to handle all of the potential data for a membership
 */
class MembershipBuilder : BaseMockDataBuilder() {
    private var id: Int = 0
    private var firstName: String
    private var lastName: String

    init {
        firstName = "Alden"
        lastName = "Fenwick"
    }

    fun setId(id: Int): MembershipBuilder {
        this.id = id
        return this
    }

    fun setFirstName(name: String): MembershipBuilder {
        this.firstName = name
        return this
    }

    fun setLastName(name: String): MembershipBuilder {
        this.lastName = name
        return this
    }

    /**
     * Build complete random data for this membership here
     */
    fun setRandomData() {
        // Upper bound is exclusive, so ids fall in 10..99.
        val randId = Random.nextInt(10, 100)
        setId(randId)
        setFirstName(getRandomFirstName())
        setLastName(getRandomLastName())
    }

    fun build(): Membership {
        val membership = Membership()
        membership.id = this.id
        membership.firstName = this.firstName
        membership.lastName = this.lastName
        membership.displayName = this.firstName + " " + this.lastName
        membership.emailAddress = (this.firstName + this.lastName + "@mock.example").toLowerCase(Locale.ROOT)

        return membership
    }
}
