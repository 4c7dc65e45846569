/*
 * Abstract base for screens that show a mini-player bar and drive the background music and
 * white-noise services. onCreate calls the subclass hooks in a fixed order, then registers with
 * EventBus and four broadcast receivers, and rebuilds the bar from PlayerService's static fields
 * and values saved in PreferencesHelper. The bar's buttons send action intents to PlayerService
 * while it runs. When it does not run, they restart it in the foreground with the playlist last
 * received by broadcast. The receivers keep playTrackMode, currentSongIndex and the cached lists
 * up to date, save the current title, artwork and stream, and log played tracks to SQLite. The
 * white-noise service is paused or resumed along with the music.
 */
package com.music.classical.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.adapter.WhiteNoiseAdapter;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.RecentHelper;
import com.music.classical.model.Radio;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.model.WhiteNoiseModel;
import com.music.classical.service.PlayerService;
import com.music.classical.service.WhiteNoiseService;
import com.music.classical.util.Constants;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Every subclass layout returned by initLayout must contain the toolbar and all player-bar views
 * bound in this class, because these ButterKnife bindings are not marked optional and binding
 * fails if a view is missing.
 */
public abstract class BaseActivity extends AppCompatActivity {
@BindView(R.id.toolbar)
Toolbar toolbar;
/**
 * Rebuilt for each command sent to PlayerService, so it only ever holds the most recent intent.
 */
public  Intent playerService;
    /**
     * Looked up only when the tag is "MainActivity"; on other screens it stays null.
     */
    TabLayout tabLayout;
    private PlayerStatusReceiver playerStatusReceiver;
    private PlayerInfoTrackReceiver playerInfoTrackReceiver;
    private PlayerErrorReciver playerErrorReciver;
    /**
     * These four lists hold the playlists last delivered by the info broadcast, one per play mode.
     * playWhenServiceDie sends them back to a restarted service. They stay empty until a broadcast
     * for that mode arrives.
     */
    private ArrayList<Track> tracksReceiver = new ArrayList<>();
    private ArrayList<Radio> radiosReceiver = new ArrayList<>();
    private ArrayList<TrackCharts> chartsReceiver = new ArrayList<>();
    private ArrayList<TrackDownloaded> trackDownloadedsReceiver = new ArrayList<>();
    /**
     * Index into the list chosen by playTrackMode; both are overwritten by each info broadcast.
     */
    public int currentSongIndex=0;
    /**
     * One of "tracks", "radios", "trackDownloadeds" or "charts". It selects both the cached list
     * and the intent extra key that holds it.
     */
    public String playTrackMode;
    public String playTrackType;
    public String playTrackOpen;
     /**
      * SQLite helper for recently played tracks, written by logRecentTrackReceiver.
      */
     public RecentHelper db;
    public PreferencesHelper preferencesHelper;


    /**
     * Assigned in onCreate before binding, so callbacks and receivers can use it after that point.
     */
    protected Context context;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    /**
     * Butter Knife unbinder, for activity
     */
    private Unbinder unbinder;

    /**
     * When creating, set base layout, bind butter knife
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The layout must be set before ButterKnife binds. TAG must be
        // set before the MainActivity check. init must run before playTrack, because playTrack
        // reads preferencesHelper, which init creates.
        super.onCreate(savedInstanceState);
        // Set base layout for activity
        setContentView(initLayout());
        this.context = this;
        // Bind views
        unbinder = ButterKnife.bind(this);
        // Get tag for activity
        TAG = initTag();

        // Subclass hooks run next in this order: extras, presenter, adapter, data. They all run
        // before init, so db, preferencesHelper and the receivers are still null while they
        // execute.
        getExtraData();

        // Init presenter
        createPresenter();
        // Init recyclerview adapter
        createAdapter();
        // Load data for activity
        loadData();
        // Registers the receivers before playTrack draws the bar, so broadcasts sent after this
        // point update the views.
        init();
        playTrack();

        // initTag must not return null, because equals is called on its result here and in the
        // error receiver.
        if (TAG.equals("MainActivity")) {
            tabLayout = findViewById(R.id.tabLayout);
        }


    }
    /**
     * Creates the helpers and the settings preferences, then registers this activity with EventBus
     * and all four broadcast receivers. onDestroy undoes each registration.
     */
    private void init() {
        db = new RecentHelper(this);
        preferencesHelper = PreferencesHelper.getInstance().init(context);
        // PREF_NAME_SETTING and PRIVATE_MODE_SETTING are field initializers. They are already set
        // at this point, even though they are declared further down, because they run at
        // construction.
        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        EventBus.getDefault().register(this);
        registerPlayerStatusReceiver();
        registerPlayerInfoTrackReceiver();
        registerPlayerErrorReceiver();
        registerWhiteNoiseStatusReceiver();
    }


    /**
     * If PlayerService is running, PLAY_ACTION goes to the live instance. If it is not running,
     * the service is rebuilt from the cached playlist instead.
     */
    private void doPlay() {
        if (Util.isServiceRunning(BaseActivity.this, PlayerService.class)) {
            playerService = new Intent(context, PlayerService.class);
            playerService.setAction(Constants.ACTION.PLAY_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if its field was set, so unregisterReceiver is never
        // called for a receiver that was never registered.
        super.onDestroy();
        // Unbind view
        unbinder.unbind();
        // init() registered this activity (some subclasses register it again); one call ends both.
        EventBus.getDefault().unregister(this);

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
    }

    /**
     * Restores the bar each time the screen is created. It uses PlayerService's static state and
     * the saved preferences, so the current track shows without waiting for the next broadcast.
     */
    private void playTrack() {
        setupPlayer();
        setupPlayerTitle();
        setupPlayerArtworkImage();
        setupPlayerStreaming();
        setupCurrentEffectIcon();
    }

    /**
     * Stops any remaining service first, then starts a fresh one in the foreground with the cached
     * list that matches playTrackMode. For example, mode "radios" and index 2 send radiosReceiver
     * under "radios", with playTrackMode "radios" and currentSongIndex 2. playTrackMode must be
     * non-null here. An unrecognized mode sends no list.
     */
    private void playWhenServiceDie() {
        playerService = new Intent(this, PlayerService.class);
        stopService(playerService);
        if (playTrackMode.equals("tracks")) {
            playerService.putParcelableArrayListExtra("tracks", tracksReceiver);
        } else if (playTrackMode.equals("radios")) {
            playerService.putParcelableArrayListExtra("radios", radiosReceiver);
        } else if (playTrackMode.equals("trackDownloadeds")) {
            playerService.putParcelableArrayListExtra("trackDownloadeds", trackDownloadedsReceiver);
        } else if (playTrackMode.equals("charts")) {
            playerService.putParcelableArrayListExtra("charts", chartsReceiver);
        }
        playerService.putExtra("playTrackMode", playTrackMode);
        playerService.putExtra("playTrackType", playTrackType);
        playerService.putExtra("currentSongIndex", currentSongIndex);
        playerService.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        startService(playerService);
    }

    /**
     * =====================================================================================================
     * Player
     * =====================================================================================================
     */
    @OnClick(R.id.btnPlay)
    void onBtnPlay() {
        // All three transport buttons follow the same pattern: use the running service if there is
        // one, otherwise restart it.
        doPlay();
    }

    @OnClick(R.id.btnNext)
    void onBtnNext() {
        // Forwards NEXT_ACTION, or restarts the service at the cached index if it is not running.
        doNextService();

    }

    @OnClick(R.id.btnPrevious)
    void onBtnPrevious() {
        doPreviousService();
    }

    /**
     * Same as doNextService, but with PREV_ACTION.
     */
    private void doPreviousService() {
        if (Util.isServiceRunning(context, PlayerService.class)) {
            playerService = new Intent(context, PlayerService.class);
            playerService.setAction(Constants.ACTION.PREV_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }
    }

    private void doNextService() {
        if (Util.isServiceRunning(context, PlayerService.class)) {
            playerService = new Intent(context, PlayerService.class);
            playerService.setAction(Constants.ACTION.NEXT_ACTION);
            startService(playerService);
        } else {
            playWhenServiceDie();
        }
    }

    /**
     * Opens the full player. Missing local state is filled from PlayerService's static fields. The
     * list passed along is the service's own list, not the cached copy in this activity.
     */
    private void openPlayer() {
        Intent i = new Intent(context, PlayerActivity.class);

        if (TextUtils.isEmpty(playTrackMode)) {
            playTrackMode = PlayerService.playTrackMode;
        }
        if (TextUtils.isEmpty(playTrackType)) {
            playTrackType = PlayerService.playTrackType;
        }
        // Zero is treated as "unset", so a local index of 0 is replaced by the service's index.
        // For example, local 0 and service 3 send 3.
        if (currentSongIndex == 0) {
            currentSongIndex = PlayerService.currentSongIndex;
        }
        // playTrackMode must be non-null after the fallback above. If the mode is not recognized,
        // no list extra is added.
        if (playTrackMode.equals("tracks")) {
            i.putParcelableArrayListExtra("tracks", PlayerService.tracks);
        } else if (playTrackMode.equals("radios")) {
            i.putParcelableArrayListExtra("radios", PlayerService.radios);
        } else if (playTrackMode.equals("trackDownloadeds")) {
            i.putParcelableArrayListExtra("trackDownloadeds", PlayerService.trackDownloadeds);
        } else if (playTrackMode.equals("charts")) {
            i.putParcelableArrayListExtra("charts", PlayerService.charts);
        }

        // Marks the launch as reopening the current session, together with the mode, type and
        // index.
        i.putExtra("playTrackOpen", "re-open");
        i.putExtra("playTrackMode", playTrackMode);
        i.putExtra("playTrackType", playTrackType);
        i.putExtra("currentSongIndex", currentSongIndex);

        startActivity(i);

    }

    /**
     * The effect button and the track info area both open the same full player.
     */
    @OnClick({R.id.btnEffect})
    void onBtnEffectPlayerBottomSheet() {
        openPlayer();

    }

    @OnClick({R.id.playerBottomInfo})
    void onBtnPlayerBottomSheet() {
        openPlayer();

    }

    /**
     * The bar is shown only while the static MediaPlayer exists and is playing. A paused or absent
     * player hides it until a status broadcast shows it again.
     */
    private void setupPlayer() {
        if (PlayerService.mp != null) {
            if (PlayerService.mp.isPlaying()) {
                showPlayerBottomSheet();
            } else {
                hidePlayerBottomSheet();
            }
        } else {
            hidePlayerBottomSheet();
        }
    }

    private void playerPalette(String link) {

    }

    /**
     * When PlayerService.isStreaming is true, the play button is shown. When it is false, the
     * progress spinner takes the button's place.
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

    private void showPlayerBottomSheet() {
        playerBottomSheet.setVisibility(View.VISIBLE);
    }

    private void hidePlayerBottomSheet() {
        playerBottomSheet.setVisibility(View.GONE);
    }

    /**
     * Only overwrites the title when one is saved; otherwise the layout's own text stays.
     */
    private void setupPlayerTitle() {
        if (!TextUtils.isEmpty(preferencesHelper.getPlayerTitle())) {
            tvTrackTitle.setText(preferencesHelper.getPlayerTitle());
        }

    }

    /**
     * Requests the larger artwork by replacing every "large" in the saved URL with "t500x500". For
     * example, ".../a-large.jpg" becomes ".../a-t500x500.jpg". Load failures fall back to the
     * loading drawable.
     */
    private void setupPlayerArtworkImage() {
        if (!TextUtils.isEmpty(preferencesHelper.getPlayerArtWorkUrl())) {
            playerPalette(preferencesHelper.getPlayerArtWorkUrl());
            Picasso.with(context).load(preferencesHelper.getPlayerArtWorkUrl().replace("large", "t500x500"))
                    .fit()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(artworkUrl);
        }
    }


    /**
     * All receivers here are registered as not exported, so only broadcasts from inside this app
     * reach them.
     */
    private void registerPlayerErrorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.ERROR_ACTION);
        playerErrorReciver = new PlayerErrorReciver();
        ContextCompat.registerReceiver(this, playerErrorReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerPlayerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.STATUS_ACTION);
        playerStatusReceiver = new PlayerStatusReceiver();
        ContextCompat.registerReceiver(this, playerStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerPlayerInfoTrackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION.INFO_ACTION);
        playerInfoTrackReceiver = new PlayerInfoTrackReceiver();
        ContextCompat.registerReceiver(this, playerInfoTrackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * =====================================================================================================
     * BroadCast Service
     * =====================================================================================================
     */
    private class PlayerErrorReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every live BaseActivity receives the error broadcast, but only the one tagged
            // "MainActivity" shows the toast.
            if (TextUtils.equals(action, Constants.ACTION.ERROR_ACTION)) {
                if (TAG.equals("MainActivity")) {
                    Toast.makeText(context, "An error occurred while playing music!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class PlayerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.ACTION.STATUS_ACTION)) {
                // The broadcast must carry a "status" string, because equals is called on it. Any
                // status makes the bar visible.
                Bundle extras = intent.getExtras();
                String status = extras.getString("status");

                showPlayerBottomSheet();
                // Playing: posts the "trackPlaying" EventBus event, hides the spinner, switches to
                // the pause icon, resumes white noise and refreshes the effect icon.
                if (status.equals(Constants.ACTION.PLAYING_STATUS)) {
                    EventBus.getDefault().post(true, "trackPlaying");
                    playerBottomSheet.setVisibility(View.VISIBLE);
                    progressBarPlayer.setVisibility(View.GONE);
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.player_ic_pause_white);
                    resumeWhiteNoise();
                    currentWhiteNoiseIcon();

                } else if (status.equals(Constants.ACTION.PAUSE_STATUS)) {
                    playerBottomSheet.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white);
                    pauseWhiteNoise();
                    currentWhiteNoiseIcon();
                } else if (status.equals(Constants.ACTION.STOP_SERVICE_STATUS)) {
                    playerBottomSheet.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.player_ic_play_arrow_white);

                } else if (status.equals(Constants.ACTION.STREAMING_STATUS)) {
                    btnPlay.setVisibility(View.GONE);
                    progressBarPlayer.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private class PlayerInfoTrackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.ACTION.INFO_ACTION)) {
                // The index defaults to 0 when absent. It must fall within the list sent for the
                // mode, because every branch reads that element.
                playTrackMode = intent.getStringExtra("playTrackMode");
                currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
                if (playTrackMode.equals("tracks")) {
                    // The cached list is replaced each time a broadcast arrives, and the title is
                    // drawn from the new list.
                    tracksReceiver = intent.getParcelableArrayListExtra("tracks");
                    tvTrackTitle.setText(tracksReceiver.get(currentSongIndex).getTitle());
                    if (!TextUtils.isEmpty(tracksReceiver.get(currentSongIndex).getArtwork_url())) {
                        Picasso.with(context).load(tracksReceiver.get(currentSongIndex).getArtwork_url().replace("large", "t500x500"))
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                        playerPalette(tracksReceiver.get(currentSongIndex).getArtwork_url());
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault)
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                    // Title, artwork and stream are saved so the next onCreate can restore the bar
                    // through setupPlayerTitle and setupPlayerArtworkImage.
                    preferencesHelper.setPlayerTitle(tracksReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(tracksReceiver.get(currentSongIndex).getArtwork_url());
                    preferencesHelper.setPlayerUrlStream(tracksReceiver.get(currentSongIndex).getUri());
                    // Only "tracks" and "charts" entries are logged to the recent-tracks table.
                    logRecentTrackReceiver(playTrackMode, currentSongIndex);

                } else if (playTrackMode.equals("radios")) {

                    // Radios use the same large-artwork substitution, but their stream comes from
                    // getStream_url instead of getUri.
                    radiosReceiver = intent.getParcelableArrayListExtra("radios");
                    tvTrackTitle.setText(radiosReceiver.get(currentSongIndex).getTitle());
                    if (!TextUtils.isEmpty(radiosReceiver.get(currentSongIndex).getArtwork_url())) {
                        playerPalette(radiosReceiver.get(currentSongIndex).getArtwork_url());
                        Picasso.with(context)
                                .load(radiosReceiver.get(currentSongIndex).getArtwork_url().replace("large", "t500x500"))
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault)
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                    preferencesHelper.setPlayerTitle(radiosReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(radiosReceiver.get(currentSongIndex).getArtwork_url());
                    preferencesHelper.setPlayerUrlStream(radiosReceiver.get(currentSongIndex).getStream_url());


                } else if (playTrackMode.equals("charts")) {

                    // Chart entries wrap a track, so every field is read through getTrack().
                    chartsReceiver = intent.getParcelableArrayListExtra("charts");
                    tvTrackTitle.setText(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
                    if (!TextUtils.isEmpty(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url())) {
                        playerPalette(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url());
                        Picasso.with(context)
                                .load(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url().replace("large", "t500x500"))
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    } else {
                        Picasso.with(context)
                                .load(Constants.artWorkDefault)
                                .fit()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(artworkUrl);
                    }
                    preferencesHelper.setPlayerTitle(chartsReceiver.get(currentSongIndex).getTrack().getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(chartsReceiver.get(currentSongIndex).getTrack().getArtwork_url());
                    preferencesHelper.setPlayerUrlStream(chartsReceiver.get(currentSongIndex).getTrack().getUri());
                    logRecentTrackReceiver(playTrackMode, currentSongIndex);

                } else if (playTrackMode.equals("trackDownloadeds")) {

                    // Downloaded tracks always show and save the default artwork. Their stream is
                    // the local audio file link.
                    trackDownloadedsReceiver = intent.getParcelableArrayListExtra("trackDownloadeds");
                    tvTrackTitle.setText(trackDownloadedsReceiver.get(currentSongIndex).getTitle());
                    Picasso.with(context)
                            .load(Constants.artWorkDefault)
                            .fit()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(artworkUrl);
                    preferencesHelper.setPlayerTitle(trackDownloadedsReceiver.get(currentSongIndex).getTitle());
                    preferencesHelper.setPlayerArtWorkUrl(Constants.artWorkDefault);
                    preferencesHelper.setPlayerUrlStream(trackDownloadedsReceiver.get(currentSongIndex).getLink_file_audio());

                }


            }
        }
    }

    /**
     * Posts the "logRecentTrack" event first, then upserts a row keyed by the track id with the
     * current timestamp. Reads the cached list, so the receiver must have stored it before calling
     * here.
     */
    private void logRecentTrackReceiver(String playTrackMode, int currentSongIndex) {
        EventBus.getDefault().post(true, "logRecentTrack");

        if (playTrackMode.equals("tracks")) {
            boolean trackIsExist = db.isTrackExist(tracksReceiver.get(currentSongIndex).getId());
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
            // Inserts the row if the id is not present yet; otherwise updates it, so each track id
            // keeps at most one row.
            if (!trackIsExist) {
                //not added to table yet
                db.create(track);
            } else {
                //  already exists,then update
                db.update(track);
            }


        } else if (playTrackMode.equals("charts")) {

            // Same upsert as for tracks, with the fields read through the chart entry's wrapped
            // track.
            boolean trackIsExist = db.isTrackExist(chartsReceiver.get(currentSongIndex).getTrack().getId());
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
                //not added to table yet
                db.create(track);
            } else {
                //  already exists,then update
                db.update(track);
            }


        }
    }

    /**
     * Builds a new interstitial on every call. The ad unit id is taken from the "interstitial"
     * setting when stored, otherwise from the literal default.
     */
    public void showADS() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "ca-app-pub-0000000000000000/0000000000"));
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, with no separate display step.
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                // The remaining callbacks only call the superclass.
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        };

        interstitialAd.setAdListener(adListener);
        // The request is built without extra options.
        adRequest = new AdRequest.Builder()

                .build();

        //request new Ad
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removes everything super.onSaveInstanceState wrote, so on recreation onCreate rebuilds
        // the screen from preferences and service state, not from saved view state.
        outState.clear();
    }


    /**
     * Set from initTag in onCreate. "MainActivity" enables the tab layout lookup and the error
     * toast.
     */
    public String TAG;
    /**
     * Settings preferences are opened in init; showADS reads the ad unit id from them.
     */
    public SharedPreferences prefSetting;
    public SharedPreferences.Editor editorSetting;
    public String PREF_NAME_SETTING = "SettingPref";
    public int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    @BindView(R.id.progressBarPlayer)
    ProgressBar progressBarPlayer;
    @BindView(R.id.btnPrevious)
    ImageButton btnPrev;
    @BindView(R.id.artworkUrl)
    CircleImageView artworkUrl;
    @BindView(R.id.playerBottomSheet)
    NestedScrollView playerBottomSheet;
    @BindView(R.id.tvTrackTitle)
    TextView tvTrackTitle;
    @BindView(R.id.playerBottomInfo)
     LinearLayout playerBottomInfo;
    @BindView(R.id.btnEffect)
     ImageButton btnEffect;
    @BindView(R.id.btnPlay)
    ImageButton btnPlay;
    @BindView(R.id.btnNext)
    ImageButton btnNext;


    public int playTimes = 5;

    /**
     * =====================================================================================================
     * Abstract methods
     * =====================================================================================================
     */
    public abstract void createAdapter();

    /**
     * First hook after getExtraData, so it can use the extras that were read.
     */
    public abstract void createPresenter();

    /**
     * Last hook before init, so the player helpers and receivers are not available yet.
     */
    public abstract void loadData();

    /**
     * Returns the layout resource passed to setContentView before ButterKnife binds.
     */
    public abstract int initLayout();

    /**
     * Must return a non-null tag; see the TAG field.
     */
    public abstract String initTag();

    /**
     * Runs right after binding, so the views exist, but the presenter and adapter do not yet.
     */
    public abstract void getExtraData();


    private boolean isPlayingWhiteNoise = false;
    private int currentWhiteNoiseIndex = -1;
    private boolean isRememberWhiteNoise = false;
    /**
     * Rebuilt for each command sent to WhiteNoiseService.
     */
    Intent whiteNoiseService;
    private WhiteNoiseStatusReceiver whiteNoiseStatusReceiver;

    /**
     * Sends RESUME_ACTION only if WhiteNoiseService is running and its static player exists. In
     * every other case this does nothing, so playing music never starts white noise on its own.
     */
    private void resumeWhiteNoise() {
        if (Util.isServiceRunning(BaseActivity.this, WhiteNoiseService.class)) {
            if (WhiteNoiseService.mp != null) {
                whiteNoiseService = new Intent(BaseActivity.this, WhiteNoiseService.class);
                whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.RESUME_ACTION);
                startService(whiteNoiseService);
            }
        }
    }

    /**
     * Mirror of resumeWhiteNoise, sending PAUSE_ACTION under the same two conditions.
     */
    private void pauseWhiteNoise() {
        if (Util.isServiceRunning(BaseActivity.this, WhiteNoiseService.class)) {
            if (WhiteNoiseService.mp != null) {
                whiteNoiseService = new Intent(BaseActivity.this, WhiteNoiseService.class);
                whiteNoiseService.setAction(Constants.ACTION_WHITE_NOISE.PAUSE_ACTION);
                startService(whiteNoiseService);
            }
        }
    }

    /**
     * Lets the effect icon follow white-noise changes made outside the music controls.
     */
    private void registerWhiteNoiseStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_WHITE_NOISE.STATUS_ACTION);
        whiteNoiseStatusReceiver = new WhiteNoiseStatusReceiver();
        ContextCompat.registerReceiver(this, whiteNoiseStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private class WhiteNoiseStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Playing and paused statuses both just refresh the icon. Other statuses are ignored.
            if (TextUtils.equals(action, Constants.ACTION_WHITE_NOISE.STATUS_ACTION)) {
                Bundle extras = intent.getExtras();
                String status = extras.getString("status");
                if (status.equals(Constants.ACTION_WHITE_NOISE.PLAYING_STATUS)) {
                    currentWhiteNoiseIcon();
                } else if (status.equals(Constants.ACTION_WHITE_NOISE.PAUSE_STATUS)) {
                    currentWhiteNoiseIcon();
                }

            }
        }
    }

    private List<WhiteNoiseModel> whiteNoiseList;

    /**
     * Looks up the drawable name of the white noise that the service reports as current. It falls
     * back to "icon_whitenoise_1" when the index matches no position, such as -1 or past the end.
     * For example, index 2 in a five-item list takes item 2's drawable name.
     */
    private void currentWhiteNoiseIcon() {
        String icon_effect = "icon_whitenoise_1";
        whiteNoiseList = Util.getAllWhiteNoise();
        if (whiteNoiseList.size() > 0) {
            for (int i = 0; i < whiteNoiseList.size(); i++) {
                if (WhiteNoiseService.currentWhiteNoiseIndex == i) {
                    icon_effect = whiteNoiseList.get(i).getDrawableImage();
                    break;
                }
            }
        }
        Log.e("icon_effect", icon_effect);
        // The name is saved so setupCurrentEffectIcon can restore the icon on the next onCreate.
        preferencesHelper.setCurrentEffectIcon(icon_effect);
        // Resolves the drawable by name at runtime through getIdentifier, so the saved string must
        // match a drawable resource name in this package.
        btnEffect.setImageResource(context.getResources().getIdentifier(icon_effect, "drawable", context.getPackageName()));
    }

    private WhiteNoiseAdapter mAdapter;

    /**
     * Restores the icon from the saved name without asking the service, and runs as part of
     * playTrack on every create.
     */
    private void setupCurrentEffectIcon() {
        btnEffect.setImageResource(context.getResources().getIdentifier(preferencesHelper.getCurrentEffectIcon(), "drawable", context.getPackageName()));
    }
}
