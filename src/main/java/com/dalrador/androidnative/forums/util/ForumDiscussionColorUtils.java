package com.dalrador.androidnative.forums.util;

import java.util.HashMap;
import java.util.Random;

/**
 * This utility class will randomly assign a predefined set of colors for a forum discussion view's
 * color pallet.  This will allow for visual distinction between different discussion threads.
 */
public class ForumDiscussionColorUtils {

    // This list of colors will be what are dynamically set when a Forum Discussion's card color is applied.
    private static String[] mColors = {"#e20000", "#912ae9", "#44af33", "#0084ff", "#9e9e9e", "#e2a60a", "#ff6c00", "#f80371", "#03d181"};

    // Keep track of the colors each discussion has been assigned,
    // so a discussion keeps the same color as the adapter is updated.
    private HashMap<Integer, String> mExistingIds = new HashMap<>();

    // We need an index counter to assign the next color in the list, when
    // a forum discussion UID doesn't exist in the hashmap.
    private int mColorIndex;

    /**
     * Standard class constructor
     */
    public ForumDiscussionColorUtils() {
        // Generate a random starting color index.
        mColorIndex = (new Random()).nextInt(mColors.length);
    }

    /**
     * This method will be called by all forum discussion adapters to retrieve a color to use
     * for their card coloring.
     *
     * @param id The forum discussion uid that is being assigned a color for its view.
     * @return An appropriate hex color to be used for the forum discussion view.
     */
    public String getColor(int id) {
        // A discussion keeps its first color for the life of this instance; a new instance starts
        // from a different random index, so colors are not stable across instances.
        String color;
        if (mExistingIds.containsKey(id)) {
            // If a forum discussion exists within our hashmap,
            // then we simply return the same color that was assigned earlier.
            color = mExistingIds.get(id);
        } else {
            // If a forum discussion has not been assigned a color prior to this point,
            // then the next color in our living list of colors should be retrieved
            // and applied.
            color = getNext(id);
        }
        return color;
    }

    /**
     * A new forum discussion needs to have a color assigned if it's not in our hashmap yet.
     * This method will retrieve the next color from our static list of colors, which was
     * previously initiated to a random index.  If we run out of colors in our
     * static array, we will simply loop back to the first item and start over.
     * @param id The forum discussion that needs a custom color assigned.
     * @return The next color in the our static array of available colors.
     */
    private String getNext(int id) {
        // Colors are handed out round robin from the random start: with 9 colors and a start of 7,
        // new ids get indices 7, 8, 0, 1 and so on. After 9 new ids the colors repeat.
        String color = mColors[mColorIndex];
        // The index always stays within 0 to length - 1, so the array read above can never go out
        // of bounds.
        if (mColorIndex == (mColors.length - 1)) {
            // We've reached the end of our array,
            // so we need to reset the index back to the first array item.
            mColorIndex = 0;
        } else {
            // if the index is still in range of the static array,
            // then simply increment the index by 1 to obtain the next color.
            mColorIndex = ++mColorIndex;
        }
        // The map only grows; ids are never removed, so it holds one entry per distinct id seen by
        // this instance.
        mExistingIds.put(id, color);
        return color;
    }
}
