package com.music.classical.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The same paging as EndlessRecyclerViewScrollListener: onLoadMore(page, totalItemsCount, view),
 * the first call asking for page 2.
 */
public abstract class EndlessScrollListener extends EndlessRecyclerViewScrollListener {

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }
}
