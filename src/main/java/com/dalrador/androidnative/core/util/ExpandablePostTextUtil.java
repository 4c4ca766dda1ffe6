package com.dalrador.androidnative.core.util;

import android.text.Spannable;

import java.util.HashMap;

/**
 * Caches built spans by an int position so text is not rebuilt on each bind; a cleared cache
 * returns null from get.
 */
public class ExpandablePostTextUtil {

    // Data holder
    private HashMap<Integer, Spannable> mCachedData;

    public ExpandablePostTextUtil() {
        mCachedData = new HashMap<>();
    }

    /**
     * Clears the local storage of SpannableStrings.
     */
    public void clear() {
        mCachedData.clear();
    }

    /**
     * Adds a SpannableString to local storage.
     * @param index
     * @param span
     */
    public void add(int index, Spannable span) {
        mCachedData.put(index, span);
    }

    /**
     * Returns true if the specified index has a SpannableString present.
     * @param index
     * @return
     */
    public boolean has(int index) {
        return mCachedData.containsKey(index);
    }

    /**
     * Returns the SpannableString at the specified index.
     * @param index
     * @return
     */
    public Spannable get(int index) {
        return mCachedData.get(index);
    }
}
