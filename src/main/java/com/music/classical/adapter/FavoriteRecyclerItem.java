/*
 * Shows one Track as a favourites row in a DiverseRecyclerAdapter list with view type 1. It holds
 * the track and a Context, returns the track from getData, and builds a TracksViewHolder from
 * track_item, the same layout and holder that TracksRecyclerItem uses.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.Track;
import com.music.classical.viewholder.TracksViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class FavoriteRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Track, TracksViewHolder> {

    public static final int TYPE = 1;

    /**
     * Not checked for null at construction, so getData can return null.
     */
    private Track track;
    private Context context;

    public FavoriteRecyclerItem(Track track, Context context) {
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
    protected TracksViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new TracksViewHolder(inflater.inflate(R.layout.track_item, parent, false), context);
    }
}
