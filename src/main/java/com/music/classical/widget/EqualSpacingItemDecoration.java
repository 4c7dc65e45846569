/*
 * Gives RecyclerView items the same spacing around and between them without doubling any gap. Each
 * item takes the spacing on its leading sides, and takes it on its trailing side only when nothing
 * follows it there.
 */
package com.music.classical.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing in pixels around and between items. displayMode HORIZONTAL lays a horizontal
 * row, GRID a grid (its span count taken from the GridLayoutManager).
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only HORIZONTAL and GRID change the offsets; any other mode, or GRID without a
     * GridLayoutManager, leaves outRect untouched.
     */
    public static final int HORIZONTAL = 0;
    public static final int GRID = 2;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // A view with no adapter position, such as one being removed, keeps outRect unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (displayMode == HORIZONTAL) {
            outRect.left = spacing;
            // Between two items the next item's left spacing makes the gap, so only the last item
            // adds the right edge.
            outRect.right = position == itemCount - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else if (displayMode == GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int cols = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Row count rounded up: 7 items in 3 columns give 3 rows, and position 6 (column 0,
            // row 2) is in the last row, so it gets the bottom spacing.
            int rows = (itemCount + cols - 1) / cols;
            outRect.left = spacing;
            outRect.right = position % cols == cols - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = position / cols == rows - 1 ? spacing : 0;
        }
    }
}
