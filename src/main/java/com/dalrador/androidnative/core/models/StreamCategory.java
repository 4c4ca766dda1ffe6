/*
 * Parcelable id-and-name category for passing between Android components, and convertible to
 * Stream.Category for use on the stream model.
 */
package com.dalrador.androidnative.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamCategory implements Parcelable {

    public int id;
    public String name;

    public StreamCategory() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, id then name; changing one order
     * without the other corrupts both values.
     */
    protected StreamCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<StreamCategory> CREATOR = new Creator<StreamCategory>() {
        @Override
        public StreamCategory createFromParcel(Parcel in) {
            return new StreamCategory(in);
        }

        @Override
        public StreamCategory[] newArray(int size) {
            return new StreamCategory[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Builds a separate Stream.Category carrying the same id and name.
     */
    public Stream.Category getStreamDotCategoryVersion() {
        Stream.Category result = new Stream.Category();
        result.name = this.name;
        result.id = this.id;
        return result;
    }

    @Override
    public String toString() {
        return "StreamCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
