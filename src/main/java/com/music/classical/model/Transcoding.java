/*
 * Pairs a URL string with a Format object and parcels both, the string first and the nested Format
 * after it.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcoding implements Parcelable {
    private String url;
    private Format format;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // Format is written as its own Parcelable, so its class must provide a CREATOR for the
        // read below to succeed.
        dest.writeParcelable(this.format, flags);
    }

    protected Transcoding(Parcel in) {
        this.url = in.readString();
        // Reads the URL before the Format to match the write order. Format's class loader lets
        // readParcelable find that class.
        this.format = in.readParcelable(Format.class.getClassLoader());
    }

    public static final Parcelable.Creator<Transcoding> CREATOR = new Parcelable.Creator<Transcoding>() {
        @Override
        public Transcoding createFromParcel(Parcel source) {
            return new Transcoding(source);
        }

        @Override
        public Transcoding[] newArray(int size) {
            return new Transcoding[size];
        }
    };
}
