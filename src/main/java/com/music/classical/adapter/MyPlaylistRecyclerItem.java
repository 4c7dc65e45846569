/*
 * Turns one MyPlaylist into a row of a DiverseRecyclerAdapter list with view type 1. The adapter
 * gets the playlist through getData and a MyPlaylistViewHolder through createViewHolder, which
 * inflates my_playlist_item without attaching it and passes along the stored Context.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.MyPlaylist;
import com.music.classical.viewholder.MyPlaylistViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class MyPlaylistRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<MyPlaylist, MyPlaylistViewHolder> {

    public static final int TYPE = 1;

    private MyPlaylist playlist;
    /**
     * Passed to each MyPlaylistViewHolder this item creates; the item keeps this reference for as
     * long as it lives.
     */
    private Context context;

    public MyPlaylistRecyclerItem(MyPlaylist playlist, Context context) {
        this.playlist = playlist;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public MyPlaylist getData() {
        return playlist;
    }

    @NotNull
    @Override
    protected MyPlaylistViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new MyPlaylistViewHolder(inflater.inflate(R.layout.my_playlist_item, parent, false), context);
    }
}
