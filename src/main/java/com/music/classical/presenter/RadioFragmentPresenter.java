package com.music.classical.presenter;

/**
 * Loads one page of radio items, delivered later through the view.
 */
public interface RadioFragmentPresenter {
    void getTracks(String type, String genre, String sort, int limit, int offset);
}
