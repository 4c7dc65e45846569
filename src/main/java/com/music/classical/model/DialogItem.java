/*
 * Pairs a label with an int icon and renders as the label alone.
 */
package com.music.classical.model;

public class DialogItem {
    public final String text;
    public final int icon;

    public DialogItem(String text, Integer icon) {
        this.text = text;
        // A null icon throws a NullPointerException here when it is unboxed.
        this.icon = icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
