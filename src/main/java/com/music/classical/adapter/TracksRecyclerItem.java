/*
 * Shows one Track as a view-type-1 row of a DiverseRecyclerAdapter list. getData exposes the
 * track, and createViewHolder inflates track_item into a TracksViewHolder with the stored Context;
 * FavoriteRecyclerItem builds the same holder from the same layout.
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

public class TracksRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Track, TracksViewHolder> {

    public static final int TYPE = 1;

    private Track track;
    private Context context;

    /**
     * Both arguments are stored as given; neither is copied or checked for null.
     */
    public TracksRecyclerItem(Track track, Context context) {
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
