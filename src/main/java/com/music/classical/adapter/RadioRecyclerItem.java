/*
 * Presents one Radio as a row of a DiverseRecyclerAdapter list. Its view type is 2, which sets its
 * RadioViewHolder rows, inflated from radio_item, apart from the type-1 items in this package;
 * getData returns the Radio, and the holder gets the stored Context.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.music.classical.model.Radio;
import com.music.classical.viewholder.RadioViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class RadioRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<Radio, RadioViewHolder> {

    public static final int TYPE = 2;

    /**
     * Stored as given, null included, and returned by getData.
     */
    private Radio radio;
    private Context context;

    public RadioRecyclerItem(Radio radio, Context context) {
        this.radio = radio;
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Nullable
    @Override
    public Radio getData() {
        return radio;
    }

    @NotNull
    @Override
    protected RadioViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new RadioViewHolder(inflater.inflate(R.layout.radio_item, parent, false), context);
    }
}
