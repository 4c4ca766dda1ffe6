// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// There is no licensing service to ask, so every check is refused: the callback's dontAllow runs
// with Policy.NOT_LICENSED on the main thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        // Posts to the main thread, whereas LVL calls back from its own background thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
