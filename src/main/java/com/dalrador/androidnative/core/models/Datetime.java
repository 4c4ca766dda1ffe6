/*
 * Holds the created, start, end and last-online timestamps of a record, filled from JSON by Gson
 * and passed between Android components as a Parcelable. Gson accepts several alternate JSON keys
 * for start and end, so payload fields with different names land in the same two members. The
 * Parcel constructor reads the four values in exactly the order writeToParcel writes them, so both
 * must change together. The string getters return the start or end UTC text, and turn a missing
 * value or an empty string into null.
 */
package com.dalrador.androidnative.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Datetime implements Parcelable {
    public UtcDatetime created;
    @SerializedName(value = "start", alternate = {"start_date", "start_time", "effective_date_start"})
    public UtcDatetime start;
    @SerializedName(value = "end", alternate = {"end_date", "end_time", "effective_date_end"})
    public UtcDatetime end;
    @SerializedName("last_online")
    public UtcDatetime lastOnline;

    public Datetime() {}

    protected Datetime(Parcel in) {
        created = in.readParcelable(UtcDatetime.class.getClassLoader());
        start = in.readParcelable(UtcDatetime.class.getClassLoader());
        end = in.readParcelable(UtcDatetime.class.getClassLoader());
        lastOnline = in.readParcelable(UtcDatetime.class.getClassLoader());
    }

    public static final Creator<Datetime> CREATOR = new Creator<Datetime>() {
        @Override
        public Datetime createFromParcel(Parcel in) {
            return new Datetime(in);
        }

        @Override
        public Datetime[] newArray(int size) {
            return new Datetime[size];
        }
    };

    /**
     * Returns the same value as getFormattedUtcStartString, so callers need to test only for null,
     * not for null and empty.
     */
    public String getStartDatetime() {
        if (start != null && start.utcFormatted != null && !start.utcFormatted.isEmpty()) {
            return start.utcFormatted;
        } else {
            return null;
        }
    }

    public String getFormattedUtcStartString() {
        if (start != null && start.utcFormatted != null && !start.utcFormatted.isEmpty()) {
            return start.utcFormatted;
        } else {
            return null;
        }
    }

    public String getFormattedUtcEndString() {
        if (end != null && end.utcFormatted != null && !end.utcFormatted.isEmpty()) {
            return end.utcFormatted;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(created, flags);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeParcelable(lastOnline, flags);
    }
}
