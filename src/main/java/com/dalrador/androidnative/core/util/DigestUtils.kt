package com.dalrador.androidnative.core.util

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class DigestUtils {

    companion object {

        /**
         * Turns a string into an MD5 digest/hash
         *
         * @param str string to convert into md5 hash
         *
         * @return md5 hash
         */
        @JvmStatic
        fun getMd5Hash(str: String?, capitalized: Boolean): String {
            var md5 = ""
            // Null or empty input returns an empty string instead of a hash, as does a missing MD5
            // algorithm.
            if (str != null && !str.isEmpty()) {
                try {
                    val md = MessageDigest.getInstance("MD5")
                    // toByteArray encodes as UTF-8, so the hash depends on that encoding.
                    val digest = md.digest(str.toByteArray())
                    // Signum 1 reads the digest as unsigned, so no minus sign appears in the hex
                    // output.
                    val bigInt = BigInteger(1, digest)
                    // BigInteger drops leading zero nibbles, so the hex text can be shorter than
                    // 32 characters; padding below only restores even length.
                    md5 = bigInt.toString(16)

                    // Pad with a leading zero when the hex string has an odd length
                    while (md5.length % 2 != 0) {
                        md5 = "0$md5"
                    }
                    if (capitalized) md5 = md5.uppercase(Locale.getDefault())
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
            return md5
        }

        /**
         * MD5 hash, with all characters in lowercase
         */
        @JvmStatic
        fun getMd5Hash(str: String?): String {
            return getMd5Hash(str, false)
        }

        @JvmStatic
        fun getMd5Hash(bytes: ByteArray): ByteArray? {
            try {
                val md = MessageDigest.getInstance("MD5")
                return md.digest(bytes)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            // Null is returned only when MD5 is unavailable.
            return null
        }
    }
}
