/*
 * Holds one record of fourteen string fields and lets Android pass it between components through a
 * Parcel. writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must change together.
 * Flags and counts stay as text, and nothing here parses or checks them.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor takes a Parcel, so other code gets instances through CREATOR or by
 * reflection.
 */
public class Feature implements Parcelable {
    private String id;
    private String name;
    private String thumbnail;
    /**
     * Flag-like values such as is_featured, is_best_playlist and is_new are kept as strings, so
     * callers compare text rather than booleans.
     */
    private String is_featured;
    private String order;
    private String to_sc_playlist_url;
    private String from_sc_playlist_url;
    private String sc_playlist_id;
    private String is_best_playlist;
    private String is_new;
    /**
     * Counts are strings too, so a caller that wants numbers must parse them and handle null or
     * non-numeric text itself.
     */
    private String favoritings_count;
    private String playback_count;
    private String created;
    private String modified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTo_sc_playlist_url() {
        return to_sc_playlist_url;
    }

    public void setTo_sc_playlist_url(String to_sc_playlist_url) {
        this.to_sc_playlist_url = to_sc_playlist_url;
    }

    public String getFrom_sc_playlist_url() {
        return from_sc_playlist_url;
    }

    public void setFrom_sc_playlist_url(String from_sc_playlist_url) {
        this.from_sc_playlist_url = from_sc_playlist_url;
    }

    public String getSc_playlist_id() {
        return sc_playlist_id;
    }

    public void setSc_playlist_id(String sc_playlist_id) {
        this.sc_playlist_id = sc_playlist_id;
    }

    public String getIs_best_playlist() {
        return is_best_playlist;
    }

    public void setIs_best_playlist(String is_best_playlist) {
        this.is_best_playlist = is_best_playlist;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getFavoritings_count() {
        return favoritings_count;
    }

    public void setFavoritings_count(String favoritings_count) {
        this.favoritings_count = favoritings_count;
    }

    public String getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(String playback_count) {
        this.playback_count = playback_count;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this mask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString gives it back as null, so unset fields survive the
     * round trip. The sequence from id through modified is the whole layout of the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail);
        dest.writeString(this.is_featured);
        dest.writeString(this.order);
        dest.writeString(this.to_sc_playlist_url);
        dest.writeString(this.from_sc_playlist_url);
        dest.writeString(this.sc_playlist_id);
        dest.writeString(this.is_best_playlist);
        dest.writeString(this.is_new);
        dest.writeString(this.favoritings_count);
        dest.writeString(this.playback_count);
        dest.writeString(this.created);
        dest.writeString(this.modified);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A Parcel carries no field names, so swapping
     * two lines would silently put, for example, the name into id.
     */
    protected Feature(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumbnail = in.readString();
        this.is_featured = in.readString();
        this.order = in.readString();
        this.to_sc_playlist_url = in.readString();
        this.from_sc_playlist_url = in.readString();
        this.sc_playlist_id = in.readString();
        this.is_best_playlist = in.readString();
        this.is_new = in.readString();
        this.favoritings_count = in.readString();
        this.playback_count = in.readString();
        this.created = in.readString();
        this.modified = in.readString();
    }

    /**
     * Android finds this static field by its exact name CREATOR when unparcelling, so renaming it
     * breaks reading a Feature from any Intent or Bundle.
     */
    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
