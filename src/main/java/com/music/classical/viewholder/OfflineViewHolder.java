/*
 * Shows one downloaded track in a list row. The constructor keeps the Context, casts it to an
 * Activity and lets ButterKnife fill the fields. bindTo then writes the title, the artist or a
 * fixed fallback label, and picks a bundled drawable for the artwork from the track's id.
 */
package com.music.classical.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.classical.model.TrackDownloaded;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class OfflineViewHolder extends DiverseRecyclerAdapter.ViewHolder<TrackDownloaded> {

    Context context;
    Activity mActivity;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.artist)
    TextView artist;
    @BindView(R.id.artwork_url)
    ImageView artwork_url;

    public OfflineViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context=context;
        // Requires an Activity as the Context; any other Context throws ClassCastException when
        // the holder is built.
        mActivity=(Activity)context;

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bindTo(final TrackDownloaded track) {

        Log.e("Fuckx",track.getLink_file_audio());
        // A null title shows as empty text in the TextView.
        title.setText(track.getTitle());

        // TextUtils.isEmpty treats null and "" alike, so both get the fixed label; a label is
        // written on every bind so a reused row never keeps an earlier artist.
        if (!TextUtils.isEmpty(track.getArtist()))  {
            artist.setText(track.getArtist());
        }else{
            artist.setText("Study Music");
        }

        // Ids 0 to 5 map in order to image_white_noise_1 to image_white_noise_6. Any other id
        // starts no load and shows the layout's default image, set here for a recycled row.
        Picasso.with(context).cancelRequest(artwork_url);
        artwork_url.setImageResource(R.drawable.loading);
        // Each id is tested by its own if; since the ids differ, at most one matches, and a failed
        // decode shows the loading drawable set just above.
        if(track.getId()==0){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_1)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

        if(track.getId()==1){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_2)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

        if(track.getId()==2){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_3)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

        if(track.getId()==3){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_4)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

        if(track.getId()==4){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_5)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

        if(track.getId()==5){
            Picasso.with(context)
                    .load(R.drawable.image_white_noise_6)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        }

    }


}
