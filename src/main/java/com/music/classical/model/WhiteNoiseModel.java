package com.music.classical.model;

/**
 * One white-noise effect: name is its sound in res/raw, drawableImage its icon drawable, both
 * looked up by name at run time.
 */
public class WhiteNoiseModel {
    private String name;
    private String drawableImage;
    private boolean selected;

    public WhiteNoiseModel(String name, String drawableImage) {
        this.name = name;
        this.drawableImage = drawableImage;
    }

    public String getName() {
        return name;
    }

    public String getDrawableImage() {
        return drawableImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
