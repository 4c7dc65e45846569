package com.music.classical.widget.parallax;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.music.classical.model.RecyclerViewScrollEvent;

import org.simple.eventbus.EventBus;

/**
 * A tab page holding a list. Subclasses set mRecyclerView (and mPosition, the tab position) and
 * call setRecyclerViewOnScrollListener(); each scroll is then posted on the EventBus as a
 * RecyclerViewScrollEvent with the tag "recyclerViewScroll". setScrollOnLayoutManager scrolls
 * the list to a given vertical offset.
 */
public abstract class RecyclerViewFragment extends Fragment {

    protected RecyclerView mRecyclerView;
    protected int mPosition;

    protected void setRecyclerViewOnScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                EventBus.getDefault().post(new RecyclerViewScrollEvent(recyclerView, dx, dy, scrollY, mPosition),
                        "recyclerViewScroll");
            }
        });
    }

    protected abstract void setScrollOnLayoutManager(int scrollY);
}
