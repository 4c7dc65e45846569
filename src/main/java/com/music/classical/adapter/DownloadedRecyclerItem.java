/*
 * Presents one downloaded track, a TrackDownloaded, as a row in a DiverseRecyclerAdapter list with
 * view type 1. getData exposes the track, and createViewHolder inflates track_downloaded_item into
 * a DownloadedViewHolder, passing the Context given at construction.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.TrackDownloaded;
import com.music.classical.viewholder.DownloadedViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class DownloadedRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<TrackDownloaded, DownloadedViewHolder> {

    public static final int TYPE = 1;

    /**
     * Returned unchanged by getData; the constructor does not check it, so it may be null, as the
     * Nullable annotation there allows.
     */
    private TrackDownloaded trackDownloaded;
    private Context context;

    public DownloadedRecyclerItem(TrackDownloaded trackDownloaded, Context context) {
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
    protected DownloadedViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // Passing false leaves attaching the inflated view to the RecyclerView, while parent still
        // supplies its layout parameters.
        return new DownloadedViewHolder(inflater.inflate(R.layout.track_downloaded_item, parent, false), context);
    }
}
