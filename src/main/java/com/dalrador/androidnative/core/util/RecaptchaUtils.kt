package com.dalrador.androidnative.core.util

import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

/**
 * Util object to support the methods in late authentication with recaptcha
 */
class RecaptchaUtils private constructor() {
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {
        /**
         * Only letters, digits, '-' and '_' are taken; the token ends at the first other
         * character.
         */
        private val tokenPattern: Pattern = Pattern.compile("token=([a-zA-Z0-9-_]+)")

        /**
         * Extracts the google recaptcha token from the passed [pageUrl].
         *
         * @param pageUrl String with the URL
         * @return String google recaptcha token. Null if the token is not found on the passed [pageUrl].
         * @throws MalformedURLException Invalid URL.
         */
        @Throws(MalformedURLException::class)
        @JvmStatic
        fun getTokenFromUrl(pageUrl: String): String? {
            val url = URL(pageUrl)
            // A URL without a query is searched as an empty string, which yields null.
            val matcher = tokenPattern.matcher(url.query ?: "")
            if (matcher.find()) {
                // find() returns the first token parameter when there are several.
                return matcher.group(1)
            }
            return null
        }
    }
}
