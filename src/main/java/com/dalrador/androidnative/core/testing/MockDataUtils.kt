/*
 * Supplies random integers and random picks from string options for the mock data builders.
 */
package com.dalrador.androidnative.core.testing

import kotlin.random.Random

/**
 * Utility class used to generate some random values and provide the building blocks for the builders/factories
 */
class MockDataUtils {
    companion object {

        fun randInt(until: Int): Int {
            return randInt(0, until)
        }

        fun randInt(from: Int, until: Int): Int {
            // When from is 0 or negative the lower bound is dropped, giving 0 until until minus 1.
            // Otherwise the range is from until until minus 1. until must exceed the lower bound
            // used, or Random throws IllegalArgumentException.
            return if (from > 0)
                Random.nextInt(from, until)
            else
                Random.nextInt(until)
        }

        fun getRandomString(vararg options: String): String {
            // With no options, one of four placeholder strings is chosen; a single option is
            // returned without drawing.
            return if (options.size == 0) {
                val tempOptions = arrayListOf("Test1", "Test2", "Test3", "Test4")
                tempOptions[Random.nextInt(tempOptions.size)]
            } else if (options.size == 1) {
                options[0]
            } else {
                options[Random.nextInt(options.size)]
            }
        }
    }
}
