/*
 * Holds one idle flag, true from the start; the AtomicBoolean lets a test thread read it while app
 * code sets it from another thread.
 */
package com.dalrador.androidnative.core.testing;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Idle flag that test code flips while MessageDelayer has work pending; a test waits until
 * isIdleNow returns true.
 */
public class SimpleIdlingResource {

    private final AtomicBoolean mIsIdleNow = new AtomicBoolean(true);

    public boolean isIdleNow() {
        return mIsIdleNow.get();
    }

    public void setIdleState(boolean isIdleNow) {
        mIsIdleNow.set(isIdleNow);
    }
}
