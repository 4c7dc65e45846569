/*
 * Declares a request for recent tracks, paged by limit and offset.
 */
package com.music.classical.presenter;

public interface PersonalFragmentPresenter {
    void getRecentTracks(int limit, int offset);
}
