// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// The user agent string sent with media requests.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * "<applicationName>/<versionName> (Linux;Android <release>) ExoPlayerLib/2.7", with "?" when
     * the version name cannot be read.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // ExoPlayer appends its full library version here; this suffix is fixed.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
            + ") ExoPlayerLib/2.7";
    }
}
