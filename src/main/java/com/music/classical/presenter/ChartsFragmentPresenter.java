/*
 * Declares the charts request by type and genre, paged by limit, offset and client id.
 */
package com.music.classical.presenter;

public interface ChartsFragmentPresenter {
    void getCharts(String type, String genre, int limit, int offset, String clientId);
}
