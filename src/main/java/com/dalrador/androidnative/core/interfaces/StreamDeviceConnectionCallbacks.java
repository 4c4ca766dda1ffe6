/*
 * Declares callbacks for three stream connection states: poor-connection warning, poor-connection
 * error and good.
 */
package com.dalrador.androidnative.core.interfaces;

public interface StreamDeviceConnectionCallbacks {
    void handlePoorConnectionWarning();
    void handlePoorConnectionError();
    void handleGoodConnectionUpdate();
}
