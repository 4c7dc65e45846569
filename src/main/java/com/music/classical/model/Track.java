/*
 * Holds one track record of eleven int and five string fields and moves it across Android
 * components through a Parcel. writeToParcel and the Parcel constructor must list all sixteen
 * fields in the same order, with matching int or string calls, because the Parcel stores only raw
 * values. A public no-argument constructor lets code build an empty Track and fill it through the
 * setters.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {
    private int id;
    private int track_id;
    private int track_sc_id;
    private int playlist_sc_id;
    private String title;
    private String waveform_url;
    private String artwork_url;
    private String genre;
    /**
     * Numeric fields are primitive ints, so an unset value reads as 0, not null, and a caller
     * cannot tell a missing duration from a zero one.
     */
    private int duration;
    private int likes_count;
    private int playback_count;
    private int favoritings_count;
    /**
     * today_rank and yesterday_rank are stored independently, and nothing here compares them or
     * derives a change in rank.
     */
    private int today_rank;
    private int yesterday_rank;
    private String uri;
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWaveform_url() {
        return waveform_url;
    }

    public void setWaveform_url(String waveform_url) {
        this.waveform_url = waveform_url;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public void setArtwork_url(String artwork_url) {
        this.artwork_url = artwork_url;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(int playback_count) {
        this.playback_count = playback_count;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTrack_sc_id() {
        return track_sc_id;
    }

    public void setTrack_sc_id(int track_sc_id) {
        this.track_sc_id = track_sc_id;
    }

    public int getPlaylist_sc_id() {
        return playlist_sc_id;
    }

    public void setPlaylist_sc_id(int playlist_sc_id) {
        this.playlist_sc_id = playlist_sc_id;
    }

    public int getFavoritings_count() {
        return favoritings_count;
    }

    public void setFavoritings_count(int favoritings_count) {
        this.favoritings_count = favoritings_count;
    }

    public int getToday_rank() {
        return today_rank;
    }

    public void setToday_rank(int today_rank) {
        this.today_rank = today_rank;
    }

    public int getYesterday_rank() {
        return yesterday_rank;
    }

    public void setYesterday_rank(int yesterday_rank) {
        this.yesterday_rank = yesterday_rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four ids first, then four strings, then counts and ranks, then uri and time.
        // Each int takes four bytes and each string is length-prefixed in the Parcel.
        dest.writeInt(this.id);
        dest.writeInt(this.track_id);
        dest.writeInt(this.track_sc_id);
        dest.writeInt(this.playlist_sc_id);
        dest.writeString(this.title);
        dest.writeString(this.waveform_url);
        dest.writeString(this.artwork_url);
        dest.writeString(this.genre);
        dest.writeInt(this.duration);
        dest.writeInt(this.likes_count);
        dest.writeInt(this.playback_count);
        dest.writeInt(this.favoritings_count);
        dest.writeInt(this.today_rank);
        dest.writeInt(this.yesterday_rank);
        dest.writeString(this.uri);
        dest.writeInt(this.time);
    }

    /**
     * Leaves every int at 0 and every string at null until the setters run.
     */
    public Track() {
    }

    /**
     * Must mirror writeToParcel call for call. Reading a string where an int was written, for
     * example readString at duration, would misalign every later field.
     */
    protected Track(Parcel in) {
        this.id = in.readInt();
        this.track_id = in.readInt();
        this.track_sc_id = in.readInt();
        this.playlist_sc_id = in.readInt();
        this.title = in.readString();
        this.waveform_url = in.readString();
        this.artwork_url = in.readString();
        this.genre = in.readString();
        this.duration = in.readInt();
        this.likes_count = in.readInt();
        this.playback_count = in.readInt();
        this.favoritings_count = in.readInt();
        this.today_rank = in.readInt();
        this.yesterday_rank = in.readInt();
        this.uri = in.readString();
        this.time = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR, and TrackCharts relies on it through
     * readParcelable to rebuild its nested Track.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
