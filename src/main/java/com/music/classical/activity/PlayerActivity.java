/*
 * Plays a queue of tracks, radios, downloads or chart entries through PlayerService, with a sleep
 * timer and a share action in its menu. Fields such as playTrackOpen, playTrackMode and the queue
 * lists are inherited from BasePlayerActivity. onCreate uses playTrackOpen to choose between
 * restarting the service with a new queue and calling playTrack(false) without starting it. The
 * timer dialog turns the chosen minutes into seconds and restarts AlarmService with that value, or
 * stops it.
 */
package com.music.classical.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.music.classical.base.BasePlayerActivity;
import com.music.classical.service.AlarmService;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import org.simple.eventbus.EventBus;

public class PlayerActivity extends BasePlayerActivity {

    public Intent playerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // "new" restarts the service with the queue; "re-open" calls playTrack(false) without
        // touching the service; any other value does neither.
        if (playTrackOpen.equals("new")) {
            startPlayer();
        }else if (playTrackOpen.equals("re-open")) {
            playTrack(false);
        }
    }

    private void startPlayer() {
        playerService = new Intent(PlayerActivity.this, PlayerService.class);
        // Any running player service is stopped before startService, so the service is started
        // anew with this intent's queue and index.
        stopService(playerService);
        // Only the list whose key matches playTrackMode is attached; an unknown mode sends no list
        // at all.
        if(playTrackMode.equals("tracks")){
            playerService.putParcelableArrayListExtra("tracks", tracks);
        }else if(playTrackMode.equals("radios")){
            playerService.putParcelableArrayListExtra("radios", radios);
        }else if(playTrackMode.equals("trackDownloadeds")){
            playerService.putParcelableArrayListExtra("trackDownloadeds", trackDownloadeds);
        }else if(playTrackMode.equals("charts")){
            playerService.putParcelableArrayListExtra("charts", charts);
        }
        playerService.putExtra("playTrackMode", playTrackMode);
        playerService.putExtra("playTrackType", playTrackType);
        playerService.putExtra("currentSongIndex", currentSongIndex);
        playerService.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        startService(playerService);
        playTrack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same menu, so the alarm and share items appear
        // side by side.
        getMenuInflater().inflate(R.menu.menu_alarm, menu);
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        if(id == R.id.alarm){
            navAlarm();
        }
        if(id == R.id.share){
            shareAction();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareAction() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Best Trap Music App on Google Play: "+getString(R.string.url_google_play);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Best Trap Music App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
    }

    private void navAlarm() {
        // Index 0 turns the timer off; indices 1 to 6 match the minute values passed below.
        final CharSequence[] items = {"Shutdown time", "15 minutes", "30 minutes", "60 minutes", "90 minutes", "120 minutes", "180 minutes"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Timer");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The timer changes only while the shared player exists and is playing; otherwise
                // a toast is shown and nothing else happens.
                if(PlayerService.mp != null) {
                    if (PlayerService.mp.isPlaying()) {
                        // Each choice is its minutes times 60: "15 minutes" gives 900 seconds and
                        // "180 minutes" gives 10800.
                        if (item == 1) {
                            callServiceAlarm(900);
                        } else if (item == 2) {
                            callServiceAlarm(1800);
                        } else if (item == 3) {
                            callServiceAlarm(3600);
                        } else if (item == 4) {
                            callServiceAlarm(5400);
                        } else if (item == 5) {
                            callServiceAlarm(7200);
                        } else if (item == 6) {
                            callServiceAlarm(10800);
                        } else {
                            // Only index 0 reaches this branch; it stops any running timer
                            // service.
                            Intent i = new Intent(mContext, AlarmService.class);
                            mContext.stopService(i);
                        }

                        // The toast repeats the chosen label, such as "15 minutes"; index 0 gets
                        // the disabled message instead.
                        if(item != 0)
                            alertAlarm(String.valueOf(items[item]));
                        else
                            Toast.makeText(mContext, "Timer has been disabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "Music doesn't play, you not need timer", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext, "Music doesn't play, you not need timer", Toast.LENGTH_LONG).show();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void alertAlarm(String item){
        Toast.makeText(mContext, "The app will turn off the music player in " + item, Toast.LENGTH_LONG).show();
    }

    /**
     * Stopping first discards any running timer, so the service starts again with the new
     * alarmTime in seconds rather than keeping the old one.
     */
    private void callServiceAlarm(int time){
        Intent intent= new Intent(mContext, AlarmService.class);
        mContext.stopService(intent);
        intent.putExtra("alarmTime", time);
        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        mContext.startService(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_player;
    }

    @Override
    public String initTAG() {
        return null;
    }


}
