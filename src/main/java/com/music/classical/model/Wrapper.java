package com.music.classical.model;

/**
 * One entry of the /tracks stream lookup; only its media is read.
 */
public class Wrapper {
    private Media media;

    public Media getMedia() {
        return media;
    }
}
