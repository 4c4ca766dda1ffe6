package com.dalrador.androidnative.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.dalrador.androidnative.core.Dalrador;

/**
 * Class to provide additional and extendable functionality
 * such as making text bold or italics with strings that have inserts, in a handy and shareable manner
 */
public class SpanStyleUtil {

  /**
   * volatile is required so the double-checked read in getInstance never sees a partly built
   * object.
   */
  private static volatile SpanStyleUtil instance;
  private static final Object mutex = new Object();
  protected static Context mContext;

  /**
   * SpanStyleUtil constructor.
   */
  private SpanStyleUtil() {}


  /**
   * Lazy initialization with double-checked locking and add'l methods for Context
   * to instantiate and use static methods for less configuration.
   *
   * @return an instance of this class.
   */
  public static SpanStyleUtil getInstance() {
    SpanStyleUtil result;
    // The static context is overwritten on every call, even after the instance exists, so the most
    // recent caller's context is used by every holder.
    mContext = Dalrador.getAppContext();
    result = instance;
    // The first null check skips locking once the instance exists, and the second, taken inside
    // the lock, stops two threads from each creating one.
    if (result == null) {
      synchronized (mutex) {
        result = instance;
        if (result == null) {
          instance = result = new SpanStyleUtil();
        }
      }
    }
    return result;
  }

  public static SpanStyleUtil getInstance(Context context) {
    SpanStyleUtil result;
    // This replaces the shared context for every user of the singleton, not only this caller.
    mContext = context;
    result = instance;
    if (result == null) {
      synchronized (mutex) {
        result = instance;
        if (result == null) {
          instance = result = new SpanStyleUtil();
        }
      }
    }
    return result;
  }

  /**
   * Helper method used to get the resources (strings) and build a SpannableString object
   * using the insert string applied to the format string and set the insert string to be bolded.
   * It will highlight text in bold between %s.
   *
   * @param formatResId string resource id for string format we want to use (%s will hold insert).
   * @param insertResId string resource id for string to insert into format string.
   * @return a single Spannable object, which represents the string "spanned" with styling.
   */
  public SpannableStringBuilder buildBoldSectionInsertedString(int formatResId, int insertResId) {
    String formatString = mContext.getString(formatResId);
    String insertString = mContext.getString(insertResId);

    // The format string must contain one %s; the insert is then located again in the result to
    // find where styling goes.
    return buildBoldSectionString(String.format(formatString, insertString), insertString);
  }

  /**
   * Helper method used to get the resources (strings) and build a SpannableString object
   * using the insert string applied to the format string and set the insert string to be italicized.
   * It will highlight text in italics between %s.
   *
   * @param formatResId string resource id for string format we want to use (%s will hold insert).
   * @param insertResId string resource id for string to insert into format string.
   * @return Spannable object representing string with italics styling.
   */
  public SpannableStringBuilder buildItalicSectionInsertedString(int formatResId, int insertResId) {
    String formatString = mContext.getString(formatResId);
    String insertString = mContext.getString(insertResId);

    return buildItalicSectionString(String.format(formatString, insertString), insertString);
  }

  /**
   * Helper method used to get the resources (strings) and build a SpannableString object
   * using the insert string applied to the format string and set the insert string to be bolded and italized.
   * It will highlight text in bold & italicized between %s.
   *
   * @param formatResId string resource id for string format we want to use (%s will hold insert).
   * @param insertResId string resource id for string to insert into format string.
   * @return Spannable object representing string id styled as bold and italics.
   */
  public SpannableStringBuilder buildBoldItalicSectionInsertedString(int formatResId, int insertResId) {
    String formatString = mContext.getString(formatResId);
    String insertString = mContext.getString(insertResId);

    return buildBoldItalicSectionString(String.format(formatString, insertString), insertString);
  }

  /**
   * Helper method used to build a SpannableString object
   * with the insert string inside the base string set to be bolded.
   *
   * @param baseString string that already contains the insert.
   * @param insertString section of the base string to style.
   * @return Spannable object representing string styled with bold.
   */
  public SpannableStringBuilder buildBoldSectionString(String baseString, String insertString) {

    return buildStyledInsertString(baseString, insertString, Typeface.BOLD);
  }

  /**
   * Helper method used to build a SpannableString object
   * with the insert string inside the base string set to be italicized.
   *
   * @param baseString string that already contains the insert.
   * @param insertString section of the base string to style.
   * @return Spannable object representing string id styled as italics.
   */
  public SpannableStringBuilder buildItalicSectionString(String baseString, String insertString) {

    return buildStyledInsertString(baseString, insertString, Typeface.ITALIC);
  }

  /**
   * Helper method used to build a SpannableString object
   * with the insert string inside the base string set to be bolded and italized.
   *
   * @param baseString string that already contains the insert.
   * @param insertString section of the base string to style.
   * @return Spannable object representing string styled as bold and italics.
   */
  public SpannableStringBuilder buildBoldItalicSectionString(String baseString, String insertString) {
    return buildStyledInsertString(baseString, insertString, Typeface.BOLD_ITALIC);
  }

  /**
   * Helper method used to build a String object with an inserted section, which
   * allows the styling of whatever was inserted through a section of the
   * string or the string in whole.
   *
   * @param baseString string that already contains the insert.
   * @param insertString section of the base string to style.
   * @param typeface typeface style type to apply to span.
   * @return a single Spannable object, which represents the text "spanned" with styling.
   */
  public SpannableStringBuilder buildStyledInsertString(String baseString, String insertString, int typeface) {
    SpannableStringBuilder out = new SpannableStringBuilder(baseString);
    StyleSpan styleSpan = new StyleSpan(typeface);
    // Only the first occurrence is styled, so an identical earlier phrase in the format text gets
    // the style instead. If the insert is absent, indexOf returns -1 and setSpan is given a
    // negative start.
    int insertStartIndex = baseString.indexOf(insertString);
    int insertEndIndex = insertStartIndex + insertString.length();

    // INCLUSIVE_INCLUSIVE lets text typed at either edge of the span inherit the style.
    out.setSpan(styleSpan, insertStartIndex, insertEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    return out;
  }
}
