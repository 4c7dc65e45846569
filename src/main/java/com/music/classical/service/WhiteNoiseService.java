/*
 * Plays a looping white-noise sound from the app's raw resources and answers play, pause and
 * resume commands sent as start intents. The single player is held in the public static mp field,
 * and currentWhiteNoiseIndex records the index given with the last start action. Each change of
 * play state is reported by broadcasting STATUS_ACTION with a status extra. The unbind, destroy
 * and task-removed callbacks release the player and set mp to null, which makes later play and
 * pause commands no-ops until the next start action.
 */
package com.music.classical.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.util.Constants;

public class WhiteNoiseService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private Context mContext;

    public static MediaPlayer mp;
    /**
     * This is -1 until the first start action. After that it holds the intent's index, or 0 when
     * the extra is missing.
     */
    public static int currentWhiteNoiseIndex = -1;

    private String rawFileName;
    private int rawFile;
    private PreferencesHelper preferencesHelper;

    @Override
    public void onCreate() {
        mContext = this;
        preferencesHelper = PreferencesHelper.getInstance().init(mContext);
        initMediaPlayer();
        super.onCreate();
    }

    private void initMediaPlayer() {
        // playSong releases this instance and replaces it with a new player from
        // MediaPlayer.create.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        mp.reset();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    //this is where we handle our intents
    private void handleIntent(Intent intent) {
        if(intent == null)
            return;

        if(intent.getAction() == null)
            return;

        String action = intent.getAction();

        if (action.equals(Constants.ACTION_WHITE_NOISE.STARTFOREGROUND_ACTION)) {
            // The extra is a raw resource name. getIdentifier turns it into an id and returns 0
            // when no raw resource has that name. The name is stored in preferences before
            // playback starts.
            rawFileName = intent.getStringExtra("rawFile");
            currentWhiteNoiseIndex = intent.getIntExtra("currentWhiteNoiseIndex", 0);
            rawFile = getResources().getIdentifier(rawFileName, "raw", getPackageName());
            preferencesHelper.setRawFile(rawFileName);
            playSong(rawFile);
        }else if (action.equals(Constants.ACTION_WHITE_NOISE.PLAY_ACTION)) {
           // PLAY_ACTION toggles between playing and paused. RESUME_ACTION and PAUSE_ACTION each
           // move to one state and do nothing, with no broadcast, if the player is already there.
           servicePlay();
        } else if (action.equals(Constants.ACTION_WHITE_NOISE.RESUME_ACTION)) {
            playMedia();
        } else if (action.equals(Constants.ACTION_WHITE_NOISE.PAUSE_ACTION)){
            pauseMedia();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * Function to play a raw sound in a loop
     */
    public void playSong(int soundResource){

        try{
            // The player before is released first. create returns an already prepared player, or
            // null when the sound cannot be opened. Looping keeps onCompletion from firing during
            // normal play.
            if(mp != null)
                mp.release();
            mp = MediaPlayer.create(this, soundResource);
            // When create fails, no status is broadcast and mp stays null until the next start
            // action.
            if(mp == null)
                return;
            mp.setLooping(true);
            mp.start();
            sendPlayerStatus(Constants.ACTION_WHITE_NOISE.PLAYING_STATUS);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(mp != null){
            mp.release();
            // Setting mp to null makes the later null checks and playSong skip the released
            // player.
            mp = null;
        }
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mp != null){
            mp.release();
            mp = null;
        }
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if(mp != null){
            mp.release();
            mp = null;
        }
        stopForeground(true);
    }

    private void servicePlay() {
        if(mp != null){
            if (mp.isPlaying()) {
                mp.pause();
                sendPlayerStatus(Constants.ACTION_WHITE_NOISE.PAUSE_STATUS);
            }else{
                mp.start();
                sendPlayerStatus(Constants.ACTION_WHITE_NOISE.PLAYING_STATUS);
            }
        }
    }

    public void pauseMedia(){
        if(mp != null){
            if(mp.isPlaying()){
                mp.pause();
                sendPlayerStatus(Constants.ACTION_WHITE_NOISE.PAUSE_STATUS);
            }
        }
    }

    public void playMedia(){
        if(mp != null){
            if(!mp.isPlaying()) {
                mp.start();
                sendPlayerStatus(Constants.ACTION_WHITE_NOISE.PLAYING_STATUS);
            }
        }
    }

    /**
     * The status travels in the status extra of a plain broadcast with STATUS_ACTION, so any
     * receiver registered for that action gets it.
     */
    private void sendPlayerStatus(String action) {
        Intent localIntent = new Intent();
        localIntent.setAction(Constants.ACTION_WHITE_NOISE.STATUS_ACTION);
        localIntent.putExtra("status", action);
        sendBroadcast(localIntent);
    }
}
