/*
 * Holds one protocol string and carries it through a Parcel.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The format of a Transcoding, for example protocol "progressive".
 */
public class Format implements Parcelable {
    private String protocol;

    public String getProtocol() {
        return protocol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so an unset protocol survives
        // the round trip.
        dest.writeString(this.protocol);
    }

    protected Format(Parcel in) {
        this.protocol = in.readString();
    }

    /**
     * Parcel needs this field under this name to rebuild a Format.
     */
    public static final Parcelable.Creator<Format> CREATOR = new Parcelable.Creator<Format>() {
        @Override
        public Format createFromParcel(Parcel source) {
            return new Format(source);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };
}
