/*
 * Shows one Feature in a list row of a DiverseRecyclerAdapter. The constructor keeps the Context
 * for Picasso and has ButterKnife fill the view fields from the row. After that, the adapter may
 * call bindTo any number of times as the row is reused. bindTo starts or cancels the artwork load,
 * then writes the name and the playback count as formatted by Util.withSuffix.
 */
package com.music.classical.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.classical.model.Feature;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class FeaturedViewHolder extends DiverseRecyclerAdapter.ViewHolder<Feature> {

    Context context;

    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.genre)
    TextView genre;
    @BindView(R.id.numberTrack)
    TextView numberTrack;

    public FeaturedViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context=context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bindTo(Feature feature) {

        // Without a thumbnail no load is started and the ImageView shows the default image.
        if (!TextUtils.isEmpty(feature.getThumbnail())) {
            Picasso.with(context)
                    .load(feature.getThumbnail())
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        } else {
            // A recycled row drops the previous artwork for the layout's default image.
            Picasso.with(context).cancelRequest(artwork_url);
            artwork_url.setImageResource(R.drawable.loading);
        }

        title.setText(feature.getName());

        // The count is held as text; Long.parseLong throws NumberFormatException for null, empty
        // or non-numeric text, ending the bind before the count is shown.
        numberTrack.setText(Util.withSuffix(Long.parseLong(feature.getPlayback_count())));


    }
}
