/*
 * Runs a countdown timer. A start action carrying a number of seconds cancels any running
 * countdown and starts a new one, which writes the seconds left to the static timerCount on each
 * one-second tick. When the countdown runs out, it broadcasts the stop action and stops
 * PlayerService. The unbind, destroy and task-removed callbacks each cancel the timer and drop any
 * foreground notification.
 */
package com.music.classical.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.music.classical.util.Constants;

public class AlarmService extends Service
{
    private Context mContext;
    CountDownTimer countDownTimer;

    public static int timerCount;

    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {

        if(intent == null)
            return;

        if(intent.getAction() == null)
            return;

        // This is read before the action is checked, and defaults to 60 seconds when the extra is
        // absent. The int product alarmTimeSet * 1000 stays positive only up to 2,147,483 seconds.
        int alarmTimeSet = intent.getIntExtra("alarmTime", 60);

        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            // Cancelling first leaves at most one countdown running, so a second start restarts
            // the count instead of adding a parallel one.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(alarmTimeSet * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 4,999 ms left reads as 4 seconds.
                    long seconds = millisUntilFinished / 1000;
                    Log.e("countdown", "seconds remaining: " + seconds);
                    timerCount = (int)seconds;
                }

                public void onFinish() {
                    sendStopService();

                    Intent intentStopService = new Intent(mContext, PlayerService.class);
                    mContext.stopService(intentStopService);

                    // Clearing the reference lets the lifecycle callbacks skip cancelling a timer
                    // that has already finished.
                    countDownTimer = null;
                }
            }.start();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopForeground(true);
    }

    private void sendStopService() {
        Intent localIntent = new Intent();
        localIntent.setAction(Constants.ACTION.STOP_SERVICE_ACTION);
        sendBroadcast(localIntent);
    }
}
