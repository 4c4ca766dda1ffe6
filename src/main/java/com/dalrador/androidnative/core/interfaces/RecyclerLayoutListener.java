package com.dalrador.androidnative.core.interfaces;

/**
 * Callbacks for a paged, refreshable list layout.
 */
public interface RecyclerLayoutListener {
    /**
     * Method is called when the
     * layout is pulled down at the top
     * on the mobile device.
     * This is considered a refresh
     * and the layout is reset so that
     * it can be re-queried.
     */
    void refresh();

    /**
     * Method is called when the
     * layout is scrolled
     * to the bottom on the mobile device.
     * The layout then updates to
     * the next page.
     */
    void onNextPage();
}
