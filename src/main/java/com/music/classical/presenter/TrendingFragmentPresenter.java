/*
 * Declares a paged trending request with type, timestamp, hash, limit and page.
 */
package com.music.classical.presenter;

public interface TrendingFragmentPresenter {
    void getTracks(String type, String timeStamp, String hash, int limit, int page);
}
