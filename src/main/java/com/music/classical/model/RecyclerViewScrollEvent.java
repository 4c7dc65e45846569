/*
 * Carries the values of one scroll callback as a plain mutable object: the list view, its dx and
 * dy deltas, a scroll-Y value and a position. No value is computed here, and each field holds
 * whatever the constructor or a setter was given.
 */
package com.music.classical.model;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollEvent {
    /**
     * Keeps a strong reference to the view, so the view stays reachable for as long as this event
     * object is.
     */
    private RecyclerView recyclerView;
    private int dx;
    private int dy;
    private int mScrollY;
    private int mPosition;

    public RecyclerViewScrollEvent(RecyclerView recyclerView, int dx, int dy, int mScrollY, int mPosition) {
        this.recyclerView = recyclerView;
        this.dx = dx;
        this.dy = dy;
        this.mScrollY = mScrollY;
        this.mPosition = mPosition;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getmScrollY() {
        return mScrollY;
    }

    public void setmScrollY(int mScrollY) {
        this.mScrollY = mScrollY;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
