/*
 * Recolours a menu item by replacing its title with a copy that carries one colour span.
 */
package com.dalrador.androidnative.core.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

public class MenuUtils {

    private MenuUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }

    /**
     * The item must already have a non-null title. The colour is an ARGB int, not a resource id.
     */
    public static void setMenuItemColor(final MenuItem menuItem, final int color) {
        final String menuItemName = menuItem.getTitle().toString();
        final Spannable spannable = new SpannableString(menuItemName);
        // The span covers the whole title, and EXCLUSIVE_EXCLUSIVE keeps it from spreading to text
        // later inserted at either end.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(spannable);
    }

}
