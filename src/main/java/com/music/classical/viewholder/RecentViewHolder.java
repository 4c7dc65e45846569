/*
 * Shows one Track as a list row: after the constructor has attached the views to the annotated
 * fields, bindTo loads the artwork at a larger size through Picasso, hides the genre view and
 * writes the title and the playback count.
 */
package com.music.classical.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.classical.model.Track;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class RecentViewHolder extends DiverseRecyclerAdapter.ViewHolder<Track> {

    Context context;
    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.genre)
    TextView genre;
    @BindView(R.id.playback_count)
    TextView playback_count;


    public RecentViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    /**
     * String.replace swaps every occurrence of large in the URL, so a URL without it loads
     * unchanged; the loading drawable shows both while the image loads and if the load fails.
     */
    @Override
    protected void bindTo(Track item) {
        // Request the larger artwork size instead of the default one
        if (!TextUtils.isEmpty(item.getArtwork_url()))
            Picasso.with(context).load(item.getArtwork_url().replace("large", "t500x500")).fit().placeholder(R.drawable.loading).error(R.drawable.loading).into(artwork_url);
        else {
            // A recycled row drops the previous artwork for the layout's default image.
            Picasso.with(context).cancelRequest(artwork_url);
            artwork_url.setImageResource(R.drawable.loading);
        }

        title.setText(item.getTitle());
        // The genre view is hidden on every bind, so this row never shows it.
        genre.setVisibility(View.GONE);

        playback_count.setText("" + Util.withSuffix(item.getPlayback_count()));
    }

}
