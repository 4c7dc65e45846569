/*
 * Wraps one TrackCharts entry as a row of a DiverseRecyclerAdapter list. The adapter reads the
 * row's view type from getType, gets the entry through getData, and asks createViewHolder for a
 * ChartViewHolder built from chart_item plus the stored Context.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.TrackCharts;
import com.music.classical.viewholder.ChartViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class ChartsRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<TrackCharts, ChartViewHolder> {

    /**
     * Most item classes in this package share the value 1; only the ads and radio items use 3 and
     * 2.
     */
    public static final int TYPE = 1;

    private TrackCharts charts;
    private Context context;

    public ChartsRecyclerItem(TrackCharts charts, Context context) {
        this.charts = charts;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public TrackCharts getData() {
        return charts;
    }

    @NotNull
    @Override
    protected ChartViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new ChartViewHolder(inflater.inflate(R.layout.chart_item, parent, false), context);
    }
}
