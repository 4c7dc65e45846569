/*
 * Shows the current play queue as a list and opens the player at a tapped row. The queue is either
 * chart entries or tracks, taken from the starting intent according to its mode. onCreate binds
 * views, reads the extras, sets up the banner and the ad counter, attaches the adapter, then fills
 * it with one row per queue entry. The adapter comes from createAdapter and must exist before
 * initRecyclerView attaches it. An EventBus subscription widens the list's bottom margin once a
 * track plays, and a loaded banner pushes the content down.
 */
package com.music.classical.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.classical.adapter.ChartsRecyclerItem;
import com.music.classical.adapter.TracksRecyclerItem;
import com.music.classical.base.BaseActivity;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerOnScrollListener;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tr.xip.errorview.ErrorView;

public class NextupActivity extends BaseActivity {

    @BindView(R.id.error_view) ErrorView errorView;
    @BindView(R.id.adview) LinearLayout layoutAdview;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.content) RelativeLayout contentLayout;

    private AdView avBanner;
    private AdRequest adRequest;
    private Context context;
    /**
     * Built in createAdapter; initRecyclerView, getCharts and getTracks all need it to be
     * non-null.
     */
    DiverseRecyclerAdapter adapter;
    private int limit = 20;
    /**
     * playTrackMode decides which one of tracks and charts is replaced from the intent; the other
     * stays an empty list.
     */
    private ArrayList<Track> tracks = new ArrayList<>();
    public ArrayList<TrackCharts> charts = new ArrayList<>();
    /**
     * Set only by the endless-scroll callback; while it is true, an empty list no longer hides the
     * views in getCharts and getTracks.
     */
    private boolean isLoadMore = false;

    private String TAG = NextupActivity.class.getSimpleName();
    /**
     * Number of openings of this screen per ad display; it is replaced by the stored setting when
     * ads are on.
     */
    private int choosePlaylistAdRate = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any of the steps below reads them.
        ButterKnife.bind(this);
        context = this;
        // Registration lets trackPlaying receive "trackPlaying" events while this screen is alive.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        playTrackOpen = intent.getStringExtra("playTrackOpen");
        currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
        playTrackMode = intent.getStringExtra("playTrackMode");
        playTrackType = intent.getStringExtra("playTrackType");
        // The mode picks which extra list replaces the empty default; any other mode leaves both
        // lists empty, and the final else below then hides the list and spinner.
        if(playTrackMode.equals("charts"))
            charts = intent.getParcelableArrayListExtra("charts");
        else if(playTrackMode.equals("tracks"))
            tracks = intent.getParcelableArrayListExtra("tracks");

        displayAd();
        choosePlaylistAdsRate();

        getSupportActionBar().setTitle("Next up");
        progressBar.setVisibility(View.VISIBLE);

        initRecyclerView();

        if(playTrackMode.equals("charts")){
            getCharts();
        }else if(playTrackMode.equals("tracks")){
            getTracks();
        }else{
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A counter kept in preferences counts openings of this screen. When it equals the configured
     * rate it goes back to 1 and showADS runs; otherwise it goes up by one. With rate 5 and a
     * stored 4, this opening stores 5; the next one sees 5 == 5, stores 1 and calls showADS.
     */
    private void choosePlaylistAdsRate(){
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            choosePlaylistAdRate = prefSetting.getInt("choose_playlist_ads_rate", 1);
            int prefChoosePlaylistAdRate = preferencesHelper.getChoosePlaylistAdRate();
            Log.d("choose_playlist_ad_rate", String.valueOf(prefChoosePlaylistAdRate));
            if (prefChoosePlaylistAdRate == choosePlaylistAdRate) {
                preferencesHelper.setChoosePlaylistAdRate(1);
                showADS();
            } else {
                preferencesHelper.setChoosePlaylistAdRate(prefChoosePlaylistAdRate + 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        avBanner.destroy();
    }

    private void displayAd(){
        // The content starts with no top margin, so it fills the space while the banner row is
        // hidden.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 0), 0, 0);
        contentLayout.setLayoutParams(marginLayoutParams);

        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));

        // Hidden by default; shown only when the "active_ads" setting is "on".
        layoutAdview.setVisibility(View.GONE);
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest
                    .Builder()
                    .build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Once an ad has loaded, the content is pushed down 50dp so the banner above
                    // it does not cover the list.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 50), 0, 0);
                    contentLayout.setLayoutParams(marginLayoutParams);
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdOpened() {
                }
            });
            layoutAdview.addView(avBanner);
        }
    }

    private void initRecyclerView() {
        // If the shared player is already playing, 50dp is kept free below the list; otherwise the
        // bottom margin is 0.
        if(PlayerService.mp != null && PlayerService.mp.isPlaying())
            setupRecyclerView(Util.convertDPToPixels(context, 50));
        else
            setupRecyclerView(0);

        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The endless-scroll callback only sets isLoadMore, which changes how getCharts and
        // getTracks treat an empty list.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                isLoadMore = true;
            }
        });

        // Rows are added one per queue entry in order, so the current song index is also the row
        // to scroll to.
        recyclerView.scrollToPosition(currentSongIndex);
    }

    /**
     * Adds one chart row per entry in list order, so an adapter position equals an index into
     * charts. With entries the list replaces the spinner; with none and no load-more pending, both
     * are hidden and the screen stays blank.
     */
    public void getCharts(){
        if(charts.size() > 0){
            for (TrackCharts trackLocal: charts) {
                final ChartsRecyclerItem recyclerItem = new ChartsRecyclerItem(trackLocal, context);
                adapter.addItem(recyclerItem);
            }
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            if(!isLoadMore) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like getCharts for tracks: one row per track in order, or both views hidden when the
     * list is empty and no load-more is pending.
     */
    public void getTracks(){
        if(tracks.size() > 0){
            for (Track trackLocal: tracks) {
                final TracksRecyclerItem recyclerItem = new TracksRecyclerItem(trackLocal, context);
                adapter.addItem(recyclerItem);
            }
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            if(!isLoadMore) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void getExtraData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_nextup;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void createPresenter() {

    }

    @Override
    public String initTag() {
        return TAG;
    }

    /**
     * Builds the adapter and its click handler; a tap sends the whole queue to PlayerActivity,
     * starting at the tapped row.
     */
    @Override
    public void createAdapter() {
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The row type decides which list is passed on. The position serves as
                // currentSongIndex because rows were added in list order, and "new" makes
                // PlayerActivity restart the player service.
                if (adapter.getItem(position) instanceof ChartsRecyclerItem) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("charts", charts);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", playTrackMode);
                    intent.putExtra("playTrackType", playTrackType);
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                }else if(adapter.getItem(position) instanceof TracksRecyclerItem){
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("tracks", tracks);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", playTrackMode);
                    intent.putExtra("playTrackType", playTrackType);
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the bottom margin varies; the left, top and right margins are always set to 0.
     */
    private void setupRecyclerView(int bottom){
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, bottom);
        recyclerView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Any "trackPlaying" event widens the bottom margin to 50dp, whatever its boolean value.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean value){
        setupRecyclerView(Util.convertDPToPixels(context, 50));
    }

    /**
     * The error view takes the place of both the list and the spinner; its retry action hides it
     * and the list again.
     */
    private void showErrorView(int title, String subtitle){
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    private void retry(){
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

}
