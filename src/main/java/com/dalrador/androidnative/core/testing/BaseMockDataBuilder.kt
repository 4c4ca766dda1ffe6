package com.dalrador.androidnative.core.testing

open class BaseMockDataBuilder {

    /**
     * Return a random int between 0 and @param until
     */
    fun randInt(until: Int): Int {
        // The upper bound is exclusive, following kotlin.random.Random.
        return randInt(0, until)
    }

    /**
     * Return a random int between @param from and @param until
     */
    fun randInt(from: Int, until: Int): Int {
        return MockDataUtils.randInt(from, until)
    }

    /**
     * Picks from a fixed set of names so mock data stays readable.
     */
    fun getRandomFirstName(): String {
        return MockDataUtils.getRandomString("Alden", "Corin", "Dario", "Elias")
    }

    fun getRandomLastName(): String {
        return MockDataUtils.getRandomString("Fenwick", "Halverson", "Ostrand", "Perrow")
    }

}
