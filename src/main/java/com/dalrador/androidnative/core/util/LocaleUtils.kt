/*
 * Static helpers behind a constructor that always throws. Currency formatting takes amounts in
 * cents and resolves a missing currency through getDefaultCurrency, which prefers the membership's
 * community currency over the locale's. getPreferredCurrency reads a choice that
 * setPreferredCurrency saved in default shared preferences, and falls back to that same default
 * chain. The state list and its lookup supply selector items to address forms, and getZipCodeHint
 * picks the postal-code label by country.
 */
package com.dalrador.androidnative.core.util

import android.content.Context
import android.preference.PreferenceManager
import androidx.core.os.ConfigurationCompat
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.SelectorItem
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats money and points for display, keeps the member's preferred store currency and holds the
 * US state list used by address forms.
 */
class LocaleUtils private constructor() {

    /**
     * Throws on any instantiation, including through reflection, so only the companion object is
     * used.
     */
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {

        /**
         * Key shared by getPreferredCurrency and setPreferredCurrency in the default shared
         * preferences.
         */
        private const val PREF_PREFERRED_CURRENCY = "preferred_currency"

        /**
         * Each item pairs a two-letter code with the display name; getSelectorFromStateCode
         * matches on the code.
         */
        private val STATES: List<SelectorItem> = listOf(
            SelectorItem("AL", "Alabama"),
            SelectorItem("AK", "Alaska"),
            SelectorItem("AZ", "Arizona"),
            SelectorItem("AR", "Arkansas"),
            SelectorItem("CA", "California"),
            SelectorItem("CO", "Colorado"),
            SelectorItem("CT", "Connecticut"),
            SelectorItem("DE", "Delaware"),
            SelectorItem("DC", "District of Columbia"),
            SelectorItem("FL", "Florida"),
            SelectorItem("GA", "Georgia"),
            SelectorItem("HI", "Hawaii"),
            SelectorItem("ID", "Idaho"),
            SelectorItem("IL", "Illinois"),
            SelectorItem("IN", "Indiana"),
            SelectorItem("IA", "Iowa"),
            SelectorItem("KS", "Kansas"),
            SelectorItem("KY", "Kentucky"),
            SelectorItem("LA", "Louisiana"),
            SelectorItem("ME", "Maine"),
            SelectorItem("MD", "Maryland"),
            SelectorItem("MA", "Massachusetts"),
            SelectorItem("MI", "Michigan"),
            SelectorItem("MN", "Minnesota"),
            SelectorItem("MS", "Mississippi"),
            SelectorItem("MO", "Missouri"),
            SelectorItem("MT", "Montana"),
            SelectorItem("NE", "Nebraska"),
            SelectorItem("NV", "Nevada"),
            SelectorItem("NH", "New Hampshire"),
            SelectorItem("NJ", "New Jersey"),
            SelectorItem("NM", "New Mexico"),
            SelectorItem("NY", "New York"),
            SelectorItem("NC", "North Carolina"),
            SelectorItem("ND", "North Dakota"),
            SelectorItem("OH", "Ohio"),
            SelectorItem("OK", "Oklahoma"),
            SelectorItem("OR", "Oregon"),
            SelectorItem("PA", "Pennsylvania"),
            SelectorItem("RI", "Rhode Island"),
            SelectorItem("SC", "South Carolina"),
            SelectorItem("SD", "South Dakota"),
            SelectorItem("TN", "Tennessee"),
            SelectorItem("TX", "Texas"),
            SelectorItem("UT", "Utah"),
            SelectorItem("VT", "Vermont"),
            SelectorItem("VA", "Virginia"),
            SelectorItem("WA", "Washington"),
            SelectorItem("WV", "West Virginia"),
            SelectorItem("WI", "Wisconsin"),
            SelectorItem("WY", "Wyoming")
        )

        /**
         * Formats an amount in cents in the given currency for the device locale, e.g. 1250 in
         * USD gives "$12.50". A null currency uses the default currency; a null amount gives "".
         */
        fun formatCurrency(amount: Int?, currency: String?): String {
            if (amount == null) {
                return ""
            }
            // The device locale decides symbol placement and separators; the currency set on the
            // next line supplies the symbol.
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            // Upper-casing with Locale.ROOT lets a lower-case code such as "usd" through,
            // unaffected by locale case rules. Currency.getInstance throws
            // IllegalArgumentException for an unknown code. Passing null to getDefaultCurrency
            // means the device locale follows the community currency.
            format.currency = Currency.getInstance((currency ?: getDefaultCurrency(null)).uppercase(Locale.ROOT))
            // Dividing by 100.0 keeps the cents: 1250 becomes 12.5, and -99 becomes -0.99.
            return format.format(amount / 100.0)
        }

        /**
         * Same as the cents variant for a dollar string such as "12.50"; text that cannot be
         * parsed gives "".
         */
        fun formatCurrency(amount: String?, currency: String?): String {
            // Whatever the conversion returns, including null, goes through the cents variant and
            // its null check.
            return formatCurrency(NumberUtils.convertDollarToCents(amount), currency)
        }

        /**
         * Groups the digits for the device locale, e.g. 12500 gives "12,500".
         */
        @JvmStatic
        fun formatPoints(points: Int): String {
            // Negative points keep their sign, e.g. -1500 gives "-1,500" in a US locale.
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(points.toLong())
        }

        /**
         * The community's default currency, else the currency of the context's (or the device's)
         * locale, else USD.
         */
        @JvmStatic
        fun getDefaultCurrency(context: Context?): String {
            // A null membership, community or currency, or an empty string, moves on to the
            // locale.
            val communityCurrency = Dalrador.getMembership()?.community?.defaultCurrency
            if (!communityCurrency.isNullOrEmpty()) {
                return communityCurrency
            }

            // With a context, the first locale of its configuration is used, which can differ from
            // Locale.getDefault() when that configuration is overridden.
            val locale = context?.let { ConfigurationCompat.getLocales(it.resources.configuration)[0] } ?: Locale.getDefault()
            return try {
                // A region without a currency makes Currency.getInstance return null, which also
                // falls back to USD.
                Currency.getInstance(locale)?.currencyCode ?: Currency.getInstance(Locale.US).currencyCode
            } catch (e: IllegalArgumentException) {
                // Locales without a country have no currency.
                Currency.getInstance(Locale.US).currencyCode
            }
        }

        /**
         * The currency the member picked for store prices, or the default currency when none was
         * saved or there is no context.
         */
        @JvmStatic
        fun getPreferredCurrency(context: Context?): String {
            // With a null context no preferences can be read, so preferred stays null.
            val preferred = if (context != null) PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PREFERRED_CURRENCY, null) else null
            // An empty saved string counts as unset, just like a missing key.
            return if (preferred.isNullOrEmpty()) getDefaultCurrency(context) else preferred
        }

        @JvmStatic
        fun setPreferredCurrency(context: Context, currencyCode: String?) {
            // apply writes to disk in the background, while a read in the same process right after
            // sees the new value.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_PREFERRED_CURRENCY, currencyCode)
                .apply()
        }

        /**
         * The 50 US states and DC, ordered by name. The list is shared and read-only.
         */
        @JvmStatic
        fun getStateList(): List<SelectorItem> {
            return STATES
        }

        /**
         * Finds the state for a two-letter code, ignoring case; null when there is none.
         */
        @JvmStatic
        fun getSelectorFromStateCode(stateCode: String?): SelectorItem? {
            // A null code matches nothing, because equals with ignoreCase is false for a null
            // argument, so the result is null; the scan is linear over 51 entries.
            return STATES.firstOrNull { it.code.equals(stateCode, ignoreCase = true) }
        }

        /**
         * "ZIP code" for the United States (also while no country is chosen), "Postal code"
         * elsewhere.
         */
        @JvmStatic
        fun getZipCodeHint(context: Context, countryCode: String?): String {
            // Both the two- and three-letter US codes match in any case; an empty string is not
            // null and gets the postal hint.
            return if (countryCode == null || countryCode.equals("US", ignoreCase = true) || countryCode.equals("USA", ignoreCase = true)) {
                context.getString(R.string.locale__zip_code_hint)
            } else {
                context.getString(R.string.locale__postal_code_hint)
            }
        }
    }
}
