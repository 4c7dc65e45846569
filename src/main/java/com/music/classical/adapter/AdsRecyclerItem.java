/*
 * Supplies an advertisement row for a DiverseRecyclerAdapter list: it reports view type 3 and
 * inflates ads_item into an AdsViewHolder that receives the stored Context. It carries no data of
 * its own, since getData is not overridden.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.music.classical.viewholder.AdsViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class AdsRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<String, AdsViewHolder> {

    public static final int TYPE = 3;

    /**
     * Kept only to hand to each AdsViewHolder this item creates.
     */
    private Context context;


    public AdsRecyclerItem(Context context) {
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @NotNull
    @Override
    protected AdsViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new AdsViewHolder(inflater.inflate(R.layout.ads_item, parent, false), context);
    }
}
