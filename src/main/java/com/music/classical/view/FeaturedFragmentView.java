/*
 * Callback pair for a featured screen: one method receives a list of Feature items, the other an
 * error message.
 */
package com.music.classical.view;

import com.music.classical.model.Feature;

import java.util.ArrayList;

public interface FeaturedFragmentView {
    void getTracks(ArrayList<Feature> feature);

    void getError(String error);
}
