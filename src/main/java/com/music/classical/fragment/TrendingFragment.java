/*
 * Shows a swipe-refreshable list of trending tracks for a genre, fetched through
 * ChartsFragmentPresenter, with an optional banner ad above it. onCreateView binds the views,
 * registers with EventBus, clears any rows kept from an earlier view and requests one set of
 * charts. The presenter answers through getCharts or getError, which fill the adapter and the
 * parallel charts list in the same order. A tap on a row opens PlayerActivity with the whole
 * charts list and the row's position as the start index. onRefresh repeats the same request, and
 * the trackPlaying event reserves room below the list.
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

public class TrendingFragment extends RecyclerViewFragment implements ChartsFragmentView,  SwipeRefreshLayout.OnRefreshListener {

    // Data variables
    private boolean isLoadMore = false;
    private LinearLayoutManager layoutManager;
    private String mSorted;
    /**
     * Passed as the count argument of every charts request; each request here also passes offset
     * 0.
     */
    private int limit = 100;
    private boolean isLoadAd = false;

    DiverseRecyclerAdapter adapter;
    ArrayList<Track> tracks = new ArrayList<Track>();
    /**
     * Holds the same TrackCharts as the adapter's rows, in the same order, so an adapter position
     * is also an index into this list when it is sent to PlayerActivity.
     */
    ArrayList<TrackCharts> charts = new ArrayList<TrackCharts>();
    private ChartsFragmentPresenter chartsFragmentPresenter;

    // View
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.adview)
    LinearLayout layoutAdview;
    @BindView(R.id.content)
    RelativeLayout contentLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    // Ads Variable
    private AdView avBanner;
    private AdRequest adRequest;

    // Sharepref
    public String PREF_NAME_SETTING = "SettingPref";
    public int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    /**
     * Opened in onCreateView from the SettingPref file; displayAd reads the banner unit id and the
     * active_ads switch from it.
     */
    public SharedPreferences prefSetting;
    public SharedPreferences.Editor editorSetting;

    private boolean adsLoaded = false;

    /**
     * Stores the tab position and sort key as arguments, which onCreate reads back; onCreateView
     * later replaces the sort key with the category from PreferencesHelper.
     */
    public static TrendingFragment newInstance(int position, String sorted){
        TrendingFragment tf = new TrendingFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putString("sorted", sorted);
        tf.setArguments(args);
        return tf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("type");
        mSorted = getArguments().getString("sorted");

        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Only ChartsRecyclerItem rows open the player; the adapter position goes out as
                // currentSongIndex and matches the charts list because getCharts adds to both
                // together and both are cleared together.
                if (adapter.getItem(position) instanceof ChartsRecyclerItem) {
                    Log.e("fap_char", position + "");
                    ChartsRecyclerItem item = (ChartsRecyclerItem) adapter.getItem(position);
                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                    intent.putParcelableArrayListExtra("charts", charts);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", "charts");
                    intent.putExtra("playTrackType", "online");
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // The preferences must be opened before displayAd runs at the end of this method, since it
        // reads them.
        prefSetting = getContext().getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // Overrides the sorted argument from newInstance, so the genre requested below always
        // comes from the saved category.
        mSorted = PreferencesHelper.getInstance().init(getContext()).getCat();

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Leave room at the bottom of the list while a track is playing
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(getContext(), 50));
        } else {
            setupRecyclerView(Util.convertDPToPixels(getContext(), 0));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        setRecyclerViewOnScrollListener();

        progressBar.setVisibility(View.VISIBLE);
        // onLoadMore is empty, so reaching the end of the list requests nothing more; only the
        // request below and onRefresh fill the list.
        EndlessRecyclerOnScrollListener endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {}
        };
        mRecyclerView.addOnScrollListener(endlessScrollListener);


        // Create and call presenter
        swipeRefreshLayout.setOnRefreshListener(this);
        // The presenter calls back into this fragment's getCharts or getError, the only places
        // that hide the progress bar shown above.
        chartsFragmentPresenter = new ChartsFragmentPresenterImpl(getContext(), this);
        // The adapter and charts outlive the view, so a recreated view starts again from no rows.
        adapter.removeAll();
        charts.clear();
        // Passes the string trending, the genre key soundcloud:genres: followed by the category
        // (for example soundcloud:genres:piano), limit, 0 and the saved client id.
        chartsFragmentPresenter.getCharts(
                "trending",
                "soundcloud:genres:"+mSorted,
                limit,
                0,
                PreferencesHelper.getInstance().init(getActivity()).getClientID());


        displayAd();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime registers once;
        // avBanner is always created by displayAd during onCreateView, so it is set here.
        EventBus.getDefault().unregister(this);
        avBanner.destroy();
    }


    private void displayAd() {
        // Set margin layout
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        params.setMargins(0, Util.convertDPToPixels(getContext(), 0), 0, 0);
        contentLayout.setLayoutParams(params);

        // Display ads
        avBanner = new AdView(getContext());
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The unit id comes from the banner setting, with a built-in default when that setting is
        // absent.
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-0000000000000000/0000000000"));
        layoutAdview.setVisibility(View.GONE);

        // Any value other than on, including a missing setting, keeps the container hidden and
        // loads no ad; the banner view is still created so onDestroyView can destroy it.
        if(prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    params.setMargins(0, Util.convertDPToPixels(getContext(), 50), 0, 0);
                    contentLayout.setLayoutParams(params);
                }
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
            // The banner goes into the container bound to the layoutAdview field, not into
            // contentLayout.
            layoutAdview.addView(avBanner);
        }
    }

    // Using presenter pattern
    @Override
    public void getCharts(ArrayList<TrackCharts> charts) {
        // Posts true under the doneRefresh tag for other EventBus subscribers, then stops the
        // swipe spinner.
        EventBus.getDefault().post(true, "doneRefresh");
        swipeRefreshLayout.setRefreshing(false);
        // Rows are appended, not replaced; the callers clear the adapter and charts before each
        // request.
        if (charts.size() > 0) {
            for (TrackCharts item: charts) {
                this.charts.add(item);
                adapter.addItem(new ChartsRecyclerItem(item, getActivity()));
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if(!isLoadMore){
            mRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void getError(String error) {
        // Only stops the spinners; rows already shown stay in place.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * This method will set scroll state so we can show content under android toolbar
     * @param scrollY integer value of visible scroll amount
     */
    @Override
    protected void setScrollOnLayoutManager(int scrollY) {
        // For example, scrollY 120 places the first row 120px above the top of the list.
        layoutManager.scrollToPositionWithOffset(0, -scrollY);
    }

    /**
     * This method will set the bottom margin of the RecyclerView
     */
    private void setupRecyclerView(int marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, marginBottom);
        mRecyclerView.setLayoutParams(params);
    }

    /**
     * Runs on the trackPlaying EventBus tag; isRun is ignored, so any post gives the list the 50dp
     * bottom margin, and nothing here sets it back to 0.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean isRun) {
        setupRecyclerView(Util.convertDPToPixels(getContext(), 50));
    }

    @Override
    public void onRefresh() {
        // Posting defers the reset to the layout's message queue; the list is hidden and emptied
        // before the new request so getCharts appends to an empty list.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.GONE);
                adapter.removeAll();
                charts.clear();
                progressBar.setVisibility(View.VISIBLE);
                chartsFragmentPresenter.getCharts(
                        "trending",
                        "soundcloud:genres:"+mSorted,
                        limit,
                        0,
                        PreferencesHelper.getInstance().init(getActivity()).getClientID());
            }

        });
    }
}
