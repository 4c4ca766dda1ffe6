package com.dalrador.androidnative.core.util

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.classes.StringSpan
import com.dalrador.androidnative.core.classes.ViewPumpSpan
import com.dalrador.androidnative.core.models.Mention
import java.util.IllegalFormatException
import java.util.regex.Matcher

/**
 * Holds only static helpers. The init block throws, so even reflective construction fails.
 */
class StringUtils private constructor() {
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {
        /**
         * Matches mentions written as @[<digits>:<name>]. Group 1 is the numeric id. Group 2 is
         * the name, limited to word characters, whitespace, dots and apostrophes. So the name can
         * never contain ':', '[', ']' or '@'.
         */
        private val MENTION_REGEX = "(?:@\\[)" +
                "(\\d+)" +
                ":" +
                "([\\w\\s.']+)" +
                "\\]"

        /**
         * Wraps a string with bold tags.
         *
         * @param stringToWrap String to be wrapped with `<b> TAG </b>`
         * @return Bold tag wrapped string.
         */
        @JvmStatic
        fun wrapWithBoldTag(stringToWrap: String): String {
            return wrapWithHtmlTag(stringToWrap, "b")
        }

        /**
         * Wraps a string with a particular HTML tag.
         *
         * @param stringToWrap String to be wrapped with the tag.
         * @param tag HTML tag to wrap the string with.
         * @return Tag wrapped string.
         */
        fun wrapWithHtmlTag(stringToWrap: String, tag: String): String {
            return String.format("<%s>%s</%s>", tag, stringToWrap, tag)
        }

        /**
         * use this method to convert the @[UserId:UserName] into just UserName
         * @param stringToModify string, which has @[Id:Name] syntax
         * @return 'UserName'
         */
        @JvmStatic
        fun removeMentionSyntax(stringToModify: String): String {
            // Replaces the whole @[id:name] token with only its name, so the '@' and the brackets
            // are dropped as well.
            return stringToModify.replace(MENTION_REGEX.toRegex(), "$2")
        }

        /**
         * Creates a spannable string.
         *
         * @param unformattedString String like %1$s blah %2$s to be formatted.
         * @param parmsStringSpans StringSpans that wrap input string parms:
         * [StringSpan]
         */
        @JvmStatic
        fun formatStringWithSpans(unformattedString: String,
                                  parmsStringSpans: List<StringSpan>): Spannable {
            val formattedString: String = String.format(unformattedString,
                    *parmsStringSpans.map { stringSpan: StringSpan ->  stringSpan.text }.toTypedArray())

            val spannableResult: Spannable = SpannableString(formattedString)

            val origSpecOrderedPositions = ArrayList<Int>()
            val updatedSpecOrderedPositions = ArrayList<Int>()
            val specifierOrdering = ArrayList<Int>()
            // Matches positional specifiers such as %2$s. Group 2 is the argument number, which is
            // 1-based.
            val formatSpecifierPattern = "(%([\\d]+)\\\$s)".toRegex()
            val m: Matcher = formatSpecifierPattern.toPattern().matcher(unformattedString)

            // Start offsets are taken from the unformatted string, so every offset after the first
            // specifier still has to be shifted by the length changes of the earlier replacements.
            while (m.find()) {
                origSpecOrderedPositions.add(m.start())

                m.group(2)?.let { specifierOrdering.add(it.toInt()) }
            }

            // Puts the spans in the order their specifiers appear in the text, so index i in
            // stringSpans lines up with origSpecOrderedPositions[i].
            val stringSpans = updateStringSpanOrdering(parmsStringSpans, specifierOrdering)

            val specifierPositions: MutableList<Int>

            // With a single span, nothing comes before its specifier, so its original offset is
            // already the right start position.
            if (stringSpans.size > 1) {
                for (i in 0 until stringSpans.size) {
                    // For "%1$s likes %2$s" with "Ann" and "Bob", the original offsets are 0 and
                    // 11. "Ann" is one character shorter than "%1$s", so Bob's span starts at 11 +
                    // (3 - 4) = 10.
                    val newSpecPosition = getUpdatedSpecifierPositionForIndex(stringSpans, origSpecOrderedPositions, i)
                    updatedSpecOrderedPositions.add(newSpecPosition)
                }
                specifierPositions = updatedSpecOrderedPositions
            } else {
                specifierPositions = origSpecOrderedPositions
            }

            // Each span covers exactly the length of its text, starting at the adjusted offset of
            // its specifier.
            for (i in 0 until stringSpans.size) {
                val spans = ViewPumpSpan(Dalrador.getAppContext(), stringSpans[i].typeface)

                spannableResult.setSpan(
                        spans,
                        specifierPositions[i],
                        specifierPositions[i] + stringSpans[i].text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            return spannableResult
        }

        /**
         * Each time a format specifier gets replaced with a value, depending on the length of the
         * replacing value, the remaining format specifiers will be offset by the length of the new
         * value.  This is used to adjust the start position for spans if using position arguments in
         * the format string.
         *
         * @param stringSpans  List<StringSpan> original list of StringSpans before specifiers reordered
         * @param originalSpecifierPositions an ArrayList of each format specifier's start position in the string
         * @param index represents the position of the current specifier
         * @return integer representing the start position of the format specifier span
         */
        private fun getUpdatedSpecifierPositionForIndex(stringSpans: List<StringSpan>,
                                                        originalSpecifierPositions: ArrayList<Int>, index: Int): Int {
            var specifierOffset = 0

            // The offset sums the length change of every specifier that precedes this one in the
            // text.
            if (index > 0) {
                for (i in 0 until index) {
                    specifierOffset += getFormatSpecifierDifferenceForIndex(stringSpans, i)
                }
                return originalSpecifierPositions[index] + specifierOffset
            }

            return originalSpecifierPositions[index]
        }


        /**
         * The difference in length between a format specifier (i.e. %1$s) and the string that will replace it.
         *
         * @param stringSpans  List<StringSpan> original list of StringSpans before specifiers reordered
         * @param index the index of the Stringspan
         * @return the difference in length between stringSpan text and the format specifier
         */
        @Suppress("MemberVisibilityCanPrivate")
        private fun getFormatSpecifierDifferenceForIndex(stringSpans: List<StringSpan>,
                                                         index: Int): Int {
            // A negative result means the replacement is shorter than its specifier and the later
            // text moves left.
            return stringSpans[index].text.length - getSpecifierLength(index)
        }

        /**
         * This function calculates the length of a format specifier, assuming single digit numbers for parameter count.
         * This method assumes that only the ordinal specifier '$' is being used and is set to "%n$s"
         *
         * @param index the index of the Stringspan
         * @return the length of the format specifier (i.e. %1$s would be 4)
         */
        @Suppress("MemberVisibilityCanPrivate")
        private fun getSpecifierLength(index: Int): Int {
            // The specifier number is taken as index + 1, so the result is the length of
            // "%<index+1>$s". For index 9 this is "%10$s", length 5.
            val decimalLength: Int = (index + 1).toString().length

            //  '%' + ordinal specifier + 's' -> "%n$s" ; 3 is length of the '%' + '$' + 's'
            return decimalLength + 3
        }

        /**
         * Reorders the StringSpans to that is reflects the position of the format specifier.
         *
         * @param originalStringSpans original StringSpans with no position reordering
         * @param specifierOrderList positions of the original StringSpan (original unreordered)
         * @return ArrayList of reordered StringSpans matching the position in the text
         */
        @Suppress("MemberVisibilityCanPrivate")
        private fun updateStringSpanOrdering(originalStringSpans: List<StringSpan>,
                                             specifierOrderList: ArrayList<Int>): ArrayList<StringSpan> {
            val reOrderedStringSpans = ArrayList<StringSpan>()

            for (i in 0 until originalStringSpans.size) {
                // Specifier numbers are 1-based, hence the -1. The list needs at least as many
                // specifiers as there are spans, otherwise an IndexOutOfBoundsException is thrown.
                // A number larger than the span count fails the same way.
                reOrderedStringSpans.add(originalStringSpans[specifierOrderList[i] - 1])
            }
            return reOrderedStringSpans
        }

        /**
         * use this method to convert a string to HTML
         * @param html string of HTML tags
         * @return A [Spanned]
         */
        @JvmStatic
        fun fromHtml(html: String): Spanned {
            @Suppress("UNNECESSARY_LATEINIT", "DEPRECATION")
            val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
            return spanned
        }

        /**
         * use this method to get all the mention in the string
         * @param text your string
         * @return all the mentions in the string
         */
        @JvmStatic
        fun findMentions(text: String): ArrayList<Mention> {
            val list = ArrayList<Mention>()
            val m = MENTION_REGEX.toPattern().matcher(text)
            while (m.find()) {
                // Start and end are offsets in the raw text, which still contains the @[id:
                // syntax.
                val range = m.start(0) until m.end(0)
                // Removing the brackets and '@' is safe here because the regex never lets them
                // appear inside the name.
                val mentionText: String = text.substring(range).replace("[", "")
                        .replace("]", "")
                        .replace("@", "")
                // Splitting on ':' always gives exactly two parts, because the regex allows no ':'
                // in the name. parts[0] is all digits, but toInt() still throws if the id
                // overflows an Int.
                val parts = mentionText.split(":".toRegex()).toTypedArray()
                // The mention covers the leading '@' plus the user name.
                list.add(Mention(parts[0].toInt(), parts[1], m.start(0), m.start(0) + parts[1].length + 1))
            }
            return list
        }

        /**
         * Checks if a user has been mentioned in a string.
         *
         * @param postText The string which supposedly has a mention of the user.
         * @param membershipId The membership id of the user.
         * @return True if the user has been mentioned, False otherwise.
         */
        fun isUserMentioned(postText: String, membershipId: Int): Boolean {
            val mentions = findMentions(postText)
            // Returns on the first matching mention. Text with no mentions yields false.
            for (mention in mentions) {
                if (mention.id == membershipId) {
                    return true
                }
            }
            return false
        }

        /**
         * Checks if the current user has been mentioned in a string.
         *
         * @param postText The string which supposedly has a mention of the user.
         * @return True if the user has been mentioned, False otherwise.
         */
        @JvmStatic
        fun isCurrentUserMentioned(postText: String): Boolean {
            return isUserMentioned(postText, Dalrador.getMembershipId())
        }

        /**
         * Creates a simple clickable link colored with the TextView's current text color.
         * This method will have it so that the entire text of the TextView is the link,
         * so be careful how you use it.
         *
         * @param textView The TextView you would like to add the link to
         * @param onClick The ClickableSpan for when the link is clicked
         */
        @JvmStatic
        fun createSimpleSpannableLink(textView: TextView, onClick: ClickableSpan?) {
            // Passing null for both strings makes the whole current text of the TextView the link,
            // in its existing color.
            StringUtils.createSimpleSpannableLink(textView, null,
                    null, textView.currentTextColor, onClick)
        }

        /**
         * This static method is a convenience method.  It provides the most common use case when
         * used with string resources, providing a link along a "normal" string.
         *
         * @param context The context of your view. This is used to get translated strings.
         * @param textview The TextView to put the link into.
         * @param fullText The title of the link.
         * @param linkText The part of the string that the link will be attached.
         * @param linkTextColor The color resource of the link.
         * @param onClick A click listener for the link.
         */
        @JvmStatic
        fun createSimpleSpannableLink(
                context: Context, textview: TextView?, @StringRes fullText: Int,
                @StringRes linkText: Int, @ColorRes linkTextColor: Int, onClick: ClickableSpan?): SpannableString? {

            // Resolves the color resource to a color value before delegating to the string-based
            // overload.
            return createSimpleSpannableLink(textview, context.resources.getString(fullText),
                    context.resources.getString(linkText), context.resources.getColor(linkTextColor), onClick)
        }

        /**
         * This static method is a convenience method.  It provides the most common use case when
         * used with string resources, providing a link along a "normal" string.
         *
         * @param context The context of your view. This is used to get translated strings.
         * @param textview The TextView to put the link into.
         * @param fullText The title of the link.
         * @param linkText The part of the string that the link will be attached.
         * @param onClick A click listener for the link.
         */
        @Suppress("unused")
        @JvmStatic
        fun createSimpleSpannableLink(
                context: Context, textview: TextView?,
                @StringRes fullText: Int, @StringRes linkText: Int, onClick: ClickableSpan?): SpannableString? {

            return createSimpleSpannableLink(textview, context.resources.getString(fullText),
                    context.resources.getString(linkText), null, onClick)
        }

        /**
         * This static method is a convenience method.  It provides the most common use case when
         * used with string resources, providing a link along a "normal" string.
         *
         * @param context The context of your view. This is used to get translated strings.
         * @param textview The TextView to put the link into.
         * @param fullText The title of the link.
         * @param linkText The part of the string that the link will be attached.
         */
        @JvmStatic
        fun createSimpleSpannableLink(
                context: Context, textview: TextView?,
                @StringRes fullText: Int, @StringRes linkText: Int): SpannableString? {

            return createSimpleSpannableLink(textview, context.resources.getString(fullText),
                    context.resources.getString(linkText), null, null)
        }

        /**
         * This static method is a convenience method.  It provides the most common use case when
         * used with string resources, providing a link along a "normal" string.
         *
         * @param context The context of your view. This is used to get translated strings.
         * @param textview The TextView to put the link into.
         * @param fullText The title of the link.
         * @param linkText The part of the string that the link will be attached.
         * @param linkTextColor The color resource of the link.
         */
        @JvmStatic
        fun createSimpleSpannableLink(
                context: Context, textview: TextView?, @StringRes fullText: Int,
                @StringRes linkText: Int, @ColorRes linkTextColor: Int): SpannableString? {

            return createSimpleSpannableLink(textview, context.resources.getString(fullText),
                    context.resources.getString(linkText), context.resources.getColor(linkTextColor), null)
        }

        /**
         * Creates a ClickableSpan with a colored link and addes that link to a provided TextView.
         * <br></br><br></br>
         * While this function can be used directly, it's preferable to use the resource based overloads instead
         *
         * @param textView The TextView to put the link into.
         * @param fullText The title of the link.
         * @param linkText The part of the string that the link will be attached.
         * @param linkTextColor The color of the link.
         * @param onClick A click listener for the link.
         *
         * @return The SpannableString that has been bound to the TextView (can be used for updating later)
         */
        fun createSimpleSpannableLink(
                textView: TextView?, fullText: String?, linkText: String?,
                linkTextColor: Int?, onClick: ClickableSpan?): SpannableString? {

            var stringLinkText: String? = linkText

            // An explicit fullText wins. Otherwise the TextView's current text is used, and with
            // neither there is nothing to link.
            val stringFullText: String? = when {
                fullText == null && textView != null -> textView.text.toString()
                else -> fullText
            }

            var spannableString: SpannableString

            if (stringFullText == null) {
                DLog.w("createSimpleSpannableLink", "fullText is null")
                return null
            }

            var formattingError: IllegalFormatException? = null

            var start = 0
            // The end offset comes from the unformatted text. It is only replaced when linkText is
            // found.
            var end = stringFullText.length

            if (stringLinkText != null) {
                try {
                    // fullText is used as a format string, and linkText fills its %s placeholder.
                    // For example, "Read %s" with "terms" gives "Read terms", and the link covers
                    // "terms".
                    spannableString = SpannableString(String.format(stringFullText, stringLinkText))

                    val linkStart = spannableString.indexOf(stringLinkText)

                    // If linkText cannot be found in the formatted text, the span falls back to
                    // covering the whole text.
                    if (linkStart != -1) {
                        start = linkStart
                        end = linkStart + stringLinkText.length
                    }
                } catch (e: IllegalFormatException) {
                    // When formatting fails, the unformatted text is shown and the whole of it is
                    // linked. The error is reported below rather than thrown.
                    spannableString = SpannableString(stringFullText)

                    formattingError = e
                }
            } else {
                spannableString = SpannableString(stringFullText)
            }


            if(formattingError != null) {
                DLog.w("createSimpleSpannableLink",
                        "fullText is missing placeholders: " + formattingError.message)

                val errorMap = HashMap<String, String?>()
                errorMap["fullText"] = stringFullText
                errorMap["linkText"] = stringLinkText
                RavenUtils.reportError(Exception("There was an error formatting the Spannable"), errorMap as HashMap<String, String>)
            }

            // Without onClick, the text is only colored, not clickable.
            if (onClick != null) {
                spannableString.setSpan(onClick, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (linkTextColor != null) {
                spannableString.setSpan(ForegroundColorSpan(linkTextColor),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            textView?.let {
                // A transparent highlight hides the selection background that otherwise shows
                // while the link is being pressed.
                textView.highlightColor = Color.TRANSPARENT
                // A ClickableSpan only receives clicks when the TextView uses LinkMovementMethod.
                textView.movementMethod = LinkMovementMethod.getInstance()
                // SPANNABLE lets the returned string's spans be changed later while the text is
                // shown.
                textView.setText(spannableString, TextView.BufferType.SPANNABLE)
            }

            return spannableString
        }
    }
}
