/*
 * Shows one TrackDownloaded as a row in a DiverseRecyclerAdapter list with view type 1, like
 * DownloadedRecyclerItem but with the offline_item layout and an OfflineViewHolder. getData
 * returns the stored track, and createViewHolder hands the holder the Context given to the
 * constructor.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.TrackDownloaded;
import com.music.classical.viewholder.OfflineViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class OfflineRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<TrackDownloaded, OfflineViewHolder> {

    public static final int TYPE = 1;

    /**
     * Stored as passed, so a null here reaches callers of getData.
     */
    private TrackDownloaded trackDownloaded;
    private Context context;

    public OfflineRecyclerItem(TrackDownloaded trackDownloaded, Context context) {
        this.trackDownloaded = trackDownloaded;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public TrackDownloaded getData() {
        return trackDownloaded;
    }

    @NotNull
    @Override
    protected OfflineViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new OfflineViewHolder(inflater.inflate(R.layout.offline_item, parent, false), context);
    }
}
