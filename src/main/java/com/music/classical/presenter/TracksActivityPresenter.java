/*
 * Declares a paged request for the tracks of the playlist with the given id.
 */
package com.music.classical.presenter;

public interface TracksActivityPresenter {
    void tracksInPlaylist(int id, String clientId,int limit, int offset);
}
