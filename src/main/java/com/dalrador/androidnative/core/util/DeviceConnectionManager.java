/*
 * Watches the device's connection quality and reports it to a StreamDeviceConnectionCallbacks
 * listener as one of three outcomes: a poor-connection error, a poor-connection warning or a
 * good-connection update. onResume picks a single source at that moment. If Wi-Fi is enabled, it
 * registers a broadcast receiver and starts a scan; otherwise it listens for cellular signal
 * strengths through TelephonyManager. The listener is copied into the receiver or phone listener
 * when they are created, so setListener has to be called before the onResume that creates them.
 * onPause unregisters whichever source is active.
 */
package com.dalrador.androidnative.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.dalrador.androidnative.core.interfaces.StreamDeviceConnectionCallbacks;

import java.util.List;

/**
 * This class is responsible for determining the connection status of the user
 * and returning a status to the given Context via {@link StreamDeviceConnectionCallbacks}.
 */
public class DeviceConnectionManager {

    // Callback
    private StreamDeviceConnectionCallbacks mListener;

    /**
     * Fetched again on every onResume; WifiReceiver reads it through the outer instance to get
     * scan results and the connected access point.
     */
    private WifiManager mWifiManager;

    /**
     * Kept after onPause, so a later onResume reuses the same object and its already copied
     * listener.
     */
    private CustomPhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    /**
     * Set to null by onPause once it is unregistered, so the next onResume builds a new receiver.
     */
    private WifiReceiver mWifiReceiver;

    private Context mContext;

    public DeviceConnectionManager(Context context) {
        mContext = context;
    }

    /**
     * Sets the listener for the DeviceConnectionManager to use for its results.
     *
     * @param   listener   The callback for these events.
     */
    public void setListener(StreamDeviceConnectionCallbacks listener) {
        // Only receivers and phone listeners created after this call get the new listener; objects
        // that already exist keep the one copied into them.
        mListener = listener;
    }

    /**
     * Unregisters the CustomPhoneStateListener or WifiReceiver. This method should be called in onPause().
     */
    public void onPause() {
        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }

        // LISTEN_NONE stops the callbacks but keeps both objects, which lets onResume re-register
        // the same listener.
        if (mPhoneStateListener != null && mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Registers the CustomPhoneStateListener or WifiReceiver. This method should be called in onResume().
     */
    public void onResume() {
        // The service is looked up from the application context rather than the given context.
        mWifiManager = (WifiManager) mContext
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi takes priority: when it is enabled, cellular strength is not monitored for this
        // resume at all.
        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            if (mWifiReceiver != null) {
                mContext.registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            } else {
                mWifiReceiver = new WifiReceiver();
                mWifiReceiver.setListener(mListener);
                IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                mContext.registerReceiver(mWifiReceiver, filter);

                // A scan is started so a SCAN_RESULTS_AVAILABLE_ACTION broadcast arrives and the
                // first status is reported without waiting.
                mWifiManager.startScan();
            }
        } else {
            // Both objects are non-null only when an earlier onResume created them, so they are
            // re-registered instead of rebuilt.
            if (mTelephonyManager != null && mPhoneStateListener != null) {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } else {
                mPhoneStateListener = new CustomPhoneStateListener();
                mPhoneStateListener.setListener(mListener);
                mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
        }
    }

    /**
     * Converts each cellular signal reading into one dBm-like value, then maps it through shared
     * thresholds onto the three listener callbacks.
     */
    private class CustomPhoneStateListener extends PhoneStateListener {

        private StreamDeviceConnectionCallbacks mListener;

        public void setListener(StreamDeviceConnectionCallbacks listener) {
            mListener = listener;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            if (mListener == null) {
                return;
            }

            int signalDBM;
            // GSM readings arrive as a signal-strength unit. For example, a reading of 10 becomes
            // 10 * 2 - 113 = -93 dBm, which falls in the warning band.
            if (signalStrength.isGsm()) {
                if (signalStrength.getGsmSignalStrength() != 99) {
                    signalDBM = signalStrength.getGsmSignalStrength() * 2 - 113;
                } else {
                    // A reading of 99 skips the conversion and stays 99, which the thresholds
                    // below send to the good branch.
                    signalDBM = signalStrength.getGsmSignalStrength();
                }
            } else {
                int evdoSNR = signalStrength.getEvdoSnr();
                int cdmaDBM = signalStrength.getCdmaDbm();
                int cdmaECIO = signalStrength.getCdmaEcio();

                // Only one of these two levels is computed in a given reading; the other stays 0,
                // so the combined checks below depend on the computed one alone.
                int levelEvdo = 0;
                int levelCdma = 0;

                if (evdoSNR == -1) { // -1 means that there is no EVDO signal.
                    int levelDbm;
                    int levelEcio;

                    if (cdmaDBM >= -75) {
                        levelDbm = 4;
                    } else if (cdmaDBM >= -85) {
                        levelDbm = 3;
                    } else if (cdmaDBM >= -95) {
                        levelDbm = 2;
                    } else if (cdmaDBM >= -100) {
                        levelDbm = 1;
                    } else {
                        levelDbm = 0;
                    }
                    if (cdmaECIO >= -90) {
                        levelEcio = 4;
                    } else if (cdmaECIO >= -110) {
                        levelEcio = 3;
                    } else if (cdmaECIO >= -130) {
                        levelEcio = 2;
                    } else if (cdmaECIO >= -150) {
                        levelEcio = 1;
                    } else {
                        levelEcio = 0;
                    }

                    // The CDMA level is the weaker of the two scores. For example, dBm -90 gives 2
                    // and Ec/Io -100 gives 3, so the level is 2.
                    levelCdma = (levelDbm < levelEcio) ? levelDbm : levelEcio;
                } else {
                    // SNR values outside 1 to 8, such as 0, match no case and leave levelEvdo at
                    // 0, which maps to the error value.
                    switch (evdoSNR) {
                        case 8:
                        case 7:
                            levelEvdo = 4;
                            break;
                        case 6:
                        case 5:
                            levelEvdo = 3;
                            break;
                        case 4:
                        case 3:
                            levelEvdo = 2;
                            break;
                        case 2:
                        case 1:
                            levelEvdo = 1;
                            break;
                    }
                }

                // Levels are turned back into the fixed dBm values the shared thresholds below
                // expect. Levels 0 and 1 become an error, level 2 a warning, and levels 3 and 4
                // become good.
                if (levelCdma <= 1 && levelEvdo <= 1) {
                    signalDBM = -100;
                } else if (levelCdma == 2 || levelEvdo == 2) {
                    signalDBM = -87;
                } else {
                    signalDBM = 100;
                }
            }

            // Thresholds run from the worst case upwards. -100 and below is an error, above -100
            // up to -87 is a warning, and anything higher is good.
            if (signalDBM <= -100) {
                mListener.handlePoorConnectionError();
            } else if (signalDBM <= -87) {
                mListener.handlePoorConnectionWarning();
            } else {
                mListener.handleGoodConnectionUpdate();
            }
        }
    }

    /**
     * Reports Wi-Fi quality only from the scan result whose BSSID matches the connected access
     * point; if none matches, no callback fires.
     */
    private class WifiReceiver extends BroadcastReceiver {

        private StreamDeviceConnectionCallbacks mListener;


        public void setListener(StreamDeviceConnectionCallbacks listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null) {
                return;
            }

            // Results are read only while Wi-Fi is fully enabled, so broadcasts that arrive while
            // it is turning off produce nothing.
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                List<ScanResult> scanResults = mWifiManager.getScanResults();

                for(ScanResult result: scanResults) {
                    if (result.BSSID.equals(mWifiManager.getConnectionInfo().getBSSID())) {
                        // The RSSI is turned into a level from 0 to 9. Levels 0 to 2 are an error,
                        // 3 and 4 a warning, and 5 to 9 good.
                        int level = WifiManager.calculateSignalLevel(result.level, 10);

                        if (level <= 2) {
                            mListener.handlePoorConnectionError();
                        } else if (level <= 4) {
                            mListener.handlePoorConnectionWarning();
                        } else {
                            mListener.handleGoodConnectionUpdate();
                        }
                    }
                }
            }
        }
    }
}
