/*
 * Declares a paged track request taking type, timestamp, hash, limit and page.
 */
package com.music.classical.presenter;

public interface FeaturedFragmentPresenter {
    void getTracks(String type, String timeStamp, String hash, int limit, int page);
}
