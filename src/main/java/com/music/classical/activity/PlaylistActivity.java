/*
 * Shows a two-column grid of playlists chosen by the "openType" extra. The list comes either from
 * the user's own playlists in the local database or from featured playlists fetched page by page
 * over the network with RxJava and parsed with Gson. onCreate sets the title, adapter, grid and
 * scroll listeners, then starts the first load. getPlaylists and trap both append to the shared
 * adapter and switch between spinner, list and error view. The isLoadMore flag decides whether an
 * empty or failed result shows the error view, whose retry repeats the first load. A broadcast
 * receiver reloads the local list after a delete, and an EventBus subscription reserves bottom
 * space for the player.
 */
package com.music.classical.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.adapter.FeaturedRecyclerItem;
import com.music.classical.adapter.MyPlaylistRecyclerItem;
import com.music.classical.base.BaseActivity;
import com.music.classical.helper.sqlite.MyPlaylistHelper;
import com.music.classical.model.Feature;
import com.music.classical.model.MyPlaylist;
import com.music.classical.network.APIRequests;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Constants;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerViewScrollListener;
import com.music.classical.widget.GridSpacingItemDecoration;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tr.xip.errorview.ErrorView;

public class PlaylistActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.error_view)
    ErrorView errorView;

    @BindView(R.id.adview)
    LinearLayout layoutAdview;

    private AdView avBanner;
    private AdRequest adRequest;

    private Context context;
    private MyPlaylistHelper db;

    /**
     * Read once from the launching intent. "my-playlist" and "playlist-featured" are the only
     * values compared anywhere, so any other value keeps the default title and loads nothing.
     */
    private String openType;

    private String TAG = "PlaylistActivity";

    DiverseRecyclerAdapter adapter;

    /**
     * Replaced as a whole by each database read rather than appended to.
     */
    private ArrayList<MyPlaylist> playlists = new ArrayList<>();
    /**
     * Collects every featured item received across all pages; nothing in this class clears it.
     */
    private ArrayList<Feature> features = new ArrayList<>();

    /**
     * Set to true by the first scroll-triggered page and never reset, so from then on an empty or
     * failed result no longer shows the error view.
     */
    private boolean isLoadMore = false;

    /** The page requests in flight; disposed when the screen is destroyed. */
    private CompositeDisposable requests = new CompositeDisposable();

    @BindView(R.id.content)
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view access, because every @BindView field is null until binding
        // runs.
        ButterKnife.bind(this);

        context = this;
        openType = getIntent().getStringExtra("openType");

        db = new MyPlaylistHelper(context);

        // Registers this instance so that trackPlaying receives events posted with the
        // "trackPlaying" tag.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title also covers any openType other than the two checked below.
        String title = "My playlist";
        if (openType.equals("my-playlist")) {
            title = "My playlist";
        } else if (openType.equals("playlist-featured")) {
            title = "Featured playlist";
        }
        getSupportActionBar().setTitle(title);

        registerPlaylistReceiver();

        adapter = new DiverseRecyclerAdapter();
        // The item's class picks the payload. A local playlist sends its id and title, and a
        // featured item sends the whole Feature as a Parcelable. Both go to TracksActivity with a
        // matching openType.
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (adapter.getItem(position) instanceof MyPlaylistRecyclerItem) {
                    MyPlaylistRecyclerItem item = (MyPlaylistRecyclerItem) adapter.getItem(position);
                    Intent tracksIntent = new Intent(context, TracksActivity.class);
                    Bundle tracksBundle = new Bundle();
                    tracksBundle.putString("openType", "my-playlist");
                    tracksBundle.putInt("playlist_id", item.getData().getId());
                    tracksBundle.putString("playlist_title", item.getData().getTitle());
                    tracksIntent.putExtras(tracksBundle);
                    context.startActivity(tracksIntent);
                } else if (adapter.getItem(position) instanceof FeaturedRecyclerItem) {
                    FeaturedRecyclerItem item = (FeaturedRecyclerItem) adapter.getItem(position);
                    Intent tracksIntent = new Intent(context, TracksActivity.class);
                    Bundle tracksBundle = new Bundle();
                    tracksBundle.putParcelable("feature", item.getData());
                    tracksBundle.putString("openType", "feature");
                    tracksIntent.putExtras(tracksBundle);
                    context.startActivity(tracksIntent);
                }
            }
        });

        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);

        // If the shared player is already playing, the list gets the same 50dp bottom margin that
        // trackPlaying applies when playback starts later.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(context, 50));
        } else
            setupRecyclerView(0);

        // Two columns; the spanCount passed to the spacing decoration below must match this value.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_offset);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Only featured lists page. For "my-playlist" the database supplies everything at once,
        // and this listener does nothing.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (openType.equals("playlist-featured")) {
                    isLoadMore = true;
                    int limit = 10;
                    // Every page asks for the same limit of 10 and passes the listener's page
                    // number as the offset, with a fresh hash and timestamp per request.
                    String hashKey = Util.generateHashTrap("feature", limit, page);
                    String timeStamp = String.valueOf(Util.getTimeStamp());

                    trap("feature", timeStamp, hashKey, limit, page);
                }
            }
        });

        displayAd();

        // The first load uses page 1 for featured lists, the same request that retry() repeats.
        if (openType.equals("my-playlist")) {
            getPlaylists();
        } else if (openType.equals("playlist-featured")) {
            int limit = 10;
            String hashKey = Util.generateHashTrap("feature", limit, 1);
            String timeStamp = String.valueOf(Util.getTimeStamp());

            trap("feature", timeStamp, hashKey, limit, 1);
        }
    }

    private void displayAd() {
        // Starts with no top margin. It grows to 50dp only once a banner actually loads, so a
        // disabled or failed ad leaves no gap.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 0), 0, 0);
        contentLayout.setLayoutParams(marginLayoutParams);

        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id and the "active_ads" switch are read from the inherited prefSetting; ads
        // stay hidden unless the switch is exactly "on".
        avBanner.setAdUnitId(prefSetting.getString("banner", "YOUR_BANNER_AD_UNIT_ID"));
        layoutAdview.setVisibility(View.GONE);

        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            // Only a successful load shifts the content down; the other callbacks do nothing.
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 50), 0, 0);
                    contentLayout.setLayoutParams(marginLayoutParams);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });

            layoutAdview.addView(avBanner);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_playlist;
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void getExtraData() {

    }

    @Override
    public void createPresenter() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void createAdapter() {

    }

    /**
     * Appends one item per stored playlist to the adapter, so a reload must clear the adapter
     * first, as DeletePlaylistReceiver does. isLoadMore is only set for featured lists, so an
     * empty database here always shows the error view.
     */
    private void getPlaylists() {
        progressBar.setVisibility(View.VISIBLE);

        if (db.getPlaylists().size() > 0) {
            playlists = db.getPlaylists();

            for (MyPlaylist item : playlists) {
                adapter.addItem(new MyPlaylistRecyclerItem(item, context));
            }

            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else  {
            if (!isLoadMore)
                showErrorView(R.string.oops, "No data!");
        }
    }

    /**
     * Fetches one page on the io scheduler and handles the reply on the main thread. The
     * subscription is kept in requests so that onDestroy can drop it. The reply's "data" array is
     * parsed into Feature objects, which are added after the items already shown. The offset
     * parameter receives the page number, starting at 1.
     */
    private void trap(String preset, String timeStamp, String hash, int limit, int offset) {
        progressBar.setVisibility(View.VISIBLE);

        requests.add(APIRequests.trap(context, preset, timeStamp, hash, limit, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    LogUtils.d("features" + data);

                    ArrayList<Feature> playlist = new Gson().fromJson(data.getAsJsonObject().get("data"),
                            new TypeToken<ArrayList<Feature>>() {
                            }.getType());

                    // An empty page during scrolling just ends quietly. An empty first page
                    // replaces the list with "No data!".
                    if (playlist.size() > 0) {
                        for (Feature item : playlist) {
                            features.add(item);
                            adapter.addItem(new FeaturedRecyclerItem(item, context));
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        if (!isLoadMore)
                            showErrorView(R.string.oops, "No data!");
                    }

                    progressBar.setVisibility(View.GONE);

                }, throwable -> {
                    // A failed first page shows the error view with its retry. A failed later
                    // page only hides the spinner.
                    throwable.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    if (!isLoadMore)
                        showErrorView(R.string.oops, "Connect Error");
                }));
    }

    /**
     * Sets only the bottom margin and writes 0 to the other three. Callers pass 0 or 50dp
     * converted to pixels.
     */
    private void setupRecyclerView(int margin)  {
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, margin);
        recyclerView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Applies the 50dp bottom margin for any posted value of play.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean play) {
        setupRecyclerView(Util.convertDPToPixels(context, 50));
    }

    DeletePlaylistReceiver deletePlaylistReceiver;

    /**
     * Listens for DELETE_PLAYLIST_ACTION for the whole life of the activity; the receiver is
     * unregistered in onDestroy.
     */
    private void registerPlaylistReceiver() {
        IntentFilter playerFilter = new IntentFilter();
        playerFilter.addAction(Constants.ACTION.DELETE_PLAYLIST_ACTION);
        deletePlaylistReceiver = new DeletePlaylistReceiver();
        registerReceiver(deletePlaylistReceiver, playerFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down what onCreate set up. clear() disposes the pending requests, so their
        // callbacks no longer touch views after this point.
        unregisterReceiver(deletePlaylistReceiver);
        avBanner.destroy();
        requests.clear();
    }

    /**
     * Rebuilds the list from the database after a delete. removeAll must run first because
     * getPlaylists only appends.
     */
    private class DeletePlaylistReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION.DELETE_PLAYLIST_ACTION)) {
                adapter.removeAll();
                getPlaylists();
            }
        }
    }

    /**
     * Swaps the list and spinner for the error view and sets the retry handler. The title is a
     * string resource id; the subtitle is plain text.
     */
    private void showErrorView(int title, String subtitle) {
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

    /**
     * Hides both the error view and the list; the load it starts shows the list again when data
     * arrives.
     */
    private void retry() {
        errorView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);
        // Asks again for the first load of this openType.
        if (openType.equals("my-playlist")) {
            getPlaylists();
        } else if (openType.equals("playlist-featured")) {
            int limit = 10;
            trap("feature", String.valueOf(Util.getTimeStamp()), Util.generateHashTrap("feature", limit, 1), limit, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
