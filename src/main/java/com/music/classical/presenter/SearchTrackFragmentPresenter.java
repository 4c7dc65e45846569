/*
 * Declares a search request by client id and query, paged by limit and offset.
 */
package com.music.classical.presenter;

public interface SearchTrackFragmentPresenter {
    void search(String clientId, String query, int limit, int offset);
}
