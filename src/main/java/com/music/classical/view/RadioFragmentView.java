/*
 * Callback pair for a radio screen: one method receives a list of Radio items, the other an error
 * message.
 */
package com.music.classical.view;

import com.music.classical.model.Radio;

import java.util.ArrayList;

public interface RadioFragmentView {
    void getTracks(ArrayList<Radio> radio);

    void getError(String error);
}
