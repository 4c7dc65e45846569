/*
 * Callback pair for a tracks screen: one method receives a playlist's Track list, the other an
 * error message.
 */
package com.music.classical.view;

import com.music.classical.model.Track;

import java.util.ArrayList;

public interface TracksActivityView {
    void getError(String error);

    void tracksInPlaylist(ArrayList<Track> track);
}
