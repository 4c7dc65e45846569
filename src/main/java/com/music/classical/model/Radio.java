/*
 * A read-only radio station record with an id, title, artwork URL, stream URL and favorite value,
 * passed between components through a Parcel.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Radio implements Parcelable {
    /**
     * Within this class only the Parcel constructor assigns these fields; there are no setters.
     */
    private int id;
    private String title;
    private String artwork_url;
    private String stream_url;
    private String favorite;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getFavorite() {
        return favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.artwork_url);
        dest.writeString(this.stream_url);
        dest.writeString(this.favorite);
    }

    /**
     * Reads the int first, then the four strings in the order they were written. Since all four
     * are strings, a mixed-up order would silently swap values such as stream_url and favorite.
     */
    protected Radio(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.artwork_url = in.readString();
        this.stream_url = in.readString();
        this.favorite = in.readString();
    }

    /**
     * Parcel finds this field by its name to rebuild a Radio.
     */
    public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
