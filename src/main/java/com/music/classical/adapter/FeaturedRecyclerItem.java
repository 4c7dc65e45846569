/*
 * Turns one Feature into a row of a DiverseRecyclerAdapter list with view type 1. getData returns
 * the Feature, and createViewHolder inflates featured_item into a FeaturedViewHolder, giving it
 * the Context supplied when the item was made.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.Feature;
import com.music.classical.viewholder.FeaturedViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class FeaturedRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Feature, FeaturedViewHolder> {

    public static final int TYPE = 1;

    /**
     * The Feature that getData hands back; it is stored exactly as given, null included.
     */
    private Feature playlist;
    private Context context;

    public FeaturedRecyclerItem(Feature playlist, Context context) {
        this.playlist = playlist;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public Feature getData() {
        return playlist;
    }

    @NotNull
    @Override
    protected FeaturedViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new FeaturedViewHolder(inflater.inflate(R.layout.featured_item, parent, false), context);
    }
}
