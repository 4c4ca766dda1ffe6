package com.dalrador.androidnative.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrador.androidnative.base.models.content.twitter.Tweet;

/**
 * Builds deep links and web URLs for Facebook and Twitter content.
 */
public class SocialMediaUtils {

    private SocialMediaUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Get the facebook app URL. Either open by the post ID or the custom post URL. First, checks whether an client app is even installed. If it is not, it simply returns the custom post URL.
     * Else, it checks whether a slightly older version of the facebook app is installed. If so, it returns the URL by the post ID.
     * If a newer version is installed, it builds the URL with the custom post URL.
     * @param context The required context for a {@link PackageManager}.
     * @param postId The post ID as provided via REST-API.
     * @param customPostUrl The custom post URL.
     * @return The facebook app URL.
     */
    public static String getFacebookPostURL(Context context, String postId, String customPostUrl) {
        String facebookUrl;
        PackageManager packageManager = context.getPackageManager();

        try {
            // The lookup throws NameNotFoundException when the Facebook app isn't installed. That
            // case falls through to the plain web URL.
            PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);

            // The version check picks the link form. At version 3002850 or above the app is handed
            // the custom URL; below it, the post ID is used.
            if(info.versionCode >= 3002850) { //newer versions of fb app
                facebookUrl = "fb://facewebmodal/f?href=" + customPostUrl;
            }
            else { //older versions of fb app
                facebookUrl = "fb://post/" + postId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // With no app installed, the custom post URL is returned unchanged, so it must already
            // be a complete web URL.
            facebookUrl = customPostUrl; //normal web url
        }
        return facebookUrl;
    }

    /**
     * Get the facebook page URL. Opens the page by name in the facebook app if it is installed and enabled,
     * otherwise returns the web URL by the page ID.
     * @param context The required context for a {@link PackageManager}.
     * @param pageId The page ID.
     * @param pageName The page name.
     * @return The facebook page URL.
     */
    public static String getFacebookPageURL(Context context, String pageId, String pageName) {
        String facebookUrl;
        PackageManager packageManager = context.getPackageManager();

        try {
            // Unlike the post URL, this also falls back to the web URL when the app is installed
            // but disabled.
            ApplicationInfo applicationInfo = packageManager.getPackageInfo("com.facebook.katana", 0).applicationInfo;

            if(applicationInfo.enabled)
                facebookUrl =  "fb://facewebmodal/f?href=https://www.facebook.com/" + pageName;
            else
                facebookUrl = "https://www.facebook.com/" + pageId;
        } catch (PackageManager.NameNotFoundException ignored) {
            facebookUrl = "https://www.facebook.com/" + pageId;
        }
        return facebookUrl;
    }

    /**
     * Both values are inserted without encoding. A null user would throw here.
     */
    public static String getTweetUrl(Tweet tweet) {
        return String.format("https://twitter.com/%s/status/%s", tweet.user.screenName, tweet.idStr);
    }

    public static String getTwitterAccountUrl(Tweet tweet) {
        return String.format("https://twitter.com/%s", tweet.user.screenName);
    }


}
