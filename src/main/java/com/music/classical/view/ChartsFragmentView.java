/*
 * Callback pair for a charts screen: one method receives a list of TrackCharts, the other an error
 * message.
 */
package com.music.classical.view;

import com.music.classical.model.TrackCharts;

import java.util.ArrayList;

public interface ChartsFragmentView {
    void getCharts(ArrayList<TrackCharts> trackCharts);

    void getError(String error);
}
