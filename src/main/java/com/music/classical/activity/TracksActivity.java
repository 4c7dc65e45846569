/*
 * Lists tracks from one of four sources chosen by the "openType" intent extra: a remote feature
 * endpoint fetched here with RxJava, a remote playlist loaded through the presenter (which calls
 * back tracksInPlaylist(ArrayList)), and local favorites or user playlists read from SQLite
 * helpers. onCreate reads the extras, sets the title, shows a banner when settings allow, loads
 * the first page and then wires the list with an endless-scroll listener that loads later pages
 * through the same four-way branch. Every load path appends each track to both the tracks list and
 * the adapter in one loop, so row positions match list indexes. The isLoadMore flag decides
 * whether an empty or failed load shows the error view. A "trackPlaying" event bus message adds
 * bottom space to the list.
 */
package com.music.classical.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.adapter.FavoriteRecyclerItem;
import com.music.classical.adapter.TracksRecyclerItem;
import com.music.classical.base.BaseActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.FavoriteHelper;
import com.music.classical.helper.sqlite.MyTrackPlaylistHelper;
import com.music.classical.model.Feature;
import com.music.classical.model.Playlist;
import com.music.classical.model.Track;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.TracksActivityPresenter;
import com.music.classical.presenterimpl.TrackActivityPresenterImpl;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.view.TracksActivityView;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerOnScrollListener;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tr.xip.errorview.ErrorView;

public class TracksActivity extends BaseActivity implements TracksActivityView {
    private Context context;
    private String openType, mSorted, titleGenre;
    private Feature feature;
    private Playlist playlist;
    private int playlistId;
    /**
     * Page size used for every source; also the step between offsets for the local and remote
     * playlist sources.
     */
    private int limit = 20;
    /**
     * Accumulates every loaded track in row order; the whole list goes to the player on a tap.
     */
    private ArrayList<Track> tracks = new ArrayList<>();
    /**
     * False until the first scroll-triggered load, then true for the life of the screen. While
     * false, an empty or failed result shows the error view; after that, a bad page leaves the
     * current rows.
     */
    private boolean isLoadMore = false;
    private String TAG = TracksActivity.class.getSimpleName();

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

    @BindView(R.id.content)
    RelativeLayout contentLayout;

    DiverseRecyclerAdapter adapter;
    private TracksActivityPresenter tracksActivityPresenter;

    private AdRequest adRequest;
    private AdView avBanner;
    private FavoriteHelper db;
    private MyTrackPlaylistHelper myTrackPlaylistHelper;
    /** The feature page requests in flight; disposed when the screen is destroyed. */
    private CompositeDisposable requests = new CompositeDisposable();

    @Override
    public int initLayout() {
        return R.layout.activity_tracks;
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
        tracksActivityPresenter = new TrackActivityPresenterImpl(context, this);
    }

    @Override
    public void createAdapter() {
        adapter = new DiverseRecyclerAdapter();
        // Both row types open the player the same way: the full track list plus the tapped
        // position, which works because rows and list entries are appended together.
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (adapter.getItem(position) instanceof TracksRecyclerItem) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("tracks", tracks);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", "tracks");
                    intent.putExtra("playTrackType", "online");
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                } else if (adapter.getItem(position) instanceof FavoriteRecyclerItem) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("tracks", tracks);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", "tracks");
                    intent.putExtra("playTrackType", "online");
                    intent.putExtra("currentSongIndex", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the toolbar, list and progress bar below are touched.
        ButterKnife.bind(this);
        context = this;
        db = new FavoriteHelper(context);
        myTrackPlaylistHelper = new MyTrackPlaylistHelper(context);
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The caller must supply openType; it is compared with equals here and in every load
        // branch, and a value matching no branch sets no title and loads nothing.
        openType = intent.getStringExtra("openType");
        if (openType.equals("feature")) {
            feature = intent.getParcelableExtra("feature");
            getSupportActionBar().setTitle(feature.getName());
        } else if (openType.equals("playlist")) {
            playlist = intent.getParcelableExtra("playlist");
            getSupportActionBar().setTitle(playlist.getTitle());
        } else if (openType.equals("favorite")) {
            getSupportActionBar().setTitle("Favorite");
        } else if (openType.equals("my-playlist")) {
            String playlistName = intent.getStringExtra("playlist_title");
            // Defaults to 0 when the extra is absent.
            playlistId = intent.getIntExtra("playlist_id", 0);
            getSupportActionBar().setTitle(playlistName);
        }

        displayAd();
        progressBar.setVisibility(View.VISIBLE);
        if (openType.equals("feature")) {
            // The feature endpoint is paged by page number starting at 1 and signed with a hash of
            // id, limit and page, while the other sources use offsets starting at 0.
            String hash = Util.generateHashTrapTrack(String.valueOf(feature.getId()), limit, 1);
            tracksInPlaylist(String.valueOf(feature.getId()), String.valueOf(Util.getTimeStamp()), hash, limit, 1);
        } else if (openType.equals("playlist")) {
            tracksActivityPresenter.tracksInPlaylist(playlist.getId(), PreferencesHelper.getInstance().init(context).getClientID(), limit, 0);
        } else if (openType.equals("favorite")) {
            getFavorite(limit, 0);
        } else if (openType.equals("my-playlist")) {
            getMyPlaylist(limit, 0, playlistId);
        }
        initRecyclerView();
    }

    /**
     * The banner is always created so onDestroy can destroy it, but it is only loaded and attached
     * when the "active_ads" setting is "on"; with the setting missing it defaults to "off" and the
     * container stays hidden.
     */
    private void displayAd() {
        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-0000000000000000/0000000000"));

        layoutAdview.setVisibility(View.GONE);
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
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

    private void initRecyclerView() {
        // Reserves 50dp below the list while PlayerService's player is playing; otherwise no
        // bottom margin.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(context, 50));
        } else {
            setupRecyclerView(0);
        }
        recyclerView.setHasFixedSize(true);//using to optimize recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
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

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                progressBar.setVisibility(View.VISIBLE);
                isLoadMore = true;
                // Converts the listener's page number to a row offset; for example, currentPage 3
                // with limit 20 gives offset 40, while the feature source is asked for page 3
                // directly.
                int offset = (currentPage - 1) * limit;
                if (openType.equals("feature")) {
                    // A fresh hash is built for each page, since the page number is one of its
                    // inputs.
                    String hash = Util.generateHashTrapTrack(String.valueOf(feature.getId()), limit, currentPage);
                    tracksInPlaylist(String.valueOf(feature.getId()), String.valueOf(Util.getTimeStamp()), hash, limit, currentPage);
                } else if (openType.equals("playlist")) {
                    tracksActivityPresenter.tracksInPlaylist(playlist.getId(), PreferencesHelper.getInstance().init(context).getClientID(), limit, offset);
                } else if (openType.equals("favorite")) {
                    getFavorite(limit, offset);
                } else if (openType.equals("my-playlist")) {
                    getMyPlaylist(limit, offset, playlistId);
                }
            }
        });
    }

    /**
     * Loads one feature page and appends its "data" array to the list. A failed first page shows
     * the error view; a failed later page only hides the progress bar, so the current rows stay.
     */
    public void tracksInPlaylist(String featureId, String timeStamp, String hash, int limit, int page) {
        // Network work runs on the IO scheduler and results are delivered on the main thread,
        // because the callbacks change the adapter and views; the subscription is kept in requests
        // so onDestroy can dispose it.
        requests.add(APIRequests.trapTrack(context, featureId, timeStamp, hash, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            LogUtils.d("playlist_fuck" + s);
                            // Only the "data" array of the JSON response is parsed; this local
                            // list shadows the field, which is reached through this.tracks.
                            ArrayList<Track> tracks = new Gson().fromJson(s.getAsJsonObject().get("data"), new TypeToken<ArrayList<Track>>() {
                            }.getType());
                            if (tracks.size() > 0) {
                                for (Track track : tracks) {
                                    this.tracks.add(track);
                                    adapter.addItem(new TracksRecyclerItem(track, context));
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                            } else if (!isLoadMore) {
                                // Only the first load shows the error; an empty later page means
                                // the end of the list.
                                showErrorView(R.string.oops, "No data!");
                            }
                            progressBar.setVisibility(View.GONE);
                        },
                        e -> {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            if (!isLoadMore) {
                                showErrorView(R.string.oops, "Connect Error");
                            }
                        }
                ));
    }

    /**
     * Presenter callback for the remote playlist source; it handles results the same way as the
     * feature success path.
     */
    @Override
    public void tracksInPlaylist(ArrayList<Track> tracks) {
        if (tracks.size() > 0) {
            for (Track track : tracks) {
                this.tracks.add(track);
                adapter.addItem(new TracksRecyclerItem(track, context));
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else if (!isLoadMore) {
            showErrorView(R.string.oops, "No data!");
        }
        progressBar.setVisibility(View.GONE);
    }

    private void getFavorite(int limit, int offset) {
        // Reads one page of favorites with the given offset and limit; an empty page behaves like
        // the remote sources: error on the first load, nothing on later ones.
        if (db.getTracks(offset, limit).size() > 0) {
            for (Track track : db.getTracks(offset, limit)) {
                this.tracks.add(track);
                // Local sources use FavoriteRecyclerItem rows, which open the player the same way
                // as remote rows.
                adapter.addItem(new FavoriteRecyclerItem(track, context));
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else if (!isLoadMore) {
            showErrorView(R.string.oops, "No data!");
        }
        progressBar.setVisibility(View.GONE);
    }

    private void getMyPlaylist(int limit, int offset, int playlistId) {
        // Same paging as favorites, filtered to the given user playlist id.
        if (myTrackPlaylistHelper.getTracks(offset, limit, playlistId).size() > 0) {
            for (Track track : myTrackPlaylistHelper.getTracks(offset, limit, playlistId)) {
                this.tracks.add(track);
                adapter.addItem(new FavoriteRecyclerItem(track, context));
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else if (!isLoadMore) {
            showErrorView(R.string.oops, "No data!");
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes every pending feature request so no callback reaches views after the
        // screen is gone, and leaves the container usable.
        requests.clear();
        // Always non-null here, because displayAd creates the banner in onCreate whether or not
        // ads are enabled.
        avBanner.destroy();
    }

    @Override
    public void getError(String errorMsg) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts as back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the bottom margin and resets the other three margins to 0.
     */
    private void setupRecyclerView(int bottomMargin) {
        // Assumes the parent layout gives the list margin-capable layout params; for example, a
        // 50dp margin converted to 150px sets margins (0, 0, 0, 150).
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        mlp.setMargins(0, 0, 0, bottomMargin);
        recyclerView.setLayoutParams(mlp);
    }

    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean status) {
        setupRecyclerView(Util.convertDPToPixels(context, 50));
    }

    private void showErrorView(int title, String subtitle) {
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The retry listener is set again on each call; it reloads from the first page.
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    /**
     * Repeats onCreate's first-page request for the current source: page 1 for features, offset 0
     * for the others.
     */
    private void retry() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (openType.equals("feature")) {
            String hash = Util.generateHashTrapTrack(String.valueOf(feature.getId()), limit, 1);
            tracksInPlaylist(String.valueOf(feature.getId()), String.valueOf(Util.getTimeStamp()), hash, limit, 1);
        } else if (openType.equals("playlist")) {
            tracksActivityPresenter.tracksInPlaylist(playlist.getId(), PreferencesHelper.getInstance().init(context).getClientID(), limit, 0);
        } else if (openType.equals("favorite")) {
            getFavorite(limit, 0);
        } else if (openType.equals("my-playlist")) {
            getMyPlaylist(limit, 0, playlistId);
        }
    }
}
