package com.dalrador.androidnative.core.util

import java.util.Locale
import kotlin.math.roundToInt

/**
 * Contains extra capabilities for numbers
 */
class NumberUtils private constructor() {

    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {

        /**
         * Gets ordinal ranking (1st, 2nd, 3rd, 4th, etc.) for a given number
         *
         * @param place place in group
         *
         * @return place + ordinal ranking suffix
         */
        @JvmStatic
        fun getOrdinalRanking(place: Int): String {
            return place.toString() + getOrdinalRankingSuffix(place)
        }

        /**
         * Gets ordinal ranking (1st, 2nd, 3rd, 4th, etc.) suffix for a given number
         *
         * @param place number whose position to find
         *
         * @return ordinal ranking suffix
         */
        private fun getOrdinalRankingSuffix(place: Int): String {
            val absNumber = Math.abs(place)
            val lastDigit = absNumber % 10

            var suffix = "th"
            // 11 to 19 always take "th"; the absolute value gives negatives the same suffix, so -2
            // becomes "-2nd".
            if (absNumber in 11..19) {
                // Numbers between 11 & 19 always use the default suffix
            } else if (absNumber < 100) {
                when (lastDigit) {
                    1 -> suffix = "st"
                    2 -> suffix = "nd"
                    3 -> suffix = "rd"
                    else -> {
                    }
                }// values 0, 4, 5, 6, 7, 8, 9 use default suffix
            } else {
                // Only the last two digits decide from 100 upward: 111 gives "th", 121 gives "st".
                suffix = getOrdinalRankingSuffix(absNumber % 100)
            }

            return suffix
        }

        /**
         * Converts a quantity to a simplified format with a k, m, b or t suffix
         * (e.g. 12300 becomes 12.3k). Decimal digits are truncated, not rounded.
         *
         * @param quantity  quantity to simplify
         * @param precision number of decimal digits to keep (1 or 2)
         *
         * @return simplified string quantity
         */
        @JvmStatic
        fun getSimplifiedQuantity(quantity: Long, precision: Int): String {

            // Quantities need at least 4 digits before they are simplified
            val singularDigits = 4
            val stringValue = quantity.toString()
            val stringValueCount = stringValue.length
            // Picks the power of 1000 that leaves four digits: 12300 has 5 digits, floor(1/3) is
            // 0, so the divisor is 1; 1234567 has 7 digits and gets 1000.
            val simpleQuantityDivisor =
                Math.pow(
                    1000.0,
                    Math.floor(((stringValueCount - singularDigits).toFloat() / 3).toDouble())
                )
                    .toFloat()

            // Divisor used to keep only the wanted number of decimal digits
            val decimalDivisor: Int
            when (precision) {
                1 -> decimalDivisor = 100
                2 -> decimalDivisor = 10
                else -> throw RuntimeException("Precision greater than 2 decimal points is not supported here.")
            }

            // Get decimal truncated to the wanted digits, divide by simple quantity divisor to drop
            // more significant places
            val truncatedDecimalQuantity =
                (Math.floor((quantity / simpleQuantityDivisor % 1000 / decimalDivisor).toDouble())).toInt()
            // The Float divisor makes this division in float, which loses precision for large
            // quantities.
            val wholeQuantity = Math.floor((quantity / (simpleQuantityDivisor * 1000)).toDouble())
                .toInt()
            val simplified: String

            // Suffix of the number
            val valuePlace = Math.floor(((stringValueCount - 1).toFloat() / 3).toDouble())
                .toInt()

            // Get suffix for results in the thousands or greater and adjust the simplified value
            // appropriately
            if (valuePlace != 0) {
                when (valuePlace) {
                    1 -> {
                        // Thousands
                        simplified = String.format(Locale.ENGLISH, "%1\$d.%2\$0${precision}dk", wholeQuantity, truncatedDecimalQuantity)
                    }
                    2 -> {
                        // Millions
                        simplified = String.format(Locale.ENGLISH, "%1\$d.%2\$0${precision}dm", wholeQuantity, truncatedDecimalQuantity)
                    }
                    3 -> {
                        // Billions
                        simplified = String.format(Locale.ENGLISH, "%1\$d.%2\$0${precision}db", wholeQuantity, truncatedDecimalQuantity)
                    }
                    4 -> {
                        // Trillions
                        simplified = String.format(Locale.ENGLISH, "%1\$d.%2\$0${precision}dt", wholeQuantity, truncatedDecimalQuantity)
                    }
                    else -> {
                        // Larger quantities are shown as they are
                        simplified = stringValue
                    }
                }
            } else {
                // Under 1000 needs no prefix
                simplified = stringValue
            }
            return simplified
        }

        /**
         * Converts dollar amount to cents
         *
         *
         * @param value money in dollar:cents format
         *
         * @return total amount of cents
         */
        @JvmStatic
        fun convertDollarToCents(value: String?): Int? {
            // Only commas and dollar signs are removed; other text makes toFloat throw, which
            // yields null.
            val cleanedDollarAmount = value
                ?.replace(",", "")
                ?.replace("$", "")

            var centsAmount: Int?
            try {
                // Parsing goes through Float, so large amounts can lose cents before rounding.
                centsAmount = cleanedDollarAmount?.toFloat()?.let { convertDollarToCents(it) }
            } catch (e : NumberFormatException) {
                centsAmount = null
            }

            return centsAmount
        }

        @JvmStatic
        fun convertDollarToCents(value: Float): Int {
            val centsAmount: Float = value * 100
            // roundToInt rounds half up, so 19.995 dollars can become 1999 or 2000 depending on
            // float representation.
            return centsAmount.roundToInt()
        }
    }
}
