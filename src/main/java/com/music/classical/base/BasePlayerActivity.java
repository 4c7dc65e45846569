/*
 * An abstract activity base for a player screen that talks to PlayerService and WhiteNoiseService
 * through intents and their static fields, and updates its views from their broadcasts. onCreate
 * inflates the subclass layout and binds the views. init then reads the launching intent (mode,
 * open kind, type, index and the matching list), sets up the white-noise strip and registers the
 * receivers, after which the toolbar is set up and an interstitial play is counted. playTrack
 * fills the player UI from that launch state. After that, PlayerInfoTrackReceiver rewrites the
 * title, artwork, favourite and download state each time the service reports a track, keeping its
 * lists in the *Receiver fields and saving the track to preferences for a later "re-open".
 * Playback buttons send actions to a running PlayerService, or restart it with the whole launch
 * list, and onDestroy unregisters everything init registered.
 */
package com.music.classical.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.NextupActivity;
import com.music.classical.adapter.RecyclerItemClickListener;
import com.music.classical.adapter.WhiteNoiseAdapter;
import com.music.classical.helper.download.Download;
import com.music.classical.helper.download.DownloadService;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.FavoriteHelper;
import com.music.classical.helper.sqlite.RecentHelper;
import com.music.classical.model.Radio;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.model.WhiteNoiseModel;
import com.music.classical.network.APIRequests;
import com.music.classical.service.PlayerService;
import com.music.classical.service.WhiteNoiseService;
import com.music.classical.tracking.FBEventTracking;
import com.music.classical.util.Constants;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EqualSpacingItemDecoration;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Subclasses supply the content layout through initLayout and a log tag through initTAG. The
 * activity is also the listener for its own seek bar, so the seek callbacks below drive
 * PlayerService.mp directly.
 */
public abstract class BasePlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * ButterKnife binds these views in onCreate, so every id listed here must exist in the layout
     * returned by initLayout, or the bind call fails.
     */
    @BindView(R.id.playerLayout)
    LinearLayout playerLayout;
    @BindView(R.id.playerControl)
    LinearLayout playerControl;
    @BindView(R.id.tvTrackTitle)
    TextView tvTrackTitle;
    @BindView(R.id.tvTrackCurrentDuration)
    TextView tvTrackCurrentDuration;
    @BindView(R.id.tvTrackTotalDuration)
    TextView tvTrackTotalDuration;
    @BindView(R.id.songProgressBar)
    SeekBar songProgressBar;
    @BindView(R.id.artworkUrl)
    ImageView artworkUrl;
    @BindView(R.id.btnDownload)
    ImageButton btnDownload;
    @BindView(R.id.btnPlay)
    ImageButton btnPlay;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    @BindView(R.id.btnPrevious)
    ImageButton btnPrevious;
    @BindView(R.id.btnFavorite)
    ImageButton btnFavorite;
    @BindView(R.id.btnPlaylist)
    ImageButton btnPlaylist;
    @BindView(R.id.btnShuffle)
    ImageButton btnShuffle;
    @BindView(R.id.btnRepeat)
    ImageButton btnRepeat;
    @BindView(R.id.progressBarPlayer)
    ProgressBar progressBarPlayer;
    @BindView(R.id.layoutAdview)
    LinearLayout layoutAdview;
    @BindView(R.id.recyclerViewWhiteNoise)
    RecyclerView recyclerViewWhiteNoise;
    @BindView(R.id.btnRemoveEffect)
    ImageButton btnRemoveEffect;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set to this in init. It serves as the Context for intents, preferences, Picasso and ads, so
     * it must be assigned before any of those run.
     */
    public Activity mContext;
    /**
     * Holds the last intent sent to PlayerService. Every control method builds a fresh intent
     * rather than reusing an old one.
     */
    public Intent playerService;
    /**
     * Four of the five receivers are kept in fields so onDestroy can unregister them; the download
     * receiver is the field dowloadReceiver further down.
     */
    private PlayerStatusReceiver playerStatusReceiver;
    private PlayerInfoTrackReceiver playerInfoTrackReceiver;
    private PlayerErrorReciver playerErrorReciver;
    private WhiteNoiseStatusReceiver whiteNoiseStatusReceiver;
    /**
     * The banner is recreated on each displayBannerAd call, and adRequest is rebuilt for each
     * banner or interstitial load.
     */
    private AdView avBanner;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    // Handler to update UI timer, progress bar etc.,
    private Handler mHandler = new Handler();
    /**
     * These mirror the shuffle and repeat flags held in preferences. The setupPlayerButton*
     * methods load them, and the buttons toggle them and write them back.
     */
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    /**
     * Lists delivered by the latest INFO broadcast from PlayerService. They are kept apart from
     * the launch lists below, and favoriteTrack in "new" mode and logRecentTrackReceiver index
     * into them with currentSongIndex.
     */
    private ArrayList<Track> tracksReceiver = new ArrayList<>();

    private ArrayList<Radio> radiosReceiver = new ArrayList<>();

    private ArrayList<TrackCharts> chartsReceiver = new ArrayList<>();

    /**
     * Launch lists come from the starting intent; init replaces only the one named by
     * playTrackMode, and the others stay as empty lists.
     */
    public ArrayList<TrackDownloaded> trackDownloadeds = new ArrayList<>();

    private ArrayList<TrackDownloaded> trackDownloadedsReceiver = new ArrayList<>();

    public ArrayList<Track> tracks = new ArrayList<>();

    public ArrayList<Radio> radios = new ArrayList<>();

    public ArrayList<TrackCharts> charts = new ArrayList<>();

    /**
     * playTrackMode picks the list ("tracks", "radios", "trackDownloadeds" or "charts").
     * playTrackOpen is "new" (read from the list) or "re-open" (read from saved preferences). A
     * playTrackType of "offline" hides the playlist button.
     */
    public String playTrackMode;
    public String playTrackOpen;
    public String playTrackType;
    /**
     * Index into the active list. It starts from the intent and is overwritten by every INFO
     * broadcast, so after a service-side next or previous it follows the service.
     */
    public int currentSongIndex;

    public PreferencesHelper preferencesHelper;

    /**
     * db keeps recently played tracks and dbFavorite keeps favourites. Both are keyed by track id
     * through isTrackExist, then create or update.
     */
    public RecentHelper db;

    public FavoriteHelper dbFavorite;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Ad thresholds; the value 5 is only an initial value, because each rate method overwrites its
     * field from the settings preferences before comparing.
     */
    private int playTimes = 5;
    private int pauseAdRate = 5;
    private int favoriteAdRate = 5;

    private int choosePlaylistAdRate = 5;

    /**
     * Counts screen openings and shows an interstitial when the stored counter reaches the
     * "play_times" setting. Example with play_times 3: the counter goes 1 to 2, 2 to 3, and then 3
     * equals 3, so the ad shows and the counter resets to 1. That gives one ad every third call.
     * With the default of 1 and the counter at 1, every call shows an ad. Nothing happens unless
     * "active_ads" is "on".
     */
    private void displayAdFull() {
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            playTimes = prefSetting.getInt("play_times", 1);
            int playTimesRate = preferencesHelper.getPlayTimes();
            Log.d("play_times", String.valueOf(playTimesRate));
            if (playTimesRate == playTimes) {
                preferencesHelper.setPlayTimes(1);
                //display ads
                showADS();
            } else {
                preferencesHelper.setPlayTimes(playTimesRate + 1);
            }
        }
    }

    /**
     * Same counting scheme as displayAdFull, but driven by pause events from PlayerStatusReceiver
     * and compared with the "pause_ads_rate" setting.
     */
    private void pauseAdsRate() {
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            pauseAdRate = prefSetting.getInt("pause_ads_rate", 1);
            // This local shadows the field. The local holds the stored counter, while
            // this.pauseAdRate holds the threshold just read from settings.
            int pauseAdRate = preferencesHelper.getPauseAdRate();
            Log.d("pause_ad_rate", String.valueOf(pauseAdRate));
            if (pauseAdRate == this.pauseAdRate) {
                preferencesHelper.setPauseAdRate(1);
                //display ads
                showADS();
            } else {
                preferencesHelper.setPauseAdRate(pauseAdRate + 1);
            }
        }
    }

    /**
     * Same counting scheme, run on each favourite tap, against the "ad_favorite_ads_rate" setting.
     * Here too the local holds the counter and this.favoriteAdRate holds the threshold.
     */
    private void favoriteAdsRate() {
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            favoriteAdRate = prefSetting.getInt("ad_favorite_ads_rate", 1);
            int favoriteAdRate = preferencesHelper.getFavoriteAdRate();
            Log.d("favorite_ad_rate", String.valueOf(favoriteAdRate));
            if (favoriteAdRate == this.favoriteAdRate) {
                preferencesHelper.setFavoriteAdRate(1);
                //display ads
                showADS();
            } else {
                preferencesHelper.setFavoriteAdRate(favoriteAdRate + 1);
            }

        }
    }


    /**
     * Builds a medium-rectangle banner and swaps it with the artwork. The artwork stays visible by
     * default, is hidden once the banner loads, and comes back when loading fails or the ad
     * closes. The ad container stays GONE unless ads are on.
     */
    private void displayBannerAd() {
        artworkUrl.setVisibility(View.VISIBLE);
        avBanner = new AdView(mContext);
        avBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The banner unit id comes from the "banner" key in the settings preferences, and the
        // literal is used when the key is absent.
        avBanner.setAdUnitId(prefSetting.getString("banner", "YOUR_BANNER_AD_UNIT_ID"));
        layoutAdview.setVisibility(View.GONE);
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            // The request is sent before the listener is attached, so the callbacks depend on the
            // load finishing after this block, which happens asynchronously.
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    artworkUrl.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    artworkUrl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    artworkUrl.setVisibility(View.VISIBLE);
                }
            });
            layoutAdview.addView(avBanner);
        }
    }


    /**
     * The order matters here. The content view must be set before ButterKnife binds. init must run
     * before setupToolbar, because the toolbar title reads playTrackOpen, playTrackMode and the
     * launch lists that init fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        ButterKnife.bind(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // TAG is taken from the subclass. It is assigned here only, so it is null until onCreate
        // reaches this line.
        TAG = initTAG();

        init();
        setupToolbar();
        displayAdFull();

    }

    public abstract int initLayout();

    public abstract String initTAG();

    private String TAG;

    /**
     * Sets up preferences and the databases first, then registers the event bus and receivers,
     * then reads the launch intent, and builds the white-noise strip last, because that strip
     * reads preferencesHelper and may start WhiteNoiseService.
     */
    private void init() {
        mContext = this;
        preferencesHelper = PreferencesHelper.getInstance().init(mContext);
        // Settings live in the private "SettingPref" file. The ad code reads the keys active_ads,
        // play_times, pause_ads_rate, ad_favorite_ads_rate, banner and interstitial from it.
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        // Registers with the EventBus singleton; onDestroy unregisters, so each registration is
        // paired with a removal.
        EventBus.getDefault().register(this);

        db = new RecentHelper(this);
        dbFavorite = new FavoriteHelper(this);

        registerWhiteNoiseStatusReceiver();

        registerPlayerStatusReceiver();

        registerPlayerInfoTrackReceiver();

        // The download receiver goes through LocalBroadcastManager, while the other receivers are
        // registered on the Context.
        registerDownloadReceiver();

        registerPlayerErrorReceiver();


        // The launching intent must carry playTrackMode, playTrackOpen and playTrackType, because
        // they are compared with equals() here and in later methods. Only the list extra whose key
        // matches the mode is read.
        Intent intent = getIntent();
        playTrackOpen = intent.getStringExtra("playTrackOpen");
        currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
        playTrackMode = intent.getStringExtra("playTrackMode");
        playTrackType = intent.getStringExtra("playTrackType");
        if (playTrackMode.equals("tracks")) {
            tracks = intent.getParcelableArrayListExtra("tracks");
        } else if (playTrackMode.equals("radios")) {
            radios = intent.getParcelableArrayListExtra("radios");
        } else if (playTrackMode.equals("trackDownloadeds")) {
            trackDownloadeds = intent.getParcelableArrayListExtra("trackDownloadeds");
        } else if (playTrackMode.equals("charts")) {
            charts = intent.getParcelableArrayListExtra("charts");
        }

        // The download button is shown only when the ISDownload preference equals 1; any other
        // value keeps it hidden.
        btnDownload.setVisibility(View.GONE);
        if (PreferencesHelper.getInstance().init(mContext).getISDownload() == 1) {
            btnDownload.setVisibility(View.VISIBLE);
        }

        initRecyclerViewWhiteNoise();
    }

    /**
     * In "new" mode the title is the launch-list entry at currentSongIndex. In "re-open" mode it
     * is the title PlayerInfoTrackReceiver last saved. Any other open value keeps the default
     * title.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (playTrackOpen.equals("new")) {
            if (playTrackMode.equals("tracks")) {
                getSupportActionBar().setTitle(tracks.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("radios")) {
                getSupportActionBar().setTitle(radios.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("trackDownloadeds")) {
                getSupportActionBar().setTitle(trackDownloadeds.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("charts")) {
                getSupportActionBar().setTitle(charts.get(currentSongIndex).getTrack().getTitle());
            }
        } else if (playTrackOpen.equals("re-open")) {
            getSupportActionBar().setTitle(preferencesHelper.getPlayerTitle());
        }
    }

    /**
     * The public entry point that fills the player UI from the launch state. showProgressBar
     * disables next, previous, favourite and download until an INFO broadcast calls
     * dismissProgressBar. Note that setupPlayerStreaming runs later and sets the play button and
     * spinner visibility again from PlayerService.isStreaming.
     */
    public void playTrack(boolean isStreaming) {

        displayBannerAd();

        if (isStreaming) {
            showProgressBar();
        }
        setupPlayer();
        setupPlayerArtworkImage();
        setupPlayerTitle();
        setupPlayerButtonRepeat();
        setupPlayerButtonShuffle();
        setupPlayerSeekbar();
        setupPlayerStreaming();
        // false tells setupPlayerFavorite to read the launch lists, because the receiver lists may
        // still be empty at this point.
        setupPlayerFavorite(false, playTrackMode, currentSongIndex);
        checkDownloaded(getTrackTitle());

        // Offline playback hides the playlist button. Online, "tracks" shows it and "radios" hides
        // it, while other modes keep the visibility it already had.
        if (playTrackType.equals("offline")) {
            btnPlaylist.setVisibility(View.GONE);
        } else {
            if (playTrackMode.equals("tracks")) {
                btnPlaylist.setVisibility(View.VISIBLE);
            } else if (playTrackMode.equals("radios")) {
                btnPlaylist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The play icon reflects whether the static player is playing. When a player exists, the seek
     * bar is scaled to 0–100 and the polling loop starts; without one, only the play icon is set.
     */
    private void setupPlayer() {
        if (PlayerService.mp != null) {
            if (PlayerService.mp.isPlaying()) {
                btnPlay.setImageResource(R.drawable.player_ic_pause_white);
            } else {
                btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white);
            }
            songProgressBar.setMax(100);
            updateProgressBar();
        } else {
            btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white);
        }
    }

    /**
     * Updates the timer and the seek bar while the player is running
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (Util.isServiceRunning(mContext, PlayerService.class) && PlayerService.mp != null) {
                try {
                    long totalDuration = PlayerService.mp.getDuration();
                    long currentDuration = PlayerService.mp.getCurrentPosition();
                    // Displaying Total Duration time
                    tvTrackTotalDuration.setText("" + Util.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    tvTrackCurrentDuration.setText("" + Util.milliSecondsToTimer(currentDuration));
                    // Updating progress bar
                    int progress = (int) (Util.getProgressPercentage(currentDuration, totalDuration));
                    // The progress is written without fromUser, so onProgressChanged does no
                    // seeking.
                    songProgressBar.setProgress(progress);
                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing before posting again leaves just one restarted loop, even though
        // onStartTrackingTouch already removed it.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (PlayerService.mp == null) {
            return;
        }
        // progressToTimer maps the bar position back to milliseconds relative to the current
        // duration, and the player seeks to that position.
        int totalDuration = PlayerService.mp.getDuration();
        int currentPosition = Util.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        PlayerService.mp.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * Routes all three SeekBar callbacks to this activity.
     */
    private void setupPlayerSeekbar() {
        songProgressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Follows the same "new"/"re-open" choice as setupToolbar. In "re-open" mode an empty saved
     * title leaves the text view as it was.
     */
    private void setupPlayerTitle() {
        if (playTrackOpen.equals("new")) {
            if (playTrackMode.equals("tracks")) {
                tvTrackTitle.setText(tracks.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("radios")) {
                tvTrackTitle.setText(radios.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("trackDownloadeds")) {
                tvTrackTitle.setText(trackDownloadeds.get(currentSongIndex).getTitle());
            } else if (playTrackMode.equals("charts")) {
                tvTrackTitle.setText(charts.get(currentSongIndex).getTrack().getTitle());
            }
        } else if (playTrackOpen.equals("re-open")) {
            if (!TextUtils.isEmpty(preferencesHelper.getPlayerTitle())) {
                tvTrackTitle.setText(preferencesHelper.getPlayerTitle());
            }
        }
    }

    /**
     * When the random-thumb flag is non-zero, the stored random thumbnail URL wins over everything
     * else. Otherwise, tracks, charts and re-opened items replace each "large" in their artwork
     * URL with "t500x500", radios load their URL unchanged, and downloaded tracks and empty URLs
     * fall back to Constants.artWorkDefault.
     */
    private void setupPlayerArtworkImage() {
        if (PreferencesHelper.getInstance().init(this).getISRandomThumb() == 0) {
            if (playTrackOpen.equals("new")) {
                if (playTrackMode.equals("tracks")) {
                    if (!TextUtils.isEmpty(tracks.get(currentSongIndex).getArtwork_url())) {
                        Picasso.with(mContext)
                                .load(tracks.get(currentSongIndex).getArtwork_url().replace("large", "t500x500")).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(mContext)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                } else if (playTrackMode.equals("radios")) {
                    if (!TextUtils.isEmpty(radios.get(currentSongIndex).getArtwork_url())) {
                        Picasso.with(mContext)
                                .load(radios.get(currentSongIndex).getArtwork_url()).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(mContext)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                } else if (playTrackMode.equals("trackDownloadeds")) {
                    Picasso.with(mContext)
                            .load(Constants.artWorkDefault).fit()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(artworkUrl);
                } else if (playTrackMode.equals("charts")) {
                    if (!TextUtils.isEmpty(charts.get(currentSongIndex).getTrack().getArtwork_url())) {
                        Picasso.with(mContext)
                                .load(charts.get(currentSongIndex).getTrack().getArtwork_url().replace("large", "t500x500")).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(mContext)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                }
            } else if (playTrackOpen.equals("re-open")) {
                if (!TextUtils.isEmpty(preferencesHelper.getPlayerArtWorkUrl())) {
                    Picasso.with(mContext)
                            .load(preferencesHelper.getPlayerArtWorkUrl().replace("large", "t500x500")).fit()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(artworkUrl);
                } else {
                    Picasso.with(mContext)
                            .load(Constants.artWorkDefault).fit()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(artworkUrl);
                }

            }
        } else {
            Picasso.with(this)
                    .load(PreferencesHelper.getInstance().init(this).getUrlRandomThumb()).fit()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(artworkUrl);
        }
    }

    /**
     * Loads the flag into isShuffle so the first click of onBtnShuffle flips the persisted value,
     * not a stale false.
     */
    private void setupPlayerButtonShuffle() {
        if (preferencesHelper.getPlayerShuffle()) {
            isShuffle = true;
            btnShuffle.setImageResource(R.drawable.player_ic_shuffled);
        } else {
            isShuffle = false;
            btnShuffle.setImageResource(R.drawable.player_ic_shuffle_white);
        }
    }

    /**
     * Loads the repeat flag the same way, keeping isRepeat and the icon in step with preferences.
     */
    private void setupPlayerButtonRepeat() {
        if (preferencesHelper.getPlayerRepeat()) {
            isRepeat = true;
            btnRepeat.setImageResource(R.drawable.player_ic_repeated);
        } else {
            isRepeat = false;
            btnRepeat.setImageResource(R.drawable.player_ic_repeat_white);
        }
    }

    /**
     * Driven by the static PlayerService.isStreaming. When it is true, the play button shows and
     * the spinner hides; when it is false, the reverse happens.
     */
    private void setupPlayerStreaming() {
        if (PlayerService.isStreaming) {
            btnPlay.setVisibility(View.VISIBLE);
            progressBarPlayer.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.GONE);
            progressBarPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fromReceiver chooses the receiver list (true, from the INFO broadcast) or the launch list
     * (false, from playTrack). The icon is reset to white before the lookup, so a previous track's
     * pink state does not carry over. Radios hide the button with GONE, and downloaded tracks use
     * INVISIBLE, which keeps its space in the layout.
     */
    private void setupPlayerFavorite(boolean fromReceiver, String playTrackMode, int currentSongIndex) {
        int track_id;
        boolean trackIsExist;
        if (playTrackMode.equals("tracks")) {
            if (fromReceiver) {
                track_id = tracksReceiver.get(currentSongIndex).getId();
            } else {
                track_id = tracks.get(currentSongIndex).getId();
            }
            trackIsExist = dbFavorite.isTrackExist(track_id);
            btnFavorite.setImageResource(R.drawable.player_ic_favorite_border_white);
            if (trackIsExist) {
                btnFavorite.setImageResource(R.drawable.player_ic_favorite_border_ping);
            }
        } else if (playTrackMode.equals("charts")) {
            if (fromReceiver) {
                track_id = chartsReceiver.get(currentSongIndex).getTrack().getId();
            } else {
                track_id = charts.get(currentSongIndex).getTrack().getId();
            }
            trackIsExist = dbFavorite.isTrackExist(track_id);
            btnFavorite.setImageResource(R.drawable.player_ic_favorite_border_white);
            if (trackIsExist) {
                btnFavorite.setImageResource(R.drawable.player_ic_favorite_border_ping);
            }
        } else if (playTrackMode.equals("radios")) {
            btnFavorite.setVisibility(View.GONE);
        } else if (playTrackMode.equals("trackDownloadeds")) {
            btnFavorite.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When Util.shouldAskForPermissions says to, the download waits for the storage permission. A
     * denial does nothing and shows no message.
     */
    @OnClick(R.id.btnDownload)
    void onBtnDownload() {
        if (Util.shouldAskForPermissions()) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            downloadFile();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes on to the system prompt without showing a rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            downloadFile();
        }
    }

    /**
     * "tracks" and "charts" open NextupActivity with the launch list, "trackDownloadeds" opens the
     * downloaded list behind a permission check, and "radios" does nothing.
     */
    @OnClick(R.id.btnPlaylist)
    void onBtnPlaylist() {
        Intent intent = new Intent(mContext, NextupActivity.class);
        if (playTrackMode.equals("tracks")) {
            intent.putParcelableArrayListExtra("tracks", tracks);
            openNextup(intent);
        } else if (playTrackMode.equals("trackDownloadeds")) {
            openOfflinePlaylist();

        } else if (playTrackMode.equals("charts")) {
            intent.putParcelableArrayListExtra("charts", charts);
            openNextup(intent);
        }
    }

    /**
     * Forwards the same four keys that init reads from the player's own launch intent.
     */
    private void openNextup(Intent intent) {
        intent.putExtra("playTrackOpen", playTrackOpen);
        intent.putExtra("playTrackMode", playTrackMode);
        intent.putExtra("playTrackType", playTrackType);
        intent.putExtra("currentSongIndex", currentSongIndex);
        startActivity(intent);
    }


    /**
     * Same permission gate as onBtnDownload, but a grant opens DownloadedActivity instead of
     * downloading.
     */
    private void openOfflinePlaylist() {
        if (Util.shouldAskForPermissions()) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Intent intent = new Intent(getApplicationContext(), DownloadedActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes on to the system prompt without showing a rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            Intent intent = new Intent(getApplicationContext(), DownloadedActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The ad counter advances before the favourite is written, on every tap.
     */
    @OnClick(R.id.btnFavorite)
    void onBtnFavorite() {
        favoriteAdsRate();
        favoriteTrack();
    }

    /**
     * Stops any running WhiteNoiseService before starting it again with the new raw file. The
     * index sent is the field value, so callers must set currentWhiteNoiseIndex first.
     */
    private void startServiceWhiteNoise(String rawFile) {
        whiteNoiseService = new Intent(mContext, WhiteNoiseService.class);
        stopService(whiteNoiseService);
        whiteNoiseService.putExtra("rawFile", rawFile);
        whiteNoiseService.putExtra("currentWhiteNoiseIndex", currentWhiteNoiseIndex);
        whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.STARTFOREGROUND_ACTION);
        startService(whiteNoiseService);
    }

    /**
     * Sends PLAY_ACTION with the raw file saved in preferences rather than a list entry. That is
     * why a tap on the current item works before the list is consulted.
     */
    private void playServiceWhiteNoise() {
        whiteNoiseService = new Intent(mContext, WhiteNoiseService.class);
        whiteNoiseService.putExtra("currentWhiteNoiseIndex", currentWhiteNoiseIndex);
        whiteNoiseService.putExtra("rawFile", preferencesHelper.getRawFile());
        whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.PLAY_ACTION);
        startService(whiteNoiseService);
    }

    /**
     * Resume and pause act only when the white-noise service is running and its player exists.
     * This keeps them from starting an idle service just to deliver the action.
     */
    private void resumeWhiteNoise() {
        if (Util.isServiceRunning(BasePlayerActivity.this, WhiteNoiseService.class) && WhiteNoiseService.mp != null) {
            whiteNoiseService = new Intent(mContext, WhiteNoiseService.class);
            whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.RESUME_ACTION);
            startService(whiteNoiseService);
        }
    }

    private void pauseWhiteNoise() {
        if (Util.isServiceRunning(BasePlayerActivity.this, WhiteNoiseService.class) && WhiteNoiseService.mp != null) {
            whiteNoiseService = new Intent(mContext, WhiteNoiseService.class);
            whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.PAUSE_ACTION);
            startService(whiteNoiseService);
        }
    }

    /**
     * Last intent built for WhiteNoiseService; each of the four methods above replaces it.
     */
    Intent whiteNoiseService;


    /**
     * Registered on the Context for STATUS_ACTION from the white-noise service, and unregistered
     * in onDestroy.
     */
    private void registerWhiteNoiseStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_WHITE_NOISE.STATUS_ACTION);
        whiteNoiseStatusReceiver = new WhiteNoiseStatusReceiver();
        mContext.registerReceiver(whiteNoiseStatusReceiver, intentFilter);
    }

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private static final String PREF_NAME_SETTING = "SettingPref";
    private WhiteNoiseAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is filled at the end of initRecyclerViewWhiteNoise, so
     * the adapter starts empty.
     */
    private List<WhiteNoiseModel> whiteNoiseList;

    /**
     * Marks the service's selection as remembered and not playing, and copies the service's index
     * into this screen. After layout, it whitens that item's border and pauses the service. It
     * does nothing when the white-noise player does not exist.
     */
    @OnClick(R.id.btnRemoveEffect)
    void onRemoveEffect() {
        if (WhiteNoiseService.mp != null) {
            isRememberWhiteNoise = true;
            isPlayingWhiteNoise = false;
            int position = WhiteNoiseService.currentWhiteNoiseIndex;
            currentWhiteNoiseIndex = position;
            // Posting defers the view lookup until the RecyclerView has run its layout.
            // findViewByPosition returns null for a position that is not laid out, and that item
            // is skipped.
            recyclerViewWhiteNoise.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("WhiteNoise", "Remove Effect");
                    View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                    if (item != null) {
                        CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                        circleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    }
                    pauseWhiteNoise();
                }
            });
        }
    }

    /**
     * currentWhiteNoiseIndex is -1 until an item is chosen. isRememberWhiteNoise is true once this
     * screen has adopted the service's existing selection, which switches the click handler to
     * compare taps with WhiteNoiseService.currentWhiteNoiseIndex.
     */
    private boolean isPlayingWhiteNoise = false;
    private int currentWhiteNoiseIndex = -1;
    private boolean isRememberWhiteNoise = false;

    /**
     * Builds a horizontal strip with a tap handler, then restores the highlight from the service
     * state in four cases, and fills the list last. The restoring runnables are posted, so they
     * run after this method and onCreate return, when the list is already filled and laid out.
     */
    private void initRecyclerViewWhiteNoise() {
        whiteNoiseList = new ArrayList<>();
        mAdapter = new WhiteNoiseAdapter(BasePlayerActivity.this, whiteNoiseList);
        recyclerViewWhiteNoise.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BasePlayerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewWhiteNoise.setLayoutManager(layoutManager);
        recyclerViewWhiteNoise.addItemDecoration(new EqualSpacingItemDecoration(0, EqualSpacingItemDecoration.HORIZONTAL));
        recyclerViewWhiteNoise.setAdapter(mAdapter);
        recyclerViewWhiteNoise.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onItemClick(View view, final int position) {
                        // In the branch that has not adopted the service's selection, tapping a
                        // different item starts the service on it, while tapping the same item
                        // flips the border and sends PLAY. In the remembered branch the tap is
                        // compared with the service's index. Example: the service is on 2, so
                        // tapping 2 toggles and tapping 4 restarts on 4.
                        try {
                            if (!isRememberWhiteNoise) {
                                Log.e("WhiteNoise", "NoRE_No Remember");
                                if (currentWhiteNoiseIndex != position) {
                                    Log.e("WhiteNoise", "NoRE_Open New Item");

                                    isPlayingWhiteNoise = true;
                                    currentWhiteNoiseIndex = position;
                                    preferencesHelper.setCurrentWhiteNoiseIndex(position);
                                    mAdapter.setSelected(position);
                                    startServiceWhiteNoise(whiteNoiseList.get(position).getName());
                                } else {
                                    Log.e("WhiteNoise", "NoRE_Current Item");

                                    CircleImageView circleImageView = view.findViewById(R.id.btnWhiteNoise);
                                    if (isPlayingWhiteNoise) {
                                        Log.e("WhiteNoise", "NoRE_Current Item OFF");
                                        isPlayingWhiteNoise = false;
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                                    } else {
                                        Log.e("WhiteNoise", "NoRE_Current Item ON");
                                        isPlayingWhiteNoise = true;
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                                    }
                                    playServiceWhiteNoise();
                                }
                            } else {
                                Log.e("WhiteNoise", "RE_No Remember");
                                // The tapped position is stored before the comparison below, so
                                // the check is the tap against the service's index, not the old
                                // local index.
                                currentWhiteNoiseIndex = position;
                                preferencesHelper.setCurrentWhiteNoiseIndex(position);
                                if (currentWhiteNoiseIndex != WhiteNoiseService.currentWhiteNoiseIndex) {
                                    Log.e("WhiteNoise", "RE_Open New Item");

                                    isPlayingWhiteNoise = true;
                                    currentWhiteNoiseIndex = position;
                                    preferencesHelper.setCurrentWhiteNoiseIndex(position);
                                    mAdapter.setSelected(position);
                                    startServiceWhiteNoise(whiteNoiseList.get(position).getName());
                                } else {
                                    Log.e("WhiteNoise", "RE_Current Item");

                                    CircleImageView circleImageView = view.findViewById(R.id.btnWhiteNoise);
                                    if (isPlayingWhiteNoise) {
                                        Log.e("WhiteNoise", "RE_Current Item OFF");
                                        isPlayingWhiteNoise = false;
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                                    } else {
                                        Log.e("WhiteNoise", "RE_Current Item ON");
                                        isPlayingWhiteNoise = true;
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                                    }
                                    playServiceWhiteNoise();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));

        // With an existing white-noise player, the restore has three outcomes: playing with an
        // index highlights it, paused while the music plays resumes and highlights it, and both
        // paused shows it white but remembered.
        if (WhiteNoiseService.mp != null) {
            if (WhiteNoiseService.mp.isPlaying()) {
                Log.e("WhiteNoise", "RE_Playing");
                // -1 in the service means it has no selection, so nothing is highlighted or
                // remembered.
                if (WhiteNoiseService.currentWhiteNoiseIndex != -1) {
                    isRememberWhiteNoise = true;
                    isPlayingWhiteNoise = true;
                    final int position = WhiteNoiseService.currentWhiteNoiseIndex;
                    recyclerViewWhiteNoise.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("WhiteNoise", "RE_Playing Active Item");
                            View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                            if (item != null) {
                                CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                                circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                            }
                        }
                    });
                }
            } else {
                // The white-noise player exists but is paused. If the music is playing, white
                // noise is resumed so the two play together.
                Log.e("WhiteNoise", "Default Sevice is running");
                if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
                    if (WhiteNoiseService.mp != null) {
                        isRememberWhiteNoise = false;
                        isPlayingWhiteNoise = true;
                        final int position = WhiteNoiseService.currentWhiteNoiseIndex;
                        currentWhiteNoiseIndex = position;
                        recyclerViewWhiteNoise.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("WhiteNoise", "Default Sevice is running Active Item");
                                View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                                if (item != null) {
                                    CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                                    circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                                }
                                resumeWhiteNoise();
                            }
                        });
                    }
                } else {
                    // Neither is playing, so the service's item is marked as remembered but not
                    // playing, and drawn with a white border.
                    Log.e("WhiteNoise", "RE_NoPlaying");
                    if (WhiteNoiseService.currentWhiteNoiseIndex != -1) {
                        isRememberWhiteNoise = true;
                        isPlayingWhiteNoise = false;
                        final int position = WhiteNoiseService.currentWhiteNoiseIndex;
                        recyclerViewWhiteNoise.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("WhiteNoise", "RE_NoPlaying Inactive");
                                View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                                if (item != null) {
                                    CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                                    circleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // No white-noise player exists, so this screen takes the index saved in preferences,
            // highlights it, and starts WhiteNoiseService with that item. Opening the player
            // therefore starts white noise by itself.
            Log.e("WhiteNoise", "Default");
            Log.e("WhiteNoise", "Default Next");
            isRememberWhiteNoise = false;
            isPlayingWhiteNoise = true;
            int position = preferencesHelper.getCurrentWhiteNoiseIndex();
            currentWhiteNoiseIndex = position;
            recyclerViewWhiteNoise.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("WhiteNoise", "Default Active Item 0");
                    View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                    if (item != null) {
                        CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                        circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                    }
                    startServiceWhiteNoise(whiteNoiseList.get(position).getName());
                }
            });
        }


        // The list is replaced only when Util returns entries. With none, the strip keeps the
        // visibility it has in the layout.
        List<WhiteNoiseModel> tmpList = Util.getAllWhiteNoise();
        if (tmpList.size() > 0) {
            whiteNoiseList.clear();
            whiteNoiseList.addAll(tmpList);
            mAdapter.notifyDataSetChanged();
            recyclerViewWhiteNoise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon turns pink before anything is saved, whatever the mode. "new" reads tracksReceiver
     * or chartsReceiver, so it relies on an INFO broadcast having filled them, while "re-open"
     * reads the launch lists. The record is created, or updated when the id already exists, and
     * its time set to now. The charts copy omits favoritings_count, and radios and downloaded
     * tracks change only the icon.
     */
    private void favoriteTrack() {
        int track_id;
        btnFavorite.setImageResource(R.drawable.player_ic_favorite_border_ping);
        if (playTrackMode.equals("tracks")) {
            if (playTrackOpen.equals("new")) {
                track_id = tracksReceiver.get(currentSongIndex).getId();
                boolean trackIsExist = dbFavorite.isTrackExist(track_id);
                Track track = new Track();
                track.setTrack_id(tracksReceiver.get(currentSongIndex).getId());
                track.setTitle(tracksReceiver.get(currentSongIndex).getTitle());
                track.setWaveform_url(tracksReceiver.get(currentSongIndex).getWaveform_url());
                track.setArtwork_url(tracksReceiver.get(currentSongIndex).getArtwork_url());
                track.setGenre(tracksReceiver.get(currentSongIndex).getGenre());
                track.setDuration(tracksReceiver.get(currentSongIndex).getDuration());
                track.setLikes_count(tracksReceiver.get(currentSongIndex).getLikes_count());
                track.setPlayback_count(tracksReceiver.get(currentSongIndex).getPlayback_count());
                track.setFavoritings_count(tracksReceiver.get(currentSongIndex).getFavoritings_count());
                track.setUri(tracksReceiver.get(currentSongIndex).getUri());
                track.setTime(Util.getTimeStamp());
                if (!trackIsExist) {
                    dbFavorite.create(track);
                } else {
                    dbFavorite.update(track);
                }
            } else if (playTrackOpen.equals("re-open")) {
                track_id = tracks.get(currentSongIndex).getId();
                boolean trackIsExist = dbFavorite.isTrackExist(track_id);
                Track track = new Track();
                track.setTrack_id(tracks.get(currentSongIndex).getId());
                track.setTitle(tracks.get(currentSongIndex).getTitle());
                track.setWaveform_url(tracks.get(currentSongIndex).getWaveform_url());
                track.setArtwork_url(tracks.get(currentSongIndex).getArtwork_url());
                track.setGenre(tracks.get(currentSongIndex).getGenre());
                track.setDuration(tracks.get(currentSongIndex).getDuration());
                track.setLikes_count(tracks.get(currentSongIndex).getLikes_count());
                track.setPlayback_count(tracks.get(currentSongIndex).getPlayback_count());
                track.setFavoritings_count(tracks.get(currentSongIndex).getFavoritings_count());
                track.setUri(tracks.get(currentSongIndex).getUri());
                track.setTime(Util.getTimeStamp());
                if (!trackIsExist) {
                    dbFavorite.create(track);
                } else {
                    dbFavorite.update(track);
                }
            }
        } else if (playTrackMode.equals("charts")) {
            if (playTrackOpen.equals("new")) {
                track_id = chartsReceiver.get(currentSongIndex).getTrack().getId();
                boolean trackIsExist = dbFavorite.isTrackExist(track_id);
                Track track = new Track();
                track.setTrack_id(chartsReceiver.get(currentSongIndex).getTrack().getId());
                track.setTitle(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
                track.setWaveform_url(chartsReceiver.get(currentSongIndex).getTrack().getWaveform_url());
                track.setArtwork_url(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url());
                track.setGenre(chartsReceiver.get(currentSongIndex).getTrack().getGenre());
                track.setDuration(chartsReceiver.get(currentSongIndex).getTrack().getDuration());
                track.setLikes_count(chartsReceiver.get(currentSongIndex).getTrack().getLikes_count());
                track.setPlayback_count(chartsReceiver.get(currentSongIndex).getTrack().getPlayback_count());
                track.setUri(chartsReceiver.get(currentSongIndex).getTrack().getUri());
                track.setTime(Util.getTimeStamp());
                if (!trackIsExist) {
                    dbFavorite.create(track);
                } else {
                    dbFavorite.update(track);
                }
            } else if (playTrackOpen.equals("re-open")) {
                track_id = charts.get(currentSongIndex).getTrack().getId();
                boolean trackIsExist = dbFavorite.isTrackExist(track_id);
                Track track = new Track();
                track.setTrack_id(charts.get(currentSongIndex).getTrack().getId());
                track.setTitle(charts.get(currentSongIndex).getTrack().getTitle());
                track.setWaveform_url(charts.get(currentSongIndex).getTrack().getWaveform_url());
                track.setArtwork_url(charts.get(currentSongIndex).getTrack().getArtwork_url());
                track.setGenre(charts.get(currentSongIndex).getTrack().getGenre());
                track.setDuration(charts.get(currentSongIndex).getTrack().getDuration());
                track.setLikes_count(charts.get(currentSongIndex).getTrack().getLikes_count());
                track.setPlayback_count(charts.get(currentSongIndex).getTrack().getPlayback_count());
                track.setUri(charts.get(currentSongIndex).getTrack().getUri());
                track.setTime(Util.getTimeStamp());
                if (!trackIsExist) {
                    dbFavorite.create(track);
                } else {
                    dbFavorite.update(track);
                }
            }
        }
    }

    /**
     * Flips the repeat flag and icon and persists the flag, which PlayerService can read from
     * preferences.
     */
    @OnClick(R.id.btnRepeat)
    void onBtnRepeat() {
        if (isRepeat) {
            isRepeat = false;
            btnRepeat.setImageResource(R.drawable.player_ic_repeat_white);
        } else {
            isRepeat = true;
            btnRepeat.setImageResource(R.drawable.player_ic_repeated);
        }
        preferencesHelper.setPlayerRepeat(isRepeat);
    }

    /**
     * Flips and persists shuffle the same way as repeat.
     */
    @OnClick(R.id.btnShuffle)
    void onBtnShuffle() {
        if (isShuffle) {
            isShuffle = false;
            btnShuffle.setImageResource(R.drawable.player_ic_shuffle_white);
        } else {
            isShuffle = true;
            btnShuffle.setImageResource(R.drawable.player_ic_shuffled);
        }
        preferencesHelper.setPlayerShuffle(isShuffle);
    }

    /**
     * When PlayerService is running, PLAY_ACTION goes to it; otherwise the service is rebuilt from
     * the launch state.
     */
    @OnClick(R.id.btnPlay)
    void onBtnPlay() {
        if (Util.isServiceRunning(this, PlayerService.class)) {
            playerService = new Intent(mContext, PlayerService.class);
            playerService.setAction(Constants.ACTION.PLAY_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }

    }

    /**
     * Stops any leftover service and starts it again in the foreground with the launch list for
     * the current mode, plus the mode, type and currentSongIndex. The index may already have been
     * moved by INFO broadcasts, while the list is still the one from the launch intent.
     */
    private void playWhenServiceDie() {
        playerService = new Intent(BasePlayerActivity.this, PlayerService.class);
        stopService(playerService);
        if (playTrackMode.equals("tracks")) {
            playerService.putParcelableArrayListExtra("tracks", tracks);
        } else if (playTrackMode.equals("radios")) {
            playerService.putParcelableArrayListExtra("radios", radios);
        } else if (playTrackMode.equals("trackDownloadeds")) {
            playerService.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
        } else if (playTrackMode.equals("charts")) {
            playerService.putParcelableArrayListExtra("charts", charts);
        }
        playerService.putExtra("playTrackMode", playTrackMode);
        playerService.putExtra("playTrackType", playTrackType);
        playerService.putExtra("currentSongIndex", currentSongIndex);
        playerService.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        startService(playerService);
    }

    @OnClick(R.id.btnNext)
    void onBtnNext() {
        doNextService();
    }

    /**
     * Next goes to the running service; without one, playback restarts at the current index
     * instead of advancing.
     */
    private void doNextService() {
        if (Util.isServiceRunning(mContext, PlayerService.class)) {
            playerService = new Intent(mContext, PlayerService.class);
            playerService.setAction(Constants.ACTION.NEXT_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }
    }

    @OnClick(R.id.btnPrevious)
    void onBtnPrevious() {
        doPreviousService();
    }

    /**
     * Works like doNextService, but sends PREV_ACTION.
     */
    private void doPreviousService() {
        if (Util.isServiceRunning(mContext, PlayerService.class)) {
            playerService = new Intent(mContext, PlayerService.class);
            playerService.setAction(Constants.ACTION.PREV_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }
    }

    /**
     * A track counts as downloaded when "<title>.mp3" exists in the public directory named by
     * Constants.PATH_MP3. Example: the title "Nocturne" checks <public dir>/Nocturne.mp3. An empty
     * title checks "/.mp3".
     */
    private boolean isDownloaded(String track_name) {
        String fileName = track_name + ".mp3";
        String path = Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3) + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            //already exist
            return true;
        }
        return false;
    }

    /**
     * Returns "" when playTrackOpen or playTrackMode match none of the known values. In "re-open"
     * mode it returns the title saved by PlayerInfoTrackReceiver.
     */
    private String getTrackTitle() {
        String trackTitle = "";
        if (playTrackOpen.equals("new")) {
            if (playTrackMode.equals("tracks")) {
                trackTitle = tracks.get(currentSongIndex).getTitle();
            } else if (playTrackMode.equals("radios")) {
                trackTitle = radios.get(currentSongIndex).getTitle();
            } else if (playTrackMode.equals("trackDownloadeds")) {
                trackTitle = trackDownloadeds.get(currentSongIndex).getTitle();
            } else if (playTrackMode.equals("charts")) {
                trackTitle = charts.get(currentSongIndex).getTrack().getTitle();
            }
        } else if (playTrackOpen.equals("re-open")) {
            trackTitle = preferencesHelper.getPlayerTitle();
        }
        return trackTitle;
    }

    /**
     * For tracks and charts the URL is BASE_URL_SC + "tracks/" + id + "/stream?client_id=" + the
     * stored client id, so id 42 gives BASE_URL_SC + "tracks/42/stream?client_id=<id>". Radios and
     * downloads use their stored links. "re-open" appends the same suffix to whatever value
     * PlayerInfoTrackReceiver saved as the stream URL.
     */
    private String getUrlStream() {
        String urlStream = "";
        if (playTrackOpen.equals("new")) {
            if (playTrackMode.equals("tracks")) {
                urlStream = Constants.BASE_URL_SC + "tracks/" + tracks.get(currentSongIndex).getId() + "/stream?client_id=" +
                        PreferencesHelper.getInstance().init(mContext).getClientID();
            } else if (playTrackMode.equals("radios")) {
                urlStream = radios.get(currentSongIndex).getStream_url();
            } else if (playTrackMode.equals("trackDownloadeds")) {
                urlStream = trackDownloadeds.get(currentSongIndex).getLink_file_audio();
            } else if (playTrackMode.equals("charts")) {
                urlStream = Constants.BASE_URL_SC + "tracks/" + charts.get(currentSongIndex).getTrack().getId() + "/stream?client_id=" +
                        PreferencesHelper.getInstance().init(mContext).getClientID();
            }
        } else if (playTrackOpen.equals("re-open")) {
            urlStream = preferencesHelper.getPlayerUrlStream() + "/stream?client_id=" +
                    PreferencesHelper.getInstance().init(mContext).getClientID();
        }
        return urlStream;
    }

    /**
     * Sets the download icon from the file check; this is called from playTrack and from the INFO
     * receiver for tracks and charts.
     */
    private void checkDownloaded(String track_name) {
        if (isDownloaded(track_name)) {
            btnDownload.setImageResource(R.drawable.ic_file_downloaded);
        } else {
            btnDownload.setImageResource(R.drawable.player_ic_get_app_white);
        }
    }

    private void downloadFile() {
        // This path matches the one isDownloaded checks. mkdir creates only the last directory
        // level and its result is not checked.
        File checkFolderPath = new File(Environment.getExternalStorageDirectory() + "/" +
                Constants.PATH_MP3);
        if (!checkFolderPath.exists()) {
            checkFolderPath.mkdir();
        }
        // An existing file only gets a toast. Otherwise the download is logged to Firebase, an
        // interstitial is shown unconditionally when ads are on, and DownloadService starts with
        // the stream URL and the title it will save under.
        if (isDownloaded(getTrackTitle())) {
            Toast.makeText(mContext, "You downloaded this track!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "Track is downloading, please follow the progress in the status bar!",
                    Toast.LENGTH_SHORT).show();

            //Firebase
            FBEventTracking.trackDownload(mFirebaseAnalytics, getTrackTitle());

            if (prefSetting.getString("active_ads", "off").equals("on")) {
                showADS();
            }

            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url_filedownload", getUrlStream());
            intent.putExtra("trackTitle", getTrackTitle());
            startService(intent);
        }
    }

    /**
     * Shows the spinner and blocks next, previous, favourite and download. dismissProgressBar,
     * which the INFO receiver calls, undoes exactly these changes.
     */
    private void showProgressBar() {
        progressBarPlayer.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
        btnNext.setClickable(false);
        btnPrevious.setClickable(false);
        btnFavorite.setClickable(false);
        btnDownload.setClickable(false);
    }

    private void dismissProgressBar() {
        progressBarPlayer.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        btnNext.setClickable(true);
        btnPrevious.setClickable(true);
        btnFavorite.setClickable(true);
        btnDownload.setClickable(true);
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void registerPlayerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.STATUS_ACTION);
        playerStatusReceiver = new PlayerStatusReceiver();
        mContext.registerReceiver(playerStatusReceiver, filter);
    }

    private void registerPlayerInfoTrackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.INFO_ACTION);
        playerInfoTrackReceiver = new PlayerInfoTrackReceiver();
        mContext.registerReceiver(playerInfoTrackReceiver, filter);
    }

    /**
     * Registered locally, so only broadcasts sent through LocalBroadcastManager in this process
     * reach dowloadReceiver.
     */
    private void registerDownloadReceiver() {
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION.DOWNLOADED_ACTION);
        bManager.registerReceiver(dowloadReceiver, intentFilter);
    }

    private void registerPlayerErrorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.ERROR_ACTION);
        playerErrorReciver = new PlayerErrorReciver();
        registerReceiver(playerErrorReciver, filter);
    }

    /**
     * On a playback error, it refreshes the client id from the server in the background and asks
     * the user to skip. Next sends NEXT_ACTION and Previous sends PREV_ACTION, or restarts the
     * service if it is gone. The dialog is built with the receiver's context.
     */
    private class PlayerErrorReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION.ERROR_ACTION)) {
                getConfig();
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                doNextService();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                doPreviousService();
                                break;
                            default:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("An error occurred while playing music!")
                        .setNegativeButton("Previous", listener).setPositiveButton("Next", listener).show();
            }
        }
    }

    /**
     * The response body is parsed as JSON, and its "data" field is itself a JSON string that is
     * parsed again. The "sc_api_key" from it becomes the client id that getUrlStream appends. In
     * RxJava, an exception thrown in the success lambda, such as a JSONException, goes to the
     * error lambda, which logs it.
     */
    public void getConfig() {
        APIRequests.trapConfig(BasePlayerActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LogUtils.d("success");
                    JSONObject json = new JSONObject(response.toString());
                    String data = json.getString("data");

                    JSONObject json_data = new JSONObject(data);
                    preferencesHelper.setClientID(json_data.getString("sc_api_key"));
                }, throwable -> {
                    LogUtils.e("Error" + throwable);
                    throwable.printStackTrace();
                });
    }


    /**
     * Maps PlayerService status strings to UI updates. PLAYING restarts polling, shows pause and
     * resumes white noise. PAUSE shows play, counts a pause ad and pauses white noise. STOP ends
     * polling, and STREAMING shows the spinner.
     */
    private class PlayerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION.STATUS_ACTION)) {
                // Every STATUS broadcast must carry extras with a "status" string, because it is
                // compared with equals().
                String status = intent.getExtras().getString("status");
                if (status.equals(Constants.ACTION.PLAYING_STATUS)) {
                    //update progress bar
                    updateProgressBar();
                    //set max for seekbar
                    songProgressBar.setMax(100);
                    btnPlay.setImageResource(R.drawable.player_ic_pause_white); //Pause

                    //Check white noise
                    resumeWhiteNoise();


                    // Once the music is confirmed playing and a white-noise player exists, the
                    // screen adopts the service's selection as remembered and playing, and
                    // highlights it after layout.
                    if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
                        if (WhiteNoiseService.mp != null) {
                            isRememberWhiteNoise = true;
                            isPlayingWhiteNoise = true;
                            final int position = WhiteNoiseService.currentWhiteNoiseIndex;
                            currentWhiteNoiseIndex = position;
                            recyclerViewWhiteNoise.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("WhiteNoise", "Default Sevice is running Active Item");
                                    View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                                    if (item != null) {
                                        CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorAccent));
                                    }

                                }
                            });
                        }
                    }

                } else if (status.equals(Constants.ACTION.PAUSE_STATUS)) {
                    btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white); //Play
                    pauseAdsRate();

                    //Check white noise
                    pauseWhiteNoise();

                    // The mirror of the PLAYING case: the service's selection is kept as
                    // remembered but drawn white and marked not playing.
                    if (PlayerService.mp != null && !PlayerService.mp.isPlaying()) {
                        if (WhiteNoiseService.mp != null) {
                            isRememberWhiteNoise = true;
                            isPlayingWhiteNoise = false;
                            final int position = WhiteNoiseService.currentWhiteNoiseIndex;
                            currentWhiteNoiseIndex = position;
                            recyclerViewWhiteNoise.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("WhiteNoise", "Default Sevice is running Active Item");
                                    View item = recyclerViewWhiteNoise.getLayoutManager().findViewByPosition(position);
                                    if (item != null) {
                                        CircleImageView circleImageView = item.findViewById(R.id.btnWhiteNoise);
                                        circleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                                    }
                                }
                            });
                        }
                    }
                } else if (status.equals(Constants.ACTION.STOP_SERVICE_STATUS)) {
                    // Cancels the polling loop so it stops reading a player that is being stopped.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white);
                } else if (status.equals(Constants.ACTION.STREAMING_STATUS)) {
                    showProgressBar();
                }
            }
        }
    }


    /**
     * Runs each time PlayerService reports a track. It takes the mode, index and list from the
     * broadcast and refreshes the title, artwork and toolbar. It saves title, artwork and stream
     * value to preferences, which is what "re-open" later reads. Tracks and charts also refresh
     * the download icon, the recent log and the favourite state.
     */
    private class PlayerInfoTrackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION.INFO_ACTION)) {
                //Update UI after service is running, btnPlay has been released
                dismissProgressBar();
                // These overwrite the launch-time mode and index, so later button actions follow
                // the track the service is actually playing.
                playTrackMode = intent.getStringExtra("playTrackMode");
                currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
                if (playTrackMode.equals("tracks")) {
                    tracksReceiver = intent.getParcelableArrayListExtra("tracks");
                    tvTrackTitle.setText(tracksReceiver.get(currentSongIndex).getTitle());
                    if (!TextUtils.isEmpty(tracksReceiver.get(currentSongIndex).getArtwork_url())) {
                        Picasso.with(context)
                                .load(tracksReceiver.get(currentSongIndex).getArtwork_url().replace("large", "t500x500")).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }


                    //Save Track in Preferences
                    preferencesHelper.setPlayerTitle(tracksReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(tracksReceiver.get(currentSongIndex).getArtwork_url());
                    // For tracks the saved stream value is the track's uri. getUrlStream in
                    // "re-open" mode appends "/stream?client_id=" to it.
                    preferencesHelper.setPlayerUrlStream(tracksReceiver.get(currentSongIndex).getUri());

                    getSupportActionBar().setTitle(tracksReceiver.get(currentSongIndex).getTitle());

                    checkDownloaded(tracksReceiver.get(currentSongIndex).getTitle());

                    logRecentTrackReceiver(playTrackMode, currentSongIndex);
                    setupPlayerFavorite(true, playTrackMode, currentSongIndex);


                } else if (playTrackMode.equals("charts")) {
                    chartsReceiver = intent.getParcelableArrayListExtra("charts");
                    tvTrackTitle.setText(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
                    if (!TextUtils.isEmpty(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url())) {
                        Picasso.with(context)
                                .load(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url().replace("large", "t500x500")).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }


                    //Save Track in Preferences
                    preferencesHelper.setPlayerTitle(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url());
                    preferencesHelper.setPlayerUrlStream(chartsReceiver.get(currentSongIndex).getTrack().getUri());

                    getSupportActionBar().setTitle(chartsReceiver.get(currentSongIndex).getTrack().getTitle());

                    checkDownloaded(chartsReceiver.get(currentSongIndex).getTrack().getTitle());

                    logRecentTrackReceiver(playTrackMode, currentSongIndex);
                    setupPlayerFavorite(true, playTrackMode, currentSongIndex);

                } else if (playTrackMode.equals("radios")) {
                    radiosReceiver = intent.getParcelableArrayListExtra("radios");
                    tvTrackTitle.setText(radiosReceiver.get(currentSongIndex).getTitle());
                    if (!TextUtils.isEmpty(radiosReceiver.get(currentSongIndex).getArtwork_url())) {
                        Picasso.with(context)
                                .load(radiosReceiver.get(currentSongIndex).getArtwork_url()).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault).fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }


                    //Save Track in Preferences
                    preferencesHelper.setPlayerTitle(radiosReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(radiosReceiver.get(currentSongIndex).getArtwork_url());
                    preferencesHelper.setPlayerUrlStream(radiosReceiver.get(currentSongIndex).getStream_url());

                    getSupportActionBar().setTitle(radiosReceiver.get(currentSongIndex).getTitle());

                } else if (playTrackMode.equals("trackDownloadeds")) {
                    trackDownloadedsReceiver = intent.getParcelableArrayListExtra("trackDownloadeds");
                    tvTrackTitle.setText(trackDownloadedsReceiver.get(currentSongIndex).getTitle());

                    Picasso.with(context)
                            .load(Constants.artWorkDefault).fit()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(artworkUrl);

                    //Save Track in Preferences
                    preferencesHelper.setPlayerTitle(trackDownloadedsReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(Constants.artWorkDefault);
                    // For downloaded tracks the title is saved in the stream-URL slot, and the
                    // artwork is the default image.
                    preferencesHelper.setPlayerUrlStream(trackDownloadedsReceiver.get(currentSongIndex).getTitle());
                    getSupportActionBar().setTitle(trackDownloadedsReceiver.get(currentSongIndex).getTitle());
                }
            }
        }
    }

    /**
     * Posts true on the EventBus under the tag "logRecentTrack", then creates or updates the
     * recent record for the receiver track, keyed by id and stamped with the current time. Only
     * "charts" and "tracks" write a record.
     */
    private void logRecentTrackReceiver(String playTrackMode, int currentSongIndex) {
        EventBus.getDefault().post(true, "logRecentTrack");
        int track_id;
        boolean trackIsExist;

        if (playTrackMode.equals("charts")) {
            track_id = chartsReceiver.get(currentSongIndex).getTrack().getId();
            trackIsExist = db.isTrackExist(track_id);
            Track track = new Track();
            track.setTrack_id(chartsReceiver.get(currentSongIndex).getTrack().getId());
            track.setTitle(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
            track.setWaveform_url(chartsReceiver.get(currentSongIndex).getTrack().getWaveform_url());
            track.setArtwork_url(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url());
            track.setGenre(chartsReceiver.get(currentSongIndex).getTrack().getGenre());
            track.setDuration(chartsReceiver.get(currentSongIndex).getTrack().getDuration());
            track.setLikes_count(chartsReceiver.get(currentSongIndex).getTrack().getLikes_count());
            track.setPlayback_count(chartsReceiver.get(currentSongIndex).getTrack().getPlayback_count());
            track.setUri(chartsReceiver.get(currentSongIndex).getTrack().getUri());
            track.setTime(Util.getTimeStamp());
            if (!trackIsExist) {
                db.create(track);
            } else {
                db.update(track);
            }
        } else if (playTrackMode.equals("tracks")) {
            track_id = tracksReceiver.get(currentSongIndex).getId();
            trackIsExist = db.isTrackExist(track_id);
            Track track = new Track();
            track.setTrack_id(tracksReceiver.get(currentSongIndex).getId());
            track.setTitle(tracksReceiver.get(currentSongIndex).getTitle());
            track.setWaveform_url(tracksReceiver.get(currentSongIndex).getWaveform_url());
            track.setArtwork_url(tracksReceiver.get(currentSongIndex).getArtwork_url());
            track.setGenre(tracksReceiver.get(currentSongIndex).getGenre());
            track.setDuration(tracksReceiver.get(currentSongIndex).getDuration());
            track.setLikes_count(tracksReceiver.get(currentSongIndex).getLikes_count());
            track.setPlayback_count(tracksReceiver.get(currentSongIndex).getPlayback_count());
            track.setFavoritings_count(tracksReceiver.get(currentSongIndex).getFavoritings_count());
            track.setUri(tracksReceiver.get(currentSongIndex).getUri());
            track.setTime(Util.getTimeStamp());
            if (!trackIsExist) {
                db.create(track);
            } else {
                db.update(track);
            }
        }
    }

    LocalBroadcastManager bManager;

    /**
     * Handles download progress sent locally. Only progress 100 matters: the icon shows
     * downloaded, and the first completed download ever opens the downloaded list once, after
     * which the stored flag stays true. The broadcast must carry a "download" parcelable.
     */
    private BroadcastReceiver dowloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION.DOWNLOADED_ACTION)) {
                Download download = intent.getParcelableExtra("download");
                if (download.getProgress() == 100) {
                    btnDownload.setImageResource(R.drawable.ic_file_downloaded);
                    if (!preferencesHelper.getIsFirstDownload()) {
                        preferencesHelper.setIsFirstDownload(true);
                        openDownloaded();
                    }
                }
            }
        }
    };

    private class WhiteNoiseStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION_WHITE_NOISE.STATUS_ACTION)) {
                String status = intent.getExtras().getString("status");
                if (status.equals(Constants.ACTION_WHITE_NOISE.PLAYING_STATUS)) {
                } else if (status.equals(Constants.ACTION_WHITE_NOISE.PAUSE_STATUS)) {
                }
            }
        }

    }

    /**
     * Same permission gate as openOfflinePlaylist, but it starts the activity through mContext.
     */
    private void openDownloaded() {
        if (Util.shouldAskForPermissions()) {
            Dexter.withActivity(mContext)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Intent intent = new Intent(mContext, DownloadedActivity.class);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes on to the system prompt without showing a rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            Intent intent = new Intent(mContext, DownloadedActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Unregisters the EventBus and every receiver registered in init, and cancels polling so
     * mUpdateTimeTask stops touching these views. The null checks skip receivers whose
     * registration did not run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (playerStatusReceiver != null) {
            unregisterReceiver(playerStatusReceiver);
        }
        if (playerInfoTrackReceiver != null) {
            unregisterReceiver(playerInfoTrackReceiver);
        }
        if (playerErrorReciver != null) {
            unregisterReceiver(playerErrorReciver);
        }
        if (whiteNoiseStatusReceiver != null) {
            unregisterReceiver(whiteNoiseStatusReceiver);
        }
        if (bManager != null) {
            bManager.unregisterReceiver(dowloadReceiver);
        }
    }

    /**
     * Builds a new interstitial from the "interstitial" settings key and shows it as soon as it
     * loads, so it can appear some time after the event that asked for it. The other listener
     * callbacks only call super.
     */
    private void showADS() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops the saved view and fragment state. A recreated
        // activity then rebuilds everything in onCreate from its launch intent.
        outState.clear();
    }

    /**
     * Seeking happens only in onStopTrackingTouch, so progress changes during a drag, or from the
     * polling loop, do not move the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

}
