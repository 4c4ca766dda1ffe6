/*
 * Parcelable pair of a raw UTC string and its formatted version, mapped from utc and
 * utc_formatted.
 */
package com.dalrador.androidnative.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UtcDatetime implements Parcelable {

    public String utc;

    @SerializedName("utc_formatted")
    public String utcFormatted;

    public UtcDatetime() {

    }

    /**
     * Reads utc before utcFormatted, matching the write order below; Parcel strings allow null, so
     * either may come back null.
     */
    protected UtcDatetime(Parcel in) {
        utc = in.readString();
        utcFormatted = in.readString();
    }

    public static final Creator<UtcDatetime> CREATOR = new Creator<UtcDatetime>() {
        @Override
        public UtcDatetime createFromParcel(Parcel in) {
            return new UtcDatetime(in);
        }

        @Override
        public UtcDatetime[] newArray(int size) {
            return new UtcDatetime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor, or the two strings swap on the receiving
        // side.
        dest.writeString(utc);
        dest.writeString(utcFormatted);
    }
}
