/*
 * Shows the audio files that TrackLocalManager reports as one list, and hands the whole list to
 * PlayerActivity when a row is tapped. The list field and the adapter rows are rebuilt together
 * and in the same order, so a row's adapter position is also its index in the list sent to the
 * player. A receiver, registered for the life of the activity, rebuilds both whenever a delete
 * broadcast arrives.
 */
package com.music.classical.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.classical.adapter.DownloadedRecyclerItem;
import com.music.classical.base.BaseActivity;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.util.Constants;
import com.music.classical.util.TrackLocalManager;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

/**
 * Lists the downloaded files of the music folder; a tapped row plays the list offline, and a
 * deleted file refreshes it.
 */
public class DownloadedActivity extends BaseActivity {

    private DiverseRecyclerAdapter adapter;
    /**
     * Replaced, not cleared, on every reload; the click listener reads the field at click time, so
     * it sends the latest list.
     */
    private ArrayList<TrackDownloaded> trackDownloadeds = new ArrayList<>();
    private DeleteFileReceiver deleteFileReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Downloaded");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // adapter is assigned only in createAdapter, so that must have run by now; otherwise a
        // null adapter is set and the reload below throws.
        recyclerView.setAdapter(adapter);
        getTracksDownloaded();

        deleteFileReceiver = new DeleteFileReceiver();
        // Registered here and unregistered in onDestroy, so the list also refreshes while another
        // screen is on top.
        registerReceiver(deleteFileReceiver, new IntentFilter(Constants.ACTION.DELETEFILE_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deleteFileReceiver);
    }

    private void getTracksDownloaded() {
        // The rows are cleared first, so after a reload the screen shows only what getPlayList
        // returns now, with no rows left over from before.
        adapter.removeAll();
        trackDownloadeds = new TrackLocalManager().getPlayList();
        for (TrackDownloaded trackDownloaded : trackDownloadeds) {
            adapter.addItem(new DownloadedRecyclerItem(trackDownloaded, this));
        }
    }

    @Override
    public void createAdapter() {
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                Intent intent = new Intent(DownloadedActivity.this, PlayerActivity.class);
                intent.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
                intent.putExtra("playTrackOpen", "new");
                intent.putExtra("playTrackMode", "trackDownloadeds");
                intent.putExtra("playTrackType", "offline");
                // The position indexes trackDownloadeds directly: tapping the third row sends
                // index 2 of that same list.
                intent.putExtra("currentSongIndex", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts like Back; the item is still passed to the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private class DeleteFileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the delete action rebuilds the full list; the intent's extras are
            // not read.
            getTracksDownloaded();
        }
    }

    @Override
    public void createPresenter() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public int initLayout() {
        return R.layout.activity_downloaded;
    }

    @Override
    public String initTag() {
        return "DownloadedActivity";
    }

    @Override
    public void getExtraData() {
    }
}
