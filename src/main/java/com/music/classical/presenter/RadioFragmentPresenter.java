/*
 * Declares a paged radio request taking type, timestamp, hash, limit and page.
 */
package com.music.classical.presenter;

public interface RadioFragmentPresenter {
    void getTracks(String type, String timeStamp, String hash, int limit, int page);
}
