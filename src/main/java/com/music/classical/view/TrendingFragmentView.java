/*
 * Callback pair for a trending screen: one method receives a list of Track items, the other an
 * error message.
 */
package com.music.classical.view;

import com.music.classical.model.Track;

import java.util.ArrayList;

public interface TrendingFragmentView {
    void getTracks(ArrayList<Track> track);

    void getError (String error);
}
