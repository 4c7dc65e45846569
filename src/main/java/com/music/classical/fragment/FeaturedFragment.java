/*
 * Shows a two-column grid of featured items of one type, fetched through a presenter, and opens a
 * track list when a tile is tapped. onCreate reads the type and builds the adapter and its click
 * handler once for the fragment's lifetime. onCreateView binds the views, registers on the event
 * bus, sizes the list around the player, wires endless scrolling and pull-to-refresh, requests
 * page 1 and sets up the banner. The presenter answers through getTracks or getError, which append
 * rows or stop the spinners. onDestroyView undoes the bus registration and the banner, so it must
 * stay paired with onCreateView.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.classical.activity.TracksActivity;
import com.music.classical.adapter.FeaturedRecyclerItem;
import com.music.classical.model.Feature;
import com.music.classical.presenter.FeaturedFragmentPresenter;
import com.music.classical.presenterimpl.FeaturedFragmentPresenterImpl;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.view.FeaturedFragmentView;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerViewScrollListener;
import com.music.classical.widget.EqualSpacingItemDecoration;
import com.music.classical.widget.parallax.RecyclerViewFragment;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FeaturedFragment extends RecyclerViewFragment implements FeaturedFragmentView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.adview) LinearLayout layoutAdview;
    @BindView(R.id.content) RelativeLayout contentLayout;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Category from the arguments; every getTracks request and every generateHashTrap call uses
     * it.
     */
    private String type;
    /**
     * Set to true on the first scroll-triggered load and never reset, so from then on an empty
     * reply keeps the current grid visible.
     */
    private boolean isLoadMore = false;
    /**
     * Page size sent with every request; it is also hashed together with type and page.
     */
    private int limit = 100;
    private LinearLayoutManager layoutManager;
    /**
     * Built in onCreate, so it outlives the view and keeps its rows across view recreation.
     */
    DiverseRecyclerAdapter adapter;
    private FeaturedFragmentPresenter featuredFragmentPresenter;
    private AdView avBanner;
    private AdRequest adRequest;

    /**
     * Gets one entry for each Feature that getTracks adds to the adapter.
     */
    ArrayList<Feature> features = new ArrayList<>();
    /**
     * Put the type in the arguments so it is still there when the system recreates the fragment.
     */
    public static FeaturedFragment newInstance(String type) {
        FeaturedFragment frag  = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that hold "type", as newInstance sets them.
        type = getArguments().getString("type");
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Only FeaturedRecyclerItem rows open TracksActivity; taps on any other item type
                // do nothing.
                if (adapter.getItem(position) instanceof FeaturedRecyclerItem){
                    FeaturedRecyclerItem featuredRecyclerItem = (FeaturedRecyclerItem) adapter.getItem(position);
                    Intent trackIntent = new Intent(getContext(), TracksActivity.class);
                    Bundle bundle=new Bundle();
                    // The tapped item's data goes under "feature", and openType "feature" tells
                    // the receiving screen how to read the bundle.
                    bundle.putParcelable("feature",featuredRecyclerItem.getData());
                    bundle.putString("openType","feature");
                    trackIntent.putExtras(bundle);
                    getActivity().startActivity(trackIntent);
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
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // PlayerService.mp is the shared player; while it plays, the list keeps a 50dp bottom
        // margin so its last row stays visible above the player.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(getContext(),50));
        }else{
            setupRecyclerView(Util.convertDPToPixels(getContext(),0));
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID));
        mRecyclerView.setAdapter(adapter);

        setRecyclerViewOnScrollListener();
        progressBar.setVisibility(View.VISIBLE);
        // Runs when scrolling nears the end of the grid. It asks for the page the listener passes
        // in, and getTracks appends that page's rows.
        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                isLoadMore = true;
                Log.e("fap_page",""+page);
                String hashTrap = Util.generateHashTrap(type,limit,page);
                featuredFragmentPresenter.getTracks(type, String.valueOf(Util.getTimeStamp()),hashTrap,limit,page);
            }
        };
        mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created before any data is requested; onLoadMore and onRefresh both call through this
        // field.
        featuredFragmentPresenter = new FeaturedFragmentPresenterImpl(getContext(),this);
        // The adapter outlives the view, so a recreated view starts again from no rows.
        adapter.removeAll();

        // The first request always asks for page 1, with a hash built from the same type, limit
        // and page that are sent.
        String hashTrap = Util.generateHashTrap(type,limit,1);
        featuredFragmentPresenter.getTracks(type, String.valueOf(Util.getTimeStamp()),hashTrap,limit,1);

        // Must run after prefSetting is assigned, because it reads the ad settings.
        displayAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // displayAd always creates avBanner, even when ads are off, so there is always a banner to
        // destroy here.
        avBanner.destroy();
    }

    private void displayAd() {
        // banner
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        // Starts with no top margin; the content moves down only once a banner has loaded.
        layoutParams.setMargins(0,Util.convertDPToPixels(getContext(),0),0,0);
        contentLayout.setLayoutParams(layoutParams);
        // The banner is created whether or not ads are enabled, and it is only added to the layout
        // when they are.
        avBanner = new AdView(getContext());
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The ad unit comes from the "banner" preference; the literal is used only when that key
        // is absent.
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        layoutAdview.setVisibility(View.GONE);
        // Ads show only when "active_ads" is exactly "on"; a missing key reads as "off" and leaves
        // the ad row hidden.
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    // Moves the content 50dp down so the loaded banner does not cover the top
                    // rows.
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
     * Presenter callback for each page. It stops both spinners, then appends each Feature as a
     * grid tile in reply order and shows the list.
     */
    @Override
    public void getTracks(ArrayList<Feature> feature) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        if (feature.size()> 0){
            for (Feature feature1: feature){

                features.add(feature1);
                adapter.addItem(new FeaturedRecyclerItem(feature1,getContext()));

            }
            mRecyclerView.setVisibility(View.VISIBLE);

        }else{
            // An empty first page or an empty refresh hides the grid. After a scroll-triggered
            // load, an empty page leaves the existing rows in place.
            if(!isLoadMore){
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getError(String error) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void setScrollOnLayoutManager(int heightOfHeader) {
        layoutManager.scrollToPositionWithOffset(0, -heightOfHeader);

    }
    /**
     * Only the bottom margin changes; the other three sides are forced to 0.
     */
    private void setupRecyclerView(int distance){
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)
                mRecyclerView.getLayoutParams();
        mlp.setMargins(0, 0, 0, distance);
        mRecyclerView.setLayoutParams(mlp);
    }
    /**
     * Bus events tagged "trackPlaying" always apply the 50dp margin, whatever boolean they carry.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean trackPlaying) {
        setupRecyclerView(Util.convertDPToPixels(getContext(),50));
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Empties the adapter and requests page 1 again; the grid reappears only when
                // getTracks receives rows.
                mRecyclerView.setVisibility(View.GONE);
                adapter.removeAll();
                progressBar.setVisibility(View.VISIBLE);
                String hashTrap = Util.generateHashTrap(type,limit,1);
                featuredFragmentPresenter.getTracks(type, String.valueOf(Util.getTimeStamp()),hashTrap,limit,1);
            }
        });
    }
}
