/*
 * Shows a single-column list of chart tracks for the category held in preferences, loaded through
 * a charts presenter, and opens the player at the tapped track. onCreate builds the adapter and
 * its click handler once. onCreateView binds the views, registers on the event bus, sizes the list
 * around the player, wires pull-to-refresh, requests the charts and sets up the banner. The
 * presenter answers through getCharts or getError. The charts list and the adapter rows are filled
 * and cleared together, so a row's position is also its index in charts.
 */
package com.music.classical.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.adapter.ChartsRecyclerItem;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.presenter.ChartsFragmentPresenter;
import com.music.classical.presenterimpl.ChartsFragmentPresenterImpl;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.view.ChartsFragmentView;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerOnScrollListener;
import com.music.classical.widget.parallax.RecyclerViewFragment;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewFragment extends RecyclerViewFragment implements ChartsFragmentView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.adview) LinearLayout layoutAdview;
    @BindView(R.id.content) RelativeLayout contentLayout;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    private String mSorted;
    /**
     * Nothing in this class sets this to true, so an empty reply always hides the list.
     */
    private boolean isLoadMore = false;
    /**
     * Number of chart entries requested in a single call.
     */
    private int limit = 100;
    private boolean isLoadAd = false;

    private LinearLayoutManager layoutManager;
    DiverseRecyclerAdapter adapter;
    private ChartsFragmentPresenter chartsFragmentPresenter;
    private AdView avBanner;
    private AdRequest adRequest;
    ArrayList<Track> tracks = new ArrayList<Track>();
    /**
     * Holds the entries behind the adapter rows in the same order; the click handler depends on
     * that match.
     */
    ArrayList<TrackCharts> charts = new ArrayList<TrackCharts>();
    /**
     * The position goes under "type" and is read back into the inherited mPosition in onCreate.
     */
    public static NewFragment newInstance(int position, String sorted) {
        NewFragment frag  = new NewFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putString("sorted", sorted);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("type");
        mSorted = getArguments().getString("sorted");
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Only chart rows start playback; taps on any other item type do nothing.
                if (adapter.getItem(position) instanceof ChartsRecyclerItem){
                    Log.e("fap_char",""+position);
                    ChartsRecyclerItem chartsRecyclerItem = (ChartsRecyclerItem) adapter.getItem(position);

                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                    // The whole charts list is sent, and currentSongIndex picks the entry. Row 3,
                    // for example, starts charts.get(3).
                    intent.putParcelableArrayListExtra("charts",charts);
                    intent.putExtra("playTrackOpen","new");
                    intent.putExtra("playTrackMode","charts");
                    intent.putExtra("playTrackType","online");
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                }
            }
        });

    }
    public SharedPreferences prefSetting;
    public SharedPreferences.Editor editorSetting;
    public String PREF_NAME_SETTING = "SettingPref";
    public int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        ButterKnife.bind(this, view);
        // Must be matched by the unregister in onDestroyView, because each new view registers
        // again.
        EventBus.getDefault().register(this);
        prefSetting = getContext().getSharedPreferences(PREF_NAME_SETTING,
                PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // The category saved in preferences replaces the "sorted" argument each time the view is
        // created, so requests use the saved value.
        mSorted = PreferencesHelper.getInstance().init(getContext()).getCat();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // While the shared player is playing, a 50dp bottom margin keeps the last row above the
        // player.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(getContext(),50));
        }else{
            setupRecyclerView(Util.convertDPToPixels(getContext(),0));
        }
        // Stored in the field because setScrollOnLayoutManager scrolls through it.
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        setRecyclerViewOnScrollListener();
        progressBar.setVisibility(View.VISIBLE);
        // Scrolling to the end requests nothing more, so the list holds only the first reply.
        RecyclerView.OnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
            }
        };
        mRecyclerView.addOnScrollListener(onScrollListener);
        swipeRefreshLayout.setOnRefreshListener(this);
        chartsFragmentPresenter = new ChartsFragmentPresenterImpl(getContext(),this);
        // The adapter and charts outlive the view, so a recreated view starts again from no rows.
        adapter.removeAll();
        // Cleared together with the adapter so that positions and indices still match.
        charts.clear();
        // Asks for the "top" chart of "soundcloud:genres:" plus the category (category "piano"
        // gives "soundcloud:genres:piano"), at offset 0 with the stored client id.
        chartsFragmentPresenter.getCharts("top","soundcloud:genres:"+mSorted,limit,0,PreferencesHelper.getInstance().init(getActivity()).getClientID());
        // Must run after prefSetting is assigned, because it reads the ad settings.
        displayAd();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // displayAd always creates avBanner, so there is always a banner to destroy here.
        avBanner.destroy();
    }
    private void displayAd() {
        // banner
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        // No top margin until a banner actually loads.
        layoutParams.setMargins(0,Util.convertDPToPixels(getContext(),0),0,0);
        contentLayout.setLayoutParams(layoutParams);
        avBanner = new AdView(getContext());
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        layoutAdview.setVisibility(View.GONE);
        // Ads show only when "active_ads" is exactly "on"; a missing key reads as "off".
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    // Moves the content 50dp down so the loaded banner does not cover the list.
                    layoutParams.setMargins(0,Util.convertDPToPixels(getContext(),50),0,0);
                    contentLayout.setLayoutParams(layoutParams);
                }

                // The remaining callbacks do nothing, so on a failed load the ad row stays visible
                // while the content margin stays at 0.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            layoutAdview.addView(avBanner);
        }
    }
    /**
     * Presenter callback. It posts true under "doneRefresh" to bus subscribers, stops the refresh
     * spinner and appends each entry to both charts and the adapter.
     */
    @Override
    public void getCharts(ArrayList<TrackCharts> trackCharts) {
        EventBus.getDefault().post(true, "doneRefresh");
        swipeRefreshLayout.setRefreshing(false);
        if (trackCharts.size()> 0){

            for (TrackCharts trackCharts1: trackCharts){
                charts.add(trackCharts1);
                adapter.addItem(new ChartsRecyclerItem(trackCharts1,getActivity()));
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }else{
            // With isLoadMore always false here, an empty reply hides the list and the progress
            // bar.
            if(!isLoadMore){
                mRecyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stops the spinners; existing rows stay and the error text is not shown.
     */
    @Override
    public void getError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Puts item 0's top edge heightOfHeader pixels above the list's top. A 200px header gives an
     * offset of -200, which scrolls the first row up behind the header.
     */
    @Override
    protected void setScrollOnLayoutManager(int heightOfHeader) {
        layoutManager.scrollToPositionWithOffset(0, -heightOfHeader);

    }

    private void setupRecyclerView(int distance){
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)
                mRecyclerView.getLayoutParams();

        // Only the bottom margin changes; the other sides are forced to 0.
        mlp.setMargins(0, 0, 0, distance);
        mRecyclerView.setLayoutParams(mlp);
    }
    /**
     * Any "trackPlaying" event applies the 50dp margin, whatever boolean it carries.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean trackPlaying) {
        setupRecyclerView(Util.convertDPToPixels(getContext(),50));
    }

    @Override
    public void onRefresh() {
        // Posted so that the reset runs on the UI thread after the refresh gesture.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.GONE);
                adapter.removeAll();
                // Cleared together with the adapter so that tap positions still index the right
                // entry.
                charts.clear();
                progressBar.setVisibility(View.VISIBLE);
                chartsFragmentPresenter.getCharts("top","soundcloud:genres:"+mSorted,limit,0,PreferencesHelper.getInstance().init(getActivity()).getClientID());
            }
        });
    }
}
