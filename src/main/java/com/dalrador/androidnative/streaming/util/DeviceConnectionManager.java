/*
 * Watches connection quality while streaming and reports it through one of three callbacks:
 * poor-connection error, poor-connection warning or good update. onResume picks a source. When
 * Wi-Fi is enabled it registers a broadcast receiver for scan-result and RSSI broadcasts and
 * starts a scan; otherwise it listens to cellular signal strength through the telephony service.
 * onPause unregisters the receiver and stops the phone listener. The callbacks object from
 * setListener is copied into each receiver or phone listener when that object is created, so
 * setListener must be called before onResume.
 */
package com.dalrador.androidnative.streaming.util;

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

public class DeviceConnectionManager {

    private TelephonyManager mTelephonyManager;
    /**
     * Kept after onPause, so a later cellular onResume re-arms this same listener with the
     * callbacks it captured when it was created.
     */
    private CustomPhoneStateListener mPhoneStateListener;
    private WifiManager mWifiManager;
    /**
     * Non-null only between an onResume that registered it and the next onPause, which unregisters
     * it and clears the field.
     */
    private WifiReceiver mWifiReceiver;
    private Context mContext;
    private StreamDeviceConnectionCallbacks mListener;

    public DeviceConnectionManager(Context context) {
        mContext = context;
    }

    public void setListener(StreamDeviceConnectionCallbacks listener) {
        mListener = listener;
    }

    public void onPause() {

        // The null check stops a repeated onPause, or one after a cellular-only resume, from
        // unregistering a receiver that is not registered, which Android rejects with an
        // exception.
        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }

        if (null != mPhoneStateListener
                && mTelephonyManager != null) {
            // LISTEN_NONE stops signal callbacks but keeps the listener object, which onResume
            // reuses.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }


    }

    public void onResume() {


        // The Wi-Fi service is fetched again on every resume, and its enabled state decides
        // between Wi-Fi and cellular monitoring until the next resume.
        mWifiManager = (WifiManager) mContext.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);


        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {

            // Reached only when onResume runs twice without an onPause in between, because onPause
            // clears the field. It registers the existing receiver for scan results alone and
            // starts no new scan.
            if (mWifiReceiver != null) {
                mContext.registerReceiver(mWifiReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            } else {
                mWifiReceiver = new WifiReceiver();
                mWifiReceiver.setListener(mListener);
                IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                mContext.registerReceiver(mWifiReceiver, intentFilter);
                // The scan request lets a scan-results broadcast arrive soon after registering,
                // rather than only when the system next scans.
                mWifiManager.startScan();
            }
        } else {

            // A listener from an earlier resume is re-armed and the method returns, so no new
            // listener is created and no newer callbacks object is picked up.
            if (null != mTelephonyManager
                    && null != mPhoneStateListener) {
                mTelephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                return;
            }

            mPhoneStateListener = new
                    CustomPhoneStateListener();
            mPhoneStateListener.setListener(mListener);

            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != mTelephonyManager) {
                mTelephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }


        }
    }

    /**
     * Rates the connected access point from scan results. It reads mWifiManager from the outer
     * class, so it depends on onResume having set that field.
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

            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

                List<ScanResult> scanResults = mWifiManager.getScanResults();

                for (ScanResult scanResult : scanResults) {
                    // Only the scan entry whose BSSID matches the current connection is rated. A
                    // scan with no matching entry reports nothing.
                    if (scanResult.BSSID.equals(mWifiManager.getConnectionInfo().getBSSID())) {
                        // The RSSI is bucketed into 10 levels, 0 to 9: levels 0-2 give an error,
                        // 3-4 a warning and 5-9 a good update, so level 4 gives the warning.
                        int level = WifiManager.calculateSignalLevel(scanResult.level, 10);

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

    /**
     * Turns cellular readings into one value that the thresholds at the end of
     * onSignalStrengthsChanged can rate.
     */
    private class CustomPhoneStateListener extends PhoneStateListener{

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


            // 99 starts as the unknown value. The GSM branch keeps it when the reading is unknown,
            // and 99 then falls in the good band below.
            int asu = 99;
            //get the Signal strength from the provider, each time there is an update
            if(signalStrength.isGsm()){
                // For GSM the reading becomes dBm as -113 + 2 * value. For example, 10 becomes
                // -93, which is at most -87 and so a warning, while 5 becomes -103, an error.
                asu = signalStrength.getGsmSignalStrength();
                if(asu != 99) // Unknown case
                    asu = -113 + 2*asu;
            }
            else{

                int evdoDbm = signalStrength.getEvdoSnr();
                int cdmaDbm = signalStrength.getCdmaDbm();
                int cdmaEcio =signalStrength.getCdmaEcio();
                int levelDbm; //values 0-4
                int levelEcio;
                int level = 0;

                // Without EVDO, the dBm and Ec/Io readings are each graded 0-4 and the weaker
                // grade wins. For example, -80 dBm grades 3 and an Ec/Io of -120 grades 2, so the
                // level is 2.
                if (evdoDbm == -1) {
                    // EVDO not used
                    if (cdmaDbm >= -75) levelDbm = 4;
                    else if (cdmaDbm >= -85) levelDbm = 3;
                    else if (cdmaDbm >= -95) levelDbm = 2;
                    else if (cdmaDbm >= -100) levelDbm = 1;
                    else levelDbm = 0;

                    // Ecio (0-4)
                    if (cdmaEcio >= -90) levelEcio = 4;
                    else if (cdmaEcio >= -110) levelEcio = 3;
                    else if (cdmaEcio >= -130) levelEcio = 2;
                    else if (cdmaEcio >= -150) levelEcio = 1;
                    else levelEcio = 0;

                    level = (levelDbm < levelEcio) ? levelDbm : levelEcio;
                }
                else{
                    // With EVDO, the SNR value alone is graded in pairs. Values outside 1-8 leave
                    // level at 0, which maps to -100 and so an error.
                    switch(evdoDbm){
                        case 7: case 8:
                            level = 4;
                            break;
                        case 5: case 6:
                            level = 3;
                            break;
                        case 3: case 4:
                            level = 2;
                            break;
                        case 1:case 2:
                            level = 1;
                            break;
                    }
                }

                //now map the level back to a strength value
                switch(level){
                    case 0:
                    case 1:
                        level = -100;
                        break;
                    case 2:
                        level = -87;
                        break;
                    // Levels 3 and 4 fall here and become 100, which counts as good.
                    default:
                        level = 100;
                }
                asu = level;
            }

            // These thresholds serve every branch: -100 or lower is an error, above -100 up to -87
            // a warning, anything higher good. The CDMA values -100, -87 and 100 each land in one
            // band.
            if (asu <= -100) {
                mListener.handlePoorConnectionError();
            } else if (asu <= -87) {
                mListener.handlePoorConnectionWarning();
            } else {
                mListener.handleGoodConnectionUpdate();
            }
        }
    };
}
