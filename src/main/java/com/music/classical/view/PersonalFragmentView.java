/*
 * Callback pair with a no-argument method for recent tracks and one that receives an error
 * message.
 */
package com.music.classical.view;

public interface PersonalFragmentView {
    void getRecentTracks();

    void getError(String error);
}
