/*
 * Shows one Radio as a list row: the constructor attaches the row's views to the annotated fields,
 * and bindTo loads the artwork through Picasso or, without a URL, restores the default image, then
 * sets the title and favorite text.
 */
package com.music.classical.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.classical.model.Radio;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class RadioViewHolder extends DiverseRecyclerAdapter.ViewHolder<Radio> {

    Context context;
    Activity mActivity;
    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.favorite_count)
    TextView favorite_count;


    public RadioViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The context passed in must be an Activity, or this cast throws ClassCastException while
        // the row is being created.
        mActivity = (Activity) context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bindTo(Radio item) {

        if (!TextUtils.isEmpty(item.getArtwork_url()))
            Picasso.with(context).load(item.getArtwork_url()).fit().placeholder(R.drawable.loading).error(R.drawable.loading).into(artwork_url);
        else {
            // A recycled row drops the previous artwork for the layout's default image.
            Picasso.with(context).cancelRequest(artwork_url);
            // Cancelling first matters because a load started for an earlier item could otherwise
            // finish later and replace this default image.
            artwork_url.setImageResource(R.drawable.loading);
        }
        title.setText(item.getTitle());
        favorite_count.setText(item.getFavorite());
    }

}
