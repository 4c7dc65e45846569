/*
 * Provides a row with no data for a DiverseRecyclerAdapter list: getType reports 1, and
 * createViewHolder inflates personal_item into a PersonalViewHolder with the stored Context.
 * getData is not overridden, so nothing set here fills the String data slot.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.music.classical.viewholder.PersonalViewHolder;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.jetbrains.annotations.NotNull;

public class PersonalRecyclerItem extends DiverseRecyclerAdapter.RecyclerItem<String, PersonalViewHolder> {

    public static final int TYPE = 1;

    /**
     * Used only to construct the view holder.
     */
    private Context context;

    public PersonalRecyclerItem(Context context) {
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @NotNull
    @Override
    protected PersonalViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new PersonalViewHolder(inflater.inflate(R.layout.personal_item, parent, false), context);
    }
}
