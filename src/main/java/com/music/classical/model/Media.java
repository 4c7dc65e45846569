package com.music.classical.model;

import java.util.ArrayList;

/**
 * The stream variants of a track, as listed in Wrapper's media.
 */
public class Media {
    private ArrayList<Transcoding> transcodings;

    public ArrayList<Transcoding> getTranscodings() {
        return transcodings;
    }
}
