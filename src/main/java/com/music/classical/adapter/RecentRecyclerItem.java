/*
 * Turns one Track into a row of a DiverseRecyclerAdapter list with view type 1. It inflates
 * recent_item into a RecentViewHolder rather than the track_item layout that TracksRecyclerItem
 * uses. getData returns the track, and the holder also receives the stored Context.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.Track;
import com.music.classical.viewholder.RecentViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class RecentRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Track, RecentViewHolder> {

    public static final int TYPE = 1;

    /**
     * Not null-checked, so getData can return null.
     */
    private Track track;
    private Context context;

    public RecentRecyclerItem(Track track, Context context) {
        this.track = track;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public Track getData() {
        return track;
    }

    @NotNull
    @Override
    protected RecentViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new RecentViewHolder(inflater.inflate(R.layout.recent_item, parent, false), context);
    }
}
