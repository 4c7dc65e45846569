/*
 * Describes one audio file on the device by its numbers, tags and file path. All seven fields are
 * written to a Parcel, so DownloadedActivity can put a list of them into the Intent that opens
 * PlayerActivity. The no-argument constructor plus the setters build an instance, and the Parcel
 * constructor rebuilds it on the receiving side.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file on the device, built by TrackLocalManager from the file and its tags.
 */
public class TrackDownloaded implements Parcelable {
    private int id;
    private int story_id;
    private String title;
    private String artist;
    private String album;
    private String link_file_audio;
    private String description;

    /**
     * Leaves both ids at 0 and every string null until the setters fill them.
     */
    public TrackDownloaded() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The file path.
     */
    public String getLink_file_audio() {
        return link_file_audio;
    }

    public void setLink_file_audio(String link_file_audio) {
        this.link_file_audio = link_file_audio;
    }

    public void setDescription(String description) {
        this.description = description;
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
        dest.writeInt(this.story_id);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.link_file_audio);
        dest.writeString(this.description);
    }

    /**
     * Reads two ints, then five strings, in exactly the order writeToParcel wrote them; a null
     * string comes back as null.
     */
    protected TrackDownloaded(Parcel in) {
        this.id = in.readInt();
        this.story_id = in.readInt();
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.link_file_audio = in.readString();
        this.description = in.readString();
    }

    /**
     * Parcel finds this field by its name when an Intent extra holding TrackDownloaded items is
     * read back.
     */
    public static final Parcelable.Creator<TrackDownloaded> CREATOR = new Parcelable.Creator<TrackDownloaded>() {
        @Override
        public TrackDownloaded createFromParcel(Parcel source) {
            return new TrackDownloaded(source);
        }

        @Override
        public TrackDownloaded[] newArray(int size) {
            return new TrackDownloaded[size];
        }
    };
}
