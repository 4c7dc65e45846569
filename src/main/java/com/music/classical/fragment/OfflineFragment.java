/*
 * Shows the tracks stored on the device in a two-column grid and opens PlayerActivity with the
 * whole list when a row is tapped. onCreate builds the adapter and its click handler, then
 * onCreateView binds views, registers with EventBus, loads the setting preferences and sets up the
 * list. Once READ_EXTERNAL_STORAGE is granted, or straight away when
 * Util.shouldAskForPermissions() is false, it fills the rows and shows the banner ad. The
 * trackPlaying event and swipe-to-refresh adjust the list later. onDestroyView undoes the EventBus
 * registration and destroys the banner made in onCreateView.
 */
package com.music.classical.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.adapter.OfflineRecyclerItem;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.service.PlayerService;
import com.music.classical.util.TrackLocalManager;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EqualSpacingItemDecoration;
import com.music.classical.widget.parallax.RecyclerViewFragment;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OfflineFragment extends RecyclerViewFragment implements SwipeRefreshLayout.OnRefreshListener {

    private AdRequest adRequest;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.adview)
    LinearLayout layoutAdview;
    @BindView(R.id.content)
    RelativeLayout contentLayout;
    private AdView avBanner;
    private String type;

    /**
     * Opened in onCreateView before displayAd runs, because displayAd reads the "banner" and
     * "active_ads" keys from it.
     */
    public SharedPreferences prefSetting;
    public SharedPreferences.Editor editorSetting;
    public String PREF_NAME_SETTING = "SettingPref";
    public int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private boolean isData = false;
    /**
     * onCreate reads the "type" key back through getArguments(), so an instance needs this
     * arguments Bundle; without one that call fails.
     */
    public static OfflineFragment newInstance(String type) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    DiverseRecyclerAdapter adapter;
    /**
     * getTracksDownloaded replaces this list. The click handler sends the current list to the
     * player, so it must stay in the same order as the adapter rows.
     */
    ArrayList<TrackDownloaded> trackDownloadeds = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The position can index trackDownloadeds directly because getTracksDownloaded
                // clears the adapter and adds exactly one OfflineRecyclerItem per track, in list
                // order.
                if (adapter.getItem(position) instanceof OfflineRecyclerItem) {
                    Intent playAlbumIntent = new Intent(getActivity(), PlayerActivity.class);
                    // The player gets the full list plus the tapped index, not a single track. For
                    // example, tapping the third tile sends every stored track with
                    // currentSongIndex 2.
                    playAlbumIntent.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
                    playAlbumIntent.putExtra("playTrackOpen", "new");
                    playAlbumIntent.putExtra("playTrackMode", "trackDownloadeds");
                    playAlbumIntent.putExtra("playTrackType", "offline");
                    playAlbumIntent.putExtra("currentSongIndex",position);
                    startActivity(playAlbumIntent);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so trackPlaying events reach the
        // fragment only while its views exist.
        EventBus.getDefault().register(this);
        prefSetting = getContext().getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // mRecyclerView must be set before initRecyclerView, which sets its margins, layout
        // manager and adapter.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
        swipeRefreshLayout.setOnRefreshListener(this);

        // When permission must be asked, the rows load only from the grant callback. A denial
        // leaves the list empty until a swipe refresh loads it.
        if (Util.shouldAskForPermissions()) {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            getTracksDownloaded();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {}

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request without showing a rationale, so the system
                            // dialog appears at once.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            getTracksDownloaded();
        }
        // Runs after prefSetting is assigned, because displayAd reads the ad settings from it.
        displayAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // avBanner is always created in displayAd during onCreateView, so it is non-null here even
        // when ads are off.
        avBanner.destroy();
    }

    private void initRecyclerView() {
        int margin;
        // Sets a 50dp bottom margin only while the shared PlayerService.mp exists and is playing.
        // A null player or a paused one gives a 0dp margin.
        if (PlayerService.mp != null) {
            if (PlayerService.mp.isPlaying()) {
                margin = 50;
                setupRecyclerView(Util.convertDPToPixels(getContext(), margin));
            } else {
                margin = 0;
                setupRecyclerView(Util.convertDPToPixels(getContext(), margin));
            }
        } else {
            margin = 0;
            setupRecyclerView(Util.convertDPToPixels(getContext(), margin));
        }
        // Two columns, with EqualSpacingItemDecoration spacing of 16 in grid mode between tiles.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        EqualSpacingItemDecoration decoration = new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
        setRecyclerViewOnScrollListener();
    }
    private void displayAd() {
        // The top margin of the content starts at 0dp and only becomes 50dp in onAdLoaded, so
        // content is not pushed down for an ad that never arrives.
        MarginLayoutParams params = (MarginLayoutParams) contentLayout.getLayoutParams();
        params.setMargins(0, Util.convertDPToPixels(getContext(), 0), 0, 0);
        contentLayout.setLayoutParams(params);
        avBanner = new AdView(getContext());
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id comes from the "banner" preference, and the literal is used only when
        // that key is missing.
        avBanner.setAdUnitId(
                prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        layoutAdview.setVisibility(View.GONE);
        // A missing "active_ads" key counts as "off". Only the exact value "on" shows and loads
        // the banner; any other value leaves the container GONE.
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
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
                @Override
                public void onAdLoaded() {
                    // After a successful load, the content moves down 50dp to make room for the
                    // banner above it.
                    MarginLayoutParams layoutParams = (MarginLayoutParams) contentLayout.getLayoutParams();
                    layoutParams.setMargins(0, Util.convertDPToPixels(getContext(), 50), 0, 0);
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
            // The banner is attached only when ads are on. Otherwise it is created but never added
            // to the layout.
            layoutAdview.addView(avBanner);
        }
    }
    /**
     * Replaces the field and the rows with the stored playlist, one item per track. An empty list
     * leaves the RecyclerView's visibility as it was.
     */
    private void getTracksDownloaded(){
        // getPlayList returns the list directly, so the load finishes before this method returns.
        TrackLocalManager trackLocalManager=new TrackLocalManager();
        trackDownloadeds=trackLocalManager.getPlayList();
        // Clearing before adding keeps the rows one-to-one with the new list, which the click
        // handler relies on when it maps position to track.
        adapter.removeAll();
        if(trackDownloadeds.size()>0){
            isData=true;
            for (TrackDownloaded trackDownloaded : trackDownloadeds) {
                adapter.addItem(new OfflineRecyclerItem(trackDownloaded,getContext()));
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces all four margins. Left, top and right become 0, and only the bottom takes the given
     * pixel value.
     */
    private void setupRecyclerView(int bottomMargin) {
        MarginLayoutParams params = (MarginLayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, bottomMargin);
        mRecyclerView.setLayoutParams(params);
    }
    /**
     * Sets the 50dp bottom margin whatever value the isPlaying flag carries.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean isPlaying) {
        setupRecyclerView(Util.convertDPToPixels(getContext(), 50));
    }
    @Override
    protected void setScrollOnLayoutManager(int scroll) {
    }
    @Override
    public void onRefresh() {
        // Rows are cleared first, so the reloaded folder replaces them.
        adapter.removeAll();
        getTracksDownloaded();
        // The spinner can stop right away because getTracksDownloaded reloads synchronously.
        swipeRefreshLayout.setRefreshing(false);
    }
}
