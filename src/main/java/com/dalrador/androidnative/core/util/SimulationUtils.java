package com.dalrador.androidnative.core.util;

import android.util.Log;

import java.util.Random;

/**
 * Class for static methods that are useful for simulations and other cases where
 * random data is a necessity.
 */
public class SimulationUtils {

  // Cannot instantiate
  private SimulationUtils() {
    // Reflection can still reach the private constructor, so it throws instead of returning an
    // instance.
    throw new InstantiationError("Creating instances of this class is not allowed.");
  }

  // Sample text used throughout getters.
  private static String mIpsum = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor " +
      "incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation " +
      "ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in " +
      "voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non " +
      "proident, sunt in culpa qui officia deserunt mollit anim id est laborum.";

  public static String getIpsum() {
    return mIpsum;
  }
  /**
   * Method to get a certain number of words of sample text.
   *
   * @param numOfWords number of words to display from sample text. 0 for 1.
   * @return formatted sample string of chosen size.
   */
  public static String getIpsum(int numOfWords) {
    // Starts at the first word of the passage, and a size of 0 still yields one word.
    return getIpsum(numOfWords, 0);
  }

  /**
   * Private method so that we can return a string based on the number of
   * words specified (size) and the number of words to skip initially
   * (offset).
   *
   * @param size number of words desired for returned string.
   * @param offset number of words to skip for string (if we want to start a certain number of words in).
   * @return string of sampletext of chosen length (size and offset can be setup to ensure
   * a certain length for the string).
   */
  private static String getIpsum(int size, int offset) {
    String returnString = "";
    int numOfWords;
    String[] ipsumWords;

    // A size of 0 is treated as 1, so a non-empty result comes back whenever the range fits.
    if (size == 0) {
      numOfWords = 1;
    } else {
      numOfWords = size;
    }

    // Splitting on runs of whitespace keeps punctuation attached to its word, so "elit," counts as
    // one word.
    ipsumWords = mIpsum.split("\\s+");

    // The loop covers word indexes offset up to offset + numOfWords - 1, joined by single spaces.
    for (int i = offset; i < numOfWords + offset; i++) {

      // Ensure we we are not trying to access words out of range
      // Print message if we are order to notify user that the passage length is shorter than requested
      if (numOfWords + offset > ipsumWords.length) {
        Log.w("SimUtils", "Selected number of words was greater than sample text. Returning full passage.");
        break;
      }

      if (i != offset) {
        returnString += " ";
      }
      returnString += ipsumWords[i];
    }

    return returnString;
  }

  /**
   * Get a random length piece of sample text. Will be random and the offset will also be random,
   * so no guarantees about the words being near each other in the passage.
   *
   * @return string representing the random section of sample text
   */
  public static String getRandomIpsum() {
    int numOfWords;
    int offset;

    // The bound is the word count, so numOfWords falls in 0 to count - 1, and 0 later becomes a
    // single word.
    numOfWords = new Random().nextInt(mIpsum.split("\\s+").length);
    // The offset bound is count - numOfWords, so offset + numOfWords never exceeds the word count
    // and the range always fits.
    offset = new Random().nextInt(mIpsum.split("\\s+").length - numOfWords);

    return getIpsum(numOfWords, offset);
  }

  /**
   * Get a random piece of sample text of a given length (numOfWords).
   *
   * @param numOfWords length of desired string
   * @return string representing a random section of sample text of the given length
   */
  public static String getRandomIpsum(int numOfWords) {
    // The offset ignores numOfWords, so any offset past count - numOfWords gives an empty string.
    int offset = new Random().nextInt(mIpsum.split("\\s+").length);

    return getIpsum(numOfWords, offset);
  }

  /**
   * Get a random short piece of sample text.
   *
   * @return string representing a small random section of sample text.
   */
  public static String getRandomShortIpsum() {
    int numOfWords;
    int offset;

    // Gives 0 to 9 words, and 0 is read as 1 by getIpsum.
    numOfWords = new Random().nextInt(10);
    offset = new Random().nextInt(mIpsum.split("\\s+").length - numOfWords);

    return getIpsum(numOfWords, offset);
  }

  /**
   * Method to get a certain number of paragraphs from the main sample text.
   *
   * @param numOfParagraphs number of paragraphs desired from sample text.
   * @return formatted string of chosen number of paragraphs.
   */
  public static String getIpsumParagraphs(int numOfParagraphs) {
    String returnString = "";
    // Sentences split on periods act as paragraphs, and every piece after the first keeps its
    // leading space.
    String[] ipsumParagraphs = mIpsum.split("\\.");

    for (int i = 0; i < numOfParagraphs; i++) {
      // Ensure we we are not trying to access paragraphs out of range
      // Print message if we are order to notify user that the text length is shorter than requested
      if (numOfParagraphs > ipsumParagraphs.length) {
        Log.w("SimUtils", "Selected number of paragraphs was greater than sample text. Returning full passage.");
        break;
      }

      if (i != 0) {
        returnString += "\n";
      }

      returnString += ipsumParagraphs[i];
    }

    return returnString;
  }
}
