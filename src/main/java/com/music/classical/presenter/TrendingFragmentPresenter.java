package com.music.classical.presenter;

/**
 * Loads one page of trending tracks, delivered later through the view.
 */
public interface TrendingFragmentPresenter {
    void getTracks(String type, String genre, String sort, int limit, int offset);
}
