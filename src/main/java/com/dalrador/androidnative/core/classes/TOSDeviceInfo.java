/*
 * Captures a snapshot of the device maker, brand and model, the OS version, the language, the
 * timezone and the active network when the object is constructed, storing each as a public string.
 * Fields with @SerializedName serialize under snake_case keys, while locale and timezone keep
 * their field names. Nothing is refreshed afterwards, so a new instance is needed to reflect later
 * changes such as switching networks. Both connection fields stay null when the connectivity
 * service or an active network is unavailable.
 */
package com.dalrador.androidnative.core.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the device information.
 */
@SuppressWarnings("unused")
public class TOSDeviceInfo {

    @SerializedName("device_manufacturer")
    public String deviceManufacturer;

    @SerializedName("device_brand")
    public String deviceBrand;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("os_version_sdk")
    public String osVersionSdk;

    @SerializedName("os_version_release")
    public String osVersionRelease;

    @SerializedName("connection_type")
    public String connectionType;

    @SerializedName("connection_subtype")
    public String connectionSubtype;

    public String locale;

    public String timezone;

    public TOSDeviceInfo(Context context) {
        deviceManufacturer = Build.MANUFACTURER;
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;

        // SDK_INT is stored as text so that every field is a string; for example, 28 becomes "28".
        osVersionSdk = String.valueOf(android.os.Build.VERSION.SDK_INT);
        osVersionRelease = Build.VERSION.RELEASE;

        // getLanguage gives only the language code without the country, for example "en" for an
        // en_US locale.
        locale = Locale.getDefault().getLanguage();
        timezone = TimeZone.getDefault().getID();

        // getSystemService can return null, so the null check below guards all the network fields.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns null when no network is connected, which leaves connectionType and
            // connectionSubtype null.
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Any type other than Wi-Fi, such as ethernet, is reported as "mobile".
                connectionType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
                // The subtype is mapped to its constant name; an explicit NETWORK_TYPE_UNKNOWN
                // gives "UNKNOWN", which differs from null.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        connectionSubtype = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        connectionSubtype = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        connectionSubtype = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        connectionSubtype = "EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        connectionSubtype = "EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        connectionSubtype = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        connectionSubtype = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        connectionSubtype = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        connectionSubtype = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        connectionSubtype = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        connectionSubtype = "EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        connectionSubtype = "EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        connectionSubtype = "HSPAP";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        connectionSubtype = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectionSubtype = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        connectionSubtype = "UNKNOWN";
                        break;
                    // Subtypes without a case, for example newer cellular types, leave
                    // connectionSubtype null.
                    default:
                        break;
                }
            }
        }
    }
}
