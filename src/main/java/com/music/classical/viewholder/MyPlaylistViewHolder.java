/*
 * Shows one MyPlaylist in a list row and lets the user delete it. bindTo fills the artwork, title
 * and count views and hooks the setting button to a bottom sheet. Picking delete there removes the
 * playlist through two SQLite helpers and then sends a broadcast. The holder also registers itself
 * on the default EventBus while its row is attached to a window.
 */
package com.music.classical.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.music.classical.helper.sqlite.MyPlaylistHelper;
import com.music.classical.helper.sqlite.MyTrackPlaylistHelper;
import com.music.classical.model.MyPlaylist;
import com.music.classical.util.Constants;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.simple.eventbus.EventBus;

public class MyPlaylistViewHolder extends DiverseRecyclerAdapter.ViewHolder<MyPlaylist> {

    /**
     * Elapsed-realtime milliseconds of the last accepted sheet tap; it starts at 0 and is shared
     * by every sheet this holder opens.
     */
    private long mLastClickTime = 0;
    Context context;
    private MyPlaylistHelper db;

    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.setting)
    ImageButton setting;
    @BindView(R.id.numberTrack)
    TextView numberTrack;

    public MyPlaylistViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context = context;
        ButterKnife.bind(this, itemView);

        db = new MyPlaylistHelper(context);

        EventBus.getDefault().register(this);
        // The holder has no lifecycle of its own: it leaves the bus when its row leaves the
        // window, e.g. when the screen is closed or recreated, and joins again if the row returns.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(MyPlaylistViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(MyPlaylistViewHolder.this);
            }
        });
    }

    @Override
    protected void bindTo(final MyPlaylist item) {

        if (!TextUtils.isEmpty(item.getArtwork_url())) {
            Picasso.with(context)
                    .load(item.getArtwork_url().replace("large", "t500x500"))
                    .fit()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)          // optional
                    .into(artwork_url);
        } else {
            // A recycled row drops the previous artwork for the layout's default image.
            Picasso.with(context).cancelRequest(artwork_url);
            artwork_url.setImageResource(R.drawable.loading);
        }

        title.setText(item.getTitle());

        numberTrack.setText(Util.withSuffix(item.getPlayback_count()));


        // The listener is set again on each bind, so a recycled row acts on the playlist it shows
        // now and not on the one it showed before.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAction(item);

            }
        });
    }

    private void showAction(final MyPlaylist item) {

        // The holder's Context must be an Activity; any other Context throws ClassCastException
        // when the setting button is tapped.
        new BottomSheet.Builder((Activity) context).title(item.getTitle()).sheet(R.menu.menu_my_playlist).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                switch (which) {
                    // Only the delete entry is handled; any other entry of the menu does nothing
                    // here.
                    case R.id.delete:
                        deletePlaylist(item);
                        break;
                }
            }
        }).show();
    }

    private void deletePlaylist(MyPlaylist playlist) {
        // The playlist row is deleted first, then MyTrackPlaylistHelper deletes by the same id,
        // and the broadcast is sent only after both calls return.
        db.delete(playlist.getId());
        new MyTrackPlaylistHelper(context).deletePlaylist(playlist.getId());

        sendBroadCastDeletePlaylist();
    }

    private void sendBroadCastDeletePlaylist() {
        // The intent carries only the action, so receivers learn that a playlist was deleted but
        // not which one.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION.DELETE_PLAYLIST_ACTION);
        context.sendBroadcast(intent);
    }


}
