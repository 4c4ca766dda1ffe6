package com.dalrador.androidnative.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Membership;

/**
 * Various utility methods used by notification APIs.
 */
public class NotificationUtils {

    // private constructor so this class cannot be instantiated
    private NotificationUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Returns a formatted and localized user like names to display.
     *
     * @param likes The array of likers.
     * @param likeCount The total like count.
     *
     * @return Return a localized display string.
     */
    public static String getLikeNames(Membership[] likes, int likeCount) {
        // Uses the application context, so the strings resolve in the app's current locale.
        return getLikeNames(Dalrador.getAppContext(), likes, likeCount);
    }

    /**
     * Returns a formatted and localized user like names to display.
     *
     * @param context App or Activity context.
     * @param likes The array of likers.
     * @param likeCount The total like count.
     *
     * @return Return a localized display string.
     */
    public static String getLikeNames(Context context, Membership[] likes, int likeCount) {
        // The likes array must hold at least min(likeCount, 3) entries, and at least two for any
        // other count. A count of 0 or a negative count also falls to the default branch and reads
        // likes[0] and likes[1].
        String likeNames;
        switch (likeCount) {
            case 1:
                likeNames = likes[0].displayName;
                break;
            case 2:
                likeNames = String.format(context.getString(R.string.notification_likes_two), likes[0].displayName,
                        likes[1].displayName);
                break;
            case 3:
                likeNames = String.format(context.getString(R.string.notification_likes_three), likes[0].displayName,
                        likes[1].displayName, likes[2].displayName);
                break;
            default:  // two names plus a count of the others
                Resources resources = context.getResources();
                // Shows two names plus the remainder. For example, likeCount 5 gives two names and
                // the plural form for 3 others. The count is passed twice: once to pick the plural
                // form and once as its format argument.
                likeNames = String.format(context.getString(R.string.notification_likes_more), likes[0].displayName,
                        likes[1].displayName, resources.getQuantityString(R.plurals.notification_like_others_count,
                                (likeCount - 2), (likeCount - 2)));
                break;
        }

        return likeNames;
    }

}
