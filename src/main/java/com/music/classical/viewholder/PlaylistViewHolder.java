/*
 * Shows one Playlist as a list row: the constructor attaches the row's views to the annotated
 * fields, then bindTo, called for each item the row shows, loads artwork through Picasso and
 * writes title, track count and like count, overwriting what a reused row held before.
 */
package com.music.classical.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.classical.model.Playlist;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class PlaylistViewHolder extends DiverseRecyclerAdapter.ViewHolder<Playlist> {

    Context context;
    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.genre)
    TextView genre;
    @BindView(R.id.numberTrack)
    TextView numberTrack;
    @BindView(R.id.likeCount)
    TextView likeCount;


    public PlaylistViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bindTo(Playlist item) {
        // TextUtils.isEmpty is true for a null URL and for an empty one, so both take the
        // default-image branch; fit() waits until the view has been measured and scales the image
        // to its bounds.
        if (!TextUtils.isEmpty(item.getArtwork_url()))
            Picasso.with(context).load(item.getArtwork_url()).fit().placeholder(R.drawable.loading).error(R.drawable.loading).into(artwork_url);
        else {
            // A recycled row drops the previous artwork for the layout's default image.
            Picasso.with(context).cancelRequest(artwork_url);
            artwork_url.setImageResource(R.drawable.loading);
        }

        title.setText(item.getTitle());
        // A count of 12 is shown as 12 tracks.
        numberTrack.setText(item.getTrack_count() + " tracks");
        likeCount.setText("" + Util.withSuffix(item.getLikes_count()));

    }

}
