/*
 * Wraps one Playlist as a view-type-1 row of a DiverseRecyclerAdapter list. getData hands the
 * playlist to the adapter, and createViewHolder inflates playlist_item into a PlaylistViewHolder,
 * which also receives the Context captured by the constructor.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.Playlist;
import com.music.classical.viewholder.PlaylistViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class PlaylistRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Playlist, PlaylistViewHolder> {

    public static final int TYPE = 1;

    private Playlist playlist;
    private Context context;

    public PlaylistRecyclerItem(Playlist playlist, Context context) {
        this.playlist = playlist;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public Playlist getData() {
        return playlist;
    }

    /**
     * Each call inflates a new view; attachToRoot false makes inflate return that item view rather
     * than parent, as a ViewHolder needs.
     */
    @NotNull
    @Override
    protected PlaylistViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new PlaylistViewHolder(inflater.inflate(R.layout.playlist_item, parent, false), context);
    }
}
