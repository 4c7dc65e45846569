/*
 * A read-only playlist record whose five fields travel through a Parcel, so a Playlist can be
 * passed in an Intent or a Bundle.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Playlist implements Parcelable {
    /**
     * Within this class only the Parcel constructor assigns these fields; there are no setters.
     */
    private int id;
    private String title;
    private String artwork_url;
    private int track_count;
    private int likes_count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public int getTrack_count() {
        return track_count;
    }

    public int getLikes_count() {
        return likes_count;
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
        dest.writeInt(this.track_count);
        dest.writeInt(this.likes_count);
    }

    /**
     * Must read in the order that writeToParcel writes. Since id, track_count and likes_count are
     * all ints, swapping two of the reads would give wrong numbers rather than an error.
     */
    protected Playlist(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.artwork_url = in.readString();
        this.track_count = in.readInt();
        this.likes_count = in.readInt();
    }

    /**
     * Parcel looks up this field by its name to rebuild a Playlist.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
