/*
 * A plain holder for a playlist's id, title, artwork URL, play count and time, with a getter and a
 * setter for each.
 */
package com.music.classical.model;

/**
 * A playlist of the user's, stored by MyPlaylistHelper.
 */
public class MyPlaylist {
    /**
     * Assigned only by the constructor or setId; nothing in this class generates it.
     */
    private int id;
    private String title;
    private String artwork_url;
    private int playback_count;
    private int time;

    /**
     * Leaves every field at 0 or null, for filling through the setters.
     */
    public MyPlaylist() {
    }

    /**
     * time is not among the arguments and stays 0 until setTime is called.
     */
    public MyPlaylist(int id, String title, String artwork_url, int playback_count) {
        this.id = id;
        this.title = title;
        this.artwork_url = artwork_url;
        this.playback_count = playback_count;
    }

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

    public String getArtwork_url() {
        return artwork_url;
    }

    public void setArtwork_url(String artwork_url) {
        this.artwork_url = artwork_url;
    }

    public int getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(int playback_count) {
        this.playback_count = playback_count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
