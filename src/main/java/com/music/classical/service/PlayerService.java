/*
 * Plays a list of tracks, radios, chart entries or downloaded tracks from a started Android
 * service, and keeps the playback state in static fields that other classes can read. A start
 * intent carries the list, the mode and the index. playSong then finds a stream URL, either
 * directly or through two chained network requests, prepares the shared MediaPlayer asynchronously
 * and starts it once it is prepared. Each state change is broadcast as a status intent, mirrored
 * into a MediaSession and shown in a foreground notification whose buttons send intents back to
 * this service. Headset, noisy-audio, audio-focus, phone-call and media-button events all end in
 * the same play, pause, next and previous methods, which rely on currentSongIndex and
 * playTrackMode matching the list they index.
 */
package com.music.classical.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Radio;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.model.Transcoding;
import com.music.classical.model.Wrapper;
import com.music.classical.network.APIRequests;
import com.music.classical.tracking.FBEventTracking;
import com.music.classical.util.Constants;
import com.music.classical.util.NotificationUtil;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements the three MediaPlayer listener interfaces so that this one instance can be registered
 * as the completion, error and buffering listener of the shared player.
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Window in milliseconds, compared with KeyEvent event times, within which a second
     * headset-hook press counts as a double click.
     */
    private static final int DOUBLE_CLICK = 800;
    /**
     * False from the moment a new source is set until the prepared callback fires, then true; it
     * is static so other classes can read it without a reference to the service.
     */
    public static boolean isStreaming;
    /**
     * Set when a call rings or goes off hook while a player exists, whether or not the music was
     * actually paused, and cleared when the call goes idle.
     */
    private boolean isPausedInCall = false;
    private boolean isPausedInTouch = false;
    private Context mContext;
    private PreferencesHelper preferencesHelper;
    /**
     * Only one of the two builders is used, chosen by SDK level; showPlayerNotification reassigns
     * it on every call and doShowNotification builds from it.
     */
    Notification.Builder builderChannel = null;
    NotificationCompat.Builder builder = null;
    Notification notification = null;
    /**
     * The single player, shared through a static field; onDestroy, onTaskRemoved and onUnbind
     * release it and set it to null, which is why most methods check it before use.
     */
    public static MediaPlayer mp;
    /**
     * Position in the list chosen by playTrackMode; callers must keep it below that list's size,
     * because the list is indexed with it directly for URLs, titles, artwork and analytics.
     */
    public static int currentSongIndex = 0;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * 0 after the last recorded unplug and 1 after the last recorded plug; starting at 1 means
     * broadcasts that arrive before any recorded change are treated as connected.
     */
    private int headsetSwitch = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    AudioManager am;
    /**
     * Copied from the start intent and passed back to the activity in the notification's content
     * intent; the playback path itself does not branch on it.
     */
    public static String playTrackType = "online";
    /**
     * Selects which of the four static lists below is active; each branch in the class compares it
     * with tracks, radios, trackDownloadeds or charts, and any other value makes getTrackSize
     * return 0.
     */
    public static String playTrackMode = "tracks";
    public static ArrayList<Track> tracks = new ArrayList<Track>();
    public static ArrayList<Radio> radios = new ArrayList<Radio>();
    public static ArrayList<TrackCharts> charts = new ArrayList<TrackCharts>();
    public static ArrayList<TrackDownloaded> trackDownloadeds = new ArrayList<>();
    private MediaSessionCompat mediaSession;
    Intent whiteNoiseService;
    private NotificationUtil mNotificationUtil;
    /**
     * Static so the double-click timing carries over between media-button events; it is reset to 0
     * after a double click so that a third quick press starts a new pair.
     */
    private static long mLastClickTime = 0;
    /**
     * Picasso holds a Target only weakly, so the artwork target is kept here until it loads.
     */
    private Target artworkTarget;
    /**
     * Sets up preferences, analytics, receivers and the media session first, then the player, then
     * the notification helper that showPlayerNotification needs.
     */
    @Override
    public void onCreate() {
        init();
        initMediaPlayer();
        mNotificationUtil = new NotificationUtil(this);
        super.onCreate();
    }

    /**
     * Only the completion listener is attached here; the error, buffering and prepared listeners
     * are attached each time a new source is loaded.
     */
    private void initMediaPlayer() {
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        mp.reset();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Both receivers registered here are unregistered in onDestroy; registering the headset
     * receiver delivers the current sticky plug state at once, which its onReceive only records.
     */
    private void init() {
        mContext = this;
        preferencesHelper = PreferencesHelper.getInstance().init(mContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        initNoisyReceiver();
        initOnAudioFocusChange();
    }
    /**
     * Builds the session in a paused state with empty metadata, requests permanent music-stream
     * focus, and only then activates the session and attaches the callback that handles hardware
     * media buttons.
     */
    private void initOnAudioFocusChange() {
        mediaSession = new MediaSessionCompat(this, "PlayerService", null, null);
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build()
        );
        // Empty metadata until the first notification supplies a title.
        updateMediaSessionData("", "", "");
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The listener passed here is the same field later given to abandonAudioFocus in
        // onDestroy, so both calls must keep referring to it.
        am.requestAudioFocus(mOnAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        mediaSession.setActive(true);
        mediaSession.setCallback(mMediaSessionCallback);
    }
    /**
     * Replaces the whole metadata set each time; showPlayerNotification passes the current title
     * with fixed album and artist strings.
     */
    private void updateMediaSessionData(String title, String album, String artist) {
        mediaSession.setMetadata(
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .build()
        );
    }
    /**
     * Each of the three state helpers reports position 0; only the offered action and the speed
     * differ, 0 when paused and 1 when playing or buffering.
     */
    private void mediaSessionPause() {
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                        .setActions(PlaybackStateCompat.ACTION_PLAY)
                        .build()
        );
    }
    final void mediaSessionPlaying() {
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PAUSE)
                        .build()
        );
    }

    /**
     * Buffering is reported while a new source is fetched or prepared; the prepared callback
     * replaces it with mediaSessionPlaying.
     */
    private void mediaSessionPreparing() {
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_BUFFERING, 0, 1)
                        .setActions(PlaybackStateCompat.ACTION_PREPARE_FROM_URI)
                        .build()
        );
    }
    /**
     * One preference, getSwitchSettingPauseFocusLost, controls both directions: with it off,
     * losing focus never pauses and regaining focus never resumes. Transient gains are only
     * logged.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Audio focus gain play.
                    Log.e("player_service", "AUDIOFOCUS_GAIN");
                    // playMedia has no effect when the player is already playing, so a gain that
                    // follows no earlier pause changes nothing.
                    if(preferencesHelper.getSwitchSettingPauseFocusLost()) playMedia(); break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Audio focus loss pause.
                    Log.e("player_service", "AUDIOFOCUS_LOSS");
                    if(preferencesHelper.getSwitchSettingPauseFocusLost()) pauseMedia();break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Audio focus loss transient pause.
                    Log.e("player_service", "AUDIOFOCUS_LOSS_TRANSIENT");
                    if(preferencesHelper.getSwitchSettingPauseFocusLost()) pauseMedia();break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.e("player_service", "AUDIOFOCUS_GAIN_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.e("player_service", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;
            }
        }
    };
    /**
     * Only onMediaButtonEvent adds behaviour; the transport overrides defer to the base class,
     * except onStop, which also stops the service.
     */
    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(final Intent mediaButtonEvent) {
            final String intentAction = mediaButtonEvent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                // Without a key event there is nothing to decode, so the intent goes straight to
                // the base class.
                final KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                final int keycode = event.getKeyCode();
                final int action = event.getAction();
                final long eventTime = event.getEventTime();
                // Only the first down event of a press is handled, so holding a key or releasing
                // it does not trigger a second action.
                if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            // a second press within DOUBLE_CLICK ms skips to the next track
                            if ((eventTime - mLastClickTime) < DOUBLE_CLICK) {
                                serviceNext();
                                // Example: presses at event times 10000 and 10500 differ by 500,
                                // under 800, so the second skips ahead and stores 0; a press at
                                // 11000 then compares with 0 and toggles play again.
                                mLastClickTime = 0;
                            } else {
                                // A single press toggles play and pause and stores its time as the
                                // possible start of a double click.
                                servicePlay();
                                mLastClickTime = eventTime;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            playMedia();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            pauseMedia();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            serviceNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            servicePrevious();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            servicePlay();
                            break;
                    }

                }
            }
            // The event is still passed to the base class, which may dispatch it to the transport
            // callbacks above; those add no behaviour of their own apart from onStop.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            super.onPlay();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

        @Override
        public void onStop() {
            super.onStop();
            // stopSelf ends the service, so onDestroy then releases the player, the receivers, the
            // focus and the session.
            stopSelf();
        }
    };

    /**
     * Receives AUDIO_BECOMING_NOISY, sent when output is about to move to the device speaker, for
     * example on unplugging headphones; it pauses without checking any preference.
     */
    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mp != null && mp.isPlaying()) {
                pauseMedia();
            }
        }
    };
    private void initNoisyReceiver() {
        //Handles headphones coming unplugged
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(mNoisyReceiver, filter);
    }
    /**
     * START_NOT_STICKY asks the system not to recreate the service after killing it unless start
     * intents are still pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            handleIntent(intent);

        return START_NOT_STICKY;
    }

    /**
     * Dispatches on the intent action: only the start action replaces the lists and the mode,
     * while the others act on the state already held. After any action, a new phone-state listener
     * is installed.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();
        if (action.equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            // The index defaults to 0 when the extra is absent. Only the list named by the mode is
            // replaced; the other three keep what they held before.
            int index = intent.getIntExtra("currentSongIndex", 0);
            playTrackType = intent.getStringExtra("playTrackType");
            playTrackMode = intent.getStringExtra("playTrackMode");
            if (playTrackMode.equals("radios")) {
                radios = intent.getParcelableArrayListExtra("radios");
            } else if (playTrackMode.equals("tracks")) {
                tracks = intent.getParcelableArrayListExtra("tracks");
            }else if (playTrackMode.equals("trackDownloadeds")) {
                trackDownloadeds = intent.getParcelableArrayListExtra("trackDownloadeds");
            }else if (playTrackMode.equals("charts")) {
                charts = intent.getParcelableArrayListExtra("charts");
            }
            // currentSongIndex is set before playSong, so the notification it shows reads the new
            // list at the new position.
            currentSongIndex = index;
            playSong(index);
        } else if (action.equals(Constants.ACTION.PREV_ACTION)) {
            servicePrevious();
        } else if (action.equals(Constants.ACTION.PLAY_ACTION)) {
            servicePlay();
        } else if (action.equals(Constants.ACTION.PLAY_NOTIFIFCATION_ACTION)) {
            servicePlay();
        } else if (action.equals(Constants.ACTION.NEXT_ACTION)) {
            serviceNext();
        } else if (action.equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            stopNotification();
        }

        //Check telephony incall state
        telephonyManager = (TelephonyManager) PlayerService.this.getSystemService(Context.TELEPHONY_SERVICE);
        // Unregistering the previous listener first keeps a single call listener active, even
        // though every start intent creates a new one.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: {
                        // Resumes only if this listener saw the call start while a player existed,
                        // no touch pause is recorded, and the user enabled continuing playback
                        // after a call.
                        if (mp != null && isPausedInCall) {
                            isPausedInCall = false;
                            if (!isPausedInTouch) {
                                if (preferencesHelper.getSwitchSettingEndCallConinueMusicPlayback()) {
                                    playMedia();
                                }
                            }
                        }
                    }
                    break;
                    // Ringing and off-hook share one branch. The pause depends on a preference but
                    // the flag is always set, so when the call ends playMedia runs anyway; it has
                    // no effect if the music is still playing.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING: {
                        if (mp != null) {
                            if (preferencesHelper.getSwitchSettingIncomingCallStopMusic()) {
                                pauseMedia();
                            }
                            isPausedInCall = true;
                        }
                    }
                    break;
                }
            }
        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * First of two chained requests, used for tracks and charts when the old stream URL setting is
     * off. It broadcasts STREAMING_STATUS, fetches the track description on an IO thread and, on
     * the main thread, calls urlStream for each transcoding whose protocol is progressive. A
     * failure in the request or in the handler broadcasts ERROR_ACTION.
     */
    private void getUrlProgressive(String soundID, final String clientID, final String appVersion) {
        sendPlayerStatus(Constants.ACTION.STREAMING_STATUS);
        APIRequests.getUrlProgressive(this, soundID, clientID, appVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Gson gson = new Gson();
                    Log.e("play_fix", response.toString());
                    // The response is parsed as a JSON array of wrappers; an empty array ends the
                    // chain with no status beyond the streaming one already sent.
                    Wrapper[] wrappers = gson.fromJson(response.toString(), Wrapper[].class);
                    if (wrappers.length > 0) {
                        for (Wrapper wrapper : wrappers) {
                            ArrayList<Transcoding> transcodings = wrapper.getMedia().getTranscodings();
                            if (transcodings.size() > 0) {
                                for (Transcoding transcoding : transcodings) {
                                    if (transcoding.getFormat().getProtocol().equals("progressive")) {
                                        // The URL path is split on slashes, and its third and
                                        // fourth pieces become the track and version ids: a path
                                        // such as /x/111/222/y gives the pieces empty, x, 111, 222
                                        // and y, so 111 and 222 are passed on.
                                        String[] paths = Uri.parse(transcoding.getUrl()).getPath().split("/");
                                        if (paths.length > 0) {
                                            Log.e("play_fix_1", paths[2] + "|" + paths[3]);
                                            // Each progressive transcoding found starts its own
                                            // urlStream request, and each response resets and
                                            // reloads the player.
                                            urlStream(paths[2],paths[3], preferencesHelper.getClientID());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    sendPlayerError();
                });

    }
    /**
     * Second request: reads the url field from the JSON response and loads it into the shared
     * player. The item comes from currentSongIndex at response time, not from a parameter, so
     * callers must update that field before the response arrives.
     */
    private void urlStream(String trackId, String versionId, final String clientID) {
        APIRequests.stream(this, trackId, versionId, clientID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String streamUrl = "";
                    JSONObject jsonObject = new JSONObject(response.toString());
                    streamUrl = jsonObject.getString("url");
                    Log.e("play_fix3", streamUrl);
                    if ( mp != null) {
                        mediaSessionPreparing();
                        // The notification uses currentSongIndex with the button drawn as Pause,
                        // because isPlaying is false.
                        showPlayerNotification(false, currentSongIndex);
                        // Tracks and charts use the fetched URL, radios and downloaded tracks
                        // replace it with their own link, and an unknown mode leaves it empty;
                        // downloaded tracks report their story id to analytics.
                        if (playTrackMode.equals("tracks")) {
                            FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(tracks.get(currentSongIndex).getId()), tracks.get(currentSongIndex).getTitle());
                        } else if (playTrackMode.equals("radios")) {
                            streamUrl = radios.get(currentSongIndex).getStream_url();
                            FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(radios.get(currentSongIndex).getId()), radios.get(currentSongIndex).getTitle());
                        } else if (playTrackMode.equals("trackDownloadeds")) {
                            streamUrl = trackDownloadeds.get(currentSongIndex).getLink_file_audio();
                            FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(trackDownloadeds.get(currentSongIndex).getStory_id()), trackDownloadeds.get(currentSongIndex).getTitle());
                        }else if (playTrackMode.equals("charts")) {
                            FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(charts.get(currentSongIndex).getTrack().getId()), charts.get(currentSongIndex).getTrack().getTitle());
                        } else {
                            streamUrl = "";
                        }

                        Log.e("fap_url", streamUrl);
                        // isStreaming stays false, with STREAMING_STATUS broadcast, until the
                        // prepared callback reports PLAYING_STATUS.
                        isStreaming = false;
                        sendPlayerStatus(Constants.ACTION.STREAMING_STATUS);

                        try {
                            // reset returns the player to the idle state, the only state in which
                            // setDataSource is allowed, so an item that is playing or preparing
                            // can be replaced.
                            mp.reset();
                            mp.setDataSource(streamUrl);
                            mp.prepareAsync();
                            // Once prepared, the session, the streaming flag, the status broadcast
                            // and the track info broadcast are all updated before start is called.
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaSessionPlaying();
                                    isStreaming = true;
                                    sendPlayerStatus(Constants.ACTION.PLAYING_STATUS);
                                    sendPlayerInfoTrack();
                                    mp.start();
                                }
                            });
                            // Registered on every load; onError returns true, so errors do not
                            // also fire onCompletion.
                            mp.setOnErrorListener(PlayerService.this);
                            mp.setOnBufferingUpdateListener(PlayerService.this);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    sendPlayerError();
                });

    }

    /**
     * Function to play a song
     *
     * @param songIndex - index of song
     */
    public void playSong(int songIndex) {
        // With the old-URL setting "off", tracks and charts go through the two-request lookup, and
        // downloaded tracks and radios open their own link directly. With any other value, every
        // mode builds its URL in startPlaySong.
        if (preferencesHelper.getSCOldStreamUrl().equals("off")) {
            if (playTrackMode.equals("tracks")) {
                // The id is sent as a string, with the client id and app version from preferences;
                // the player is loaded later from the response, not during this call.
                getUrlProgressive(String.valueOf(tracks.get(songIndex).getId()), preferencesHelper.getClientID(),preferencesHelper.getSCAppVersion());
            }else if (playTrackMode.equals("charts")) {
                getUrlProgressive(String.valueOf(charts.get(songIndex).getTrack().getId()),preferencesHelper.getClientID(),preferencesHelper.getSCAppVersion());
            }else if (playTrackMode.equals("trackDownloadeds") || playTrackMode.equals("radios")) {
                startPlaySong(songIndex);
            }
        } else {
            startPlaySong(songIndex);
        }
    }

    /**
     * Builds the stream URL synchronously from the list at songIndex and loads it. The
     * notification is shown before the URL is built, with the play button drawn as Pause.
     */
    private void startPlaySong(int songIndex) {
        if (mp != null) {
            mediaSessionPreparing();
            showPlayerNotification(false, songIndex);
            // Stays empty for a mode outside the four names, and that empty string is then passed
            // to setDataSource.
            String streamUrl = "";
            if (playTrackMode.equals("tracks")) {
                // For a track with id 42, the URL is BASE_URL_SC followed by
                // tracks/42/stream?client_id= and the stored client id; charts build theirs the
                // same way from the nested track.
                streamUrl = Constants.BASE_URL_SC + "tracks/" + tracks.get(songIndex).getId() + "/stream?client_id=" + preferencesHelper.getClientID();
                FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(tracks.get(songIndex).getId()), tracks.get(songIndex).getTitle());
            } else if (playTrackMode.equals("radios")) {
                streamUrl = radios.get(songIndex).getStream_url();
                FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(radios.get(songIndex).getId()), radios.get(songIndex).getTitle());
            } else if (playTrackMode.equals("trackDownloadeds")) {
                streamUrl = trackDownloadeds.get(songIndex).getLink_file_audio();
                FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(trackDownloadeds.get(songIndex).getStory_id()), trackDownloadeds.get(songIndex).getTitle());
            } else if (playTrackMode.equals("charts")) {
                streamUrl = Constants.BASE_URL_SC + "tracks/" + charts.get(songIndex).getTrack().getId() + "/stream?client_id=" + preferencesHelper.getClientID();
                FBEventTracking.trackSong(mFirebaseAnalytics, String.valueOf(charts.get(songIndex).getTrack().getId()), charts.get(songIndex).getTrack().getTitle());
            }

            Log.e("fap_url", streamUrl);
            isStreaming = false;
            sendPlayerStatus(Constants.ACTION.STREAMING_STATUS);

            try {
                mp.reset();
                mp.setDataSource(streamUrl);
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaSessionPlaying();
                        isStreaming = true;
                        sendPlayerStatus(Constants.ACTION.PLAYING_STATUS);
                        sendPlayerInfoTrack();
                        mp.start();
                    }
                });
                mp.setOnErrorListener(PlayerService.this);
                mp.setOnBufferingUpdateListener(PlayerService.this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered in init with the sticky headset-plug filter and unregistered in onDestroy; it
     * turns plug-state changes into headsetSwitch and then acts on that value.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        // Starts false. The sticky broadcast delivered at registration only records the state.
        // The switch below runs on every later broadcast, including repeats with an unchanged
        // state, and acts on the last recorded state.
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra is 0 when unplugged and 1 when plugged. Example: with nothing
            // recorded yet, a state of 0 changes nothing, headsetSwitch keeps its starting 1, and
            // that broadcast leads to headsetCon.
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            // isInitialStickyBroadcast is true for the broadcast replayed at registration, so the
            // current state is recorded without pausing or playing.
            if (isInitialStickyBroadcast())
                return;
            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
                case (1):
                    headsetCon();
                    break;
            }
        }
    };

    /**
     * Resumes only when the continue-with-headset preference is on.
     */
    private void headsetCon() {
        if (preferencesHelper.getSwitchSettingContinueWithHeadset()) {
            playMedia();
        }
    }

    /**
     * Pauses only when the pause-on-unplug preference is on; the noisy receiver may already have
     * paused without checking a preference.
     */
    private void headsetDisconnected() {
        if (preferencesHelper.getSwitchSettingPauseWhenDrawingHeadset()) {
            pauseMedia();
        }
    }

    /**
     * Toggles between pause and start, then rebuilds the notification with isPlaying true, so that
     * showPlayerNotification reads the player to choose the Play or Pause button; with mp null the
     * notification call does nothing.
     */
    private void servicePlay() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                sendPlayerStatus(Constants.ACTION.PAUSE_STATUS);
                mediaSessionPause();
            } else {
                mp.start();
                sendPlayerStatus(Constants.ACTION.PLAYING_STATUS);
                mediaSessionPlaying();
            }
        }
        showPlayerNotification(true, currentSongIndex);
    }

    /**
     * Steps back one item and wraps from 0 to the last index: with 5 items and index 0, it plays
     * index 4. playSong runs before currentSongIndex changes; urlStream reads the field only in
     * its main-thread response, by which time the assignment has run.
     */
    private void servicePrevious() {
        if (currentSongIndex > 0) {
            playSong(currentSongIndex - 1);
            currentSongIndex = currentSongIndex - 1;
        } else {
            // play last song
            playSong(getTrackSize() - 1);
            currentSongIndex = getTrackSize() - 1;
        }
        // Shown again with the updated index and the button drawn as Pause.
        showPlayerNotification(false, currentSongIndex);
    }

    /**
     * Steps forward one item and wraps from the last index to 0: with 5 items, index 4 goes to 0.
     * The same ordering with playSong applies as in servicePrevious.
     */
    private void serviceNext() {
        if (currentSongIndex < (getTrackSize() - 1)) {
            playSong(currentSongIndex + 1);
            currentSongIndex = currentSongIndex + 1;
        } else {
            // play first song
            playSong(0);
            currentSongIndex = 0;
        }

        showPlayerNotification(false, currentSongIndex);
    }

    /**
     * Restarts the current source from the beginning without reloading it, so no network request
     * is made.
     */
    private void runRepeat
            () {
        if (mp != null) {
            mp.pause();
            mp.seekTo(0);
            mp.start();
            sendPlayerStatus(Constants.ACTION.PLAYING_STATUS);
        }
    }

    /**
     * Does nothing unless the player is playing, so repeated pause requests from the focus,
     * headset, call and button handlers broadcast only once. The notification reads the paused
     * player and offers Play.
     */
    public void pauseMedia() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            sendPlayerStatus(Constants.ACTION.PAUSE_STATUS);
            showPlayerNotification(true, currentSongIndex);
            mediaSessionPause();
        }
    }

    /**
     * Does nothing when there is no player or it is already playing. The notification is drawn
     * with isPlaying false, which always shows Pause.
     */
    public void playMedia() {
        if (mp != null && !mp.isPlaying()) {
            mp.start();
            sendPlayerStatus(Constants.ACTION.PLAYING_STATUS);
            showPlayerNotification(false, currentSongIndex);
            mediaSessionPlaying();
        }
    }

    /**
     * Tells listeners the service is stopping, then stops it; onDestroy does the cleanup.
     */
    private void stopNotification() {
        sendPlayerStatus(Constants.ACTION.STOP_SERVICE_STATUS);
        stopSelf();
    }

    /**
     * All status broadcasts share STATUS_ACTION and differ only in the status extra, so receivers
     * filter on that one action.
     */
    final void sendPlayerStatus(String status) {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION.STATUS_ACTION);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    /**
     * Carries no extras; receivers learn only that loading failed.
     */
    private void sendPlayerError() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION.ERROR_ACTION);
        sendBroadcast(intent);
    }

    /**
     * Sent after preparation, so listeners receive the active list, the index and the mode of what
     * is now playing; only the list named by the mode is attached.
     */
    final void sendPlayerInfoTrack() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION.INFO_ACTION);
        if (playTrackMode.equals("tracks")) {
            intent.putParcelableArrayListExtra("tracks", tracks);
        } else if (playTrackMode.equals("radios")) {
            intent.putParcelableArrayListExtra("radios", radios);
        }else if (playTrackMode.equals("trackDownloadeds")) {
            intent.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
        }else if (playTrackMode.equals("charts")) {
            intent.putParcelableArrayListExtra("charts", charts);
        }
        intent.putExtra("currentSongIndex", currentSongIndex);
        intent.putExtra("playTrackMode", playTrackMode);
        sendBroadcast(intent);
    }

    /**
     * Only a completion at a position above 0 moves on; a source that ends at position 0 is
     * ignored. Repeat takes priority over shuffle, and with neither set, playback moves to the
     * next item with wrap-around.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer.getCurrentPosition() > 0) {
            sendPlayerStatus(Constants.ACTION.PAUSE_STATUS);
            if (preferencesHelper.getPlayerRepeat()) {
                runRepeat();
                showPlayerNotification(false, currentSongIndex);
            } else if (preferencesHelper.getPlayerShuffle()) {
                Random rand = new Random();
                // nextInt(size) returns 0 to size minus 1, so with 5 items the new index is one of
                // 0 to 4, possibly the same item again.
                int random =rand.nextInt((getTrackSize() - 1 - 0) + 1) + 0;
                // Set before playSong so that the urlStream path, which reads the field, loads the
                // same item.
                currentSongIndex = random;
                playSong(currentSongIndex);
                showPlayerNotification(false, currentSongIndex);
            } else {
                serviceNext();
            }
        }
    }

    /**
     * Returns 0 for a mode outside the four names.
     */
    private int getTrackSize() {
        if (playTrackMode.equals("tracks")) {
            return tracks.size();
        } else if (playTrackMode.equals("radios")) {
            return radios.size();
        }else if (playTrackMode.equals("trackDownloadeds")) {
            return trackDownloadeds.size();
        }else if (playTrackMode.equals("charts")) {
            return charts.size();
        }
        return 0;
    }

    /**
     * Only a timed-out extra code reloads the current item, and only extra code -1005 broadcasts
     * an error; other codes are only logged. Returning true marks the error as handled, so
     * MediaPlayer does not call onCompletion afterwards.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("trap_error", "ok" + what + "|" + extra);
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            playSong(currentSongIndex);
        }else if (extra == -1005) {
            sendPlayerError();
        }
        return true;
    }

    /**
     * Undoes the setup from onCreate and handleIntent: it releases and nulls the shared player,
     * removes the foreground notification, unregisters both receivers, abandons focus, stops call
     * listening and releases the session. currentSongIndex is reset because it is static and
     * outlives this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        currentSongIndex = 0;
        if (mp != null) {
            mp.release();
            mp = null;
        }

        stopForeground(true);
        if (headsetReceiver != null) {
            mContext.unregisterReceiver(headsetReceiver);
        }
        unregisterReceiver(mNoisyReceiver);
        am.abandonAudioFocus(mOnAudioFocusChangeListener);
        // The call listener exists only after a start command has been handled, hence the check.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mediaSession.release();
    }

    /**
     * Releases the player when the task is removed but leaves the service, receivers and session
     * in place; later commands see mp as null, so they neither load nor post a notification.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        stopForeground(true);
    }

    /**
     * Releases the player the same way as onTaskRemoved before deferring to the base class.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Rebuilds the whole media notification for the item at index and posts it as the foreground
     * notification. With isPlaying true, the middle button follows the player's real state; with
     * false, it always shows Pause. Nothing is posted while mp is null.
     */
    private void showPlayerNotification(boolean isPlaying, int index) {
        if (mp != null ) {
            // Falls back to the default artwork when the item has none; downloaded tracks always
            // use the default.
            String artWorkPath = Constants.artWorkDefault;
            if (playTrackMode.equals("tracks")) {
                if (!TextUtils.isEmpty(tracks.get(index).getArtwork_url())) {
                    artWorkPath = tracks.get(index).getArtwork_url();
                }
            } else if (playTrackMode.equals("radios")) {
                if (!TextUtils.isEmpty(radios.get(index).getArtwork_url())) {
                    artWorkPath = radios.get(index).getArtwork_url();
                }
            }else if (playTrackMode.equals("charts")) {
                if (!TextUtils.isEmpty(charts.get(index).getTrack().getArtwork_url())) {
                    artWorkPath = charts.get(index).getTrack().getArtwork_url();
                }
            }else if (playTrackMode.equals("trackDownloadeds")) {
                artWorkPath = Constants.artWorkDefault;
            }
            Intent mainIntent = new Intent(this, PlayerActivity.class);
            // Both branches put the same extra, so the mode is always passed, even when it is
            // empty.
            if(TextUtils.isEmpty(playTrackMode))
                mainIntent.putExtra("playTrackMode", playTrackMode);
            else mainIntent.putExtra("playTrackMode", playTrackMode);
            if(TextUtils.isEmpty(playTrackType))
                mainIntent.putExtra("playTrackType", playTrackType);
            else mainIntent.putExtra("playTrackType", playTrackType);
            // An index of 0 is replaced by currentSongIndex, and that value is used for the extra
            // and for the title below.
            if(index == 0)
                index = currentSongIndex;
            mainIntent.putExtra("currentSongIndex", index);
            if (playTrackMode.equals("tracks")) {
                mainIntent.putParcelableArrayListExtra("tracks", tracks);
            } else if (playTrackMode.equals("radios")) {
                mainIntent.putParcelableArrayListExtra("radios", radios);
            }else if (playTrackMode.equals("trackDownloadeds")) {
                mainIntent.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
            }else if (playTrackMode.equals("charts")) {
                mainIntent.putParcelableArrayListExtra("charts", charts);
            }
            mainIntent.putExtra("playTrackOpen","re-open");
            // NEW_TASK is required to start an activity from a service, and CLEAR_TASK makes a tap
            // open the player screen in a cleared task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and replaces its
            // extras, so a tap always opens with the latest list and index.
            PendingIntent pendingMainIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent previousIntent = new Intent(this, PlayerService.class);
            previousIntent.setAction(Constants.ACTION.PREV_ACTION);
            // The button intents share request code 0 but differ in action, so each maps to its
            // own pending intent; FLAG_CANCEL_CURRENT replaces any earlier one.
            PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                    previousIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent playIntent = new Intent(this, PlayerService.class);
            playIntent.setAction(Constants.ACTION.PLAY_NOTIFIFCATION_ACTION);
            PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                    playIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent nextIntent = new Intent(this, PlayerService.class);
            nextIntent.setAction(Constants.ACTION.NEXT_ACTION);
            PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                    nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent stopIntent = new Intent(this, PlayerService.class);
            stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
            PendingIntent.getService(this, 0,
                    stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Action actionPlay = null;
            NotificationCompat.Action actionPlayCompat = null;
            Notification.Action actionNext = null;
            NotificationCompat.Action actionNextCompat = null;
            Notification.Action actionPrevious = null;
            NotificationCompat.Action actionPreviousCompat = null;

            // Android O and later use the platform builder from NotificationUtil, older versions
            // the compat builder; the same check picks the actions, the style and the builder
            // throughout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builderChannel = mNotificationUtil.builderChannel();
            } else {
                builder = mNotificationUtil.builder();
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isPlaying) {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            actionPlay = mNotificationUtil.builderChannelAction(R.drawable.ic_notification_pause,
                                    "Pause", pplayIntent);
                        } else {
                            actionPlay = mNotificationUtil.builderChannelAction(R.drawable.ic_notification_play,
                                    "Play", pplayIntent);
                        }
                    }
                } else {
                    actionPlay = mNotificationUtil.builderChannelAction(R.drawable.ic_notification_pause,
                            "Pause", pplayIntent);
                }
                actionNext = mNotificationUtil.builderChannelAction(R.drawable.ic_notification_next,
                        "Next", pnextIntent);
                actionPrevious = mNotificationUtil.builderChannelAction(R.drawable.ic_notification_previous,
                        "Prev", ppreviousIntent);
                mNotificationUtil.builderChannelAction(R.drawable.ic_effect,
                        "Tắt hiệu ứng", pendingMainIntent);
            } else {
                if (isPlaying) {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            actionPlayCompat = mNotificationUtil.builderAction(R.drawable.ic_notification_pause,
                                    "Pause", pplayIntent);
                        } else {
                            actionPlayCompat = mNotificationUtil.builderAction(R.drawable.ic_notification_play,
                                    "Play", pplayIntent);
                        }
                    }
                } else {
                    actionPlayCompat = mNotificationUtil.builderAction(R.drawable.ic_notification_pause,
                            "Pause", pplayIntent);
                }
                actionNextCompat = mNotificationUtil.builderAction(R.drawable.ic_notification_next,
                        "Next", pnextIntent);
                actionPreviousCompat = mNotificationUtil.builderAction(R.drawable.ic_notification_previous,
                        "Prev", ppreviousIntent);
                mNotificationUtil.builderAction(R.drawable.ic_effect,
                        "Tắt hiệu ứng", pendingMainIntent);
            }


            Notification.MediaStyle style = null;
            androidx.media.app.NotificationCompat.MediaStyle notifyStyle = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                style = new Notification.MediaStyle();
                // The indices follow the order of addAction below, so the compact view shows
                // previous, play and next.
                style.setShowActionsInCompactView(0, 1, 2);
            } else {
                notifyStyle = new androidx.media.app.NotificationCompat.MediaStyle();
                notifyStyle.setShowActionsInCompactView(0, 1, 2);
            }

            // An unknown mode leaves the title empty.
            String titleName = "";
            if(playTrackMode.equals("radios"))
            titleName= radios.get(index).getTitle();
            else if(playTrackMode.equals("tracks"))
            titleName= tracks.get(index).getTitle();
            else if(playTrackMode.equals("trackDownloadeds"))
            titleName= trackDownloadeds.get(index).getTitle();
            else if(playTrackMode.equals("charts"))
                titleName= charts.get(index).getTrack().getTitle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builderChannel.
                        setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker("Trap Nation")
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(titleName)
                        .setContentIntent(pendingMainIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(style)
                        .addAction(actionPrevious)
                        .addAction(actionPlay)
                        .addAction(actionNext)
                        .setColorized(true);
            } else {
                builder.
                        setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker("Trap Nation")
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(titleName)
                        .setContentIntent(pendingMainIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(notifyStyle)
                        .addAction(actionPreviousCompat)
                        .addAction(actionPlayCompat)
                        .addAction(actionNextCompat)
                        .setColorized(true);
               }

            // Picasso loads the artwork on its own; on success the bitmap becomes the large icon
            // of the builder for the current SDK level, and the notification is rebuilt on success
            // or failure alike.
            Picasso.with(mContext).load(artWorkPath).into(artworkTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builderChannel.setLargeIcon(bitmap);
                    } else {
                        builder.setLargeIcon(bitmap);
                    }
                    doShowNotification();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    doShowNotification();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

            // Posted right away without waiting for the image, then posted again by the artwork
            // callbacks above.
            doShowNotification();
            // Album and artist are fixed strings; only the title follows the current item.
            updateMediaSessionData(titleName, "EDM", "Trap");
        }
    }
    /**
     * Builds from the builder that matches the SDK level, so showPlayerNotification must have
     * filled that builder first.
     */
    private void doShowNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builderChannel.build();
        } else {
            notification = builder.build();
        }
        // The legacy icon field is set on the built notification as well as through setSmallIcon.
        notification.icon = R.mipmap.ic_launcher;
        // The id is the same every time, so each call updates the existing foreground
        // notification instead of adding another.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }



    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
}
