/*
 * Builds the personal section of a screen as one row of a DiverseRecyclerAdapter. The constructor
 * binds the views and registers on the default EventBus. It then fills an inner horizontal list
 * with up to 50 recent tracks from RecentHelper and shows or hides the downloads entry from a
 * preference. Tapping a recent track starts PlayerActivity with the whole loaded list; the menu
 * entries open the downloads, playlist or favorites screens. A "logRecentTrack" event clears and
 * reloads the recent list, and bindTo only hides the ad area.
 */
package com.music.classical.viewholder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.activity.PlaylistActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.adapter.RecentRecyclerItem;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.RecentHelper;
import com.music.classical.model.Track;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EqualSpacingItemDecoration;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PersonalViewHolder extends DiverseRecyclerAdapter.ViewHolder<String> {

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.menuTrack) LinearLayout menuTrack;
    @BindView(R.id.menuPlaylist) LinearLayout menuPlaylist;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.noData) TextView noData;
    @BindView(R.id.layoutAdview)  LinearLayout layoutAdview;

    private AdView avBanner;
    private AdRequest adRequest;
    private boolean isLoadMore = false;

    /**
     * Page size for the recent list; each load asks RecentHelper for this many rows starting at
     * offset 0.
     */
    private int limit=50;

    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private static final String PREF_NAME_SETTING = "SettingPref";
    private Context context;
    Activity mActivity;
    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;

    /**
     * Last non-empty list from getRecent; the click listener passes it to the player, so its order
     * must match the adapter's items.
     */
    private ArrayList<Track> tracks;
    private RecentHelper db;
    DiverseRecyclerAdapter adapter;

    public PersonalViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context=context;
        mActivity=(Activity)context;

        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        ButterKnife.bind(this, itemView);
        EventBus.getDefault().register(this);
        // The holder has no lifecycle of its own: it leaves the bus when its view leaves the
        // window, e.g. when the screen is closed or recreated, and joins again if the view returns.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(PersonalViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(PersonalViewHolder.this);
            }
        });

        // db and adapter must exist before getRecent runs near the end of the constructor, which
        // reads one and fills the other.
        db = new RecentHelper(context);

        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int pos) {
                // getRecent adds only RecentRecyclerItem entries, in the order of tracks, so pos
                // doubles as the index of the tapped track in the list sent to the player.
                if(adapter.getItem(pos) instanceof RecentRecyclerItem) {
                    RecentRecyclerItem item = (RecentRecyclerItem)adapter.getItem(pos);

                    Intent i = new Intent(context, PlayerActivity.class);
                    i.putParcelableArrayListExtra("tracks", tracks);
                    i.putExtra("playTrackOpen", "new");
                    i.putExtra("playTrackMode", "tracks");
                    i.putExtra("playTrackType", "online");
                    i.putExtra("currentSongIndex", pos);
                    context.startActivity(i);

                }

            }
        });

        // The list scrolls sideways; getRecent sets the final visibility of the list and of
        // noData, so this first VISIBLE only holds until that call.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        getRecent(limit,0);

        // The downloads entry stays hidden unless the stored ISDownload value is exactly 1.
        menuTrack.setVisibility(View.GONE);

        if (PreferencesHelper.getInstance().init(context).getISDownload()==1) {
            menuTrack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindTo(String s) {


        // The bound string plays no part; each bind only hides the ad area.
        layoutAdview.setVisibility(View.GONE);
    }

    private void displayBannerAd() {

        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The ad unit id comes from the "banner" setting, with a fixed default id when that key is
        // missing.
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-0000000000000000/0000000000"));

        layoutAdview.setVisibility(View.GONE);

        // Ads appear only when "active_ads" is exactly "on"; a missing key reads as "off", leaving
        // the area hidden and no request made.
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder()
                    .build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });

            layoutAdview.addView(avBanner);
        }
    }

    @OnClick({R.id.menuTrack})
    void onMenuTrack() {

        // When Util.shouldAskForPermissions() is true, DownloadedActivity opens only after
        // READ_EXTERNAL_STORAGE is granted; otherwise it opens straight away.
        if(Util.shouldAskForPermissions()){

            Dexter.withActivity(mActivity)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Intent i = new Intent(context, DownloadedActivity.class);
                            context.startActivity(i);
                        }

                        // A denial just leaves the user on this screen.
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // No rationale is shown; the system request simply goes on.
                            token.continuePermissionRequest();
                        }
                    }).check();
        }else{
            Intent i = new Intent(context, DownloadedActivity.class);
            context.startActivity(i);
        }

    }

    @OnClick({R.id.menuPlaylist})
    void onMenuPlaylist() {
        Intent i = new Intent(context, PlaylistActivity.class);
        Bundle b = new Bundle();
        // The "openType" extra set to "my-playlist" is the only data passed to PlaylistActivity.
        b.putString("openType", "my-playlist");
        i.putExtras(b);
        context.startActivity(i);
    }

    @OnClick({R.id.menuFavorite})
    void onMenuFavorite() {
        Intent i = new Intent(context, TracksActivity.class);
        Bundle b = new Bundle();
        // Same pattern as the playlist entry, with "openType" set to "favorite" for
        // TracksActivity.
        b.putString("openType", "favorite");
        i.putExtras(b);
        context.startActivity(i);
    }

    private void getRecent(int limit, int offset) {

        // Note the order: getTracks takes offset first, then limit. The query runs once to test
        // for rows and again to keep them; an empty result hides the list, shows noData and leaves
        // tracks unchanged.
        if(db.getTracks(offset, limit).size() > 0) {

            tracks = db.getTracks(offset, limit);

            for (Track track : tracks) {
                // Items are appended, so a caller that reloads must clear the adapter first, as
                // logRecentTrack does.
                adapter.addItem(new RecentRecyclerItem(track, context));
            }

            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs for events posted with the "logRecentTrack" tag; the boolean is ignored and the first
     * 50 recent tracks are loaded afresh.
     */
    @Subscriber(tag = "logRecentTrack")
    private void logRecentTrack(boolean status) {

        // Clearing first keeps the reload from appending the same tracks a second time.
        adapter.removeAll();

        getRecent(limit, 0);
    }


}
